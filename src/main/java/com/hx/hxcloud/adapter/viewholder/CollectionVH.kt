/*
 * Fills one row of a saved-collection list from a CollectionBean. bind writes the title, doctor,
 * level, hospital plus unit and lecture time, then loads a rounded cover image. Two click paths go
 * to the same listener: tapping the row calls select, and tapping the CollectImg icon calls
 * delete, each with the item and its bind-time position.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CollectionBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil

class CollectionVH(itemView: View,val listener:OnItemClicks2<CollectionBean>) : RecyclerView.ViewHolder(itemView){

    @SuppressLint("SetTextI18n")
    fun bind(item: CollectionBean, position: Int) {
        // nullToEmpty stops null fields from showing as text.
        itemView.findViewById<TextView>(R.id.item_title).text = CommonUtil.nullToEmpty(item.title)
        itemView.findViewById<TextView>(R.id.doc_info1).text = CommonUtil.nullToEmpty(item.doctorName)
        itemView.findViewById<TextView>(R.id.doc_info2).text = CommonUtil.nullToEmpty(item.levelName)
        // Hospital and unit names are joined with no separator between them.
        itemView.findViewById<TextView>(R.id.doc_info3).text = CommonUtil.nullToEmpty(item.hospitlName) + CommonUtil.nullToEmpty(item.unitsName)
        // The start date is reparsed from seconds precision to minutes, so a time ending in
        // ":30:45" is shown as ending in ":30".
        itemView.findViewById<TextView>(R.id.item_content).text = "授课时间："+ CommonUtil.ExchangeTimeformat(item.startDate,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm")
        // The time-state view stays hidden but still gets text, no background and the theme
        // colour, which resets its look when the row is reused.
        itemView.findViewById<TextView>(R.id.item_time_state).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.item_time_state).text = item.startDate
        itemView.findViewById<TextView>(R.id.item_time_state).background = null
        itemView.findViewById<TextView>(R.id.item_time_state).setTextColor(ContextCompat.getColor(itemView.context,R.color.theme_color))
        itemView.setOnClickListener{
            listener.select(item,position)
        }
        itemView.findViewById<ImageView>(R.id.CollectImg).setOnClickListener{
            listener.delete(item,position)
        }
        // The collect icon is made visible on every bind, so its delete tap can always be reached.
        itemView.findViewById<ImageView>(R.id.CollectImg).visibility = View.VISIBLE
        // The image fallback order matches the course rows: miniImageUrl, then webAddr, both
        // prefixed with PRO_HOST, else the placeholder resource.
        if(item.logoFile!=null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)){
            BitmapUtil.displayRoundeImg(itemView.context,HttpManager.PRO_HOST+item.logoFile.miniImageUrl,itemView.findViewById(R.id.item_img),5)
        }else if(item.logoFile!=null && !TextUtils.isEmpty(item.logoFile.webAddr)){
            BitmapUtil.displayRoundeImg(itemView.context,HttpManager.PRO_HOST+item.logoFile.webAddr,itemView.findViewById(R.id.item_img),5)
        }else{
            BitmapUtil.displayRoundeByResource(itemView.context,R.mipmap.placeholder,itemView.findViewById(R.id.item_img),5)
        }
    }

}
