/*
 * Renders one question in a list row like QuestionsScanVH, except that an option counts as chosen
 * when its isMySelect string is "1" or its isSelect flag is set. The options go to a
 * CustomQueAdapter on linQuestion, and the title gets the chosen options' letters in a pink HTML
 * font. The private addView builds a TextView per option, iconed by the two drawable helpers, and
 * appends it to linQuestion. CHAR maps option index to letter.
 */
package com.hx.hxcloud.adapter.viewholder

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.CustomQueAdapter
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.widget.CustomListView

class QuestionsVH(itemView: View) : RecyclerView.ViewHolder(itemView){

    /**
     * Letter for each option index, from "A" for 0 up to "Z" for 25. An option at index 26 or
     * later has no letter here.
     */
    val CHAR = listOf("A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q"
        ,"R","S","T","U","V","W","X","Y","Z")

    fun bind(item:QuestionBean) {
        val linQuestion = itemView.findViewById<CustomListView>(R.id.linQuestion)

        val customQueAdapter =
            CustomQueAdapter(
                itemView.context,
                item.question.listQuestionItem,
                true
            )
        linQuestion.adapter = customQueAdapter


        // With isMySelect "1" on option 1 and isSelect on option 3, the buffer holds "B、D、" before
        // the trailing separator is cut, so the title ends in "(B、D)".
        val stringBuffer = StringBuffer()
        for (i in 0 until item.question.listQuestionItem.size) {

            if (item.question.listQuestionItem[i].isMySelect == "1"||item.question.listQuestionItem[i].isSelect) {
                stringBuffer.append(CHAR[i])
                stringBuffer.append("、")
            }
        }
        // Removes the last "、". If nothing was chosen, an empty "()" follows the question text.
        if (stringBuffer.length > 0) {
            stringBuffer.setLength(stringBuffer.length - 1)
        }

        val textView = itemView.findViewById<TextView>(R.id.questionTitle)
        val htmls = String.format(
            "%s(<font color=#FF4081>%s</font>)",  item.question.questionText,stringBuffer.toString())
        textView.text= Html.fromHtml(htmls)
    }

    private fun addView(context: Context, optionIndex: Int, item: QuestionBean) {

        val textView = TextView(context)
        textView.setTextColor(ContextCompat.getColor(context,R.color.tc_title))
        // The checks run in order. The correct answer (isResult "1") keeps the title colour with
        // the correct icon even if it was chosen. A chosen option that is not the answer, whether
        // by isMySelect "1" or by isSelect, turns red with the error icon. All other options stay
        // plain.
        if (item.question.listQuestionItem[optionIndex].isResult == "1") {
            textView.setTextColor(ContextCompat.getColor(context,R.color.tc_title))
            textView.text = String.format("%s 、 %s",CHAR[optionIndex], item.question.listQuestionItem[optionIndex].itemText)
            setRightDrable(textView)
        } else if (item.question.listQuestionItem[optionIndex].isMySelect == "1") {
            textView.setTextColor(ContextCompat.getColor(context,R.color.theme_red))
            textView.text = String.format("%s 、 %s",CHAR[optionIndex], item.question.listQuestionItem[optionIndex].itemText)
            setErrorDrable(textView)
        } else if (item.question.listQuestionItem[optionIndex].isSelect) {
            textView.setTextColor(ContextCompat.getColor(context,R.color.theme_red))
            textView.text = String.format("%s 、 %s",CHAR[optionIndex], item.question.listQuestionItem[optionIndex].itemText)
            setErrorDrable(textView)
        } else {
            textView.setTextColor(ContextCompat.getColor(context,R.color.tc_title))
            textView.text = String.format("%s 、 %s",CHAR[optionIndex], item.question.listQuestionItem[optionIndex].itemText)
        }
        // The size of 14 is in sp, while the padding and margins of 10 are raw pixels, so the
        // spacing around the text changes with screen density.
        textView.textSize = 14f
        textView.setPadding(10, 10, 10, 10)
        var layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(10, 10, 10, 10)
        textView.layoutParams = layoutParams
        itemView.findViewById<CustomListView>(R.id.linQuestion).addView(textView)
    }

    private fun setErrorDrable(textView: TextView) {
        val drawable = itemView.context.let { ContextCompat.getDrawable(it, R.mipmap.icon_error) } as BitmapDrawable
        // Bounds are set before setCompoundDrawablesRelative, which uses them as given. The icon
        // goes in the end slot, right of the text in left-to-right layouts.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    private fun setRightDrable(textView: TextView) {
        val drawable = itemView.context.let { ContextCompat.getDrawable(it, R.mipmap.icon_correct) } as BitmapDrawable
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        textView.setCompoundDrawablesRelative(null, null, drawable, null)
    }
}
