/*
 * Shows a list of Int values as icon rows from item_member_icon by passing each value to
 * IconViewHolder.bindImage. Unlike the other adapters in this set, it takes no listener.
 */
package member.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.viewholder.IconViewHolder
import com.hx.hxcloud.R
import common.BaseListAdapter

class IntegerAdapter : BaseListAdapter<Int, IconViewHolder>(){
    override fun onBindViewHolder(holder: IconViewHolder, item: Int) {
        holder.bindImage(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): IconViewHolder {
        val itemView = inflater.inflate(R.layout.item_member_icon, parent, false)
        return IconViewHolder(itemView)
    }
}
