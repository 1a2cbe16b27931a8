/*
 * Shows a fixed list of QuestionBean items in the item_summary_question layout through
 * QuestionSummaryViewHolder. The list is set only at construction, so new content needs a new
 * adapter.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewholder.QuestionSummaryViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean

class QuestionGridAdapter(private val context: Context,
                          private val list: List<QuestionBean>):
        RecyclerView.Adapter<QuestionSummaryViewHolder>(){


    override fun onBindViewHolder(holder: QuestionSummaryViewHolder, position: Int) {
        // bind receives only the bean; no position or listener is passed.
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionSummaryViewHolder {
        return QuestionSummaryViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_summary_question, parent, false))
    }


    override fun getItemCount(): Int {
        // The list has a non-null type, so this returns its size.
        return list?.size ?: 0
    }
}
