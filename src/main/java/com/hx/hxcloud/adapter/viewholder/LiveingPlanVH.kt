/*
 * Binds a live plan row. It shows item.schoolHour.ext1 as the title and a fixed "watch now" label,
 * and a tap anywhere on the row passes the item and its position to listener.invoke.
 */
package com.hx.hxcloud.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.interf.OnItemClicks

class LiveingPlanVH(var mcontext: Context, itemView: View, val listener: OnItemClicks<PlanItemBean>)
    : RecyclerView.ViewHolder(itemView) {
    fun bind(item: PlanItemBean, position: Int) {
        itemView.findViewById<TextView>(R.id.itemTitle).text=item.schoolHour.ext1
        itemView.findViewById<TextView>(R.id.itemGo).text="立即观看 >"
        // The click handler is reassigned on every bind, so a recycled row reports its current
        // item and position.
        itemView.setOnClickListener {
            listener.invoke(item,position)
        }
    }
}
