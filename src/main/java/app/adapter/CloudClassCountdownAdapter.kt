/*
 * Lists CloudClassBean rows using the item_cloud_class3 layout, bound by CloudClassViewHolder3.
 * Each holder is handed the listener and one SparseArray of CountDownTimer kept by this adapter.
 * cancelTimers goes through that shared array and cancels whatever timers it holds. replaceItems
 * and addItems change the backing list and redraw every row.
 */
package app.adapter

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.CloudClassViewHolder3
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean

class CloudClassCountdownAdapter(private val context: Context,
                                 private var list: MutableList<CloudClassBean>,
                                 private val listener: ItemClickListener2<CloudClassBean>):
        RecyclerView.Adapter<CloudClassViewHolder3>(){
    /**
     * This map is shared across all holders, and only the holders can fill it. cancelTimers only
     * reads it and never removes entries.
     */
    private val timers = SparseArray<CountDownTimer>()

    fun replaceItems(data: List<CloudClassBean>) {
        // Stores the given list object itself. A later addItems appends into it, so the object
        // must accept additions.
        list = data  as MutableList<CloudClassBean>
        notifyDataSetChanged()
    }

    fun addItems(data: List<CloudClassBean>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    //取消定时器
    fun cancelTimers() {
        if (timers == null) {
            return
        }
        Log.e("TAG", "size :  ${timers.size()}")
        (0 until timers.size()).forEach {
            // keyAt maps the position in the array to the stored int key. With keys 2, 5 and 9,
            // indexes 0 to 2 yield those keys in order.
            val timer = timers.get(timers.keyAt(it))
            timer?.cancel()
        }
    }

    override fun onBindViewHolder(holder: CloudClassViewHolder3, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudClassViewHolder3 {
        // Every holder receives the same timers reference, so a timer stored by one holder can be
        // cancelled through this adapter.
        return CloudClassViewHolder3(LayoutInflater.from(context)
                .inflate(R.layout.item_cloud_class3, parent, false), listener, timers)
    }


    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
