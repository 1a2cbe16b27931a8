/*
 * Shows a single string in a row with its close icon hidden, and reports taps on the row to the
 * OnItemClicks listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.interf.OnItemClicks

class String2VH(itemView: View, val listener:OnItemClicks<String>):RecyclerView.ViewHolder(itemView){
    fun bind(item: String, position:Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item
        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE
        // The listener is replaced on each bind, so a recycled row reports its current string and
        // position.
        itemView.setOnClickListener {
            listener.invoke(item,position)
        }
    }

}
