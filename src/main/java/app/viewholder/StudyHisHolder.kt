/*
 * Binds one study-history group, a title plus a nested list of entries, into a row and forwards
 * taps on the inner entries to the listener.
 */
package app.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.adapter.StudyHisAdapter2
import app.listener.ItemClickListener2
import app.listener.StudyHisListener
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import com.hx.hxcloud.widget.CustomListView

class StudyHisHolder(itemView: View, val listener: StudyHisListener<StudyHisBean, StudyHisItemBean>) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: StudyHisBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_list_title).text=item.inputTime
        // Row 0 shows view_half_line instead of view_line. Both visibilities are set on every
        // bind, so a recycled row always shows the right one.
        if (position==0){
            itemView.findViewById<View>(R.id.view_line).visibility= View.GONE
            itemView.findViewById<View>(R.id.view_half_line).visibility= View.VISIBLE
        }else{
            itemView.findViewById<View>(R.id.view_line).visibility= View.VISIBLE
            itemView.findViewById<View>(R.id.view_half_line).visibility= View.GONE
        }
        itemView.apply {
            // A new StudyHisAdapter2 over item.list is built on each bind. Inner clicks pass only
            // the entry to listener.onItemClick and drop its inner position.
            val innerAdapter = StudyHisAdapter2(itemView.context,item.list, object :
                    ItemClickListener2<StudyHisItemBean> {
                override fun onItemClick(forecast: StudyHisItemBean, position: Int) {
                    listener.onItemClick(forecast)

                }
            })
            findViewById<CustomListView>(R.id.item_list_lv).adapter=innerAdapter
        }

    }
}
