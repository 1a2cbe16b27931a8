/*
 * Lists study history entries by title, and shows a credit line only for entries whose module is
 * "teach" and whose credit is non-empty. Row taps go to ItemClickListener2 with the entry read
 * from the list at click time. Rows are recycled through a ViewHolder kept as the view tag, so the
 * state and score views are hidden at the start of each bind before the current entry decides what
 * shows.
 */
package com.hx.hxcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.StudyHisItemBean;
import app.listener.ItemClickListener2;

import java.util.ArrayList;

public class StudyHisAdapter2 extends BaseAdapter {
    private Context mcontext;
    private LayoutInflater inflater;
    private ArrayList<StudyHisItemBean> mlist;
    private ItemClickListener2<StudyHisItemBean> mlistener;

    public StudyHisAdapter2(Context mcontext, ArrayList<StudyHisItemBean> mlist,ItemClickListener2<StudyHisItemBean> mlistener) {
        inflater = LayoutInflater.from(mcontext);
        this.mcontext = mcontext;
        this.mlist = mlist;
        this.mlistener=mlistener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StudyHisItemBean bean = mlist.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_study, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.view_line = convertView.findViewById(R.id.view_line);
        holder.item_ttle = convertView.findViewById(R.id.item_ttle);
        holder.item_score = convertView.findViewById(R.id.item_score);
        holder.item_state = convertView.findViewById(R.id.item_state);
        // The state view is hidden for every entry in this adapter.
        holder.item_state.setVisibility(View.GONE);
        holder.item_ttle.setText(bean.title);
        // Hiding the score first keeps a recycled row from showing the previous entry's credit
        // when the current one has none.
        holder.item_score.setVisibility(View.GONE);
        if(TextUtils.equals("teach",bean.module)&&!TextUtils.isEmpty(bean.credit)){
            holder.item_score.setVisibility(View.VISIBLE);
            // For credit "2" the row reads "学分:2".
            holder.item_score.setText("学分:");
            holder.item_score.append(bean.credit);
        }
        convertView.setOnClickListener(v -> {
            // The position is captured at bind time and the list is read again when the row is
            // tapped; mlistener is called without a null check.
            mlistener.onItemClick(mlist.get(position), position);
        });

        return convertView;
    }


    public class ViewHolder {
        View view_line;
        TextView item_ttle, item_score, item_state;
    }
}
