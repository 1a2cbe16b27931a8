/*
 * Fills one alliance row in a RecyclerView list from a UnionListBean: a circular logo, the name, a
 * joined-member count and a join label whose color and text follow isJoin. Taps go to the
 * OnItemClicks2 listener through two routes: the join label calls delete and the rest of the row
 * calls select.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil

class UnionListVH(itemView: View,
                  val listener: OnItemClicks2<UnionListBean>) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: UnionListBean, position: Int) {
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            if (item.logoFile.miniImageUrl.contains("http://") || item.logoFile.miniImageUrl.contains(
                            "https://")) {
                BitmapUtil.displayCircleImg(itemView.context,
                        item.logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.itemIcon))
            } else {
                BitmapUtil.displayCircleImg(itemView.context,
                        HttpManager.FILE_HOST + item.logoFile.miniImageUrl,
                        itemView.findViewById<ImageView>(R.id.itemIcon))
            }
        } else {
            BitmapUtil.displayCircleByResource(itemView.context, R.mipmap.icon_hospital_default,
                    itemView.findViewById<ImageView>(R.id.itemIcon))
        }
        // An empty name leaves the text unchanged, so a recycled row keeps the previous item's
        // name.
        if (!TextUtils.isEmpty(item.name)) {
            val item_title = itemView.findViewById<TextView>(R.id.item_name)
            item_title.text = item.name
        }
        val item_time_state = itemView.findViewById<TextView>(R.id.item_sub)
        item_time_state.visibility = View.VISIBLE
        val itemJoin = itemView.findViewById<TextView>(R.id.itemJoin)
        itemJoin.visibility = View.VISIBLE
        val item_title = itemView.findViewById<TextView>(R.id.item_sub)
        // joinTimes is formatted with %d, so 12 gives "已有12人加入".
        item_title.text = String.format("已有%d人加入", item.joinTimes)
        // Both branches set color and text, so a recycled row never keeps the other state's look.
        if (item.isJoin) {
            val itemJoin_1 = itemView.findViewById<TextView>(R.id.itemJoin)
            itemJoin_1.setTextColor(ContextCompat.getColor(itemView.context, R.color.tc_content))
            val itemJoin_2 = itemView.findViewById<TextView>(R.id.itemJoin)
            itemJoin_2.text = itemView.context.resources.getText(R.string.joined)
        } else {
            val itemJoin_3 = itemView.findViewById<TextView>(R.id.itemJoin)
            itemJoin_3.setTextColor(ContextCompat.getColor(itemView.context, R.color.theme_color))
            val itemJoin_4 = itemView.findViewById<TextView>(R.id.itemJoin)
            itemJoin_4.text = itemView.context.resources.getText(R.string.join)
        }
        // The label's own listener takes its taps, so tapping it calls delete and not the row's
        // select.
        itemView.findViewById<TextView>(R.id.itemJoin).setOnClickListener(
                View.OnClickListener { v -> listener.delete(item, position) })
        itemView.setOnClickListener { v ->
            listener.select(item, position)
        }
    }

}
