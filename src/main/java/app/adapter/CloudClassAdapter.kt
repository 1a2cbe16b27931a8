/*
 * Binds CloudAndTeachClassBean items to item_cloud_tech_view rows, with setItems replacing the
 * list and addItems appending further items to it.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.viewholder.CloudClassViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean

/*
    类说明：云课堂适配器
*/
class CloudClassAdapter(private var context: Context, private var items: MutableList<CloudAndTeachClassBean>, private var listener: CloudClassClickListener<CloudAndTeachClassBean>) : RecyclerView.Adapter<CloudClassViewHolder>() {

    fun setItems(data: MutableList<CloudAndTeachClassBean>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * Appends into the list object the adapter holds, which is the one passed to the constructor
     * or to setItems, so the caller's list grows too; notifyDataSetChanged then rebinds all rows,
     * not just the new ones.
     */
    fun addItems(data: List<CloudAndTeachClassBean>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudClassViewHolder = CloudClassViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cloud_tech_view, parent, false), listener)

    override fun onBindViewHolder(holder: CloudClassViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

}
