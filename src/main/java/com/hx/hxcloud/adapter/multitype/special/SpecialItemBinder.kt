/*
 * Binds SchoolHourSpecial items to item_special_layout. It builds each SpecialItemViewHolder with
 * this binder's listener and passes every item with its current adapter position, which the holder
 * hands to the listener on click.
 */
package com.hx.hxcloud.adapter.multitype.special

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.interf.OnItemClicks
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class  SpecialItemBinder( val listener: OnItemClicks<SchoolHourSpecial>) : ItemViewBinder<SchoolHourSpecial, SpecialItemViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SpecialItemViewHolder {
        val view: View = inflater.inflate(R.layout.item_special_layout, parent, false)
        return SpecialItemViewHolder(view, listener)
    }

    override fun onBindViewHolder(
        holder: SpecialItemViewHolder,
        item: SchoolHourSpecial
    ) {
        // The position is taken at each bind, so it stays as it was at the last bind until the row
        // is rebound.
        holder.bind(item,getPosition(holder))
    }
}
