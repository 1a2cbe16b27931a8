/*
 * Binds one comment to a list row: a round avatar, a masked author name, an optional star rating,
 * hospital, body text and time, and an optional quoted comment it replies to. The comment's author
 * name and the quoted author's name go through the same masking loop, which keeps only the first
 * and fourth characters. The visibility of the level labels, rating bar, body and quote block is
 * set on every call. The delete and like controls are only ever hidden, and only when
 * AppConfig.hideCommentActions is on.
 */
package app.viewholder

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.base2.AppConfig
import app.util.AppUtils
import app.util.ImageLoader
import app.util.TextHelper
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommentsBean

class CommentViewHolder(itemView: View, private val listener: ItemClickListener2<CommentsBean>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: CommentsBean, position: Int) {
        itemView.findViewById<TextView>(R.id.itemLevel).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.refLevel).visibility = View.GONE
        // An empty avatar gets the blank placeholder. A value starting with "http" is loaded as it
        // is. Anything else is treated as a path and prefixed with ApiClient.apiUrl.
        if (TextUtils.isEmpty(item.avatarUrl)) {
            ImageLoader.loadCircle(
                itemView.context,
                R.mipmap.com_facebook_profile_picture_blank_square,
                itemView.findViewById<ImageView>(R.id.itemIcon)
            )
        } else if (item.avatarUrl.startsWith("http")) {
            ImageLoader.loadCircleWithHolder(
                itemView.context,
                item.avatarUrl,
                R.mipmap.com_facebook_profile_picture_blank_square,
                itemView.findViewById<ImageView>(R.id.itemIcon)
            )
        } else {
            ImageLoader.loadCircleWithHolder(
                itemView.context,
                ApiClient.apiUrl + item.avatarUrl,
                R.mipmap.com_facebook_profile_picture_blank_square,
                itemView.findViewById<ImageView>(R.id.itemIcon)
            )
        }
        // Masking rule: index 0 keeps the first character, index 3 keeps the fourth, and every
        // other index becomes an asterisk. So "ABCDE" gives "A**D*" and "AB" gives "A*". An empty
        // name leaves the builder empty.
        val hiddenSB = StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)) {
            for (index in 0 until item.doctorName.length) {
                if (index == 0) {
                    hiddenSB.append(item.doctorName.substring(0, 1))
                } else if (index == 3 && item.doctorName.length >= (3 + 1)) {
                    hiddenSB.append(item.doctorName.substring(3, 4))
                } else {
                    if (index < item.doctorName.length) {
                        hiddenSB.append("*")
                    }
                }
            }
        }
        // The author marker follows a space, so the text still ends in a trailing space when the
        // marker is empty.
        itemView.findViewById<TextView>(R.id.itemAuthor).text = String.format(
            "%s %s", hiddenSB.toString(),
            if (item.isAuthor) "(作者)" else ""
        )
        // 20 is the fallback height if decoding the star image throws; otherwise the bar takes
        // that bitmap's height in pixels.
        var starHeight = 20
        // The bar is hidden for an empty score, the literal text "null" or exactly "0". A value
        // such as "0.0" passes this check and shows the bar with a rating of 0.
        if (!TextUtils.isEmpty(item.score) && !TextUtils.equals("null", item.score) && !TextUtils.equals("0", item.score)) {
            try {
                starHeight = BitmapFactory.decodeResource(itemView.context.resources, R.mipmap.star19)
                    .height
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            var layoutParams: ViewGroup.LayoutParams = itemView.findViewById<RatingBar>(R.id.startBar)
                .layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = starHeight
            itemView.findViewById<RatingBar>(R.id.startBar).layoutParams = layoutParams
            val score = item.score
            // The score is read as a number, so something like "4.5" is passed on as 4.5.
            // A value that is not a number gives a rating of 0.
            val scoreint = score.toFloatOrNull() ?: 0f
            itemView.findViewById<RatingBar>(R.id.startBar).visibility = View.VISIBLE
            itemView.findViewById<RatingBar>(R.id.startBar).rating = scoreint.toFloat()
        } else {
            itemView.findViewById<RatingBar>(R.id.startBar).visibility = View.GONE
        }
        // Indicator mode is set on both paths, so the stars can never be changed by the user.
        itemView.findViewById<RatingBar>(R.id.startBar).setIsIndicator(true)
        // Hospital and body text go through TextHelper.toFullWidth. The quoted comment's hospital
        // and content below are set unchanged.
        itemView.findViewById<TextView>(R.id.itemHospital).text =
            TextHelper.toFullWidth(item.hospitalName)
        if (TextUtils.isEmpty(item.content)) {
            itemView.findViewById<TextView>(R.id.itemContent).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.itemContent).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.itemContent).text =
                TextHelper.toFullWidth(item.content)
        }
        itemView.findViewById<TextView>(R.id.itemTime).text = AppUtils.convertDateFormat(
            item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"
        )
        // The quote block appears only when there is a referenced comment with a non-empty author
        // name, and that name is masked by the same rule as above.
        if (item.refMap != null && !TextUtils.isEmpty(item.refMap.doctorName)) {
            itemView.findViewById<ConstraintLayout>(R.id.itemRefLayout).visibility =
                View.VISIBLE
            val hiddenSBb = StringBuilder()
            if (!TextUtils.isEmpty(item.refMap.doctorName)) {
                for (index in 0 until item.refMap.doctorName.length) {
                    if (index == 0) {
                        hiddenSBb.append(item.refMap.doctorName.substring(0, 1))
                    } else if (index == 3 && item.refMap.doctorName.length >= (3 + 1)) {
                        hiddenSBb.append(item.refMap.doctorName.substring(3, 4))
                    } else {
                        if (index < item.refMap.doctorName.length) {
                            hiddenSBb.append("*")
                        }
                    }
                }
            }
            itemView.findViewById<TextView>(R.id.refAuthor).text = String.format(
                "%s %s", hiddenSBb.toString(),
                if (!item.refMap.isAuthor) "" else "(作者)"
            )
            itemView.findViewById<TextView>(R.id.refHospital).text = item.refMap.hospitalName
            itemView.findViewById<TextView>(R.id.refContent).text = item.refMap.content
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.itemRefLayout).visibility = View.GONE
        }
        // 隐藏删除和点赞相关控件
        if (AppConfig.hideCommentActions) {
            // When the flag is off, nothing here sets these three views back to visible, so they
            // keep whatever visibility they already have.
            itemView.findViewById<TextView>(R.id.itemDelete).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.itemIcon2).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.itemHitBean).visibility = View.GONE
        }

        // 点击事件
        itemView.findViewById<ImageView>(R.id.itemReply).setOnClickListener {
            // Only the reply icon is wired, so a tap elsewhere on the row is not forwarded.
            listener.onItemClick(item, position)
        }
    }
}
