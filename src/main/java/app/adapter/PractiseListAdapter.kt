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
     * Appends into the list held now, which is the caller's own list from the constructor or
     * setItems. A new list is made only when none is held. All rows are redrawn, not just the
     * added ones.
     */
    fun addItems(data: List<PractiseListBean>) {
        if (items == null)
            this.items = ArrayList<PractiseListBean>()

        items!!.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items == null) 0 else items!!.size

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): PractiseViewHolder {
        return PractiseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_practise_layout, p0, false), listener)
    }

    override fun onBindViewHolder(p0: PractiseViewHolder, p1: Int) {
        p0.bind(items!![p1], p1)
    }

}
