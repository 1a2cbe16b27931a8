package app.viewholder

import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R

/**
 * textView
 *
 */
class TextViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<Spanned>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: Spanned, position: Int) {
        // A null or empty span clears the text, so a recycled view does not keep its previous text.
        itemView.findViewById<TextView>(R.id.item_text_1).text = if (!TextUtils.isEmpty(item)) item else ""

        // The click passes the span itself, not a copy.
        itemView.setOnClickListener {
            onItemClick(this, item, position, it)
        }
    }

    private fun onItemClick(
        holder: TextViewHolder,
        item: Spanned,
        position: Int,
        view: View?
    ) {
        listener.onItemClick(item, position)
    }
}
