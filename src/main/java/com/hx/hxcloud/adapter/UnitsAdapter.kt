/*
 * Binds HobbysBean entries to item_search rows through UnitsVH, which receives the click listener.
 * The data property reads the held list, and when set it swaps in the new list and redraws every
 * row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.UnitsVH
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.interf.OnItemClicks

class UnitsAdapter(
    context: Context,
    list: List<HobbysBean>,
    listener: OnItemClicks<HobbysBean>
) :
    RecyclerView.Adapter<UnitsVH>() {
    private var mcontext: Context
    private var mlist: List<HobbysBean>
    private var mlistener: OnItemClicks<HobbysBean>

    init {
        mcontext = context
        mlist = list
        mlistener = listener
    }

    var data: List<HobbysBean>
        get() = mlist
        set(data) {
            // Assigning replaces the reference, so later changes to the old list no longer reach
            // the view.
            mlist = data
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitsVH {
        return UnitsVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_search, parent, false),
            mlistener
        )
    }

    override fun getItemCount(): Int {
        // Returns the size of whichever list was last assigned; an empty list gives zero rows.
        return if (mlist == null) 0 else mlist.size
    }

    override fun onBindViewHolder(holder: UnitsVH, position: Int) {
        // Position is below mlist.size because the RecyclerView binds only positions under
        // getItemCount.
        holder.bind(mlist.get(position), position)
    }
}
