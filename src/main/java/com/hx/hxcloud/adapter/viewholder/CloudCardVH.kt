/*
 * Fills one course card in a RecyclerView list from a CloudClassBean and sends taps back through
 * an OnItemClicks2 listener. Each bind looks up every child view by id and sets its content and
 * visibility from the bean's fields. Recycled holders may still show another item's state, so
 * every optional view is set to shown or hidden on every bind. Click handlers are attached again
 * on each bind, with the item and position from that call.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * The listener is fixed for the holder's life, while the item and position change with each bind
 * call.
 */
class CloudCardVH(itemView: View, val listener: OnItemClicks2<CloudClassBean>) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: CloudClassBean,position:Int) {
        // The logo URL is built by prefixing miniImageUrl with HttpManager.PRO_HOST. Both branches
        // draw with a corner radius of 10.
        if (item.logoFile!=null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(
                itemView.context,
                HttpManager.PRO_HOST + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_cloud_img), 10
            )
        } else {
            // With no logo file, or an empty miniImageUrl, the bundled banner image is shown
            // instead. This keeps a recycled holder from showing the previous item's picture.
            BitmapUtil.displayRoundeByResource(
                itemView.context,
                R.mipmap.banner,
                itemView.findViewById<ImageView>(R.id.item_cloud_img), 10
            )
        }

        itemView.findViewById<TextView>(R.id.item_cloud_title).text = item.title

        // Each info field uses GONE when empty, so it takes no space. It is set back to VISIBLE
        // otherwise, because a recycled holder may have hidden it earlier.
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
            // unitsName is already known to be non-empty here, so nullToEmpty and the "%s" format
            // pass it through as it is.
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text = String.format("%s", CommonUtil.nullToEmpty(item.unitsName))
        }

        itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary
        // The tag is made visible before the type check, so a holder hidden by the fallback branch
        // reappears when its new item has a known type.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE

        // Tag label by course type; unknown types hide the tag
        when (item.type){
            "3" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日推荐"
                itemView.findViewById<TextView>(R.id.item_time_state).background = null
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            }
            "4" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#限时免费"
                itemView.findViewById<TextView>(R.id.item_time_state).background = null
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            }
            "2" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#直播预告"
                itemView.findViewById<TextView>(R.id.item_time_state).background = null
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            }
            "1" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日直播"
                itemView.findViewById<TextView>(R.id.item_time_state).background = null
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            }
            else -> {
                // INVISIBLE rather than GONE keeps the tag's space, so the row layout does not
                // shift for unknown types.
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
            }
        }

        // buyTimes goes through nullToZero, so a missing count still fills the sign-up text.
        val studyCountString = CommonUtil.nullToZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text = String.format("已有%s人报名", studyCountString)

        // Only an empty price or exactly "0" shows the free label. For example, "19.9" becomes
        // "¥19.9", and "0.00" becomes "¥0.00".
        if (TextUtils.isEmpty(item.androidPrice) || TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
        }

        val topic = item

        // Tapping the tag calls delete, not select. The position passed is the one captured at
        // this bind.
        itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
            listener.delete(topic,position)
        }

        // A tap anywhere else on the card calls select with the same item and bound position.
        itemView.setOnClickListener {
            listener.select(topic,position)
        }
    }
}
