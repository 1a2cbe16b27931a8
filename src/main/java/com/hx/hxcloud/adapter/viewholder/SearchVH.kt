/*
 * Binds one search-result row: it marks the search word in red inside the title, the summary and
 * each child name, then renders that text through Html.fromHtml. The item's source code decides
 * which text views hold the summary, the start date and the category label, and a type of 0 turns
 * the category label on. Child hour items from getHourItems are inflated into hourContentView for
 * every source except "5". A tap on a child row calls selectChild and a tap on the whole row calls
 * selectParent. The holder is reused for other items, so bind sets visibility and text on most
 * views on every call.
 */
package com.hx.hxcloud.adapter.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import com.hx.hxcloud.bean.HourItemDetail
import com.hx.hxcloud.bean.SearchResultItem
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import app.viewholder.highlightOutsideTags

/**
 * Only listener is kept as a property; bind receives its own keyword and key list on every call.
 */
class SearchVH(keywd : String, keyList : List<String>?, itemView: View, val listener : OnItemClicks4<SearchResultItem, HourItemDetail>) : RecyclerView.ViewHolder(itemView) {

    /**
     * position is passed unchanged to selectParent, and only type 0 shows the category icon and
     * label.
     */
    fun bind(item: SearchResultItem, position: Int, keywd: String, keyList: List<String>?, type: Int){
        var title = item.title
        // The whole keyword wins: when it appears, String.replace wraps every occurrence and
        // keyList is skipped, e.g. keywd "ECG" turns "ECG basics" into "<font
        // color=#FF2222>ECG</font> basics".
        if(title.contains(keywd)){
            val rep = String.format("<font color=#FF2222>%s</font>", keywd)
            title = title.replace(keywd, rep)
        }else{
            // Keys are applied in list order, each one to the output of the one before, so the
            // contains check also sees markup added by earlier keys.
            if(keyList != null && keyList.isNotEmpty()) {
                keyList.forEach {
                    if(title.contains(it)) {
                        val rep = String.format("<font color=#FF2222>%s</font>", it)
                        title = highlightOutsideTags(title, it, rep)
                    }
                }
            }
        }
        this.itemView.findViewById<TextView>(R.id.item_title).setText(Html.fromHtml(title))
        // Each present name is followed by two spaces. Trimming one character leaves one trailing
        // space, e.g. "Li  Cardio  " (12 chars) becomes "Li  Cardio " (11 chars).
        val doc_info_sp = StringBuilder()
        if(!TextUtils.isEmpty(item.doctorName)){
            doc_info_sp.append(item?.doctorName).append("  ")
        }
        if(!TextUtils.isEmpty(item.officeName)){
            doc_info_sp.append(item.officeName).append("  ")
        }
        if(doc_info_sp.isNotEmpty()){
            doc_info_sp.setLength(doc_info_sp.length - 1)
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info1).text = doc_info_sp.toString()
        }else{
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
        }
        // These two info views are hidden for every source and type.
        itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.GONE

        // Each source code fills item_content and item_content2 differently. item_content is
        // cleared first; a source outside "1" to "5" sets neither view here.
        itemView.findViewById<TextView>(R.id.item_content).text = ""
        // The sources split as follows: "1" shows hours and credit, "2" shows the summary, "3"
        // shows the date plus the summary, and "4" and "5" show the summary with the date in
        // doc_info1.
        when(item.source){
            "1"->{
                val sp = StringBuilder()
                // Without a start date the content is one line with hours and credit. With one,
                // the date goes on a second line after CommonUtil.ExchangeTimeformat, which is
                // given the same input and output pattern.
                if(TextUtils.isEmpty(item.startDate)){
                    sp.append("课时:").append(item.total).append("  ")
                            .append("学分:").append(item.credit)
                    itemView.findViewById<TextView>(R.id.item_content).text = sp.toString()
                }else{
                    sp.append("课时:").append(item.total).append("  ")
                            .append("学分:").append(item.credit).append("\n")
                            .append(CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"))
                    itemView.findViewById<TextView>(R.id.item_content).text= sp.toString()
                }
                itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
            }
            "2"->{
                // An empty summary leaves item_content with the blank text set just before the
                // when.
                itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                if(!TextUtils.isEmpty(item.summary)){
                    var summary = item.summary
                    if(summary.contains(keywd)){
                        val rep = String.format("<font color=#FF2222>%s</font>", keywd)
                        summary = summary.replace(keywd, rep)
                    }else {
                        if(keyList != null && keyList.isNotEmpty()) {
                            keyList.forEach {
                                if(summary.contains(it)) {
                                    val rep = String.format("<font color=#FF2222>%s</font>", it)
                                    summary = highlightOutsideTags(summary, it, rep)
                                }
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                }
            }
            "3"->{
                // The date goes in item_content here, and the highlighted summary goes in
                // item_content2, which is hidden when the summary is empty.
                itemView.findViewById<TextView>(R.id.item_content).text = if(TextUtils.isEmpty(item.startDate)) "" else CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                if(!TextUtils.isEmpty(item.summary)){
                    var summary = item.summary
                    if(summary.contains(keywd)){
                        val rep = String.format("<font color=#FF2222>%s</font>", keywd)
                        summary = summary.replace(keywd, rep)
                    }else{
                        if(keyList != null && keyList.isNotEmpty()) {
                            keyList.forEach {
                                if(summary.contains(it)) {
                                    val rep = String.format("<font color=#FF2222>%s</font>", it)
                                    summary = highlightOutsideTags(summary, it, rep)
                                }
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content2).text = Html.fromHtml(summary)
                }else{
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                }
            }
            "4"->{
                // item_content is set visible only when a summary exists; otherwise its visibility
                // is left as it was.
                if(!TextUtils.isEmpty(item.summary)){
                    var summary = item.summary
                    if(summary.contains(keywd)){
                        val rep = String.format("<font color=#FF2222>%s</font>", keywd)
                        summary = summary.replace(keywd, rep)
                    }else{
                        if(keyList != null && keyList.isNotEmpty()) {
                            keyList.forEach {
                                if(summary.contains(it)) {
                                    val rep = String.format("<font color=#FF2222>%s</font>", it)
                                    summary = highlightOutsideTags(summary, it, rep)
                                }
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                }
                itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                // This overwrites the doctor and office text placed in doc_info1 earlier, so for
                // this source doc_info1 shows only the date, or is hidden when there is no date.
                if(!TextUtils.isEmpty(item.startDate)){
                    itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.doc_info1).text = CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                }else{
                    itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
                }
            }
            "5"->{
                // Same layout as source "4". It differs only in its category label and in showing
                // no hour rows.
                if(!TextUtils.isEmpty(item.summary)){
                    var summary = item.summary
                    if(summary.contains(keywd)){
                        val rep = String.format("<font color=#FF2222>%s</font>", keywd)
                        summary = summary.replace(keywd, rep)
                    }else{
                        if(keyList != null && keyList.isNotEmpty()) {
                            keyList.forEach {
                                if(summary.contains(it)) {
                                    val rep = String.format("<font color=#FF2222>%s</font>", it)
                                    summary = highlightOutsideTags(summary, it, rep)
                                }
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                }
                itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                if(!TextUtils.isEmpty(item.startDate)){
                    itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.doc_info1).text = CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                }else{
                    itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
                }
            }
        }
        itemView.findViewById<TextView>(R.id.itemTips).visibility = View.VISIBLE
        // The literal string "null" counts as a missing address, so the bundled banner image is
        // shown with a corner radius of 5.
        if(TextUtils.isEmpty(item.webAddr) || TextUtils.equals("null", item.webAddr)) {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById(R.id.item_img), 5)
        }else{
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            // An address containing "http" anywhere is used as it is. Any other is prefixed with
            // HttpManager.FILE_HOST, e.g. "/img/a.png" becomes FILE_HOST + "/img/a.png".
            val httpPath = if(item.webAddr.contains("http")) item.webAddr else HttpManager.FILE_HOST + item.webAddr
            BitmapUtil.displayRoundeImg(itemView.context, httpPath, itemView.findViewById<ImageView>(R.id.item_img), 5)
        }

        // itemTips was set visible just above, so a reused row that hid it earlier shows it again
        // whenever this branch sets a label.
        if(type == 0){
            when(item.source){
                "1"->{
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.btn_adult_img_gray)
                    itemView.findViewById<TextView>(R.id.itemTips).text = "继教学分"
                }
                "5"->{
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.btn_cloud_img_gray)
                    itemView.findViewById<TextView>(R.id.itemTips).text = "课时名称"
                }
                "2"->{
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.btn_cloud_img_gray)
                    itemView.findViewById<TextView>(R.id.itemTips).text = "视频点播"
                }
                "3"->{
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.btn_video_gray)
                    itemView.findViewById<TextView>(R.id.itemTips).text = "直播"
                }
                "4"->{
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.btn_news_img)
                    itemView.findViewById<TextView>(R.id.itemTips).text = "新闻资讯"
                }else -> {
                    itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.itemTips).visibility = View.GONE
                }
            }
        }else{
            itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.itemTips).visibility = View.GONE
        }

        // getHourItems is given the key list and may return null; both null and an empty list hide
        // the child container.
        val items = item.getHourItems(keyList)
        if(items != null && items!!.size > 0){
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE
            // Child rows from the holder's previous item are cleared first; without this they
            // would pile up each time the holder is reused.
            itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
            // For source "5" the container stays visible but empty after clearing.
            if(item.source != "5"){
                items.forEach {
                    // The hour is captured here because the inner forEach and the click lambda
                    // each bring their own it, so selectChild would otherwise not reach this hour.
                    val hour = it
                    // With a null parent, the layout params on the inflated root are not applied;
                    // addView later uses the container's default params.
                    val layout = LayoutInflater.from(itemView.context).inflate(R.layout.hour_items_layout, null, false)
                    val itemName = layout.findViewById<TextView>(R.id.hourItemName)
                    val itemTime = layout.findViewById<TextView>(R.id.hourItemTime)
                    var name = it.name
                    if(name.contains(keywd)){
                        val rep = String.format("<font color=#FF2222>%s</font>", keywd)
                        // The same priority as the title applies: the full keyword first, and only
                        // without it the keys from keyList.
                        name = it.name.replace(keywd, rep)
                    }else{
                        if(keyList != null && keyList.isNotEmpty()) {
                            keyList.forEach {
                                if(name.contains(it)) {
                                    val rep = String.format("<font color=#FF2222>%s</font>", it)
                                    name = highlightOutsideTags(name, it, rep)
                                }
                            }
                        }
                    }

                    itemName.text = Html.fromHtml(name)
                    // Input and output patterns differ only in the seconds, so the child time is
                    // shown to the minute.
                    itemTime.text = CommonUtil.ExchangeTimeformat(it.startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    layout.setOnClickListener {
                        listener.selectChild(item, hour)
                    }
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(layout)
                }
            }
        }else{
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
        }
        // This listener is set again on every bind, so a click always reports the latest item and
        // the position passed in.
        this.itemView.setOnClickListener {
            listener.selectParent(item, position)
        }
    }
}
