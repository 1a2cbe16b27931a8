/*
 * Binds a StudyBean group of plan items into a list row built from item_list2_home_layout: a date
 * header above a nested CustomListView. Each bind styles and builds the header, hides the "more"
 * view and creates a fresh PlanStudyItemAdapter over item.list. Taps in the child adapter become
 * selectChild calls on the OnItemClicks5 listener, with an action code in place of the position.
 */
package com.hx.hxcloud.adapter.multitype.plan;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;
import com.hx.hxcloud.adapter.PlanStudyItemAdapter;
import com.hx.hxcloud.bean.PlanItemBean;
import com.hx.hxcloud.bean.StudyBean;
import com.hx.hxcloud.interf.OnItemClicks1;
import com.hx.hxcloud.interf.OnItemClicks5;
import com.hx.hxcloud.utils.CommonUtil;

import me.drakeet.multitype.ItemViewBinder;

public class PlanItemState1Binder extends ItemViewBinder<StudyBean<PlanItemBean>, PlanItemState1ViewHolder> {
    /**
     * Replaced on every bind, so it refers only to the adapter of the most recently bound group.
     */
    PlanStudyItemAdapter mAdapter;
    OnItemClicks5<StudyBean<PlanItemBean>, PlanItemBean> mlisenner;


    public PlanItemState1Binder(OnItemClicks5<StudyBean<PlanItemBean>, PlanItemBean> mlisenner) {
        this.mlisenner = mlisenner;


    }

    @NonNull
    @Override
    protected PlanItemState1ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_list2_home_layout, parent, false);
        return new PlanItemState1ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull PlanItemState1ViewHolder holder, @NonNull StudyBean<PlanItemBean> item) {
        // Size and colour are set on each bind so that a recycled header always has this style.
        holder.item_list_title2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.item_list_title2.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.theme_color));
        // Today's date starts the header with "今天". Any other date starts it with the raw date
        // string, and both year branches append it the same way. The date reformatted by
        // CommonUtil follows after a space.
        if (!TextUtils.isEmpty(item.getData())) {
            StringBuilder title = new StringBuilder();
            if (TextUtils.equals(CommonUtil.getTodayTime("yyyy-MM-dd"), item.getData())) {
                title.append("今天");
            } else {
                if (TextUtils.equals(CommonUtil.ExchangeTimeformat(item.getData(), "yyyy-MM-dd", "yyyy"), CommonUtil.getTodayTime("yyyy"))) {
                    title.append(item.getData());
                } else {
                    title.append(item.getData());
                }
            }
            title.append(" ").append(CommonUtil.ExchangeTimeformat(item.getData(), "yyyy-MM-dd"));
            holder.item_list_title2.setText(title.toString());
        } else {
            // An empty or null date is written to the header as it is, with no prefix or
            // reformatting.
            holder.item_list_title2.setText(item.getData());
        }

        holder.item_list_more2.setVisibility(View.GONE);

        // Each bind creates a new child adapter, so the nested list always shows this group's
        // items. The child callbacks map to selectChild codes in reverse: select3 gives 1, select2
        // gives 2 and select1 gives 3, and the child position is dropped.
        mAdapter = new PlanStudyItemAdapter(holder.itemView.getContext(), item.list, new OnItemClicks1<PlanItemBean>() {
            @Override
            public void select3(PlanItemBean planItemBean, int position) {
                if (mlisenner != null) {
                    mlisenner.selectChild(planItemBean, 1);
                }
            }

            @Override
            public void select2(PlanItemBean planItemBean, int position) {
                if (mlisenner != null) {
                    mlisenner.selectChild(planItemBean, 2);
                }
            }

            @Override
            public void select1(PlanItemBean planItemBean, int position) {
                if (mlisenner != null) {
                    mlisenner.selectChild(planItemBean, 3);
                }
            }
        });
        holder.item_list_lv.setAdapter(mAdapter);
    }


}
