/*
 * onCreateViewHolder inflates item_text, TextHolder looks up its TextView once, and
 * onBindViewHolder puts the String item into it.
 */
package member.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import common.BaseListAdapter

/**
 * Each String item is one line of text. These rows have no click listener.
 */
class StringAdapter : BaseListAdapter<String, StringAdapter.TextHolder>() {
    override fun onBindViewHolder(holder: TextHolder, item: String) {
        holder.textView.text = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextHolder {
        val itemView = inflater.inflate(R.layout.item_text, parent, false)
        return TextHolder(itemView)
    }

    class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding a recycled row only sets the text.
         */
        val textView: TextView = itemView.findViewById(R.id.item_text_1)
    }
}
