/*
 * Fills one credit-course row: logo, title, a composed hour-and-credit line, price, sign-up count,
 * lecturer, completion state, and a select button whose style and click depend on projectStatus.
 * The row click and the select button both report to one listener. The star bar is sized from a
 * bundled bitmap. Fields are set on each branch, so a recycled row shows only the current item.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import app.listener.CloudClassClickListener
import app.util.AppUtils
import app.util.ImageLoader
import app.net2.ApiClient

class CreditHourViewHolder2(
    itemView: View,
    private val listener: CloudClassClickListener<CreditHourBean>
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean, module: String) {
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else {
            ImageLoader.loadRounded(itemView.context, R.mipmap.banner, itemView.findViewById<ImageView>(R.id.item_img), 10)
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.getTitle()
        itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.GONE
        // setText here resets the line, and the appends after it build on it: a total of 12, an
        // unmapped grade X and a credit of 5 give 课时12  X:5分.
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).text = "课时" + item.getTotal()
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        // The two known grade strings are swapped for labels from AppUtils; any other non-empty
        // grade is appended as-is, and an empty grade adds nothing.
        if (!TextUtils.isEmpty(item.getGrade())) {
            if (TextUtils.equals(item.getGrade(), "I类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIProjectType())
            } else if (TextUtils.equals(item.getGrade(), "II类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIiProjectType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.getGrade())
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":" + item.getCredit() + "分")
        // An empty price or exactly "0" shows the member-free label instead of a ¥ price.
        if (!TextUtils.equals("0", item.getAndroidPrice()) && !TextUtils.isEmpty(item.getAndroidPrice())) {
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "¥"
            itemView.findViewById<TextView>(R.id.item_otherInfo).append(item.getAndroidPrice())
        } else {
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "会员免费"
        }
        // The literal text "null" is treated like an empty count.
        if (!TextUtils.isEmpty(item.getLearnTimes()) && !TextUtils.equals("null", item.getLearnTimes())) {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "已有" + item.getLearnTimes() + "人报名学习"
        } else {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "暂无报名记录"
        }
        itemView.findViewById<TextView>(R.id.item_author).text = "负责人：" + item.getDoctorName()
        if (item.isCountVideo()) {
            itemView.findViewById<TextView>(R.id.item_state).text = "已完结"
        } else {
            itemView.findViewById<TextView>(R.id.item_state).text = "更新中"
        }
        // Status "0" shows the selectable style and "1" the already-selected style; any other
        // value hides the button.
        if (TextUtils.equals("0", item.projectStatus)) {
            itemView.findViewById<TextView>(R.id.item_choose).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_choose).setBackgroundResource(R.drawable.custom_bg2)
            itemView.findViewById<TextView>(R.id.item_choose).text = "选课"
        } else if (TextUtils.equals("1", item.projectStatus)) {
            itemView.findViewById<TextView>(R.id.item_choose).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_choose).setBackgroundResource(R.drawable.custom_bg3)
            itemView.findViewById<TextView>(R.id.item_choose).text = "已选课"
        } else {
            itemView.findViewById<TextView>(R.id.item_choose).visibility = View.GONE
        }
        // The rating bar gets the pixel height of the decoded star bitmap; if decoding throws, or
        // returns null so that reading its height throws, 12 px is used instead.
        var heightInPixels: Int
        try {
            heightInPixels = BitmapFactory.decodeResource(itemView.context.resources, R.mipmap.icon_star_white).height
        } catch (e: Exception) {
            e.printStackTrace()
            heightInPixels = 12
        }
        val starBar = itemView.findViewById<RatingBar>(R.id.startBar)
        val params = starBar.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = heightInPixels
        starBar.layoutParams = params
        // Only status "0" makes the button clickable; clearing the listener otherwise stops a
        // reused row from keeping an earlier item's action.
        if (TextUtils.equals("0", item.projectStatus)) {
            // position is the holder's own property, read when the click happens rather than at
            // bind time.
            itemView.findViewById<TextView>(R.id.item_choose).setOnClickListener { listener.onActionClick(item, position) }
        } else {
            itemView.findViewById<TextView>(R.id.item_choose).setOnClickListener(null)
        }
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }
}
