/*
 * Fills one recycled list row with a course or live-class card from a CloudAndTeachClassBean:
 * cover image, title, three optional info lines, a sign-up count, a status badge, a start-time
 * line, a price label and a summary. bind does all the work in a fixed order. Status first, then
 * type, then module. Each later block can overwrite views that an earlier block set. Taps on the
 * whole row and on some badges are passed to the optional OnItemClicks6 listener, along with the
 * item and the position captured at bind time.
 */
package com.hx.hxcloud.adapter.multitype.special

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import app.net2.ApiClient
import com.hx.hxcloud.interf.OnItemClicks6
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * The view holder keeps no state of its own except the listener. Every bind call reads the views
 * again with findViewById and rewrites them, so one instance can be reused for any item. A null
 * listener turns every click into a no-op.
 */
class Home1VideoItemViewHolder(
    itemView: View,
    val listener: OnItemClicks6<CloudAndTeachClassBean>?
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CloudAndTeachClassBean, position: Int) {
        // logoFile
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile?.miniImageUrl)) {
            // Image source order is miniImageUrl, then webAddr, then the local banner resource.
            // Both URLs are relative paths appended to ApiClient.apiUrl.
            BitmapUtil.displayRoundeImg(
                itemView.context,
                ApiClient.apiUrl + item.logoFile?.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_cloud_img),
                5
            );//这里是圆角的，五个是像素
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile?.webAddr)) {
            // This branch is reached only when logoFile exists but its miniImageUrl is empty.
            BitmapUtil.displayRoundeImg(
                itemView.context,
                ApiClient.apiUrl + item.logoFile?.webAddr,
                itemView.findViewById<ImageView>(R.id.item_cloud_img),
                5
            );//这里是圆角的，五个是像素
        } else {
            // This runs when logoFile is null or both of its URLs are empty. The bundled banner
            // image then replaces whatever a recycled row last showed.
            BitmapUtil.displayRoundeByResource(
                itemView.context,
                R.mipmap.banner,
                itemView.findViewById<ImageView>(R.id.item_cloud_img),
                5
            );//这里是圆角的，五个是像素
        }
        // The title is set on every bind, so a null title clears the text left by a previously
        // bound item.
        itemView.findViewById<TextView>(R.id.item_cloud_title).text = item.title

        // 2. doctorName 1.
        if (TextUtils.isEmpty(item.doctorName)) {
            // Each info line is both hidden and shown explicitly. A recycled row that hid this
            // view for an earlier item must make it visible again here.
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text = item.doctorName
        }

        // 3. levelName 2.
        if (TextUtils.isEmpty(item.levelName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text = item.levelName
        }

        // 4. unitsName 3.
        if (TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.VISIBLE
            // The emptiness check above already ensures unitsName is non-empty, so the
            // null-to-empty call and the %s format only pass the text through.
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text =
                String.format("%s", CommonUtil.nullToEmpty(item.unitsName))
        }

        // 5.buyTimes
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text =
            "已有" + CommonUtil.nullToZero(item.buyTimes) + "人报名"

        // Both views are reset to GONE before the status and type branches. A row recycled from a
        // live or dated item would otherwise keep its badge or start-time line. Only the branches
        // below can make them visible again.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE

        // Status "2" gets a white badge on custom_bg2. Tapping the badge calls listener.delete
        // with this item and position, not the row click.
        if (TextUtils.equals(item.state, "2")) {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
            itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.white
                )
            )
            itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.custom_bg2
            )
            itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
                listener?.delete(item, position)
            }
        } else {
            //countVideo
            if (item.countVideo != null && item.countVideo == true) {
                // When status is not "2", the replay tag on isPro is set here. The module block
                // further down sets isPro's visibility again on every bind.
                itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.isPro).text = "回放"
            }
        }

        // 6.type
        if (item.type != null) {
            // Types "1", "2" and "6" all show the start-time line in the theme colour. Any other
            // non-null value, such as "5", leaves both reset views hidden. Because this block runs
            // after the status check, an item with status "2" and type "3" ends up showing the
            // type-3 badge text, not the live text.
            when (item.type) {
                "1" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.theme_color)
                    )
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text =
                        "开始时间：" + item.startDate
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.theme_color)
                    )
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text =
                        "开始时间：" + item.startDate
                }
                "3" -> {
                    // Type "3" hides the start-time line and reuses the status badge with the same
                    // style and delete callback as a live item.
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "今日推荐"
                    itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.custom_bg2
                    )
                    itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
                        listener?.delete(item, position)
                    }
                }
                "4" -> {// 4-限时免费
                    // Type "4" shows both the badge and the start-time line. This is the only type
                    // that shows both views at once.
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.theme_color)
                    )
                    itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.white
                        )
                    )
                    itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.custom_bg2
                    )
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "限时免费"
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text =
                        "开始时间：" + item.startDate
                    itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
                        listener?.delete(item, position)
                    }
                }
                "6" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.theme_color)
                    )
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text =
                        "开始时间：" + item.startDate
                }
            }
        }

        // 7.模块：教学模块
        if (TextUtils.equals("teach", item.module)) {
            // A module of "teach" always shows the fixed member label in the price view, whatever
            // androidPrice holds.
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.isPro).text = "继教"
            itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
        } else {
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
            //针对于安卓不同的人价格
            if (!TextUtils.isEmpty(item.androidPrice)) {
                // This check compares the raw string exactly, so a value like "0.00" is not
                // treated as free and falls through to the price branch.
                if (!TextUtils.equals("0", item.androidPrice)) {
                    // isfGratis 是否限时免费
                    if (item.isfGratis == 1 && !TextUtils.isEmpty(item.gratisStartDate) && !TextUtils.isEmpty(
                            item.gratisEndDate
                        ) &&
                        CommonUtil.isTime1BeforeTime2(
                            CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"),
                            item.gratisEndDate, "yyyy-MM-dd HH:mm:ss"
                        ) &&
                        CommonUtil.isTime1BeforeTime2(
                            item.gratisStartDate,
                            CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
                        )
                    ) {
                        itemView.findViewById<TextView>(R.id.videoPrice).text = "限时免费"
                    } else {
                        // The price string is shown unchanged after the currency sign, with no
                        // number formatting or rounding.
                        itemView.findViewById<TextView>(R.id.videoPrice).text =
                            "¥" + item.androidPrice
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                }
            } else {
                itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
            }
        }

        // summary item_cloud_desc-->>item
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary

        // The whole-row tap calls listener.invoke with the item and the position captured at bind
        // time. Status and type badges that set their own click listener take taps on the badge
        // itself instead.
        itemView.setOnClickListener { (listener?.invoke(item, position)) }
    }
}
