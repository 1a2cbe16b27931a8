/*
 * Shows StudyBean<PlanItemBean> groups. Each group is inflated from item_plan into a
 * PlanViewHolder, which also gets the context and a PlanItemListener typed for both the group and
 * its inner PlanItemBean. The list may be null until setData supplies one, and getData returns it
 * as held.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.PlanItemListener
import app.viewholder.PlanViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyBean

class PlanAdapter(
    private val context: Context,
    private var list: List<StudyBean<PlanItemBean>>?,
    private val listener: PlanItemListener<StudyBean<PlanItemBean>, PlanItemBean>
) : RecyclerView.Adapter<PlanViewHolder>() {
    fun getData(): List<StudyBean<PlanItemBean>>? = list
    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // Safe calls guard against a null list or a null entry; a null entry skips binding for
        // that position.
        list?.get(position)?.let {
            holder.bind(it, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(
            context, LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false),
            listener
        )
    }

    fun setData(data: List<StudyBean<PlanItemBean>>) {
        list = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list?.size ?: 0

}
