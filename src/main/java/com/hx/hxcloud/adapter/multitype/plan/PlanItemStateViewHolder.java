/*
 * Holds the title, info line and delete and adjust buttons of a single plan row. They are found
 * once from the item_plan_view ids and exposed as public fields for PlanItemState0Binder to fill
 * on each bind.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;

public class PlanItemStateViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView info;
    public TextView delBtn, adjBtn;

    public PlanItemStateViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.item_title);
        info = itemView.findViewById(R.id.item_desc);
        delBtn = itemView.findViewById(R.id.item_del);
        adjBtn = itemView.findViewById(R.id.item_adj);
    }
}
