/*
 * Binds a CloudClassBean into a course row and, while its free period lasts, runs a per-second
 * countdown in the start-time view. bind cancels any timer the shared timers map holds for that
 * view before starting a CourseCountdown under the same key, so through bind each view has at most
 * one running timer. The timer keeps the holder and writes to its current start-time view on each
 * tick and at finish.
 */
package app.viewholder

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean

/**
 * timers is owned by the caller and shared across holders; bind dereferences it with !!, so it
 * must be non-null before the first bind.
 */
class CloudClassViewHolder3(
    itemView: View,
    private val listener: ItemClickListener2<CloudClassBean>,
    private val timers: SparseArray<CountDownTimer>?
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: CloudClassBean, position: Int) {
        itemView.findViewById<TextView>(R.id.videoStatrTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.hx_course_gratis))
        // Both times use the same full pattern; gratisEndDate is a date-only string, reformatted
        // so the comparison below works on matching text.
        val nowTime = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss")
        val endTime = AppUtils.convertDateFormat(item.gratisEndDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")
        // Any countdown still running on this view belongs to the previously bound item.
        timers!!.get(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())?.cancel()
        // Cleared so a recycled view shows none of its last item's countdown when no new one
        // starts.
        itemView.findViewById<TextView>(R.id.videoStatrTime).text = ""
        // A countdown starts only when isTimeOrdered accepts now and the end time in that order;
        // otherwise the view stays empty.
        if (AppUtils.isTimeOrdered(nowTime, endTime, "yyyy-MM-dd HH:mm:ss")) {
            val endDateTime = AppUtils.parseTimeMillis(item.gratisEndDate, "yyyy-MM-dd")
            val nowDateTime = System.currentTimeMillis()
            // Remaining milliseconds until gratisEndDate parsed as a date; CountDownTimer ticks
            // once per 1000 ms until it reaches zero.
            val total = endDateTime - nowDateTime
            // The key is the view's hash, so timers are tracked per holder view, not per item. An
            // existing entry is cancelled above and replaced here.
            val key = itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode()
            // one running countdown per start-time view
            val timer = CourseCountdown(total,this).start()
            timers.put(key, timer)
        }
        // Falls back to the bundled placeholder when logoFile or its miniImageUrl is missing; a
        // present path is appended to ApiClient.apiUrl.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            val url = ApiClient.apiUrl + item.logoFile.miniImageUrl
            ImageLoader.loadRoundedUrl(itemView.context, url, itemView.findViewById(R.id.item_img), 10)
        } else {
            ImageLoader.loadRounded(itemView.context, R.mipmap.ic_live_list_img, itemView.findViewById(R.id.item_img), 10)
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
        if (TextUtils.isEmpty(item.doctorName)) {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info1).text = item.doctorName
        }

        if (TextUtils.isEmpty(item.levelName)) {
            itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info2).text = item.levelName
        }

        if (TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info3).text =
                String.format("%s", AppUtils.nonNullOrEmpty(item.unitsName))
        }
        itemView.findViewById<TextView>(R.id.videoReadTimes).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = item.summary
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
        val sbuy = AppUtils.nonEmptyOrZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = String.format("已有%s人报名", sbuy)
        // An empty price or the string "0" shows the free label; any other value is shown after a
        // yuan sign as given.
        if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }

    /**
     * Keeps the holder, not a view, so each tick writes to the holder's current start-time view;
     * bind's cancel stops an earlier timer from writing over a new item.
     */
    class CourseCountdown(millisInFuture: Long,private val holder: CloudClassViewHolder3) :
        CountDownTimer(millisInFuture, 1000) {

        override fun onFinish() {
            holder.itemView.findViewById<TextView>(R.id.videoStatrTime).text = "限时免费活动已结束"
        }

        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            // Above one day the text includes a day count: 90061 s gives day 1, remainder 3661 s,
            // hour 1, minute 1, second 1, shown as 1天01:01:01. Exactly 86400 s takes the other
            // branch and shows 24:00:00.
            if (seconds > 24 * 60 * 60) {
                val third = 24 * 60 * 60
                val day: Long = seconds / third.toLong()
                val hour: Long = (seconds % third.toLong()) / 3600
                val minute: Long = ((seconds % third.toLong()) % 3600) / 60
                val second: Long = ((seconds % third.toLong()) % 3600) % 60
                holder.itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                    java.lang.String.format("距限时免费结束仅剩:%d天%02d:%02d:%02d", day, hour, minute, second)
            } else {
                holder.itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                    java.lang.String.format(
                        "距限时免费结束仅剩:%02d:%02d:%02d",
                        seconds / 3600,
                        (seconds % 3600) / 60,
                        seconds % 60
                    )
            }
        }
    }
}
