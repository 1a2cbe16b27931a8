/*
 * Shows one string in a row's item_tv text view; a layout without that view leaves the row
 * unchanged.
 */
package app.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R

class SimpleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setItemText(item: String) {
        itemView.findViewById<TextView>(R.id.item_tv)?.let {
            it.text = item
        }
    }
}
