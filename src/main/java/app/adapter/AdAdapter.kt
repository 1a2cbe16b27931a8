/*
 * Feeds a list of ADbean items into a RecyclerView, one banner row per item, inflating
 * item_banner_layout for each holder and passing the shared click listener on to it. setItems
 * swaps the whole list and redraws every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.AdViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ADbean

class AdAdapter(private var context: Context, list: List<ADbean>, private var listener: ItemClickListener2<ADbean>) : RecyclerView.Adapter<AdViewHolder>() {

    private var items: List<ADbean>? = list

    fun setItems(data: List<ADbean>) {
        this.items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdViewHolder {
        val viewHolder = AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_layout, parent, false), listener)
        // Each row is made as wide as the parent at creation time, with its height left to the
        // content.
        viewHolder.itemView.layoutParams.width = parent.width
        viewHolder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return viewHolder
    }

    override fun onBindViewHolder(holder: AdViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

}
