/*
 * Binds CreditHourBean items into CreditHourViewHolder4 rows inflated from item_credit_hour4 by
 * overriding the create and bind hooks of BaseListAdapter.
 */
package credit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.CreditHourViewHolder4
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import listener.CreditHourCallback
import common.BaseListAdapter

class CreditExamRecordAdapter(private var listener: CreditHourCallback<CreditHourBean, CreditExamRecordBean>)
    : BaseListAdapter<CreditHourBean, CreditHourViewHolder4>(){
    private var mode = "normal"
    override fun onBindViewHolder(holder: CreditHourViewHolder4, item: CreditHourBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CreditHourViewHolder4 {
        val itemView = inflater.inflate(R.layout.item_credit_hour4, parent, false)
        // Every holder gets the same listener instance, so each row's events go through one
        // callback typed on both CreditHourBean and CreditExamRecordBean.
        return CreditHourViewHolder4(itemView, listener)
    }
}
