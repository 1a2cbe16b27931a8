/*
 * Binds one selectable unit row: the name goes into the text view, and isselected sets the
 * checkmark's visibility and picks one of two backgrounds. A tap anywhere on the row sends the
 * item and position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.interf.OnItemClicks

class HobbysVH(itemView: View, val listener: OnItemClicks<CommUnitsBean>) : RecyclerView.ViewHolder(itemView){
    fun bind(item:CommUnitsBean,position:Int){
        itemView.findViewById<TextView>(R.id.item_content).text = item.unitsName
        // Only the value 1 counts as selected; any other value gets the unselected background and
        // a hidden checkmark.
        if(item.isselected == 1){
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_content).background = ContextCompat.getDrawable(itemView.context,R.drawable.custom_cricle_bg2)
        }else{
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_content).background = ContextCompat.getDrawable(itemView.context,R.drawable.custom_cricle_bg1)
        }

        itemView.setOnClickListener{
            listener.invoke(item,position)
        }
    }
}
