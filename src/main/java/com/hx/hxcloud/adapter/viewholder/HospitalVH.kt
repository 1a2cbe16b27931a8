/*
 * Binds one hospital row: the name with fixed padding, a hidden grade label, and a circular logo
 * loaded from the server or a default icon. A tap anywhere on the row reports the item and
 * position to the listener.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.GlideApp
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil

class HospitalVH(itemView: View, val listener: OnItemClicks<HospitalListBean>) : RecyclerView.ViewHolder(itemView) {

    fun bind(item : HospitalListBean, position: Int) {
        itemView.findViewById<TextView>(R.id.item_name).text = item.hospitalName
        // Padding is in raw pixels, 40 on every side.
        itemView.findViewById<TextView>(R.id.item_name).setPadding(40, 40, 40, 40)

        itemView.findViewById<TextView>(R.id.item_grade).visibility = View.GONE

        if (TextUtils.isEmpty(item.logo)) {
            // Clearing first cancels any Glide load still pending from an earlier item on this
            // recycled view, so that load cannot replace the default icon.
            GlideApp.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.item_icon))
            BitmapUtil.displayCircleByResource(
                itemView.context,
                R.mipmap.icon_hospital_default,
                itemView.findViewById<ImageView>(R.id.item_icon)
            )
        } else {
            // The logo is a relative path joined onto HttpManager.PRO_HOST, with the default icon
            // as placeholder.
            BitmapUtil.displayCircleImg(
                itemView.context,
                HttpManager.PRO_HOST + item.logo,
                R.mipmap.icon_hospital_default,
                itemView.findViewById<ImageView>(R.id.item_icon)
            )
        }

        itemView.setOnClickListener {
            listener.invoke(item, position)
        }
    }
}
