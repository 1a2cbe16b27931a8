/*
 * Lists plain strings in item_search rows, with clicks reported through an OnItemClicks2 listener
 * shared by all holders. The data property reads or replaces the whole list, and each replacement
 * redraws every row.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.StringVH
import com.hx.hxcloud.interf.OnItemClicks2

class SimpleStringAdapter(private val mcontext: Context, private var mlist: List<String>, private val mlistener: OnItemClicks2<String>) : RecyclerView.Adapter<StringVH>() {

    /**
     * The getter hands back the held list; the setter swaps it and then notifies, so the new rows
     * show at once.
     */
    var data: List<String>
    get() = mlist
    set(value) {
        mlist = value
        notifyDataSetChanged()
    }

    /**
     * Each holder is built with the one listener, so reused holders keep reporting to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_search, parent, false)
        return StringVH(view, mlistener)
    }

    override fun getItemCount(): Int {
        // Not reachable with Kotlin callers, since mlist is non-null; it guards against a null
        // passed from Java.
        if (mlist == null) {
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: StringVH, position: Int) {
        // The position goes with the string so the holder knows which index it is showing.
        holder.bind(mlist[position], position)
    }
}
