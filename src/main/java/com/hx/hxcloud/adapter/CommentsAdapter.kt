/*
 * Shows CommentsBean items in a RecyclerView using item_comments and CommentsVH, each holder
 * getting the OnItemClicks listener. The list starts as whatever the constructor got, possibly
 * null; addDatas can start a list from nothing, setData replaces it, and every change is followed
 * by a full notifyDataSetChanged.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CommentsVH
import com.hx.hxcloud.bean.CommentsBean
import com.hx.hxcloud.interf.OnItemClicks

class CommentsAdapter(
    mcontext: Context, mlist: MutableList<CommentsBean>?,
    mlistener: OnItemClicks<CommentsBean>
) :
    RecyclerView.Adapter<CommentsVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CommentsBean>? = null;
    private var mlistener: OnItemClicks<CommentsBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * With no list yet, the items become the list. Otherwise the caller's list receives the
     * appended items.
     */
    fun addDatas(data: List<CommentsBean>) {
        // toMutableList copies data, so the adapter's list is its own in that branch. Example:
        // with no list, adding 10 comments gives a new list of 10, and a second call with 5 grows
        // it to 15.
        if (mlist == null) mlist = data.toMutableList() else mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, or null before any data arrives.
     */
    fun getData(): List<CommentsBean>? {
        return mlist;
    }

    /**
     * The passed list is kept by reference, so later edits by the caller change what is shown at
     * the next bind.
     */
    fun setData(data: MutableList<CommentsBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentsVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_comments, parent, false)
        return CommentsVH(view!!, mlistener!!)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: CommentsVH, position: Int) {
        // getItemCount is zero while mlist is null, so binding only happens with a list present.
        holder.bind(mlist!!.get(position), position)
    }

}
