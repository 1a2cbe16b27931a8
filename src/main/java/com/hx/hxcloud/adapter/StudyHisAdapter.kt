/*
 * Shows study-history entries in item_list_history_study rows from a fixed list of StudyHisBean.
 * Every holder shares one OnItemClicks3 listener typed over both StudyHisBean and
 * StudyHisItemBean, and each entry is bound with its index.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.StudyHisVH
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import com.hx.hxcloud.interf.OnItemClicks3

class StudyHisAdapter(private val mcontext: Context, private var mlist: List<StudyHisBean>, private val mlistener: OnItemClicks3<StudyHisBean, StudyHisItemBean>) : RecyclerView.Adapter<StudyHisVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyHisVH {
        // Inflated without attaching; RecyclerView places the row in the parent itself.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_list_history_study, parent, false)
        return StudyHisVH(view, mlistener)
    }

    override fun getItemCount(): Int {
        // No setter exists, so the row count follows only the list given at construction.
        return mlist.size
    }

    override fun onBindViewHolder(holder: StudyHisVH, position: Int) {
        // The entry and its position go to the holder, which owns the listener.
        holder.bind(mlist[position], position)
    }
}
