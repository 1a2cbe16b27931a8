/*
 * Binds CreditHourBean rows to the class exam layout through ClassExamVH. Its listener is typed
 * over both the hour bean and CreditExamRecordBean, and each bind passes only the item to the
 * holder.
 */
package com.hx.hxcloud.adapter.multitype.credit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.viewholder.ClassExamVH
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.interf.OnItemClicks4
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义的条目展示类
 */
class ClassExamBinder(
       private val listener: OnItemClicks4<CreditHourBean,CreditExamRecordBean>
      ) : ItemViewBinder<CreditHourBean, ClassExamVH>() {
     private var module :String="normal"
    public  fun setShowModule(module:String){
        this.module=module
    }
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassExamVH {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout's params are resolved against it.
        val view: View = inflater.inflate(R.layout.item_class_exam, parent, false)
        return ClassExamVH(view,listener)
    }

    override fun onBindViewHolder(
        holder: ClassExamVH,
        item: CreditHourBean
    ) {
        holder.bind(item)
    }
}
