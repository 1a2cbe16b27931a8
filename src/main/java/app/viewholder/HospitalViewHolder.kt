/*
 * Shows one hospital row: the name with 40 pixels of padding on every side, the grade view hidden,
 * and the logo drawn as a circle. A row click passes the bean and the position given to bind to
 * ItemClickListener2.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HospitalListBean

class HospitalViewHolder(itemView: View, private val listener: ItemClickListener2<HospitalListBean>) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: HospitalListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).setText(item.hospitalName)
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40, 40, 40, 40)
        itemView.findViewById<TextView>(R.id.item_grade).visibility = View.GONE
        if (TextUtils.isEmpty(item.logo)) {
            // Clears any load Glide still holds on the reused ImageView before the default
            // drawable is set.
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.item_icon))
            ImageLoader.loadCircle(itemView.context, R.drawable.hxcloud_default_square_bg, itemView.findViewById(R.id.item_icon))
        } else {
            // A relative logo path is joined to ApiClient.apiUrl, with the default drawable as the
            // placeholder.
            ImageLoader.loadCircleWithHolder(itemView.context, ApiClient.apiUrl + item.logo, R.drawable.hxcloud_default_square_bg, itemView.findViewById(R.id.item_icon))
        }
        itemView.setOnClickListener {
            // This is the position passed at bind time, not a value read when the click happens.
            listener.onItemClick(item, position)
        }
    }
}
