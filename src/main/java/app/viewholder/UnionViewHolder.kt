/*
 * Binds one union entry in a RecyclerView list: a circular logo, its name, a member count and a
 * join or quit action label. Taps on the action label go to onActionClick, and taps elsewhere on
 * the row go to onItemClick of the CloudClassClickListener, both with the item and its position.
 */
package app.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.CloudClassClickListener
import app.net2.ApiClient
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.UnionListBean

class UnionViewHolder(

        itemView: View,
        private val listener: CloudClassClickListener<UnionListBean>
) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: UnionListBean, position: Int) {

        // A null logoFile or an empty miniImageUrl falls back to the bundled default logo.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            if ((!(item.logoFile.miniImageUrl.startsWith("http://")))
                && (!(item.logoFile.miniImageUrl.startsWith("https://")))) {
                ImageLoader.loadCircleUrl(itemView.context,
                        ApiClient.uploadUrl + item.logoFile.miniImageUrl,
                        itemView.findViewById<ImageView>(R.id.itemIcon))
            } else {
                ImageLoader.loadCircleUrl(itemView.context,
                        item.logoFile.miniImageUrl,
                        itemView.findViewById<ImageView>(R.id.itemIcon))
            }
        } else {
            ImageLoader.loadCircle(itemView.context, R.mipmap.union_logo_def2, itemView.findViewById<ImageView>(R.id.itemIcon))
        }
        // A null or empty name leaves the label's current text as it is.
        if (!TextUtils.isEmpty(item.name)) {
            itemView.findViewById<TextView>(R.id.item_name).text = item.name
        }
        itemView.findViewById<TextView>(R.id.item_sub).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.itemJoin).visibility = View.VISIBLE
        // joinTimes fills the %d of the count text, so 12 becomes 已有12人加入.
        itemView.findViewById<TextView>(R.id.item_sub).text = String.format("已有%d人加入", item.joinTimes)
        // isJoin picks the label: joined entries show the quit string in the app_quit colour, and
        // the others show the join string in colors333.
        if (item.isJoin) {
            itemView.findViewById<TextView>(R.id.itemJoin).setTextColor(ContextCompat.getColor(itemView.context, R.color.app_quit))
            itemView.findViewById<TextView>(R.id.itemJoin).text = itemView.context.resources.getText(R.string.quit)
        } else {
            itemView.findViewById<TextView>(R.id.itemJoin).setTextColor(ContextCompat.getColor(itemView.context, R.color.colors333))
            itemView.findViewById<TextView>(R.id.itemJoin).text = itemView.context.resources.getText(R.string.join)
        }
        
        
        // The action label has its own click listener, so a tap on it goes to onActionClick rather
        // than to the row's onItemClick.
        itemView.findViewById<TextView>(R.id.itemJoin).setOnClickListener {
            onJoinClick(this, item, position, it)
        }

        itemView.setOnClickListener {
            onItemClick(this, item, position, it)
        }
    }

    private fun onJoinClick(
            holder: UnionViewHolder,
            item: UnionListBean,
            position: Int,
            view: View
    ) {
        this.listener.onActionClick(item, position)
    }

    private fun onItemClick(holder: UnionViewHolder, data: UnionListBean, position: Int, view: View?) {
        this.listener.onItemClick(data,position)
    }
}
