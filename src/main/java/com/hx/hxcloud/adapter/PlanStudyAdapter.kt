/*
 * Renders study entries that wrap plan items in the home list layout. Each PlanStudyVH gets the
 * context, the view and a listener typed on both the wrapper and the plan item. The list starts as
 * whatever the constructor receives, possibly null. setData replaces it, and addData appends to it
 * after creating an empty list when none exists.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.PlanStudyVH
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.interf.OnItemClicks5

class PlanStudyAdapter : RecyclerView.Adapter<PlanStudyVH> {

    private var mcontext :Context
    private var mlist : MutableList<StudyBean<PlanItemBean>>?

    private var mlistener : OnItemClicks5<StudyBean<PlanItemBean>, PlanItemBean>

    val data : MutableList<StudyBean<PlanItemBean>>?
        get() = mlist

    fun setData(data: MutableList<StudyBean<PlanItemBean>>) {
        mlist = data
        notifyDataSetChanged()
    }

    constructor(context: Context, list : MutableList<StudyBean<PlanItemBean>>?, listener: OnItemClicks5<StudyBean<PlanItemBean>, PlanItemBean>){
        mcontext = context
        mlist = list
        mlistener = listener
    }

    /**
     * With a null list and 3 incoming entries, a new list is created and filled, and getItemCount
     * then returns 3. Each call refreshes all rows.
     */
    fun addData(data : List<StudyBean<PlanItemBean>>) {
        if (mlist == null ){
            mlist = mutableListOf<StudyBean<PlanItemBean>>()
        }
        mlist?.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanStudyVH {
        var view : View = LayoutInflater.from(mcontext).inflate(R.layout.item_list_home2_layout,parent,false)
        return PlanStudyVH(mcontext,view,mlistener)
    }

    override fun getItemCount(): Int {
        if (mlist == null){
            return 0
        }
        return mlist!!.size
    }

    /**
     * If the list or the entry at this position is null, bind is not called and the holder keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(holder: PlanStudyVH, position: Int) {
        mlist?.let {
            it[position]?.let { bean -> holder.bind(bean, position) }
        }
    }
}
