/*
 * Displays Spanned items in TextViewHolder rows from item_text. Each holder receives the shared
 * click listener, and bind always passes 0 as its second argument, so styled spans reach the
 * holder unchanged.
 */
package hospital.adapter

import android.text.Spanned
import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.TextViewHolder
import com.hx.hxcloud.R
import app.listener.ItemClickListener2
import common.BaseListAdapter

class SpannedTextAdapter(private var listener: ItemClickListener2<Spanned>)
    : BaseListAdapter<Spanned, TextViewHolder>(){
    override fun onBindViewHolder(holder: TextViewHolder, item: Spanned) {
        holder.bind(item, 0)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextViewHolder {
        val itemView = inflater.inflate(R.layout.item_text, parent, false)
        return TextViewHolder(itemView, listener)
    }
}
