/*
 * Binds one NewsItemBean into a news row. It shows a rounded cover image from the server or a
 * bundled placeholder, the creation date cut to the day, the subject and the digest. A click hands
 * the item and its position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class NewsVH(
    itemView: View,
    val listener: OnItemClicks<NewsItemBean>
) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: NewsItemBean, position: Int) {
        // Only a null attUrl falls back to R.mipmap.placeholder. Any other value is appended to
        // HttpManager.PRO_HOST and loaded.
        if (item.attUrl == null) {
            BitmapUtil.displayRoundeByResource(
                itemView.context,
                R.mipmap.placeholder,
                itemView.findViewById<ImageView>(R.id.item_news_img),
                5
            )
        } else {
            BitmapUtil.displayRoundeImg(
                itemView.context, HttpManager.PRO_HOST + item.attUrl,
                itemView.findViewById<ImageView>(R.id.item_news_img),
                5
            )
        }
        // createDate is converted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd, dropping the time of
        // day.
        itemView.findViewById<TextView>(R.id.item_time_state).text =
            CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        itemView.findViewById<TextView>(R.id.item_news_title).text = item.literatureSubject
        itemView.findViewById<TextView>(R.id.item_content).text = item.digest
        // The click listener is set again on every bind, so it always carries the item and
        // position from the most recent bind.
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
