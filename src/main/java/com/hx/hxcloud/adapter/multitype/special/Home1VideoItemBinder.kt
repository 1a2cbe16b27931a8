/*
 * Renders CloudAndTeachClassBean items with one of two layouts chosen by iscard: the card style
 * when it is true, the plain cloud layout otherwise. The flag is fixed for each binder, so every
 * row from one instance uses the same layout.
 */
package com.hx.hxcloud.adapter.multitype.special

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.interf.OnItemClicks6
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class Home1VideoItemBinder(val iscard:Boolean, val listener: OnItemClicks6<CloudAndTeachClassBean>) :
    ItemViewBinder<CloudAndTeachClassBean, Home1VideoItemViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): Home1VideoItemViewHolder {

        val view: View
        view = if(iscard){
            inflater.inflate(R.layout.item_cloud_layout_card2, parent, false)
        }else{
            inflater.inflate(R.layout.item_cloud_layout, parent, false)
        }
        return Home1VideoItemViewHolder(view,listener)
    }

    override fun onBindViewHolder(
        holder: Home1VideoItemViewHolder,
        item: CloudAndTeachClassBean
    ) {
        // getPosition gives the holder's adapter position at this bind, and the holder receives it
        // together with the item.
        holder.bind(item,getPosition(holder))
    }
}
