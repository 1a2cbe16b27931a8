/*
 * Lists notice items in a RecyclerView and picks the row layout from the type fixed at
 * construction. Types 1, 3 and 4 use the card-less news layout, and any other value uses the news
 * card layout. The same type is also passed to each Notice2ListVH along with the click listener.
 * The data setter and addData both end with a full refresh.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.Notice2ListVH
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.interf.OnItemClicks

class Notice2Adapter : RecyclerView.Adapter<Notice2ListVH>  {

    private var mcontext :Context
    private var mlist  : MutableList<NoticeListBean>

    /**
     * Set only by the constructor and read when view holders are created, so every row of one
     * adapter uses the same layout.
     */
    private var type : Int = 0

    private var mlistener : OnItemClicks<NoticeListBean>

    var data : MutableList<NoticeListBean>
        get() = mlist
        set (value) {
            mlist = value
            notifyDataSetChanged()
        }


    constructor(context: Context, list : MutableList<NoticeListBean> ,type:Int,listener:OnItemClicks<NoticeListBean>){
        mcontext = context
        mlist = list
        this.type = type
        mlistener = listener
    }

    /**
     * When nothing is shown yet, the passed list object itself becomes the backing list, so later
     * edits to it by the caller show up here. Otherwise its items are appended after the existing
     * ones, for example 5 plus 3 gives 8.
     */
    fun addData(data: MutableList<NoticeListBean>) {
        if (mlist.isEmpty()){
            mlist = data
        } else {
            mlist.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Notice2ListVH {
        var view : View
        var layout_id = R.layout.item_news_layout
        if (type == 1 || type == 3 || type == 4){
            layout_id = R.layout.item_news_without_card
        }
        view = LayoutInflater.from(mcontext).inflate(layout_id,parent,false)
        return Notice2ListVH(view,mlistener,type)
    }

    override fun getItemCount(): Int {
        if (mlist == null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: Notice2ListVH, position: Int) {
        holder.bind(mlist[position],position)
    }
}
