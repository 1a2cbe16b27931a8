/*
 * Binds one SchoolHourSpecial record into a RecyclerView row. It picks a logo source, joins the
 * doctor, level and unit names into one info line, and switches between a purchased look (circular
 * progress) and an unpurchased look (a price or free label). The fixed child views are looked up
 * once when the holder is built, while not_buy_lay and videoPrice are looked up on every bind.
 * Logo, progress visibility, summary visibility and the time-state label are set in every path, so
 * a recycled row does not keep those values from its previous item.
 */
package app.ui.schoolhour

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.widget.MyCircleProgressView

/**
 * The listener is nullable; when it is null, the safe call in notifyItemClick makes row clicks do
 * nothing.
 */
class SchoolHourViewHolder(itemView: View, private val listener: ItemClickListener2<SchoolHourSpecial>?) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Reads the listener from the given holder and hands it the bound item and position; the view
     * argument is only there to match the click lambda.
     */
    private fun notifyItemClick(holder: SchoolHourViewHolder, item: SchoolHourSpecial, position: Int, view: View) {
        holder.listener?.onItemClick(item, position)
    }

    /**
     * Resolved once at construction and reused by every bind call on this holder.
     */
    private val logoView: ImageView = itemView.findViewById(R.id.item_img)
    private val titleView: TextView = itemView.findViewById(R.id.item_title)
    private val progressView: MyCircleProgressView = itemView.findViewById(R.id.item_CircleProgress)
    private val infoView: TextView = itemView.findViewById(R.id.doc_info1)
    private val learnCountView: TextView = itemView.findViewById(R.id.videoReadTimes)
    private val summaryView: TextView = itemView.findViewById(R.id.item_content)
    private val timeStateView: TextView = itemView.findViewById(R.id.item_time_state)


    fun bind(item: SchoolHourSpecial, position: Int) {
        // Prefers miniImageUrl and falls back to webAddr. Either one is appended to
        // ApiClient.apiUrl by plain concatenation, so "/a.png" becomes apiUrl + "/a.png". The
        // image loads rounded with radius argument 5 and course_default as its placeholder.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedWithHolder(
                itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl,
                R.mipmap.course_default, logoView, 5
            )
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
            ImageLoader.loadRoundedWithHolder(
                itemView.context, ApiClient.apiUrl + item.logoFile.webAddr,
                R.mipmap.course_default, logoView, 5
            )
        } else {
            // Clearing the Glide request first stops an earlier load started for a recycled row
            // from finishing later and replacing the default image.
            Glide.with(itemView.context).clear(logoView)
            logoView.setImageResource(R.mipmap.course_default)
        }
        //课题
        titleView.text = AppUtils.nonNullOrEmpty(item.ext1)
        // Non-empty names are joined with two spaces. For example, doctor "A" and unit "C" with no
        // level give "A  C". When unitsName is empty, a trailing two-space gap remains.
        val info = StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)) {
            info.append(item.doctorName).append("  ")
        }
        if (!TextUtils.isEmpty(item.levelName)) {
            info.append(item.levelName).append("  ")
        }
        if (!TextUtils.isEmpty(item.unitsName)) {
            info.append(item.unitsName)
        }
        // The null checks on not_buy_lay let this holder bind layouts that do not contain that
        // view.
        if (item.hourModuleMap != null && item.hourModuleMap.isBuy) {
            progressView.visibility = View.VISIBLE
            if (itemView.findViewById<ConstraintLayout>(R.id.not_buy_lay) != null) {
                itemView.findViewById<ConstraintLayout>(R.id.not_buy_lay).visibility = View.GONE
            }
            // Both a zero and a non-zero rate go to setValue as a string against a maximum of
            // 100f. For example, a progressRate of 45 is passed as "45".
            if (item.hourModuleMap != null && item.hourModuleMap.progressRate != 0) { //存在进度
                progressView.setValue(item.hourModuleMap.progressRate.toString(), 100f)
            } else {
                progressView.setValue("0", 100f)
            }
        } else {
            progressView.visibility = View.GONE
            if (itemView.findViewById<ConstraintLayout>(R.id.not_buy_lay) != null) {
                itemView.findViewById<ConstraintLayout>(R.id.not_buy_lay).visibility = View.VISIBLE
            }
            //如果有价格则显示价格
            if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)
                && !TextUtils.equals("0.0", item.androidPrice)
            ) {
                // Applies only when the price is non-empty and is not the exact string "0" or
                // "0.0". For example, "12.5" is shown as "¥12.5".
                itemView.findViewById<TextView>(R.id.videoPrice).text =
                    String.format("¥%s", item.androidPrice)
            } else {
                // With no payable price, memberType is read as a comma-separated list. "1" shows
                // 免费, "4" or "5" shows 会员免费, and anything else clears the label. So "2,5" gives
                // 会员免费. Tokens must match exactly because nothing is trimmed: "1, 5" splits into
                // "1" and " 5". An empty memberType shows 免费.
                if (!TextUtils.isEmpty(item.memberType)) {
                    val memberType: List<String?>? =
                        item.memberType?.split(",")?.let { it.toMutableList() }
                    if (memberType != null) {
                        if (memberType.contains("1")) {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                        } else if (memberType.contains("4") || memberType.contains("5")) {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
                        } else {
                            itemView.findViewById<TextView>(R.id.videoPrice).text = ""
                        }
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
                }
            }
            // Runs after the price logic, so an invite-code item always shows 邀请码 in place of any
            // price or free text, and its price view is forced visible.
            if (item.isCodeForParent || item.isCode) {
                val price = itemView.findViewById<TextView>(R.id.videoPrice)
                price?.visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.videoPrice)?.text = "邀请码"
            }
        }
        // If all three names are empty, the info line comes out as the result of nonNullOrEmpty on
        // an empty string.
        infoView.text = AppUtils.nonNullOrEmpty(info.toString())
        learnCountView.text = java.lang.String.format("已有%d人学习", item.learnTimes)
        // An empty summary hides the view instead of leaving blank space.
        if (TextUtils.isEmpty(item.summary)) {
            summaryView.visibility = View.GONE
        } else {
            summaryView.visibility = View.VISIBLE
            summaryView.text = item.summary
        }
        timeStateView.visibility = View.GONE
        // The click lambda is reattached on each bind so it captures this item and position, not
        // those of an earlier binding.
        itemView.setOnClickListener { v -> notifyItemClick(this,item,position, v) }

    }
}
