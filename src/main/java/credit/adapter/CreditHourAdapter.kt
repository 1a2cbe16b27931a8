/*
 * Shows CreditHourBean items as CreditHourViewHolder3 rows from item_credit_hour3. Each holder is
 * built with the adapter's listener, and binding only hands the item to the holder.
 */
package credit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.CreditHourViewHolder3
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import app.listener.CloudClassClickListener
import common.BaseListAdapter

class CreditHourAdapter(private var listener: CloudClassClickListener<CreditHourBean>)
    : BaseListAdapter<CreditHourBean, CreditHourViewHolder3>(){
    override fun onBindViewHolder(holder: CreditHourViewHolder3, item: CreditHourBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CreditHourViewHolder3 {
        // The parent is passed only so the row's layout params resolve, and attaching the row is
        // left to the list.
        val itemView = inflater.inflate(R.layout.item_credit_hour3, parent, false)
        return CreditHourViewHolder3(itemView, listener)
    }
}
