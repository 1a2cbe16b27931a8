/*
 * Shows StudyHisBean rows from layout_study_his_item, and StudyHisHolder binds each one with its
 * position. The listener has two type parameters, StudyHisBean and StudyHisItemBean, and every
 * holder receives it unchanged. No method replaces the list, so its contents come only from the
 * constructor.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import app.listener.StudyHisListener
import app.viewholder.StudyHisHolder

class StudyHistoryAdapter2(
    private val context: Context,
    private var items: List<StudyHisBean>,
    private val listener: StudyHisListener<StudyHisBean, StudyHisItemBean>
) : RecyclerView.Adapter<StudyHisHolder>() {
    override fun onBindViewHolder(holder: StudyHisHolder, position: Int) {
        holder.bind(items[position],position);
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyHisHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.layout_study_his_item, parent, false)
        return StudyHisHolder(itemView,listener)
    }

    override fun getItemCount(): Int {
        return items.size
    }



}
