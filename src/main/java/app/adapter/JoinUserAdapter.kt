/*
 * Shows JoinUserBean rows from layout_join_user_item. setData replaces the list and addItems
 * appends to it. The list is held as nullable, and getItemCount reports zero while it is null, so
 * binding is only requested once a list exists.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.JoinUserBean
import app.listener.ItemClickListener2
import app.viewholder.JoinUserViewHolder

class JoinUserAdapter(
    private val context: Context,
    list: MutableList<JoinUserBean>,
    private val listener: ItemClickListener2<JoinUserBean>
) : RecyclerView.Adapter<JoinUserViewHolder>() {

    /**
     * Keeps the caller's own list object, so a later addItems also changes the list the caller
     * passed in.
     */
    private var items: MutableList<JoinUserBean>? = list

    fun addItems(addList : List<JoinUserBean>){
        if (items == null){
            items = mutableListOf()
        }
        // An empty list is created first when none exists. An empty addList still triggers a full
        // redraw.
        items!!.addAll(addList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: JoinUserViewHolder, position: Int) {
        holder.bind(items!![position],position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinUserViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_join_user_item, parent, false)
        return JoinUserViewHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        if (items == null){
            return 0
        }else{
            return items!!.size
        }
    }

    fun setData(data : MutableList<JoinUserBean>){
        items = data;
        notifyDataSetChanged()
    }
}
