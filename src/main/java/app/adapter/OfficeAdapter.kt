/*
 * Lists OfficeListBean rows on the item_android layout with the shared click listener. No setter
 * exists, so the list given at construction is the only data shown.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.OfficeViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.OfficeListBean

class OfficeAdapter (
    private val context: Context,
    private var list: List<OfficeListBean>?,
    private val listener: ItemClickListener2<OfficeListBean>
) : RecyclerView.Adapter<OfficeViewHolder>() {
    override fun onBindViewHolder(holder: OfficeViewHolder, position: Int) {
        // getItemCount reports 0 when the list is null, so bind is only reached with a non-null
        // list.
        holder.bind(list!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfficeViewHolder {
        return OfficeViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_android, parent, false), listener
        )
    }

    override fun getItemCount(): Int = list?.size ?: 0

}
