/*
 * Shows questions in a RecyclerView, inflating one item_questions row per bean and leaving all
 * drawing of a row to QuestionsVH.bind.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.QuestionsVH
import com.hx.hxcloud.bean.QuestionBean

class QuestionsAdapter(private val mcontext: Context, private var mlist: List<QuestionBean>) : RecyclerView.Adapter<QuestionsVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsVH {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_questions, parent, false)
        return QuestionsVH(view)
    }

    override fun getItemCount(): Int {
        // There is no setter, so the count follows only the list given at construction.
        return mlist.size
    }

    override fun onBindViewHolder(holder: QuestionsVH, position: Int) {
        holder.bind(mlist[position])
    }
}
