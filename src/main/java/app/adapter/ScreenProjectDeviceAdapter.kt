/*
 * Lists AliPlayerScreenProjectDev entries using item_projection_device, with each row bound by
 * ProjectionDeviceHolder and an ItemClickListener2. The device list may be null, which shows no
 * rows, and replaceItems is the only way to change it.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.viewholder.ProjectionDeviceHolder
import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev
import com.hx.hxcloud.R

class ScreenProjectDeviceAdapter(private val context: Context,
                                 private var items: MutableList<AliPlayerScreenProjectDev>?,
                                 private val listener: ItemClickListener2<AliPlayerScreenProjectDev>):
        RecyclerView.Adapter<ProjectionDeviceHolder>(){

    override fun onBindViewHolder(holder: ProjectionDeviceHolder, position: Int) {
        // Only positions below getItemCount are bound, so this does not run while items is null.
        holder.bind(items!![position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectionDeviceHolder {
        return ProjectionDeviceHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_projection_device, parent, false), listener)
    }


    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }
    fun replaceItems(data: List<AliPlayerScreenProjectDev>){
        // Stores the caller's list object as is, then redraws every row.
        items = data  as MutableList<AliPlayerScreenProjectDev>
        notifyDataSetChanged()
    }
}
