/*
 * Holds the views of the item_live_action row, found once per holder. The binders that share this
 * layout can then set text and visibility on every bind without searching the view tree again.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;

public class UnionItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView item_img;
    public TextView item_time_state, item_title, doc_info1, doc_info2, doc_info3,
            videoReadTimes,videoStatrTime,videoPrice,item_content, isPro;
    public ConstraintLayout infoLay;

    /**
     * findViewById returns null for any id that is absent from the inflated layout. A layout
     * passed in here must therefore contain every id that the binding code writes to.
     */
    public UnionItemViewHolder(@NonNull View itemView) {
        super(itemView);
        item_img = itemView.findViewById(R.id.item_img);
        item_time_state = itemView.findViewById(R.id.item_time_state);
        item_title = itemView.findViewById(R.id.item_title);
        infoLay = itemView.findViewById(R.id.infoLay);
        doc_info1 = itemView.findViewById(R.id.doc_info1);
        doc_info2 = itemView.findViewById(R.id.doc_info2);
        doc_info3 = itemView.findViewById(R.id.doc_info3);
        videoReadTimes = itemView.findViewById(R.id.videoReadTimes);
        videoStatrTime = itemView.findViewById(R.id.videoStatrTime);
        videoPrice = itemView.findViewById(R.id.videoPrice);
        item_content = itemView.findViewById(R.id.item_content);
        isPro = itemView.findViewById(R.id.isPro);
    }
}
