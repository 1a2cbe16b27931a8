/*
 * Binds one credit-hour course to a list row: a rounded cover, the title, a line of hours and
 * credits, a price or membership label, an enrolment count, the responsible person and whether the
 * course has finished. The price label is chosen in steps. A non-zero price comes first, then
 * membership types, and an invite-code flag overrides both. A tap on the row calls onItemClick
 * with the item.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean

class CreditHourViewHolder3(itemView: View, private val listener: CloudClassClickListener<CreditHourBean>) :
    RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean) {
        // Only the small image URL is tried; without it the bundled class background is shown,
        // both with corner radius 10.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(
                itemView.context,
                ApiClient.apiUrl + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img),
                10
            )
        } else {
            ImageLoader.loadRounded(
                itemView.context,
                R.mipmap.base_bg_class,
                itemView.findViewById<ImageView>(R.id.item_img),
                10
            )
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        // The line is built by appending. For total 3, grade "I类学分" and credit 2, it reads 课时3,
        // two spaces, the text from AppUtils.getIProjectType(), then ":2分". An empty grade leaves
        // just the two spaces before the colon.
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).text = "课时${item.total}"
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        if (!TextUtils.isEmpty(item.grade)) {
            // The two first-tier names map to getIProjectType and the two second-tier names map to
            // getIiProjectType. Any other grade is appended unchanged.
            if (TextUtils.equals(item.grade, "I类学分") || TextUtils.equals(item.grade, "国家课题")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIProjectType())
            } else if (TextUtils.equals(item.grade, "II类学分") || TextUtils.equals(item.grade, "省级课题")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIiProjectType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.grade)
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":" + item.credit + "分")
        // A price that is neither empty nor "0" takes priority and is shown after a yuan sign.
        if (!TextUtils.equals("0", item.androidPrice) && !TextUtils.isEmpty(item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.item_otherInfo).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "¥"
            itemView.findViewById<TextView>(R.id.item_otherInfo).append(item.androidPrice)
        } else if (!TextUtils.isEmpty(item.memberType)) {
            itemView.findViewById<TextView>(R.id.item_otherInfo).visibility = View.VISIBLE
            // memberType is split on commas and checked for exact codes. "1" shows the free label;
            // otherwise "4" or "5" shows the members-free label. So "2,4" reads members free and
            // "2,3" hides the view.
            val memberTypeList = item.memberType?.split(",")?.toList()

            if (memberTypeList != null) {
                if (memberTypeList.contains("1")) {
                    itemView.findViewById<TextView>(R.id.item_otherInfo).text = "免费"
                } else if (memberTypeList.contains("4") || memberTypeList.contains("5")) {
                    itemView.findViewById<TextView>(R.id.item_otherInfo).text = "会员免费"
                } else {
                    itemView.findViewById<TextView>(R.id.item_otherInfo).visibility = View.GONE
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.item_otherInfo).visibility = View.GONE
        }

        // This runs after the price logic, so an invite-code course always shows the invite-code
        // label even if a price was set above.
        if (item.isCode) {
            itemView.findViewById<TextView>(R.id.item_otherInfo).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "邀请码"
        }
        // The literal text "null" is treated like an empty count.
        if (!TextUtils.isEmpty(item.learnTimes) && !TextUtils.equals("null", item.learnTimes)) {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "已有" + item.learnTimes + "人报名学习"
        } else {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "暂无报名记录"
        }
        itemView.findViewById<TextView>(R.id.item_author).text = "负责人：" + item.doctorName
        // True shows the finished label and false shows the updating label.
        if (item.isCountVideo) {
            itemView.findViewById<TextView>(R.id.item_state).text = "已完结"
        } else {
            itemView.findViewById<TextView>(R.id.item_state).text = "更新中"
        }

        itemView.setOnClickListener {
            // position here is RecyclerView.ViewHolder's own property, read at tap time, not a
            // parameter of bind.
            listener.onItemClick(item, position)
        }
    }
}
