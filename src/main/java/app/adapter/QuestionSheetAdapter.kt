/*
 * Lays out a sheet of QuestionBean cells using item_question_sheet and QuestionViewHolder2, which
 * reports clicks through ItemClickListener2. Each cell is forced into a square sized from the
 * screen width, so six cells fill one row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.viewholder.QuestionViewHolder2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean

class QuestionSheetAdapter(private val context: Context,
                           private val list: List<QuestionBean>,
                           private val listener: ItemClickListener2<QuestionBean>):
        RecyclerView.Adapter<QuestionViewHolder2>(){

    override fun onBindViewHolder(holder: QuestionViewHolder2, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder2 {
        val view = LayoutInflater.from(context).inflate(R.layout.item_question_sheet, parent, false)

        //每个条目为边长是屏幕宽度六分之一的正方形
        val itemWidth = AppUtils.getDisplayMetrics(context).widthPixels / 6
        // Integer division drops the remainder. On a 1080 px wide screen each cell is 180 by 180;
        // on 1000 px it is 166 by 166, leaving 4 px unused.
        val itemHeight = AppUtils.getDisplayMetrics(context).widthPixels / 6


        // Replaces the inflated layout params, so width and height from the layout XML are
        // overridden by the computed square.
        view.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeight)

        return QuestionViewHolder2(view, listener)
    }



    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
