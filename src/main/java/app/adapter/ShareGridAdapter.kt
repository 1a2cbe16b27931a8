/*
 * Shows a fixed grid of ShareGvItem entries using item_share_gv, bound by ShareGridViewHolder.
 * Each holder receives the ItemClickListener2 given at construction. There is no method to change
 * the list, so the grid stays as built.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.ShareGridViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ShareGvItem

class ShareGridAdapter(private val context: Context,
                       private val list: List<ShareGvItem>,
                       private val listener: ItemClickListener2<ShareGvItem>):
        RecyclerView.Adapter<ShareGridViewHolder>(){

    override fun onBindViewHolder(holder: ShareGridViewHolder, position: Int) {
        // The holder gets the row index with the item.
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareGridViewHolder {
        return ShareGridViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_share_gv, parent, false), listener)
    }


    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
