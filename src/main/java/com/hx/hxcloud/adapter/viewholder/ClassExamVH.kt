/*
 * Binds one credit-hour row of a RecyclerView from a CreditHourBean. The row shows the title, an
 * info line built from manager, grade, credit and allowed exam count, a list of past exam records
 * inflated as child rows, a status label, and two exam buttons shown only for some statuses and
 * grades. Every bind resets or overwrites each view it touches, because a holder is reused for
 * different items. Taps go to the OnItemClicks4 listener: record rows call selectChild with the
 * item and record, while the row and exam buttons call selectParent with the item and a code.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.utils.CommonUtil

/**
 * The listener lasts for the holder's whole life; bind re-sets every click listener, so each tap
 * reports the item most recently bound.
 */
class ClassExamVH(itemView: View, val listener: OnItemClicks4<CreditHourBean, CreditExamRecordBean>) :
    RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean) {
        // When the title is empty the text is cleared, so a reused holder shows no old title.
        if (!TextUtils.isEmpty(item.title)) {
            itemView.findViewById<TextView>(R.id.item_title).text = item.title
        } else {
            itemView.findViewById<TextView>(R.id.item_title).text = ""
        }
        // Assigning text first clears whatever the previous bind appended, and everything below
        // appends to it, so the steps run in the order the text reads. For grade "I类学分", credit
        // "5" and examTimes 3, the line reads doctorName, two spaces, CommonUtil.getIProType(),
        // ":5分", then the exam-count part.
        itemView.findViewById<TextView>(R.id.item_info).text = "负责人：${item.doctorName}"
        // The separator and trailing colon appear only when a grade is present. The two known
        // grade strings are replaced by CommonUtil texts; any other grade is shown as it is.
        if (!TextUtils.isEmpty(item.grade)) {
            itemView.findViewById<TextView>(R.id.item_info).append("  ")

            if (TextUtils.equals(item.grade,"I类学分")){
                itemView.findViewById<TextView>(R.id.item_info).append(CommonUtil.getIProType())
            }else if (TextUtils.equals(item.grade,"II类学分")){
                itemView.findViewById<TextView>(R.id.item_info).append(CommonUtil.getIIProType())
            }else{
                itemView.findViewById<TextView>(R.id.item_info).append(item.grade)
            }

            itemView.findViewById<TextView>(R.id.item_info).append(":")
        }
        // Credit and its unit are appended only when credit is non-empty, so with no grade and no
        // credit the exam count follows the manager name directly.
        if (!TextUtils.isEmpty(item.credit)) {
            itemView.findViewById<TextView>(R.id.item_info).append("${item.credit}")
            itemView.findViewById<TextView>(R.id.item_info).append("分")
        }
        itemView.findViewById<TextView>(R.id.item_info).append("  可考次数：${item.examTimes}次")

        // Reset to the plain heading so the no-records suffix appended below does not pile up
        // across binds.
        itemView.findViewById<TextView>(R.id.item_hisTest).text = itemView.context.resources.getString(R.string.past_records)
        if (item.examRecordList != null && item.examRecordList.size > 0) {
            // Clears child rows left by an earlier item before adding one row per record.
            itemView.findViewById<LinearLayout>(R.id.item_ContentView).removeAllViews()
            for (i in item.examRecordList.indices) {
                val bean : CreditExamRecordBean = item.examRecordList[i]
                // Inflated with no parent, so the LinearLayout gives it default layout params when
                // it is added below.
                val recordRow = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_class_exam_child, null, false)
                recordRow.findViewById<TextView>(R.id.item_child_name).let {
                    // Drops the seconds from the record timestamp; the score and its unit follow
                    // only when myScore is non-null.
                    it.text = CommonUtil.ExchangeTimeformat(bean.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    it.append("  ")
                    if (bean.myScore!=null){
                        it.append(bean.myScore)
                        it.append("分")
                    }
                }
                // Captures this item and this record, so a tap reports the exact record of that
                // row.
                recordRow.findViewById<TextView>(R.id.item_child_btn).setOnClickListener {
                    listener.selectChild(item, bean)
                }
                itemView.findViewById<LinearLayout>(R.id.item_ContentView).addView(recordRow)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ContentView).removeAllViews()
            itemView.findViewById<TextView>(R.id.item_hisTest).append(itemView.context.resources.getString(R.string.no_records))
        }
        // Shown again here because the else branch hides it; without this a reused holder could
        // keep it hidden.
        itemView.findViewById<TextView>(R.id.item_state).visibility = View.VISIBLE
        // Statuses "0" and "1" show the two buttons and their divider lines unless grade is
        // exactly "II类学分". Statuses "2" and "3" always hide them, and any other status also hides
        // the label.
        when(item.status){
            "0" -> {
                itemView.findViewById<TextView>(R.id.item_state).text = "可考试"
                if (!TextUtils.equals(item.grade,"II类学分")){
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
                }
            }
            "1" -> {
                itemView.findViewById<TextView>(R.id.item_state).text = "可申领"
                if (!TextUtils.equals(item.grade,"II类学分")){
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
                }
            }
            "2" -> {
                itemView.findViewById<TextView>(R.id.item_state).text = "可申领"
                itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
            }
            "3" -> {
                itemView.findViewById<TextView>(R.id.item_state).text = "未通过"
                itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
            }
            else->{
                itemView.findViewById<TextView>(R.id.item_state).visibility =View.GONE
                itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
            }
        }

        // Code -1 marks this button, -2 the other button, and 0 a tap on the row itself, so the
        // listener can tell the three apart.
        itemView.findViewById<TextView>(R.id.item_Test).setOnClickListener {//模拟考试
            listener.selectParent(item, -1)
        }
        itemView.findViewById<TextView>(R.id.item_Exam).setOnClickListener {//正式考试
            listener.selectParent(item, -2)
        }

        itemView.setOnClickListener {
            listener.selectParent(item, 0)
        }
    }


}
