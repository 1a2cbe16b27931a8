/*
 * Supplies SchoolHourSpecial rows to a multitype list. Holders are inflated from
 * school_hour_special_item without attaching to the parent, every holder shares the one listener,
 * and binding passes the item and its adapter position to SchoolHourViewHolder.bind.
 */
package app.ui.schoolhour

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.SchoolHourSpecial
import app.listener.ItemClickListener2
import me.drakeet.multitype.ItemViewBinder

class SchoolHourAdapter(
        private val listener: ItemClickListener2<SchoolHourSpecial>
) : ItemViewBinder<SchoolHourSpecial, SchoolHourViewHolder>() {


    // Creates the row holder
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SchoolHourViewHolder {
        val view = inflater.inflate(R.layout.school_hour_special_item, parent, false)
        return SchoolHourViewHolder(view, listener)
    }

    // Binds the item together with its position
    override fun onBindViewHolder(holder: SchoolHourViewHolder, item: SchoolHourSpecial) {
        holder.bind(item, getPosition(holder))
    }
}
