/*
 * Lists share targets from a fixed list of ShareGvItem in item_share_item rows. Every holder
 * receives the same click listener, and each item is bound together with its index.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ShareItemVH
import com.hx.hxcloud.bean.ShareGvItem
import com.hx.hxcloud.interf.OnItemClicks

class ShareItemAdapter(private val mcontext: Context, private var mlist: List<ShareGvItem>, private val mlistener: OnItemClicks<ShareGvItem>) : RecyclerView.Adapter<ShareItemVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemVH {
        // The listener is fixed per holder at creation, so recycled holders keep using the same
        // one.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_share_item, parent, false)
        return ShareItemVH(view, mlistener)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: ShareItemVH, position: Int) {
        // The index is passed with the item because holders get reused for different positions.
        holder.bind(mlist[position], position)
    }
}
