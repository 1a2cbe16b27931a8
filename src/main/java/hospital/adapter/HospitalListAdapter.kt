/*
 * Lists HospitalListBean items in HospitalViewHolder rows from item_hospital, and every holder is
 * given the adapter's ItemClickListener2 when it is created.
 */
package hospital.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.HospitalViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HospitalListBean
import app.listener.ItemClickListener2
import common.BaseListAdapter

class HospitalListAdapter(private var listener: ItemClickListener2<HospitalListBean>)
    : BaseListAdapter<HospitalListBean, HospitalViewHolder>(){
    override fun onBindViewHolder(holder: HospitalViewHolder, item: HospitalListBean) {
        // Every item is bound with the constant 0 as the second argument, whatever its position in
        // the list.
        holder.bind(item, 0)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HospitalViewHolder {
        val itemView = inflater.inflate(R.layout.item_hospital, parent, false)
        return HospitalViewHolder(itemView, listener)
    }
}
