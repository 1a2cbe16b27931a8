/*
 * Works like TeachsAdapter but inflates item_live_card rows, with TeachsVH again taking the
 * listener and the type value. The list is held by reference: setData swaps it and redraws all
 * rows, and getData hands back that same list. While the list is null, getItemCount reports zero.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.TeachsVH
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.interf.OnItemClicks

class TeachsCardAdapter(
    context: Context, list: List<TeachListBean>, type: Int,
    listener: OnItemClicks<TeachListBean>
) :
    RecyclerView.Adapter<TeachsVH>() {
    private var mcontext: Context
    private var mlist: List<TeachListBean>?
    private var mlistener: OnItemClicks<TeachListBean>
    private var type: Int

    init {
        mcontext = context
        mlist = list
        this.type = type
        mlistener = listener
    }

    fun getData(): List<TeachListBean>? {
        return mlist
    }

    /**
     * Every row is rebound after the swap, so two lists of equal size still refresh their
     * contents.
     */
    fun setData(data: List<TeachListBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeachsVH {
        return TeachsVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_live_card, parent, false),
            mlistener,
            type
        )
    }

    override fun getItemCount(): Int {
        // A null list yields zero, so nothing is bound until setData supplies data.
        return if (mlist == null) 0 else mlist!!.size
    }

    override fun onBindViewHolder(holder: TeachsVH, position: Int) {
        // Positions come from the RecyclerView and stay under getItemCount, so get stays in range.
        holder.bind(mlist!!.get(position), position)
    }
}
