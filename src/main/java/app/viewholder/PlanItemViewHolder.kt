/*
 * Shows one plan entry. The title comes from the entry's schoolHour.ext1, the action label is a
 * fixed watch-now text, and a tap anywhere on the row passes the entry and its position to the
 * listener.
 */
package app.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PlanItemBean
import app.listener.ItemClickListener2

class PlanItemViewHolder(private val context: Context,itemView: View,
                         private val listener: ItemClickListener2<PlanItemBean> ) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: PlanItemBean, position:Int) {
        itemView.findViewById<TextView>(R.id.itemTitle).text=item.schoolHour.ext1
        itemView.findViewById<TextView>(R.id.itemGo).text="立即观看 >"
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
