/*
 * Fills one row of a course list from a CloudClassBean. bind copies the cover image, title, doctor
 * details, sign-up count, summary and price into the row's views, then sends a tap on the row to
 * the listener. Each optional field either shows its view with text or hides it, so a recycled row
 * never keeps an earlier item's values.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class CloudVH(itemView: View, val listener:OnItemClicks<CloudClassBean>,val type:Int) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: CloudClassBean, position: Int) {
        // The cover is chosen in this order: miniImageUrl, then webAddr, then the bundled banner
        // resource. Both URLs are joined to HttpManager.PRO_HOST, and a null logoFile goes
        // straight to the resource.
        if(item.logoFile!=null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)){
            BitmapUtil.displayRoundeImg(itemView.context,HttpManager.PRO_HOST+item.logoFile.miniImageUrl,itemView.findViewById(R.id.item_cloud_img),5)
        }else if(item.logoFile!=null && !TextUtils.isEmpty(item.logoFile.webAddr)){
            BitmapUtil.displayRoundeImg(itemView.context,HttpManager.PRO_HOST+item.logoFile.webAddr,itemView.findViewById(R.id.item_cloud_img),5)
        }else{
            BitmapUtil.displayRoundeByResource(itemView.context,R.mipmap.banner,itemView.findViewById(R.id.item_cloud_img),5)
        }
        itemView.findViewById<TextView>(R.id.item_cloud_title).text = item.title
        // Each info view is set back to VISIBLE as well as GONE because RecyclerView reuses rows.
        // Setting only GONE would leave a later non-empty item hidden.
        if(TextUtils.isEmpty(item.doctorName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text = item.doctorName
        }
        if(TextUtils.isEmpty(item.levelName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text = item.levelName
        }
        if(TextUtils.isEmpty(item.unitsName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text = String.format("%s",CommonUtil.nullToEmpty(item.unitsName))
        }
        // A null count becomes zero, so the line says 0 people signed up instead of printing null.
        val buyTimes = CommonUtil.nullToZero(item.buyTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text = String.format("已有%s人报名",buyTimes)
        itemView.findViewById<TextView>(R.id.study_cloud_info2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_cloud_desc).text = item.summary
        // Only an empty price or the exact string "0" shows the free label. "19.9" becomes
        // "¥19.9", while "0.00" is still shown as a price.
        if(!TextUtils.isEmpty(item.androidPrice) && !TextUtils.equals("0",item.androidPrice))
            itemView.findViewById<TextView>(R.id.videoPrice).text = String.format("¥%s",item.androidPrice)
        else
            itemView.findViewById<TextView>(R.id.videoPrice).text = "免费"
        // The listener gets the item and the position captured when bind ran.
        itemView.setOnClickListener{
            listener.invoke(item,position)
        }
    }
}
