/*
 * Binds one PractiseListBean into a practice-list row and sends three separate click targets to
 * ItemClickListener. The practice-count label goes to onSecondaryClick, the favourite icon to
 * onPrimaryClick and the whole row to onItemClick. Every child view is found with findViewById on
 * each bind call.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseListBean

class PractiseViewHolder(itemView: View, private val listener: ItemClickListener<PractiseListBean>) : RecyclerView.ViewHolder(itemView) {
    private fun onPracticeClick(holder: PractiseViewHolder, item: PractiseListBean, position: Int, view: View) {
        holder.listener.onSecondaryClick(item, position)
    }

    private fun onIconClick(holder: PractiseViewHolder, item: PractiseListBean, position: Int, view: View) {
        holder.listener.onPrimaryClick(item, position)
    }

    private fun onItemClick(holder: PractiseViewHolder, item: PractiseListBean, position: Int, view: View) {
        holder.listener.onItemClick(item, position)
    }

    fun bind(item: PractiseListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = if (!TextUtils.isEmpty(item.practiceName)) item.practiceName else ""
        // For example, a countQuestion of 30 renders as 总题量：30题.
        itemView.findViewById<TextView>(R.id.item_sub1).text = String.format("总题量：%d题", item.countQuestion)
        // Only a positive practiceCount colours the label primary_biaoqin and makes it clickable.
        // Otherwise the label reads 尚未练习 and its listener is set to null, so a recycled row does
        // not keep the earlier item's click.
        if (item.practiceCount > 0) {
            itemView.findViewById<TextView>(R.id.item_sub2).text = String.format("练习次数：%d次", item.practiceCount)
            itemView.findViewById<TextView>(R.id.item_sub2).setTextColor(ContextCompat.getColor(itemView.context, R.color.primary_biaoqin))
            itemView.findViewById<TextView>(R.id.item_sub2).setOnClickListener {view->onPracticeClick(this,item,position,view)  }
        } else {
            itemView.findViewById<TextView>(R.id.item_sub2).text = "练习次数：尚未练习"
            itemView.findViewById<TextView>(R.id.item_sub2).setTextColor(ContextCompat.getColor(itemView.context, R.color.all_text_master_color))
            itemView.findViewById<TextView>(R.id.item_sub2).setOnClickListener(null)
        }
        // isCollection picks the selected or normal favourite icon. The icon's own click goes to
        // onPrimaryClick, not to the row click.
        if (item.isCollection) {
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.course_faver_selected)
        } else {
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.course_faver_normal)
        }
        itemView.findViewById<ImageView>(R.id.itemIcon).setOnClickListener {view->onIconClick(this,item,position,view)  }
        itemView.setOnClickListener {view->onItemClick(this,item,position,view) }
    }
}
