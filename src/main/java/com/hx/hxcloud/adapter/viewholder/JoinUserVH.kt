/*
 * Binds one joined-user row. It loads a circular avatar, shows the doctor's name masked, shows the
 * hospital name, and shows the creation date cut down to the day.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.JoinUserBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class JoinUserVH(itemView: View, val listener: OnItemClicks<JoinUserBean>)
    : RecyclerView.ViewHolder(itemView) {
    fun bind(item: JoinUserBean, position: Int) {
        if(item.avatarImage!=null&&!TextUtils.isEmpty(item.avatarImage.miniImageUrl)){
            if (item.avatarImage.miniImageUrl.contains("http://") || item.avatarImage.miniImageUrl.contains("https://")) {
                BitmapUtil.displayCircleImg(itemView.context, item.avatarImage.miniImageUrl, itemView.findViewById<ImageView>(R.id.itemIcon))
            } else {
                BitmapUtil.displayCircleImg(itemView.context, HttpManager.FILE_HOST + item.avatarImage.miniImageUrl, itemView.findViewById<ImageView>(R.id.itemIcon))
            }
        }else{
            // When avatarImage is null or its mini URL is empty, the bundled default portrait is
            // set, so a recycled row never keeps the previous user's picture.
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(R.mipmap.icon_head_portrait_default)
        }
        //脱敏
        var buffer = StringBuffer()
        if(!TextUtils.isEmpty(item.doctorName)){
            // Only the first character is kept and each later character becomes "*", so a
            // three-character name shows as its first character plus "**". A null or empty name
            // leaves the label blank.
            buffer.append(item.doctorName.substring(0,1))
            for(i in 1 until item.doctorName.length){
                buffer.append("*")
            }
        }
        buffer.append("")
        itemView.findViewById<TextView>(R.id.item_name).text=buffer.toString()
        itemView.findViewById<TextView>(R.id.item_sub1).text=item.hospitalName
        // Converts createDate from the full "yyyy-MM-dd HH:mm:ss" pattern to "yyyy-MM-dd", which
        // drops the time of day.
        itemView.findViewById<TextView>(R.id.item_sub2).text=CommonUtil.ExchangeTimeformat(item.createDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd")
    }
}
