/*
 * Draws one numbered cell of a question grid whose mark and background follow the question's
 * isError flag. Each branch sets both the mark's visibility and the cell background, so a recycled
 * cell never keeps the previous question's look. Taps send the question and its position to the
 * listener.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import app.listener.ItemClickListener2

class QuestionViewHolder2(
    itemView: View, private val listener: ItemClickListener2<QuestionBean>) : RecyclerView.ViewHolder(itemView){
    fun bind( item: QuestionBean, position: Int){

            // The cell shows a 1-based number, so position 0 reads "1".
            itemView.findViewById<TextView>(R.id.item_content).text = "${position + 1}"

            // An isError of "1" shows the wrong mark and the wrong-answer background, and "0"
            // shows the right mark and the answered background. Any other value, null included,
            // counts as unanswered.
            if (item.question.isError == "1") {
                //错题
                itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_select_img)
                    .setImageResource(R.drawable.ques_mark_wrong)
                itemView.findViewById<TextView>(R.id.item_content)
                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_select_wrong)
            } else if (item.question.isError == "0") {
                //正确题目
                itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_select_img)
                    .setImageResource(R.drawable.ques_mark_right)
                itemView.findViewById<TextView>(R.id.item_content)
                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_already_ans)
            } else {
                //未答题
                itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.GONE
                // Unanswered cells only hide the mark. Its old image stays set but unseen until a
                // later bind picks a new one.
                itemView.findViewById<TextView>(R.id.item_content)
                    .background = ContextCompat.getDrawable(itemView.context, R.drawable.shape_not_ans)
            }

            // The listener is replaced on each bind, so the position it reports is the one from
            // the latest bind.
            itemView.setOnClickListener {
                listener.onItemClick(item, position)
            }
        }
}
