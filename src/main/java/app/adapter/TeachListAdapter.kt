/*
 * Shows TeachListBean rows with TeachListViewHolder. It reuses layout_live_item and passes every
 * holder the style fixed at construction. The list cannot be replaced after construction.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.TeachListBean
import app.listener.ItemClickListener2
import app.viewholder.TeachListViewHolder

class TeachListAdapter(
    private val context: Context,
    list: List<TeachListBean>,
    private val style : Int,
    private val listener: ItemClickListener2<TeachListBean>
) : RecyclerView.Adapter<TeachListViewHolder>() {

    /**
     * The constructor always supplies a non-null list here. getItemCount still checks for null and
     * reports zero in that case.
     */
    private var items: List<TeachListBean>? = list

    override fun onBindViewHolder(holder: TeachListViewHolder, position: Int) {
        holder.bind(items!![position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeachListViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_live_item, parent, false)
        return TeachListViewHolder(itemView,listener,style)
    }

    override fun getItemCount(): Int {
        if (items == null){
            return 0
        }else{
            return items!!.size
        }
    }

}
