/*
 * Lists practice records, each row built from the second practice item layout and bound by a
 * PractiseRecordListVH. Besides the click listener, every holder receives the exam flag passed to
 * the constructor. Because that flag never changes afterwards, all rows of one adapter share the
 * same value. setData replaces the list, and addData appends to it after creating one when it is
 * null. Both redraw every row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.PractiseRecordListVH
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.interf.OnItemClicks

class PractiseRecordListAdapter : RecyclerView.Adapter<PractiseRecordListVH> {

    private var mcontext: Context
    private var mlist: MutableList<PractiseRecordBean>?
    val data: MutableList<PractiseRecordBean>?
        get() = mlist
    private var mlistener: OnItemClicks<PractiseRecordBean>


    //是否是考试
    private var isExam: Int = 0

    fun setData(data: MutableList<PractiseRecordBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Keeps existing records and adds the new ones after them, so 15 plus 15 gives 30 rows.
     */
    fun addData(data: List<PractiseRecordBean>) {
        if (mlist == null) {
            mlist = mutableListOf<PractiseRecordBean>()
        }
        mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    constructor(
        context: Context,
        list: MutableList<PractiseRecordBean>,
        listener: OnItemClicks<PractiseRecordBean>,
        isexam: Int
    ) {
        mcontext = context
        mlist = list
        mlistener = listener
        this.isExam = isexam
    }


    /**
     * The flag is read each time a holder is created, and recycled holders were built with the
     * same value, so rebinding them stays consistent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PractiseRecordListVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_practise2, parent, false)
        return PractiseRecordListVH(view, mlistener,isExam)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: PractiseRecordListVH, position: Int) {
        holder.bind(mlist!!.get(position), position)
    }
}
