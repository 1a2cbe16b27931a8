/*
 * Holds the single cover image of an ad row, looked up once from the inflated item view so the
 * binder can reuse it.
 */
package app.course.list;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hx.hxcloud.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;

    public AdViewHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.imge);

    }
}
