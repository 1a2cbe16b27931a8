/*
 * Shows notice items with a layout chosen by the type given at construction. Types 1 and 3 use the
 * plain home notice layout, and any other value uses the home notice card layout. Each
 * NoticeListVH receives that type along with the click listener. The data setter and addData both
 * finish with a full notifyDataSetChanged.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.NoticeListVH
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.interf.OnItemClicks

class NoticeAdapter : RecyclerView.Adapter<NoticeListVH>  {

    private var mcontext :Context
    private var mlist  : MutableList<NoticeListBean>

    private var type : Int = 0

    private var mlistener : OnItemClicks<NoticeListBean>

    var data : MutableList<NoticeListBean>
    get() = mlist
    set (value) {
        mlist = value
        notifyDataSetChanged()
    }


    constructor(context: Context, list : MutableList<NoticeListBean> , type:Int, listener:OnItemClicks<NoticeListBean>){
        mcontext = context
        mlist = list
        this.type = type
        mlistener = listener
    }

    /**
     * When the current list is empty, the passed list object is adopted as the backing list rather
     * than copied. Otherwise its items are appended. In both cases all rows are redrawn
     * afterwards.
     */
    fun addData(data: MutableList<NoticeListBean>) {
        if (mlist.isEmpty()){
            mlist = data
        } else {
            mlist.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * For example, type 3 gives the plain layout and type 4 gives the card layout here, while in
     * Notice2Adapter type 4 selects the card-less layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeListVH {
        var view : View
        var layout_id = R.layout.item_home_notice_card
        if (type == 1 || type == 3) {
            layout_id = R.layout.item_home_notice
        }
        view = LayoutInflater.from(mcontext).inflate(layout_id,parent,false)
        return NoticeListVH(view,mlistener,type)
    }

    override fun getItemCount(): Int {
        if (mlist == null){
            return 0
        }
        return mlist.size
    }

    override fun onBindViewHolder(holder: NoticeListVH, position: Int) {
        holder.bind(mlist[position],position)
    }
}
