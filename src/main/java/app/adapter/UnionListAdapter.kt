/*
 * Shows UnionListBean rows through UnionViewHolder. addItems appends, setData replaces, and a null
 * list reports zero rows. useDefaultLayout decides which of two layouts each new holder inflates.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.UnionListBean
import app.listener.CloudClassClickListener
import app.viewholder.UnionViewHolder

class UnionListAdapter(
    private val context: Context,
    list: MutableList<UnionListBean>,
    private val listener: CloudClassClickListener<UnionListBean>
) : RecyclerView.Adapter<UnionViewHolder>() {

    private var items: MutableList<UnionListBean>? = list

    private var useDefaultLayout: Boolean = true;

    fun addItems(addList : List<UnionListBean>){
        if (items == null){
            items = mutableListOf()
        }
        // An empty list is created first when none exists. Rows are then appended to the held
        // list, which is the caller's own list when it came from the constructor or setData.
        items!!.addAll(addList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: UnionViewHolder, position: Int) {
        holder.bind(items!![position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnionViewHolder {
        var itemView = LayoutInflater.from(context).inflate(R.layout.layout_union_list_item, parent, false)

        // The default layout is inflated first and thrown away when the other layout is chosen.
        // The choice is made only when a holder is created, so rows already shown keep their
        // layout.
        if (!useDefaultLayout){
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_union_list_item2, parent, false)
        }
        return UnionViewHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        if (items == null){
            return 0
        }else{
            return items!!.size
        }
    }

    fun setData(data : MutableList<UnionListBean>){
        items = data;
        notifyDataSetChanged()
    }
}
