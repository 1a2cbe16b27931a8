/*
 * Binds one advertisement entry to a row. The image view gets a rounded picture built from the
 * server base URL plus the entry's photo path, or a bundled drawable when that path is null or
 * empty. A tap hands the entry and its position to the listener.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ADbean
import app.listener.ItemClickListener2
import app.util.ImageLoader
import app.net2.ApiClient

class AdBannerViewHolder(
    itemView: View,
    private val listener: ItemClickListener2<ADbean>
) : RecyclerView.ViewHolder(itemView){
    fun bind( item: ADbean, position: Int){
        if (TextUtils.isEmpty(item.photo)) {
            ImageLoader.loadRounded(
                itemView.context,
                R.drawable.xy_hl,
                itemView.findViewById(R.id.imge),
                (5)
            )
        } else {
            ImageLoader.loadRoundedUrl(
                itemView.context, ApiClient.apiUrl
                        + item.photo,
                itemView.findViewById(R.id.imge),
                (5)
            )
        }

        // The listener is replaced on every bind, so it reports the position from the latest bind
        // of this recycled row.
        itemView.setOnClickListener {
            listener.onItemClick(item, position)
        }
    }

}
