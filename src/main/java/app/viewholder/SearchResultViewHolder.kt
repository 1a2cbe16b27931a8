/*
 * Binds one search hit to a reused list row. The keyword, or failing that the related words, is
 * wrapped in red font tags in the title, the summary and the hour names, and the result is
 * rendered with Html.fromHtml. The item's source string decides which content, date and info views
 * are filled or hidden, and in mode 0 it also picks the tag icon and label. RecyclerView reuses
 * holders, so bind sets the visibility of most views on every call and empties the hour container
 * before refilling it. Row clicks and hour clicks go to the CreditHourCallback given at
 * construction, and highlightOutsideTags adds related-word markup without touching tags already
 * inserted.
 */
package app.viewholder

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

import app.util.AppUtils
import app.util.ImageLoader
import app.net2.ApiClient

import listener.CreditHourCallback

/**
 * Only the callback is stored. Every view is looked up through itemView on each bind, so no view
 * references are kept between binds.
 */
class SearchResultViewHolder(keywd:String, list:List<String>?, itemView: View, private val listener: CreditHourCallback<SearchResultItem, HourItemDetail>): RecyclerView.ViewHolder(itemView) {
    /**
     * position is captured only for the row click. mode only decides whether the source tag is
     * shown (0) or hidden (any other value).
     */
    fun bind(item: SearchResultItem, position: Int, keywd:String, list:List<String>?, mode:Int) {
        // Highlight the keyword in red, or else every related word that occurs
        var title = item.title
        // The keyword takes precedence: when it occurs, related words are not marked even if they
        // also occur. String.replace marks every literal occurrence, so keyword "ab" in "ab-ab"
        // yields two font spans.
        if (title.contains(keywd)) {
            val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
            title = title.replace(keywd, formatTip);
        } else if (list != null && !list.isEmpty()) {
            // Words are replaced in list order on the already marked-up title; text inside tags
            // inserted by earlier words is skipped.
            for (relatedWord in list) {
                // The check runs on the already marked-up title. A word that appears only inside
                // earlier tags passes it, and highlightOutsideTags then returns the text
                // unchanged.
                if (title.contains(relatedWord)) {
                    val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                    title = highlightOutsideTags(title, relatedWord, relatedTip)
                }
            }
        }
        // Html.fromHtml turns the font tags into red spans, and any markup characters already in
        // the title are parsed as HTML too.
        itemView.findViewById<TextView>(R.id.item_title).text = Html.fromHtml(title)
        val builder = StringBuilder()
        if (!TextUtils.isEmpty(item.doctorName)) {
            builder.append(item.doctorName).append("  ")
        }
        if (!TextUtils.isEmpty(item.officeName)) {
            builder.append(item.officeName).append("  ")
        }
        if (builder.isNotEmpty()) {
            // Each part carries two trailing spaces and only the last character is removed, so "A
            // B  " becomes "A  B " with one space left.
            builder.setLength(builder.length - 1)
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.doc_info1).text = builder.toString()
        } else {
            itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
        }
        // doc_info2 and doc_info3 are hidden on every bind, whatever the source.
        itemView.findViewById<TextView>(R.id.doc_info2).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.doc_info3).visibility = View.GONE
        // item_content is cleared first; with a null or unlisted source, item_content2 is not
        // touched here.
        itemView.findViewById<TextView>(R.id.item_content).text = ""
        // Sources "1" to "5" each lay out differently. No branch sets item_content to GONE, and
        // only "4" and "5" set it VISIBLE.
        item.source?.let {
            when(it) {
                "1" -> {
                    if (TextUtils.isEmpty(item.startDate)) {
                        // Source "1" shows total and credit, and adds the converted startDate on a
                        // second line when it is present.
                        itemView.findViewById<TextView>(R.id.item_content).text = String.format("课时:%s  学分:%s", item.total, item.credit)
                    } else {
                        itemView.findViewById<TextView>(R.id.item_content).text = String.format("课时:%s  学分:%s\n%s", item.total, item.credit,AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"))
                    }
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                }
                "2" -> {
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                    // An empty summary leaves item_content blank.
                    if (!TextUtils.isEmpty(item.summary)) {
                        var summary = item.summary
                        if (item.summary.contains(keywd)) {
                            val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
                            summary = summary.replace(keywd, formatTip)
                        } else if (list != null && !list.isEmpty()) {
                            for (relatedWord in list) {
                                if (summary.contains(relatedWord)) {
                                    val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                                    summary = highlightOutsideTags(summary, relatedWord, relatedTip)
                                }
                            }
                        }
                        itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                    }
                }
                "3" -> {
                    // Source "3" puts the date in item_content and the marked-up summary in
                    // item_content2, which is hidden when the summary is empty.
                    itemView.findViewById<TextView>(R.id.item_content).text = if (TextUtils.isEmpty(item.startDate)) "" else AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")

                    if (!TextUtils.isEmpty(item.summary)) {
                        var summary = item.summary
                        if (item.summary.contains(keywd)) {
                            val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
                            summary = summary.replace(keywd, formatTip)
                        } else if (list != null && !list.isEmpty()) {
                            for (relatedWord in list) {
                                if (summary.contains(relatedWord)) {
                                    val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                                    summary = highlightOutsideTags(summary, relatedWord, relatedTip)
                                }
                            }
                        }
                        itemView.findViewById<TextView>(R.id.item_content2).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.item_content2).text = Html.fromHtml(summary)
                    } else {
                        itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                    }
                }
                "4" -> {
                    // Sources "4" and "5" share this logic. The summary goes in item_content, and
                    // startDate overwrites whatever doc_info1 got from the doctor and office names
                    // above, or hides it when startDate is empty.
                    if (!TextUtils.isEmpty(item.summary)) {
                        var summary = item.summary
                        if (item.summary.contains(keywd)) {
                            val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
                            summary = summary.replace(keywd, formatTip)
                        } else if (list != null && !list.isEmpty()) {
                            for (relatedWord in list) {
                                if (summary.contains(relatedWord)) {
                                    val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                                    summary = highlightOutsideTags(summary, relatedWord, relatedTip)
                                }
                            }
                        }
                        itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                    }
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                    if (!TextUtils.isEmpty(item.startDate)) {
                        itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.doc_info1).text = AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                    } else {
                        itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
                    }
                }
                "5" -> {
                    // Same layout as source "4"; the two differ only in the tag chosen further
                    // down.
                    if (!TextUtils.isEmpty(item.summary)) {
                        var summary = item.summary
                        if (item.summary.contains(keywd)) {
                            val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
                            summary = summary.replace(keywd, formatTip)
                        } else if (list != null && !list.isEmpty()) {
                            for (relatedWord in list) {
                                if (summary.contains(relatedWord)) {
                                    val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                                    summary = highlightOutsideTags(summary, relatedWord, relatedTip)
                                }
                            }
                        }
                        itemView.findViewById<TextView>(R.id.item_content).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.item_content).text = Html.fromHtml(summary)
                    }
                    itemView.findViewById<TextView>(R.id.item_content2).visibility = View.GONE
                    if (!TextUtils.isEmpty(item.startDate)) {
                        itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.doc_info1).text = AppUtils.convertDateFormat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
                    } else {
                        itemView.findViewById<TextView>(R.id.doc_info1).visibility = View.GONE
                    }
                }
            }
        }
        // itemTips is made visible first because the branches below may have hidden it on an
        // earlier bind of this reused holder.
        itemView.findViewById<TextView>(R.id.itemTips).visibility = View.VISIBLE
        // A missing address, or the literal text "null", falls back to the bundled default image.
        if (TextUtils.isEmpty(item.webAddr) || TextUtils.equals("null", item.webAddr)) {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            ImageLoader.loadRounded(itemView.context, R.mipmap.bg_default_new, itemView.findViewById(R.id.item_img), 5)
        } else {
            itemView.findViewById<ImageView>(R.id.item_img).visibility = View.VISIBLE
            // Relative addresses are resolved against the upload server
            ImageLoader.loadRoundedUrl(itemView.context, if (item.webAddr.contains("http")) item.webAddr else ApiClient.uploadUrl + item.webAddr, itemView.findViewById(R.id.item_img), 5)
        }
        // Source tags are shown only in mode 0
        if (mode == 0) {
            // An unknown or null source hides both the tag icon and the label. Sources "2" and "5"
            // share the video icon but get different labels.
            item.source?.let {
                when(it) {
                    "1" -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.image_course_credit)
                        itemView.findViewById<TextView>(R.id.itemTips).text = "继教学分"
                    }
                    "2" -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.image_course_video)
                        itemView.findViewById<TextView>(R.id.itemTips).text = "视频点播"
                    }
                    "3" -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.image_course_live)
                        itemView.findViewById<TextView>(R.id.itemTips).text = "直播"
                    }
                    "4" -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.image_course_news)
                        itemView.findViewById<TextView>(R.id.itemTips).text = "新闻资讯"
                    }
                    "5" -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).setImageResource(R.mipmap.image_course_video)
                        itemView.findViewById<TextView>(R.id.itemTips).text = "课时名称"
                    }
                    else -> {
                        itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.itemTips).visibility = View.GONE
                    }
                }
            } ?: kotlin.run {
                itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.itemTips).visibility = View.GONE
            }
        } else {
            itemView.findViewById<ImageView>(R.id.itemTipsImg).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.itemTips).visibility = View.GONE
        }
        // The related words are handed to getHourItems; a null or empty result hides the hour
        // container.
        val hourItems = item.getHourItems(list)
        if (hourItems != null && hourItems.size > 0) {
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE
            // Emptied before refilling so a reused holder does not keep hour rows from its
            // previous item.
            itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
            // For source "5" the container is shown and emptied but receives no rows.
            if (item.source != "5") {
                for (hour in hourItems) {
                    // Each hour gets a freshly inflated row with no parent; addView below attaches
                    // it to the container.
                    val childView = LayoutInflater.from(itemView.context).inflate(R.layout.item_hour_content, null, false)
                    val item_t = childView.findViewById<TextView>(R.id.item_t)
                    val item_time = childView.findViewById<TextView>(R.id.item_time)

                    var name = hour.name
                    // Hour names follow the same rule as title and summary: the keyword first,
                    // related words only when the keyword is absent.
                    if (hour.name.contains(keywd)) {
                        val formatTip = String.format("<font color=#FF2222>%s</font>", keywd)
                        name = hour.name.replace(keywd, formatTip)
                    } else if (list != null && !list.isEmpty()) {
                        for (relatedWord in list) {
                            if (name.contains(relatedWord)) {
                                val relatedTip = String.format("<font color=#FF2222>%s</font>", relatedWord)
                                name = highlightOutsideTags(name, relatedWord, relatedTip)
                            }
                        }
                    }
                    item_t.text = Html.fromHtml(name)
                    // Seconds are dropped, because the output pattern ends at minutes.
                    item_time.text = AppUtils.convertDateFormat(hour.startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                    childView.setOnClickListener({
                        // The callback receives both the parent item and the tapped hour.
                        listener.onChildClick(item, hour)
                    })
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(childView)
                }
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
        }

        itemView.setOnClickListener({
            // Reports the position given to this bind call, not one read from the adapter at click
            // time.
            listener.onParentClick(item, position)
        })
    }
}

/** Puts formatTip in place of each occurrence of word, leaving the text inside tags untouched. */
internal fun highlightOutsideTags(text: String, word: String, formatTip: String): String {
    // The alternation tries a whole tag first at each position, so group 1 is non-empty only for a
    // tag, which is returned unchanged; any other match is the escaped literal word. For title
    // "font color" with related words ["color","font"], "color" gives "font <font
    // color=#FF2222>color</font>". Then "font" marks only the leading word, because the "font"
    // inside the two tags is consumed by the tag branch.
    return Regex("(<[^>]*>)|" + Regex.escape(word)).replace(text) {
        if (it.groupValues[1].isNotEmpty()) it.value else formatTip
    }
}
