/*
 * Binds CreditHourBean rows to the claim-class layout. onCreateViewHolder inflates
 * item_claim_class without attaching it, since RecyclerView adds the row itself, and gives each
 * ClassClaimVH the listener passed to this binder. onBindViewHolder then passes the item straight
 * to the holder.
 */
package com.hx.hxcloud.adapter.multitype.credit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ClassClaimVH
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks2
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class ClassClaimBinder(private val listener: OnItemClicks2<CreditHourBean>) : ItemViewBinder<CreditHourBean, ClassClaimVH>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassClaimVH {
        val view: View = inflater.inflate(R.layout.item_claim_class, parent, false)
        return ClassClaimVH(view,listener)
    }

    override fun onBindViewHolder(
        holder: ClassClaimVH,
        item: CreditHourBean
    ) {
        holder.bind(item)
    }
}
