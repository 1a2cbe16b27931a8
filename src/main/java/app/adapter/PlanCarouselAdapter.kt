/*
 * Shows PlanItemBean entries from layout_plan_center_item as an endlessly scrolling strip, where
 * each adapter position maps back onto the list by remainder. PlanItemViewHolder receives the
 * context as well as the listener. setData swaps the list and redraws.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PlanItemBean
import app.listener.ItemClickListener2
import app.viewholder.PlanItemViewHolder

class PlanCarouselAdapter(
    private val context: Context,
    private var items: List<PlanItemBean>,
    private val listener: ItemClickListener2<PlanItemBean>
) : RecyclerView.Adapter<PlanItemViewHolder>() {

    fun getItems():List<PlanItemBean>{
        return items;
    }

    override fun onBindViewHolder(holder: PlanItemViewHolder, position: Int) {
        // With 3 items, position 7 binds item 1 (7 % 3). The divisor is never zero, because an
        // empty list reports no positions to bind.
        holder.bind(items[position%items.size],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_plan_center_item, parent, false)
        return PlanItemViewHolder(context,itemView,listener)
    }

    // endless list: positions wrap around the items
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else Integer.MAX_VALUE
    }

    /**
     * An empty replacement list yields no items until non-empty data is set.
     */
    fun setData(data : List<PlanItemBean>){
        items = data;
        notifyDataSetChanged()
    }

}
