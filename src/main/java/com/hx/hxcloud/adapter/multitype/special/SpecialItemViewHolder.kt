/*
 * Fills one special-course row from a SchoolHourSpecial. Views are looked up once when the holder
 * is built. bind then sets every one of them on each call, fallbacks included, so a recycled row
 * never keeps a previous item's content.
 */
package com.hx.hxcloud.adapter.multitype.special

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.GlideApp
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.MyCircleProgressView

class SpecialItemViewHolder(itemView: View, val listener: OnItemClicks<SchoolHourSpecial>?) : RecyclerView.ViewHolder(itemView){
    val  itemImg:ImageView=itemView.findViewById(R.id.item_img)
    val itemTitle:TextView=itemView.findViewById(R.id.item_title)
    val itemProgress: MyCircleProgressView=itemView.findViewById(R.id.item_CircleProgress)
    val docInfo1:TextView=itemView.findViewById(R.id.doc_info1)
    val videoReadTimes: TextView=itemView.findViewById(R.id.videoReadTimes)
    val item_content: TextView=itemView.findViewById(R.id.item_content)
    val item_time_state: TextView=itemView.findViewById(R.id.item_time_state)



    fun bind(item: SchoolHourSpecial, position: Int){
        // The small image URL is preferred, then webAddr. Either one is prefixed with
        // HttpManager.PRO_HOST and drawn with corner radius 5 over the banner placeholder.
        if (item.logoFile!=null&&!TextUtils.isEmpty(item.logoFile.miniImageUrl)){
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST+ item.logoFile.miniImageUrl,R.mipmap.banner,itemImg, 5)
        }else if (item.logoFile!=null&&!TextUtils.isEmpty(item.logoFile.webAddr)){
            BitmapUtil.displayRoundeImg(itemView.context, HttpManager.PRO_HOST+ item.logoFile.webAddr,R.mipmap.banner,itemImg, 5)
        }else{
            // Clearing cancels any Glide load still pending from this holder's previous item,
            // which would otherwise replace the banner when it finished.
            GlideApp.with(itemView.context).clear(itemImg)
            itemImg.setImageResource(R.mipmap.banner)
        }

        itemTitle.text= CommonUtil.nullToEmpty(item.ext1)
        // Each present part except unitsName is followed by two spaces. With doctorName A and
        // levelName B but no unit, the text is "A  B  ".
        var sb=StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)){
            sb.append(item.doctorName)
            sb.append("  ")
        }
        if (!TextUtils.isEmpty(item.levelName)){
            sb.append(item.levelName)
            sb.append("  ")
        }

        if (!TextUtils.isEmpty(item.unitsName)){
            sb.append(item.unitsName)
        }
        // A rate of 45 is passed as "45" against a maximum of 100. A null hourModuleMap and a rate
        // of 0 both take the else branch.
        if(item.hourModuleMap!=null&&item.hourModuleMap.progressRate!=0){
            //有学习进度时显示进度，否则显示0
            itemProgress.setValue(item.hourModuleMap.progressRate.toString(),100f)
        }else{
            itemProgress.setValue("0",100f)
        }
        docInfo1.text= CommonUtil.nullToEmpty(sb.toString())
        // For example, a learnTimes of 12 gives 已有12人学习.
        videoReadTimes.text = String.format("已有%d人学习", item.learnTimes)
        // Both branches set visibility so that a recycled row does not keep the previous item's
        // state.
        if(TextUtils.isEmpty( item.summary)) {
            item_content.visibility=View.GONE
        }else{
            item_content.visibility=View.VISIBLE
            item_content.text=item.summary
        }


        item_time_state.visibility=View.GONE


        // The lambda captures item and position from this bind. With a null listener the click
        // does nothing.
        itemView.setOnClickListener {
            listener?.invoke(item,position)
        }
    }
}
