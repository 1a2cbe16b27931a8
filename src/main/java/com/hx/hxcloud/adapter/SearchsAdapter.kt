/*
 * Renders search results, passing each row the current keyword, keyword list and type. Assigning
 * data replaces the list and redraws every row, and a null list shows no rows. The three setters
 * only store values and refresh nothing, so they should be set before data is assigned, or rows
 * keep old values until they are bound again.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.SearchVH
import com.hx.hxcloud.bean.HourItemDetail
import com.hx.hxcloud.bean.SearchResultItem
import com.hx.hxcloud.interf.OnItemClicks4

class SearchsAdapter(private val mcontext: Context, private var mlist: List<SearchResultItem>?, private val mlistener: OnItemClicks4<SearchResultItem, HourItemDetail>) : RecyclerView.Adapter<SearchVH>() {

    var data: List<SearchResultItem>?
    get() = mlist
    set(value) {
        mlist = value
        // Every assignment redraws all rows; nothing is diffed.
        notifyDataSetChanged()
    }

    /**
     * Null until setKeyWdList is called, so early holders may receive null.
     */
    private var keyList: List<String>? = null

    /**
     * Refreshes nothing; the new list reaches rows at their next bind.
     */
    fun setKeyWdList(kWdList: List<String>) {
        keyList = kWdList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_search_action, parent, false)
        // The keyword and list are also given at creation, but onBindViewHolder passes the current
        // values again, so recycled holders still see later changes.
        return SearchVH(keyWd, keyList, view, mlistener)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0
        }
        // mlist is a mutable property, so the null check above does not smart-cast and !! is
        // needed.
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: SearchVH, position: Int) {
        // RecyclerView only binds positions below getItemCount, which is 0 for a null list, so the
        // !! here is only reached when data exists.
        holder.bind(mlist!![position], position, keyWd, keyList, type)
    }

    private var keyWd: String = ""

    /**
     * Like the other setters, this does not refresh rows that are already bound.
     */
    fun setKeyWd(keyWd: String) {
        this.keyWd = keyWd
    }

    /**
     * Starts at 0 until setType is called and goes unchanged to every bind.
     */
    private var type: Int = 0

    fun setType(type: Int) {
        this.type = type
    }
}
