/*
 * Fills one list row from a CreditHourBean and forwards row clicks to the supplied listener. bind
 * writes every text and image view afresh from the item, building the hour and credit line in
 * several steps on the same TextView, so the order of those calls matters.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class ClassClaimVH(itemView: View, val listener: OnItemClicks2<CreditHourBean>) : RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean) {
        // A missing logo or an empty mini image url falls back to the bundled banner resource;
        // otherwise the relative url is joined to PRO_HOST, and both paths use a corner radius of
        // 10.
        if (item.logoFile == null || TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST + item.logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_img), 10)
        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        // Example: total 3, grade "X", credit 2 gives "课时3  X:2分". An empty grade leaves only the
        // two spaces before the colon.
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).text = "课时" + item.total
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        if (!TextUtils.isEmpty(item.grade)) {
            // Each of two grade strings maps to the same CommonUtil label, and any other non-empty
            // grade is shown as is.
            if (TextUtils.equals(item.grade, "I类学分") || TextUtils.equals(item.grade, "国家课题")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIProType())
            } else if (TextUtils.equals(item.grade, "II类学分") || TextUtils.equals(item.grade, "省级课题")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIIProType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.grade)
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":"+ item.credit+ "分")
        // A price of "0" or an empty price shows the member-free label instead of a yuan amount.
        if (!TextUtils.equals("0", item.androidPrice) && !TextUtils.isEmpty(item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "¥"
            itemView.findViewById<TextView>(R.id.item_otherInfo).append(item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.item_otherInfo).text = "会员免费"
        }
        // The literal string "null" counts as empty here.
        if (!TextUtils.isEmpty(item.learnTimes) && !TextUtils.equals("null", item.learnTimes)) {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "已有" + item.learnTimes + "人报名学习"
        } else {
            itemView.findViewById<TextView>(R.id.item_joinTimes).text = "暂无报名记录"
        }
        itemView.findViewById<TextView>(R.id.item_author).text = "负责人：" + item.doctorName
        if (item.isCountVideo) {
            itemView.findViewById<TextView>(R.id.item_state).text = "已完结"
        } else {
            itemView.findViewById<TextView>(R.id.item_state).text = "更新中"
        }
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is read when the click happens, not when bind ran.
                listener.select(item, position)
            }

        })

    }
}
