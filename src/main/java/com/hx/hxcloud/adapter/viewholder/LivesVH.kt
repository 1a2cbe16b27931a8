/*
 * Binds one LivesBean into a RecyclerView row. It picks a cover image, joins the doctor's name,
 * level and unit into one line, and shows the sign-up count, summary, start time, live or replay
 * badge and price. It then wires a row click to the listener. Holders are reused, so each view
 * whose visibility varies is set on both branches or reset before the branch; otherwise it would
 * keep a previous row's state. mListState is fixed at construction and only decides whether the
 * replay label may appear.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LivesBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class LivesVH(
    itemView: View,
    val listener: OnItemClicks<LivesBean>,
    val mListState: Int
) : RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(item: LivesBean, position: Int) {
        // The image source falls back in order: logoFile.miniImageUrl, then logoFile.webAddr, each
        // prefixed with HttpManager.PRO_HOST, then the bundled R.mipmap.banner. All three are
        // drawn with the same rounding argument 5.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(
                itemView.context,
                HttpManager.PRO_HOST + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img),
                5
            )
        } else {
            if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
                BitmapUtil.displayRoundeImg(
                    itemView.context,
                    HttpManager.PRO_HOST + item.logoFile.webAddr,
                    itemView.findViewById<ImageView>(R.id.item_img),
                    5
                )
            } else {
                BitmapUtil.displayRoundeByResource(
                    itemView.context, R.mipmap.banner,
                    itemView.findViewById<ImageView>(R.id.item_img),
                    5
                )
            }
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.title

        // Each non-empty part is followed by two spaces. A doctorName "A" with unitsName "B" and
        // no levelName gives "A  B  ", with a trailing gap. With all three empty, the line is
        // hidden.
        val doctorName = StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)) {
            doctorName.append(item.doctorName)
            doctorName.append("  ")
        }
        if (!TextUtils.isEmpty(item.levelName)) {
            doctorName.append(item.levelName)
            doctorName.append("  ")
        }
        if (!TextUtils.isEmpty(item.unitsName)) {
            doctorName.append(item.unitsName)
            doctorName.append("  ")
        }
        if (doctorName.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info1).text = doctorName.toString()
        } else {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
        }

        val cpy = CommonUtil.nullToZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = "已有${cpy}人报名"

        if (TextUtils.isEmpty(item.summary)) {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_content).text = item.summary
        }

        // startDate is read as yyyy-MM-dd HH:mm:ss and shown down to the minute, dropping the
        // seconds.
        itemView.findViewById<TextView>(R.id.videoStatrTime).text =
            "开始时间：" + CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
        // This reset comes first so that a recycled holder which showed the replay label for an
        // earlier row does not keep it.
        itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
        if (item.state == 2) {// 2-正在直播
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
            itemView.findViewById<TextView>(R.id.item_time_state)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.item_time_state).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.custom_bg2)
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so the row has the
            // same shape whether or not it is live.
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
            // Replay label shows only in list state 3, when the item is not live and countVideo is
            // true. Every other row keeps isPro hidden from the reset above.
            if (mListState == 3 && item.countVideo != null) {
                if (item.countVideo) {
                    itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.isPro).text = "回放"
                }
            }
        }

        // Only an empty price or the exact string "0" shows the free label. Any other text, such
        // as "12", is shown as "¥12".
        if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "¥" + item.androidPrice
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }

        // The listener is replaced on every bind, so a click reports the item and position from
        // this holder's latest bind.
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
