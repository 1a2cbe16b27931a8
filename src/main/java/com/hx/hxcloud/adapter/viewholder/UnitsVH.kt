/*
 * Shows one unit row from a HobbysBean by its unit name and passes row taps, with the bind
 * position, to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.interf.OnItemClicks

class UnitsVH(itemView: View, val listener: OnItemClicks<HobbysBean>) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: HobbysBean, position: Int) {
        val item_name = itemView.findViewById<TextView>(R.id.item_name)
        item_name.text = item.unitsName
        val item_close = itemView.findViewById<ImageView>(R.id.item_close)
        // The close icon is hidden on every bind, so this row offers no remove action.
        item_close.visibility = View.GONE
        itemView.setOnClickListener(View.OnClickListener { v -> listener.invoke(item, position) })
    }
}
