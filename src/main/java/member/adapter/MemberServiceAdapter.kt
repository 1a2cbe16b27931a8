/*
 * Lists MemberServiceBean items in MemberServiceViewHolder rows inflated from item_member_service.
 * The ItemClickListener2 given to the adapter is shared by every holder it creates, and bind
 * passes only the item.
 */
package member.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.MemberServiceViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.MemberServiceBean
import app.listener.ItemClickListener2
import common.BaseListAdapter

class MemberServiceAdapter(private var listener: ItemClickListener2<MemberServiceBean>)
    : BaseListAdapter<MemberServiceBean, MemberServiceViewHolder>(){
    override fun onBindViewHolder(holder: MemberServiceViewHolder, item: MemberServiceBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MemberServiceViewHolder {
        val itemView = inflater.inflate(R.layout.item_member_service, parent, false)
        return MemberServiceViewHolder(itemView, listener)
    }
}
