/*
 * Shows LivesBean rows from layout_live_item, and each LiveViewHolder receives the listener and
 * the current viewStyle. A null items list gives zero rows. addItems appends to the list or adopts
 * the given one, and setItems replaces it; both redraw every row.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.LivesBean
import app.listener.ItemClickListener2
import app.viewholder.LiveViewHolder

class LivesAdapter(
    private val context: Context,
    private var items: MutableList<LivesBean>?,
    private val listener: ItemClickListener2<LivesBean>
) : RecyclerView.Adapter<LiveViewHolder>() {

    /**
     * Read only in onCreateViewHolder, so setStyle must be called before holders are created.
     * Holders already made keep their style, because setStyle does not notify the adapter.
     */
    private var viewStyle : Int = 0;

    fun addItems(addList : MutableList<LivesBean>){
        if (items != null){
            items!!.addAll(addList)
        }else{
            items = addList;
        }
        notifyDataSetChanged();
    }

    fun getItems():MutableList<LivesBean>?{
        return items;
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        holder.bind(items!![position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_live_item, parent, false)
        return LiveViewHolder(itemView,listener,viewStyle)
    }

    fun setItems(data : MutableList<LivesBean>?){
        items = data;
        notifyDataSetChanged()
    }

    fun setStyle(style : Int){
        viewStyle = style;
    }

    override fun getItemCount(): Int {
        if (items == null){
            return 0
        }else{
            return items!!.size
        }
    }

}
