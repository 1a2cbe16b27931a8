/*
 * Shows a tag string with a close icon and reports taps to the listener, keeping icon taps apart
 * from row taps.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import com.hx.hxcloud.R

class RemovableTextHolder(
        itemView: View,
        private val listener: CloudClassClickListener<String>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(tag: String, tagIndex: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = tag
        // The icon calls onActionClick and the row calls onItemClick, each with the tag and its
        // bind-time index.
        itemView.findViewById<ImageView>(R.id.item_close).setOnClickListener {
            listener.onActionClick(tag, tagIndex)
        }
        itemView.setOnClickListener {
            listener.onItemClick(tag, tagIndex)
        }
    }
}
