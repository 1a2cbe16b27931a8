/*
 * Shows CreditHourBean items as CreditHourViewHolder rows from item_credit_hour. Each bind passes
 * the current mode, which starts as "normal", and the two-type callback is shared by every holder.
 */
package credit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.CreditHourViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditSchoolHourBean
import listener.CreditHourCallback
import common.BaseListAdapter

class CreditSchoolHourAdapter(private var listener: CreditHourCallback<CreditHourBean, CreditSchoolHourBean>)
    : BaseListAdapter<CreditHourBean, CreditHourViewHolder>() {
    private var mode: String = "normal"

    override fun onBindViewHolder(holder: CreditHourViewHolder, item: CreditHourBean) {
        holder.bind(item, mode)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CreditHourViewHolder {
        val itemView = inflater.inflate(R.layout.item_credit_hour, parent, false)
        return CreditHourViewHolder(itemView, listener)
    }

    /**
     * onBindViewHolder reads mode each time it runs, so visible rows keep the previous mode until
     * they are bound again.
     */
    fun setMode(mode: String) {
        this.mode = mode
    }
}
