/*
 * Shows one live-session question: a masked author name, the time and the question text. When the
 * question is marked as replied and has answers, a list of answer rows is built inside a
 * LinearLayout. Answer rows are inflated afresh on every bind after the container is emptied, so a
 * recycled holder never shows another question's answers. Only the reply icon forwards taps,
 * passing the question and its bind-time position to the listener.
 */
package app.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LiveQuestionsAnswerBean
import com.hx.hxcloud.bean.LiveQuestionsBean
import app.listener.ItemClickListener2

class LiveQuestionViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<LiveQuestionsBean>
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Rebuilds the answer container from list, adding one inflated item_question_answer row per
     * answer in list order. Names whose doctorId is "admin" are shown in full, other names are
     * masked, and missing names get a fixed anonymous label.
     */
    private fun addAnswerViews(
        list: List<LiveQuestionsAnswerBean>, linearLayout: LinearLayout,
        context: Context
    ) {
        // The same container is reused across binds, so without this clear the answers would pile
        // up from earlier questions.
        linearLayout.removeAllViews()
        list.forEach {
            // Inflating with a null root drops the XML root's layout_ attributes, and addView then
            // applies the container's default layout params.
            val childView: View = LayoutInflater.from(context)
                .inflate(R.layout.item_question_answer, null, false)
            val anserTitle = childView.findViewById<TextView>(R.id.anserTitle)
            val anserContent = childView.findViewById<TextView>(R.id.anserContent)
            val anserTime = childView.findViewById<TextView>(R.id.anserTime)
            if (!TextUtils.isEmpty(it.doctorName)) {
                if (TextUtils.equals("admin", it.doctorId)) {
                    anserTitle?.text = it.doctorName
                } else {
                    // 只显示姓名的第一个和第四个字,其余用*代替
                    val sb = StringBuilder()
                    // Masking keeps index 0 and index 3 and turns every other character into *.
                    // "ABCDE" becomes "A**D*", "ABC" becomes "A**", and a single character stays
                    // as it is.
                    for (j in 0 until it.doctorName.length) {
                        if (j == 0) {
                            sb.append(it.doctorName.substring(0, 1))
                        } else if (j == 3) {
                            if (it.doctorName.length >= 4) {
                                sb.append(it.doctorName.substring(3, 4))
                            }
                        } else {
                            sb.append("*")
                        }
                    }
                    anserTitle?.text = sb.toString()
                }
            } else {
                anserTitle?.text = "匿名"
            }
            anserContent?.text = it.content
            // The time is set only when present. Each row is freshly inflated, so an absent date
            // leaves the layout's default text.
            if (!TextUtils.isEmpty(it.createDate)) {
                anserTime?.text = it.createDate
            }
            linearLayout.addView(childView)
        }
    }

    fun bind(item: LiveQuestionsBean, position: Int) {
        // 该问题的所有答疑
        val projectAnswerList = item.projectAnswerList


        // This is the same masking as the answer rows, without the admin exception, so "ABCD"
        // becomes "A**D".
        if (!TextUtils.isEmpty(item.doctorName)) {
            // 只显示姓名的第一个和第四个字,其余用*代替
            val sb = StringBuilder()
            for (j in 0 until item.doctorName.length) {
                if (j == 0) {
                    sb.append(item.doctorName.substring(0, 1))
                } else if (j == 3) {
                    if (item.doctorName.length >= 4) {
                        sb.append(item.doctorName.substring(3, 4))
                    }
                } else {
                    sb.append("*")
                }
            }
            itemView.findViewById<TextView>(R.id.que_author).text = sb.toString()
        } else {
            itemView.findViewById<TextView>(R.id.que_author).text = "匿名"
        }
        itemView.findViewById<TextView>(R.id.que_time).text = item.createDate
        if (!TextUtils.isEmpty(item.questionText)) {
            itemView.findViewById<TextView>(R.id.que_question).text = item.questionText
        } else {
            itemView.findViewById<TextView>(R.id.que_question).text = ""
        }
        // The answer list is shown only when reply equals 1 and the list is non-null and
        // non-empty. Every other case hides it with GONE.
        if (item.reply == 1) {
            if (projectAnswerList?.isNotEmpty() == true) {
                itemView.findViewById<LinearLayout>(R.id.anserLin).visibility = View.VISIBLE
                addAnswerViews(
                    projectAnswerList,
                    itemView.findViewById<LinearLayout>(R.id.anserLin),
                    itemView.context
                )
            } else {
                itemView. findViewById<LinearLayout>(R.id.anserLin).visibility = View.GONE

            }
        } else {
            itemView. findViewById<LinearLayout>(R.id.anserLin).visibility = View.GONE
        }


        // Only the reply icon gets a listener here, so taps on the rest of the row are not
        // reported through this holder.
        itemView.findViewById<ImageView>(R.id.itemReply).setOnClickListener {
            listener.onItemClick(item, position)

        }
    }

}
