/*
 * Shows a list of CityBean entries, one item_city_layout row each, and hands every holder the same
 * click listener; the list is fixed at construction, as there is no setter.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.CityViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CityBean

/**
 *  类说明：城市选择列表
 */
class CityAdapter(private var context: Context, private var items: List<CityBean>?, private var listener: ItemClickListener2<CityBean>)
    : RecyclerView.Adapter<CityViewHolder>() {

    /**
     * A null list yields zero rows, so onBindViewHolder, which unwraps items with !!, is not asked
     * for any position.
     */
    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    /**
     * Every row uses the same layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_layout, parent, false), listener)
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }
}
