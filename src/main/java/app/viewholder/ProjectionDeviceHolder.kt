/*
 * Shows one screen-projection device as a row with a TV icon and forwards taps on the row to the
 * listener.
 */
package app.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import com.aliyun.player.aliplayerscreenprojection.bean.AliPlayerScreenProjectDev
import com.hx.hxcloud.R

class ProjectionDeviceHolder(
        itemView: View,
        private val listener: ItemClickListener2<AliPlayerScreenProjectDev>
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Declared before the init block, so it is already loaded when init sets its bounds. It is
     * loaded once per holder and reused on every bind.
     */
    private var icon: Drawable? =
            ContextCompat.getDrawable(itemView.context, R.mipmap.icon_tv)

    init {
        // setCompoundDrawables needs explicit bounds on the drawable
        if (icon != null) {
            // The bounds come from the drawable's minimum width and height.
            icon?.setBounds(0, 0, icon?.minimumWidth ?: 0, icon?.minimumHeight ?: 0)
        }
    }

    fun bind(item: AliPlayerScreenProjectDev, position: Int) {
        // The label joins name and deviceUuid with an underscore, so two devices with the same
        // name still read differently. The safe calls skip any view missing from the layout.
        itemView.findViewById<TextView>(R.id.item_name)?.text = "${item.name}_${item.deviceUuid}"
        itemView.findViewById<TextView>(R.id.item_name)?.setCompoundDrawables(icon, null, null, null)
        // compoundDrawablePadding is in pixels, so this gap is 10 px at any screen density.
        itemView.findViewById<TextView>(R.id.item_name)?.compoundDrawablePadding = 10
        itemView.findViewById<TextView>(R.id.item_intent)?.visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_intent)?.setTextColor(
                ContextCompat.getColor(
                        itemView.context,
                        R.color.btn_unable_bg
                )
        )
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }
}
