/*
 * Binds one share target in a grid. Its title goes to item_name, the drawable resource id in
 * shareGvIcon goes to item_icon, and a tap passes the item and its position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ShareGvItem
import com.hx.hxcloud.interf.OnItemClicks

class ShareItemVH(itemView: View,val listener: OnItemClicks<ShareGvItem>) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: ShareGvItem, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.title
        itemView.findViewById<ImageView>(R.id.item_icon).setImageDrawable(
            itemView.context.let { ContextCompat.getDrawable(
                it,
                item.shareGvIcon
            ) })
        // The listener is replaced on every bind, so a recycled cell reports the item it currently
        // shows.
        itemView.setOnClickListener{
            listener.invoke(item,position)
        }
    }
}
