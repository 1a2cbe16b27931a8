/*
 * Shows LiveQuestionsBean rows from layout_live_question_item through LiveQuestionViewHolder.
 * addItems appends and setData replaces. getItems returns the held list itself, so a caller that
 * edits it must also notify the adapter. A null list counts as zero rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LiveQuestionsBean
import app.listener.ItemClickListener2
import app.viewholder.LiveQuestionViewHolder

class LiveQuestionAdapter(
    private val context: Context,
    list: MutableList<LiveQuestionsBean>,
    private val listener: ItemClickListener2<LiveQuestionsBean>
) : RecyclerView.Adapter<LiveQuestionViewHolder>() {

    private var items: MutableList<LiveQuestionsBean>? = list

    fun addItems(addList : MutableList<LiveQuestionsBean>){
        if (items == null){
            // With no list yet, the passed list is adopted as it is. Later appends then change the
            // caller's addList too.
            items = addList
        }else{
            items!!.addAll(addList)
        }
        notifyDataSetChanged()
    }

    fun getItems():MutableList<LiveQuestionsBean>?{
        return items
    }

    override fun onBindViewHolder(holder: LiveQuestionViewHolder, position: Int) {
        holder.bind(items!![position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveQuestionViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_live_question_item, parent, false)
        return LiveQuestionViewHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        if (items == null){
            return 0
        }else{
            return items!!.size
        }
    }

    fun setData(data : MutableList<LiveQuestionsBean>){
        items = data;
        notifyDataSetChanged()
    }
}
