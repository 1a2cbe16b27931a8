/*
 * Lists practice entries in a RecyclerView. Each row comes from the practice item layout and is
 * bound by a PractiseListVH that receives the OnItemClicks1 listener. The constructor takes a
 * non-null list, but the field is nullable. setData swaps the whole list, and addData creates a
 * list if needed before appending. Both end with a full refresh.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.PractiseListVH
import com.hx.hxcloud.bean.PractiseListBean
import com.hx.hxcloud.interf.OnItemClicks1

class PractiseListAdapter : RecyclerView.Adapter<PractiseListVH> {

    private var mcontext: Context
    private var mlist: MutableList<PractiseListBean>?
    val data: MutableList<PractiseListBean>?
        get() = mlist
    private var mlistener : OnItemClicks1<PractiseListBean>

    fun setData(data: MutableList<PractiseListBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Appends in arrival order, so 20 loaded rows plus a page of 10 gives 30.
     */
    fun addData(data: List<PractiseListBean>) {
        if (mlist == null) {
            mlist = mutableListOf<PractiseListBean>()
        }
        mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    constructor(context: Context, list: MutableList<PractiseListBean>, listener: OnItemClicks1<PractiseListBean>) {
        mcontext = context
        mlist = list
        mlistener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PractiseListVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_practise, parent, false)
        return PractiseListVH(view, mlistener)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0
        }
        return mlist!!.size
    }

    /**
     * Uses the list without a null check, relying on getItemCount reporting zero rows whenever the
     * list is null.
     */
    override fun onBindViewHolder(holder: PractiseListVH, position: Int) {
        holder.bind(mlist!!.get(position), position)
    }
}
