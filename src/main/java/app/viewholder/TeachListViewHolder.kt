/*
 * Binds a course list row from a TeachListBean. The row shows a cover image chosen from the item's
 * logo file, a title, a teacher line, the sign-up count, an optional summary, hours, credit and
 * start time, and a price. The price text size is read once from the layout at construction and
 * restored for paid items, because free items switch it to a fixed size. Taps report the item with
 * the position given to bind.
 */
package app.viewholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.TeachListBean

class TeachListViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<TeachListBean>,
    private val index: Int,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * textSize returns pixels, so the restore below must use COMPLEX_UNIT_PX. Passing this value
     * to setTextSize(float), which takes sp, would scale it twice.
     */
    private val defaultPriceTextSizePx = itemView.findViewById<TextView>(R.id.videoPrice).textSize

    fun bind(item: TeachListBean, position: Int) {

        // The image is taken from logoFile.miniImageUrl if present, else from logoFile.webAddr,
        // else the bundled default cover. Both paths are appended to ApiClient.apiUrl.
        if (item.logoFile == null || TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            if (item.logoFile == null || TextUtils.isEmpty(item.logoFile.webAddr)) {
                ImageLoader.loadRounded(
                    itemView.context,
                    R.mipmap.site_default_cover,
                    itemView.findViewById<ImageView>(R.id.item_img),
                    5
                )
            } else {
                ImageLoader.loadRoundedUrl(
                    itemView.context,
                    ApiClient.apiUrl + item.logoFile.webAddr,
                    itemView.findViewById<ImageView>(R.id.item_img),
                    5
                )
            }
        } else {
            ImageLoader.loadRoundedUrl(
                itemView.context,
                ApiClient.apiUrl + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img),
                5
            )
        }

        itemView.findViewById<TextView>(R.id.item_title).text = item.title

        // There are three cases. If doctorName, levelName and unitsName are all empty, the three
        // info views are hidden. If only unitsName is present, it shows alone in doc_info1.
        // Otherwise the present parts are joined into doc_info1, each followed by two spaces, so
        // doctorName plus unitsName gives "doctorName  unitsName  ". The last case changes only
        // doc_info1 and leaves doc_info2 and doc_info3 as they were.
        if (TextUtils.isEmpty(item.doctorName) && TextUtils.isEmpty(item.levelName) && TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.GONE
        } else if (TextUtils.isEmpty(item.doctorName) && TextUtils.isEmpty(item.levelName) && !TextUtils.isEmpty(item.unitsName)) {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.doc_info1).text =
                String.format("%s", AppUtils.nonNullOrEmpty(item.unitsName))
        } else {
            val sb = StringBuilder()
            if (!TextUtils.isEmpty(item.doctorName)) {
                sb.append(item.doctorName)
                sb.append("  ")
            }
            if (!TextUtils.isEmpty(item.levelName)) {
                sb.append(item.levelName)
                sb.append("  ")
            }
            if (!TextUtils.isEmpty(item.unitsName)) {
                sb.append(item.unitsName)
                sb.append("  ")
            }
            if (sb.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.doc_info1).text = sb.toString()
            }
        }

        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.INVISIBLE


        val numStr = AppUtils.nonEmptyOrZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.videoReadTimes).text = String.format("已有%s人报名", numStr)

        // The summary is hidden when empty and shown again when present, since the holder may be
        // recycled from either state.
        if (TextUtils.isEmpty(item.summary)) {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_content).text = item.summary
        }
        itemView.findViewById<TextView>(R.id.item_title)
            .setTextColor(ContextCompat.getColor(itemView.context, R.color.text_fff2f2f2))
        itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE

        // The start date drops its seconds, and with no start date the string ends in a trailing
        // space.
        itemView.findViewById<TextView>(R.id.videoStatrTime).text = String.format(
            "课时:%s 学分:%s %s",
            item.total,
            item.credit,
            if (TextUtils.isEmpty(item.startDate)) "" else AppUtils.convertDateFormat(
                item.startDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm"
            )
        )

        // Only an empty price or exactly "0" counts as free, so "0.00" shows as "¥0.00". The free
        // label is set to 14sp, and paid labels go back to the size read from the layout.
        if (TextUtils.isEmpty(item.androidPrice) || TextUtils.equals("0", item.androidPrice)) {
            itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
            itemView.findViewById<TextView>(R.id.videoPrice).textSize = 14f
        } else {
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s", item.androidPrice)
            itemView.findViewById<TextView>(R.id.videoPrice)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultPriceTextSizePx)
        }


        // The click passes the position given to bind, not the adapter's current position.
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }

}
