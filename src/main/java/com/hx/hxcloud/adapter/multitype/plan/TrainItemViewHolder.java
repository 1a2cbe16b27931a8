/*
 * Holds the single image view of a training card row, looked up once when the holder is created.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.hx.hxcloud.R;

public class TrainItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_img;

    public TrainItemViewHolder(@NonNull View itemView) {
        super(itemView);
        item_img = itemView.findViewById(R.id.default_activity_button);
    }
}
