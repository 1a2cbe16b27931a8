/*
 * Adapter for CloudClassBean rows inflated from item_cloud_layout. The constructor's type value
 * and the click listener are passed unchanged to every CloudVH. setData replaces the list and
 * refreshes all rows, and getData returns the list currently shown.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudVH
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.interf.OnItemClicks

/**
 * @desc
 *云课堂adapter
 **/
class CloudAdapter(private var mcontext: Context, private var mlist: List<CloudClassBean>, private var type:Int,private var mlistener: OnItemClicks<CloudClassBean>):RecyclerView.Adapter<CloudVH>(){
    fun getData():List<CloudClassBean>{
        return mlist
    }
    fun setData(data:List<CloudClassBean>){
       mlist=data
       this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_cloud_layout,parent,false)
        // The type value is fixed for the adapter's lifetime, so every holder gets the same one;
        // how it affects a row is decided inside CloudVH.
        return CloudVH(itemView,mlistener,type)
    }

    override fun getItemCount(): Int {
        if(mlist==null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: CloudVH, position: Int) {
        holder.bind(mlist!!.get(position),position)
    }
}
