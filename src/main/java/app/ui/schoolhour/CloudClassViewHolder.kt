/*
 * Fills one course card from a CloudAndTeachClassBean and runs bind as a chain of overrides. First
 * come the image, title and info fields, then a reset of three badge views, then the live state
 * and the type switch. Last comes a price block chosen by whether the item is a teach course
 * starting this year. Later steps overwrite what earlier ones set, so moving a block changes what
 * the card ends up showing. Taps on the card go to onItemClick and taps on some badges to
 * onLabelClick, both carrying the item and the position given to bind.
 */
package app.ui.schoolhour

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import listener.CloudClassListener
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader

/**
 * vipMode is read only by the continuing-education label check in bind. listener is nullable, and
 * because the handlers call it with ?. a null listener turns every tap into a no-op.
 */
class CloudClassViewHolder(itemView: View, private val vipMode: Boolean, private val listener: CloudClassListener<CloudAndTeachClassBean>?) : RecyclerView.ViewHolder(itemView) {

    /**
     * The lint check is suppressed because several labels are built by joining literals with bean
     * fields inside setText.
     */
    @SuppressLint("SetTextI18n")
    fun bind(item: CloudAndTeachClassBean, position: Int) {
        // The image source falls back in order: logoFile.miniImageUrl, then logoFile.webAddr, each
        // appended to ApiClient.apiUrl, then the local icon_nodata placeholder when logoFile is
        // null or both paths are empty.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_cloud_img), 5)
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.logoFile.webAddr, itemView.findViewById<ImageView>(R.id.item_cloud_img), 5)
        } else {
            ImageLoader.loadRounded(itemView.context, R.mipmap.icon_nodata, itemView.findViewById<ImageView>(R.id.item_cloud_img), 5)
        }
        itemView.findViewById<TextView>(R.id.item_cloud_title).text = item.title
        // Each of the three info fields is hidden when empty and set back to VISIBLE otherwise,
        // because a recycled holder may still carry GONE from the item it showed before.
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
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text = String.format("%s",AppUtils.nonNullOrEmpty(item.unitsName))
        }
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text = "已有" + AppUtils.nonEmptyOrZero(item.buyTimes) + "人报名"
        // Reset the labels before the state and type checks; later branches only re-show what
        // applies to this item.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
        // State "2" turns item_time_state into the 正在直播 (live now) badge with a label-click
        // handler. The type switch below can still rewrite its text and handler: state "2" with
        // type "3" ends up showing 今日推荐.
        if (TextUtils.equals(item.state, "2")) {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
            itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_primary))
            itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_retangle3)
            itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener { view -> onTeachClick(this,item, position,view) }
        } else if (item.countVideo != null && item.countVideo) {
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.isPro).text = "回放"
        }
        // Types "1", "2" and "6" only show the gray start-time line. "3" and "4" also turn
        // item_time_state into a clickable badge. Any other type, including "8", leaves the badges
        // as the reset and live-state steps left them.
        if (item.type != null) {
            when (item.type) {
                "1" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(ContextCompat.getColor(itemView.context, R.color.textgray))
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text = "开始时间：" + item.startDate
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(ContextCompat.getColor(itemView.context, R.color.textgray))
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text = "开始时间：" + item.startDate
                }
                "3" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "今日推荐"
                    itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_primary))
                    itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_retangle3)
                    itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener { view -> onRecommendClick(this,item, position,view) }
                }
                "4" -> {
                    // Type "4" shows the start time and the badge together, and its badge also
                    // goes to onLabelClick, like the live and recommendation badges.
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(ContextCompat.getColor(itemView.context, R.color.textgray))
                    itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.color_primary))
                    itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context, R.drawable.circle_retangle3)
                    itemView.findViewById<TextView>(R.id.item_time_state).text = "限时免费"
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text = "开始时间：" + item.startDate
                    itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener { view -> onFreeClick(this,item, position,view) }
                }
                "6" -> {
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).setTextColor(ContextCompat.getColor(itemView.context, R.color.textgray))
                    itemView.findViewById<TextView>(R.id.study_cloud_info2).text = "开始时间：" + item.startDate
                }
                else -> {}
            }
        }
        // The teach branch runs only for module "teach" items that are not live and whose
        // startDate, parsed as yyyy-MM-dd HH:mm:ss, falls in the year AppUtils.formatNow reports.
        // Everything else, including teach items from other years, takes the else branch.
        if (TextUtils.equals("teach", item.module) && !TextUtils.equals(item.state, "2") && !TextUtils.isEmpty(item.startDate) && TextUtils.equals(AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy"), AppUtils.formatNow("yyyy"))) {
            // Without vipMode the visibility is left as earlier steps set it. A hidden isPro stays
            // hidden, while one already showing 回放 stays visible and now reads 继教.
            if (vipMode) {
                itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.isPro).text = "继教"
            // Only the exact strings "0" and "0.0" count as no price, so "0.00" is shown as ¥0.00.
            // Any other non-empty value is printed after ¥ as it is.
            if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice) && !TextUtils.equals("0.0", item.androidPrice)) {
                itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
            } else {
                // With no positive price, an empty memberType means 免费 (free). Codes are split on
                // commas without trimming, so "4, 1" yields " 1" and shows 会员免费 rather than 免费.
                if (!TextUtils.isEmpty(item.memberType)) {
                    // memberType is a comma-separated code list; "1" takes precedence over "4" or
                    // "5", and if none matches the price text is cleared.
                    val split = item.memberType?.split(",")
                    val strings = split?.let { it.toMutableList() }

                    if (strings != null) {
                        if (strings.contains("1")) {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                        } else if (strings.contains("4") || strings.contains("5")) {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
                        } else {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = ""
                        }
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                }
            }
            // isCode is checked last, so an invitation-code item shows 邀请码 whatever price text was
            // chosen above.
            if (item.isCode) {
                itemView.findViewById<TextView>(R.id.videoPrice).text = "邀请码"
            }
        } else {
            // Outside the teach branch, isPro shows 回放 only for type "8" with countVideo true and
            // is hidden in every other case. This undoes the replay label set after the live-state
            // check.
            if ((item.type == "8")) {
                if (item.countVideo != null) {
                    if (item.countVideo) {
                        itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.isPro).text = "回放"
                    } else {
                        itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
            }
            // The price rules mirror the teach branch, with one addition. When the item's free
            // window is active, the 免费 and 会员免费 outcomes become 限时免费, while a positive price and a
            // cleared text stay as they are.
            if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice) && !TextUtils.equals("0.0", item.androidPrice)) {
                itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
            } else {
                if (!TextUtils.isEmpty(item.memberType)) {
                    val split = item.memberType?.split(",")
                    val strings = split?.let { it.toMutableList() }

                    if (strings != null) {
                        if (strings.contains("1")) {
                            // The free window is active when isfGratis is 1, both window dates are
                            // non-empty, and isTimeOrdered accepts both (now, gratisEndDate) and
                            // (gratisStartDate, now) in yyyy-MM-dd HH:mm:ss form. formatNow is
                            // called separately for each check.
                            if (item.isfGratis==1 && !TextUtils.isEmpty(item.gratisStartDate) && !TextUtils.isEmpty(item.gratisEndDate) && (AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), item.gratisEndDate, "yyyy-MM-dd HH:mm:ss")
                                            && AppUtils.isTimeOrdered(item.gratisStartDate, AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"))) {
                                itemView.findViewById<TextView>(R.id.videoPrice).text = "限时免费"
                            } else {
                                itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                            }
                        } else if (strings.contains("4") || strings.contains("5")) {
                            if (item.isfGratis==1 && !TextUtils.isEmpty(item.gratisStartDate) && !TextUtils.isEmpty(item.gratisEndDate) && (AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), item.gratisEndDate, "yyyy-MM-dd HH:mm:ss")
                                            && AppUtils.isTimeOrdered(item.gratisStartDate, AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"))) {
                                itemView.findViewById<TextView>(R.id.videoPrice).text = "限时免费"
                            } else {
                                itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
                            }
                        } else {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = ""
                        }
                    }
                } else {
                    // An empty memberType with no price gives 免费, or 限时免费 inside the same free
                    // window.
                    if (item.isfGratis==1 && !TextUtils.isEmpty(item.gratisStartDate) && !TextUtils.isEmpty(item.gratisEndDate) && (AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), item.gratisEndDate, "yyyy-MM-dd HH:mm:ss")
                                    && AppUtils.isTimeOrdered(item.gratisStartDate, AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"))) {
                        itemView.findViewById<TextView>(R.id.videoPrice).text = "限时免费"
                    } else {
                        itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                    }
                }
            }
            // This is the same last-step override as the teach branch: 邀请码 replaces any price
            // text.
            if (item.isCode) {
                itemView.findViewById<TextView>(R.id.videoPrice).text = "邀请码"
            }
        }
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary
        // position is captured at bind time and is passed unchanged to the listener.
        itemView.setOnClickListener { view -> onItemClick(this,item, position,view) }
    }

    /**
     * The three label handlers are identical, each forwarding to onLabelClick, so the listener
     * learns only the item and position, not which badge was tapped.
     */
    private fun onTeachClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener?.onLabelClick(item,position)
    }

    private fun onRecommendClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener?.onLabelClick(item,position)
    }

    private fun onFreeClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener?.onLabelClick(item,position)
    }

    private fun onItemClick(holder: CloudClassViewHolder, item: CloudAndTeachClassBean, position: Int, view: View?) {
        holder.listener?.onItemClick(item,position)
    }

}
