/*
 * Binds one videoModule to a list row: it writes the item's schoolHour.ext1 into the content text
 * view and styles that view and a state icon according to videoState. The type string passed at
 * construction fixes which of two styles every bind of this holder uses. The "white" style also
 * reacts to the item's isSelect flag, while the other style does not. A click on the row hands the
 * bound item and its position to the supplied listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.interf.OnItemClicks

/**
 * Only the exact string "white" selects the compact style; any other value, including an empty
 * string, takes the else branch of bind.
 */
class VideoItemVH(itemView: View,
                  val listener: OnItemClicks<videoModule>,val type:String
) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: videoModule, position: Int) {
        // Each branch first resets the text color, background and icon visibility to defaults
        // before the state switch. Rows are recycled, so without this reset a reused view could
        // keep the previous item's green text or visible check icon. Any videoState outside 1–5
        // simply keeps these defaults.
        if (type == "white"){
            itemView.findViewById<TextView>(R.id.item_content).clearComposingText()
            itemView.findViewById<TextView>(R.id.item_content).text = item.schoolHour.ext1
            itemView.findViewById<TextView>(R.id.item_content).textSize = 12f
            itemView.findViewById<TextView>(R.id.item_content).maxEms = 8
            itemView.findViewById<TextView>(R.id.item_content).setLines(2)
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_color))
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg8)
            itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
            // State 1 is the only case that shows the completion icon. State 2 repeats the
            // defaults, and states 3–5 differ only in color and background.
            when(item.videoState){
                1 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_green))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg19)
                    itemView.findViewById<ImageView>(R.id.item_state).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_state).setImageDrawable(ContextCompat.getDrawable(itemView.context,
                        R.mipmap.icon_complete))
                }

                2 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_color))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg8)
                }
                3 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_color))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg20)
                }
                4 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.tc_content))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg17)
                }
                5 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.tc_content))
                    itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg21)
                }

            }
            // Selection overrides the state styling only for states up to 3, and this includes
            // zero or negative values. For example, a selected item in state 1 turns white on
            // custom_bg2 and loses its icon. A selected item in state 4 keeps tc_content on
            // custom_bg17.
            if (item.isSelect && item.videoState<=3){
                itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg2)
                itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
            }
        }else {
            // This style ignores isSelect and always uses the custom_bg16 background, so only the
            // text color and icon vary with state. It sets neither maxEms nor the line count, but
            // a holder never switches styles because type is fixed.
            itemView.findViewById<TextView>(R.id.item_content).text = item.schoolHour.ext1
            itemView.findViewById<TextView>(R.id.item_content).textSize = 16f
            itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
            itemView.findViewById<TextView>(R.id.item_content).setBackgroundResource(R.drawable.custom_bg16)
            itemView.findViewById<ImageView>(R.id.item_state).visibility = View.GONE
            when(item.videoState){
                1 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_green))
                    itemView.findViewById<ImageView>(R.id.item_state).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.item_state).setImageDrawable(ContextCompat.getDrawable(itemView.context,
                        R.mipmap.icon_complete))
                }

                2 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                }
                3 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                }
                4 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.tc_tips))
                }
                5 ->{
                    itemView.findViewById<TextView>(R.id.item_content).setTextColor(ContextCompat.getColor(itemView.context,R.color.tc_tips))
                }

            }
        }




        // Each bind replaces the row's click listener. The listener receives the item and the
        // position captured at this bind, not the holder's current adapter position.
        itemView.setOnClickListener {listener.invoke(item, position)  }
    }
}
