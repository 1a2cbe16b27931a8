/*
 * Renders NewsItemBean entries as item_news_without_card rows in NewsVH holders that share one
 * click listener. setData replaces the list reference and addDatas appends a page onto it. Either
 * one ends with notifyDataSetChanged, so all rows are rebound.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.NewsVH
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.interf.OnItemClicks

class NewsAdapter(context: Context, list: MutableList<NewsItemBean>, listener: OnItemClicks<NewsItemBean>) :
    RecyclerView.Adapter<NewsVH>() {

    private var mcontext = context

    private var mlist: MutableList<NewsItemBean> = list

    private var mlistener = listener

    fun setData(data: MutableList<NewsItemBean>) {
        this.mlist = data
        notifyDataSetChanged()
    }

    /**
     * Appends in place to the list last given by the constructor or setData; items keep their
     * order, and duplicates are kept.
     */
    fun addDatas(data: List<NewsItemBean>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    fun getData() = mlist

    /**
     * Inflated against parent without attaching so the row's layout params apply; RecyclerView
     * attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsVH {

        return NewsVH(
            LayoutInflater.from(mcontext).inflate(R.layout.item_news_without_card, parent, false),
            mlistener
        )
    }

    override fun onBindViewHolder(holder: NewsVH, position: Int) {
        holder.bind(mlist[position], position)
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist.size
}
