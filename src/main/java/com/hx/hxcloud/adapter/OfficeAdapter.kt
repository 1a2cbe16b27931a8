/*
 * Shows a fixed list of office entries using the search item layout, and each row is bound by an
 * OfficeVH with the adapter's listener. The list is set only in the constructor and may be null.
 * In that case the adapter reports zero rows and no binding happens.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.OfficeVH
import com.hx.hxcloud.bean.OfficeListBean
import com.hx.hxcloud.interf.OnItemClicks

class OfficeAdapter : RecyclerView.Adapter<OfficeVH> {

    private var mcontext: Context
    private var mlist: List<OfficeListBean>?
    private var mlistener : OnItemClicks<OfficeListBean>
    /**
     * Returns the constructor's list as it is, including null.
     */
    val data:List<OfficeListBean>?
        get() = mlist

    constructor(context: Context, list: List<OfficeListBean>?, listener: OnItemClicks<OfficeListBean>) {
        mcontext = context
        mlist = list
        mlistener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfficeVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_search, parent, false)
        return OfficeVH(view,mlistener)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: OfficeVH, position: Int) {
        holder.bind(mlist!![position], position)

    }
}
