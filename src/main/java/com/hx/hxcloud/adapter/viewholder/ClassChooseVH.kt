/*
 * Fills one course card from a CreditHourBean: cover image, title, hours-and-credit line, price,
 * enrolment count, author, completion state and a choose button styled by projectStatus. It also
 * sizes the rating bar to the star icon's height. Taps on the choose button go to listener.delete,
 * and taps elsewhere on the row go to listener.select.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import app.net2.ApiClient
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class ClassChooseVH(itemView: View, val listener: OnItemClicks2<CreditHourBean>) :
    RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean, module: String) {
        // A null logoFile or an empty miniImageUrl falls back to the bundled banner image;
        // otherwise the URL is ApiClient.apiUrl plus the relative path.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl, itemView.findViewById(R.id.item_img), 10)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById(R.id.item_img), 10)
        }
        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).text = "课时" + item.total
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        // Example: total 8, grade "II类学分" and credit 2 give "课时8  ", then
        // CommonUtil.getIIProType(), then ":2分"; an empty grade leaves only the hours and credit
        // parts.
        if (!TextUtils.isEmpty(item.grade)) {
            if (TextUtils.equals(item.grade, "I类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIProType())
            } else if (TextUtils.equals(item.grade, "II类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIIProType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.grade)
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":" + item.credit + "分")
        // Only a non-empty price other than "0" shows "¥" plus the price; "0", empty or null show
        // the member-free label.
        if (!TextUtils.equals("0", item.androidPrice) && !TextUtils.isEmpty(item.androidPrice)) {
            //非免费
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "¥"
            itemView.findViewById<TextView>(R.id.item_otherInfo).append(item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "会员免费"
        }
        // The literal text "null" is handled like an empty count and shows the no-record label.
        if (TextUtils.isEmpty(item.learnTimes) || TextUtils.equals("null", item.learnTimes)) {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "暂无报名记录"
        } else {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "已有" + item.learnTimes + "人报名学习"
        }
        itemView.findViewById<TextView>(R.id.item_author).text = "负责人：" + item.doctorName
        if (item.isCountVideo) {
            itemView.findViewById<TextView>(R.id.item_state).text = "已完结"
        } else {
            itemView.findViewById<TextView>(R.id.item_state).text = "更新中"
        }
        // projectStatus "0" shows the choose button with custom_bg2, "1" shows it with custom_bg3,
        // and any other value hides it.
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
        // The height stays at 12 px if decoding the star icon fails; a null bitmap throws on
        // .height, and that exception is caught here too.
        var height = 12
        try {
            height = BitmapFactory.decodeResource(itemView.context.resources, R.mipmap.icon_star_white).height
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val params = itemView.findViewById<RatingBar>(R.id.startBar).layoutParams
        // -2 is WRAP_CONTENT, so the rating bar keeps its natural width while its height matches
        // the star icon.
        params.width = -2
        params.height = height
        itemView.findViewById<RatingBar>(R.id.startBar).layoutParams = params
        // position is the ViewHolder's own property, not a bind parameter; both listeners are
        // replaced on each bind, so a recycled holder reports its current item.
        itemView.findViewById<TextView>(R.id.item_choose).setOnClickListener {
            listener.delete(item, position)
        }
        itemView.setOnClickListener {
            listener.select(item, position)
        }
    }

}
