/*
 * Lists videoModule entries in item_textview rows. Each VideoItemVH receives the click listener
 * and the mtype string fixed at construction. setData swaps in a new list and redraws every row,
 * and getData returns the very list the adapter reads.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.VideoItemVH
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.interf.OnItemClicks

class VideoItem1Adapter(
    context: Context,
    list: List<videoModule>,
    private val mtype: String,
    listener: OnItemClicks<videoModule>
) :
    RecyclerView.Adapter<VideoItemVH>() {
    private var mcontext: Context
    /**
     * Set straight from the constructor argument, so the given list shows at once without a call
     * to setData.
     */
    private var mlist: List<videoModule> = list
    private var mlistener: OnItemClicks<videoModule>

    init {
        mcontext = context
        mlistener = listener
    }

    fun setData(list: List<videoModule>) {
        mlist = list
        // Every row rebinds, since no finer change information is reported.
        notifyDataSetChanged()
    }

    fun getData(): List<videoModule> {
        return mlist
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoItemVH {
        return VideoItemVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_textview, parent, false),
            mlistener,
            mtype
        )
    }

    override fun getItemCount(): Int {
        return if (mlist == null) 0 else mlist.size
    }

    override fun onBindViewHolder(holder: VideoItemVH, position: Int) {
        // Position stays under getItemCount, so the index is within the current list.
        holder.bind(mlist[position], position)
    }
}
