/*
 * Shows a list of strings from layout_string_item, binding each one with its position through
 * StringItemViewHolder and the ItemClickListener2. There is no setter, so the contents come only
 * from the constructor. It uses the same layout as StringChoiceAdapter but a different holder and
 * listener type.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import app.listener.ItemClickListener2
import app.viewholder.StringItemViewHolder

class StringListAdapter(
    private val context: Context,
    private var items: List<String>,
    private val listener: ItemClickListener2<String>
) : RecyclerView.Adapter<StringItemViewHolder>() {

    override fun onBindViewHolder(holder: StringItemViewHolder, position: Int) {
        holder.bind(items[position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_string_item, parent, false)
        return StringItemViewHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
