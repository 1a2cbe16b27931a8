/*
 * Binds LiveQuestionsBean entries to layout_live_question rows through LiveQuestionsVH holders
 * that share one click listener. The adapter keeps the caller's list by reference: setData
 * replaces it and addData appends onto it. Both refresh all rows with notifyDataSetChanged.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.LiveQuestionsVH
import com.hx.hxcloud.bean.LiveQuestionsBean
import com.hx.hxcloud.interf.OnItemClicks

class LiveQuestionsAdapter(
    context: Context,
    list: MutableList<LiveQuestionsBean>,
    listener: OnItemClicks<LiveQuestionsBean>
) :
    RecyclerView.Adapter<LiveQuestionsVH>() {

    private var mcontext = context

    private var mlist: MutableList<LiveQuestionsBean> = list

    private var mlistener = listener

    fun setData(data: MutableList<LiveQuestionsBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Appends onto the current list object, so the list passed to the constructor or setData grows
     * as well.
     */
    fun addData(data: MutableList<LiveQuestionsBean>) {
        if (mlist == null) {
            mlist = data
        } else {
            mlist.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun getData() = mlist

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveQuestionsVH {
        return LiveQuestionsVH(
            LayoutInflater.from(mcontext).inflate(R.layout.layout_live_question, parent, false),
            mlistener
        )
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist.size

    override fun onBindViewHolder(holder: LiveQuestionsVH, position: Int) {
        // Position is below mlist.size because getItemCount returns that size.
        holder.bind(mlist[position], position)
    }

}
