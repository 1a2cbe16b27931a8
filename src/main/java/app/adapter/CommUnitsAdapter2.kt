package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.ListEntry
import app.list.SectionedAdapter
import app.listener.ItemClickListener2
import app.viewholder.CommUnitsViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CommUnitsBean

/**
 * Units keyed by the first letter of their name, for the side-bar jump of HobbySelectActivity.
 */
class CommUnitsAdapter2 : SectionedAdapter<CommUnitsBean, CommUnitsViewHolder>() {
    private var listener: ItemClickListener2<CommUnitsBean>? = null

    fun setListener(listener: ItemClickListener2<CommUnitsBean>) {
        this.listener = listener
    }

    /**
     * The entries must already be sorted by key, so that indexOfKey finds the first of a letter.
     */
    fun submitUnits(units: List<ListEntry<CommUnitsBean>>) {
        setItems(units)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommUnitsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_comm_units_item, parent, false)
        return CommUnitsViewHolder(itemView, object : ItemClickListener2<CommUnitsBean> {
            override fun onItemClick(item: CommUnitsBean, position: Int) {
                listener?.onItemClick(item, position)
            }
        })
    }

    override fun onBindViewHolder(holder: CommUnitsViewHolder, position: Int) {
        holder.bind(entries[position].value, position)
    }
}
