/*
 * Binds CreditHourBean rows to the study-class layout through ClassStudyVH, whose listener carries
 * both the hour bean and a CreditSchoolHourBean. A mode string, normal unless setShowModule
 * changes it, goes with every item into the holder's bind.
 */
package com.hx.hxcloud.adapter.multitype.credit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ClassStudyVH
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.interf.OnItemClicks4
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class ClassStudyBinder(
    private val listener: OnItemClicks4<CreditHourBean, CreditSchoolHourBean>
) : ItemViewBinder<CreditHourBean, ClassStudyVH>() {
    /**
     * The mode is not stored per row. Changing it affects only rows bound afterwards, so rows
     * already on screen must be rebound to pick it up.
     */
    private var module :String="normal"
    public  fun setShowModule(module:String){
        this.module=module
    }
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassStudyVH {
        val view: View = inflater.inflate(R.layout.item_study_class, parent, false)
        return ClassStudyVH(view, listener)
    }

    override fun onBindViewHolder(
        holder: ClassStudyVH,
        item: CreditHourBean
    ) {
        holder.bind(item,module)
    }
}
