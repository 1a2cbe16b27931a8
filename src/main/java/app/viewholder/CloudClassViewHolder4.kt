/*
 * Binds one list row for a course item: it loads the logo, fills the title, lecturer fields,
 * sign-up count and price, and may run a per-second countdown to the end of a free period.
 * Countdowns live in a SparseArray passed in from outside, keyed by the hash code of the row's
 * start-time TextView. Each bind first cancels and drops the timer left on that view before it may
 * start a new one, and the inner timer writes into that same TextView.
 */
package app.viewholder

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.util.ImageLoader
import app.net2.ApiClient

class CloudClassViewHolder4(
    itemView: View,
    private val listener: ItemClickListener2<CloudAndTeachClassBean>,
    private val countdownTimers: SparseArray<CountDownTimer>?
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CloudAndTeachClassBean, position: Int) {
        itemView.findViewById<TextView>(R.id.videoStatrTime).setTextColor(
            ContextCompat.getColor(itemView.context, R.color.theme_red)
        )
        // Cancelling before removing stops an old timer that would otherwise keep ticking and
        // overwrite this recycled view with the previous item's countdown.
        countdownTimers?.get(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())?.cancel()
        countdownTimers?.remove(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())
        itemView.findViewById<TextView>(R.id.videoStatrTime).text = ""

        val currentTime = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss")
        // The date-only end date is re-expressed in the same pattern as currentTime, so
        // AppUtils.isTimeOrdered compares both with one pattern; the countdown starts only when
        // that check passes.
        val convertedDate = AppUtils.convertDateFormat(item.gratisEndDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss")
        if (AppUtils.isTimeOrdered(currentTime, convertedDate, "yyyy-MM-dd HH:mm:ss")) {
            // Milliseconds from now to the instant parsed from gratisEndDate; this becomes the
            // countdown's total length.
            val timeDiff = AppUtils.parseTimeMillis(item.gratisEndDate, "yyyy-MM-dd") - System.currentTimeMillis()
            // One countdown per TextView, keyed by the view's hash code
            var countDownTimer = countdownTimers!![itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode()]
            // Any earlier timer for this view was cancelled and removed above, so a new countdown
            // starts for the item being bound. Timers are stored in the shared array.
            if (countDownTimer == null) {
                countDownTimer = FreeCountdownTimer(timeDiff).start()
                countdownTimers.put(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode(), countDownTimer)
            }
        }

        // The server path is appended to ApiClient.apiUrl; a null logo or an empty path falls back
        // to the bundled banner, with corner radius 10 in both cases.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else {
            ImageLoader.loadRounded(itemView.context, R.mipmap.banner, itemView.findViewById<ImageView>(R.id.item_img), 10)
        }

        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE

        // Each lecturer field is hidden when empty and shown otherwise; setting visibility on both
        // branches stops a reused row from keeping the last item's state.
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
            itemView.findViewById<TextView>(R.id.doc_info3).text = String.format("%s", AppUtils.nonNullOrEmpty(item.unitsName))
        }

        itemView.findViewById<TextView>(R.id.videoReadTimes).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = item.summary

        // INVISIBLE keeps the view's layout space, unlike GONE.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE

        val buyTimes = AppUtils.nonEmptyOrZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = String.format("已有%s人报名", buyTimes)

        // Only an empty price or the exact string "0" shows the free label; "0.00" does not equal
        // "0" and is shown as ¥0.00.
        if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }

        // The position captured here is the one passed to this bind call.
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }

    private inner class FreeCountdownTimer(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val seconds = millisUntilFinished / 1000
            // Above one day (86400 s), the text shows days plus HH:MM:SS: 90061 s is 1 day with
            // 3661 s left, giving 1天01:01:01. Exactly 86400 s takes the other branch.
            if (seconds > 24 * 60 * 60) {
                val days = seconds / (24 * 60 * 60)
                val hours = (seconds % (24 * 60 * 60)) / (60 * 60)
                val minutes = ((seconds % (24 * 60 * 60)) % (60 * 60)) / 60
                val formattedSeconds = ((seconds % (24 * 60 * 60)) % (60 * 60)) % 60
                itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                    String.format("距限时免费结束仅剩:%d天%02d:%02d:%02d", days, hours, minutes, formattedSeconds)
            } else {
                // Hours are not wrapped here, so 86400 s shows 24:00:00, and 3725 s gives
                // 01:02:05.
                val hours = seconds / (60 * 60)
                val minutes = (seconds / 60) % 60
                val formattedSeconds = seconds % 60
                itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                    String.format("距限时免费结束仅剩:%02d:%02d:%02d", hours, minutes, formattedSeconds)
            }
        }

        override fun onFinish() {
            // Replaces the countdown with the ended message; the entry stays in the array until
            // the next bind for this view removes it.
            itemView.findViewById<TextView>(R.id.videoStatrTime).text = "限时免费活动已结束"
        }
    }
}
