/*
 * Binds one credit-hour course row in a RecyclerView: logo, title, a person-and-credit line, a
 * star bar, and either a selection checkbox (module "select") or a progress ring with an
 * expandable list of class hours. Every view is looked up by id on each call. Per-row state lives
 * on the CreditHourBean itself (isSelect, isExpansion), so rebinding a recycled holder redraws
 * whatever the bean last recorded. User actions go out through the OnItemClicks4 listener:
 * selectParent with code -1 (checkbox toggled), 0 (cancel tapped) or 1 (row tapped), and
 * selectChild for a tapped class-hour row.
 */
package com.hx.hxcloud.adapter.viewholder

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.R
import app.lazy.Logger
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditSchoolHourBean
import app.net2.ApiClient
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.MyCircleProgressView

/**
 * The listener is fixed for the holder's lifetime, while bind installs fresh click closures on
 * each call, so handlers always capture the item most recently bound.
 */
class ClassStudyVH(itemView: View, val listener: OnItemClicks4<CreditHourBean, CreditSchoolHourBean>) : RecyclerView.ViewHolder(itemView) {
    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean, module: String) {
        // The logo URL is apiUrl concatenated with the relative miniImageUrl. With no logo file or
        // an empty path, the banner resource is shown instead, with the same corner value of 10.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile.miniImageUrl)) {
            BitmapUtil.displayRoundeImg(itemView.context, ApiClient.apiUrl + item.logoFile.miniImageUrl, itemView.findViewById<ImageView>(R.id.item_img), 10)
        } else {
            BitmapUtil.displayRoundeByResource(itemView.context, R.mipmap.banner, itemView.findViewById<ImageView>(R.id.item_img), 10)
        }
        if (!TextUtils.isEmpty(item.title)) {
            itemView.findViewById<TextView>(R.id.item_title).text = item.title
        } else {
            itemView.findViewById<TextView>(R.id.item_title).text = ""
        }
        // The line is built by one assignment and then appends. For example, doctorName "张", grade
        // "I类学分" and credit 2 give "负责人：张  " + CommonUtil.getIProType() + ":2分". An empty grade
        // leaves "负责人：张  :2分".
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).text = "负责人：" + item.doctorName
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        if (!TextUtils.isEmpty(item.grade)) {
            if (TextUtils.equals(item.grade, "I类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIProType())
            } else if (TextUtils.equals(item.grade, "II类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(CommonUtil.getIIProType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.grade)
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":${item.credit}分")
        // Only the exact string "100" counts as finished. That label and the cancel handler below
        // use the same test.
        if (item.progressRate == "100") {
            itemView.findViewById<TextView>(R.id.item_Cancel).text = "已完成"
        } else {
            itemView.findViewById<TextView>(R.id.item_Cancel).text = "取消选课"
        }
        if (TextUtils.equals("select", module)) {
            itemView.findViewById<ImageView>(R.id.item_more).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_GuidLine).visibility = View.GONE
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).visibility = View.GONE
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.VISIBLE
            // The old listener is cleared before restoring isChecked. Otherwise a recycled holder
            // would fire the previous item's callback with this item's state and report a
            // selectParent that the user never made.
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).setOnCheckedChangeListener(null)
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect
            // The new state is written back to the bean so a later rebind restores it. Both
            // checking and unchecking report code -1, so the receiver must read item.isSelect to
            // tell which one happened.
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked) {
                    item.isSelect = true
                    itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect
                    listener.selectParent(item, -1)
                } else {
                    item.isSelect = false
                    itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect
                    listener.selectParent(item, -1)
                }
            }
        } else {
            itemView.findViewById<View>(R.id.item_GuidLine).visibility = View.VISIBLE
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.GONE
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).visibility = View.VISIBLE
            // The ring receives the raw progressRate string against a maximum of 100f.
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).setValue(item.progressRate, 100f)
            // Collapsed: the class-hour list is hidden, and the toggle is shown only when there
            // are class hours to expand.
            if (!item.isExpansion) {
                //非展开状态
                Logger.d("CCCCC", "非展开状态")
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "学习详情"
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
                if (item.schoolHourList != null && item.schoolHourList.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.GONE
                }

            } else {
                //展开状态
                Logger.d("CCCCC", "展开状态")
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "收起详情"
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE

                if (item.schoolHourList != null && item.schoolHourList.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE

                    // The container is emptied first so that rebinding a recycled or already
                    // expanded row does not stack duplicate class-hour rows.
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
                    for (sitem in item.schoolHourList) {
                        // With a null parent, the root layout params from the XML are not applied,
                        // and addView below gives the child the container's default params.
                        val itemHH = LayoutInflater.from(itemView.context).inflate(R.layout.item_class_hour, null, false)
                        val itemTitle = itemHH.findViewById<TextView>(R.id.item_Title)
                        val itemState = itemHH.findViewById<TextView>(R.id.item_State)
                        val itemProgress = itemHH.findViewById<MyCircleProgressView>(R.id.item_Progress)
                        itemTitle.text = sitem.schoolHourName
                        // Here a state longer than 10 characters is shown as is, as in the click
                        // handler.
                        if (!TextUtils.isEmpty(sitem.schoolHourState) && sitem.schoolHourState.length > 10) {
                            itemState.text = sitem.schoolHourState
                        } else {
                            itemState.text = "状态：" + sitem.schoolHourState
                        }
                        // The target is learnDuration × 60 in the same unit as watchTime, or 30 ×
                        // 60 = 1800 when learnDuration is 0. For example, watchTime 900 with
                        // learnDuration 0 gives 900*100/1800 = "50", and with learnDuration 20 it
                        // gives 900*100/1200 = "75". Integer division truncates, so 599 of 1800
                        // shows "33". Anything over the target shows "100", and zero or negative
                        // time shows "0".
                        if (sitem.learnDuration == 0) {
                            if (sitem.watchTime > 30 * 60) {
                                itemProgress.setValue("100", 100f)
                            } else if (sitem.watchTime > 0) {
                                itemProgress.setValue("${sitem.watchTime * 100 / (30 * 60)}", 100f)
                            } else {
                                itemProgress.setValue("0", 100f)
                            }
                        } else {
                            if (sitem.watchTime > sitem.learnDuration * 60) {
                                itemProgress.setValue("100", 100f)
                            } else if (sitem.watchTime > 0) {
                                itemProgress.setValue("${sitem.watchTime * 100 / (sitem.learnDuration * 60)}", 100f)
                            } else {
                                itemProgress.setValue("0", 100f)
                            }
                        }
                        // Tapping a class hour reports both the parent course and that child.
                        itemHH.setOnClickListener {
                            listener.selectChild(item, sitem)
                        }
                        itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(itemHH)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.GONE
                }
            }
        }
        // The star bar height follows the star icon's pixel height. If decoding throws, including
        // a null bitmap failing on .height, the height falls back to 12.
        var startW = 12
        try {
            val starRes = BitmapFactory.decodeResource(itemView.context.resources, R.mipmap.icon_star_white)
            startW = starRes.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The RatingBar width is WRAP_CONTENT so that its width follows the star count set below.
        val layoutParams = itemView.findViewById<RatingBar>(R.id.startBar).layoutParams
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = startW
        itemView.findViewById<RatingBar>(R.id.startBar).layoutParams = layoutParams
        // The score defaults to 5 stars when it is empty or CommonUtil.isNum rejects it.
        var scoreNum = 5f
        if (!TextUtils.isEmpty(item.score) && CommonUtil.isNum(item.score)) {
            Logger.d("debug", "id =" + item.teachId + " item.score= " + item.score)
            scoreNum = item.score.toFloat()
        }
        Logger.d("debug", "id =" + item.teachId + " score= " + scoreNum)
        // Rounding takes the integer part plus one only if the fraction is above 0.5: 3.5 gives 3
        // and 3.6 gives 4. The result sets numStars, so the number of stars drawn changes instead
        // of a rating value within a fixed bar.
        val scoreN = (scoreNum / 1f).toInt() + if ((scoreNum % 1f).toDouble() > 0.5) 1 else 0
        Logger.d("debug", "id =" + item.teachId + " show score= " + scoreN)
        itemView.findViewById<RatingBar>(R.id.startBar).numStars = scoreN

        // The toggle repeats bind's collapsed and expanded branches, choosing the opposite of the
        // current isExpansion. It rebuilds the child rows on every expand, so the list reflects
        // the bean's current schoolHourList.
        itemView.findViewById<TextView>(R.id.item_isExpend).setOnClickListener {
            if (item.isExpansion) {
                //收起详情
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "学习详情"
                if (item.schoolHourList != null && item.schoolHourList.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.GONE
                }
            } else {
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "收起详情"
                if (item.schoolHourList != null && item.schoolHourList.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE

                    // Cleared before refilling, as in bind, so that repeated expand taps do not
                    // append a second set of rows.
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
                    for (sitem in item.schoolHourList) {
                        val itemHH = LayoutInflater.from(itemView.context).inflate(R.layout.item_class_hour, null, false)
                        val itemTitle = itemHH.findViewById<TextView>(R.id.item_Title)
                        val itemState = itemHH.findViewById<TextView>(R.id.item_State)
                        val itemProgress = itemHH.findViewById<MyCircleProgressView>(R.id.item_Progress)
                        itemTitle.text = sitem.schoolHourName
                        // As in bind, a long state is shown bare.
                        if (!TextUtils.isEmpty(sitem.schoolHourState) && sitem.schoolHourState.length > 10) {
                            itemState.text = sitem.schoolHourState
                        } else {
                            itemState.text = "状态：" + sitem.schoolHourState
                        }
                        if (sitem.learnDuration == 0) {
                            if (sitem.watchTime > 30 * 60) {
                                itemProgress.setValue("100", 100f)
                            } else if (sitem.watchTime > 0) {
                                itemProgress.setValue("${sitem.watchTime * 100 / (30 * 60)}", 100f)
                            } else {
                                itemProgress.setValue("0", 100f)
                            }
                        } else {
                            if (sitem.watchTime > sitem.learnDuration * 60) {
                                itemProgress.setValue("100", 100f)
                            } else if (sitem.watchTime > 0) {
                                itemProgress.setValue("${sitem.watchTime * 100 / (sitem.learnDuration * 60)}", 100f)
                            } else {
                                itemProgress.setValue("0", 100f)
                            }
                        }
                        itemHH.setOnClickListener {
                            listener.selectChild(item, sitem)
                        }
                        itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(itemHH)
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.GONE
                }
            }
            // The flag flips only after the views are updated, so the branch above is chosen from
            // the old value. A later rebind then draws the same state the user left.
            item.isExpansion = !item.isExpansion
        }


        // Cancel is reported (code 0) only for unfinished courses. On finished ones the same view
        // reads "已完成" and taps are ignored.
        itemView.findViewById<TextView>(R.id.item_Cancel).setOnClickListener {
            if (item.progressRate != "100") {
                listener.selectParent(item, 0)
            }
        }
        // A tap anywhere else on the row reports code 1. The checkbox, toggle, cancel and child
        // rows have their own handlers.
        itemView.setOnClickListener {
            listener.selectParent(item, 1)
        }
    }
}
