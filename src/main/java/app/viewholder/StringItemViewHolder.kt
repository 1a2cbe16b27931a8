/*
 * Binds one plain string to a row, always hides its close icon, and passes a row tap to
 * onItemClick with the string and its position.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R

class StringItemViewHolder(itemView: View, private val listener: ItemClickListener2<String>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: String, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item

        itemView.findViewById<ImageView>(R.id.item_close).visibility = View.GONE

        // 点击事件
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
