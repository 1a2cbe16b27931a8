/*
 * Supplies DocInfoBeanSimpe rows to a multitype list. Each holder is inflated from
 * doc_info_simpe_layout without attaching to the parent and given the listener, and binding passes
 * the item with its adapter position to DocInfoViewHolder.bind.
 */
package app.ui.schoolhour

import android.view.LayoutInflater
import android.view.ViewGroup
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.DocInfoBeanSimpe
import app.listener.CloudClassClickListener
import me.drakeet.multitype.ItemViewBinder
import app.viewholder.DocInfoViewHolder

class DocInfoAdapter(
        private val listener: CloudClassClickListener<DocInfoBeanSimpe>
) : ItemViewBinder<DocInfoBeanSimpe, DocInfoViewHolder>() {


    // Creates the row holder
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DocInfoViewHolder {
        val view = inflater.inflate(R.layout.doc_info_simpe_layout, parent, false)
        return DocInfoViewHolder(view, listener)
    }

    // Binds the item together with its position
    override fun onBindViewHolder(holder: DocInfoViewHolder, item: DocInfoBeanSimpe) {
        holder.bind(item, getPosition(holder))
    }
}
