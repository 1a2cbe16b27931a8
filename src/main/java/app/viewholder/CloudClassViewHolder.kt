/*
 * Fills one list row for a course entry: a cover image, a title, up to three info labels and a
 * summary, a state tag chosen by module and type, an enrolment count, a price label and an extra
 * tag for teach entries. bind must run each time the adapter attaches an item, because for the
 * optional views it sets visibility both ways and it installs new click listeners. A tap on the
 * tag goes to onActionClick and a tap on the whole row goes to onItemClick.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import app.listener.CloudClassClickListener

/**
 * Holds the row view and the adapter's listener; bind looks up each child view through itemView on
 * every call instead of caching it.
 */
class CloudClassViewHolder(itemView: View, private val listener: CloudClassClickListener<CloudAndTeachClassBean>) : RecyclerView.ViewHolder(itemView) {
    /**
     * Forwards a tap on the state tag to onActionClick with the item and position captured when
     * bind ran.
     */
    private fun dispatchStateClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener.onActionClick(item, position)
    }

    /**
     * Forwards a tap anywhere on the row to onItemClick.
     */
    private fun dispatchItemClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener.onItemClick(item, position)
    }

    fun bind(data: CloudAndTeachClassBean, position: Int) {
        // The cover URL is relative and is appended to ApiClient.apiUrl. A missing logoFile or an
        // empty URL falls back to the bundled loading logo, passed the same final argument of 10.
        if (data.logoFile != null && !TextUtils.isEmpty(data.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(itemView.context,
                    ApiClient.apiUrl + data.logoFile.miniImageUrl,
                    itemView.findViewById(R.id.item_cloud_img),
                    10)
        } else {
            ImageLoader.loadRounded(itemView.context,
                    R.mipmap.post_loading_logo,
                    itemView.findViewById(R.id.item_cloud_img),
                    10)
        }
        itemView.findViewById<TextView>(R.id.item_cloud_title).text = data.title
        // Each info label is hidden with GONE when its field is empty and shown otherwise. Both
        // cases are set because a recycled row keeps the visibility it had for its previous item.
        if (TextUtils.isEmpty(data.doctorName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text = data.doctorName
        }
        if (TextUtils.isEmpty(data.levelName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text = data.levelName
        }
        if (TextUtils.isEmpty(data.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text = String.format("%s",
                    AppUtils.nonNullOrEmpty(
                            data.unitsName))
        }
        if (!TextUtils.isEmpty(data.summary)) {
            itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_cloud_desc).text = data.summary
        } else {
            itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.GONE
        }
        // In the live module only state "2" sets the label. For other states the label is
        // removed from layout.
        if (TextUtils.equals("live", data.module)) {
            if (TextUtils.equals("2", data.state)) {
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_5ECEA6))
                itemView.findViewById<TextView>(R.id.item_time_state)
                        .setBackground(ContextCompat.getDrawable(itemView.context,
                                R.mipmap.bg_round_5ece6705))
            } else {
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
            }
        } else if (TextUtils.equals("lesson", data.module)
                || TextUtils.equals("schoolHour", data.module)) {
            // Lesson and schoolHour entries first make the tag visible with its color and round
            // background, and then the type picks the text. An unknown or null type makes the tag
            // INVISIBLE, which keeps its space in the layout, unlike the GONE used by the other
            // modules.
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_5ECEA6))
            itemView.findViewById<TextView>(R.id.item_time_state)
                    .setBackground(ContextCompat.getDrawable(itemView.context,
                            R.mipmap.bg_round_5ece6705))
            if (data.type != null) {
                when (data.type) {
                    "1" -> {
                        itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日直播"
                        // Type 1 clears the background and then sets the same color and background
                        // again, so it ends with the same look as types 2 to 5 but a different
                        // text.
                        itemView.findViewById<TextView>(R.id.item_time_state).background = null
                        itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_5ECEA6))
                        itemView.findViewById<TextView>(R.id.item_time_state)
                                .setBackground(ContextCompat.getDrawable(itemView.context,
                                        R.mipmap.bg_round_5ece6705))
                    }
                    "2" -> itemView.findViewById<TextView>(R.id.item_time_state).text = "#直播预告"
                    "3" -> itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日推荐"
                    "4" -> itemView.findViewById<TextView>(R.id.item_time_state).text = "#限时免费"
                    "5" -> itemView.findViewById<TextView>(R.id.item_time_state).text = "#最新视频"
                    else -> itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
                }
            } else {
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
            }
        } else {
            // Modules other than live, lesson and schoolHour never show the tag.
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        }
        val strNum = AppUtils.nonEmptyOrZero(data.learnTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text = String.format("已有%s人报名", strNum)
        // The price is chosen by the first match. A non-empty androidPrice other than "0" and
        // "0.0" is shown with a ¥ prefix, so "19.9" gives "¥19.9". Otherwise memberType decides,
        // and with neither set the label reads free.
        if (!TextUtils.isEmpty(data.androidPrice) && !TextUtils.equals("0", data.androidPrice)
                && !TextUtils.equals("0.0", data.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", data.androidPrice)
        } else if (!TextUtils.isEmpty(data.memberType)) {
            // memberType is a comma-separated list of codes
            var listmember: MutableList<String>? = null
            // Codes are matched exactly after splitting on commas, so "1,4" gives ["1", "4"]. Code
            // "1" means free. Code "4" or "5" means free for members. Any other code clears the
            // price text.
            val list = data.memberType?.let {
                it.split(",")
            }
            if (list != null) {
                listmember = list.toMutableList()
            }
            if (listmember != null) {
                if (listmember.contains("1")) {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                } else if (listmember.contains("4") || listmember.contains("5")) {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
                } else {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = ""
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }
        // This is checked after the price steps, so an invite-code entry shows the invite-code
        // label whatever price or member codes it has.
        if (data.isCode) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "邀请码"
        }
        // Listeners are replaced on every bind, so a recycled row reports the data and position
        // from its latest bind.
        itemView.findViewById<TextView>(R.id.item_time_state)
                .setOnClickListener { v: View? ->
                    dispatchStateClick(this,
                            data,
                            position,
                            v)
                }
        itemView.setOnClickListener { v: View? ->
            dispatchItemClick(this,
                    data,
                    position,
                    v)
        }

        // For teach entries the isPro tag appears only when startDate, read as yyyy-MM-dd
        // HH:mm:ss, falls in the current year. The year strings from AppUtils.convertDateFormat
        // and AppUtils.formatNow must be equal. An empty startDate, a different year or any other
        // module hides the tag.
        if (TextUtils.equals("teach", data.module)) {
            if (!TextUtils.isEmpty(data.startDate) && TextUtils.equals(
                            AppUtils.convertDateFormat(data.startDate,
                                    "yyyy-MM-dd HH:mm:ss",
                                    "yyyy"),
                            AppUtils.formatNow("yyyy")
                    )) {
                itemView.findViewById<TextView>(R.id.isPro)
                        .setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.isPro).setText("继教")
            } else {
                itemView.findViewById<TextView>(R.id.isPro)
                        .setVisibility(View.GONE)
            }
        } else {
            itemView.findViewById<TextView>(R.id.isPro)
                    .setVisibility(View.GONE)
        }
    }
}
