/*
 * Shows a string whose text gravity the caller picks on each bind, hides the close icon, and
 * forwards row taps to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.interf.OnItemClicks

class String3VH(itemView: View, val listener:OnItemClicks<String>):RecyclerView.ViewHolder(itemView){
    fun bind(gravity:Int,item:String,position:Int) {
        itemView.findViewById<TextView>(R.id.item_name).gravity = gravity
        itemView.findViewById<TextView>(R.id.item_name).text = item
        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE

        // The listener is set again on each bind, so a recycled row passes on the string and
        // position it was last bound with.
        itemView.setOnClickListener {
            listener.invoke(item,position)
        }
    }

}
