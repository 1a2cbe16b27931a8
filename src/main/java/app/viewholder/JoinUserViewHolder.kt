/*
 * Shows one participant row: a circular avatar, a masked name, the hospital name and the creation
 * date cut down to the day.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.JoinUserBean

class JoinUserViewHolder(itemView: View, private val listener: ItemClickListener2<JoinUserBean>) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: JoinUserBean, position: Int) {
        if (item.avatarImage != null && !TextUtils.isEmpty(item.avatarImage!!.miniImageUrl)) {
            if (!item.avatarImage!!.miniImageUrl.startsWith("http://") && !item.avatarImage!!.miniImageUrl.startsWith("https://")) {
                ImageLoader.loadCircleUrl(itemView.context, ApiClient.uploadUrl + item.avatarImage!!.miniImageUrl, itemView.findViewById(R.id.itemIcon))
            } else {
                ImageLoader.loadCircleUrl(itemView.context, item.avatarImage!!.miniImageUrl, itemView.findViewById(R.id.itemIcon))
            }
        } else {
            // A missing avatar or an empty miniImageUrl shows the default user icon.
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.drawable.hxcloud_default_user_icon)
        }

        // 姓名只显示首字，其余以*代替
        val sb = StringBuffer()
        if (!TextUtils.isEmpty(item.doctorName)) {
            // A 3-character name becomes its first character followed by "**". An empty or null
            // name leaves the text empty.
            sb.append(item.doctorName.substring(0, 1))
            for (j in 1 until item.doctorName!!.length) {
                sb.append("*")
            }
        }
        sb.trim()

        itemView.findViewById<TextView>(R.id.item_name).text = sb.toString()
        itemView.findViewById<TextView>(R.id.item_sub1).text = item.hospitalName
        // createDate is read with the full timestamp pattern and written back with only the
        // year-month-day part.
        itemView.findViewById<TextView>(R.id.item_sub2).text = AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    }
}
