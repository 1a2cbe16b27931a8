/*
 * Shows each department entry from a sectioned list as one line of text holding its unitsName, and
 * reports taps to an optional listener. Data arrives through setDate, which hands the entries to
 * SectionedAdapter.setItems; binding then reads the inherited entries list by adapter position.
 */
package com.hx.hxcloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.CommUnitsBean;
import com.hx.hxcloud.interf.OnItemClicks;
import app.list.ListEntry;
import app.list.SectionedAdapter;

import java.util.List;

/**
 * 科系特长
 */

public class NewHobbyItemAdapter extends SectionedAdapter<CommUnitsBean,NewHobbyItemAdapter.ItemHolder> {
    private OnItemClicks<CommUnitsBean> mListener;

    /**
     * Replaces the adapter's items with the given sectioned entries through setItems.
     */
    public void setDate(List<ListEntry<CommUnitsBean>> dataList){
        setItems(dataList);
    }

    public void setClickListener(OnItemClicks<CommUnitsBean> mListener) {
        this.mListener = mListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false lets the RecyclerView apply layout
        // params while still adding the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_simple_textview, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder,  int position) {
        holder.mTextName.setText(entries.get(position).getValue().unitsName);
        // The position is captured at bind time, and mDataList is read again only when the item
        // is clicked.
        holder.itemView.setOnClickListener(view -> {
            // Taps are ignored until setClickListener has supplied a listener.
            if (mListener!=null){
                mListener.invoke(entries.get(position).getValue(),position);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView mTextName;

        ItemHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_item_name);
        }
    }
}
