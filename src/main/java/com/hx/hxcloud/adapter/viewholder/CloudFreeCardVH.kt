/*
 * Binds a limited-free class card into a RecyclerView row: a live countdown to the item's
 * free-period end date, plus the logo, title, doctor details, sign-up count, price and a click
 * callback. Countdown timers are kept in the supplied countDownMap, keyed by the countdown label's
 * hash code. Each bind first cancels and removes the timer left by the row's previous item, then
 * may start a new one. That timer writes into the label once a second until it finishes. Optional
 * fields set their visibility in both branches because the same row view is reused for different
 * items.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * Timers are stored in the countDownMap passed in by the creator rather than in this holder, so
 * whoever holds the map can also reach them.
 */
class CloudFreeCardVH(
    itemView: View,
    val listener: OnItemClicks<CloudClassBean>,
    val countDownMap: SparseArray<CountDownTimer>?
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CloudClassBean, position: Int) {
        val itemTitle = itemView.findViewById<TextView>(R.id.videoStatrTime)
        itemTitle.setTextColor(
            ContextCompat.getColor(itemView.context,
            R.color.theme_red)
        )
         // Any countdown still running on this view belongs to the previously bound item.
         countDownMap?.get(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())?.cancel()
         countDownMap?.remove(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode())
         itemTitle.text = ""
         // The countdown is only set up while the current time is still before the free-period end
         // date. Otherwise this label stays empty.
         if (CommonUtil.isTime1BeforeTime2(CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"), CommonUtil.ExchangeTimeformat(item.gratisEndDate, "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")) {
             // Remaining milliseconds are found by parsing the end date with the date-only pattern
             // and subtracting the current time; this becomes the timer's total length, ticking
             // every 1000 ms.
             val timeTillChristmas = CommonUtil.getTimeFormat(
                 item.gratisEndDate, "yyyy-MM-dd") - System.currentTimeMillis()
             // One timer per view, keyed by the TextView's hash code
             if (countDownMap!![itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode()] == null) {
                 // Any earlier timer for this TextView was cancelled and removed above, so a new
                 // one starts for the item being bound.
                 val countDown = object : CountDownTimer(timeTillChristmas, 1000) {
                     override fun onTick(millisUntilFinished: Long) {
                         // Milliseconds are truncated to whole seconds before being split into
                         // display units.
                         val time: Long = millisUntilFinished / 1000
                         val  oneDayTime = (24 * 60 * 60).toLong()//一天的秒数

                            // Example: 90061 s is over a day, giving 1 day, 90061 % 86400 = 3661,
                            // so 1 hour, 1 minute and 1 second. Exactly 86400 s takes the else
                            // branch and shows 24:00:00.
                            if (time > oneDayTime){
                                val tianNum = time / oneDayTime
                                val hours = time % oneDayTime / 3600
                                val minutes = time % oneDayTime % 3600 / 60
                                val seconds = time % oneDayTime % 3600 % 60
                                itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                                    String.format("距离限时免费结束仅剩:%d天%02d:%02d:%02d", tianNum,hours,minutes, seconds)
                            }else{
                                itemView.findViewById<TextView>(R.id.videoStatrTime).text =
                                    String.format("距离限时免费结束仅剩:%02d:%02d:%02d", time/3600 , time % 3600 / 60 , time%60)
                            }



                     }

                     // The finished timer stays in the map until the next bind of this view
                     // cancels and removes it.
                     override fun onFinish() {
                         itemView.findViewById<TextView>(R.id.videoStatrTime).text = "限时免费活动已结束"
                     }
                 }.start()
                 // Stored after start() so that the next bind of this view can cancel it.
                 countDownMap.put(itemView.findViewById<TextView>(R.id.videoStatrTime).hashCode(), countDown)

             }
        }

        // The image URL is PRO_HOST followed by the mini image path, drawn with corner value 10; a
        // missing logo or empty path falls back to the banner resource.
        var logoFile = item.logoFile

        if (logoFile != null && !TextUtils.isEmpty(logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(itemView.context,
                HttpManager.PRO_HOST + logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner,itemView.findViewById<ImageView>(R.id.item_img),  10)
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        val contentTxt = itemView.findViewById<TextView>(R.id.item_content)
        // The content line is hidden for every card of this type.
        contentTxt.visibility = View.GONE
        // Each doctor field is hidden when empty and shown again otherwise, so that a reused row
        // does not keep the previous item's visibility.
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
                String.format("%s", CommonUtil.nullToEmpty(item.unitsName))
        }
        itemView.findViewById<TextView>(R.id.videoReadTimes).visibility = View.VISIBLE
        val titleTxt = itemView.findViewById<TextView>(R.id.videoReadTimes)
        titleTxt.text = item.summary

        val videoTimeDesc = itemView.findViewById<TextView>(R.id.item_time_state)
        // INVISIBLE hides the time state but keeps its layout space, unlike GONE.
        videoTimeDesc.visibility = View.INVISIBLE
        // The sign-up count comes from buyTimes passed through CommonUtil.nullToZero.
        val videoPersonNum = CommonUtil.nullToZero(item.buyTimes)
        val numTxt = itemView.findViewById<TextView>(R.id.videoReadTimes)
        numTxt.text = String.format("已有%s人报名", videoPersonNum)
        // Only an empty price or the exact string "0" shows the free label; a value like "0.00" is
        // shown as "¥0.00".
        if (TextUtils.isEmpty(item.androidPrice) || TextUtils.equals(
                "0",
                item.androidPrice
            )
        ) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text =
                String.format("¥%s", item.androidPrice)
        }

        // The click reports the item and the position captured at this bind.
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }

    }

}
