/*
 * Shows UnionListBean entries as hospital rows and gives each UnionListVH the OnItemClicks2
 * listener. The isWithCard flag picks a card or a plain layout, but it is read only when a holder
 * is created. setData replaces the list, and addData appends to it in place; both redraw every
 * row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.UnionListVH
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.interf.OnItemClicks2

class UnionListAdapter(
    context: Context,
    list: MutableList<UnionListBean>,
    listener: OnItemClicks2<UnionListBean>
) :
    RecyclerView.Adapter<UnionListVH>() {
    private var mcontext: Context
    private var mlist: MutableList<UnionListBean>?
    private var mlistener: OnItemClicks2<UnionListBean>
    /**
     * Defaults to true, so rows use the card layout unless isWithCard(false) is called.
     */
    private var isWithCard = true
    init {
        mcontext = context
        mlist = list
        mlistener = listener
    }

    /**
     * Only holders created after this call see the new value; holders already inflated keep their
     * old layout, so set it before the list is first shown.
     */
    fun isWithCard(iscard: Boolean) {
        isWithCard = iscard
    }

    fun getData(): MutableList<UnionListBean>? {
        return mlist
    }

    fun setData(data: MutableList<UnionListBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Appends to the held list itself, so a list passed to the constructor or to setData is
     * changed too. For example, 10 held items plus 5 given ones leave 15 rows.
     */
    fun addData(data: List<UnionListBean>) {
        if (mlist == null) {
            // With no list held, an empty ArrayList is created first so that addAll has somewhere
            // to add.
            mlist = ArrayList()
        }
        mlist!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnionListVH {
        // The layout is chosen per holder at creation time, not per item, so every row in a pass
        // shares whatever the flag held then.
        val layout =
            if (isWithCard) R.layout.item_union_hospital_card else R.layout.item_union_hospital
        return UnionListVH(
            LayoutInflater.from(mcontext).inflate(
                layout,
                parent, false
            ), mlistener
        )
    }

    override fun getItemCount(): Int {
        return if (mlist == null) 0 else mlist!!.size
    }

    override fun onBindViewHolder(holder: UnionListVH, position: Int) {
        holder.bind(mlist!!.get(position), position)
    }
}
