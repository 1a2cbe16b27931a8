package com.hx.hxcloud.activitys.video

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.GlideApp
import com.hx.hxcloud.R
import app.lazy.Logger
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.widget.PictureProgressBar

/**
 * Screen showing one video module's details. It handles its own clicks and receives results
 * through VideoInfoConstract.VideoInfoView.
 */
class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {

    private var selectSchoolHourId: String? = null

    /**
     * Target watch time used as the divisor for the progress percent. It is learnDuration times
     * 60, for example "45" gives 2700.0. It is set only for bought modules with a numeric
     * learnDuration, and otherwise keeps its last value, starting at 0.0.
     */
    private var DefaultRecordTime = 0.0

    /**
     * learnDuration times 60 times 2 times 1000, for example "45" gives 5,400,000.
     */
    private var MaxDuring = 0

    /**
     * Combined with isBuy to decide whether linExaNotInStudyList is shown.
     */
    private var isPorBuy = false

    /**
     * Shown in numberTv0. Null or empty shows "0".
     */
    private var buyTimes: String? = null

    //课程摘要
    private var summary: String? = null

    /**
     * The last module passed to initClassDetail. It is set before any view work reads it.
     */
    private var selectVideoModule: videoModule? = null

    //对应页面的类型
    private var type: String? = null

    /**
     * For "teach" pages this must be non-null before initClassDetail runs, because it is
     * dereferenced with !!.
     */
    private var grade: String? = null

    private var credit: String? = null

    //课程名字
    private var title: String? = null

    //课程状态
    private var status_1: Int? = null

    /**
     * The doctor avatar is loaded only when this is non-null.
     */
    private var mContent: String? = null

    // Fills the video info screen from a loaded module: course detail, study and exam state,
    // progress, statistics, click listeners and the exam list.
    @SuppressLint("SetTextI18n")
    private fun initClassDetail(detail: videoModule?) {
        Logger.d("debug", "initClassDetail")
        // A null module or schoolHour leaves the whole screen and all fields unchanged.
        if (detail?.schoolHour == null) return
        // Modules that are not bought keep the previous DefaultRecordTime and MaxDuring.
        if (!detail.isBuy) {
            view!!.findViewById<ConstraintLayout>(R.id.linExamInStudyList)?.setVisibility(View.GONE)
        } else {
            // An empty or non-integer learnDuration also leaves the timing values untouched. Int
            // range limits learnDuration to 17895, because the value is multiplied by 120,000
            // below.
            if (!TextUtils.isEmpty(detail.schoolHour.learnDuration)) {
                if (CommonUtil.isIntNum(detail.schoolHour.learnDuration)) {
                    val Learn = detail.schoolHour.learnDuration
                    val learnSecond = Learn.toInt()
                    if (learnSecond > 0) {
                        DefaultRecordTime = learnSecond.toDouble() * 60
                        MaxDuring = learnSecond * 60 * 2 * 1000
                    } else {
                        DefaultRecordTime = 30.0 * 60
                        MaxDuring = 60 * 60 * 2 * 1000
                    }
                    Log.d("ccc", "initClassDetail MaxDuring = $MaxDuring DefaultRecordTime = $DefaultRecordTime")

                }
            }
        }
        selectSchoolHourId = detail.schoolHourId

        selectVideoModule = detail
        // These three views are hidden first so every branch below starts from the same state and
        // re-shows only what applies.
        view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.GONE)
        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.GONE)
        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.GONE)
        if (view!!.findViewById<TextView>(R.id.VideoInfoName) != null) {
            view!!.findViewById<TextView>(R.id.VideoInfoName)?.setText(detail.schoolHour.ext1)
        }
        if (type == "teach") {
            if (view!!.findViewById<TextView>(R.id.projctName) != null) {
                view!!.findViewById<TextView>(R.id.projctName)?.setVisibility(View.VISIBLE)
                // Two pairs of grade values map to the IProType and IIProType labels from
                // CommonUtil. Any other grade is shown as is, and an empty grade yields an empty
                // label.
                val gradeName = (if (grade!!.isEmpty()) "" else if (TextUtils.equals(grade, "\u56fd\u5bb6\u8bfe\u7a0b") || TextUtils.equals(grade, "I\u7c7b\u5b66\u5206")) CommonUtil.getIProType()
                else if (TextUtils.equals(grade, "\u7701\u7ea7\u8bfe\u7a0b") || TextUtils.equals(grade, "II\u7c7b\u5b66\u5206")) CommonUtil.getIIProType()
                else grade)
                //不显示科目
                if (TextUtils.isEmpty(gradeName)) {
                    val pName = String.format("%s", title)
                    view!!.findViewById<TextView>(R.id.projctName)?.setText(pName)
                } else {
                    view!!.findViewById<TextView>(R.id.projctName)?.setText(String.format("%s   %s   %s\u5206", title, gradeName, credit))
                }
            }
        } else {
            view!!.findViewById<TextView>(R.id.projctName)?.setVisibility(View.VISIBLE)
            val pName = String.format("%s", title)
            view!!.findViewById<TextView>(R.id.projctName)?.setText(pName)
        }
        //课程状态
        if (status_1!! > 0 && view!!.findViewById<TextView>(R.id.projctState1tV) != null) {
            view!!.findViewById<TextView>(R.id.projctAddStudy)?.setVisibility(View.GONE)
            view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")
            // The state label and its click target are shown only for "teach" modules.
            if (selectVideoModule != null && TextUtils.equals(selectVideoModule!!.module, "teach")) {
                view!!.findViewById<TextView>(R.id.projctState1tV)?.setVisibility(View.VISIBLE)
                when (status_1) {
                    1 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u9009\u8bfe\u5b66\u4e60")
                        if (detail.isBuy && isPorBuy) {
                            view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.VISIBLE)
                            // Passing View.GONE here hides the exam area. The other states pass 0,
                            // which is View.VISIBLE.
                            initStudyExam(View.GONE, grade)
                        }
                        view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u9700\u83b7\u53d6\u5b66\u5206\uff0c\u8bf7\u70b9\u51fb\u201c\u9009\u8bfe\u5b66\u4e60\u201d\uff0c\u52a0\u5165\u5b66\u4e60\u4e2d\uff01\n\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")
                    }
                    2 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u5b66\u4e60\u4e2d")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        initStudyExam(0, grade)
                        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.VISIBLE)
                        if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                            view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("0%")
                            view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(0)
                        } else {
                            // watchTime must be an integer string, or parseInt throws
                            // NumberFormatException.
                            val watchtime = Integer.parseInt(selectVideoModule?.watchTime!!)
                            // Progress is capped at 100. For example, 900 against 2700.0 gives
                            // 33.33, shown as 33%. If DefaultRecordTime was never set (0.0), any
                            // non-negative watch time shows 100%.
                            if (watchtime < DefaultRecordTime) {
                                val prograss = (watchtime * 100).toDouble() / DefaultRecordTime
                                view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("" + prograss.toInt() + "%")
                                view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(prograss.toInt())
                            } else {
                                view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("100%")
                                view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(100)
                            }
                        }


                    }
                    3 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u53ef\u8003\u8bd5")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        initStudyExam(0, grade)

                        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.VISIBLE)
                        if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                            view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("0%")
                            view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(0)
                        } else {
                            val watchtime = Integer.parseInt(selectVideoModule?.watchTime!!)
                            if (watchtime < DefaultRecordTime) {
                                val prograss = (watchtime * 100).toDouble() / DefaultRecordTime
                                view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("" + prograss.toInt() + "%")
                                view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(prograss.toInt())
                            } else {
                                view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("100%")
                                view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(100)
                            }
                        }
                    }
                    // This state always shows full progress, whatever watchTime holds.
                    4 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u53ef\u7533\u9886")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        initStudyExam(0, grade)
                        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("100%")
                        view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(100)
                    }
                    // States 5 and 6 leave constrPross hidden from the reset above.
                    5 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u5ba1\u6838\u4e2d")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        initStudyExam(0, grade)
                    }
                    6 -> {
                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u5df2\u7533\u9886")

                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        initStudyExam(0, grade)
                    }
                    else -> {
                        if (detail.isBuy && isPorBuy) {
                            view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.VISIBLE)
                        }
                        initStudyExam(View.GONE, grade)
                    }
                }
                // noticeImg is shown here and may be hidden again just below when startDate is
                // empty, so this order matters.
                view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.VISIBLE)
                initTestBtn()
            } else {
                view!!.findViewById<TextView>(R.id.projctState1tV)?.setVisibility(View.GONE)
                view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
            }
            // startDate is expected as "yyyy-MM-dd HH:mm:ss" and is shown without seconds.
            if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setText(CommonUtil.ExchangeTimeformat(detail.schoolHour.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
            } else {
                view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.GONE)
                if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.GONE)
                }
            }
        } else {

            // A module already in the study plan gets a non-clickable button with custom_bg3.
            // Otherwise the button is clickable with custom_bg2.
            if (selectVideoModule?.schoolHour != null && selectVideoModule?.schoolHour?.studyPlan!!) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setClickable(false)
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setBackgroundResource(R.drawable.custom_bg3)
            } else if (selectVideoModule?.schoolHour != null) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setClickable(true)
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setBackgroundResource(R.drawable.custom_bg2)
            }

            // The add-to-study button is visible only when state is 3 or type is 0.
            if (selectVideoModule?.schoolHour != null && (selectVideoModule?.schoolHour?.state == 3 || selectVideoModule?.schoolHour?.type == 0)) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setVisibility(View.VISIBLE)
            } else if (selectVideoModule?.schoolHour != null) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setVisibility(View.GONE)
            }


            if (type == "teach") {
                view!!.findViewById<TextView>(R.id.projctState1tV)?.setVisibility(View.GONE)
                view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")
                // This mirrors the bought check in status 1, so the exam area behaves the same
                // when no state label is shown.
                if (detail.isBuy && isPorBuy) {
                    view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.VISIBLE)
                    initStudyExam(View.GONE, grade)
                }

                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.VISIBLE)
                    if (status_1 != null) {
                        view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.VISIBLE)
                    }
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setText(CommonUtil.ExchangeTimeformat(detail.schoolHour.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                } else {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.GONE)
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.GONE)
                    }
                }

            } else if (type == "live") {
                view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")

                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.VISIBLE)
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setText(CommonUtil.ExchangeTimeformat(detail.schoolHour.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                } else {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.GONE)
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.GONE)
                    }
                }
            } else {
                view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
                view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")

                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.VISIBLE)
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setText(CommonUtil.ExchangeTimeformat(detail.schoolHour.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                } else {
                    view!!.findViewById<TextView>(R.id.projctUpDateTime)?.setVisibility(View.GONE)
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.GONE)
                    }
                }
            }
        }
        //发布时间
        view!!.findViewById<TextView>(R.id.VideoInfoUploadTime)?.setVisibility(View.GONE)

        if (view!!.findViewById<ImageView>(R.id.VideoInfoDocImg) != null) {
            // The avatar is set inside runOnUiThread, so the image view is only touched on the
            // main thread.
            if (mContent != null) {
                mActivity.runOnUiThread(Runnable {
                    if (detail.schoolHour.avatarFile != null && detail.schoolHour.avatarFile.miniImageUrl != null) {
                        view!!.findViewById<ImageView>(R.id.VideoInfoDocImg)?.setVisibility(View.VISIBLE)
                        BitmapUtil.displayCircleImg(mActivity,
                                if (detail.schoolHour.avatarFile.miniImageUrl.contains("http")) detail.schoolHour.avatarFile.miniImageUrl else HttpManager.PRO_HOST + detail.schoolHour.avatarFile.miniImageUrl, view!!.findViewById<ImageView>(R.id.VideoInfoDocImg))
                    } else {
                        // Clearing first cancels any pending Glide load into this view, so a late
                        // avatar cannot overwrite the placeholder.
                        GlideApp.with(mActivity).clear(view!!.findViewById<ImageView>(R.id.VideoInfoDocImg))
                        BitmapUtil.displayCircleByResource(mActivity, R.mipmap.icon_head_portrait, view!!.findViewById<ImageView>(R.id.VideoInfoDocImg))
                    }
                })
            }
        }
        //讲师姓名
        view!!.findViewById<TextView>(R.id.VideoInfoDocName)?.setText(detail.schoolHour.doctorName)
        //讲师信息
        view!!.findViewById<TextView>(R.id.VideoInfoDocOffice)?.setText(detail.schoolHour.levelName)

        //所在科室
        val docHospital = view!!.findViewById<TextView>(R.id.VideoInfoDocHospital)
        if (docHospital != null) {
            // A null hospital or unit name is printed as "null".
            val doctorInfo = String.format("%s  %s", detail.schoolHour.hospitalName, detail.schoolHour.unitsName)
            docHospital.setText(doctorInfo)
        }
        //课程摘要
        if (!TextUtils.isEmpty(detail.schoolHour.summary)) {
            view!!.findViewById<TextView>(R.id.VideoInfoSynopsis)?.setText(detail.schoolHour.summary)
        }
        //课程大纲
        if (detail.schoolHour.outlineFile != null && !TextUtils.isEmpty(detail.schoolHour.outlineFile.webAddr)) {
            val outLineUrl = detail.schoolHour.outlineFile.webAddr
            addOutLineFile(outLineUrl)
        }

        //获取一共有多少人观看
        val numberTv0 = view!!.findViewById<TextView>(R.id.numberTv0)
        if (numberTv0 != null) {
            val buys = String.format("%s", if (TextUtils.isEmpty(buyTimes)) "0" else buyTimes)
            numberTv0.text = buys
        }
        val numberTv1 = view!!.findViewById<TextView>(R.id.numberTv1)
        if (numberTv1 != null) {
            val readTimes = String.format("%d", detail.schoolHour.readTimes)
            numberTv1.text = readTimes
        }

        val numberTv2 = view!!.findViewById<TextView>(R.id.numberTv2)
        if (numberTv2 != null) {
            val score = String.format("%s", CommonUtil.nullToZero(detail.schoolHour.score))
            numberTv2.text = score
        }

        val numberTv3 = view!!.findViewById<TextView>(R.id.numberTv3)
        if (numberTv3 != null) {
            val star = String.format("%d", detail.schoolHour.collectionTimes)
            numberTv3.text = star
        }

        val numberTv4 = view!!.findViewById<TextView>(R.id.numberTv4)
        if (numberTv4 != null) {
            val shareCount = String.format("%d", detail.schoolHour.shareTimes)
            numberTv4.text = shareCount
        }


        //收藏
        if (detail.isCollection) {
            view!!.findViewById<ImageView>(R.id.numberImg3)?.setImageResource(R.mipmap.icon_collection)
        } else {
            view!!.findViewById<ImageView>(R.id.numberImg3)?.setImageResource(R.mipmap.icon_collection_gray)
        }
        //评分
        if (detail.isScore) {
            view!!.findViewById<ImageView>(R.id.numberImg2)?.setImageResource(R.mipmap.icon_score)
        } else {
            view!!.findViewById<ImageView>(R.id.numberImg2)?.setImageResource(R.mipmap.icon_score_gray)
        }

        // Listeners are attached on every call. Setting the same listener again replaces the old
        // one, so repeated calls do not stack handlers.
        view!!.findViewById<RelativeLayout>(R.id.numberRel0)?.setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.numberRel2)?.setOnClickListener(this)

        view!!.findViewById<RelativeLayout>(R.id.numberRel3)?.setOnClickListener(this)

        view!!.findViewById<RelativeLayout>(R.id.numberRel4)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.testExam)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.hisExam)?.setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.bott_Exam_lay)?.setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.bott_Test_lay)?.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.projctState1tV)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.noticeImg)?.setOnClickListener(this)
        // Both branches reload the list. Only the visibility of testExam and hisExam depends on
        // the module being bought and "teach".
        if ((selectVideoModule!!.isBuy && TextUtils.equals(selectVideoModule!!.module, "teach"))) {
            view!!.findViewById<TextView>(R.id.testExam)?.setVisibility(View.VISIBLE)
            view!!.findViewById<TextView>(R.id.hisExam)?.setVisibility(View.VISIBLE)
            refreshList()
        } else {
            view!!.findViewById<TextView>(R.id.testExam)?.setVisibility(View.GONE)
            view!!.findViewById<TextView>(R.id.hisExam)?.setVisibility(View.GONE)
            refreshList()
        }
    }

}
