/*
 * Binds one selectable unit entry in a RecyclerView list: it shows the unit name, marks the row as
 * selected or not from isselected, and reports taps on the row to the ItemClickListener2 with the
 * bound item and position. The holder keeps no selection state of its own, so a changed selection
 * shows only after bind runs again.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommUnitsBean

/**
 * 单位
 */

class CommUnitsViewHolder(
        itemView: View,
        private val listener: ItemClickListener2<CommUnitsBean>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CommUnitsBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_content).text = item.unitsName
        // Only the value 1 counts as selected, and any other value takes the unselected branch.
        // Both branches set the icon and the background, so a recycled row drops the previous
        // item's look.
        if (item.isselected == 1) {
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_content).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_edit13)
        } else {
            itemView.findViewById<ImageView>(R.id.item_select_img).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_content).background =
                    ContextCompat.getDrawable(itemView.context, R.drawable.bg_edit12)
        }

        // The click listener is replaced on every bind, so a tap reports the item and position
        // from the latest bind.
        itemView.setOnClickListener {
            onSelectClick(this, item, position, it)
        }
    }

    /**
     * 单项选择
     */
    private fun onSelectClick(
            holder: CommUnitsViewHolder,
            item: CommUnitsBean,
            position: Int,
            view: View?
    ) {
        listener.onItemClick(item, position)
    }
}
