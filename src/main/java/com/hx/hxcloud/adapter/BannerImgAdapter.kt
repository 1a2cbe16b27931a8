/*
 * RecyclerView adapter that binds a nullable list of ADbean to BannerImgVH views and passes the
 * click listener into each holder. A null list shows no items. setData replaces the list and
 * triggers a full refresh, and getData returns whatever list is currently held.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.BannerImgVH
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.interf.OnItemClicks

class BannerImgAdapter(private var mcontext: Context, private var mlist: List<ADbean>?, private var mlistener: OnItemClicks<ADbean>):RecyclerView.Adapter<BannerImgVH>(){
    fun getData():List<ADbean>?{
        return mlist
    }
    fun setData(data:List<ADbean>){
       mlist=data
       this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerImgVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_image,parent,false)
        // Each item is set to the parent's current width so one image spans the list; the height
        // stays as the item_image layout sets it.
        itemView.layoutParams.width=parent.width
        return BannerImgVH(itemView,mlistener)
    }
    override fun getItemCount(): Int {
        if(mlist==null){
            return 0
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: BannerImgVH, position: Int) {
        holder.bind(mlist!!.get(position),position)
    }
}
