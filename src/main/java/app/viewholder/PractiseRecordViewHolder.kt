/*
 * Shows one practice record row: its name, two summary lines whose wording depends on mode, and
 * the creation time split into a date and a clock time. A tap on the row goes to the listener's
 * onItemClick with the record and the position it was bound with.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseRecordBean
import app.listener.ItemClickListener2
import app.util.AppUtils

/**
 * mode is set when the holder is created. Zero selects the practice-count wording, and any other
 * value selects the total-and-score wording.
 */
class PractiseRecordViewHolder(itemView: View, private val listener: ItemClickListener2<PractiseRecordBean>,
                               private  var mode:Int
) : RecyclerView.ViewHolder(itemView) {
    fun bind(
        practiseRecordBean: PractiseRecordBean,
        position: Int
    ) {
        // An empty name clears the text a recycled view still holds.
        if (!TextUtils.isEmpty(practiseRecordBean.practiceName)) {
            itemView.findViewById<TextView>(R.id.item_name).text = practiseRecordBean.practiceName
        } else {
            itemView.findViewById<TextView>(R.id.item_name).text = ""
        }

        if (mode != 0) {
            itemView.findViewById<TextView>(R.id.item_sub1).text =
                String.format("总共：%d题", practiseRecordBean.questionCount)
            // In the non-zero mode a non-empty myScore is shown as a score. Without it the line
            // falls back to the correct rate, as in mode zero.
            if (!TextUtils.isEmpty(practiseRecordBean.myScore)) {
                itemView.findViewById<TextView>(R.id.item_sub2).text =
                    String.format("成绩：" + practiseRecordBean.myScore + "分")
            } else {
                itemView.findViewById<TextView>(R.id.item_sub2).text =
                    String.format("正确率：%s", practiseRecordBean.correctRate)
            }
        } else {
            itemView.findViewById<TextView>(R.id.item_sub1).text =
                String.format("练习数：%d题", practiseRecordBean.questionCount)
            itemView.findViewById<TextView>(R.id.item_sub2).text =
                String.format("正确率：%s", practiseRecordBean.correctRate)
        }

        // createDate is parsed with the full pattern twice, once keeping only the date and once
        // keeping hours and minutes. A time part of 13:45:07 therefore appears as 13:45.
        itemView.findViewById<TextView>(R.id.item_time1).text =
            AppUtils.convertDateFormat(
                practiseRecordBean.createDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd"
            )
        itemView.findViewById<TextView>(R.id.item_time2).text =
            AppUtils.convertDateFormat(
                practiseRecordBean.createDate,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm"
            )
        // The listener is set again on each bind, so it reports the record and position from the
        // latest bind.
        itemView.setOnClickListener { v: View? ->
            dispatchItemClick(
                this, practiseRecordBean, position, v
            )
        }
    }

    private fun dispatchItemClick(
        holder: PractiseRecordViewHolder,
        item: PractiseRecordBean,
        position: Int,
        view: View?
    ) {
        holder.listener.onItemClick(item, position)
    }
}
