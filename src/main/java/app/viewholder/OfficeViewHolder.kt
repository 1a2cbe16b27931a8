/*
 * Binds an office name row with fixed padding, a hidden close icon and a light gray background,
 * and reports taps with the item and its position.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.OfficeListBean

class OfficeViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<OfficeListBean>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: OfficeListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.officeName
        // setPadding takes pixels, so this 40-pixel padding changes physical size across screen
        // densities.
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40, 40, 40, 40)
        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_f5f5f5))

        // position is captured at bind time, so the click reports the index passed to this bind
        // call.
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }


}
