/*
 * Shows plain strings from layout_string_item with RemovableTextHolder, which receives each
 * string, its position and the CloudClassClickListener. The adapter never edits the list itself,
 * so any change to the shown strings has to go through setData, which replaces the list and
 * redraws.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import app.listener.CloudClassClickListener
import app.viewholder.RemovableTextHolder

class StringChoiceAdapter(
    private val context: Context,
    private var items: List<String>,
    private val listener: CloudClassClickListener<String>
) : RecyclerView.Adapter<RemovableTextHolder>() {

    override fun onBindViewHolder(holder: RemovableTextHolder, position: Int) {
        holder.bind(items[position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemovableTextHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_string_item, parent, false)
        return RemovableTextHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(data : List<String>){
        items = data;
        notifyDataSetChanged();
    }
}
