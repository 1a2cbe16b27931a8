/*
 * Presents PlanItemBean items as a looping RecyclerView of item_plans_liveing rows in
 * LiveingPlanVH holders. A non-empty list reports an item count of Int.MAX_VALUE, and each
 * position maps back onto the real list by remainder.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.LiveingPlanVH
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.interf.OnItemClicks

class LiveingPlanAdapter(context: Context, list: List<PlanItemBean>, listener: OnItemClicks<PlanItemBean>) :
    RecyclerView.Adapter<LiveingPlanVH>() {

    private var mcontext = context

    private var mlist: List<PlanItemBean> = list

    fun setData(data: List<PlanItemBean>) {
        mlist = data
        notifyDataSetChanged()
    }

    fun getData() = mlist

    private var mlistener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveingPlanVH {
        return LiveingPlanVH(
            mcontext, LayoutInflater.from(mcontext)
                .inflate(R.layout.item_plans_liveing, parent, false), mlistener
        )
    }

    override fun onBindViewHolder(holder: LiveingPlanVH, position: Int) {
        // The remainder picks the plan: with 3 items, position 7 binds mlist[1], while the raw
        // position is still passed to the holder. getItemCount returns 0 for an empty list, so the
        // modulus never divides by zero.
        holder.bind(mlist[position % mlist.size], position)
    }

    // Endless list: positions wrap around the plan items
    override fun getItemCount(): Int = if (mlist.isEmpty()) 0 else Int.MAX_VALUE
}
