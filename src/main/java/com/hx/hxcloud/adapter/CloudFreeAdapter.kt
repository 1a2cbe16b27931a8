/*
 * Shows CloudClassBean items in a RecyclerView through item_free_layout and CloudFreeVH, sizing
 * each inflated row to half the RecyclerView's width. Its list field is nullable: addData adopts
 * the passed list when none is held, getData hands back an empty list in that case, and
 * getItemCount reports zero.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.CloudFreeVH
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.interf.OnItemClicks

class CloudFreeAdapter(
    mcontext: Context,
    mlist: MutableList<CloudClassBean>,
    mlistener: OnItemClicks<CloudClassBean>
) :
    RecyclerView.Adapter<CloudFreeVH>() {


    private var mcontext: Context? = null;
    private var mlist: MutableList<CloudClassBean>? = null;
    private var mlistener: OnItemClicks<CloudClassBean>? = null;

    init {
        this.mcontext = mcontext
        this.mlist = mlist
        this.mlistener = mlistener
    }

    /**
     * With a list held, the items are appended into it; otherwise data itself becomes the held
     * list, shared with the caller.
     */
    fun addData(data: MutableList<CloudClassBean>) {
        if (mlist != null) {
            mlist!!.addAll(data)
        } else {
            this.mlist = data
        }
        notifyDataSetChanged()
    }

    /**
     * The empty list returned when mlist is null is new and not stored, so items added to it never
     * reach the adapter.
     */
    fun getData(): MutableList<CloudClassBean> {
        return if (mlist!=null) mlist!! else mutableListOf<CloudClassBean>();
    }

    fun setData(data: MutableList<CloudClassBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudFreeVH {
        var view: View? = null
        view = LayoutInflater.from(mcontext).inflate(R.layout.item_free_layout, parent, false)
        val lp: ViewGroup.LayoutParams = view.getLayoutParams()
        // Half the parent's current width in pixels: 1080 gives 540.0f and then 540, while 1081
        // gives 540.5f, truncated to 540.
        val halfWidth = parent.width / 2.0f
        // The params object is changed in place, so the new width applies once the row is
        // attached.
        lp.width = halfWidth.toInt();
        return CloudFreeVH(view!!, mlistener!!)
    }

    override fun getItemCount(): Int {
        if (mlist == null) {
            return 0;
        }
        return mlist!!.size
    }

    override fun onBindViewHolder(holder: CloudFreeVH, position: Int) {
        holder.bind(mlist!!.get(position), position)
    }

}
