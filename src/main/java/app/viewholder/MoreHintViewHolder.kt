/*
 * Binds the closing "no more" row of a CreditHourBean list, and a tap on the row reports that item
 * with position 0 to the listener.
 */
package app.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean

class MoreHintViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<CreditHourBean>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CreditHourBean) {
        itemView.findViewById<TextView>(R.id.item_text_1).text = "没有更多了"

        itemView.setOnClickListener {
            listener.onItemClick(item, 0)
        }
    }
}
