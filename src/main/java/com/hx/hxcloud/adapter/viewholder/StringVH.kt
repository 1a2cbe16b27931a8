/*
 * Shows a string row with two tap targets: the close icon reports delete and the rest of the row
 * reports select, and each passes the string and its position.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.interf.OnItemClicks2

class StringVH(itemView: View, val listener:OnItemClicks2<String>):RecyclerView.ViewHolder(itemView){
    fun bind(item:String,position:Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item
        itemView.findViewById<ImageView>(R.id.item_close).setOnClickListener {
            listener.delete(item,position)
        }
        itemView.setOnClickListener {
            listener.select(item,position)
        }
    }

}
