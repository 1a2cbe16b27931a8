/*
 * Inflates the choose-class card layout for each CreditHourBean row and gives every ClassChooseVH
 * it creates the same click listener. A display mode string, set through setShowModule and select
 * by default, is passed to the holder on each bind.
 */
package com.hx.hxcloud.adapter.multitype.credit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ClassChooseVH
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks2
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class ClassChooseBinder(
    private val listener: OnItemClicks2<CreditHourBean>
) : ItemViewBinder<CreditHourBean, ClassChooseVH>() {
     /**
      * The mode is read at bind time, so a new mode reaches only rows bound after the change.
      */
     private var module :String="select"
     public fun setShowModule(module:String){
         this.module=module
     }
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassChooseVH {
        val view: View = inflater.inflate(R.layout.item_choose_class_card, parent, false)
        return ClassChooseVH(view,listener)
    }

    override fun onBindViewHolder(
        holder: ClassChooseVH,
        item: CreditHourBean
    ) {
        holder.bind(item,module)
    }
}
