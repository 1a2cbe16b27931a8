/*
 * Shows LivesBean items as item_live_action rows in LivesVH holders. Each new holder receives the
 * listener and the current listState. setData replaces the list and redraws every row.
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

class LivesAdapter(context: Context, list: List<LivesBean>, listener: OnItemClicks<LivesBean>) :
    RecyclerView.Adapter<LivesVH>() {

    private var mcontext = context

    private var mlist: List<LivesBean> = list

    fun setData(data: List<LivesBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    fun getData() = mlist

    private var mlistener = listener

    /**
     * Read only in onCreateViewHolder, so a new value reaches only holders created after the
     * change; holders already built keep the state they were made with.
     */
    private var listState = 0

    fun setListState(state: Int) {
        this.listState = state
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LivesVH {
        return LivesVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_live_action, parent, false),
            mlistener, listState
        )
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist.size

    override fun onBindViewHolder(holder: LivesVH, position: Int) {
        holder.bind(mlist[position], position)
    }

}
