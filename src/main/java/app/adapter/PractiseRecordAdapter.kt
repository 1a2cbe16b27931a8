/*
 * Binds PractiseRecordBean items to item_practise_record_layout rows; the list can be replaced
 * with setItems or extended with addItems, and every holder receives the listener plus a mode
 * number given once to the constructor.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.PractiseRecordViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseRecordBean

/**
 * viewType here is chosen by the caller and is not a RecyclerView view type; getItemViewType is
 * not overridden, so RecyclerView passes 0 for every row.
 */
class PractiseRecordAdapter(private var context: Context, list: MutableList<PractiseRecordBean>,
                            private var listener: ItemClickListener2<PractiseRecordBean>, private var viewType: Int)
    : RecyclerView.Adapter<PractiseRecordViewHolder>() {

    private var items: MutableList<PractiseRecordBean>? = list

    fun setItems(data: MutableList<PractiseRecordBean>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * A null list is replaced by an empty ArrayList before appending, and all rows are then
     * rebound.
     */
    fun addItems(data: List<PractiseRecordBean>) {
        if (items == null)
            this.items = ArrayList<PractiseRecordBean>()

        items!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    /**
     * Every holder gets the same viewType from the constructor and type is ignored, so all rows
     * share one layout and mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): PractiseRecordViewHolder {
        return PractiseRecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_practise_record_layout, parent, false), listener, viewType)
    }

    override fun onBindViewHolder(holder: PractiseRecordViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }
}
