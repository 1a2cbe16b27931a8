package com.hx.hxcloud.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.adapter.viewholder.StudyHisVH
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.interf.OnItemClicks

class MyOrderAdapter(mContext:Context,mDatas:List<OrderItemBean>,listener: OnItemClicks<OrderItemBean>): RecyclerView.Adapter<StudyHisVH>(){
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): StudyHisVH {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        TODO("not implemented")
    }

    override fun onBindViewHolder(p0: StudyHisVH, p1: Int) {
        TODO("not implemented")
    }

}
