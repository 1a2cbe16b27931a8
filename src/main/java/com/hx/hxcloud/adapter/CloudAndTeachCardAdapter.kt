/*
 * Card-style adapter that binds CloudAndTeachClassBean items to CloudAndTeachCardVH views from
 * item_cloud_layout_card2, sending clicks to the OnItemClicks2 listener. setData swaps in a new
 * list, while addDatas appends items to the current list. Both redraw every row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudAndTeachCardVH
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.interf.OnItemClicks2

/**
 * @desc
 *云课堂卡片adapter
 **/
class CloudAndTeachCardAdapter(private var mcontext: Context, private var mlist: List<CloudAndTeachClassBean>, private var mlistener: OnItemClicks2<CloudAndTeachClassBean>):RecyclerView.Adapter<CloudAndTeachCardVH>(){
    fun getData():List<CloudAndTeachClassBean>{
        return mlist
    }
    fun setData(data:List<CloudAndTeachClassBean>){
       mlist=data
       this.notifyDataSetChanged()
    }

    /**
     * Appends in place by casting the held list to MutableList, so the list given to the
     * constructor or setData must really be mutable, such as an ArrayList, or addAll fails. The
     * caller's own list object is changed as well.
     */
    fun addDatas(list: MutableList<CloudAndTeachClassBean>) {
        (this.mlist as MutableList<CloudAndTeachClassBean>).addAll(list)
        this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudAndTeachCardVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_cloud_layout_card2,parent,false)
        return CloudAndTeachCardVH(itemView,mlistener)
    }

    override fun getItemCount(): Int {
        if(mlist==null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: CloudAndTeachCardVH, position: Int) {
        holder.bind(mlist!!.get(position),position)
    }
}
