/*
 * Binds one practice or exam history record: its name, question count, a result line and its
 * creation time split into date and time. The isExam flag is fixed when the holder is built and
 * switches the labels. A row tap passes the item and its position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil

class PractiseRecordListVH(itemView: View, val listener: OnItemClicks<PractiseRecordBean>, private val isExam: Int) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: PractiseRecordBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = if (!TextUtils.isEmpty(item.practiceName)) item.practiceName else ""
        // Any nonzero isExam means exam mode. There, a non-empty myScore is shown as a score and
        // the correct rate is the fallback; practice mode always shows the correct rate.
        if (isExam != 0) {//考试
            itemView.findViewById<TextView>(R.id.item_sub1).text = String.format("总共：%d题", item.questionCount)
            if (!TextUtils.isEmpty(item.myScore)) {
                itemView.findViewById<TextView>(R.id.item_sub2).text = String.format("成绩：" + item.myScore + "分")
            } else {
                itemView.findViewById<TextView>(R.id.item_sub2).text = String.format("正确率：%s", item.correctRate)
            }
        } else {//练习
            itemView.findViewById<TextView>(R.id.item_sub1).text = String.format("练习数：%d题", item.questionCount)
            itemView.findViewById<TextView>(R.id.item_sub2).text = String.format("正确率：%s", item.correctRate)
        }

        // createDate is read in the pattern yyyy-MM-dd HH:mm:ss, so the first field gets the date
        // part and the second gets hours and minutes.
        itemView.findViewById<TextView>(R.id.item_time1).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        itemView.findViewById<TextView>(R.id.item_time2).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "HH:mm")
        itemView.setOnClickListener { listener.invoke(item, position) }
    }
}
