/*
 * Lists CloudClassBean rows using the item_cloud_class layout, bound by CloudClassViewHolder2. The
 * CloudClassClickListener given at construction is passed to every holder. replaceItems swaps the
 * backing list and addItems appends to whichever list is current; either call redraws all rows.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.viewholder.CloudClassViewHolder2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean

class CloudClassAdapter2(private val context: Context,
                         private var list: MutableList<CloudClassBean>,
                         private val listener: CloudClassClickListener<CloudClassBean>):
        RecyclerView.Adapter<CloudClassViewHolder2>(){

    fun replaceItems(data: List<CloudClassBean>) {
        // The passed list object becomes the backing list without a copy. Because addItems appends
        // into it, it must be a list that supports addAll.
        list = data  as MutableList<CloudClassBean>
        notifyDataSetChanged()
    }

    fun addItems(data: List<CloudClassBean>) {
        list.addAll(data)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: CloudClassViewHolder2, position: Int) {
        // The holder gets the row index along with the bean.
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudClassViewHolder2 {
        return CloudClassViewHolder2(LayoutInflater.from(context)
                .inflate(R.layout.item_cloud_class, parent, false), listener)
    }


    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
