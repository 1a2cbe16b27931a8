/*
 * Binds one numbered cell of a question picker. The cell shows its 1-based position, and the
 * question's isError flag picks the cell background and a wrong or right marker icon. Tapping the
 * cell passes the bound question and its position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.interf.OnItemClicks

class QuestionsSelectVH(itemView: View,val listener: OnItemClicks<QuestionBean>)
    : RecyclerView.ViewHolder(itemView) {

    fun bind(item: QuestionBean, position: Int) {

        itemView.findViewById<TextView>(R.id.item_content).text = (position + 1).toString()
        // "1" shows the error marker and "0" the right marker. Any other value, null included,
        // falls to the last branch and hides the marker.
        if (item.question.isError == "1") {
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_select_img).setImageResource(R.mipmap.error_f)
            itemView.findViewById<TextView>(R.id.item_content).background = ContextCompat.getDrawable(itemView.context,
                R.drawable.custom_cricle_bg9)
        } else if(item.question.isError == "0") {
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_select_img).setImageResource(R.mipmap.right_f)
            itemView.findViewById<TextView>(R.id.item_content).background = ContextCompat.getDrawable(itemView.context,
                R.drawable.custom_cricle_bg2)
        }  else {
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_content).background = ContextCompat.getDrawable(itemView.context,
                R.drawable.custom_cricle_bg1)
        }

        itemView.setOnClickListener{
            listener.invoke(item,position)
        }
    }
}
