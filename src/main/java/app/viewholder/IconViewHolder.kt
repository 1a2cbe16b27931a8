/*
 * Shows a drawable resource ID in item_img, doing nothing when the layout has no view with that
 * ID.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R

class IconViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindImage(item: Int) {
        val img: ImageView = itemView.findViewById(R.id.item_img) ?: return
        img.setImageResource(item)
    }
}
