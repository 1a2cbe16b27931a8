/*
 * Shows CloudAndTeachClassBean rows in a RecyclerView. Each row uses the item_cloud_class3 layout
 * and is bound by a CloudClassViewHolder4. Every holder receives the same click listener and the
 * same SparseArray of CountDownTimer that this adapter owns, and cancelTimers stops each timer in
 * that array. replaceItems swaps in a new backing list and addItems appends to the current one;
 * both redraw every row.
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
import app.viewholder.CloudClassViewHolder4
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean

class CloudAndTeachClassAdapter(private val context: Context,
                                private var list: MutableList<CloudAndTeachClassBean>,
                                private val listener: ItemClickListener2<CloudAndTeachClassBean>):
        RecyclerView.Adapter<CloudClassViewHolder4>(){
    /**
     * One map is shared by every holder this adapter creates. The adapter itself never puts
     * entries into it, so what cancelTimers finds depends on what the holders store.
     */
    private val timers = SparseArray<CountDownTimer>()

    fun replaceItems(data: List<CloudAndTeachClassBean>) {
        // Keeps the caller's list object instead of copying it. Later addItems calls append into
        // that same object, so it must support addAll.
        list = data  as MutableList<CloudAndTeachClassBean>
        notifyDataSetChanged()
    }

    fun addItems(data: List<CloudAndTeachClassBean>) {
        // New rows go after the existing ones, and notifyDataSetChanged rebinds all rows, not just
        // the new range.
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
            val timer = timers.get(timers.keyAt(it))
            timer?.cancel()
        }
    }

    override fun onBindViewHolder(holder: CloudClassViewHolder4, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudClassViewHolder4 {
        // The same timers map and listener instance go to every holder.
        return CloudClassViewHolder4(LayoutInflater.from(context)
                .inflate(R.layout.item_cloud_class3, parent, false), listener, timers)
    }


    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
}
