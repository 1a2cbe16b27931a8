/*
 * Feeds JoinUserBean rows into a RecyclerView, inflating item_by_user rows into JoinUserVH holders
 * that share one click listener. setData replaces the list reference and addData extends it. Each
 * change calls notifyDataSetChanged, so every visible row is rebound.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.JoinUserVH
import com.hx.hxcloud.bean.JoinUserBean
import com.hx.hxcloud.interf.OnItemClicks

class JoinUserAdapter(context: Context, list: MutableList<JoinUserBean>, listener: OnItemClicks<JoinUserBean>) :
    RecyclerView.Adapter<JoinUserVH>() {

    private var mcontext = context

    /**
     * Nullable; getItemCount reports 0 while it is null.
     */
    private var mlist: MutableList<JoinUserBean>? = list

    /**
     * Keeps the given list by reference, so later changes the caller makes to it appear at the
     * next rebind.
     */
    fun setData(data: MutableList<JoinUserBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    fun addData(data: List<JoinUserBean>) {
        if (mlist == null) {
            // A null list is replaced by a new ArrayList before appending.
            mlist = ArrayList()
        }
        mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getData() = mlist

    private var mlistener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinUserVH {
        return JoinUserVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_by_user, parent, false),
            mlistener
        )
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist!!.size

    /**
     * RecyclerView binds only positions below getItemCount, so position always indexes inside mlist.
     */
    override fun onBindViewHolder(holder: JoinUserVH, position: Int) {
        holder.bind(mlist!![position], position)
    }
}
