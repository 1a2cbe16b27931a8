/*
 * Binds one share-grid cell: the title and icon come from the item, and a click reports the item
 * with the position passed to bind.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ShareGvItem
import app.listener.ItemClickListener2

class ShareGridViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<ShareGvItem>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: ShareGvItem, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.title
        // shareGvIcon is used as a drawable resource id.
        itemView.findViewById<ImageView>(R.id.item_icon).setImageDrawable(
            ContextCompat.getDrawable(itemView.context, item.shareGvIcon)
        )
        itemView.setOnClickListener { listener.onItemClick(item, position) }
    }
}
