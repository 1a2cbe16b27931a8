/*
 * Binds one study-history group. Its input time becomes the title, and its child list fills an
 * embedded CustomListView through a new StudyHisAdapter2. Taps on a child are forwarded to the
 * listener's selectChild.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.StudyHisAdapter2
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks3
import com.hx.hxcloud.widget.CustomListView

class StudyHisVH(itemView: View, val listener:OnItemClicks3<StudyHisBean, StudyHisItemBean>):RecyclerView.ViewHolder(itemView){
    fun bind(item: StudyHisBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_list_title).text = item.inputTime
        // Both dividers are set on every bind, so a recycled row never keeps the first row's look.
        if(position == 0){
            //第一项上面不要分割线，条目的分割线只显示一半
            itemView.findViewById<View>(R.id.view_line).visibility = View.GONE
            itemView.findViewById<View>(R.id.view_half_line).visibility = View.VISIBLE
        }else{
            itemView.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.view_half_line).visibility = View.GONE
        }

        // A new adapter is built on every bind. The inner click's position is dropped, and only
        // the child bean reaches the listener.
        itemView.findViewById<CustomListView>(R.id.item_list_lv).adapter =
            StudyHisAdapter2(itemView.context,item.list,object :ItemClickListener2<StudyHisItemBean>{
                override fun onItemClick(forecast: StudyHisItemBean, position: Int) {
                    listener.selectChild(forecast)
                }
            })
    }

}
