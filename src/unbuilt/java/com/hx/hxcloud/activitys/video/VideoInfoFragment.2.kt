package com.hx.hxcloud.activitys.video

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.interf.ComentsDialogListener
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.PictureProgressBar
import org.jetbrains.anko.startActivity

class VideoInfoFragment : BaseFragment(), View.OnClickListener,
    VideoInfoConstract.VideoInfoView {

    /**
     * Each branch matches the clicked view by identity against a fresh lookup in the fragment's
     * root view, so this handler must only run while that view exists.
     */
    override fun onClick(v: View?) {
        when {
            v === view!!.findViewById<ImageView>(R.id.VideoInfoChangeOrientation) -> {
                setRecyclerViewLayoutManager(
                    mCurrentOrientation
                )
            }
            v === view!!.findViewById<RelativeLayout>(R.id.numberRel0) -> {
                // Only the first module's id is passed on.
                if (null != listHourModule && listHourModule!!.isNotEmpty()) {
                    mActivity?.startActivity<SimpleListActivity>(
                        "style" to "join",
                        "type" to listHourModule!![0].moduleId
                    )
                }
            }

            v === view!!.findViewById<RelativeLayout>(R.id.numberRel2) -> {
                // The checks run in this order: logged in, then bought, then not yet scored. The
                // rating dialog opens only when all three pass.
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    mActivity?.startActivity<LogInActivity>()
                } else if (!selectVideoModule!!.isBuy) {
                    ToastUtil.showShortToast("您还未购买此视频")
                } else if (selectVideoModule!!.isScore) {
                        ToastUtil.showShortToast("您已经完成对本视频评分")
                }else {
                    DialogUtil.showCommentDialog(
                        mActivity as FragmentActivity, true, object : ComentsDialogListener {
                            override fun onCommonComplete(stars: Float, comment: String?) {
                                Log.d(TAG, "stars=$stars" + "comment = " + comment)
                                commitComment(stars, comment!!, selectSchoolHourId!!)
                            }

                            override fun onCommonError(msg: String?) {
                                ToastUtil.showShortToast(msg)
                            }

                        }
                    ).show()
                }
            }

            v === view!!.findViewById<RelativeLayout>(R.id.numberRel3) -> {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    mActivity?.startActivity<LogInActivity>()
                } else {
                    if (!selectVideoModule!!.isBuy) {
                        ToastUtil.showShortToast("您还未购买此视频")
                    } else {
                        doCollect()
                    }
                }

            }
            v === view!!.findViewById<RelativeLayout>(R.id.numberRel4) -> {
                videoSelectCallback.videoShareFormFragment()
            }
            v === view!!.findViewById<TextView>(R.id.testExam) -> {
                // The practice, history and exam buttons do nothing unless type is "teach".
                if (type == "teach") {
                    mActivity?.startActivity<PractiseActivity>("recordId" to selectVideoModule!!.moduleId)
                }

            }
            v === view!!.findViewById<TextView>(R.id.hisExam) -> {
                if (type == "teach") {
                    mActivity?.startActivity<RecordForPractiseActivity>("recordId" to selectVideoModule!!.moduleId)
                }
            }
            v === view!!.findViewById<TextView>(R.id.realExam) -> {
                if (type == "teach") {
                    mActivity?.startActivity<QuestionActivity>(
                        "teachId" to selectVideoModule!!.moduleId,
                        "isExamin" to true,
                        "examTime" to (ExamTime ?: "0")
                    )
                }
            }
            v === view!!.findViewById<ImageView>(R.id.img_more) -> {
                val imgMenu = view!!.findViewById<ImageView>(R.id.imgMenu)
                val imgMore = view!!.findViewById<ImageView>(R.id.img_more)
                // FIT_CENTER marks the expanded state. It collapses to a 400-pixel,
                // match-parent-wide crop and swaps the arrow icon. The else branch restores
                // wrap-content height.
                if (imgMenu.scaleType == ScaleType.FIT_CENTER) {
                    imgMenu.scaleType = ScaleType.CENTER_CROP
                    imgMenu.layoutParams = RelativeLayout.LayoutParams(-1, 400)
                    imgMore.setImageDrawable(
                        ContextCompat.getDrawable(
                            mActivity!!,
                            R.mipmap.btn_drop_down_gray
                        )
                    )
                } else {
                    imgMenu.scaleType = ScaleType.FIT_CENTER
                    imgMenu.layoutParams = RelativeLayout.LayoutParams(-1, -2)
                    imgMore.setImageDrawable(
                        ContextCompat.getDrawable(
                            mActivity!!,
                            R.mipmap.btn_drop_down_green
                        )
                    )
                }
            }

            v === view!!.findViewById<ConstraintLayout>(R.id.bott_Test_lay) -> {
                // A status above 2 opens the exam notice at once and skips every progress check
                // below.
                if (status_1!! > 2) {
                    val coursesId = coursesId!!
                    mActivity?.startActivity<SimpleListActivity>(
                        "style" to "examNotice",
                        "id" to selectVideoModule!!.moduleId,
                        "coursesId" to coursesId,
                        "isExamin" to true,
                        "isJustNotice" to false,
                        "examTime" to (ExamTime ?: "0")
                    )
                    return
                }
                val progressBar = view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)
                // The selected hour counts as finished only when its progress bar reads exactly
                // 100; anything lower shows the short "finish the course first" toast.
                if (progressBar != null && progressBar.progress == 100) {
                    // With no hour list loaded, nothing is shown at all.
                    if (null != listHourModule) {
                        var hasSeletModelt = true
                        hasSeletModelt =
                            if (progressBar != null && progressBar.progress == 100) true else false
                        // every other class hour must have been watched for its full learn duration
                        for (hourModule in listHourModule!!) {
                            // The selected hour is skipped because the progress bar above has
                            // already settled it.
                            if (hourModule.schoolHourId == selectVideoModule?.schoolHourId) continue
                            if (TextUtils.isEmpty(hourModule.watchTime)) {
                                hasSeletModelt = false
                                break
                            }
                            // Watch time and the learn duration in minutes are compared in
                            // seconds. For example, a learn duration of "45" needs 2700, so a
                            // watch time of "2600" fails. A missing duration counts as 30 minutes,
                            // or 1800 seconds.
                            val watchLong = hourModule.watchTime?.toInt()
                            val learnDuration =
                                hourModule.schoolHour?.learnDuration ?: "30"
                            val learnTime =
                                learnDuration.toInt() * 60
                            if (watchLong!! >= learnTime) {
                                hasSeletModelt = true
                            } else {
                                hasSeletModelt = false
                                break
                            }
                        }
                        // Even when every hour is complete, this only asks the user to reopen the
                        // page; it never opens the exam from here.
                        if (hasSeletModelt) {
                            Toast.makeText(mActivity!!, "请重新进入此页面刷新考试数据", Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(mActivity!!, "请先完成课程学习", Toast.LENGTH_LONG).show()
                        }
                        return
                    }
                } else {
                    ToastUtil.showShortToast("请先完成课程学习")
                }
            }

            v === view!!.findViewById<ConstraintLayout>(R.id.bott_Exam_lay) -> {
                mActivity?.startActivity<PractiseActivity>("recordId" to selectVideoModule!!.moduleId)
            }
            v === view!!.findViewById<TextView>(R.id.projctState1tV) -> {
                // Status values other than 1, 3 and 4 do nothing.
                if (status_1?.toInt() != null) {
                    when {
                        status_1 == 1 -> {
                            if (null != selectVideoModule) {
                                // Adding a class hour needs loaded doctor info; without it the
                                // user is told to log in.
                                if (null != docInfo) {
                                    addNewClassHour(selectVideoModule!!.moduleId)
                                } else {
                                    ToastUtil.showShortToast("请先登录")
                                }
                            }
                        }
                        status_1 == 3 -> {
                            // The exam notice opens only while attempts remain; at zero, a dialog
                            // explains that the attempts are used up.
                            if (examTimes!! > 0) {
                                mActivity?.startActivity<SimpleListActivity>(
                                    "style" to "examNotice",
                                    "id" to selectVideoModule!!.moduleId,
                                    "coursesId" to coursesId!!,
                                    "isExamin" to true,
                                    "isJustNotice" to false,
                                    "examTime" to (ExamTime ?: "0")
                                )
                            } else {
                                DialogUtil.showCommonDialog1(
                                    mActivity as FragmentActivity,
                                    "您的考试次数已用完，如果您的考试成绩未达标，将需要重新学习此课程",
                                    "OK",
                                    true,
                                    null
                                )
                            }
                        }
                        status_1 == 4 -> {
                            DialogUtil.showEdit1Dialog2(
                                mActivity as FragmentActivity,
                                true,
                                "信息确认",
                                docInfo?.doctorName,
                                docInfo?.identity ?: null,
                                "请输入姓名",
                                "请输入身份证号",
                                resources.getString(R.string.confirm1), object : SimpleCallBack2 {
                                    override fun backResult(result1: String, result2: String, i: Int) {
                                        if (TextUtils.isEmpty(result1)) {
                                            ToastUtil.showShortToast("请输入姓名")
                                        } else if (!TextUtils.isEmpty(result2) && result2.length == 18
                                        ) {
                                            // If the name and ID match the stored doctor info and
                                            // a course id exists, the credit claim is made
                                            // directly and the info is not resubmitted.
                                            if (result1 == docInfo?.doctorName && result2 == docInfo?.identity) {
                                                if (!TextUtils.isEmpty(selectVideoModule!!.coursesId)) {
                                                    getCreditClaim(selectVideoModule!!.coursesId!!)
                                                    return
                                                }
                                            }
                                            // The submit type is set before the request goes out.
                                            setSubmitDocInfType(2)
                                            mPresenter?.submitDocInf(result1, result2, docInfo?.doctorId)
                                        } else {
                                            ToastUtil.showShortToast("请输入正确的身份证号")
                                        }
                                    }

                                })
                        }
                    }
                }

            }
            v === view!!.findViewById<ImageView>(R.id.noticeImg) -> {
                mActivity?.startActivity<SimpleListActivity>(
                    "style" to "examNotice",
                    "isJustNotice" to true
                )
            }
            v === view!!.findViewById<TextView>(R.id.projctAddStudy) -> {
                // Only a null token redirects to login here; an empty token goes on to the
                // request.
                if (CommonUtil.getToken() == null) {
                    mActivity?.startActivity<LogInActivity>()
                } else {
                    // The ids are joined with commas, and the trailing comma is trimmed. For
                    // example, hours 12, 15 and 20 give "12,15,20". An empty list gives "".
                    var id = StringBuilder()
                    if (listHourModule != null) {
                        for (hourModule in listHourModule!!) {
                            id.append(hourModule.schoolHourId).append(",")
                        }
                        if (id.isNotEmpty()) {
                            id.setLength(id.length - 1)
                        }
                    } else {
                        // With no hour list, only the selected hour is sent. A null id is appended
                        // by StringBuilder as the text "null".
                        id.append(selectVideoModule?.schoolHourId ?: null)
                    }

                    // LinkedHashMap keeps the token first and the ids second, in insertion order.
                    var params: MutableMap<String, Any> = LinkedHashMap()
                    params["token"] = CommonUtil.getToken()
                    params["schoolHourIds"] = id.toString()
                    mPresenter?.saveStudyPlan(params)
                }
            }
        }
    }
}
