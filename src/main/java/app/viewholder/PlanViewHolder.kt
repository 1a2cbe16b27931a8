/*
 * Binds one day of a study plan as a date heading above a nested list of plan items. The heading
 * is built from item.data as a yyyy-MM-dd string: it shows 今天 when data equals today's date, and
 * the weekday is appended after it. Each nested item is drawn by PlanStudyItemAdapter, whose three
 * select callbacks map to onChildClick codes 1, 2 and 3. A tap on the row itself goes to
 * onGroupClick with the day and its position. The listener is nullable, and when it is null every
 * click is dropped.
 */
package app.viewholder

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.adapter.PlanStudyItemAdapter
import com.hx.hxcloud.interf.OnItemClicks1
import app.listener.PlanItemListener
import app.util.AppUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.widget.CustomListView

/**
 * 计划
 *
 */
class PlanViewHolder(
        private var context: Context,
        itemView: View,
        val listener: PlanItemListener<StudyBean<PlanItemBean>, PlanItemBean>?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: StudyBean<PlanItemBean>, position: Int) {
        // The size and colour are set again on every bind, so a recycled view always shows the
        // same heading style.
        itemView.findViewById<TextView>(R.id.item_list_title2).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        itemView.findViewById<TextView>(R.id.item_list_title2).setTextColor(ContextCompat.getColor(context, R.color.colors333))
        if (!TextUtils.isEmpty(item.data)) {
            val date = StringBuilder()
            // This is an exact string match against today's date formatted as yyyy-MM-dd, so data
            // in any other format never shows 今天.
            if (TextUtils.equals(AppUtils.formatNow("yyyy-MM-dd"), item.data)) {
                date.append("今天")
            } else {
                val conYear = AppUtils.convertDateFormat(item.data, "yyyy-MM-dd", "yyyy")
                if (TextUtils.equals(conYear, AppUtils.formatNow("yyyy"))) {
                    date.append(item.data)
                } else {
                    date.append(item.data)
                }
            }
            // The weekday is appended in every non-empty case, so the heading reads as the date or
            // 今天, then a space, then the weekday.
            date.append(" ").append(AppUtils.getWeekday(item.data, "yyyy-MM-dd"))
            itemView.findViewById<TextView>(R.id.item_list_title2).text = date.toString()
        } else {
            itemView.findViewById<TextView>(R.id.item_list_title2).text = item.data
        }
        itemView.findViewById<TextView>(R.id.item_list_more2).visibility = View.GONE

        itemView.findViewById<CustomListView>(R.id.item_list_lv2).dividerHeight = 0
        // A new adapter is built on each bind, so the nested list always shows the item.list of
        // the day currently bound.
        itemView.findViewById<CustomListView>(R.id.item_list_lv2).adapter =
                PlanStudyItemAdapter(context, item.list, object : OnItemClicks1<PlanItemBean> {
                    override fun select1(forecast: PlanItemBean, position: Int) {
                        // Codes 1 to 3 tell the listener which of the adapter's three select
                        // callbacks fired. The child's position within the day is not passed on.
                        listener?.onChildClick(forecast, 1)
                    }

                    override fun select2(forecast: PlanItemBean, position: Int) {
                        listener?.onChildClick(forecast, 2)
                    }

                    override fun select3(forecast: PlanItemBean, position: Int) {
                        listener?.onChildClick(forecast, 3)
                    }
                })

        itemView.setOnClickListener {
            dispatchClick(this, item, position, it)
        }
    }

    private fun dispatchClick(holder: PlanViewHolder, item: StudyBean<PlanItemBean>, position: Int, it: View?) {
        listener?.onGroupClick(item, position)
    }
}
