/*
 * Binds one NoticeListBean into a notice row with an icon, a title, a description and a date, and
 * chooses the visible parts from the type given at construction. Types 0 and 3 show only the title
 * and date, type 1 adds the description, and type 2 shows an icon picked by readState. After it
 * fills the views, bind sets a click handler that hands the item and position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CodeUtils
import com.hx.hxcloud.utils.CommonUtil

class NoticeListVH(itemView: View, val listener: OnItemClicks<NoticeListBean>, val type: Int) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: NoticeListBean, position: Int) {
        // A type other than 0 to 3 matches no branch, so the views keep their earlier state and
        // only the click listener is set.
        when(type)
        {
            0->
            {
                itemView.findViewById<ImageView>(R.id.item_notice_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_notice_desc).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_notice_state).text= CommonUtil.ExchangeTimeformat(item.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            1->
            {
                itemView.findViewById<ImageView>(R.id.item_notice_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_notice_desc).visibility = View.VISIBLE
                // Unlike the holder with the item_content view, this one sets the result of
                // CodeUtils.getSubString directly as the text and does not pass it through
                // Html.fromHtml.
                itemView.findViewById<TextView>(R.id.item_notice_desc).text= CodeUtils.getSubString(itemView.findViewById<TextView>(R.id.item_notice_desc),item.content,1)
                itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_notice_state).text=CommonUtil.ExchangeTimeformat(item.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            2->
            {
                itemView.findViewById<ImageView>(R.id.item_notice_img).visibility= View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_notice_desc).visibility = View.GONE
                // A readState of 1 selects icon_read, and any other value, including 0, selects
                // icon_unread.
                if (item.readState==1){
                    itemView.findViewById<ImageView>(R.id.item_notice_img).setImageResource(R.mipmap.icon_read)
                }else{
                    itemView.findViewById<ImageView>(R.id.item_notice_img).setImageResource(R.mipmap.icon_unread)
                }
                itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_notice_state).text= CommonUtil.ExchangeTimeformat(item.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
            3->
            {
                itemView.findViewById<ImageView>(R.id.item_notice_img).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_notice_desc).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_notice_title).text=item.subject
                itemView.findViewById<TextView>(R.id.item_notice_state).text= CommonUtil.ExchangeTimeformat(item.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
            }
        }
        // Setting the listener on each bind replaces the previous one, so a click reports the item
        // and position of this bind.
        itemView.setOnClickListener { listener.invoke(item,position) }
    }
}
