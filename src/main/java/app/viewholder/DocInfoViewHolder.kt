/*
 * Binds one account entry: a name line, an optional masked account number and a circular avatar.
 * Taps on its two cards go to the listener. A tap on userInfoCard goes to onItemClick and a tap on
 * delCard goes to onActionClick, each with the item and the position given to bind.
 */
package app.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.DocInfoBeanSimpe
import app.listener.CloudClassClickListener

class DocInfoViewHolder(
    itemView: View,
    private val listener: CloudClassClickListener<DocInfoBeanSimpe>
) :
    RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(
        data: DocInfoBeanSimpe,
        i: Int
    ) {
        // When userName is empty this block is skipped, and both account views keep what they
        // showed before. With a nickName, the nickname heads the row and the masked userName shows
        // in accountNum. Without one, the masked userName moves into accountInfo and accountNum is
        // hidden.
        if (!TextUtils.isEmpty(data.userName)) {
            if (!TextUtils.isEmpty(data.nickName)) {
                // The safe calls skip a step when the layout has no view with that id.
                itemView.findViewById<TextView>(R.id.accountInfo)?.apply {
                    text = "账号：" + data.nickName
                }

                itemView.findViewById<TextView>(R.id.accountNum)?.apply {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.accountNum)?.apply {
                    text = AppUtils.maskString(data.userName)
                }
            } else {
                itemView.findViewById<TextView>(R.id.accountInfo)?.apply {
                    text = "账号：" + AppUtils.maskString(data.userName)
                }

                itemView.findViewById<TextView>(R.id.accountNum)?.apply {
                    visibility = View.GONE
                }
            }
        }

        // Absolute avatar URLs are loaded as they are, relative ones get the server address prefixed
        if (data.avatarUrl != null && !TextUtils.isEmpty(data.avatarUrl) && data.avatarUrl.startsWith(
                "http"
            )
        ) {
            // The test is startsWith("http"), so https URLs also take this branch and are loaded
            // unchanged.
            ImageLoader.loadCircleWithHolder(
                itemView.context, data.avatarUrl,
                R.mipmap.user_icon,
                itemView.findViewById(R.id.headerIcon)
            )
        } else if (data.avatarUrl != null && !TextUtils.isEmpty(data.avatarUrl)) {
            ImageLoader.loadCircleWithHolder(
                itemView.context, ApiClient.apiUrl + data.avatarUrl,
                R.mipmap.user_icon,
                itemView.findViewById(R.id.headerIcon)
            )
        } else {
            // With no avatar URL the bundled user icon is loaded directly, with no request made.
            ImageLoader.loadCircle(
                itemView.context,
                R.mipmap.user_icon,
                itemView.findViewById(R.id.headerIcon)
            )
        }

        // Listeners are replaced on each bind, so taps report the data and position of the latest
        // bind.
        itemView.findViewById<CardView>(R.id.userInfoCard)?.setOnClickListener {
            dispatchUserInfoClick(
                this, data, i, it
            )
        }

        itemView.findViewById<CardView>(R.id.delCard)?.setOnClickListener {
            dispatchDeleteClick(
                this, data, i, it
            )
        }
    }

    private fun dispatchUserInfoClick(
        holder: DocInfoViewHolder,
        item: DocInfoBeanSimpe,
        position: Int,
        view: View?
    ) {
        holder.listener.onItemClick(item, position)
    }

    private fun dispatchDeleteClick(
        holder: DocInfoViewHolder,
        item: DocInfoBeanSimpe,
        position: Int,
        view: View?
    ) {
        holder.listener.onActionClick(item, position)
    }
}
