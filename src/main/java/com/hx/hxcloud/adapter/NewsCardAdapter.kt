/*
 * Feeds a RecyclerView with news items. Each row is inflated from the news item layout and handed
 * to a NewsVH together with the one click listener the adapter holds. The data setter and addDatas
 * both change the single backing list and then end with a full notifyDataSetChanged refresh.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.NewsVH
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.interf.OnItemClicks

class NewsCardAdapter : RecyclerView.Adapter<NewsVH>  {

    private var mcontext :Context
    private var mlist  : MutableList<NewsItemBean>

    private var mlistener : OnItemClicks<NewsItemBean>

    /**
     * Reading returns the backing list object itself. Assigning swaps in the new list object and
     * redraws all rows.
     */
    var data : MutableList<NewsItemBean>
        get() = mlist
        set (value) {
            mlist = value
            notifyDataSetChanged()
        }

    constructor(context: Context, list : MutableList<NewsItemBean> , listener:OnItemClicks<NewsItemBean>){
        mcontext = context
        mlist = list
        mlistener = listener
    }

    /**
     * Appends to the end of the current list, so 10 shown rows plus 5 new ones gives 15. It then
     * refreshes every row, not only the added range.
     */
    fun addDatas(data: List<NewsItemBean>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsVH {
        var view : View = LayoutInflater.from(mcontext).inflate(R.layout.item_news_layout,parent,false)
        return NewsVH(view,mlistener)
    }

    override fun getItemCount(): Int {
        if (mlist == null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: NewsVH, position: Int) {
        holder.bind(mlist[position],position)
    }
}
