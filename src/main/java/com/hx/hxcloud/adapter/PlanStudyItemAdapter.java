/*
 * Binds study plan items to rows with a title, lecturer line and two action buttons whose labels
 * and visibility follow the item state. State "0" shows customize and delete, "1" shows adjust and
 * delete, and "2" hides both buttons. Clicks go to three callbacks on OnItemClicks1: select1 for
 * the row, select2 for delete and select3 for adjust. Each inflated view gets one
 * PlanItemStateViewHolder, stored as its tag and reused on later binds.
 */
package com.hx.hxcloud.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hx.hxcloud.R;
import com.hx.hxcloud.adapter.multitype.plan.PlanItemStateViewHolder;
import com.hx.hxcloud.bean.PlanItemBean;
import com.hx.hxcloud.interf.OnItemClicks1;

import java.util.ArrayList;

public class PlanStudyItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<PlanItemBean> mlist;
    private OnItemClicks1<PlanItemBean> mlistener;

    /**
     * The context is used only to obtain the inflater.
     */
    public PlanStudyItemAdapter(Context context, ArrayList<PlanItemBean> list,OnItemClicks1<PlanItemBean> mlistener){
        inflater = LayoutInflater.from(context);
        this.mlist = list;
        this.mlistener=mlistener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlanItemBean bean = mlist.get(position);
        PlanItemStateViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_plan_view, null);
            holder = new PlanItemStateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanItemStateViewHolder) convertView.getTag();
        }
        // A null schoolHour marks a course that has been taken down. The title shows that then;
        // info is cleared.
        if(bean.getSchoolHour()!=null){
            // The title shows ext1 when it is non-empty; otherwise it is cleared.
            if(!TextUtils.isEmpty(bean.getSchoolHour().ext1)){
                holder.title.setText(bean.getSchoolHour().ext1);
            }else{
                holder.title.setText("");
            }
            // The lecturer line joins doctorName and unitsName with four spaces after the "讲师："
            // prefix.
            holder.info.setText("讲师：" + bean.getSchoolHour().doctorName + "    " + bean.getSchoolHour().unitsName);
        }else{
            holder.title.setText("此课程已下架");
            holder.info.setText("");
        }
        // A state other than "0", "1" or "2", including null, leaves the buttons' text and
        // visibility as the recycled row last had them.
        if(TextUtils.equals(bean.getState(),"0")){
            holder.adjBtn.setText(R.string.customized_str);
            holder.delBtn.setText(R.string.del_str);
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.adjBtn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(bean.getState(),"1")){
            holder.adjBtn.setText(R.string.adjustment_str);
            holder.delBtn.setText(R.string.del_str);
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.adjBtn.setVisibility(View.VISIBLE);
        }else if(TextUtils.equals(bean.getState(),"2")){
            holder.delBtn.setVisibility(View.GONE);
            holder.adjBtn.setVisibility(View.GONE);
        }
        // All three listeners are replaced on each bind so a recycled row reports its current bean
        // and position; mlistener is called without a null check and must be set.
        holder.delBtn.setOnClickListener(v -> mlistener.select2(bean, position));
        holder.adjBtn.setOnClickListener(v->mlistener.select3(bean,position));
        holder.itemView.setOnClickListener(v -> mlistener.select1(bean, position));
        return convertView;
    }


}
