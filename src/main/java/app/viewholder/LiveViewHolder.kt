/*
 * Fills a live-session row from a LivesBean: cover image, title, a joined doctor, level and unit
 * line, sign-up count, summary, start time, live badge and price, then sends row taps with the
 * item and its bound position to the listener. Views fed by optional fields are shown or hidden on
 * each bind, since the holder is reused for other items. The viewType passed in by the adapter
 * only decides whether non-live items may show a replay tag.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LivesBean

class LiveViewHolder(itemView: View, private val listener: ItemClickListener2<LivesBean>, private val viewType: Int) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: LivesBean, position: Int) {
        // Cover source order: miniImageUrl, then webAddr, each appended to ApiClient.apiUrl, then
        // the bundled placeholder when logoFile is null or both paths are empty.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            val url = ApiClient.apiUrl + item.logoFile.miniImageUrl
            ImageLoader.loadRoundedUrl(itemView.context, url, itemView.findViewById(R.id.item_img), 5)
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
            val url = ApiClient.apiUrl + item.logoFile.webAddr
            ImageLoader.loadRoundedUrl(itemView.context, url, itemView.findViewById(R.id.item_img), 5)
        } else {
            ImageLoader.loadRounded(itemView.context, R.mipmap.ic_live_list_img, itemView.findViewById(R.id.item_img), 5)
        }

        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        // Non-empty fields are joined with two trailing spaces each: doctor A, empty level and
        // unit B give "A  B  ". With all three empty the builder stays empty and the line is
        // hidden.
        val infoBuilder = StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)) {
            infoBuilder.append(item.doctorName)
            infoBuilder.append("  ")

        }
        if (!TextUtils.isEmpty(item.levelName)) {
            infoBuilder.append(item.levelName)
            infoBuilder.append("  ")
        }

        if (!TextUtils.isEmpty(item.unitsName)) {
            infoBuilder.append(item.unitsName)
            infoBuilder.append("  ")
        }

        if (infoBuilder.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info1).text = infoBuilder.toString()
        } else {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
        }
        val sbuy = AppUtils.nonEmptyOrZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = String.format("已有%s人报名", sbuy)
        if (TextUtils.isEmpty(item.summary)) {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_content).text = item.summary
        }
        // startDate is read with seconds and shown to the minute.
        itemView.findViewById<TextView>(R.id.videoStatrTime).text =
            String.format("开始时间：%s", AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))


        // Reset first so a replay tag from an earlier item does not stay; only the viewType 3
        // branch can show it again.
        itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
        // Only state 2 shows the badge, with white text on bg_live_stats; otherwise it stays
        // INVISIBLE, keeping its layout space.
        if (item.state == 2) {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
            itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
            itemView.findViewById<TextView>(R.id.item_time_state).background =  ContextCompat.getDrawable(itemView.context, R.drawable.bg_live_stats)
        } else {
            itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE
            if (viewType == 3) {
                // countVideo is a nullable Boolean; null counts as false.
                if (item.countVideo != null && item.countVideo) {//是否有回放
                    itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.isPro).text = "回放"
                }
            }
        }

        // An empty price or "0" shows the free label, otherwise the value after a yuan sign.
        if (!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        }
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }
}
