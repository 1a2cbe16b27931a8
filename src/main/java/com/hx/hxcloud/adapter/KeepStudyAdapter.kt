/*
 * Shows StudyBean<TeachListBean> items as item_list2_home_layout rows in KeepStudyVH holders. Each
 * holder gets the context and a listener typed on both the item and its TeachListBean. setData
 * swaps the backing ArrayList and addData appends to it; both then call notifyDataSetChanged.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.KeepStudyVH
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.interf.OnItemClicks3

class KeepStudyAdapter(
    context: Context,
    list: ArrayList<StudyBean<TeachListBean>>,
    listener: OnItemClicks3<StudyBean<TeachListBean>, TeachListBean>
) : RecyclerView.Adapter<KeepStudyVH>() {

    private var mcontext = context

    private var mlist = list

    private var mlistener = listener

    fun setData(data: ArrayList<StudyBean<TeachListBean>>) {
        mlist = data
        notifyDataSetChanged()
    }

    /**
     * Appends to whichever list was last handed in, so the caller's list grows too.
     */
    fun addData(data: List<StudyBean<TeachListBean>>) {
        mlist.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing ArrayList itself; edits made through it need a notify call before they
     * show.
     */
    fun getData() = mlist

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeepStudyVH {
        return KeepStudyVH(
            mcontext, LayoutInflater.from(mcontext)
                .inflate(R.layout.item_list2_home_layout, parent, false), mlistener
        )
    }

    override fun getItemCount() = if (mlist == null) 0 else mlist.size

    override fun onBindViewHolder(holder: KeepStudyVH, position: Int) {
        holder.bind(mlist[position], position)
    }
}
