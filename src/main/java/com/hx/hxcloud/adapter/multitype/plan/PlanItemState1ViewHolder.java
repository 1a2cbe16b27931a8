/*
 * Holds the views of a plan group row: the header title, a "more" view and the nested
 * CustomListView. They are looked up once from item_list2_home_layout, and PlanItemState1Binder
 * writes the public fields directly on each bind.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.widget.CustomListView;

public class PlanItemState1ViewHolder extends RecyclerView.ViewHolder {

    public TextView item_list_title2;
    public TextView item_list_more2;
    public CustomListView item_list_lv;

    public PlanItemState1ViewHolder(@NonNull View itemView) {
        super(itemView);
        item_list_title2 = itemView.findViewById(R.id.item_list_title2);
        item_list_more2 = itemView.findViewById(R.id.item_list_more2);
        item_list_lv = itemView.findViewById(R.id.item_list_lv);
    }
}
