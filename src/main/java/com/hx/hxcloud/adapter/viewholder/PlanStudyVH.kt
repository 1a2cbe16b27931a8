/*
 * Renders one dated group of study plan items as a date header above a nested CustomListView. A
 * fresh PlanStudyItemAdapter fills the list from the group's items. Taps on child rows go through
 * OnItemClicks1 into the optional listener's selectChild, and a tap on the whole row goes to
 * selectParent. The context passed in is kept for color lookups and for building the adapter.
 */
package com.hx.hxcloud.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.PlanStudyItemAdapter
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.interf.OnItemClicks1
import com.hx.hxcloud.interf.OnItemClicks5
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.CustomListView

/**
 * 计划学习列表
 */
class PlanStudyVH(context: Context, itemView: View, val listener: OnItemClicks5<StudyBean<PlanItemBean>, PlanItemBean>?) : RecyclerView.ViewHolder(itemView) {
    var mcontext: Context = context

    fun bind(item: StudyBean<PlanItemBean>, position: Int) {
        itemView.findViewById<TextView>(R.id.item_list_title2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        itemView.findViewById<TextView>(R.id.item_list_title2).setTextColor(ContextCompat.getColor(mcontext, R.color.theme_color))
        //改变日期显示
        if (!TextUtils.isEmpty(item.data)) {
            val sbTime = java.lang.StringBuilder()
            // If the date matches today's date in yyyy-MM-dd form, the header starts with the word
            // for today; otherwise it starts with the raw date string.
            if (TextUtils.equals(CommonUtil.getTodayTime("yyyy-MM-dd"), item.data)) {
                //今天
                sbTime.append("今天")
            } else {
                if (TextUtils.equals(CommonUtil.ExchangeTimeformat(item.data, "yyyy-MM-dd", "yyyy"), CommonUtil.getTodayTime("yyyy"))) {
                    //今年
                    sbTime.append(item.data)
                } else {
                    sbTime.append(item.data)
                }
            }
            // The prefix is followed by a space and whatever CommonUtil.ExchangeTimeformat returns
            // for the date with the single yyyy-MM-dd pattern.
            sbTime.append(" ").append(CommonUtil.ExchangeTimeformat(item.data, "yyyy-MM-dd"))
            itemView.findViewById<TextView>(R.id.item_list_title2).text = sbTime.toString()
        } else {
            // A null or empty date is written straight through, which leaves the header blank.
            itemView.findViewById<TextView>(R.id.item_list_title2).text = item.data
        }
        itemView.findViewById<TextView>(R.id.item_list_more2).visibility = View.GONE

        itemView.findViewById<CustomListView>(R.id.item_list_lv2).dividerHeight = 0
        // A new adapter is built on every bind, so the nested list always shows the current group.
        // The codes 1, 2 and 3 tell the listener which child action fired.
        val mAdapter = PlanStudyItemAdapter(mcontext, item.list, object : OnItemClicks1<PlanItemBean> {
            override fun select1(forecast: PlanItemBean, position: Int) {
                listener?.selectChild(forecast, 1)
            }

            override fun select2(forecast: PlanItemBean, position: Int) {
                listener?.selectChild(forecast, 2)
            }

            override fun select3(forecast: PlanItemBean, position: Int) {
                listener?.selectChild(forecast, 3)
            }
        })
        itemView.findViewById<CustomListView>(R.id.item_list_lv2).adapter = mAdapter

        itemView.setOnClickListener {
            listener?.selectParent(item, position)
        }
    }
}
