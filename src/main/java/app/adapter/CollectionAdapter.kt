/*
 * Shows CollectionBean rows using the item_collection layout, bound by CollectionViewHolder with a
 * CloudClassClickListener. The backing list may be null; getItemCount then reports 0, so no row is
 * bound. replaceItems sets a new list and addItems appends to the existing one, each redrawing all
 * rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.viewholder.CollectionViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CollectionBean

class CollectionAdapter(private val context: Context,
                         private var items: MutableList<CollectionBean>?,
                         private val listener: CloudClassClickListener<CollectionBean>):
        RecyclerView.Adapter<CollectionViewHolder>(){

    fun replaceItems(data: List<CollectionBean>) {
        // Stores the caller's list object directly, which also takes the adapter out of the null
        // state.
        items = data  as MutableList<CollectionBean>
        notifyDataSetChanged()
    }

    fun addItems(data: List<CollectionBean>) {
        // Requires items to be non-null already. If the adapter was built with null, replaceItems
        // has to run first, or this line throws.
        items!!.addAll(data)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        // Only reached for positions below getItemCount, which is 0 while items is null.
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_collection, parent, false), listener)
    }


    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
}
