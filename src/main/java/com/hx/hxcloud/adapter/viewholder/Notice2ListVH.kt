/*
 * Binds one NoticeListBean into a notice row that holds an image, a title, a content line and a
 * date line, and chooses which of these show from the type fixed at construction. bind reads the
 * item's subject, content, createDate and readState and writes them into views it finds by id on
 * every call. Types 0 and 3 show only the title and date, type 1 adds the content, and types 2 and
 * 4 show the image and show the content only when it is not empty. bind then attaches a click
 * handler that passes the item and position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CodeUtils
import com.hx.hxcloud.utils.CommonUtil

class Notice2ListVH(itemView: View, val listener: OnItemClicks<NoticeListBean>, val type: Int) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: NoticeListBean, position: Int) {
        // The when has no else branch, so a type outside 0 to 4 leaves every view as the layout or
        // an earlier bind left it, and only the click listener is set.
        when (type) {
            0 ->
            {
                // Each branch sets the visibility of both the image and the content itself,
                // because holders are reused across items and a value left by an earlier bind
                // would otherwise stay.
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_news_title).text = item.subject
                // Every branch builds the date line the same way: it passes createDate to
                // CommonUtil.ExchangeTimeformat with the patterns yyyy-MM-dd HH:mm:ss and
                // yyyy-MM-dd.
                itemView.findViewById<TextView>(R.id.item_time_state).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            }
            1 ->
            {
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                // The content goes through CodeUtils.getSubString along with the target TextView
                // and 1, and Html.fromHtml then parses the result, so markup shows as styled text.
                // Unlike types 2 and 4, this branch shows the content line even when the content
                // is empty.
                itemView.findViewById<TextView>(R.id.item_content).text =
                    Html.fromHtml(
                        CodeUtils.getSubString(
                            itemView.findViewById<TextView>(R.id.item_content),
                            item.content,
                            1
                        )
                    )
                itemView.findViewById<TextView>(R.id.item_news_title).text = item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            }
            2 ->
            {
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                if (item.readState == 1) {
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }
                // The content line was set to GONE just above and becomes VISIBLE only when
                // content is neither null nor empty, so rows without content collapse that line.
                if (!TextUtils.isEmpty(item.content)) {
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).text =
                        Html.fromHtml(
                            CodeUtils.getSubString(
                                itemView.findViewById<TextView>(R.id.item_content),
                                item.content,
                                1
                            )
                        )
                } else {
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.item_news_title).text = item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            }
            // Type 3 sets the same views to the same values as type 0.
            3 ->
            {
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_news_title).text = item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            }
            // Type 4 repeats the type 2 steps exactly.
            4 ->
            {
                itemView.findViewById<ImageView>(R.id.item_news_img).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                if (item.readState == 1) {
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                } else {
                    itemView.findViewById<ImageView>(R.id.item_news_img).setImageResource(R.mipmap.gonggao_img)
                }
                if (!TextUtils.isEmpty(item.content)) {
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).text =
                        Html.fromHtml(
                            CodeUtils.getSubString(
                                itemView.findViewById<TextView>(R.id.item_content),
                                item.content,
                                1
                            )
                        )
                } else {
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.item_news_title).text = item.subject
                itemView.findViewById<TextView>(R.id.item_time_state).text = CommonUtil.ExchangeTimeformat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
            }
        }
        // The listener is reattached on every bind, so a click reports the item and position of
        // this bind and not those of an earlier item this holder showed.
        itemView.setOnClickListener { listener.invoke(item, position) }
    }
}
