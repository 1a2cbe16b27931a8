/*
 * Shows CreditHourBean items as CreditHourViewHolder2 rows from item_credit_hour2. Every bind
 * passes the current module string, which starts as "select", together with the item.
 */
package credit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.CreditHourViewHolder2
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import app.listener.CloudClassClickListener
import common.BaseListAdapter

class CreditHourSelectAdapter(private var listener: CloudClassClickListener<CreditHourBean>)
    : BaseListAdapter<CreditHourBean, CreditHourViewHolder2>(){
    private var module = "select"
    override fun onBindViewHolder(holder: CreditHourViewHolder2, item: CreditHourBean) {
        holder.bind(item, module)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CreditHourViewHolder2 {
        val itemView = inflater.inflate(R.layout.item_credit_hour2, parent, false)
        return CreditHourViewHolder2(itemView, listener)
    }

    /**
     * Only rows bound after this call see the new module, and rows already on screen keep the old
     * value until they are bound again.
     */
    fun setModule(module:String){
        this.module = module
    }
}
