package com.hx.hxcloud.activitys.video

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.adapter.VideoItem1Adapter
import app.lazy.Logger
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.VideoSelectCallback
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import org.greenrobot.eventbus.EventBus

class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {
    private var videoSelectCallback: VideoSelectCallback? = null
    private var grade: String = ""
    private var title: String = ""
    private var summary: String = ""
    private var type: String = ""
    private var credit: String? = null
    private var buyTimes: String? = null
    private var selectSchoolHourId: String = ""
    var listHourModule: List<videoModule>? = null
    private lateinit var handler: Handler
    private var isPorBuy: Boolean = false
    private var logfile: LogoFileBean? = null
    private var status_1: Int? = null
    private var examTimes: Int? = null
    private var coursesId: String? = null
    private var ExamTime: String? = "0"
    private var docInfo: docInfoBean? = null
    private var mContent: String? = null
    private var drawableBtnSignIn: Drawable? = null
    private var drawableBtnSignInGray: Drawable? = null
    private var drawableTest: Drawable? = null
    private var drawableExam: Drawable? = null
    private var androidApplyPrice: String? = null
    /**
     * The cast throws ClassCastException if the host activity does not implement
     * VideoSelectCallback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    /**
     * Below API 23 the callback is also assigned here from the activity; on API 23 and later only
     * onAttach(Context) sets it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }

    override fun initWeight(view: View) {
        // initWeight can run again when the view is recreated, while onDestroy unregisters only
        // once. EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // initDrables reads view!!, so this must run only once the fragment's view exists.
        initDrables()
        initObserve()
        handler = Handler(Looper.getMainLooper())
        if (arguments != null) {
            grade = arguments!!.getString("grade", "")
            title = arguments!!.getString("title", "")
            summary = arguments!!.getString("summary", "")
            type = arguments!!.getString("type", "")
            credit = arguments!!.getString("credit", "")
            // Defaults to "0" when absent; a null saved by saveStateToArguments also reads back as
            // this default.
            buyTimes = arguments!!.getString("buyTimes", "0")
            logfile = arguments!!.getSerializable("logfile") as LogoFileBean?
            selectSchoolHourId = arguments!!.getString("schoolHourId", "")
            status_1 = arguments!!.getInt("status_1", 0)
            examTimes = arguments!!.getInt("examTimes", 0)
            coursesId = arguments!!.getString("coursesId", "")
            mContent = arguments!!.getString("content", "")
            isPorBuy = arguments!!.getBoolean("isPorBuy", false)
            androidApplyPrice= arguments!!.getString("androidApplyPrice", "")
            ExamTime = arguments!!.getString("examTime", "0")
            // Gson returns null for null or empty content, so a missing "content" argument ends in
            // the null check below.
            listHourModule =
                SampleApplicationLike.getInstance().getGson()
                    .fromJson(mContent, object : TypeToken<List<videoModule?>?>() {

                    }.type)
            Log.d("VideoInfoFragment", "selectSchoolHourId  = $selectSchoolHourId")
            initViews()
            // Both early returns skip reading docInfo, building the recycler view and creating the
            // presenter.
            if(listHourModule==null){
                ToastUtil.showShortToast("未获取到课程信息")
                return
            }
            if(listHourModule!!.isEmpty()){
                ToastUtil.showShortToast("未获取到课程信息")
                return
            }
            // With no selected hour the first module is shown. Otherwise only the first module
            // with a matching schoolHourId is shown, and if none matches no detail is initialised.
            if (TextUtils.isEmpty(selectSchoolHourId)) {
                initClassDetail(listHourModule!![0])
            } else {
//                选中课时的情况
                for (videoModule in listHourModule!!) {
                    if (TextUtils.equals(
                            videoModule.schoolHourId,
                            selectSchoolHourId
                        )
                    ) {
                        initClassDetail(videoModule)
                        break
                    }
                }
            }


        }
        docInfo = SPHelper.getObj("HxDocInfo",docInfoBean::class.java)
        initRecycleView()
        VideoInfoPresenter(mActivity as AppCompatActivity, this)
    }

    var mAdapter: VideoItem1Adapter? = null
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    var mCurrentOrientation: Int = 0

    override fun onDestroyView() {
        Logger.d("VideoInfoFragment", "onDestroyView")
        // 保存状态到Arguments
        saveStateToArguments()
        super.onDestroyView()
    }

    /**
     * These keys must match the ones read in initWeight and getStateToArguments. A null value here
     * reads back as the reader's default.
     */
    private fun saveStateToArguments() {
        Logger.d("VideoInfoFragment", "saveStateToArguments")
        val args = Bundle()

        // 保存所有需要的状态参数
        if(grade.isEmpty()){
            args.putString("grade", "")
        }else {
            args.putString("grade", grade)
        }

        args.putString("title", title)
        args.putString("summary", summary)
        args.putString("type", type)
        args.putString("credit", credit)
        args.putString("buyTimes", buyTimes ?: "")
        args.putString("content", mContent)
        args.putString("coursesId", coursesId)
        // Only written when set; a missing key reads back as 0.
        status_1?.let { args.putInt("status_1", it) }
        examTimes?.let { args.putInt("examTimes", it) }
        ExamTime?.let { args.putString("examTime", it) }
        args.putString("schoolHourId", selectSchoolHourId)
        args.putString("androidApplyPrice",androidApplyPrice)
        logfile?.let { args.putSerializable("logfile", it) }
        args.putBoolean("isPorBuy", isPorBuy)

        // 更新arguments
        this.arguments?.apply {
            clear()
            putAll(args)
        }
    }

    /**
     * Restores the fields only; views are not refreshed here. A missing examTime becomes "" here,
     * not "0" as in initWeight.
     */
    private fun getStateToArguments() {
        Logger.d("VideoInfoFragment", "getStateToArguments")
        if (arguments != null) {
            grade = arguments!!.getString("grade", "")
            title = arguments!!.getString("title", "")
            summary = arguments!!.getString("summary", "")
            type = arguments!!.getString("type", "")
            credit = arguments!!.getString("credit", "")
            buyTimes = arguments!!.getString("buyTimes", "0")
            logfile = arguments!!.getSerializable("logfile") as LogoFileBean?
            selectSchoolHourId = arguments!!.getString("schoolHourId", "")
            status_1 = arguments!!.getInt("status_1", 0)
            examTimes = arguments!!.getInt("examTimes", 0)
            coursesId = arguments!!.getString("coursesId", "")
            mContent = arguments!!.getString("content", "")
            isPorBuy = arguments!!.getBoolean("isPorBuy", false)
            androidApplyPrice=arguments!!.getString("androidApplyPrice", "")
            ExamTime = arguments!!.getString("examTime", "")
            listHourModule =
                SampleApplicationLike.getInstance().getGson()
                    .fromJson(mContent, object : TypeToken<List<videoModule?>?>() {

                    }.type)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        Logger.d("VideoInfoFragment", "onHiddenChanged")
        // Only on becoming visible; hiding keeps the current fields.
        if (!hidden) {
            // Fragment变为可见，恢复状态
            getStateToArguments()
        }
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with the guarded registration in initWeight.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initDrables() {
        drawableBtnSignIn = ContextCompat.getDrawable(mActivity, R.mipmap.btn_sign_in)
        drawableBtnSignInGray = ContextCompat.getDrawable(mActivity, R.mipmap.btn_sign_in_gray)
        drawableTest = ContextCompat.getDrawable(mActivity, R.mipmap.btn_exam)
        drawableExam = ContextCompat.getDrawable(mActivity, R.mipmap.btn_practice)
        // A drawable draws nothing until its bounds are set; each is sized to its minimum width
        // and height.
        drawableBtnSignIn!!.setBounds(
            0, 0, drawableBtnSignIn!!.minimumWidth,
            drawableBtnSignIn!!.minimumHeight
        )
        drawableBtnSignInGray!!.setBounds(
            0,
            0,
            drawableBtnSignInGray!!.minimumWidth,
            drawableBtnSignInGray!!.minimumHeight
        )
        drawableTest!!.setBounds(
            0,
            0,
            drawableTest!!.minimumWidth,
            drawableTest!!.minimumHeight
        )
        drawableExam!!.setBounds(
            0,
            0,
            drawableExam!!.minimumWidth,
            drawableExam!!.minimumHeight
        )

        // No safe call here, so the layout must contain this id or this throws.
        view!!.findViewById<ConstraintLayout>(R.id.bott_Test_lay)
            .setBackgroundResource(R.color.theme_color)
        view!!.findViewById<ConstraintLayout>(R.id.bott_Exam_lay)
            .setBackgroundResource(R.color.theme_color)
        view!!.findViewById<TextView>(R.id.bott_signIn)
            ?.setVisibility(View.GONE)
        view!!.findViewById<TextView>(R.id.bott_signOut)
            ?.setVisibility(View.GONE)
        view!!.findViewById<TextView>(R.id.item_TvPercent)
            ?.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.theme_color
                )
            )
    }

}
