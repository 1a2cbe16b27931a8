/*
 * Binds one interest entry in a RecyclerView list as a name label and reports taps on the row to
 * the ItemClickListener2 with the item and its position.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HobbysBean

/**
 * 兴趣爱好
 */
class HobbysViewHolder(
        itemView: View,
        private val listener: ItemClickListener2<HobbysBean>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: HobbysBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.getUnitsName()
        // The close icon is hidden on every bind, so a recycled view never keeps it visible.
        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE

        itemView.setOnClickListener {
            onItemClick(this, item, position, it)
        }
    }

    private fun onItemClick(
            holder: HobbysViewHolder,
            item: HobbysBean,
            position: Int,
            view: View?
    ) {
        listener.onItemClick(item, position)
    }
}
