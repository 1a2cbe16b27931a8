/*
 * Shows HobbysBean items as RecyclerView rows. Each row is inflated from item_android and given
 * the shared click listener when it is created. The holder's bind then receives the item and its
 * position. setData swaps the whole list.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.HobbysViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HobbysBean

class HobbyAdapter(
    private val context: Context,
    private var list: List<HobbysBean>,
    private val listener: ItemClickListener2<HobbysBean>
) : RecyclerView.Adapter<HobbysViewHolder>() {
    override fun onBindViewHolder(holder: HobbysViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HobbysViewHolder {
        return HobbysViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_android, parent, false), listener
        )
    }

    fun setData(data: List<HobbysBean>) {
        // The caller's list is kept by reference, not copied; notifyDataSetChanged then redraws
        // every row, since no finer change is reported.
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
