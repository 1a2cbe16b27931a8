/*
 * Binds a CityBean into a text-only row: the city name gets fixed padding, while the grade text
 * and icon views of the layout are hidden.
 */
package app.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CityBean

class CityViewHolder (itemView: View, private val listener: ItemClickListener2<CityBean>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: CityBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.cityName
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40, 10, 40, 10)
        itemView.findViewById<TextView>(R.id.item_grade).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.item_icon).visibility = View.GONE
        // The click reports the position passed to bind, not one looked up at tap time.
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
