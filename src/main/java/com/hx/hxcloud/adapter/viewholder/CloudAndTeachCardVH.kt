/*
 * Binds one course card in a RecyclerView list from a CloudAndTeachClassBean, filling a cover
 * image, title, three optional info labels, a summary, a state badge, an enrollment count and a
 * price, and hiding views whose source field is empty. The badge's text and look depend on the
 * item's module and then on its type or state. Clicks go to the OnItemClicks2 listener: tapping
 * the badge reports delete and tapping the card reports select, each with the bound position. The
 * "teach" check runs last, so it overrides the price text set earlier.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

/**
 * The listener comes in once through the constructor and serves every later bind of this holder.
 */
class CloudAndTeachCardVH(itemView: View,val listener: OnItemClicks2<CloudAndTeachClassBean>) : RecyclerView.ViewHolder(itemView) {
    /**
     * Runs on every rebind of a recycled view, so each branch sets visibility in both directions
     * and no state from a previous item stays on screen.
     */
    fun bind(item: CloudAndTeachClassBean, position: Int) {
        // logoFile is checked for null before miniImageUrl is read, and the relative URL is
        // prefixed with PRO_HOST; both branches use a corner radius of 10.
        if (item.logoFile!=null&&!TextUtils.isEmpty(item.logoFile.miniImageUrl)){
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST + item.logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_cloud_img), 10)
        }else{
            // Loading the local banner resource here, and not just skipping, replaces any image
            // left over from the item this view showed before.
            BitmapUtil.displayRoundeByResource(itemView.context,R.mipmap.banner,itemView.findViewById<ImageView>(R.id.item_cloud_img),10)
        }
        itemView.findViewById<TextView>(R.id.item_cloud_title).text=item.title
        if (TextUtils.isEmpty(item.doctorName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info1).text=item.doctorName
        }
        if (TextUtils.isEmpty(item.levelName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info2).text=item.levelName
        }
        if (TextUtils.isEmpty(item.unitsName)){
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_cloud_info3).text=String.format("%s",CommonUtil.nullToEmpty(item.unitsName))
        }
        if (!TextUtils.isEmpty(item.summary)){
            itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_cloud_desc).text=item.summary
        }else{
            itemView.findViewById<TextView>(R.id.item_cloud_desc).visibility = View.GONE
        }
        // For "lesson" the badge is first made visible with white text and the custom_bg2
        // background, so types 2 to 5 only need to change its text.
        if (TextUtils.equals("lesson", item.module)){
            itemView.findViewById<TextView>(R.id.item_time_state).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
            itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context,R.drawable.custom_bg2)

            when (item.type) {
                "1" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text= "#今日直播"
                    itemView.findViewById<TextView>(R.id.item_time_state).background =null
                    itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context,R.color.white))
                    itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context,R.drawable.custom_bg2)
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text= "#直播预告"
                }
                "3" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text= "#今日推荐"
                }
                "4" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text= "#限时免费"
                }
                "5" -> {
                    itemView.findViewById<TextView>(R.id.item_time_state).text= "#最新视频"
                }
                else->{

                    // An unknown lesson type uses INVISIBLE, not GONE, so the badge still takes up
                    // its layout space.
                    itemView.findViewById<TextView>(R.id.item_time_state).visibility=View.INVISIBLE
                }
            }


        }else if (TextUtils.equals("live", item.module)) {//直播
            // A live item shows the badge only when state is exactly "2"; any other state,
            // including null, hides it.
            if (TextUtils.equals(item.state, "2")) {//正在直播
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_time_state).text = "正在直播"
                itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.findViewById<TextView>(R.id.item_time_state).background = ContextCompat.getDrawable(itemView.context, R.drawable.custom_bg2)
            } else {
                itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
            }
        }else{
            itemView.findViewById<TextView>(R.id.item_time_state).visibility=View.GONE
        }
        val studies = CommonUtil.nullToZero(item.learnTimes)
        // The value from nullToZero fills the %s slot of the enrollment text.
        itemView.findViewById<TextView>(R.id.study_cloud_info1).text=String.format("已有%s人报名",studies)
        // The price is shown as free only for an empty value or the exact strings "0" and "0.0";
        // any other string, such as "12.5", is shown as ¥12.5.
        if (TextUtils.isEmpty(item.androidPrice)||TextUtils.equals("0",item.androidPrice)||TextUtils.equals("0.0",item.androidPrice)){
            itemView.findViewById<TextView>(R.id.videoPrice).text=String.format("免费")
        }else{
            itemView.findViewById<TextView>(R.id.videoPrice).text=String.format("¥%s",item.androidPrice)
        }
        // Both click listeners are replaced on every bind so they capture this bind's item and
        // position, not those of an earlier item.
        itemView.findViewById<TextView>(R.id.item_time_state).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener.delete(item,position)
            }
        })
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                listener.select(item,position)
            }
        })
        // This check comes after the price is set, so a "teach" item's price label is overwritten
        // with the member-free text.
        if(TextUtils.equals("teach", item.module)){
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.isPro).text = "继教"
            itemView.findViewById<TextView>(R.id.videoPrice).text = "会员免费"
        }else{
            itemView.findViewById<TextView>(R.id.isPro).visibility = View.GONE
        }


    }
}
