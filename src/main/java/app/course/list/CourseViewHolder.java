/*
 * Caches the child views of one course-style row so binders fill them without repeated lookups;
 * LiveCourseBinder, UnionNewsBinder and VideoHourDetailBinder all bind into it, and each uses a
 * different subset of the views.
 */
package app.course.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;

public class CourseViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView statusBadge;
    public TextView titleText;
    public ConstraintLayout container;
    public TextView infoText;
    public TextView labelText;
    public TextView noteText;
    public TextView enrollText;
    public TextView timeText;
    public TextView priceText;
    public TextView summaryText;
    public TextView tagText;

    public CourseViewHolder(@NonNull View itemView) {

        super(itemView);
        coverImage = itemView.findViewById(R.id.cover_image);
        statusBadge = itemView.findViewById(R.id.status_badge);
        titleText = itemView.findViewById(R.id.title_text);
        container = itemView.findViewById(R.id.course_container);
        infoText = itemView.findViewById(R.id.info_text);
        labelText = itemView.findViewById(R.id.label_text);
        noteText = itemView.findViewById(R.id.note_text);
        // The field names do not follow the view ids here: enrollText is bound to time_text and
        // timeText to time_text1, so swapping these lines swaps where the enrollment and time text
        // appear.
        enrollText = itemView.findViewById(R.id.time_text);
        timeText = itemView.findViewById(R.id.time_text1);
        priceText = itemView.findViewById(R.id.price_text);
        // summaryText and tagText likewise read the ids function_text and type_a.
        summaryText = itemView.findViewById(R.id.function_text);
        tagText = itemView.findViewById(R.id.type_a);
    }
}
