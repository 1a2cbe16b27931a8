/*
 * Shows CommUnitsBean items in a RecyclerView with item_hobbys and HobbysVH, giving each holder
 * the OnItemClicks listener. Items are only ever replaced through setData, never appended, and
 * each inflated cell's size comes from the screen width rather than the parent's.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.HobbysVH
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil

class HobbysAdapter(
    mcontext: Context, mlist: List<CommUnitsBean>,
    mlistener: OnItemClicks<CommUnitsBean>
) :
    RecyclerView.Adapter<HobbysVH>() {


    private var mcontext: Context? = null;
    private var mlist: List<CommUnitsBean>
    private var mlistener: OnItemClicks<CommUnitsBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * Keeps the given list by reference and rebinds every cell.
     */
    fun setData(data: List<CommUnitsBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, not a copy.
     */
    fun getData(): List<CommUnitsBean> {
        return mlist;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HobbysVH {
        var view: View? = null
        // Integer division sets the side: a 1080-pixel-wide screen gives 270-pixel cells, and 1082
        // also gives 270 because the remainder is dropped.
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_hobbys, parent, false)
        // square cell, a quarter of the screen width
        view!!.layoutParams = ViewGroup.LayoutParams(
            CommonUtil.getSreenMetrics(mcontext!!).widthPixels / 4,
            CommonUtil.getSreenMetrics(mcontext!!).widthPixels / 4
        )
        // The new layout params replace the ones inflation took from the parent.
        return HobbysVH(view!!, mlistener!!)
    }

    override fun onBindViewHolder(holder: HobbysVH, position: Int) {
        holder.bind(mlist.get(position), position);
    }


    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist.size
    }

}
