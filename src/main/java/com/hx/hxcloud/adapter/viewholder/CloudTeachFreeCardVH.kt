/*
 * Fills a recycled list card with one course's data and runs a free-period countdown on its time
 * label. bind resets the label, cancels and removes any timer stored in countDownMap under that
 * label's hashCode, then starts a new CountDownTimer if the free end date is still ahead. Because
 * the map is passed in rather than created here, its timers outlive a single bind and can be
 * cancelled by whoever holds it. The rest of bind sets the image, title, optional doctor fields,
 * sign-up count and price, then attaches a click that reports the item and position.
 */
package com.hx.hxcloud.adapter.viewholder

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * countDownMap may be null, but the countdown branch dereferences it with !!, so a holder built
 * with null throws once any item's free period is still running.
 */
class CloudTeachFreeCardVH(itemView: View, val listener: OnItemClicks<CloudAndTeachClassBean>, val countDownMap: SparseArray<CountDownTimer>?) : RecyclerView.ViewHolder(itemView)  {

    fun bind(item: CloudAndTeachClassBean, position: Int) {


        // Views are recycled, so the colour is set again on every bind rather than once.
        itemView.findViewById<TextView>(R.id.videoStatrTime).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_red))

        // Any countdown still running on this view belongs to the previously bound item.
        countDownMap?.get(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())?.cancel()
        countDownMap?.remove(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())
        // Cleared so a recycled card never shows the previous item's countdown text when no new
        // timer starts.
        itemView.findViewById<TextView>(R.id.videoStatrTime).text = ""
        // The countdown starts only while the current time is still before gratisEndDate. Once
        // that has passed, the text view stays empty.
        if (CommonUtil.isTime1BeforeTime2(CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"),  CommonUtil.ExchangeTimeformat(item.gratisEndDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")) {
            // The end date is parsed at day precision, so the timer length is that day's start in
            // milliseconds minus the current time.
            var millionWeek = CommonUtil.getTimeFormat(item.gratisEndDate, "yyyy-MM-dd")
            millionWeek -= System.currentTimeMillis()
            //设置限时免费时间
            if (countDownMap!![itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode()] == null) {
                // Timers are keyed by the TextView's hashCode, so each view gets at most one
                // timer. An earlier one was cancelled and removed above. countDownMap must be
                // non-null here.
                countDownMap[itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode()] = object : CountDownTimer(millionWeek, 1000) {
                    // Ticks arrive about once per second and the text is rebuilt from the
                    // remaining whole seconds.
                    override fun onTick(millisUntilFinished: Long) {
                        val temp = millisUntilFinished / 1000
                        // A strict comparison, so exactly 86400 s takes the else branch and shows
                        // 24:00:00 with no day count.
                        if (temp > 60 * 60 * 24) {
                            // Example: temp = 90061 gives day 1, hours 3661 / 3600 = 1, minute
                            // 3661 % 3600 / 60 = 1, second 1, so 1 day 01:01:01.
                            val day = temp / (60 * 60 * 24)
                            var hours = temp % (60 * 60 * 24)
                            hours /= 60 * 60
                            var minute = temp % (60 * 60 * 24) % (60 * 60) / 60
                            val second = temp % (60 * 60 * 24) % 60
                            itemView.findViewById<TextView>(R.id.videoStatrTime).text = String.format("距限时免费结束仅剩:%d天%02d:%02d:%02d", day, hours, minute, second)
                        } else {
                            // Example: temp = 3725 gives minute 62, shown as 01:02:05; hours are
                            // taken as minute / 60.
                            var minute = temp / 60
                            itemView.findViewById<TextView>(R.id.videoStatrTime).text = String.format("距限时免费结束仅剩:%02d:%02d:%02d", minute / 60, minute % 60, temp % 60)
                        }
                    }

                    // Runs when the timer reaches zero while the holder is still bound; cancelling
                    // it on rebind stops this text from reaching a different item.
                    override fun onFinish() {
                        itemView.findViewById<TextView>(R.id.videoStatrTime).text = "限时免费活动已结束"
                    }
                }.start()
            }

        }


        //item图片
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile?.miniImageUrl)) {
            // The server-relative mini image URL is appended to PRO_HOST; without it a bundled
            // banner is shown, both with radius 10.
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST + item.logoFile?.miniImageUrl, itemView.findViewById(R.id.item_img), 10)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById(R.id.item_img), 10)
        }
        //item标题
        itemView.findViewById<TextView>(R.id.item_title).text = item.title

        //写入item数据
        itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE


        // Each doctor field is hidden when empty and shown again otherwise, because a recycled
        // card may keep the visibility set for an earlier item.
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
            itemView.findViewById<TextView>(R.id.doc_info3).text = String.format("%s", CommonUtil.nullToEmpty(item.unitsName))
        }
        itemView.findViewById<TextView>(R.id.videoReadTimes).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = item.summary
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
        // A missing buyTimes goes through nullToZero before it is formatted into the sign-up
        // count.
        val count = CommonUtil.nullToZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = String.format("已有%s人报名", count)

        // Only an empty price or the exact string "0" shows the free label; any other text, such
        // as "0.00", is shown after a ¥ sign.
        if (TextUtils.isEmpty(item.androidPrice) || TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
        }
        // The position is captured when bind runs, so the listener gets that value even if the
        // item moves later without a rebind.
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
