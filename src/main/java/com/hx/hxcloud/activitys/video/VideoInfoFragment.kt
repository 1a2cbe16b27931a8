/*
 * Shows the details of one class hour inside a video course: the lesson strip, teacher and
 * statistics, watch progress, exam and credit buttons, and a related-course list, all driven by a
 * JSON list of videoModule items handed in through the fragment arguments. initWeight reads those
 * arguments into fields, builds the views and selects a lesson through initClassDetail, which
 * later selections (adapter clicks, RefreshData) go through again. Clicks in onClick open other
 * screens, call back into the host through VideoSelectCallback, or send requests through
 * HttpManager with ProgressResultObserver instances built in initObserve. Fields such as
 * selectVideoModule, status_1, listHourModule and tempScore carry state between the click handlers
 * and those observers, and saveStateToArguments and getStateToArguments copy the fields into and
 * out of the arguments Bundle.
 */
package com.hx.hxcloud.activitys.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.lazy.Logger
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import app.net2.ApiClient
import com.bumptech.glide.Glide
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.home.UserInfoActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.VideoItem1Adapter
import com.hx.hxcloud.adapter.multitype.plan.RecommentItemViewBinder
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.CodeDialogListener
import com.hx.hxcloud.interf.ComentsDialogListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.interf.VideoSelectCallback
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.CommonDialogFragment
import com.hx.hxcloud.widget.NumCodeDialogFragment
import com.hx.hxcloud.widget.PictureProgressBar
import com.hx.hxcloud.widget.picture.CompleteImageView
import com.hx.hxcloud.widget.picture.FileDownLoader
import io.reactivex.functions.Consumer
import java.util.Objects
import kotlin.Pair
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

/**
 * Needs a host activity that implements VideoSelectCallback, because onAttach casts the host to
 * it. It also acts as the view side of VideoInfoConstract: the presenter reports back through
 * setPresenter and the Success and Faild callbacks further down.
 */
class VideoInfoFragment : BaseFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {
    /**
     * Passed in through the arguments. Together with videoModule.isBuy, it decides whether
     * linExaNotInStudyList and the study-list exam block are shown; see initClassDetail and
     * initStudyExam.
     */
    private var isPorBuy: Boolean = false
    /**
     * Score sent with the last comment, held until commitObserver answers, which stores it or
     * restores the old value. 0 means no score is pending. For example, 4.5 stars store 4 here.
     */
    var tempScore: Int = 0
    /**
     * Seconds of watching that count as a full class hour. initClassDetail sets it to the learn
     * duration times 60, and to 1800 (30 minutes) when that duration is zero or below.
     */
    private var DefaultRecordTime: Double = 1800.0
    /**
     * Milliseconds. initClassDetail keeps it at twice DefaultRecordTime times 1000, so the default
     * 1800 s gives 7,200,000. RefreshScordInfo measures progress against it.
     */
    private var MaxDuring = 60 * 60 * 2 * 1000
    /**
     * Request code for HospitalListActivity, matched again in onActivityResult.
     */
    private val HOSPITAL_REQUEST = 98
    /**
     * Course type from the arguments. "teach" enables the practice, record and real-exam shortcuts
     * in onClick, and the type also picks the module code and order fields in saveOrder.
     */
    private var type: String = ""
    private var credit: String = ""
    private var title: String = ""
    private var grade: String = ""
    private var summary: String = ""
    private var buyTimes: String = ""
    /**
     * schoolHourId of the lesson shown now. It is compared against each module to set isSelect, to
     * find the module whose isScore matters, and to restore the selection after the arguments are
     * read again.
     */
    private var selectSchoolHourId: String = ""
    /**
     * Compared with zero. Above zero, the exam notice opens and the bottom button shows the exam
     * label. Exactly zero shows the used-up dialog and the already-examined label.
     */
    private var examTimes: Int? = 0
    private var coursesId: String = ""
    /**
     * Raw JSON array of videoModule objects. listHourModule is parsed from it, and
     * saveStateToArguments stores this string rather than the list. Any restore therefore rebuilds
     * the list from the JSON, and in-place changes to list items (isScore, checkInStatus) are not
     * kept.
     */
    private var mContent: String = ""
    private var androidApplyPrice: String = ""
    /**
     * Parsed lesson list shared with the adapter. The observers and RefreshData change its items
     * (isScore, score, checkInStatus, isSelect) in place.
     */
    private var listHourModule: List<videoModule>? = null
    /**
     * Passed to the exam and exam-notice screens as examTime, with "0" used whenever it is null.
     */
    var ExamTime: String? = "0"
    /**
     * Chooses the follow-up that submitDocInfSuccess runs. 1 joins the class through
     * addNewScoreClass, 2 claims credit through getCreditClaim, and 0 does nothing. It is reset to
     * 0 after each success.
     */
    var submitDocInfType: Int = 0
    private var mAdapter: VideoItem1Adapter? = null
    /**
     * Starts at 0, which equals RecyclerView.HORIZONTAL, so the first toggle switches to the
     * vertical grid. setRecyclerViewLayoutManager flips it on each call.
     */
    private var mCurrentOrientation: Int = 0
    /**
     * Module last passed to initClassDetail. Most click handlers and observers dereference it with
     * !!, so they rely on a module having been selected first.
     */
    private var selectVideoModule: videoModule? = null
    /**
     * Main-looper handler created in initWeight. RefreshData posts initClassDetail through it and
     * skips the post while it is still null.
     */
    private var handler: Handler? = null
    /**
     * Assigned only in setPresenter. Each call on it uses ?. or a null check, so nothing is sent
     * while it is null.
     */
    private var mPresenter: VideoInfoPresenter? = null
    /**
     * Logged-in doctor data, read from SPHelper under "HxDocInfo" at the end of initWeight and
     * replaced by updateDocInfoSuccess. When it is null, the state-1 join action asks the user to
     * log in.
     */
    private var docInfo: docInfoBean? = null
    private var logfile: LogoFileBean? = null
    private var drawableExam: Drawable? = null
    private var drawableTestGray: Drawable? = null
    private var drawableTest: Drawable? = null
    private var drawableBtnSignIn: Drawable? = null
    private var drawableBtnSignInGray: Drawable? = null
    private lateinit var videoSelectCallback: VideoSelectCallback
    /**
     * Course state code. On the state button, 1 adds the class hour, 3 opens the exam notice and 4
     * opens the credit-claim dialog. State 2 is the only one where watch progress is updated live,
     * and any value above 2 makes the bottom test area open the exam notice.
     */
    private var status_1: Int? = 0
    private var signedObserver: ProgressResultObserver<Result<Any>>? = null
    private var collectObserver: ProgressResultObserver<Result<Objects>>? = null
    /**
     * True only between doCollect and the answer reaching collectObserver. It tells onError that
     * there is a local collect change to roll back.
     */
    private var collectPending: Boolean = false
    private var commitObserver: ProgressResultObserver<Result<Any>>? = null
    /**
     * Replaced by setRecyclerViewLayoutManager on each orientation toggle. initViews creates the
     * first one.
     */
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    lateinit var mRecommendAdapter: MultiTypeAdapter

    /**
     * Each branch compares v by identity with a fresh findViewById lookup, so the first matching
     * id wins. Every branch needs the fragment view to exist, because the lookups use view!!.
     */
    override fun onClick(v: View?) {
        when {
            // Switches the lesson strip between one horizontal row and a three-column vertical
            // grid, starting from mCurrentOrientation.
            v === view!!.findViewById<ImageView>(R.id.VideoInfoChangeOrientation) -> {
                setRecyclerViewLayoutManager(
                    mCurrentOrientation
                )
            }
            v === view!!.findViewById<RelativeLayout>(R.id.numberRel0) -> {
                // Needs a non-empty list. The join list screen is keyed by the first module's
                // moduleId, whatever lesson is selected.
                if (null != listHourModule && listHourModule!!.isNotEmpty()) {
                    mActivity?.startActivity<SimpleListActivity>(
                        "style" to "join",
                        "type" to listHourModule!![0].moduleId
                    )
                }
            }

            v === view!!.findViewById<RelativeLayout>(R.id.numberRel2) -> {
                // Checks run in order: login, then purchase, then whether the hour has already
                // been scored. Only a bought, unscored hour opens the rating dialog.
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
                                // Uses selectSchoolHourId as the record id, which is also the id
                                // commitComment matches when it reads isScore from the list.
                                commitComment(stars, comment!!, selectSchoolHourId!!)
                            }

                            override fun onCommonError(msg: String?) {
                                ToastUtil.showShortToast(msg)
                            }

                        }
                    ).show()
                }
            }

            // Collecting also needs a login and a bought hour. doCollect then toggles between
            // collected and not collected.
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
                // The host does the sharing. Its outcome comes back as an EventBus MessageEvent,
                // handled in shareCallback.
                videoSelectCallback.videoShareFormFragment()
            }
            // The three exam shortcuts act only for "teach" courses and pass the selected module's
            // moduleId. The real exam also passes ExamTime, falling back to "0".
            v === view!!.findViewById<TextView>(R.id.testExam) -> {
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
                // Toggles the outline image between the collapsed state set by addOutLineFile
                // (CENTER_CROP, 400 px tall, gray arrow) and the full image (FIT_CENTER,
                // WRAP_CONTENT height, green arrow). In the layout params, -1 is MATCH_PARENT and
                // -2 is WRAP_CONTENT.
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
                // Above state 2, the bottom test area goes straight to the exam notice. Otherwise
                // it only shows a toast explaining why the exam isn't open.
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
                // The selected hour counts as done when the progress bar reads 100.
                // initClassDetail or RefreshScordInfo fills that bar.
                val progressBar = view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)
                if (progressBar != null && progressBar.progress == 100) {
                    if (null != listHourModule) {
                        var hasSeletModelt = true
                        hasSeletModelt =
                            if (progressBar != null && progressBar.progress == 100) true else false
                        // every other class hour must have been watched for its full learn duration
                        for (hourModule in listHourModule!!) {
                            if (hourModule.schoolHourId == selectVideoModule?.schoolHourId) continue
                            if (TextUtils.isEmpty(hourModule.watchTime)) {
                                hasSeletModelt = false
                                break
                            }
                            // Watch time and the learn duration in minutes are compared in
                            // seconds. For example, a learn duration of "45" needs 2700, so a
                            // watch time of "2600" fails. A missing or empty duration counts as 30
                            // minutes, or 1800 seconds.
                            val watchLong = hourModule.watchTime?.toInt()
                            val learnDuration =
                                hourModule.schoolHour?.learnDuration?.takeIf { !TextUtils.isEmpty(it) } ?: "30"
                            val learnTime =
                                learnDuration.toInt() * 60
                            if (watchLong!! >= learnTime) {
                                hasSeletModelt = true
                            } else {
                                hasSeletModelt = false
                                break
                            }
                        }
                        // If every other hour was watched long enough, the toast asks the user to
                        // reenter the page so the exam data refreshes. If any hour is short of
                        // time, it asks the user to finish studying first. With listHourModule
                        // null, no toast is shown.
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

            // Opens practice for the selected module. Unlike testExam, it doesn't check the course
            // type.
            v === view!!.findViewById<ConstraintLayout>(R.id.bott_Exam_lay) -> {
                mActivity?.startActivity<PractiseActivity>("recordId" to selectVideoModule!!.moduleId)
            }
            v === view!!.findViewById<TextView>(R.id.projctState1tV) -> {
                // States other than 1, 3 and 4 do nothing when this button is clicked.
                if (status_1?.toInt() != null) {
                    when {
                        status_1 == 1 -> {
                            if (null != selectVideoModule) {
                                if (null != docInfo) {
                                    // docInfo is loaded at the end of initWeight. Without it, a
                                    // toast asks the user to log in and nothing is sent.
                                    addNewClassHour(selectVideoModule!!.moduleId)
                                } else {
                                    ToastUtil.showShortToast("请先登录")
                                }
                            }
                        }
                        status_1 == 3 -> {
                            // examTimes above 0 opens the exam notice with the course id. 0 or
                            // below shows a dialog saying the attempts are used up.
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
                            // Credit claim: the user confirms a name and an 18-character ID. If
                            // both equal the stored docInfo and the module has a coursesId, the
                            // claim is sent at once. Otherwise the entered data is submitted first
                            // with submitDocInfType 2, and submitDocInfSuccess sends the claim
                            // afterwards.
                            DialogUtil.showEdit1Dialog2(
                                mActivity as FragmentActivity,
                                true,
                                "信息确认",
                                docInfo?.doctorName,
                                docInfo?.identity ?: null,
                                "请输入姓名",
                                "请输入身份证号",
                                resources.getString(R.string.confirm1), object : SimpleCallBack2 {
                                    override fun backResult(result1: String, result2: String, type: Int) {
                                        if (TextUtils.isEmpty(result1)) {
                                            ToastUtil.showShortToast("请输入姓名")
                                        } else if (!TextUtils.isEmpty(result2) && result2.length == 18
                                        ) {
                                            // A matching name and ID with an empty coursesId falls
                                            // through to the submit below.
                                            if (result1 == docInfo?.doctorName && result2 == docInfo?.identity) {
                                                if (!TextUtils.isEmpty(selectVideoModule!!.coursesId)) {
                                                    getCreditClaim(selectVideoModule!!.coursesId!!)
                                                    return
                                                }
                                            }
                                            submitDocInfType = 2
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
                // Builds a comma-joined id list of every hour; for example, hours a, b and c give
                // "a,b,c" once the trailing comma is cut. Without a list, only the selected hour's
                // id is sent. The presenter answers through saveStudyPlanSuccess or
                // saveStudyPlanFaild.
                if (CommonUtil.getToken() == null) {
                    mActivity?.startActivity<LogInActivity>()
                } else {
                    var id = StringBuilder()
                    if (listHourModule != null) {
                        for (hourModule in listHourModule!!) {
                            id.append(hourModule.schoolHourId).append(",")
                        }
                        if (id.isNotEmpty()) {
                            id.setLength(id.length - 1)
                        }
                    } else {
                        id.append(selectVideoModule?.schoolHourId ?: null)
                    }

                    var params: MutableMap<String, Any> = LinkedHashMap()
                    params["token"] = CommonUtil.getToken()
                    params["schoolHourIds"] = id.toString()
                    mPresenter?.saveStudyPlan(params)
                }
            }
        }
    }

    /**
     * Both onAttach overloads cast the host to VideoSelectCallback, so a host that doesn't
     * implement it fails with ClassCastException. Below API 23, the Activity overload also assigns
     * it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }

    /**
     * The order of setup matters. initDrables and initViews read the inflated view. initObserve
     * must run before any click can send a request. initClassDetail runs before the presenter is
     * created, so setPresenter can already see selectVideoModule.
     */
    override fun initWeight(view: View) {
        // Guarded, so a second initWeight on the same instance doesn't register twice. The
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initDrables()
        initObserve()
        handler = Handler(Looper.getMainLooper())
        if (arguments != null) {
            // Each string falls back to "" except buyTimes and examTime, which fall back to "0".
            // Missing Int values read as 0.
            grade = arguments!!.getString("grade", "")
            title = arguments!!.getString("title", "")
            summary = arguments!!.getString("summary", "")
            type = arguments!!.getString("type", "")
            credit = arguments!!.getString("credit", "")
            buyTimes = arguments!!.getString("buyTimes", "0")
            // Course logo, shown in initViews and sent inside the order ext by saveOrder.
            logfile = arguments!!.getSerializable("logfile") as LogoFileBean?
            selectSchoolHourId = arguments!!.getString("schoolHourId", "")
            status_1 = arguments!!.getInt("status_1", 0)
            examTimes = arguments!!.getInt("examTimes", 0)
            coursesId = arguments!!.getString("coursesId", "")
            mContent = arguments!!.getString("content", "")
            isPorBuy = arguments!!.getBoolean("isPorBuy", false)
            androidApplyPrice= arguments!!.getString("androidApplyPrice", "")
            ExamTime = arguments!!.getString("examTime", "0")
            // Gson turns the JSON content into the hour list. An empty content gives null, which
            // is handled below; malformed JSON makes Gson throw.
            listHourModule =
                SampleApplicationLike.getInstance().getGson()
                    .fromJson(mContent, object : TypeToken<List<videoModule?>?>() {

                    }.type)
            Log.d("VideoInfoFragment", "selectSchoolHourId  = $selectSchoolHourId")
            initViews()
            // Either early return also skips everything after it: loading docInfo, initRecycleView
            // and creating the presenter.
            if(listHourModule==null){
                ToastUtil.showShortToast("未获取到课程信息")
                return
            }
            if(listHourModule!!.isEmpty()){
                ToastUtil.showShortToast("未获取到课程信息")
                return
            }
            // With no preselected id, the first hour is shown. A given id that matches no module
            // leaves the detail area unfilled and selectVideoModule unset.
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
        // Read only after the list setup. The state-1 join action treats a missing entry as not
        // logged in.
        docInfo = SPHelper.getObj("HxDocInfo",docInfoBean::class.java)
        initRecycleView()
        // The new presenter isn't kept here. mPresenter is assigned only when setPresenter is
        // called with it.
        VideoInfoPresenter(mActivity as AppCompatActivity, this)
    }


    /**
     * Saves before super so the current fields, including changes from RefreshData, are in the
     * arguments for whatever reads them next, such as initWeight or getStateToArguments.
     */
    override fun onDestroyView() {
        Logger.d("VideoInfoFragment", "onDestroyView")
        // 保存状态到Arguments
        saveStateToArguments()
        super.onDestroyView()
    }

    /**
     * Rebuilds the whole arguments Bundle from the fields. Nullable Ints and logfile are skipped
     * when null, so they read back as their defaults (0 for the counts). Nothing is written when
     * arguments is null.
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
     * Mirror of the reads in initWeight, but it builds no views. An absent examTime reads back as
     * "" here rather than "0".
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
        // Only the fields are restored when the fragment is shown again. The views keep what they
        // last displayed until something calls initClassDetail or refreshList.
        if (!hidden) {
            // Fragment变为可见，恢复状态
            getStateToArguments()
        }
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // Pairs with the register in initWeight.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Gives each drawable bounds equal to its minimum width and height, since a Drawable has no
     * size until bounds are set. It also styles the bottom test and exam areas. It reads view!!,
     * so it can run only once the view exists.
     */
    private fun initDrables() {
        drawableBtnSignIn = ContextCompat.getDrawable(mActivity, R.mipmap.btn_sign_in)
        drawableBtnSignInGray = ContextCompat.getDrawable(mActivity, R.mipmap.btn_sign_in_gray)
        drawableTest = ContextCompat.getDrawable(mActivity, R.mipmap.btn_exam)
        drawableExam = ContextCompat.getDrawable(mActivity, R.mipmap.btn_practice)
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

        view!!.findViewById<ConstraintLayout>(R.id.bott_Test_lay)
            .setBackgroundResource(R.color.theme_color)
        view!!.findViewById<ConstraintLayout>(R.id.bott_Exam_lay)
            .setBackgroundResource(R.color.theme_color)
        // The sign-in and sign-out buttons start hidden, and no code in this class makes them
        // visible again.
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

    /**
     * Called by the host with fresh data. Nullable counters overwrite the fields only when given,
     * and a null buyTimes becomes "0". schoolHourId and isPorBuy always replace the old values.
     * The detail view is redrawn through a posted initClassDetail, and the result is saved to the
     * arguments.
     */
    fun RefreshData(content: String, schoolHourId: String, buyTimes: String?, coursesId: String?, status_1: Int?, examTimes: Int?, isPorBuy: Boolean, examTime: String?) {
        mContent = content
        // An empty content keeps the previous list.
        if (!TextUtils.isEmpty(mContent)) {
            listHourModule = SampleApplicationLike.getInstance().gson.fromJson<List<videoModule>>(mContent, object : TypeToken<List<videoModule>>() {}.type)

        }
        if (buyTimes == null) {
            this.buyTimes = "0"
        } else {
            this.buyTimes = buyTimes
        }

        if (coursesId != null) {
            this.coursesId = coursesId
        }

        if (status_1 != null) {
            this.status_1 = status_1
        }

        if (examTimes != null) {
            this.examTimes = examTimes
        }

        if (examTime != null) {
            ExamTime = examTime
        }
        this.isPorBuy = isPorBuy
        this.selectSchoolHourId = schoolHourId
        // Clears isSelect on each module up to the first match, sets it on that match and stops
        // there. refreshList, reached later through initClassDetail, resets the whole list.
        if (mAdapter != null && this.listHourModule != null) {
            for (module in this.listHourModule!!) {
                module.isSelect = false
                if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                    module.isSelect = true
                    break
                }
            }
            mAdapter!!.setData(this.listHourModule!!)
        } else if (this.listHourModule == null) {
            this.listHourModule = ArrayList<videoModule>()
            mAdapter!!.setData(this.listHourModule!!)
        }
        // Finds the index of the selected hour so the detail can be drawn from that item and the
        // strip scrolled to it.
        for ((index, module) in listHourModule!!.withIndex()) {
            if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                // The post runs initClassDetail on a later main-loop turn, after the adapter
                // update. The scroll below happens right away.
                if (handler != null)
                    handler!!.post(object : Runnable {
                        override fun run() {
                            initClassDetail(listHourModule!![index])
                        }
                    })
                val list = getView()?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)
                list?.scrollToPosition(index)
                break
            }
        }
        // Saved so a later onHiddenChanged or view recreation restores this data instead of the
        // initial arguments.
        saveStateToArguments()

    }

    /**
     * Scrolls the lesson strip to the selected hour, but only when the list has more than one
     * item. The loop doesn't stop at the first match, so with duplicate ids the last match wins.
     */
    fun scollToSelectItem() {
        if (!TextUtils.isEmpty(selectSchoolHourId) && listHourModule != null && listHourModule!!.size > 1) {
            for ((index, module) in listHourModule!!.withIndex()) {
                if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                    view!!.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV).scrollToPosition(index)
                }
            }
        }
    }

    /**
     * 刷新该课程截止最后一次的观看进度
     */
    @SuppressLint("SetTextI18n")
    fun RefreshScordInfo(moudleId: String, prossess: Int) {
        // Only the selected module in state 2 is updated. The value is compared with MaxDuring
        // minus DefaultRecordTime in ms. With the defaults 7,200,000 and 1800 the threshold is
        // 5,400,000, and 6,300,000 gives abs(7,200,000 − 6,300,000) × 100 / 1,800,000 = 50%. A
        // value at or below the threshold gives 100%.
        Log.d("VideoInfoFragment", "RefreshScordInfo MaxDuring=" + MaxDuring + " prossess = " + prossess + " DefaultRecordTime = " + DefaultRecordTime)
        if (selectVideoModule != null && TextUtils.equals(selectVideoModule?.moduleId, moudleId)) {
            if (status_1 != null && status_1!! == 2) {
                if (prossess > MaxDuring - DefaultRecordTime * 1000) {
                    val persent = Math.abs(MaxDuring - prossess) * 100 / (DefaultRecordTime * 1000)
                    Log.d("ccc", "persent = $persent")
                    view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "${persent.toInt()}%"
                    view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.progress = persent.toInt()
                } else {
                    Log.d("ccc", "persent = 100%")
                    view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "100%"
                    view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.progress = 100
                    if ((status_1 ?: 0) > 2) {
                        Log.d("ccc", "status_1 = ${status_1}")
                        return
                    }
                    if (TextUtils.equals(grade, "国家课程") || TextUtils.equals(grade, "I类学分") || TextUtils.equals(grade, CommonUtil.getIProType())) {
                        if (listHourModule != null) {
                            for (module in listHourModule!!) {
                                if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                if (TextUtils.isEmpty(module.watchTime) || module.watchTime?.toInt()!! < DefaultRecordTime) {
                                    break
                                }
                            }
                        }
                    } else if (TextUtils.equals(grade, "省级课程") || TextUtils.equals(grade, "II类学分") || TextUtils.equals(grade, CommonUtil.getIIProType())) {
                        // For the II-class grades, every other hour needs a watchTime of at least
                        // DefaultRecordTime, which is the selected hour's requirement. Then
                        // status_1 becomes 4 and only the state label is changed; the rest of the
                        // detail view is not redrawn.
                        if (listHourModule != null) {
                            var flag = true
                            for (module in listHourModule!!) {
                                if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                if (!TextUtils.isEmpty(module.watchTime)) {
                                    val watchSeconds = module.watchTime?.toInt()
                                    if (watchSeconds!! < DefaultRecordTime) {
                                        flag = false
                                        break
                                    }
                                } else {
                                    flag = false
                                    break
                                }
                            }
                            // Example: with DefaultRecordTime 2700, other hours watched for 2700
                            // and 3000 seconds pass, while one at 2600 keeps the state at 2.
                            if (flag) {
                                status_1 = 4
                                view?.findViewById<TextView>(R.id.projctState1tV)?.text = "可申领"
                            }
                        }
                    }
                }
            }
        }
        // Runs on every call, even when the module doesn't match, so isSelect is resynced with
        // selectSchoolHourId.
        refreshList()
    }

    /**
     * The lesson strip starts as a one-row horizontal grid, which matches mCurrentOrientation 0.
     * An adapter click updates selectSchoolHourId and redraws the detail, so refreshList inside
     * initClassDetail highlights the new item; then it tells the host to switch the video.
     */
    private fun initViews() {
        view?.findViewById<TextView>(R.id.VideoInfoName)?.text = title
        view?.findViewById<TextView>(R.id.VideoInfoSynopsis)?.text = summary
        mLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager = mLayoutManager
        // With no hour list yet, the adapter starts from an empty list.
        mAdapter = VideoItem1Adapter(mActivity, listHourModule ?: ArrayList<videoModule>(), "white", object : OnItemClicks<videoModule> {
            override fun invoke(forecast: videoModule, position: Int) {
                selectSchoolHourId = forecast.schoolHourId
                initClassDetail(forecast)
                videoSelectCallback.videoSelectFormFragment(forecast)
            }
        })
        view?.findViewById<TextView>(R.id.projctAddStudy)?.text = "加入学习"
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.adapter = mAdapter
        view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.projctAddStudy)?.setOnClickListener(this)
        // The logo URL is ApiClient.apiUrl plus miniImageUrl, with no check for "http", unlike the
        // avatar in initClassDetail. Without a logo, any pending Glide load is cleared and the
        // bundled banner is shown instead.
        if (logfile != null && logfile?.miniImageUrl != null) {
            BitmapUtil.displayCircleImg(mActivity, ApiClient.apiUrl + logfile?.miniImageUrl, view?.findViewById<ImageView>(R.id.VideoInfoDocImg))
        } else {
            Glide.with(mActivity as FragmentActivity).clear(requireView().findViewById<ImageView>(R.id.VideoInfoDocImg))
            BitmapUtil.displayCircleByResource(mActivity, R.mipmap.banner, view?.findViewById<ImageView>(R.id.VideoInfoDocImg))
        }
        // Runs once the adapter is attached, so the preselected hour is scrolled into view.
        scollToSelectItem()
    }

    /**
     * 初始化课程推荐列表
     */
    fun initRecycleView() {
        // Related-course list: a vertical list with separators and one binder for every item. The
        // items themselves arrive later in getVideoHourSuccess.
        val decoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(mActivity, R.color.separation_color)!!)
        Log.d(TAG, "initRecycleView")
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.layoutManager = LinearLayoutManager(mActivity)
        view?.findViewById<TextView>(R.id.projctAddStudy)?.text = "加入学习"
        mRecommendAdapter = MultiTypeAdapter()
        mRecommendAdapter.register(VideoHourDetailBean::class.java).to(RecommentItemViewBinder(object : OnItemClicks<VideoHourDetailBean> {
            override fun invoke(forecast: VideoHourDetailBean, position: Int) {
                // Clicks route by module: "lesson" opens SpecialHomeActivity, "schoolHour" opens
                // VideoHourDetailActivity, and any other or null module opens VideoDetailActivity
                // with id, type and start date.
                val module = forecast.module
                if (module != null) {
                    when (module) {
                        "lesson" -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, SpecialHomeActivity::class.java, arrayOf(Pair<String, String>("moduleId", forecast.moduleId)))
                        }
                        "schoolHour" -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, VideoHourDetailActivity::class.java, arrayOf(Pair<String, String?>("schoolHourId", forecast.moduleId)))
                        }
                        else -> {
                            AnkoInternals.internalStartActivity(mActivity as Context, VideoDetailActivity::class.java, arrayOf(Pair("id", forecast.moduleId), Pair("type", forecast.module), Pair("time", forecast.startDate)))
                        }
                    }
                } else {
                    AnkoInternals.internalStartActivity(mActivity as Context, VideoDetailActivity::class.java, arrayOf(Pair("id", forecast.moduleId), Pair("type", forecast.module), Pair("time", forecast.startDate)))
                }
            }
        })).withClassLinker(object : ClassLinker<VideoHourDetailBean> {
            // Every position uses the same binder, so the linker returns the same class for every
            // item.
            override fun index(position: Int, plan: VideoHourDetailBean): Class<out ItemViewBinder<VideoHourDetailBean, *>> {
                return RecommentItemViewBinder::class.java
            }
        })
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.addItemDecoration(decoration)
        view?.findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)?.adapter = mRecommendAdapter

    }

    // Fills the video info screen from a loaded module: course detail, study and exam state,
    // progress, statistics, click listeners and the exam list.
    @SuppressLint("SetTextI18n")
    private fun initClassDetail(detail: videoModule?) {
        // Returns early when the module or its schoolHour is null, leaving the previous selection
        // and timings on screen.
        Logger.d("debug", "initClassDetail")
        if (detail?.schoolHour == null) return
        // Only bought hours update the timing fields, and only when learnDuration is an integer.
        // "45" gives DefaultRecordTime 2700 and MaxDuring 45 × 60 × 2 × 1000 = 5,400,000, while
        // "0" or below falls back to 1800 and 7,200,000. In every other case the values from the
        // previously shown hour stay.
        if (!detail.isBuy) {
            view!!.findViewById<ConstraintLayout>(R.id.linExamInStudyList)?.setVisibility(View.GONE)
        } else {
            if (!TextUtils.isEmpty(detail.schoolHour.learnDuration)) {
                if (CommonUtil.isIntNum(detail.schoolHour.learnDuration)) {
                    val learnSecond = detail.schoolHour.learnDuration.toInt()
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

        // From here on, click handlers and observers act on this module.
        selectVideoModule = detail
        // These three views are hidden first and shown again only by the branches below that need
        // them.
        view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.GONE)
        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.GONE)
        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.GONE)
        if (view!!.findViewById<TextView>(R.id.VideoInfoName) != null) {
            view!!.findViewById<TextView>(R.id.VideoInfoName)?.setText(detail.schoolHour.ext1)
        }
        if (type == "teach") {
            if (view!!.findViewById<TextView>(R.id.projctName) != null) {
                view!!.findViewById<TextView>(R.id.projctName)?.setVisibility(View.VISIBLE)
                // Two fixed grade names map to CommonUtil.getIProType() and two others to
                // getIIProType(). An empty grade shows just the title. Any other grade is shown as
                // given, next to the title and credit.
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
            // Within the state UI, only "teach" modules get the state label, the exam blocks, the
            // notice icon and the bottom test label.
            if (selectVideoModule != null && TextUtils.equals(selectVideoModule!!.module, "teach")) {
                view!!.findViewById<TextView>(R.id.projctState1tV)?.setVisibility(View.VISIBLE)
                when (status_1) {
                    1 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u9009\u8bfe\u5b66\u4e60")
                        // State 1: the exam row outside the study list shows only for a bought
                        // hour of a prepaid course. Passing View.GONE keeps the study-list exam
                        // block hidden.
                        if (detail.isBuy && isPorBuy) {
                            view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.VISIBLE)
                            initStudyExam(View.GONE, grade)
                        }
                        view!!.findViewById<TextView>(R.id.NoticeTip)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.selectNoticeInf)?.setText("\u5982\u9700\u83b7\u53d6\u5b66\u5206\uff0c\u8bf7\u70b9\u51fb\u201c\u9009\u8bfe\u5b66\u4e60\u201d\uff0c\u52a0\u5165\u5b66\u4e60\u4e2d\uff01\n\u5982\u6709\u7591\u95ee\uff0c\u53ef\u5728\u201c\u95ee\u7b54\u201d\u5904\u63d0\u51fa\u60a8\u7684\u95ee\u9898\u54e6\uff01")
                    }
                    2 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u5b66\u4e60\u4e2d")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        // Passing 0 (View.VISIBLE) lets initStudyExam show the study-list exam
                        // block for I-class grades of prepaid courses.
                        initStudyExam(0, grade)
                        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.VISIBLE)
                        if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                            view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("0%")
                            view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(0)
                        } else {
                            // Progress is shown as a percentage of DefaultRecordTime: 900 s
                            // watched of 1800 gives 50%. Anything at or above the requirement
                            // shows 100%.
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
                    3 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u53ef\u8003\u8bd5")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        // State 3 shows the same progress box and calculation as state 2.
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
                    4 -> {

                        view!!.findViewById<TextView>(R.id.projctState1tV)?.setText("\u53ef\u7533\u9886")
                        view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
                        // State 4 fills the bar. States 5 and 6 leave the progress box hidden, as
                        // set near the top.
                        initStudyExam(0, grade)
                        view!!.findViewById<ConstraintLayout>(R.id.constrPross)?.setVisibility(View.VISIBLE)
                        view!!.findViewById<TextView>(R.id.item_TvPercent)?.setText("100%")
                        view!!.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(100)
                    }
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
                        // Any other positive state handles the exam row the same way as state 1.
                        if (detail.isBuy && isPorBuy) {
                            view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.VISIBLE)
                        }
                        initStudyExam(View.GONE, grade)
                    }
                }
                view!!.findViewById<ImageView>(R.id.noticeImg)?.setVisibility(View.VISIBLE)
                // Sets the bottom test label from status_1 and examTimes.
                initTestBtn()
            } else {
                view!!.findViewById<TextView>(R.id.projctState1tV)?.setVisibility(View.GONE)
                view!!.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.setVisibility(View.GONE)
            }
            // The update time shows only when there is a startDate. Without one, the notice icon
            // is hidden as well.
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

            // An hour already in the study plan gets a non-clickable add button with the
            // custom_bg3 background. Any other hour gets a clickable button with custom_bg2.
            if (selectVideoModule?.schoolHour != null && selectVideoModule?.schoolHour?.studyPlan!!) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setClickable(false)
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setBackgroundResource(R.drawable.custom_bg3)
            } else if (selectVideoModule?.schoolHour != null) {
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setClickable(true)
                view!!.findViewById<TextView>(R.id.projctAddStudy)?.setBackgroundResource(R.drawable.custom_bg2)
            }

            // The add button shows only when the schoolHour state is 3 or its type is 0, and is
            // hidden for other values.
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
            // The avatar is set through runOnUiThread. A miniImageUrl containing "http" is used as
            // it is; otherwise ApiClient.apiUrl is put in front. Without an avatar, any pending
            // Glide load is cleared and a default head image is shown.
            if (mContent != null) {
                mActivity.runOnUiThread(Runnable {
                    if (detail.schoolHour.avatarFile != null && detail.schoolHour.avatarFile.miniImageUrl != null) {
                        view!!.findViewById<ImageView>(R.id.VideoInfoDocImg)?.setVisibility(View.VISIBLE)
                        BitmapUtil.displayCircleImg(mActivity,
                                if (detail.schoolHour.avatarFile.miniImageUrl.contains("http")) detail.schoolHour.avatarFile.miniImageUrl else ApiClient.apiUrl + detail.schoolHour.avatarFile.miniImageUrl, view!!.findViewById<ImageView>(R.id.VideoInfoDocImg))
                    } else {
                        Glide.with(mActivity).clear(view!!.findViewById<ImageView>(R.id.VideoInfoDocImg))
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
            // Hospital and unit names are joined with two spaces.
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
        // numberTv0 shows buyTimes, with "0" for an empty value. The other counters come from the
        // schoolHour.
        if (numberTv0 != null) {
            numberTv0.text = String.format("%s", if (TextUtils.isEmpty(buyTimes)) "0" else buyTimes)
        }
        val numberTv1 = view!!.findViewById<TextView>(R.id.numberTv1)
        if (numberTv1 != null) {
            numberTv1.text = String.format("%d", detail.schoolHour.readTimes)
        }

        val numberTv2 = view!!.findViewById<TextView>(R.id.numberTv2)
        if (numberTv2 != null) {
            numberTv2.text = String.format("%s", CommonUtil.nullToZero(detail.schoolHour.score))
        }

        val numberTv3 = view!!.findViewById<TextView>(R.id.numberTv3)
        if (numberTv3 != null) {
            numberTv3.text = String.format("%d", detail.schoolHour.collectionTimes)
        }

        val numberTv4 = view!!.findViewById<TextView>(R.id.numberTv4)
        if (numberTv4 != null) {
            numberTv4.text = String.format("%d", detail.schoolHour.shareTimes)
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

        // The listeners are set again on every call; a second setOnClickListener just replaces the
        // first.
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
        // Practice and record shortcuts show only for bought "teach" hours. Both branches end with
        // refreshList, which syncs the highlighted lesson.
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

    /**
     * isvisiable is compared with 0, which is View.VISIBLE, and callers pass either 0 or
     * View.GONE. The block is hidden first and shown only for prepaid courses whose grade is one
     * of the three I-class values. For example, grade equal to CommonUtil.getIProType() with 0
     * shows it, while View.GONE never does.
     */
    private fun initStudyExam(isvisiable: Int, grade: String) {
        val linExamInStudyList = view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)
        linExamInStudyList?.visibility = View.GONE
        if (isPorBuy) {
            if ((TextUtils.equals("国家课程", grade) || TextUtils.equals("I类学分", grade)
                        || TextUtils.equals( CommonUtil.getIProType(), grade)) && isvisiable == 0
            ) {
                val linExamInStudyList = view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)
                linExamInStudyList?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Above state 2 the label depends on examTimes: above 0 gives the exam label, exactly 0 the
     * already-examined label, and a negative count leaves the text unchanged. At state 2 or below
     * it always shows the exam label.
     */
    private fun initTestBtn() {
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

    /**
     * Relative outline paths get ApiClient.uploadUrl (not apiUrl) in front. The image starts
     * collapsed to 400 px with CENTER_CROP and a gray arrow. img_more toggles it in onClick, and a
     * tap on the image opens a viewer for this single URL.
     */
    private fun addOutLineFile(fileUrl: String) {
        var fileUrl = fileUrl
        if (!fileUrl.contains("http")) {
            fileUrl = ApiClient.uploadUrl + fileUrl
        }
        val picfileUrl = fileUrl
        val downloader = FileDownLoader()
        // The viewer is created once per outline and reused for every tap on the image.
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

    /**
     * Resets isSelect on every adapter item, sets it on each item whose id equals
     * selectSchoolHourId, and then redraws the whole list.
     */
    private fun refreshList() {
        Logger.e("ccc", "fragment 中 selectSchoolHourId = " + selectSchoolHourId)
        if (mAdapter != null && mAdapter!!.getData() != null) {
            val size: Int = mAdapter!!.getData().size
            for (i in 0 until size) {
                mAdapter!!.getData()[i].isSelect = false
                if (TextUtils.equals(
                        mAdapter!!.getData()[i].schoolHourId,
                        selectSchoolHourId
                    )
                ) {
                    mAdapter!!.getData()[i].isSelect = true
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Keeps the first visible position across the switch. RecyclerView.HORIZONTAL is 0 and
     * VERTICAL is 1. From the starting 0, a toggle installs a three-column vertical grid and
     * stores VERTICAL; the next toggle goes back to one horizontal row. The cast expects the
     * current manager to be a StaggeredGridLayoutManager, as initViews and this method set.
     */
    private fun setRecyclerViewLayoutManager(orientation: Int) {
        var scrollPosition = 0
        // 如果已经有布局管理器，找到第一个可见item的位置
        if (view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager != null) {
            val firstPositions = (view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager as StaggeredGridLayoutManager)
                .findFirstVisibleItemPositions(null)
            // findFirstVisibleItemPositions gives one entry per span, and the first span's
            // position is used.
            if (firstPositions != null && firstPositions.isNotEmpty()) {
                scrollPosition = firstPositions[0]
            }
        }
        // 在横向与纵向之间切换
        when (orientation) {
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
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager = mLayoutManager
        // 跳转到原来第一个可见item的位置
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.scrollToPosition(scrollPosition)
    }




    /**
     * The three observers are built in initWeight and reused for every request of their kind.
     * Their callbacks therefore read the fields as they are when the answer comes, not when the
     * request was made.
     */
    private fun initObserve() {
        collectObserver =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Objects>> {
                override fun onNext(result: Result<Objects>) {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    }
                    collectPending = false
                }

                // Reverts what doCollect changed: it flips isCollection back, undoes the count
                // change and redraws the icon and number. submitShare uses this observer too; with
                // no collect pending the flag is false, so only the toast shows.
                override fun onError(e: ResponeThrowable) {
                    val module = selectVideoModule
                    if (collectPending && module != null) {
                        module.isCollection = !module.isCollection
                        if (module.isCollection) module.schoolHour.collectionTimes++ else module.schoolHour.collectionTimes--
                        view?.findViewById<ImageView>(R.id.numberImg3)?.setImageResource(if (module.isCollection) R.mipmap.icon_collection else R.mipmap.icon_collection_gray)
                        view?.findViewById<TextView>(R.id.numberTv3)?.text = String.format("%d", module.schoolHour.collectionTimes)
                    }
                    // Cleared on both paths, so the next failure rolls back only a new collect
                    // change.
                    collectPending = false
                    ToastUtil.showShortToast("操作失败")
                }
            }, true, true)
        commitObserver = ProgressResultObserver(
            mActivity, object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(result: Result<Any>) {
                    // A refused comment restores the displayed score from schoolHour.score if a
                    // score was sent, then shows the server msg or a default failure toast.
                    if (!result.isResponseOk()) {
                        if (tempScore != 0) {
                            view?.findViewById<TextView>(R.id.numberTv2)?.text = String.format("%s", CommonUtil.nullToZero(selectVideoModule?.schoolHour?.score))
                            tempScore = 0
                        }
                        ToastUtil.showShortToast(if (TextUtils.isEmpty(result.msg)) "提交失败" else result.msg)
                        return
                    }
                    // An accepted comment marks the hour as scored on selectVideoModule and on the
                    // matching list item, so a later rating tap reports that the hour is already
                    // scored.
                    selectVideoModule!!.isScore = true
                    if (tempScore!= 0) {
                        selectVideoModule!!.score = tempScore.toString()
                    }

                    for (module in listHourModule!!) {
                        if (TextUtils.equals(module.schoolHourId, selectSchoolHourId)) {
                            module.isScore = true
                            // tempScore is cleared here only when the matching list item is found.
                            if (tempScore != 0){
                                module.score = tempScore.toString()
                                tempScore = 0
                            }
                            break
                        }
                    }
                    view?.findViewById<ImageView>(R.id.numberImg2)?.setImageResource(R.mipmap.icon_score)
                    // The host reloads the comment list after a successful submit.
                    videoSelectCallback.videoRefreshCommentsFragment()
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    if (tempScore != 0) {
                        view?.findViewById<TextView>(R.id.numberTv2)?.text = String.format("%s", CommonUtil.nullToZero(selectVideoModule?.schoolHour?.score))
                        tempScore = 0
                    }
                    ToastUtil.showShortToast("提交失败")
                }
            }, false, true
        )
        signedObserver = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(result: Result<Any>) {
                    // On success the check-in status moves from 0 to 1, and from any other value
                    // to 2, and the list item with the same schoolHourId gets the same value. On a
                    // refusal with no message, the toast depends on the unchanged status: 0 means
                    // sign-in failed, otherwise sign-out failed.
                    if (result.isResponseOk) {
                        if (selectVideoModule!!.schoolHour.checkInStatus == 0) {
                            selectVideoModule!!.schoolHour.checkInStatus =
                                1
                        } else {
                            selectVideoModule!!.schoolHour.checkInStatus =
                                2
                        }
                        for (hourModule in listHourModule!!) {
                            if (TextUtils.equals(
                                    hourModule.schoolHourId,
                                    selectVideoModule!!.schoolHourId
                                )
                            ) {
                                hourModule.schoolHour.checkInStatus =
                                    selectVideoModule!!.schoolHour.checkInStatus
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.showShortToast(result.msg)
                        } else {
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
        // The scored flag comes from the list item matching selectSchoolHourId, not from the
        // schoolHourId argument. For an unscored hour the score is the stars cut to an int: 4.5
        // stars show "4.5" at once and send 4. A scored hour with empty text sends nothing.
        var isScored = false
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

            val star = stars.toInt()
            params["score"] = star
            // Kept until commitObserver answers, which either stores this value or restores the
            // old display.
            tempScore = star
        } else {
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast("这个课程你已经打过分啦")
                return
            }
        }
        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance().httpService.submitComment(params), commitObserver)
    }

    private fun doCollect() {
        // Updates the flag, the count and the icon before the request is sent, so the screen
        // changes at once; collectObserver restores them if the request fails.
        collectPending = true
        if (!selectVideoModule!!.isCollection) {
            //进行收藏
            selectVideoModule!!.isCollection = true
            selectVideoModule!!.schoolHour.collectionTimes++
            val numberImg3 =
                requireView().findViewById<ImageView>(R.id.numberImg3)
            numberImg3?.setImageResource(R.mipmap.icon_collection)
            val numberTv3 =
                requireView().findViewById<TextView>(R.id.numberTv3)
            if (numberTv3 != null) {
                numberTv3.text = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
            }
            // Adding sends the hour id, module and moduleId; cancelling sends only the hour id.
            // Both answer to collectObserver.
            HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.addCollect(
                    CommonUtil.getToken(), selectVideoModule!!.schoolHourId, selectVideoModule!!.module,
                    selectVideoModule!!.moduleId
                ), collectObserver
            )
        } else {
            //取消收藏
            selectVideoModule!!.isCollection = false
            selectVideoModule!!.schoolHour.collectionTimes--
            val numberImg3 =
                requireView().findViewById<ImageView>(R.id.numberImg3)
            numberImg3?.setImageResource(R.mipmap.icon_collection_gray)
            val numberTv3 =
                requireView().findViewById<TextView>(R.id.numberTv3)
            if (numberTv3 != null) {
                numberTv3.text = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
            }
            HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService
                    .cancleCollect(CommonUtil.getToken(), selectVideoModule!!.schoolHourId), collectObserver
            )
        }
    }

    private fun signInOrOut(
        moduleId: String?,
        coursesId: String?,
        schoolHourId: String?,
        state: Int
    ) {
        // Sends the check-in request with the given state. signedObserver handles the result, and
        // it works on selectVideoModule rather than on the ids passed here.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["moduleId"] = moduleId
        map["coursesId"] = coursesId
        map["token"] = CommonUtil.getToken()
        map["schoolHourId"] = schoolHourId
        map["status"] = state
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().httpService.signInOrOut(map),
                signedObserver
            )
    }

    //课时分享次数统计
    private fun submitShare() {
        // Records one share of the selected hour. It reuses collectObserver, so a server msg is
        // shown as a toast in the same way.
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.submitShareTimes(
                CommonUtil.getToken(),
                "5",
                selectVideoModule!!.schoolHourId
            ), collectObserver
        )
    }

    /**
     * Delivered on the main thread. State 0 counts as a completed share: shareTimes goes up
     * locally, the new count is shown and the share is reported. Every event shows its message as
     * a toast and calls back into the host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    fun shareCallback(@NotNull messageEvent: MessageEvent) {
        if (messageEvent.state == 0) {
            // The count goes up before the request is sent and is not lowered if submitShare
            // fails.
            selectVideoModule!!.schoolHour.shareTimes++
            val numberTv4 =
                requireView().findViewById<View>(R.id.numberTv4) as TextView
            numberTv4.text = String.format("%d", selectVideoModule!!.schoolHour.shareTimes)
            submitShare()
        }
        ToastUtil.showShortToast(messageEvent.message)
        videoSelectCallback!!.videoShareFormFragment()
    }
    /**
     * 接口
     */

    //更新用户信息成功
    override fun updateDocInfoSuccess(@NotNull doc: docInfoBean) {
        // Replaces the cached doctor, so later checks in addNewClassHour and in the credit dialog
        // use the updated data.
        docInfo = doc
    }

    //更新用户信息失败
    override fun updateDocInfoFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }

    /**
     * 提交用户信息，并获取课程，结果
     */
    override fun submitDocInfSuccess() {
        // Refreshes the doctor data, then continues the flow that asked for the submit: type 1
        // comes from the join dialog in addNewClassHour, type 2 from the credit dialog in onClick.
        if (docInfo != null && mPresenter != null) {
            mPresenter!!.getDocDetail(docInfo?.doctorId!!)
        }
        if (submitDocInfType == 1) {
            addNewScoreClass(selectVideoModule!!.moduleId)
        } else if (submitDocInfType == 2) {
            getCreditClaim(selectVideoModule!!.coursesId)
        }
        submitDocInfType = 0
    }

    override fun submitDocInfFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }

    private fun addNewClassHour(moduleId: String) {
        // The checks run in order, and each one stops the join. A doctor whose listMember lacks
        // "4" gets a notice dialog with a dial option. A missing hospitalId sends the user to pick
        // a hospital. A first value of "0" asks for name and ID confirmation first. Only when all
        // three pass, or when docInfo is null, does addNewScoreClass run directly.
        if (docInfo != null && docInfo?.listMember != null && !(docInfo!!.listMember
                ?: ArrayList<Any>()).contains("4")
        ) { //非继教
            DialogUtil.showCommonDialog3(
                mActivity as FragmentActivity?, "温馨提示",
                "目前本专区仅对示例医院内继教会员开放，详情请致电咨询：\n000-00000000", "",
                resources.getString(R.string.confirm1), false, object : CommonDialogListener {
                    override fun onCommonComplete(dialogNum: Int) {
                        // dialogNum 0 dials the number shown in the message.
                        if (dialogNum == 0) {
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:${"000-00000000"}")
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    }
                }
            ).show()
            return
        }
        if (docInfo != null && TextUtils.isEmpty(docInfo?.hospitalId)) {
            DialogUtil.showCommonDialog3(mActivity as FragmentActivity?, "温馨提示",
                "为了学分能够正常申领，请选择您的所属医院",
                resources.getString(R.string.cancel),
                resources.getString(R.string.agree),
                true, object : CommonDialogListener {
                    override fun onCommonComplete(dialogNum: Int) {
                        // The pick comes back in onActivityResult, which submits the chosen
                        // hospital through submitDocInf2.
                        if (dialogNum == 2) {
                            startActivityForResult(
                                Intent(mActivity, HospitalListActivity::class.java),
                                HOSPITAL_REQUEST
                            )
                        }
                    }
                }
            )
                .show()
            return
        }
        // This confirmation dialog starts with the stored name and an empty ID field.
        if (docInfo != null && TextUtils.equals("0", docInfo!!.first)) {    //个人信息编辑弹框
            DialogUtil.showEdit1Dialog2(mActivity as FragmentActivity?,
                true,
                "为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。",
                docInfo?.doctorName,
                "",
                "请输入姓名",
                "请输入身份证号",
                "确认无误",
                object : SimpleCallBack2 {
                    override fun backResult(
                        @NotNull
                        result1: String,
                        @NotNull
                        result2: String,
                        type: Int
                    ) {
                        if (TextUtils.isEmpty(result1)) {
                            ToastUtil.showShortToast("请输入姓名")
                            return
                        }
                        // The ID check looks only at length: exactly 18 characters.
                        if (TextUtils.isEmpty(result2) || result2.length != 18) {
                            ToastUtil.showShortToast("请输入正确的身份证号")
                            return
                        }
                        // Makes submitDocInfSuccess call addNewScoreClass once the data has been
                        // saved.
                        submitDocInfType = 1
                        if (mPresenter != null) {
                            mPresenter!!.submitDocInf(result1, result2, docInfo?.doctorId)
                        }
                    }
                })
            return
        }
        addNewScoreClass(moduleId)
    }

    private fun addNewScoreClass(moduleId: String) {
        // Tells the host before the request is sent. After a successful add, the host reloads
        // through videoRefresh. The module type sent is always "teach".
        videoSelectCallback!!.addNewScoreNotice()
        val observer =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Any>?> {
                override fun onNext(@Nullable result: Result<Any>?) {
                    if (result != null && result.isResponseOk) {
                        videoSelectCallback!!.videoRefresh()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }

                override fun onError(@Nullable t: ResponeThrowable?) {
                    // The server's error text is shown when present; otherwise a default failure
                    // toast.
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }
            }, true, true)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.addNewClassHour(
                CommonUtil.getToken(),
                moduleId, "teach"
            ), observer
        )
    }

    private fun getCreditClaim(coursesId: String) {
        val observer =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<Any>?> {
                override fun onNext(@Nullable result: Result<Any>?) {
                    // On success, a dialog says the claim is under review and the host reloads.
                    // Otherwise the server msg or a default failure toast is shown.
                    if (result != null && result.isResponseOk) {
                        DialogUtil.showCommonDialog1(
                            mActivity as FragmentActivity?,
                            "您的申领请求已提交，正在审核中",
                            "ok",
                            true,
                            null
                        )
                        videoSelectCallback!!.videoRefresh()
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtil.showShortToast(result.msg)
                    } else {
                        ToastUtil.showShortToast("申领失败")
                    }
                }

                override fun onError(@Nullable t: ResponeThrowable?) {
                    if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("申领失败")
                    }
                }
            }, true, true)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditClaim(
                CommonUtil.getToken(),
                coursesId
            ), observer
        )
    }

    //保存学习计划成功
    override fun saveStudyPlanSuccess() {
        ToastUtil.showMiddleToast("请到学习计划中设置学习时间哦")
        // The host reloads after the plan is saved.
        videoSelectCallback!!.videoRefresh()
    }

    //保存学习计划失败
    override fun saveStudyPlanFaild(@NotNull msg: String) {
        ToastUtil.showShortToast(msg)
    }

    fun initViews(view: View?) {
    }

    companion object {
        /**
         * Writes the arguments that initWeight reads. Null grade and buyTimes are stored as "",
         * and null status_1 or examTimes are left out so they read back as 0. videoInfo is the
         * JSON list, stored under "content".
         */
        fun newInstance(buyTimes: String?,type: String?, grade: String?, videoInfo: String?,
                        title: String?,summary: String?,logfile: LogoFileBean?, schoolHourId: String?,
                        credit: String?, coursesId: String?, status_1: Int?, examTimes: Int?,
                        isPorBuy: Boolean,
                        androidApplyPrice: String,
                        examTime: String?): VideoInfoFragment {
            val instance = VideoInfoFragment()
            val args = Bundle()
            //收费等级
            if (grade.isNullOrEmpty()) {
                args.putString("grade", "")
            } else {
                args.putString("grade", grade)
            }
            args.putString("title",title)
            //课程简介
            args.putString("summary",summary)
            args.putString("type", type)
            args.putString("credit", credit)
            args.putString("buyTimes",buyTimes ?: "")
            //课程内容
            args.putString("content", videoInfo)
            args.putString("coursesId",coursesId)
            if (status_1 != null) {
                args.putInt("status_1", status_1)
            }
            if (examTimes != null) {
                args.putInt("examTimes", examTimes)
            }
            args.putString("schoolHourId",schoolHourId)
            args.putString("androidApplyPrice",androidApplyPrice)
            if (logfile != null) args.putSerializable("logfile",logfile)
            args.putBoolean("isPorBuy",isPorBuy)
            // Bundle.getString with a default also returns the default for a stored null, so a
            // null examTime reads back as "0" in initWeight.
            args.putString("examTime",examTime)
            instance.arguments = args
            return instance
        }
    }

    override fun setPresenter(presenter: VideoInfoConstract.Presenter?) {
        presenter?.let {
            // A presenter of another class fails this cast with ClassCastException.
            mPresenter = it as VideoInfoPresenter?
            mPresenter?.apply {
                // The hour request starts as soon as a presenter is attached, if a lesson is
                // selected by then.
                selectVideoModule?.let { getVideoHour(type, it.moduleId) }
            }
        }
    }

    override fun getVideoHourFaild(msg: String) {

    }

    /**
     * An empty result leaves the related-course tip hidden and the list as it was.
     * mRecommendAdapter must already exist, which initRecycleView makes sure of.
     */
    override fun getVideoHourSuccess(videos: List<VideoHourDetailBean>) {
        if (videos.isNotEmpty()) {
           val relatedTip =  view!!.findViewById<TextView>(R.id.VideoInfoRelatedTip)
            relatedTip?.apply {
                visibility = View.VISIBLE
            }

            mRecommendAdapter.setItems(videos)
        }
    }

    //密码弹框
    private fun showPassWdDialog(type: Int,moduleId: String?) {
        // The entered code is checked by verifyLiveCode with the same type and moduleId.
        NumCodeDialogFragment.newInstance(mActivity,resources.getString(R.string.invite_num_for_video),""
                ,true, object :CodeDialogListener{
            override fun onCommonComplete(dialogNum: String) {
                verifyLiveCode(dialogNum,moduleId,type)
            }
        }).show(childFragmentManager,TAG)
    }

    private fun verifyLiveCode(code: String, moduleId: String?,type: Int) {
        // the result is handled by the consumer below
        val verifyLiveCodeObserver = object : ObserverResultResponseListener<Result<Objects>> {
            override fun onNext(t: Result<Objects>) {
            }
            override fun onError(e: ResponeThrowable) {
            }
        }
        val observer = ProgressResultObserver(mActivity, verifyLiveCodeObserver, true, true)
        // Only an accepted code leads anywhere. Type 1 signs up through saveOrder, 2 opens
        // CreateOrderActivity for a live order with the code, and 3 shows the buy dialog for
        // "live". Other types do nothing.
        HttpManager.getInstance().subscribeWithProgress(HttpManager.getInstance().getHttpService().verifyLiveCode(moduleId, code), observer, Consumer<Result<Objects>> {
            if (it.isResponseOk) {
                when(type){
                    1->//报名
                        saveOrder(code)
                    2->{//直播验证
                        mActivity.startActivity<CreateOrderActivity>(Pair("videoId", moduleId),Pair("module","live"),Pair("code",code))
                    }
                    3->//再次弹确定弹框
                        showBuyDialog("live",code)
                }
            }

        })
    }

    private fun saveOrder(code: String) {
        val observer = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<saveOrderResult>> {
            override fun onNext(t: Result<saveOrderResult>) {
                // A response with status "1" means the sign-up is done and the host reloads. Any
                // other status opens CreateOrderActivity for the returned orderId with this
                // course's type.
                if (t.isResponseOk && t.data != null) {
                    val orderId = t.data.orderId
                    if (t.data.status == "1") {
                        ToastUtil.showShortToast("报名成功")
                        videoSelectCallback.videoRefresh()
                    }else {
                        mActivity.startActivity<CreateOrderActivity>(Pair("orderId",orderId),Pair("orderModule",
                                if (type == null) throw NullPointerException() else type))
                    }
                } else {
                    if (!TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t.msg)
                    } else {
                        ToastUtil.showShortToast("获取数据失败请重试")
                    }
                }
            }
            override fun onError(e: ResponeThrowable) {

            }
        }, true, true)
        val map: MutableMap<String, Any?> = mutableMapOf()
        // Needs a selected module and a token. Otherwise the login screen opens and no order is
        // sent.
        if (selectVideoModule == null || TextUtils.isEmpty(CommonUtil.getToken())) {
            mActivity.startActivity<LogInActivity>()
        } else {
            map["token"] = CommonUtil.getToken()!!
            // Module code by course type: "lesson" sends 10, "teach" 11 and "live" 12. Any other
            // type sends no module field.
            when (type) {
                "lesson" ->
                    map["module"] = "10"
                "teach" ->
                    map["module"] = "11"
                "live" ->
                    map["module"] = "12"
            }
            map["currency"] = "RMB"
            // Each type sends the same order item: the selected moduleId, the course title, and as
            // ext the JSON of the unbought hour ids with the logo. Only "live" also sends the
            // code.
            when (type) {
                "lesson" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
                "teach" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
                "live" -> {
                    if (!code.isNullOrEmpty()) map["code"] = code
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val orderBean = OrderExtBean(getHourId(listHourModule),logfile)
                    map["orderItems[0].ext"] = SampleApplicationLike.getInstance().gson.toJson(orderBean)
                }
            }
            map["orderItems[0].quantity"] = 1//数量固定为1
            HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().saveOrder(
                    map), observer)
        }
    }

    /**
     * Ids of the hours not yet bought, in list order. For example, hours a (bought), b and c give
     * [b, c]. A null or empty list gives null, while a list where every hour is bought gives an
     * empty list.
     */
    private fun getHourId(list: List<videoModule>?): List<String>? {
        return if (list == null || list.isEmpty()) null
        else {
            val arr = arrayListOf<String>()
            list.forEach {
                if (!it.isBuy) arr.add(it.schoolHourId)
            }
            arr
        }
    }

    private fun showBuyDialog(moduleType: String, code: String) {
        var title = "您还未购买此视频"
        var desc = "是否购买本系列视频"
        var rightStr = "购买"
        // Only the exact price strings "", "null", "0" and "0.0" switch the dialog to sign-up
        // wording, and confirming then calls saveOrder. Any other price, for example "9.9", keeps
        // the buy wording and opens CreateOrderActivity for the selected module.
        if (TextUtils.isEmpty(androidApplyPrice) || TextUtils.equals("null", androidApplyPrice) || TextUtils.equals("0", androidApplyPrice) || TextUtils.equals("0.0", androidApplyPrice)) {
            title = "您还未报名"
            desc = "是否报名观看"
            rightStr = "报名"
        }
        CommonDialogFragment.newInstance(mActivity, title, "取消", rightStr, desc, false, true, false, object : CommonDialogListener {
            override fun onCommonComplete(dialogNum: Int) {
                if (dialogNum == 1) {
                    Log.d(tag, "去购买")
                    if (TextUtils.equals(rightStr,"报名")) {
                        saveOrder(code)
                    }else {
                        mActivity.startActivity<CreateOrderActivity>(Pair("videoId", selectVideoModule!!.moduleId),Pair("module",moduleType),Pair("code",code))
                    }
                }
            }
        }).show(childFragmentManager, "")
    }

    private fun showJoinDialog() {
        CommonDialogFragment.newInstance(mActivity, "温馨提示", "取消", "立即完善",
                "报名前请完善个人资料", false, true, false, object : CommonDialogListener {
            override fun onCommonComplete(dialogNum: Int) {
                // Confirming (dialogNum 1) opens UserInfoActivity.
                if (dialogNum == 1) {
                    mActivity.startActivity<UserInfoActivity>()
                }
            }
        }).show(childFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful hospital pick is handled. The result extra is a HospitalListBean as
        // JSON, and an empty result sends nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == HOSPITAL_REQUEST) {
            val result = data!!.getStringExtra("result")
            if (!TextUtils.isEmpty(result)) {
                val hospitalBean = SampleApplicationLike.getInstance().gson.fromJson(result,HospitalListBean::class.java)
                mPresenter?.submitDocInf2(2,hospitalBean.hospitalName,hospitalBean.hospitalId)
            }
        }
    }

    /**
     * Layout id returned to BaseFragment; every findViewById in this class looks up views in this
     * layout.
     */
    override fun getLayoutId() = R.layout.fragment_video_info
}
