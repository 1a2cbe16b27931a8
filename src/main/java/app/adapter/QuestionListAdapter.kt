/*
 * Displays a fixed QuestionBean list with the item_summary_question layout, but binds it with
 * QuestionViewHolder. There is no click listener and no update method, so the content is fixed
 * when the adapter is built.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewholder.QuestionViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean

class QuestionListAdapter(private val context: Context,
                          private val list: List<QuestionBean>):
        RecyclerView.Adapter<QuestionViewHolder>(){


    override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
        // Only the bean is given to the holder, not its position.
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_summary_question, parent, false))
    }


    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
