/*
 * Binds one news entry to a list row with a rounded thumbnail, date, subject and digest, and
 * forwards a tap on the whole row to onItemClick with the item and position.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NewsItemBean

class NewsViewHolder(itemView: View, private val listener: ItemClickListener2<NewsItemBean>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: NewsItemBean, position: Int) {
        // Only a null attUrl falls back to the launcher image; an empty one is still prefixed with
        // ApiClient.apiUrl and loaded.
        if (item.attUrl == null) {
            ImageLoader.loadRounded(itemView.context, R.mipmap.ic_launcher_foreground, itemView.findViewById<ImageView>(R.id.item_news_img), 5)
        } else {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.attUrl, itemView.findViewById<ImageView>(R.id.item_news_img), 5)
        }
        // Only the date part is kept, so the time of day is dropped.
        itemView.findViewById<TextView>(R.id.item_time_state).text = AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        itemView.findViewById<TextView>(R.id.item_news_title).text = item.literatureSubject
        itemView.findViewById<TextView>(R.id.item_content).text = item.digest

        // 点击事件
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
