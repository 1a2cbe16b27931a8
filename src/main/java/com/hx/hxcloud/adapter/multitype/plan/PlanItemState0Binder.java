/*
 * Binds a PlanItemBean into a plan row built from item_plan_view, with a title, an info line and
 * delete and adjust buttons. The course data fills the title and the info line; a missing course
 * shows an off-shelf title instead. The state code then sets the button labels and visibility.
 * Every tap goes to the OnItemClicks1 listener with the item and its current position: select1 for
 * the row, select2 for delete and select3 for adjust.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.R;
import com.hx.hxcloud.bean.PlanItemBean;
import com.hx.hxcloud.interf.OnItemClicks1;

import me.drakeet.multitype.ItemViewBinder;

public class PlanItemState0Binder extends ItemViewBinder<PlanItemBean, PlanItemStateViewHolder> {
    /**
     * Called without a null check in each click handler, so it must be non-null.
     */
    OnItemClicks1<PlanItemBean> mlisenner;


    public PlanItemState0Binder(OnItemClicks1<PlanItemBean> mlisenner) {
        this.mlisenner = mlisenner;


    }

    @NonNull
    @Override
    protected PlanItemStateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_plan_view, parent, false);
        return new PlanItemStateViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull PlanItemStateViewHolder holder, @NonNull PlanItemBean item) {

        // A null schoolHour shows the off-shelf title and clears the info text.
        if (item.getSchoolHour() != null) {
            holder.title.setText(item.getSchoolHour().ext1);
            holder.info.setText("讲师：" + item.getSchoolHour().doctorName + "    " + item.getSchoolHour().unitsName);
        } else {
            holder.title.setText("此课程已下架");
            holder.info.setText("");
        }

        // States "0" and "1" show both buttons and differ only in the adjust label. In state "2"
        // both buttons are hidden and the info line is replaced. Any other state changes neither
        // button, so they keep what the holder last showed.
        if (TextUtils.equals(item.getState(), "0")) {
            holder.adjBtn.setText(R.string.customized_str);
            holder.delBtn.setText(R.string.del_str);
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.adjBtn.setVisibility(View.VISIBLE);

        } else if (TextUtils.equals(item.getState(), "1")) {
            holder.adjBtn.setText(R.string.adjustment_str);
            holder.delBtn.setText(R.string.del_str);
            holder.delBtn.setVisibility(View.VISIBLE);
            holder.adjBtn.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(item.getState(), "2")) {
            holder.delBtn.setVisibility(View.GONE);
            holder.adjBtn.setVisibility(View.GONE);
            // This overwrites the lecturer line set above; a null completeDate shows as
            // "学习时间：null" through string concatenation.
            holder.info.setText("学习时间：" + item.getCompleteDate());
        }


        // getPosition(holder) is evaluated at click time, so it gives the holder's position when
        // tapped, not when it was bound.
        holder.delBtn.setOnClickListener(v -> {
            mlisenner.select2(item, getPosition(holder));
        });

        holder.adjBtn.setOnClickListener(v -> {
            //调整课程
            mlisenner.select3(item, getPosition(holder));
        });

        holder.itemView.setOnClickListener(v -> {

            mlisenner.select1(item, getPosition(holder));
        });
    }


}
