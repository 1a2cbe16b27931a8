/*
 * Binds one ADbean to a banner row, showing its photo with a rounded-corner value of 5 or a
 * bundled placeholder, and forwards row taps to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil

//用于Banner
class BannerImgVH(itemView: View, val listener: OnItemClicks<ADbean>) :
    RecyclerView.ViewHolder(itemView) {
    fun bind(item: ADbean, position: Int) {
        // A null or empty photo path falls back to R.mipmap.banner; otherwise the relative path is
        // appended to HttpManager.PRO_HOST.
        if (TextUtils.isEmpty(item.photo)) {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById(R.id.imge), 5)
        }else{
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST + item.photo, itemView.findViewById(R.id.imge), 5)
        }
        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
