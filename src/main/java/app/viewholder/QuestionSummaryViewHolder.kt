/*
 * Shows one answered question. Its options go to a CustomQueAdapter on the inner list view, and
 * the title is followed by the letters of the chosen options, colored, inside parentheses.
 */
package app.viewholder

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.widget.CustomListView
import com.hx.hxcloud.adapter.CustomQueAdapter
import app.collections.ListUtils

class QuestionSummaryViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * Option i is labelled by entry i, so this list covers at most 26 options, and a 27th would
     * index past its end.
     */
    private val optionLabels: List<String> = ListUtils.toList(arrayOf("A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"))


    fun bind(item: QuestionBean) {
        val linQuestion =
            itemView.findViewById<CustomListView>(R.id.linQuestion)
        linQuestion.adapter = CustomQueAdapter(itemView.context, item.question.listQuestionItem, true)
        val sb = StringBuffer()
        for (i in 0 until item.question.listQuestionItem.size) {
            // An option counts as chosen when isMySelect is "1" or isSelect is true.
            if (item.question.listQuestionItem[i].isMySelect == "1" || item.question.listQuestionItem[i].isSelect) {
                sb.append(optionLabels[i]).append("、")
            }
        }
        // Drops the trailing separator, so options 0 and 2 build "A、C、", which is trimmed to
        // "A、C". With nothing chosen, the parentheses stay empty.
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        itemView.findViewById<TextView>(R.id.questionTitle)
            .apply {
                // The question text is placed into the HTML unescaped, so any markup it contains
                // is rendered as well.
                text = Html.fromHtml(
                    String.format(
                        "%s(<font color=#FF4081>%s</font>)",
                        item.question.questionText,
                        sb.toString()
                    )
                )
            }

    }
}
