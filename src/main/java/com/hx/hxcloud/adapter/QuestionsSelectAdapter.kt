/*
 * Shows questions as a grid of square selectable cells; every view holder shares the one
 * OnItemClicks listener, and each bind hands over the bean together with its position.
 */
package com.hx.hxcloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.QuestionsSelectVH
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil

class QuestionsSelectAdapter(private val mcontext: Context, private var mlist: List<QuestionBean>, private val mlistener: OnItemClicks<QuestionBean>) : RecyclerView.Adapter<QuestionsSelectVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionsSelectVH {
        val view = LayoutInflater.from(mcontext).inflate(R.layout.item_hobbys, parent, false)
        // Each cell is forced to one sixth of the screen width on both sides, e.g. a 1080 px wide
        // screen gives 180 by 180 px cells. Plain ViewGroup.LayoutParams carry no margins, so any
        // margins from the inflated layout are dropped.
        view.layoutParams = ViewGroup.LayoutParams(CommonUtil.getSreenMetrics(mcontext).widthPixels / 6, CommonUtil.getSreenMetrics(mcontext).widthPixels / 6)
        return QuestionsSelectVH(view, mlistener)
    }

    override fun getItemCount(): Int {
        return mlist.size
    }

    override fun onBindViewHolder(holder: QuestionsSelectVH, position: Int) {
        // The position goes along with the bean so the holder has the index as well as the
        // question.
        holder.bind(mlist[position], position)
    }
}
