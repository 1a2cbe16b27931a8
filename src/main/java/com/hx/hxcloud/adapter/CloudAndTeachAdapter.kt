/*
 * Adapter that binds CloudAndTeachClassBean items to CloudAndTeachVH rows inflated from
 * item_cloud_layout, handing each holder the OnItemClicks2 listener. The list is non-null. setData
 * replaces it and calls notifyDataSetChanged so every visible row rebinds, and getData exposes the
 * list currently shown.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudAndTeachVH
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.interf.OnItemClicks2

/**
 * @desc
 *云课堂列表adapter
 **/
class CloudAndTeachAdapter(private var mcontext: Context, private var mlist: List<CloudAndTeachClassBean>, private var type:Int,private var mlistener: OnItemClicks2<CloudAndTeachClassBean>):RecyclerView.Adapter<CloudAndTeachVH>(){
    fun getData():List<CloudAndTeachClassBean>{
        return mlist
    }
    fun setData(data:List<CloudAndTeachClassBean>){
       mlist=data
       // A full refresh is used because the new list may differ in size and order from the old
       // one, and no per-item difference is computed.
       this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudAndTeachVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_cloud_layout,parent,false)
        return CloudAndTeachVH(itemView,mlistener)
    }

    override fun getItemCount(): Int {
        if(mlist==null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: CloudAndTeachVH, position: Int) {
        holder.bind(mlist!!.get(position),position)
    }
}
