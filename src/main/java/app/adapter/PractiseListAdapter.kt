/*
 * Binds PractiseListBean items to item_practise_layout rows, with setItems replacing the list and
 * addItems appending to it; click events go to the ItemClickListener each holder receives.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener
import app.viewholder.PractiseViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseListBean

class PractiseListAdapter(private var context: Context, list: MutableList<PractiseListBean>, private var listener: ItemClickListener<PractiseListBean>) : RecyclerView.Adapter<PractiseViewHolder>() {

    private var items: MutableList<PractiseListBean>? = list

    fun setItems(data: MutableList<PractiseListBean>) {
        this.items = data
        notifyDataSetChanged()
    }

    /**
     * If the list is null a fresh ArrayList is made first, so appending works even before any list
     * is set; the added items are copied into whatever list the adapter holds.
     */
    fun addItems(data: List<PractiseListBean>) {
        if (items == null)
            this.items = ArrayList<PractiseListBean>()

        items!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PractiseViewHolder {
        return PractiseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_practise_layout, parent, false), listener)
    }

    override fun onBindViewHolder(holder: PractiseViewHolder, position: Int) {
        holder.bind(items!![position], position)
    }

}
