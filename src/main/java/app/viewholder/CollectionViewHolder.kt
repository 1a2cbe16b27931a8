/*
 * Binds one favourited course record to a list row. It fills in the title, the doctor, level and
 * hospital/unit text, a start-time line and a rounded cover image, and sends taps to the listener
 * given at construction. A tap on the whole row goes to onItemClick, while a tap on the collect
 * icon goes to onActionClick; both receive the item and the position passed to bind. The collect
 * icon is set visible on every call.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CollectionBean

// 收藏的viewholder
class CollectionViewHolder(itemView: View, private val listener: CloudClassClickListener<CollectionBean>) :
    RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(item: CollectionBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_title).text = AppUtils.nonNullOrEmpty(item.title)
        itemView.findViewById<TextView>(R.id.doc_info1).text = AppUtils.nonNullOrEmpty(item.doctorName)
        itemView.findViewById<TextView>(R.id.doc_info2).text = AppUtils.nonNullOrEmpty(item.levelName)
        // Hospital and unit names are joined with no separator between them.
        itemView.findViewById<TextView>(R.id.doc_info3).text =
            AppUtils.nonNullOrEmpty(item.hospitlName) + AppUtils.nonNullOrEmpty(item.unitsName)
        // The start date is parsed with seconds and shown only to the minute, after a fixed label
        // prefix.
        val content = "授课时间：" +
                AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
        itemView.findViewById<TextView>(R.id.item_content).text = content
        // The time-state view is hidden, but its text, background and colour are still reset on
        // every bind.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_time_state).text = item.startDate
        itemView.findViewById<TextView>(R.id.item_time_state).background = null
        itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(
            ContextCompat.getColor(
                itemView.context,
                R.color.textColorRegular
            )
        )
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
        itemView.findViewById<ImageView>(R.id.CollectImg).setOnClickListener {
            listener.onActionClick(item, position)
        }
        itemView.findViewById<ImageView>(R.id.CollectImg).visibility = View.VISIBLE
        // The cover tries the small image URL first, then webAddr, each prefixed with
        // ApiClient.apiUrl. If neither is present it uses the bundled launcher foreground. All
        // three use corner radius 5.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(
                itemView.context,
                ApiClient.apiUrl + item.logoFile.miniImageUrl,
                itemView.findViewById<ImageView>(R.id.item_img),
                5
            )
        } else if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.webAddr)) {
            ImageLoader.loadRoundedUrl(
                itemView.context,
                ApiClient.apiUrl + item.logoFile.webAddr,
                itemView.findViewById<ImageView>(R.id.item_img),
                5
            )
        } else {
            ImageLoader.loadRounded(
                itemView.context,
                R.mipmap.ic_launcher_foreground,
                itemView.findViewById<ImageView>(R.id.item_img),
                5
            )
        }
    }
}
