/*
 * Lists CreditHourBean items in MoreHintViewHolder rows inflated from item_more_hint. Each holder
 * is created with the adapter's ItemClickListener2, and binding just passes the item on, so the
 * holder decides what appears.
 */
package credit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.MoreHintViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import app.listener.ItemClickListener2
import common.BaseListAdapter

class CreditHourItemAdapter(private var listener: ItemClickListener2<CreditHourBean>)
    : BaseListAdapter<CreditHourBean, MoreHintViewHolder>(){
    override fun onBindViewHolder(holder: MoreHintViewHolder, item: CreditHourBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MoreHintViewHolder {
        val itemView = inflater.inflate(R.layout.item_more_hint, parent, false)
        return MoreHintViewHolder(itemView, listener)
    }
}
