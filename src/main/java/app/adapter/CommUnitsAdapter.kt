/*
 * Shows CommUnitsBean items as fixed-size cells and passes each item and its position to
 * CommUnitsViewHolder with the ItemClickListener2. Cell size is worked out from the display width
 * only when a holder is created, so holders already made keep their size. setData replaces the
 * whole list and redraws all cells.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommUnitsBean
import app.listener.ItemClickListener2
import app.util.AppUtils
import app.viewholder.CommUnitsViewHolder

class CommUnitsAdapter(
    private val context: Context,
    private var items: List<CommUnitsBean>,
    private val listener: ItemClickListener2<CommUnitsBean>
) : RecyclerView.Adapter<CommUnitsViewHolder>() {

    fun getItems():List<CommUnitsBean>{
        return items;
    }

    override fun onBindViewHolder(holder: CommUnitsViewHolder, position: Int) {
        holder.bind(items[position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommUnitsViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_comm_units_item, parent, false)
        // square cells, a quarter of the screen width each
        val width = AppUtils.getDisplayMetrics(context!!).widthPixels / 4
        // Integer division: on a display 1080 pixels wide each cell is 270 by 270, and any
        // remainder pixels are dropped.
        val height = AppUtils.getDisplayMetrics(context!!).widthPixels / 4
        itemView.layoutParams = ViewGroup.LayoutParams(width, height)
        return CommUnitsViewHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(data : List<CommUnitsBean>){
        items = data;
        notifyDataSetChanged()
    }
}
