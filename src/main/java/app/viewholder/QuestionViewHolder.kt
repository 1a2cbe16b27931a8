/*
 * Renders a question with its options and the letters of the options marked as selected. The
 * options list gets a new CustomQueAdapter on each bind. The title shows the question text
 * followed by the selected letters in colored HTML.
 */
package app.viewholder

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.adapter.CustomQueAdapter
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.widget.CustomListView

class QuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val letters = listOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    fun bind(questionBean: QuestionBean) {
        itemView.findViewById<CustomListView>(R.id.linQuestion).apply {
            adapter = CustomQueAdapter(
                itemView.context,
                questionBean.question.listQuestionItem,
                true
            )
        }

        // Letters of the selected options, joined by "、"
        val answer = StringBuffer()
        // Option index takes the label letters[index]. A question with more than 26 options would
        // throw on letters.get.
        for (index in 0 until questionBean.question.listQuestionItem.size) {
            if (questionBean.question.listQuestionItem.get(index).isSelect) {
                answer.append(letters.get(index) + "、")
            }
        }

        // Removes the trailing separator: selecting options 0 and 2 builds "A、C、" and leaves
        // "A、C". With none selected the parentheses stay empty.
        if (answer.length > 0) {
            answer.setLength(answer.length - 1)
        }

        itemView.findViewById<TextView>(R.id.questionTitle).apply {
            // The question text is placed inside the HTML string, so any markup it contains is
            // rendered too.
            text = Html.fromHtml(
                String.format(
                    "%s(<font color=#FF4081>%s</font>)",
                    questionBean.question.questionText, answer.toString()
                )
            )
        }
    }
}
