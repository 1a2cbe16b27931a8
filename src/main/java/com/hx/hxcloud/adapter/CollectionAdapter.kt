/*
 * Lists CollectionBean items in a RecyclerView with item_cloud_layout_card and CollectionVH,
 * passing an OnItemClicks2 listener to each holder. The list may be null from the constructor;
 * then getItemCount reports zero and getData returns null, and setData supplies a list.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CollectionVH
import com.hx.hxcloud.bean.CollectionBean
import com.hx.hxcloud.interf.OnItemClicks2

class CollectionAdapter(
    mcontext: Context, mlist: MutableList<CollectionBean>?,
    mlistener: OnItemClicks2<CollectionBean>
) :
    RecyclerView.Adapter<CollectionVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CollectionBean>? = null;
    private var mlistener: OnItemClicks2<CollectionBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * Needs a list already held: with a null list from the constructor the !! throws, so setData
     * must run first.
     */
    fun addDatas(data: List<CollectionBean>) {
        mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Null when the constructor got null and setData has not yet run.
     */
    fun getData(): List<CollectionBean>? {
        return mlist;
    }

    fun setData(data: MutableList<CollectionBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_cloud_layout_card, parent, false)
        return CollectionVH(view!!, mlistener!!)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: CollectionVH, position: Int) {
        // RecyclerView binds only when getItemCount was above zero, which needs a non-null list,
        // so the !! holds here.
        holder.bind(mlist!!.get(position), position)
    }

}
