/*
 * Declares a RecyclerView adapter for OrderItemBean rows that uses StudyHisVH holders. Its
 * constructor takes a context, a list and a click listener, but none of them are stored in fields.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.adapter.viewholder.StudyHisVH
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.interf.OnItemClicks

class MyOrderAdapter(mContext:Context,mDatas:List<OrderItemBean>,listener: OnItemClicks<OrderItemBean>): RecyclerView.Adapter<StudyHisVH>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyHisVH {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: StudyHisVH, position: Int) {
        TODO("not implemented")
    }

}
