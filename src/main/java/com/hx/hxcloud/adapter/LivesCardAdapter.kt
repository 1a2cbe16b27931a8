/*
 * Lists LivesBean items as item_live_card rows in LivesVH holders, each given the listener and
 * listState. The list may be null, which shows as zero items. setData and addData change the list
 * and then call notifyDataSetChanged.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.LivesVH
import com.hx.hxcloud.bean.LivesBean
import com.hx.hxcloud.interf.OnItemClicks

class LivesCardAdapter(context: Context, list: MutableList<LivesBean>?, listener: OnItemClicks<LivesBean>) :
    RecyclerView.Adapter<LivesVH>() {

    private var mcontext = context

    private var mlist: MutableList<LivesBean>? = list

    fun setData(data: MutableList<LivesBean>?) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * With no list yet, the passed list itself becomes the store, so later appends change the
     * caller's object.
     */
    fun addData(data: MutableList<LivesBean>) {
        if (mlist != null) {
            mlist!!.addAll(data)
        } else {
            mlist = data
        }
        notifyDataSetChanged()
    }

    fun getData() = mlist

    private var mlistener = listener

    private var listState = 0

    /**
     * Applies only to holders created after this call, because onCreateViewHolder is where
     * listState is read.
     */
    fun setListState(state: Int) {
        this.listState = state
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivesVH {
        return LivesVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_live_card, parent, false),
            mlistener, listState
        )
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist!!.size

    override fun onBindViewHolder(holder: LivesVH, position: Int) {
        holder.bind(mlist!![position], position)
    }
}
