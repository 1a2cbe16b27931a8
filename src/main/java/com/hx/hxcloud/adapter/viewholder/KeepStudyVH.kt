/*
 * Binds one day group of a study list: a date heading built from item.data, and a nested
 * CustomListView filled by LivesAdapter2 with that day's TeachListBean entries. A tap on a child
 * entry goes to listener.selectChild with the child bean, and a tap on the row goes to
 * listener.selectParent with the group and its position.
 */
package com.hx.hxcloud.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.LivesAdapter2
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks3
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.CustomListView

class KeepStudyVH(var mcontext: Context, itemView: View, val listener: OnItemClicks3<StudyBean<TeachListBean>,TeachListBean>)
    : RecyclerView.ViewHolder(itemView) {
    fun bind(item: StudyBean<TeachListBean>, position: Int) {
        if(!TextUtils.isEmpty(item.data)){
            var title=StringBuilder()
            // The heading prefix is picked in order. A date equal to today gets the fixed "today"
            // label, a date in the current year shows only its month and day, and an older date
            // shows the stored "yyyy-MM-dd" string unchanged.
            if(TextUtils.equals(CommonUtil.getTodayTime("yyyy-MM-dd"),item.data)){
                //是不是今天
                title.append("今天")
            }else if(TextUtils.equals(CommonUtil.ExchangeTimeformat(item.data,"yyyy-MM-dd","yyyy"),CommonUtil.getTodayTime("yyyy"))){
                title.append(CommonUtil.ExchangeTimeformat(item.data,"yyyy-MM-dd","MM-dd"))
            }else{
                title.append(item.data)
            }
            // After a space, appends the result of the two-argument ExchangeTimeformat overload
            // applied to the same date.
            title.append(" ").append(CommonUtil.ExchangeTimeformat(item.data,"yyyy-MM-dd"))
            itemView.findViewById<TextView>(R.id.item_list_title2).text=title.toString()
        }else{
            // A null or empty date is assigned directly, which clears any heading left by an
            // earlier binding.
            itemView.findViewById<TextView>(R.id.item_list_title2).text=item.data
        }
        //查看更多
        itemView.findViewById<TextView>(R.id.item_list_more2).visibility=View.GONE
        val lvan:CustomListView=itemView.findViewById(R.id.item_list_lv2)
        // A new adapter is built on every bind, so the nested list always matches the current
        // item.list after recycling. The inner click position is dropped, and only the child bean
        // is passed on.
        val adapter = LivesAdapter2(mcontext, item.list, object : OnItemClicks<TeachListBean> {
            override fun invoke(forecast: TeachListBean, position: Int) {
                listener.selectChild(forecast)
            }
        })
        lvan.adapter = adapter
        // The click listener is replaced on each bind, so it captures this binding's item and
        // position.
        itemView.setOnClickListener {
            listener.selectParent(item,position)
        }
    }
}
