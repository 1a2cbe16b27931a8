/*
 * Fills one course card from a CloudClassBean: a rounded cover image, the title, up to three
 * optional info lines, the summary, a type tag, the enrolment count and the price. Each optional
 * view has its visibility set in both branches, so a recycled row never keeps the state of the
 * course it showed before. Taps on the type tag go to onActionClick and taps elsewhere on the row
 * go to onItemClick, both with the item and the bind-time position.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean
import app.listener.CloudClassClickListener
import app.util.ImageLoader
import app.util.AppUtils
import app.net2.ApiClient

class CloudClassViewHolder2 (
        itemView: View,
        private val listener: CloudClassClickListener<CloudClassBean>
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: CloudClassBean, position: Int) {
        // The cover uses the server base URL plus logoFile.miniImageUrl only when logoFile exists
        // and that URL is non-empty. Otherwise the bundled placeholder is drawn with the same
        // corner value of 10.
        if (item.logoFile!=null&&!TextUtils.isEmpty(item.logoFile?.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(
                itemView.context, ApiClient
                            .apiUrl + item.logoFile?.miniImageUrl, itemView.findViewById(
                R.id.item_cloud_img
                ),
                10
            )
        } else {
            ImageLoader.loadRounded(
        itemView.context,
        R.drawable.xy_hl,
                itemView.findViewById(R.id.item_cloud_img), (10))
        }

        itemView.findViewById<TextView>(R.id.item_cloud_title).text =  item.title

        // Each of the three info lines is hidden with GONE when its field is null or empty, so the
        // remaining lines close up. Otherwise the line is made visible again and filled.
        if (TextUtils.isEmpty(item.doctorName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility=View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text= item.doctorName
        }

        if (TextUtils.isEmpty(item.levelName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility=View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text= item.levelName
        }

        if (TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility=View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility=View.VISIBLE
            // This branch runs only for a non-empty unitsName, and the "%s" format passes
            // AppUtils.nonNullOrEmpty's result through as text.
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text=String.format(
                "%s",
                AppUtils.nonNullOrEmpty(
                    item.unitsName
                )
            )
        }

        itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary

        // The tag is reset to VISIBLE first because the else branch below may have left this
        // recycled view INVISIBLE.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
        // Types "1" to "4" each set their own fixed tag text, clear any background and use the
        // live color. Any other value, null included, makes the tag INVISIBLE, so it still keeps
        // its layout space.
        when (item.type) {
            "1" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日直播"
                    itemView.findViewById<TextView>(R.id.item_time_state)
                        .background = null
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.live))
            }
            "2" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#直播预告"
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .background = null
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.live))
            }
            "3" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#今日推荐"
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .background = null
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.live))
            }
            "4" -> {
                itemView.findViewById<TextView>(R.id.item_time_state).text = "#限时免费"
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .background = null
                itemView.findViewById<TextView>(R.id.item_time_state)
                    .setTextColor(ContextCompat.getColor(itemView.context, R.color.live))
            }
            else -> itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
        }


        // The enrolment count comes from AppUtils.nonEmptyOrZero and fills the %s of the fixed
        // enrolment sentence.
        val studentNum=   AppUtils.nonEmptyOrZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text =  String.format(
            "已有%s人报名",
            studentNum
        )
        // Along with null or empty, only the exact string "0" counts as free. "25" shows as "¥25",
        // while "0.00" still shows as "¥0.00".
        if (!TextUtils.isEmpty(item.androidPrice)&&!TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text =
                String.format("¥%s", item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }
        // The tag has its own click listener, so a tap on it reports onActionClick instead of the
        // row's onItemClick.
        itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener {
            listener.onActionClick(item, position)
        }


        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
