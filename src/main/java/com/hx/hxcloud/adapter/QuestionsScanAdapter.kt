/*
 * Lists questions for scanning, reusing the same item_questions row layout as the plain question
 * list but binding through QuestionsScanVH, so one layout can be filled differently.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.QuestionsScanVH
import com.hx.hxcloud.bean.QuestionBean

class QuestionsScanAdapter(private val mcontext: Context, private var mlist: List<QuestionBean>) : RecyclerView.Adapter<QuestionsScanVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsScanVH {
        // The parent is passed for layout params only; RecyclerView attaches the row, so
        // attachToRoot must stay false.
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_questions, parent, false)
        return QuestionsScanVH(view)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: QuestionsScanVH, position: Int) {
        // Each row gets only its bean, not its index or any listener.
        holder.bind(mlist[position])
    }
}
