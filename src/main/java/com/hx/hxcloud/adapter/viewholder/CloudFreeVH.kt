/*
 * Binds a simpler class card: a rounded logo image and a title, with a click listener that reports
 * the bound item and position to the supplied OnItemClicks.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil

class CloudFreeVH(
    itemView: View,
    val listener: OnItemClicks<CloudClassBean>
) : RecyclerView.ViewHolder(itemView) {

    @SuppressLint("SetTextI18n")
    fun bind(item: CloudClassBean, position: Int) {

        var logoFile = item.logoFile

        // A logo with a non-empty mini image path is loaded from PRO_HOST plus that path;
        // otherwise the banner resource is shown, both drawn with corner value 10.
        if (logoFile != null && !TextUtils.isEmpty(logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(itemView.context,
                HttpManager.PRO_HOST + logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner,itemView.findViewById<ImageView>(R.id.item_img),  10)
        }

        itemView.findViewById<TextView>(R.id.item_title).text = item.title
        // The listener is replaced on each bind, so a reused row reports only its latest item and
        // position.
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }

    }


}
