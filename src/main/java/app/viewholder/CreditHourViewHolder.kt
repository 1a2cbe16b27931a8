/*
 * Fills one row of a course-credit list from a CreditHourBean and sends its clicks to a
 * CreditHourCallback. In the "select" module the row shows a check box whose state is copied into
 * item.isSelect. In any other module it shows an overall progress ring and an expandable list of
 * lesson rows, inflated from item.schoolHourList. The expanded state is kept on the bean in
 * item.isExpansion: bind reads it, and the expand button's click handler flips it, so rebinding
 * the same item brings back the same state. Parent clicks pass a code to onParentClick: -1 for a
 * check change, -2 for expanding an item with no lessons, 0 for cancel and 1 for the row itself.
 */
package app.viewholder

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
import app.lazy.Logger
import listener.CreditHourCallback
import app.net2.ApiClient
import app.util.AppUtils
import app.util.ImageLoader
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.widget.MyCircleProgressView

/**
 * Holds only the callback. Every view is looked up by id each time it is used, so bind can run
 * again on a reused holder for a different item.
 */
class CreditHourViewHolder(itemView: View, private val listener: CreditHourCallback<CreditHourBean, CreditSchoolHourBean>) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Must run on each reuse. Each branch resets the texts and visibilities it touches, and the
     * click listeners are set again. Only the exact module string "select" chooses check-box mode.
     */
    @SuppressLint("SetTextI18n")
    fun bind(item: CreditHourBean, module: String) {
        // Logo paths from the server are joined to ApiClient.apiUrl. A null logoFile or an empty
        // miniImageUrl falls back to the default drawable, and both cases use corner radius 10.
        if (item.logoFile != null && !TextUtils.isEmpty(item.logoFile!!.miniImageUrl)) {
            ImageLoader.loadRoundedUrl(itemView.context, ApiClient.apiUrl + item.logoFile!!.miniImageUrl, itemView.findViewById(R.id.item_img), 10)
        } else {
            ImageLoader.loadRounded(itemView.context, R.drawable.les_picture_default_square_bg, itemView.findViewById(R.id.item_img), 10)
        }
        // An empty title clears the text the view already holds.
        if (!TextUtils.isEmpty(item.title)) {
            itemView.findViewById<TextView>(R.id.item_title).text = item.title
        } else {
            itemView.findViewById<TextView>(R.id.item_title).text = ""
        }
        // setText runs first so that the appends from an earlier bind do not pile up. The grade
        // label and then ":<credit>分" are appended after two spaces.
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).setText("负责人：" + item.doctorName)
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append("  ")
        if (!TextUtils.isEmpty(item.grade)) {
            // The two known grade strings are swapped for labels from AppUtils. Any other
            // non-empty grade is appended as it is, and an empty grade adds nothing before the
            // credit.
            if (TextUtils.equals(item.grade, "I类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIProjectType())
            } else if (TextUtils.equals(item.grade, "II类学分")) {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(AppUtils.getIiProjectType())
            } else {
                itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(item.grade)
            }
        }
        itemView.findViewById<TextView>(R.id.item_hourScoreInfo).append(":" + item.credit + "分")


        //总学时完成,按钮文字是已完成
        if (item.progressRate == "100") {
            itemView.findViewById<TextView>(R.id.item_Cancel).text = "已完成"
        } else {
            itemView.findViewById<TextView>(R.id.item_Cancel).text = "取消选课"
        }

        // Check-box mode hides the details button's neighbours, the lesson list, the guide line
        // and the progress ring.
        if (TextUtils.equals("select", module)) {
            itemView.findViewById<ImageView>(R.id.item_more).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
            itemView.findViewById<View>(R.id.item_GuidLine).visibility = View.GONE
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).visibility = View.GONE
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.VISIBLE
            // 先解除复用时旧条目的监听，避免设置选中状态时回调到旧条目
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).setOnCheckedChangeListener(null)
            // Set while no listener is attached, so restoring item.isSelect does not notify the
            // callback.
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect

            // Both branches store the new state in item.isSelect before calling onParentClick with
            // -1, so the callback sees the bean already updated. Setting isChecked to the value it
            // already has does not fire the listener again.
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    item.isSelect = true
                    itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect
                    listener.onParentClick(item, -1)
                } else {
                    item.isSelect = false
                    itemView.findViewById<CheckBox>(R.id.item_checkBtn).isChecked = item.isSelect
                    listener.onParentClick(item, -1)
                }
            }
        } else {
            itemView.findViewById<View>(R.id.item_GuidLine).visibility = View.VISIBLE
            itemView.findViewById<CheckBox>(R.id.item_checkBtn).visibility = View.GONE
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).visibility = View.VISIBLE
            // The rate is passed as a string against a maximum of 100.
            itemView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress).setValue(item.progressRate, 100f)
            // The expanded state comes from the bean, so an item that was expanded before a scroll
            // is shown expanded again.
            if (item.isExpansion) {
                Logger.log("CCCCC", "展开状态")
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "收起详情"
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE
                if (item.schoolHourList != null && item.schoolHourList!!.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                    // The container is cleared before inflating, so a reused holder does not keep
                    // lesson rows from the previous item.
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
                    for (hourItem in item.schoolHourList!!) {
                        val hourView = LayoutInflater.from(itemView.context).inflate(R.layout.item_learning_hourwatch, null, false)
                        val hourName = hourView.findViewById<TextView>(R.id.item_Title)
                        val hourTime = hourView.findViewById<TextView>(R.id.item_hourTime)
                        val progress = hourView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress)

                        hourName.text = hourItem.schoolHourName
                        // States longer than 10 characters are shown bare. Shorter ones get the
                        // status prefix, so a 4-character state is shown as "状态：" followed by
                        // those 4 characters.
                        if (!TextUtils.isEmpty(hourItem.schoolHourState) && hourItem.schoolHourState.length > 10) {
                            hourTime.text = hourItem.schoolHourState
                        } else {
                            hourTime.text = "状态：" + hourItem.schoolHourState
                        }

                        // With learnDuration 0 the target is 30 * 60 = 1800. Otherwise it is
                        // learnDuration * 60. For example, watchTime 900 with learnDuration 0
                        // gives 900 * 100 / 1800 = 50, and watchTime 1350 with learnDuration 45
                        // gives 1350 * 100 / 2700 = 50. Values above the target show "100", and
                        // values of 0 or less show "0".
                        if (hourItem.learnDuration == 0) {
                            if (hourItem.watchTime > 30 * 60) {
                                progress.setValue("100", 100f)
                            } else if (hourItem.watchTime > 0) {
                                progress.setValue((hourItem.watchTime * 100 / (30 * 60)).toInt().toString(), 100f)
                            } else {
                                progress.setValue("0", 100f)
                            }
                        } else {
                            if (hourItem.watchTime > hourItem.learnDuration * 60) {
                                progress.setValue("100", 100f)
                            } else if (hourItem.watchTime > 0) {
                                progress.setValue((hourItem.watchTime * 100 / (hourItem.learnDuration * 60)).toInt().toString(), 100f)
                            } else {
                                progress.setValue("0", 100f)
                            }
                        }
                        hourView.setOnClickListener {
                            // Each lesson row passes both the parent item and its own lesson to
                            // onChildClick.
                            listener.onChildClick(item, hourItem)
                        }
                        itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(hourView)
                    }
                } else {
                    // While expanded, an item with no lessons hides the details button.
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.GONE
                }
            } else {
                Logger.log("CCCCC", "非展开状态")
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "学习详情"
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
                // Both branches keep the details button visible. A tap on an item with no lessons
                // therefore reaches the -2 callback in the click handler below.
                if (item.schoolHourList != null && item.schoolHourList!!.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                }
            }
        }

        //调整评分样式
        var scaleHeigth = try {
            // The rating bar's height is set to the pixel height of this drawable. If decoding
            // throws, or returns null so that reading height throws, 12 is used instead.
            val scaleBitmap = BitmapFactory.decodeResource(itemView.context.resources, R.drawable.app_ic_dp_mark_grey)
            scaleBitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
            12
        }
        var ratingParam = itemView.findViewById<RatingBar>(R.id.startBar).layoutParams
        ratingParam.width = ViewGroup.LayoutParams.WRAP_CONTENT //设置宽
        ratingParam.height = scaleHeigth //设置高
        itemView.findViewById<RatingBar>(R.id.startBar).layoutParams = ratingParam


        //评分
        var scoreNum = 5.0f
        // The score stays at 5 when item.score is empty or AppUtils.isNumeric rejects it.
        if (!TextUtils.isEmpty(item.score) && AppUtils.isNumeric(item.score)) {
            Logger.log("debug", "id =" + item.teachId + " item.score= " + item.score)
            scoreNum = item.score.toFloat()
        }
        Logger.log("debug", "id =" + item.teachId + " score= " + scoreNum)

        // The star count is the integer part of the score, plus one when the fraction is above
        // 0.5. So 3.6 gives 3 + 1 = 4, and 3.5 gives 3. numStars sets how many stars are drawn,
        // not the rating value.
        val showStar = (scoreNum / 1).toInt();//评分单位为1分，则一个星星单位为1
        val moreScore = scoreNum % 1
        Logger.log("debug", "id =" + item.teachId + " show score= " + (showStar + if (moreScore > 0.5) 1 else 0))
        itemView.findViewById<RatingBar>(R.id.startBar).numStars = showStar + if (moreScore > 0.5) 1 else 0


        // The handler branches on the current item.isExpansion and flips it at the end. The flag
        // flips even when there are no lessons and only -2 is sent.
        itemView.findViewById<TextView>(R.id.item_isExpend).setOnClickListener {
            if (item.isExpansion) {
                itemView.findViewById<View>(R.id.line_for_class).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.hourTips).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_isExpend).text = "学习详情"
                if (item.schoolHourList != null && item.schoolHourList!!.size > 0) {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                }
            } else {
                if (item.schoolHourList != null && item.schoolHourList!!.size > 0) {
                    itemView.findViewById<View>(R.id.line_for_class).visibility = View.VISIBLE
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.hourTips).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.item_isExpend).text = "收起详情"
                    itemView.findViewById<TextView>(R.id.item_isExpend).visibility = View.VISIBLE
                    // The container is cleared before adding rows, as in bind, so repeated taps do
                    // not duplicate lesson rows.
                    itemView.findViewById<LinearLayout>(R.id.hourContentView).removeAllViews()
                    for (hourItem in item.schoolHourList!!) {
                        val hourView = LayoutInflater.from(itemView.context).inflate(R.layout.item_learning_hourwatch, null, false)
                        val hourName = hourView.findViewById<TextView>(R.id.item_Title)
                        val hourTime = hourView.findViewById<TextView>(R.id.item_hourTime)
                        val progress = hourView.findViewById<MyCircleProgressView>(R.id.item_CircleProgress)

                        hourName.text = hourItem.schoolHourName
                        // As in bind, states longer than 10 characters are shown bare.
                        if (!TextUtils.isEmpty(hourItem.schoolHourState) && hourItem.schoolHourState.length > 10) {
                            hourTime.text = hourItem.schoolHourState
                        } else {
                            hourTime.text = "状态：" + hourItem.schoolHourState
                        }
                        // This uses the same progress rule as bind: the target is 1800 when
                        // learnDuration is 0, otherwise learnDuration * 60. Values above the
                        // target are capped at "100", and the result is truncated by toInt.
                        if (hourItem.learnDuration == 0) {
                            if (hourItem.watchTime > 30 * 60) {
                                progress.setValue("100", 100f)
                            } else if (hourItem.watchTime > 0) {
                                progress.setValue((hourItem.watchTime * 100 / (30 * 60)).toInt().toString(), 100f)
                            } else {
                                progress.setValue("0", 100f)
                            }
                        } else {
                            if (hourItem.watchTime > hourItem.learnDuration * 60) {
                                progress.setValue("100", 100f)
                            } else if (hourItem.watchTime > 0) {
                                progress.setValue((hourItem.watchTime * 100 / (hourItem.learnDuration * 60)).toInt().toString(), 100f)
                            } else {
                                progress.setValue("0", 100f)
                            }
                        }
                        hourView.setOnClickListener {
                            listener.onChildClick(item, hourItem)
                        }
                        itemView.findViewById<LinearLayout>(R.id.hourContentView).addView(hourView)
                    }
                } else {
                    // Code -2 tells the callback that this item has no lessons to expand.
                    listener.onParentClick(item, -2)
                }
            }
            item.isExpansion = !item.isExpansion
        }

        itemView.findViewById<TextView>(R.id.item_Cancel).setOnClickListener {
            // Cancel does nothing for a completed item. This matches the "已完成" label set in bind.
            if (item.progressRate != "100") {
                listener.onParentClick(item, 0)
            }
        }

        itemView.setOnClickListener {
            // A tap anywhere else on the row sends code 1.
            listener.onParentClick(item, 1)
        }
    }
}
