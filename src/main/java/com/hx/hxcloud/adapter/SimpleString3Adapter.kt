/*
 * Lists plain strings in item_search rows like the other string adapters, but also passes the
 * mgravity value fixed at construction to every row. Callers can read or swap the whole list, and
 * each holder gets the shared OnItemClicks listener.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.String3VH
import com.hx.hxcloud.interf.OnItemClicks

class SimpleString3Adapter(private val mcontext: Context, private val mgravity: Int, private var mlist: List<String>, private val mlistener: OnItemClicks<String>) : RecyclerView.Adapter<String3VH>() {

    /**
     * Returns the adapter's current list reference itself.
     */
    fun getData(): List<String> {
        return mlist
    }

    fun setData(data: List<String>) {
        // The reference is swapped before the full refresh so that rebinding reads the new
        // strings.
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): String3VH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_search, parent, false)
        // Unlike bind, the holder constructor does not receive mgravity; it arrives only when a
        // row is bound.
        return String3VH(view, mlistener)
    }

    override fun getItemCount(): Int {
        // mlist is non-null in Kotlin, so this check only catches a null passed in from Java.
        if (mlist == null) {
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: String3VH, position: Int) {
        // The same mgravity goes to every row on each bind, so the value can be changed only by
        // building a new adapter.
        holder.bind(mgravity, mlist[position], position)
    }
}
