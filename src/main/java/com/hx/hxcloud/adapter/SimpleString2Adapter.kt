/*
 * Lists plain strings in item_search rows and lets callers read or replace the whole list. Each
 * holder shares the OnItemClicks listener and is bound with its string's index.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.String2VH
import com.hx.hxcloud.interf.OnItemClicks

class SimpleString2Adapter(private val mcontext: Context, private var mlist: List<String>, private val mlistener: OnItemClicks<String>) : RecyclerView.Adapter<String2VH>() {

    /**
     * Returns the live reference held by the adapter, not a copy made here.
     */
    fun getData(): List<String> {
        return mlist
    }

    fun setData(data: List<String>) {
        // The reference is replaced, then every row is redrawn; passing the same list object again
        // still forces a full redraw.
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): String2VH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_search, parent, false)
        return String2VH(view, mlistener)
    }

    override fun getItemCount(): Int {
        // The list is non-null in Kotlin, so this guard matters only if Java code passed null.
        if (mlist == null) {
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: String2VH, position: Int) {
        // The index travels with the string so a click can report which row it came from.
        holder.bind(mlist[position], position)
    }
}
