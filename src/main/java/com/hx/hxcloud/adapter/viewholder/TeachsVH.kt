/*
 * Fills one course row of a RecyclerView list from a TeachListBean: a rounded cover image, title,
 * a doctor/level/unit line, enrollment count, summary, hours/credits/start time and a price, then
 * sends row taps to the listener. Each bind sets every view it uses, because the holder is
 * recycled across items and would otherwise keep the previous item's state. The price text size
 * read at construction is the value paid rows go back to, since free rows change it to 14sp on the
 * same view.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class TeachsVH(itemView: View, val listener: OnItemClicks<TeachListBean>,
               val type: Int) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read once from the inflated layout, in pixels, so bind can restore it exactly with
     * COMPLEX_UNIT_PX after a free row shrank this view.
     */
    private val defaultPriceTextSizePx = itemView.findViewById<TextView>(R.id.videoPrice).textSize

    fun bind(item: TeachListBean, position: Int) {
        // The cover is chosen in order: miniImageUrl, then webAddr, each taken as relative and
        // prefixed with PRO_HOST; if both are empty or logoFile is null, the bundled banner is
        // shown.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(itemView.context,
                    HttpManager.PRO_HOST + item.logoFile.miniImageUrl,
                    itemView.findViewById<ImageView>(R.id.item_img), 5)
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
            BitmapUtil.displayRoundeImg(itemView.context,
                    HttpManager.PRO_HOST + item.logoFile.webAddr,
                    itemView.findViewById<ImageView>(R.id.item_img), 5)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner,
                    itemView.findViewById<ImageView>(R.id.item_img), 5)
        }
        val item_title = itemView.findViewById<TextView>(R.id.item_title)
        item_title.text = item.title
        // Three cases: all three fields empty hides every info view; only the unit set shows it
        // alone in doc_info1; otherwise the non-empty parts go into doc_info1, each followed by
        // two spaces, so doctor "A", empty level and unit "C" give "A  C  ".
        if (TextUtils.isEmpty(item.doctorName) && TextUtils.isEmpty(item.levelName) && TextUtils.isEmpty(
                        item.unitsName)) {
            val doc_info1 = itemView.findViewById<TextView>(R.id.doc_info1)
            doc_info1.visibility = View.GONE
            val doc_info2 = itemView.findViewById<TextView>(R.id.doc_info2)
            doc_info2.visibility = View.GONE
            val doc_info3 = itemView.findViewById<TextView>(R.id.doc_info3)
            doc_info3.visibility = View.GONE
        } else if (TextUtils.isEmpty(item.doctorName) && TextUtils.isEmpty(
                        item.levelName) && !TextUtils.isEmpty(item.unitsName)) {
            val doc_info1 = itemView.findViewById<TextView>(R.id.doc_info1)
            doc_info1.visibility = View.VISIBLE
            val doc_info2 = itemView.findViewById<TextView>(R.id.doc_info2)
            doc_info2.visibility = View.GONE
            val doc_info3 = itemView.findViewById<TextView>(R.id.doc_info3)
            doc_info3.visibility = View.GONE
            val doc_info1_1 = itemView.findViewById<TextView>(R.id.doc_info1)
            doc_info1_1.text = String.format("%s", CommonUtil.nullToEmpty(item.unitsName))
        } else {
            // doc_info2 and doc_info3 are not touched in this branch, so they keep the visibility
            // an earlier bind gave them.
            val doc_info = StringBuilder()
            if (!TextUtils.isEmpty(item.doctorName)) {
                doc_info.append(item.doctorName)
                doc_info.append("  ")
            }
            if (!TextUtils.isEmpty(item.levelName)) {
                doc_info.append(item.levelName)
                doc_info.append("  ")
            }
            if (!TextUtils.isEmpty(item.unitsName)) {
                doc_info.append(item.unitsName)
                doc_info.append("  ")
            }
            if (doc_info.length > 0) {
                val doc_info1_2 = itemView.findViewById<TextView>(R.id.doc_info1)
                doc_info1_2.visibility = View.VISIBLE
                val doc_info1_3 = itemView.findViewById<TextView>(R.id.doc_info1)
                doc_info1_3.text = doc_info.toString()
            }
        }
        val item_time_state = itemView.findViewById<TextView>(R.id.item_time_state) //播出信息
        // INVISIBLE rather than GONE keeps the space the view takes in the row layout.
        item_time_state.visibility = View.INVISIBLE
        // buyTimes goes through CommonUtil.nullToZero before being formatted into the enrollment
        // text.
        val read_times = CommonUtil.nullToZero(item.buyTimes)
        val video_read_times = itemView.findViewById<TextView>(R.id.videoReadTimes)
        video_read_times.text = String.format("已有%s人报名", read_times)
        // Visibility is set on both paths so a recycled row hidden for an empty summary shows
        // again for an item that has one.
        if (TextUtils.isEmpty(item.summary)) {
            val item_content = itemView.findViewById<TextView>(R.id.item_content)
            item_content.visibility = View.GONE
        } else {
            val item_content = itemView.findViewById<TextView>(R.id.item_content)
            item_content.visibility = View.VISIBLE
            val item_content_1 = itemView.findViewById<TextView>(R.id.item_content)
            item_content_1.text = item.summary
        }
        val item_title_1 = itemView.findViewById<TextView>(R.id.item_title)
        item_title_1.setTextColor(ContextCompat.getColor(itemView.context, R.color.tc_title))
        val isPro = itemView.findViewById<TextView>(R.id.isPro)
        isPro.visibility = View.GONE
        val videoStatrTime = itemView.findViewById<TextView>(R.id.videoStatrTime)
        // The line is hours, credits, then the start time, reformatted from "yyyy-MM-dd HH:mm:ss"
        // to "yyyy-MM-dd HH:mm" to drop the seconds; an empty startDate leaves just a trailing
        // space.
        videoStatrTime.text = String.format("课时:%s 学分:%s %s", item.total, item.credit,
                if (TextUtils.isEmpty(item.startDate)) "" else CommonUtil.ExchangeTimeformat(
                        item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
        val videoPrice = itemView.findViewById<TextView>(R.id.videoPrice)
        // Only an empty/null price or the exact string "0" counts as free; "0.00" fails the equals
        // check and is shown as "¥0.00".
        if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)) {
            videoPrice.text = String.format("¥%s", item.androidPrice)
            videoPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPriceTextSizePx)
        } else {
            val videoPrice_1 = itemView.findViewById<TextView>(R.id.videoPrice)
            videoPrice_1.text = "会员免费"
            val videoPrice_2 = itemView.findViewById<TextView>(R.id.videoPrice)
            // This setter takes sp, while the paid path above restores the stored size in px.
            videoPrice_2.textSize = 14f
        }
        // The position passed is the one given to bind, not the holder's current adapter position.
        itemView.setOnClickListener { v -> listener.invoke(item, position) }
    }

}
