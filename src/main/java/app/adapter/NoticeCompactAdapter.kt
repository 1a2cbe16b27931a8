/*
 * Compact notice list: NoticeListBean rows go to a NoticeHolder. The type code chooses the row
 * layout once for all rows and is also handed to each holder. addData appends pages, getData
 * exposes the live list and setData replaces it.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.NoticeHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.NoticeListBean

class NoticeCompactAdapter(
    private val context: Context,
    private var list:MutableList<NoticeListBean>,
    private val type: Int,
    private val listener: ItemClickListener2<NoticeListBean>
) : RecyclerView.Adapter<NoticeHolder>() {

    fun addData(data: MutableList<NoticeListBean>) {
        // An empty backing list is swapped for data itself, so the next page is added into the
        // caller's list.
        if (list.isEmpty())
            list = data
        else
            list.addAll(data)
        notifyDataSetChanged()
    }

    fun getData(): MutableList<NoticeListBean> = list

    override fun onBindViewHolder(holder: NoticeHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeHolder {
        return NoticeHolder(
            LayoutInflater.from(context).inflate(
                // the item layout depends on the list type
                when(type){
                    // Types 1 and 3 use the plain compact layout; any other value, such as 4, uses
                    // the image variant.
                    1, 3 ->R.layout.item_notice_compact
                    else -> R.layout.item_notice_image_compact
                }
                , parent, false),
            listener, type
        )

    }

    fun setData(data: MutableList<NoticeListBean>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
