/*
 * Binds a single fixed-text row whose tap passes the bound item and code 0 to the OnItemClicks
 * listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks

class ClassMoreVH(itemView: View, val listener: OnItemClicks<CreditHourBean>) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CreditHourBean) {
        itemView.findViewById<TextView>(R.id.item_text_1).text="没有更多了"

        itemView.setOnClickListener {
            listener.invoke(item, 0)
        }
    }

}
