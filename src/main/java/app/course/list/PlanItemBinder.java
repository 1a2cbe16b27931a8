/*
 * Binds study plan entries into PlanItemViewHolder rows with two action buttons and a row click,
 * and routes each of the three clicks to a separate method of the ItemClickListener. The entry's
 * state string decides the button labels and whether the buttons show, and a completed entry
 * replaces the teacher line with its completion date.
 */
package app.course.list;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hx.hxcloud.bean.PlanItemBean;

import app.listener.ItemClickListener;
import me.drakeet.multitype.ItemViewBinder;
import com.hx.hxcloud.R;

/**
 * 计划课程项适配器
 */
public class PlanItemBinder
        extends ItemViewBinder<PlanItemBean, PlanItemViewHolder> {


    /**
     * Receives all three click kinds and is called without a null check.
     */
    ItemClickListener<PlanItemBean> listener;

    public PlanItemBinder(ItemClickListener<PlanItemBean> listener) {

        this.listener = listener;
    }

    // getPosition(holder) 返回该列表项在列表中的位置
    private void onPrimaryClick(PlanItemBean planItemBean,PlanItemViewHolder holder, View view) {

        // getPosition runs when the click happens, not at bind time, so the index reflects any
        // moves or removals since the row was bound.
        listener.onPrimaryClick(planItemBean,getPosition(holder));
    }
    private void onSecondaryClick(PlanItemBean planItemBean,PlanItemViewHolder holder, View view) {

        listener.onSecondaryClick(planItemBean,getPosition(holder));
    }
    private void onItemClick(PlanItemBean planItemBean,PlanItemViewHolder holder, View view) {

        listener.onItemClick(planItemBean,getPosition(holder));
    }


    /**
     *  绑定计划课程数据到列表项视图
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onBindViewHolder(
            @NonNull PlanItemViewHolder holder,
            @NonNull PlanItemBean planItemBean
    ) {

        // A null school hour marks a course that was taken down. In that case the title text is
        // set and the teacher line is cleared.
        if (planItemBean.getSchoolHour() != null) {
            holder.titleText.setText(planItemBean.getSchoolHour().ext1);
            // The teacher line is "讲师：" + doctor name, four spaces, then the unit name; Java
            // string concatenation writes a null field as the text "null".
            holder.teacherText.setText("讲师：" + planItemBean.getSchoolHour().doctorName + "    " + planItemBean.getSchoolHour().unitsName);
        } else {
            holder.titleText.setText("此课程已下架");
            holder.teacherText.setText("");
        }
        // States "0" and "1" both keep delete on the primary button and differ only in the
        // secondary label; state "2" hides both buttons.
        if (TextUtils.equals(planItemBean.getState(), "0")) {
            holder.secondaryButton.setText(R.string.customized_str);
            holder.primaryButton.setText(R.string.del_str);
            holder.primaryButton.setVisibility(View.VISIBLE);
            holder.secondaryButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(planItemBean.getState(), "1")) {
            holder.secondaryButton.setText(R.string.adjustment_str);
            holder.primaryButton.setText(R.string.del_str);
            holder.primaryButton.setVisibility(View.VISIBLE);
            holder.secondaryButton.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(planItemBean.getState(), "2")) {
            holder.primaryButton.setVisibility(View.GONE);
            holder.secondaryButton.setVisibility(View.GONE);
            // This runs after the teacher line was set above, so for state "2" the completion date
            // overwrites the teacher and unit text.
            holder.teacherText.setText("学习时间：" + planItemBean.getCompleteDate());
        }

        // Listeners are reassigned on each bind so that clicks report the bean currently bound to
        // this holder.
        holder.primaryButton.setOnClickListener(v -> onPrimaryClick(planItemBean, holder, v));
        holder.secondaryButton.setOnClickListener(v-> onSecondaryClick(planItemBean, holder, v));
        holder.itemView.setOnClickListener(v -> onItemClick(planItemBean, holder, v));
    }
    /**
     *  创建 PlanItemViewHolder，初始化列表项视图
     */
    @NonNull
    @Override
    protected PlanItemViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {

        View itemView = inflater.inflate(R.layout.item_plan, parent, false);
        return new PlanItemViewHolder(itemView);
    }
}
