package com.hx.hxcloud.activitys.video

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.VideoItem1Adapter
import app.lazy.Logger
import com.hx.hxcloud.base.Result
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.picture.CompleteImageView
import com.hx.hxcloud.widget.picture.FileDownLoader
import java.util.Objects

class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {

    private var isPorBuy: Boolean = false
    private var selectSchoolHourId: String? = ""
    private var mCurrentOrientation = 0
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    private var mAdapter: VideoItem1Adapter? = null
    var listHourModule: List<videoModule>? = null
    private var status_1: Int? = null
    private var examTimes: Int? = null

    var tempScore = 0


    private fun initStudyExam(isvisiable: Int, grade: String) {
        val linExamInStudyList = view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)
        linExamInStudyList?.visibility = View.GONE
        if (isPorBuy) {
            // The exam block is shown only for a purchased course whose grade is one of these
            // three types and when isvisiable is 0.
            if ((TextUtils.equals("国家课题", grade) || TextUtils.equals("I类学分", grade)
                        || TextUtils.equals( CommonUtil.getIProType(), grade)) && isvisiable == 0
            ) {
                val linExamInStudyList = view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)
                linExamInStudyList?.visibility = View.VISIBLE
            }
        }
    }

    private fun initTestBtn() {
        // status_1 and examTimes must be set before this call, or !! throws. A status above 2 with
        // negative examTimes leaves the label unchanged.
        if (status_1!! > 2) {
            if (examTimes!! > 0) {
                val bott_Test = view?.findViewById<TextView>(R.id.bott_Test)
                bott_Test?.text = "考试"
            } else if (examTimes!! == 0) {
                val bott_Test = view?.findViewById<TextView>(R.id.bott_Test)
                bott_Test?.text = "已考试"
            }
        } else {
            val bott_Test =view?. findViewById<TextView>(R.id.bott_Test)
            bott_Test?.text = "考试"
        }
    }

    private fun addOutLineFile(fileUrl: String) {
        var fileUrl = fileUrl
        // contains("http") also covers https. Other paths are treated as relative and prefixed
        // with FILE_HOST. The click listener below captures the prefixed value.
        if (!fileUrl.contains("http")) {
            fileUrl = HttpManager.FILE_HOST + fileUrl
        }
        val picfileUrl = fileUrl
        val downloader = FileDownLoader()
        var imageView =
            CompleteImageView(activity, downloader)
        val VideoInfoMenuTip = view?.findViewById<TextView>(R.id.VideoInfoMenuTip)
        VideoInfoMenuTip?.setVisibility(View.VISIBLE)
        val VideoInfoMenuRel = view?.findViewById<RelativeLayout>(R.id.VideoInfoMenuRel)
        VideoInfoMenuRel?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.imgMenu)?.scaleType = ImageView.ScaleType.CENTER_CROP
        view?.findViewById<ImageView>(R.id.imgMenu)?.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400)
        view?.findViewById<ImageView>(R.id.img_more)?.setImageDrawable( ContextCompat.getDrawable(mActivity!!, R.mipmap.btn_drop_down_gray))
        if (view?.findViewById<ImageView>(R.id.imgMenu) != null) {
            BitmapUtil.displayRoundeImg(
                mActivity,
                picfileUrl,
                view?.findViewById<ImageView>(R.id.imgMenu),
                5
            )
        }
        view?.findViewById<ImageView>(R.id.img_more)?.setOnClickListener(this)
        // 点击大纲图片查看大图
        view?.findViewById<ImageView>(R.id.imgMenu)?.setOnClickListener {
            imageView.setUrls(listOf(fileUrl), 0)
            imageView.create()
        }
    }

    private fun refreshList() {
        Logger.e("ccc", "fragment 中 selectSchoolHourId = " + selectSchoolHourId)
        // Every flag is cleared first, so only entries whose id equals selectSchoolHourId stay
        // selected. TextUtils.equals treats two nulls as equal, so a null id matches a null
        // selection.
        if (mAdapter != null && mAdapter!!.data != null) {
            val size: Int = mAdapter!!.data.size
            for (i in 0 until size) {
                (mAdapter!!.data[i] as videoModule).isSelect = false
                if (TextUtils.equals(
                        (mAdapter!!.data[i] as videoModule).schoolHourId,
                        selectSchoolHourId
                    )
                ) {
                    (mAdapter!!.data[i] as videoModule).isSelect = true
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun setRecyclerViewLayoutManager(orientation: Int) {
        var scrollPosition = 0
        // 如果已经有布局管理器，找到第一个可见item的位置
        if (view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager != null) {
            // This cast assumes the current manager is a StaggeredGridLayoutManager. Passing null
            // asks for a new array with one position per span, and index 0 is the first span.
            val firstPositions = (view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager as StaggeredGridLayoutManager)
                .findFirstVisibleItemPositions(null)
            if (firstPositions != null && firstPositions.isNotEmpty()) {
                scrollPosition = firstPositions[0]
            }
        }
        // 在横向与纵向之间切换
        when (orientation) {
            // Passing HORIZONTAL builds a 3-column vertical grid and passing VERTICAL builds a
            // single-row horizontal strip. mCurrentOrientation ends up holding the new
            // orientation, so passing it back in flips the layout.
            RecyclerView.HORIZONTAL -> {
                mLayoutManager =
                    StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
                mCurrentOrientation = RecyclerView.VERTICAL
                view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setImageDrawable(ContextCompat.getDrawable(mActivity!!,R.mipmap.btn_drop_down_green))

            }
            RecyclerView.VERTICAL ->{
                mLayoutManager =
                    StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL)
                mCurrentOrientation = RecyclerView.HORIZONTAL
                view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setImageDrawable(ContextCompat.getDrawable(mActivity!!,R.mipmap.btn_drop_down_gray))

            }

        }
        // Any other orientation value leaves mLayoutManager as it was. If it was never assigned,
        // reading the lateinit property here throws.
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager = mLayoutManager
        // 跳转到原来第一个可见item的位置
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.scrollToPosition(scrollPosition)
    }


    private lateinit var collectObserver: ProgressResultObserver<Result<Objects>>
    private lateinit var commitObserver: ProgressResultObserver<Result<Any>>
    private lateinit var signedObserver: ProgressResultObserver<Result<Any>>

    private var selectVideoModule: videoModule? = null

    private fun initObserve() {
        collectObserver =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Objects>> {
                override fun onNext(result: Result<Objects>) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    }
                }

                override fun onError(e: ResponeThrowable) {}
            }, true, true)
        commitObserver = ProgressResultObserver(
            mActivity, object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(result: Result<Any>) {
                    // selectVideoModule and listHourModule must be set before a comment is
                    // submitted, or these !! calls throw.
                    selectVideoModule!!.isScore = true
                    if (tempScore!= 0) {
                        // This must run before the loop below, which resets tempScore to 0.
                        selectVideoModule!!.score = tempScore.toString()
                    }

                    // This matches on selectSchoolHourId, not on selectVideoModule's own id.
                    // tempScore is reset only when a match is found with a nonzero score;
                    // otherwise it carries over to the next submit.
                    for (module in listHourModule!!) {
                        if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                            module.isScore = true
                            if (tempScore != 0){
                                module.score = tempScore.toString()
                                tempScore = 0
                            }
                            break
                        }
                    }
                    view?.findViewById<ImageView>(R.id.numberImg2)?.setImageResource(R.mipmap.icon_score)
                    videoSelectCallback.videoRefreshCommentsFragment()
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    }
                }

                override fun onError(e: ResponeThrowable) {}
            }, false, true
        )
        signedObserver = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(result: Result<Any>) {
                    if (result.isResponseOk) {
                        // A status of 0 moves to 1 (signed in). Any other value moves to 2, so a
                        // second success after 1 marks the hour signed out.
                        if (selectVideoModule!!.schoolHour.checkInStatus == 0) {
                            selectVideoModule!!.schoolHour.checkInStatus =
                                1
                        } else {
                            selectVideoModule!!.schoolHour.checkInStatus =
                                2
                        }
                        // There is no break here, so every entry with the same schoolHourId gets
                        // the new status.
                        for (videoModule1 in listHourModule!!) {
                            if (TextUtils.equals(
                                    videoModule1.schoolHourId,
                                    selectVideoModule!!.schoolHourId
                                )
                            ) {
                                videoModule1.schoolHour.checkInStatus =
                                    selectVideoModule!!.schoolHour.checkInStatus
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.showShortToast(result.msg)
                        } else {
                            // The status is unchanged on failure, so 0 still means a sign-in
                            // attempt.
                            if (selectVideoModule!!.schoolHour.checkInStatus == 0) {
                                ToastUtil.showShortToast("签到失败")
                            } else {
                                ToastUtil.showShortToast("签退失败")
                            }
                        }
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    ToastUtil.showShortToast("操作失败")
                }
            }, false, true
        )
    }

    /*
    * 提交评论，未打过分时同时提交评分
    * */
    fun commitComment(stars: Float, content: String, schoolHourId: String) {
        var isScored = false
        // The scored check uses the module matching selectSchoolHourId, not the schoolHourId
        // argument. If no module matches, isScored stays false and a score is sent.
        for (module in listHourModule!!) {
            if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                isScored = module.isScore
                break
            }
        }
        val params: MutableMap<String, Any> = mutableMapOf()
        params["recordId"] = schoolHourId
        params["token"] = CommonUtil.getToken()
        params["content"] = content
        if (!isScored) {
            if (view?.findViewById<TextView>(R.id.numberTv2) != null) {
                view?.findViewById<TextView>(R.id.numberTv2)?.text = String.format("%.1f", stars)
            }

            // toInt truncates, so 4.5 stars is shown as "4.5" but sent and stored as 4.
            val star = stars.toInt()
            params["score"] = star
            // commitObserver reads this value to update the module's score once the request
            // succeeds.
            tempScore = star
        } else {
            // An already-scored hour with empty text sends no request. With text, the comment is
            // sent without a score.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast("这个课程你已经打过分啦")
                return
            }
        }
        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance().httpService.submitComment(params), commitObserver)
    }
}
