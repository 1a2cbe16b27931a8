/*
 * Binds videoModule items into item_news_video rows. The string type from the constructor is
 * passed unchanged to every VideoModuleViewHolder along with the click listener. setData replaces
 * the list and redraws all rows, and getData returns the list currently shown.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.VideoModuleViewHolder
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.videoModule

class VideoAdapter(
    private val context: Context,
    private var list: List<videoModule>,
    private val type: String,
    private val listener: ItemClickListener2<videoModule>
) : RecyclerView.Adapter<VideoModuleViewHolder>() {

    fun getData(): List<videoModule> = list
    override fun onBindViewHolder(holder: VideoModuleViewHolder, position: Int) {
        holder.bind(list[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoModuleViewHolder {
        return VideoModuleViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_news_video, parent, false),
            listener,
            type
        )
    }

    fun setData(list: List<videoModule>) {
        // The parameter shadows the field, so this is needed to assign the property; a bare
        // assignment would not compile, since parameters are read-only.
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}
