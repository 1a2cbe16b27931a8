/*
 * RecyclerView adapter that shows ADbean images through BannerImgVH, passing the OnItemClicks
 * listener into each holder. setData replaces the list and redraws everything. Item size depends
 * on how many items there are: a single image fills the parent width, while several images each
 * take about half of it.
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

class BannerImg2Adapter(private var mcontext: Context, private var mlist: List<ADbean>?, private var mlistener: OnItemClicks<ADbean>):RecyclerView.Adapter<BannerImgVH>(){
    fun getData():List<ADbean>?{
        return mlist
    }
    fun setData(data:List<ADbean>){
       mlist=data
       this.notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerImgVH {
        val itemView=LayoutInflater.from(mcontext).inflate(R.layout.item_image,parent,false)
        if(viewType==1){
            itemView.layoutParams.width=parent.width
            // Example with a 1000 px wide parent: one item gives 1000×496, and several items give
            // 496×248 each. The 8 px is subtracted before halving or quartering.
            itemView.layoutParams.height=((parent.width-8)/2f).toInt()
        }else{
            itemView.layoutParams.width=((parent.width-8)/2f).toInt()
            itemView.layoutParams.height=((parent.width-8)/4f).toInt()
        }

        return BannerImgVH(itemView,mlistener)
    }
    override fun getItemViewType(position: Int): Int {
        // Every position gets the same type: 1 when the list holds exactly one item, otherwise 0,
        // which includes a null list.
        return if(mlist?.size==1) 1 else 0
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
