/*
 * Binds one office entry to a recycled row: it shows the name, hides the close icon, forces a
 * white background and reports a tap to the listener with the bound item and its adapter position.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.OfficeListBean
import com.hx.hxcloud.interf.OnItemClicks

class OfficeVH(itemView: View, val listener: OnItemClicks<OfficeListBean>) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: OfficeListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.officeName
        // Padding is given in raw pixels, so its visible size varies with screen density.
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40, 40, 40, 40)
        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.white))
        itemView.setOnClickListener { listener.invoke(item, position) }
    }
}
