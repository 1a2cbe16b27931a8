/*
 * Fills one comment row of a RecyclerView from a CommentsBean: avatar, masked author name,
 * optional star rating, hospital, content, time and an optional nested reply. Taps on the reply
 * icon go to the listener with the item and its position. Views are looked up by id on every bind.
 * The rating, content and reply blocks each have both a show branch and a hide branch, so a
 * recycled row never keeps the visibility left by an earlier item. The same name-masking loop runs
 * for the comment author and for the quoted reply's author.
 */
package com.hx.hxcloud.adapter.viewholder

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommentsBean
import app.net2.ApiClient
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CodeUtils
import com.hx.hxcloud.utils.CommonUtil

class CommentsVH(itemView: View, val listener: OnItemClicks<CommentsBean>) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: CommentsBean, position: Int) {
        itemView.findViewById<TextView>(R.id.itemLevel).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.refLevel).visibility = View.GONE

        // An empty avatar shows the bundled head portrait; otherwise that portrait is the
        // placeholder while the image loads.
        if (TextUtils.isEmpty(item.avatarUrl)) {
            BitmapUtil.displayCircleByResource(itemView.context, R.mipmap.icon_head_portrait, itemView.findViewById(R.id.itemIcon))
        } else {
            // A value containing "http" is used as a full URL; anything else is a relative path
            // prefixed with ApiClient.apiUrl.
            if (item.avatarUrl.contains("http")) {
                BitmapUtil.displayCircleImg(itemView.context, item.avatarUrl, R.mipmap.icon_head_portrait, itemView.findViewById(R.id.itemIcon))
            } else {
                BitmapUtil.displayCircleImg(itemView.context, ApiClient.apiUrl + item.avatarUrl, R.mipmap.icon_head_portrait, itemView.findViewById(R.id.itemIcon))
            }
        }
        val sb = StringBuilder()

        // Masks the name by keeping the first character and, for names of four or more characters,
        // the fourth, with a star for every other character: "ABCDE" becomes "A**D*" and "AB"
        // becomes "A*"; an empty name leaves only the separating space.
        if (!TextUtils.isEmpty(item.doctorName)) {
            for (i in item.doctorName.indices) {
                if (i == 0) {
                    sb.append(item.doctorName.substring(0, 1))
                } else if (i == 3 && item.doctorName.length >= 4) {
                    sb.append(item.doctorName.substring(3, 4))
                } else if (i < item.doctorName.length) {
                    sb.append("*")
                }
            }
        }
        itemView.findViewById<TextView>(R.id.itemAuthor).text =
            String.format("%s %s", sb.toString(), if (item.isAuthor) "(作者)" else "")

        // The rating shows only when the score is non-empty and not the literal string "null".
        if (!TextUtils.isEmpty(item.score) && !TextUtils.equals("null", item.score)) {
            // Fallback height in pixels, kept if the star bitmap cannot be decoded, including when
            // decodeResource returns null and reading its height throws.
            var height = 20
            try {
                val bm = BitmapFactory.decodeResource(
                    itemView
                        .context.resources, R.mipmap.icon_star_fill
                )
                height = bm.height
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The bar is given the star icon's pixel height so its height matches one star.
            val params = itemView.findViewById<RatingBar>(R.id.startBar).layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = height
            itemView.findViewById<RatingBar>(R.id.startBar).layoutParams = params
            // The score is read as a number, so "4.5" gives 4.5; a value that is not a number gives 0.
            val score = item.score.toFloatOrNull() ?: 0f
            itemView.findViewById<RatingBar>(R.id.startBar).visibility = View.VISIBLE
            itemView.findViewById<RatingBar>(R.id.startBar).rating = score
        } else {
            itemView.findViewById<RatingBar>(R.id.startBar).visibility = View.GONE
        }
        // Makes the bar display-only so users cannot change the rating.
        itemView.findViewById<RatingBar>(R.id.startBar).setIsIndicator(true)
        itemView.findViewById<TextView>(R.id.itemHospital).text =
            CodeUtils.transport(item.hospitalName)

        if (TextUtils.isEmpty(item.content)) {
            itemView.findViewById<TextView>(R.id.itemContent).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.itemContent).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.itemContent).text =
                CodeUtils.transport(item.content)
        }

        // Reformats the creation time to drop the seconds field.
        itemView.findViewById<TextView>(R.id.itemTime).text =
            CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")

        // 设置二级回复内容
        if (item.refMap != null && !TextUtils.isEmpty(item.refMap.doctorName)) {
            itemView.findViewById<ConstraintLayout>(R.id.itemRefLayout).visibility = View.VISIBLE
            val refmBuild = StringBuilder()

            if (!TextUtils.isEmpty(item.refMap.doctorName)) {
                for (i in item.refMap.doctorName.indices) {
                    if (i == 0) {
                        refmBuild.append(item.refMap.doctorName.substring(0, 1))
                    } else if (i == 3 && item.refMap.doctorName.length >= 4) {
                        refmBuild.append(item.refMap.doctorName.substring(3, 4))
                    } else if (i < item.refMap.doctorName.length) {
                        refmBuild.append("*")
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.refAuthor).text =
                String.format("%s %s", refmBuild.toString(), if (item.refMap.isAuthor) "(作者)" else "")
            // Unlike the top-level hospital and content, the reply's fields are shown as stored,
            // without CodeUtils.transport.
            itemView.findViewById<TextView>(R.id.refHospital).text = item.refMap.hospitalName

            itemView.findViewById<TextView>(R.id.refContent).text = item.refMap.content
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.itemRefLayout).visibility = View.GONE
        }

        // Each bind replaces the previous click listener, so a tap reports the item and position
        // from the latest bind.
        itemView.findViewById<ImageView>(R.id.itemReply).setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
