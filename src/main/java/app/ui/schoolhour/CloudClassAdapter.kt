/*
 * Supplies CloudAndTeachClassBean rows to a multitype list. Creation picks the grid or list layout
 * by gridMode, and binding hands each item and its adapter position to CloudClassViewHolder, which
 * also receives vipMode and the listener.
 */
package app.ui.schoolhour

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import listener.CloudClassListener
import me.drakeet.multitype.ItemViewBinder

class CloudClassAdapter(
        private val gridMode: Boolean,
        private val vipMode: Boolean,
        private val listener: CloudClassListener<CloudAndTeachClassBean>
) : ItemViewBinder<CloudAndTeachClassBean, CloudClassViewHolder>() {


    // Creates the row holder
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CloudClassViewHolder {
        val layout = if (gridMode) R.layout.cloud_class_grid else R.layout.cloud_class_item
        // Both layouts must contain every view id that bind looks up, because bind uses each
        // lookup directly.
        val view = inflater.inflate(layout, parent, false)
        return CloudClassViewHolder(view, vipMode, listener)
    }

    // Binds the item together with its position
    override fun onBindViewHolder(holder: CloudClassViewHolder, item: CloudAndTeachClassBean) {
        holder.bind(item, getPosition(holder))
    }
}
