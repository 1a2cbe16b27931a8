/*
 * Fills one credit-hour row from a CreditHourBean: a title, an info line built up by appends, a
 * list of exam-record rows inflated into item_ContentView, and a status label whose value decides
 * whether the test and exam buttons show. Every view is looked up and reset on each bind call,
 * because a recycled holder still carries the text, children and visibility of the item it showed
 * before. Clicks go back through the CreditHourCallback. Record rows call onChildClick with the
 * item and that record. The row and its two buttons call onParentClick with the item and a code of
 * 0, -1 or -2.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import listener.CreditHourCallback
import app.util.AppUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean

class CreditHourViewHolder4(
    itemView: View,
    private val listener: CreditHourCallback<CreditHourBean, CreditExamRecordBean>
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean) {
        // An empty title still writes "", so a recycled row does not keep the previous title.
        if (!TextUtils.isEmpty(item.title)) {
            itemView.findViewById<TextView>(R.id.item_title).text = item.title
        } else {
            itemView.findViewById<TextView>(R.id.item_title).text = ""
        }

        // The info line is reset here with text = and then grown with append, so this assignment
        // must come before the appends below. For a grade outside the two named ones, credit "5"
        // and examTimes 3, it reads "负责人：<doctorName>  <grade>:5分  可考次数：3次".
        itemView.findViewById<TextView>(R.id.item_info).text = "负责人：${item.doctorName}"
        if (!TextUtils.isEmpty(item.grade)) {
            itemView.findViewById<TextView>(R.id.item_info).append("  ")
            // The two known grade strings are replaced by whatever AppUtils returns for them, and
            // any other grade is shown as given. The colon follows in all three cases.
            if (TextUtils.equals(item.grade, "I类学分")) {
                itemView.findViewById<TextView>(R.id.item_info).append(AppUtils.getIProjectType())
            } else if (TextUtils.equals(item.grade, "II类学分")) {
                itemView.findViewById<TextView>(R.id.item_info).append(AppUtils.getIiProjectType())
            } else {
                itemView.findViewById<TextView>(R.id.item_info).append(item.grade)
            }
            itemView.findViewById<TextView>(R.id.item_info).append(":")
        }
        // With no grade, the credit comes straight after the name with no separator.
        if (!TextUtils.isEmpty(item.credit)) {
            itemView.findViewById<TextView>(R.id.item_info).append(item.credit)
            itemView.findViewById<TextView>(R.id.item_info).append("分")
        }
        // Grade "II类学分" always shows the fixed unlimited-attempts text and ignores examTimes;
        // every other grade, empty included, shows examTimes.
        if (TextUtils.equals(item.grade, "II类学分")) {
            itemView.findViewById<TextView>(R.id.item_info).append("  可考次数：不限次数")
        } else {
            itemView.findViewById<TextView>(R.id.item_info).append("  可考次数：${item.examTimes}次")
        }

        // This is reset to the base string first because the empty-list branch appends to it, and
        // repeated binds would otherwise stack the suffix.
        itemView.findViewById<TextView>(R.id.item_hisTest).text =
            itemView.context.resources.getString(R.string.item_hisTest)

        if (item.examRecordList != null && item.examRecordList.size > 0) {
            // Old record rows are removed before new ones are added, so the list holds only this
            // item's records.
            itemView.findViewById<LinearLayout>(R.id.item_ContentView).removeAllViews()
            for (bean in item.examRecordList) {

                // The row is inflated with no parent, so the LinearLayout gives it default layout
                // params when it is added.
                @SuppressLint("InflateParams") val child =
                    LayoutInflater.from(itemView.context).inflate(R.layout.item_test_record, null, false)
                val tvItemContentKey: TextView = child.findViewById(R.id.tv_item_content_key)
                val tv_item_content_value: TextView = child.findViewById(R.id.tv_item_content_value)
                // The date and time are kept down to the minute and the seconds are dropped. Two
                // spaces and the score follow only when myScore is non-null.
                tvItemContentKey.text =
                    AppUtils.convertDateFormat(bean.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")

                tvItemContentKey.append("  ")
                if (bean.myScore != null) {
                    tvItemContentKey.append(bean.myScore)
                    tvItemContentKey.append("分")
                }

                // Only the value view of a record row is clickable, and it passes both the parent
                // item and this record.
                tv_item_content_value.setOnClickListener {
                    listener.onChildClick(item, bean)
                }

                itemView.findViewById<LinearLayout>(R.id.item_ContentView).addView(child)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_ContentView).removeAllViews()
            itemView.findViewById<TextView>(R.id.item_hisTest)
                .append(itemView.context.resources.getString(R.string.item_noTest))
        }

        // The label is made visible first because the else branch below hides it, and a recycled
        // row would otherwise stay hidden.
        itemView.findViewById<TextView>(R.id.item_state).visibility = View.VISIBLE
        // Statuses "0" and "1" share the same button rule: the test and exam buttons and their
        // lines show unless the grade is "II类学分". Status "2" shows the same label as "1" but
        // always hides the buttons. Status "3" also hides them, and unknown values hide the
        // buttons and the label.
        when (item.status) {
            "0" -> {
                itemView.findViewById<TextView>(R.id.item_state).text = "可考试"
                if (!TextUtils.equals(item.grade, "II类学分")) {
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
                }
            }

            "1" -> {//可领取
                itemView.findViewById<TextView>(R.id.item_state).text = "可申领"
                if (!TextUtils.equals(item.grade, "II类学分")) {
                    itemView.findViewById<View>(R.id.testLine1).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.testLine2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Test).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.VISIBLE
                } else {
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

            "3" -> {//未通过
                itemView.findViewById<TextView>(R.id.item_state).text = "未通过"
                itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
            }

            else -> {//默认情况
                itemView.findViewById<TextView>(R.id.item_state).visibility = View.GONE

                itemView.findViewById<View>(R.id.testLine1).visibility = View.GONE
                itemView.findViewById<View>(R.id.testLine2).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Test).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_Exam).visibility = View.GONE
            }
        }

        // Listeners are set on every bind so a recycled row reports its current item. -1 marks the
        // test button, -2 the exam button and 0 the row itself. The buttons keep their listeners
        // even while hidden.
        itemView.findViewById<TextView>(R.id.item_Test).setOnClickListener {
            listener.onParentClick(item, -1)
        }

        itemView.findViewById<TextView>(R.id.item_Exam).setOnClickListener {
            listener.onParentClick(item, -2)
        }

        itemView.setOnClickListener {
            listener.onParentClick(item, 0)
        }
    }
}
