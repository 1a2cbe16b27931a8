/*
 * Shows CloudClassBean items in a RecyclerView using the item_cloud_layout_card2 layout, with
 * CloudCardVH doing the binding and the OnItemClicks2 listener handed to each holder. The list is
 * kept by reference: addDatas appends to it, setData replaces it, and each then refreshes the
 * whole list.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudCardVH
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.interf.OnItemClicks2

class CloudCardAdapter(
    mcontext: Context, mlist: MutableList<CloudClassBean>,
    mlistener: OnItemClicks2<CloudClassBean>
) :
    RecyclerView.Adapter<CloudCardVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CloudClassBean>
    private var mlistener: OnItemClicks2<CloudClassBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * Grows the same list object the caller supplied, so the caller sees the new items as well.
     */
    fun addDatas(data: List<CloudClassBean>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the held list itself, so changes through it need a notify call to show.
     */
    fun getData(): List<CloudClassBean> {
        return mlist;
    }

    fun setData(data: MutableList<CloudClassBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * mlistener comes from a non-null constructor argument and is never cleared, so the !! holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudCardVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_cloud_layout_card2, parent, false)
        return CloudCardVH(view!!, mlistener!!)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist.size
    }

    /**
     * The holder receives the row index along with the item.
     */
    override fun onBindViewHolder(holder: CloudCardVH, position: Int) {
        holder.bind(mlist.get(position),position)
    }

}
