/*
 * Shows each CreditHourBean as a simple text row from item_textview1. Every ClassMoreVH gets the
 * plain OnItemClicks listener, and all filling of views is left to the holder's bind.
 */
package com.hx.hxcloud.adapter.multitype.credit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ClassMoreVH
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class ClassMoreBinder(private val listener: OnItemClicks<CreditHourBean>) : ItemViewBinder<CreditHourBean, ClassMoreVH>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassMoreVH {
        val view: View = inflater.inflate(R.layout.item_textview1, parent, false)
        // A single listener instance is shared by all holders this binder creates.
        return ClassMoreVH(view, listener)
    }

    override fun onBindViewHolder(
        holder: ClassMoreVH,
        item: CreditHourBean
    ) {
        holder.bind(item)
    }
}
