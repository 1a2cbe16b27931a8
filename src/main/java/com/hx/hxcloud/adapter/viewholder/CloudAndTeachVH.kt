/*
 * Fills one RecyclerView row from a CloudAndTeachClassBean: it picks a rounded cover image, shows
 * or hides the doctor, level and units labels, and sets a module-dependent tag, learner count,
 * summary, price and badge. Row taps and tag taps are passed to the OnItemClicks2 listener. Every
 * view is looked up with findViewById on each bind call. Each conditional view gets its visibility
 * set on every path, so a recycled row does not keep the visibility left by an earlier item.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * The listener gets two callbacks: select for taps on the whole row and delete for taps on the tag
 * view.
 */
class CloudAndTeachVH(itemView: View, val listener: OnItemClicks2<CloudAndTeachClassBean>) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The position is not used for layout; it is only handed back unchanged to the listener
     * callbacks.
     */
    fun bind(item: CloudAndTeachClassBean, position: Int) {
        // The cover source is chosen in order: miniImageUrl first, then webAddr, each appended to
        // HttpManager.PRO_HOST. If neither is set, the local banner resource is used. All three
        // paths use a corner radius of 5.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile?.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(
                itemView.context, HttpManager.PRO_HOST + item.logoFile?.miniImageUrl,
                itemView.findViewById(R.id.item_cloud_img), 5
            )
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile?.webAddr)) {
            BitmapUtil.displayRoundeImg(
                itemView.context, HttpManager.PRO_HOST + item.logoFile?.webAddr,
                itemView.findViewById(R.id.item_cloud_img), 5
            )
        } else {
            BitmapUtil.displayRoundeByResource(
                itemView.context, R.mipmap.banner,
                itemView.findViewById(R.id.item_cloud_img), 5
            )
        }

        itemView.findViewById<TextView>(R.id.item_cloud_title).text = item.title

        // The three info labels follow one pattern: an empty or null value hides the label with
        // GONE so the row collapses, otherwise the label is made visible and filled.
        if (TextUtils.isEmpty(item.doctorName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text = item.doctorName
        }

        if (TextUtils.isEmpty(item.levelName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text = item.levelName
        }

        if (TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text =
                String.format("%s", CommonUtil.nullToEmpty(item.unitsName))

        }
        // The tag shows only for module "lesson", where type codes "1" to "5" each map to a fixed
        // label. Any other type makes it INVISIBLE, which keeps its space. Other modules remove it
        // with GONE.
        if (TextUtils.equals("lesson", item.module)) {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state)
                .setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            itemView.findViewById<TextView>(R.id.item_time_state).background =
                ContextCompat.getDrawable(itemView.context, R.drawable.custom_bg2)

            when (item.type) {
                "1" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日直播"
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "#直播预告"
                }
                "3" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日推荐"
                }
                "4" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "#限时免费"
                }
                "5" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "#最新视频"
                }
                else -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        }

        // learnTimes goes through CommonUtil.nullToZero before being formatted into the
        // learner-count text.
        val learnTimes = CommonUtil.nullToZero(item.learnTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text =
            String.format("已有%s人学习", learnTimes)
        // The second study label is always hidden and the description is always shown.
        itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary

        itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
            listener.delete(item, position)
        }

        // A null, empty or exactly "0" price shows the free label. Any other string is shown
        // verbatim after ¥, e.g. "19.9" gives "¥19.9" and "0.00" gives "¥0.00", since only the
        // exact "0" matches.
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

        itemView.setOnClickListener { listener.select(item, position) }

        // The badge shows only for module "teach", so a "lesson" item gets the tag and no badge,
        // and a "teach" item gets the badge and no tag.
        if (TextUtils.equals("teach", item.module)) {
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.isPro).text = "继教"
        } else {
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
        }
    }
}
