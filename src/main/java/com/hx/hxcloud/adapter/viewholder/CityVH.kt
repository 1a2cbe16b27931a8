/*
 * Binds a CityBean to a shared list-item layout so that only the city name shows, and passes row
 * taps to the listener with the position given to bind.
 */
package com.hx.hxcloud.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CityBean
import com.hx.hxcloud.interf.OnItemClicks

class CityVH(itemView: View, val listener: OnItemClicks<CityBean>) : RecyclerView.ViewHolder(itemView){

    fun bind(item: CityBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.cityName
        // The grade and icon views are hidden, and the name gets 40px padding on each side so it
        // fills the row alone.
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40,40 ,40 , 40)
        itemView.findViewById<TextView>(R.id.item_grade).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.item_icon).visibility = View.GONE
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }

}
