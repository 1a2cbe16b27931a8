/*
 * Binds one practice set row: its name, total question count, practice count and favorite icon.
 * Three tap targets map to the listener's callbacks. The icon calls select1. The practice count
 * text calls select2, but only once the set has been practised. The whole row calls select3.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseListBean
import com.hx.hxcloud.interf.OnItemClicks1

class PractiseListVH(itemView: View, val listener: OnItemClicks1<PractiseListBean>) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: PractiseListBean, position: Int) {
        // A null or empty name is shown as an empty string.
        itemView.findViewById<TextView>(R.id.item_name).text = if (!TextUtils.isEmpty(item.practiceName)) item.practiceName else ""
        //总数
        itemView.findViewById<TextView>(R.id.item_sub1).text = String.format("总题量：%d题", item.countQuestion)
        // With a count above zero, the line takes the theme color and becomes clickable. Otherwise
        // it is greyed out and its click listener is cleared, so a recycled row does not keep an
        // earlier item's handler.
        if (item.practiceCount > 0) {//练习数
            itemView.findViewById<TextView>(R.id.item_sub2).text = String.format("练习次数：%d次", item.practiceCount)
            itemView.findViewById<TextView>(R.id.item_sub2).setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            itemView.findViewById<TextView>(R.id.item_sub2).setOnClickListener { listener.select2(item, position) }
        } else {
            itemView.findViewById<TextView>(R.id.item_sub2).text = "练习次数：尚未练习"
            itemView.findViewById<TextView>(R.id.item_sub2).setTextColor(ContextCompat.getColor(itemView.context, R.color.tc_content))
            itemView.findViewById<TextView>(R.id.item_sub2).setOnClickListener(null)
        }

        // The filled or grey icon reflects isCollection on each bind, and the tap handler is set
        // after it either way.
        if (item.isCollection) {
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.icon_collection)
        } else {
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.icon_collection_gray)
        }
        itemView.findViewById<ImageView>(R.id.itemIcon).setOnClickListener { listener.select1(item, position) }
        itemView.setOnClickListener { listener.select3(item, position) }
    }
}
