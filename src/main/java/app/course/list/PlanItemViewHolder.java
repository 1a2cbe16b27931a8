/*
 * Caches a plan row's title, teacher line and two action text views; PlanItemBinder relabels or
 * hides the two actions according to the entry's state.
 */
package app.course.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;

public class PlanItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView teacherText;
    /**
     * Both actions are TextViews used as buttons, found by id in the inflated row.
     */
    public TextView primaryButton;
    public TextView secondaryButton;

    public PlanItemViewHolder(@NonNull View itemView) {

        super(itemView);
        titleText = itemView.findViewById(R.id.item_name);
        teacherText = itemView.findViewById(R.id.teacher_text);
        primaryButton = itemView.findViewById(R.id.primary_button);
        secondaryButton = itemView.findViewById(R.id.secondary_button);
    }
}
