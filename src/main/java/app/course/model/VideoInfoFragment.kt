/*
 * Shows one lesson of a course together with the course's lesson list. It handles rating,
 * favourites, sharing, enrollment, ordering, exams and credit claims for that lesson. Course data
 * arrives as arguments built by create, or later through refreshCourseData. Its "content" JSON is
 * parsed into moduleList, and initClassDetail renders the entry whose id equals schoolHourId.
 * Requests go through ApiClient with ApiRequest handlers, while doctor profile, recommendations
 * and study-plan additions go through DoctorInfoPresenter, whose showDoctorInfo replays
 * pendingAction. The player drives progress and canScore through refreshScoreInfo, and the fields
 * are saved back into arguments in onDestroyView and reread when the fragment is shown again.
 */
package app.course.model

import app.adapter.VideoAdapter
import app.listener.ItemClickListener2
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base2.BaseFragment
import app.course.list.VideoHourDetailBinder
import com.hx.hxcloud.interf.CommonDialogListener
import listener.ConfirmCallback
import listener.InputListener
import listener.OnItemClickListener
import com.hx.hxcloud.interf.ComentsDialogListener
import com.hx.hxcloud.interf.SimpleCallBack2
import app.callback.VideoSelectCallback
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.LogoFileBean
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import app.dialog.ConfirmDialog
import app.dialog.InputDialog
import java.util.Objects
import kotlinx.android.synthetic.main.video_course_info_fragment.*
import callback.ResultCallback
import app.lazy.Logger
import app.net2.ApiRequest
import app.net2.ApiClient
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import app.doctor.BasePresenter
import app.doctor.DoctorInfoPresenter
import app.doctor.DoctorInfoView
import me.drakeet.multitype.MultiTypeAdapter
import app.util.AppUtils
import com.hx.hxcloud.utils.DialogUtil
import app.util.ImageLoader
import app.util.HxPrefs as SpUtils
import app.util.ToastUtils
import com.hx.hxcloud.widget.picture.FileDownLoader
import com.hx.hxcloud.widget.picture.CompleteImageView

/**
 * Serves as the click listener for every view registered in initViews, initClassDetail and
 * showOutlineImage. It is also the DoctorInfoView that DoctorInfoPresenter reports to. The host
 * activity is reached through videoSelectCallback, assigned in onAttach.
 */
class VideoInfoFragment : BaseFragment(), View.OnClickListener, DoctorInfoView {
    /**
     * Lessons decoded by Gson from the "content" argument; null until content is non-empty, and
     * initViews and refreshCourseData turn null into an empty list. Entries carry per-user flags
     * (isBuy, isScore, isSelect, isLearn, isCollection) that the handlers below change in place.
     */
    private var moduleList: List<videoModule>? = null
    /**
     * The lesson currently rendered; assigned only by initClassDetail. Most click and response
     * handlers dereference it with !!, so they assume a lesson has already been rendered.
     */
    internal var selectVideoModule: videoModule? = null
    private var lessonAdapter: VideoAdapter? = null
    private var iconOne: Drawable? = null
    private var iconTwo: Drawable? = null
    private var iconThree: Drawable? = null
    private var iconFour: Drawable? = null
    /**
     * Doctor profile, read from preferences in initView and replaced whenever showDoctorInfo runs.
     * Its hospitalId and first fields decide which dialogs come before enrollment.
     */
    internal var docInfo: docInfoBean? = null
    private var isLive = false
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    /**
     * 0 while the lesson list is one horizontal row, 1 while it is a three-column vertical grid.
     * toggleOrientation receives the current value and switches to the other layout.
     */
    private var orientation = 0
    /**
     * The three response handlers are built once by initCallbacks and passed to each matching
     * request. submitScore rebuilds them if scoreCallback is still null.
     */
    private var collectCallback: ApiRequest<Result<Objects>>? = null
    private var scoreCallback: ApiRequest<Result<Any>>? = null
    private var checkInCallback: ApiRequest<Result<Any>>? = null
    /**
     * Star score waiting to be stored. It is set by setScore, or by submitScore with the stars
     * truncated (4.5 becomes 4). scoreCallback copies it into the selected lesson and its
     * moduleList entry on success, then resets it to 0 inside that loop.
     */
    private var score = 0
    /**
     * Deferred action replayed by showDoctorInfo once doctor info arrives: 1 enrolls in the
     * selected course, 2 claims its credit. Any other value does nothing, and the field returns to
     * 0 afterwards.
     */
    internal var pendingAction = 0

    private var examTime: String? = "0"

    /**
     * Gate for the rating dialog in onClick. initClassDetail sets it from the stored watchTime,
     * and refreshScoreInfo recomputes it from the live playback position.
     */
    internal var canScore = false

    lateinit var mRecommendAdapter: MultiTypeAdapter

    /**
     * Main-looper handler created in initView. Posts made through handler?.post before that are
     * skipped, so the deferred rendering in refreshCourseData and the invite-code actions rely on
     * initView having run.
     */
    private var handler: Handler? = null
    /**
     * Assigned only in setPresenter; calls made through presenter?. are skipped until then.
     */
    internal var presenter: DoctorInfoPresenter? = null

    /**
     * Host activity, cast in onAttach. A host that does not implement VideoSelectCallback fails
     * there with ClassCastException.
     */
    private lateinit var videoSelectCallback: VideoSelectCallback

    /**
     * When false, showExamVisibility always hides the exam area, whatever the status.
     */
    private var isPorBuy: Boolean = false
    private var logoFile: LogoFileBean? = null

    /**
     * Request code for HospitalListActivity; onActivityResult only handles results carrying this
     * code.
     */
    private val requestCode = 98

    /**
     * Required viewing in seconds and the playback window in milliseconds used by
     * refreshScoreInfo. The defaults are 30 minutes and 2 hours. initClassDetail derives both from
     * learnDuration minutes: 45 gives 2700 s and 5,400,000 ms, so the window stays twice the
     * required time.
     */
    private var defaultRecordTime = 1800.0
    private var maxRecordTime = 7200000

    /**
     * Course kind as passed to create: "lesson", "live" or "teach". It picks the module code in
     * createOrder, the header text in initClassDetail, and whether the practice, history and exam
     * buttons act.
     */
    private var type: String = ""
    private var credit: String? = ""
    private var title: String = ""
    private var grade: String = ""
    private var summary: String = ""

    /**
     * Purchase count shown in numberTv0; filled from create's testTime argument and stored under
     * the "buyTimes" key.
     */
    private var buyTimes: String? = ""
    private var schoolHourId: String = ""

    /**
     * Course state. initClassDetail maps 1 to 6 onto the labels for choose course, studying, exam
     * ready, claimable, under review and claimed. 0 shows the add-to-study button instead.
     * refreshScoreInfo can move it from 2 to 3.
     */
    private var status: Int? = 0

    /**
     * Exam attempts left. 0 shows the used-up dialog and the already-examined label, while a
     * positive count opens the exam notice.
     */
    private var examTimes: Int? = 0
    private var coursesId: String? = ""
    private var content: String? = ""
    /**
     * Price text. Empty, "null", "0" and "0.0" count as free, which turns the buy dialog into an
     * enrollment dialog.
     */
    private var androidApplyPrice: String? = ""

    /**
     * Shows the given lesson's lecturer avatar as a circle, or the placeholder when the lesson has
     * no avatar thumbnail.
     */
    private fun bindDocImage(detail: videoModule) {
        val avatarFile = detail.schoolHour.avatarFile
        if (avatarFile != null && avatarFile.miniImageUrl != null) {
            VideoInfoDocImg?.visibility = View.VISIBLE
            ImageLoader.loadCircleWithHolder(
                getBaseActivity(),
                ImageLoader.toFullUrl(detail.schoolHour.avatarFile.miniImageUrl),
                R.mipmap.ic_avatar_placeholder, VideoInfoDocImg
            )
        } else {
            // Cancels any Glide request still loading into the view, so an avatar requested for an
            // earlier lesson cannot replace the placeholder after it is set.
            Glide.with(getBaseActivity()).clear(VideoInfoDocImg)
            ImageLoader.loadImage(
                getBaseActivity(),
                R.mipmap.ic_avatar_placeholder,
                VideoInfoDocImg
            )
        }
    }

    /**
     * Loads the four icons with bounds equal to their minimum size, then resets the bottom bar
     * colours and hides the check-in buttons. It touches bott_Test_lay and bott_Exam_lay without a
     * null check, so it must run after the layout is inflated, as initView does.
     */
    private fun initResources() {
        iconOne =
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.ic_course_score)
        iconTwo =
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.ic_course_sore3)
        iconThree =
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.ic_course_share)
        iconFour =
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.ic_video_notice)
        iconOne!!.setBounds(0, 0, iconOne!!.minimumWidth, iconOne!!.minimumHeight)
        iconTwo!!.setBounds(0, 0, iconTwo!!.minimumWidth, iconTwo!!.minimumHeight)
        iconThree!!.setBounds(
            0,
            0,
            iconThree!!.minimumWidth,
            iconThree!!.minimumHeight
        )
        iconFour!!.setBounds(
            0,
            0,
            iconFour!!.minimumWidth,
            iconFour!!.minimumHeight
        )
        bott_Test_lay.setBackgroundResource(R.color.black_text)
        bott_Exam_lay.setBackgroundResource(R.color.black_text)
        bott_signIn?.visibility = View.GONE
        bott_signOut?.visibility = View.GONE
        item_TvPercent?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black_text))
    }

    /**
     * Builds the shared response handlers for favourites, rating and check-in. Each reads
     * selectVideoModule and moduleList at the moment the response arrives, not when the request
     * was sent.
     */
    private fun initCallbacks() {
        collectCallback = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Objects>> {
                override fun onError(e: ResponeThrowable) {
                    // toggleCollection has already flipped the flag and count before sending, so a
                    // failed request flips them back.
                    revertCollection()
                    ToastUtils.show(if (TextUtils.isEmpty(e.msg)) "操作失败" else e.msg)
                }
                override fun onNext(result: Result<Objects>) {
                    if (result.isResponseOk()) {
                        // The toast reads isCollection, which already holds the new state: true
                        // after adding, false after removing.
                        presenter?.loadDoctorInfo(docInfo?.doctorId!!)
                        if (selectVideoModule!!.isCollection) {
                            ToastUtils.show("收藏成功")
                        } else {
                            ToastUtils.show("取消成功")
                        }
                    } else {
                        revertCollection()
                        ToastUtils.show(if (TextUtils.isEmpty(result.msg)) "操作失败" else result.msg)
                    }
                }
            }, false, true
        )
        scoreCallback = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Any>> {
                override fun onError(e: ResponeThrowable) {
                    // submitScore has already written the new star value into numberTv2, so a
                    // failure restores the lesson's stored score.
                    numberTv2?.text = String.format("%s", AppUtils.formatScore(selectVideoModule!!.schoolHour.score))
                    ToastUtils.show(if (TextUtils.isEmpty(e.msg)) "操作失败" else e.msg)
                }
                override fun onNext(result: Result<Any>) {
                    if (!result.isResponseOk()) {
                        numberTv2?.text = String.format("%s", AppUtils.formatScore(selectVideoModule!!.schoolHour.score))
                        ToastUtils.show(if (TextUtils.isEmpty(result.msg)) "操作失败" else result.msg)
                        return
                    }
                    // Marks the lesson as scored both on the selected object and on the moduleList
                    // entry whose id equals schoolHourId. A zero score is not written, so the
                    // stored score stays as it was.
                    selectVideoModule!!.isScore = true
                    if (score != 0) {
                        selectVideoModule!!.score = score.toString() + ""
                    }
                    for (module in moduleList!!) {
                        if (!TextUtils.equals(module.schoolHourId, schoolHourId)) {
                            continue
                        }
                        module.isScore = true
                        if (score != 0) {
                            module.score = score.toString() + ""
                            score = 0
                        }
                        break
                    }
                    numberImg2?.setImageResource(R.mipmap.icon_practise_score)
                    // The host is told after the icon switches to the scored state; a server
                    // message, when present, is shown as well.
                    videoSelectCallback.onScoreSuccess()
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                }
            }, false, true
        )
        checkInCallback = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Any>> {
                override fun onError(e: ResponeThrowable) {
                    ToastUtils.show("操作失败")
                }

                override fun onNext(result: Result<Any>) {
                    if (result.isResponseOk()) {
                        // Check-in status goes from 0 to 1 on the first success and to 2 on any
                        // later one, and the value is copied to every moduleList entry with the
                        // same id. On failure without a message, the fallback toast depends on the
                        // status: check-in failed at 0, check-out failed otherwise.
                        if (selectVideoModule!!.schoolHour.checkInStatus == 0) {
                            selectVideoModule!!.schoolHour.checkInStatus = 1
                        } else {
                            selectVideoModule!!.schoolHour.checkInStatus = 2
                        }
                        for (module in moduleList!!) {
                            if (TextUtils.equals(
                                    module.schoolHourId,
                                    selectVideoModule!!.schoolHourId
                                )
                            ) {
                                module.schoolHour.checkInStatus = selectVideoModule!!.schoolHour.checkInStatus
                            }
                        }
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    } else if (selectVideoModule!!.schoolHour.checkInStatus == 0) {
                        ToastUtils.show("签到失败")
                    } else {
                        ToastUtils.show("签退失败")
                    }
                }
            }, false, true
        )
    }

    /**
     * Hides the exam area first, then shows it only when visibility is View.VISIBLE (0) and
     * isPorBuy is true. Passing View.GONE just leaves it hidden.
     */
    private fun showExamVisibility(visibility: Int, grade: String) {
        linExamInStudyList?.visibility = View.GONE
        if (isPorBuy && visibility == 0) {
            linExamInStudyList?.visibility = View.VISIBLE
        }
    }

    /**
     * Labels the test button. With status above 2 on a national or I-type grade, examTimes above 0
     * gives the exam label and exactly 0 the already-examined label; a negative count leaves the
     * previous text. Every other case gets the exam label.
     */
    private fun updateTestButton() {

        if (status!! > 2) {

            if (TextUtils.equals("国家课程", grade) || TextUtils.equals("I类学分", grade) || TextUtils.equals(
                    AppUtils.getIProjectType(),
                    grade
                )
            ) {

                if (examTimes!! > 0) {
                    bott_Test?.text = "考试"
                } else if (examTimes!! == 0) {
                    bott_Test?.text = "已考试"
                }
            } else {
                bott_Test?.text = "考试"
            }
        } else {
            bott_Test?.text = "考试"
        }
    }

    /**
     * Builds the lesson strip as one horizontal row over moduleList, creating an empty list first
     * so the adapter is never given null. A tap stores the lesson id, renders the lesson and only
     * then tells the host, so the host finds the fragment already showing the new lesson.
     */
    private fun initViews() {
        VideoInfoName?.text = title
        VideoInfoSynopsis?.text = summary
        mLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        VideoInfoLessonsListV?.layoutManager = mLayoutManager
        if (moduleList == null) {
            moduleList = ArrayList<videoModule>()
        }
        lessonAdapter =
            VideoAdapter(
                getBaseActivity(),
                moduleList!!, "white", object : ItemClickListener2<videoModule> {
                    override fun onItemClick(forecast: videoModule, position: Int) {
                        schoolHourId = forecast.schoolHourId
                        initClassDetail(forecast)
                        videoSelectCallback.onVideoSelected(forecast)
                    }
                })

        projctAddStudy?.text = "加入学习"

        VideoInfoLessonsListV?.adapter = lessonAdapter
        VideoInfoChangeOrientation?.setOnClickListener(this)
        projctAddStudy?.setOnClickListener(this)

        // logoFile is the course logo from the arguments, shown in the lecturer image slot until
        // initClassDetail binds the lesson's own avatar. Both paths end by scrolling to the saved
        // lesson.
        if (logoFile != null && logoFile?.miniImageUrl != null) {
            ImageLoader.loadCircleWithHolder(
                getBaseActivity(),
                ImageLoader.toFullUrl(logoFile?.miniImageUrl),
                R.mipmap.ic_avatar_placeholder,
                VideoInfoDocImg
            )
            scrollToSelected()
            return
        }

        Glide.with(getBaseActivity()).clear(VideoInfoDocImg)
        ImageLoader.loadImage(
            getBaseActivity(),
            R.mipmap.ic_avatar_placeholder,
            VideoInfoDocImg
        )
        scrollToSelected()
    }

    /**
     * The enrollment always sends module "teach", and the code is added only when non-empty. On
     * success the host reloads the detail; a course still to be paid for comes with its unpaid
     * order (status other than "1"), which opens as createOrder opens its own.
     */
    private fun enrollCourse(moduleId: String, code: String?) {

        // Lets the host react before the request is sent.
        videoSelectCallback.onEnrollStart()

        val subscriber =
            ApiRequest(
                getBaseActivity(),
                object : ResultCallback<Result<saveOrderResult>> {
                    override fun onError(throwable: ResponeThrowable?) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                            ToastUtils.show(throwable.msg)
                        } else {
                            ToastUtils.show("添加课程失败")
                        }

                    }

                    override fun onNext(result: Result<saveOrderResult>?) {
                        if (result != null && result.isResponseOk()) {
                            if (result.data != null && !TextUtils.isEmpty(result.data.orderId) && result.data.status != "1") {
                                getBaseActivity().startActivity<CreateOrderActivity>(
                                    "orderId" to result.data.orderId,
                                    "orderModule" to type
                                )
                            }
                            videoSelectCallback.refreshDetail()
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            ToastUtils.show(result.msg)
                        } else {
                            ToastUtils.show("添加课程失败")
                        }
                    }
                }, true, true
            )
        // Form fields keep insertion order; the token is read from AppUtils at call time.
        val map: MutableMap<String, String?> = LinkedHashMap()
        val token: String = AppUtils.getUserToken()
        map["token"] = token
        map["moduleId"] = moduleId
        map["module"] = "teach"

        if (!TextUtils.isEmpty(code)) {
            map["code"] = code
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.saveBizCourse(map),
            subscriber
        )
    }

    /**
     * Clears isSelect on every adapter item and sets it on each item whose schoolHourId equals the
     * field, then redraws the whole list. With an empty id no item matches and nothing is
     * highlighted.
     */
    private fun refreshSelection() {
        Logger.info("ccc", "fragment 中 selectSchoolHourId = $schoolHourId")
        if (lessonAdapter != null && lessonAdapter?.getData() != null) {
            val size = lessonAdapter!!.getData().size
            for (i in 0 until size) {
                lessonAdapter!!.getData()[i].isSelect = false
                if (TextUtils.equals(
                        lessonAdapter!!.getData()[i].schoolHourId,
                        schoolHourId
                    )
                ) {
                    lessonAdapter!!.getData()[i].isSelect = true
                }
            }
        }
        lessonAdapter?.notifyDataSetChanged()
    }

    /**
     * Writes a whole percentage to both label and bar: 42 gives "42%" and a bar at 42.
     */
    private fun setProgressText(progress: Int) {
        item_TvPercent?.text = "$progress%"
        item_ProgressBar?.progress = progress
    }

    /**
     * Truncates rather than rounds: 66.9 shows as "66%" with the bar at 66.
     */
    private fun setProgressTextDouble(progress: Double) {
        item_TvPercent?.text = (progress.toInt()).toString() + "%"
        item_ProgressBar?.progress = progress.toInt()
    }

    private fun showFullProgress() {
        item_TvPercent?.text = "100%"
        item_ProgressBar?.progress = 100
    }

    private fun showExamReady() {
        projctState1tV?.text = "可考试"
    }

    private fun showProgressRatio(progress: Double) {
        item_TvPercent?.text = "${progress.toInt()}%"
        item_ProgressBar?.progress = progress.toInt()
    }

    private fun showCompleteProgress() {
        item_TvPercent?.text = "100%"
        item_ProgressBar?.progress = 100
    }

    /**
     * Wraps refreshSelection so refreshScoreInfo can run it through runOnUiThread.
     */
    private fun refreshSelectionInUi() {
        refreshSelection()
    }

    /**
     * Sends one order line for the selected course, then either confirms it or forwards to
     * payment. Without a selected lesson or with an empty token it opens the login screen instead.
     */
    private fun createOrder(code: String?) {
        val subscriber = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<saveOrderResult>> {
                // Network errors are not shown by this handler.
                override fun onError(e: ResponeThrowable) {}

                override fun onNext(result: Result<saveOrderResult>) {
                    if (result.isResponseOk() && result.data != null) {
                        val orderId = result.data.orderId
                        // Status "1" means the order needs no payment, so the page reloads. Any
                        // other status opens CreateOrderActivity with the order id and this
                        // fragment's type.
                        if (result.data.status == "1") {
                            ToastUtils.show("报名成功")
                            videoSelectCallback.refreshDetail()
                        } else {
                            getBaseActivity().startActivity<CreateOrderActivity>(
                                "orderId" to orderId,
                                "orderModule" to type
                            )
                        }
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    } else {
                        ToastUtils.show("获取数据失败请重试")
                    }
                }
            }, true, true
        )
        val map: MutableMap<String, Any?> = LinkedHashMap()
        if (selectVideoModule != null && !TextUtils.isEmpty(AppUtils.getUserToken())) {
            val token: String = AppUtils.getUserToken()
            map["token"] = token
            // Module codes are lesson 10, teach 11 and live 12; any other type sends no module
            // field.
            when (type) {
                "lesson" -> map["module"] = "10"
                "live" -> map["module"] = "12"
                "teach" -> map["module"] = "11"
            }
            map["currency"] = "RMB"
            // All three branches build the same single item: course id, title, and an ext JSON
            // holding the unbought lesson ids plus the logo. Only "live" also sends the invite
            // code, and only when it is non-empty. With lessons A (bought), B and C, ext holds [B,
            // C].
            when (type) {
                "lesson" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val ext = OrderExtBean(getUnboughtHourIds(moduleList), logoFile)
                    val extJson: String = MyApplication.getInstance().gson.toJson(ext)
                    map["orderItems[0].ext"] = extJson
                }
                "live" -> {
                    if (!TextUtils.isEmpty(code)) {
                        map["code"] = code
                    }
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val ext = OrderExtBean(getUnboughtHourIds(moduleList), logoFile)
                    val extJson: String = MyApplication.getInstance().gson.toJson(ext)
                    map["orderItems[0].ext"] = extJson
                }
                "teach" -> {
                    map["orderItems[0].recordId"] = selectVideoModule!!.moduleId
                    map["orderItems[0].recordName"] = title
                    val ext = OrderExtBean(getUnboughtHourIds(moduleList), logoFile)
                    val extJson: String = MyApplication.getInstance().gson.toJson(ext)
                    map["orderItems[0].ext"] = extJson
                }
            }
            // Quantity is fixed at 1, matching the single orderItems[0] entry.
            map["orderItems[0].quantity"] = 1
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.saveOrder(map),
                subscriber
            )
            return
        }
        getBaseActivity().startActivity<LogInActivity>()
    }

    /**
     * Copies the current fields into the arguments Bundle so initView or getStateToArguments can
     * rebuild the page after the view is destroyed or hidden. Null status, examTimes, examTime and
     * logoFile are left out, so readers fall back to their defaults. When arguments is null,
     * nothing is saved.
     */
    private fun saveStateToArguments() {
        Logger.debug("VideoInfoFragment", "saveStateToArguments")
        val bundle = Bundle()
        if (grade.isEmpty()) {
            bundle.putString("grade", "")
        } else {
            bundle.putString("grade", grade)
        }
        bundle.putString("title", title)
        bundle.putString("summary", summary)
        bundle.putString("type", type)
        bundle.putString("credit", credit)
        bundle.putString("buyTimes", buyTimes ?: "")
        bundle.putString("content", content)
        bundle.putString("coursesId", coursesId)
        status?.let { bundle.putInt("status_1", it) }
        examTimes?.let { bundle.putInt("examTimes", it) }
        examTime?.let { bundle.putString("examTime", it) }
        bundle.putString("schoolHourId", schoolHourId)
        bundle.putString("androidApplyPrice", androidApplyPrice)
        logoFile?.let { bundle.putSerializable("logfile", it) }
        bundle.putBoolean("isPorBuy", isPorBuy)
        bundle.putBoolean("isLive", isLive)
        // The old keys are cleared first, so nothing from an earlier save survives unless it is
        // written again.
        arguments?.clear()
        arguments?.putAll(bundle)
    }

    /**
     * Switches the lesson list between a three-column vertical grid (mode 0) and one horizontal
     * row (mode 1), keeping the first visible item: with item 7 first in the row, the grid scrolls
     * to item 7. Any other mode keeps the current manager but still reapplies it and scrolls.
     */
    private fun toggleOrientation(mode: Int) {
        var position = 0
        if (VideoInfoLessonsListV.layoutManager != null) {
            val positions =
                (VideoInfoLessonsListV.layoutManager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(null)
            if (positions != null && positions.isNotEmpty()) {
                position = positions[0]
            }
        }
        if (mode == 0) {
            mLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            orientation = 1
            VideoInfoChangeOrientation.setImageDrawable(
                ContextCompat.getDrawable(getBaseActivity(), R.mipmap.no_show_all)
            )
        } else if (mode == 1) {
            mLayoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
            orientation = 0
            VideoInfoChangeOrientation.setImageDrawable(
                ContextCompat.getDrawable(getBaseActivity(), R.mipmap.show_all)
            )
        }
        VideoInfoLessonsListV?.layoutManager = mLayoutManager
        VideoInfoLessonsListV?.scrollToPosition(position)
    }

    /**
     * Asks the user to buy or to enroll, depending on androidApplyPrice. On confirm (which == 1),
     * the enroll wording leads to createOrder with the code, and the buy wording opens
     * CreateOrderActivity with video id, module and code. The choice is made by comparing
     * buttonText, so the label and that comparison must stay equal.
     */
    internal fun showBuyDialog(module: String, code: String?) {
        var buttonText = "购买"
        val dialogTitle: String
        val dialogMessage: String
        if (!TextUtils.isEmpty(androidApplyPrice) && !TextUtils.equals("null", androidApplyPrice)
            && !TextUtils.equals("0", androidApplyPrice) && !TextUtils.equals("0.0", androidApplyPrice)
        ) {
            dialogTitle = "您还未购买此视频"
            dialogMessage = "是否购买本系列视频"
        } else {
            buttonText = "报名"
            dialogTitle = "您还未报名"
            dialogMessage = "是否报名观看"
        }
        ConfirmDialog.newInstance(
            getBaseActivity(), dialogTitle, "取消", buttonText, dialogMessage, false, true, false,
            object : ConfirmCallback {
                override fun onButtonClick(which: Int) {
                    if (which == 1) {
                        Log.d(tag, "去购买")
                        if (TextUtils.equals(buttonText, "报名")) {
                            createOrder(code)
                        } else {
                            getBaseActivity().startActivity<CreateOrderActivity>(
                                "videoId" to selectVideoModule!!.moduleId,
                                "module" to module,
                                "code" to code
                            )
                        }
                    }
                }
            }).show(childFragmentManager, "")
    }

    /**
     * Collects an invite code and passes it to checkInviteCode together with the action to run
     * once the code is accepted.
     */
    private fun showSoftInputDialog(action: Int, moduleId: String) {
        val dialogTitle: String = resources.getString(R.string.invite_num_for_video)
        InputDialog.newInstance(getBaseActivity(), dialogTitle, "", true, object : InputListener {
            override fun onInput(dialogNum: String) {
                checkInviteCode(dialogNum, moduleId, action)
            }
        }).show(childFragmentManager, getTagName())
    }

    /**
     * Sends addRecord with type "5" for the selected lesson after a share; the response is
     * not shown to the user.
     */
    private fun reloadDetail() {
        val subscriber = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Objects>> {
                // Both result and error are discarded, so the user sees nothing either way.
                override fun onError(e: ResponeThrowable) {}

                override fun onNext(result: Result<Objects>) {}
            }, false, true
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService
                .updateModuleTimes(AppUtils.getUserToken(), "5", selectVideoModule!!.schoolHourId),
            subscriber
        )
    }

    /**
     * Verifies the invite code for the module. When the server accepts it, the requested action
     * runs with that code on the main thread through handler. Rejections and errors only show the
     * server message when one is given.
     */
    private fun checkInviteCode(code: String, moduleId: String, action: Int) {
        val subscriber = ApiRequest(getBaseActivity(), object : ResultCallback<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.show(throwable.msg)
                }
            }

            override fun onNext(result: Result<Any>?) {
                if (result != null && !result.isResponseOk() && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                }
            }
        }, true, true)
        // Only a result that passes isResponseOk leads to an action; action values not handled
        // below do nothing.
        ApiClient.getInstance().subscribeWithProgress(
            ApiClient.getInstance().apiService.verifyModuleCode(moduleId, code),
            subscriber
        ) { result ->
            if (result.isResponseOk()) {
                handler?.post {
                    // action: 1 create order, 2 buy live course, 3 buy dialog, 5 enroll
                    when (action) {
                        1 -> createOrder(code)
                        2 -> getBaseActivity().startActivity<CreateOrderActivity>(
                            "videoId" to moduleId,
                            "module" to "live",
                            "code" to code
                        )
                        3 -> showBuyDialog("live", code)
                        5 -> enrollCourse(moduleId, code)
                    }
                }
            }
        }
    }

    /**
     * First step of enrollment from the status-1 label. A missing hospital opens a prompt that can
     * start HospitalListActivity for a result. A first-time profile (first == "0") asks the user
     * to confirm name and ID. Otherwise it continues to checkIdentityAndEnroll. Neither dialog
     * branch calls enrollCourse itself.
     */
    private fun checkHospitalAndEnroll(moduleId: String) {
        if (docInfo != null && TextUtils.isEmpty(docInfo?.hospitalId)) {
            DialogUtil.showCommonDialog3(
                getBaseActivity(), "温馨提示",
                "为了学分能够正常申领，请选择您的所属医院",
                resources.getString(R.string.cancel), resources.getString(R.string.agree), true,
                object : CommonDialogListener {
                    override fun onCommonComplete(which: Int) {
                        if (which == 2) {
                            startActivityForResult(Intent(getBaseActivity(), HospitalListActivity::class.java), requestCode)
                        }
                    }
                }).show()
        } else if (docInfo != null && TextUtils.equals("0", docInfo?.first)) {
            DialogUtil.showEdit1Dialog2(
                getBaseActivity(), true,
                "为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。",
                docInfo?.doctorName, "", "请输入姓名",
                "请输入身份证号", "确认无误", object : SimpleCallBack2 {
                    override fun backResult(result1: String, result2: String, index: Int) {
                        // The name must be non-empty and the ID exactly 18 characters before the
                        // asynchronous check runs. Anything else only shows a toast and sends
                        // nothing.
                        if (TextUtils.isEmpty(result1)) {
                            ToastUtils.show("请输入姓名")
                        } else if (!TextUtils.isEmpty(result2) && result2.length == 18) {
                            AppUtils.validateIdCardAsync(result2, DocIdentityCallback(this@VideoInfoFragment, result1, result2))
                        } else {
                            ToastUtils.show("请输入正确的身份证号")
                        }
                    }
                })
        } else {
            checkIdentityAndEnroll(moduleId)
        }
    }

    /**
     * Second step: confirms identity for a first-time profile and hands the result to
     * CourseIdentityCallback; otherwise it enrolls. Lessons flagged isCode first ask for an invite
     * code (action 5). Other lessons enroll with an empty code, which enrollCourse leaves out of
     * the request.
     */
    private fun checkIdentityAndEnroll(moduleId: String) {
        if (docInfo != null && TextUtils.equals("0", docInfo?.first)) {
            DialogUtil.showEdit1Dialog2(
                getBaseActivity(), true,
                "为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。",
                docInfo?.doctorName, "", "请输入姓名",
                "请输入身份证号", "确认无误", object : SimpleCallBack2 {
                    override fun backResult(result1: String, result2: String, index: Int) {
                        if (TextUtils.isEmpty(result1)) {
                            ToastUtils.show("请输入姓名")
                        } else if (!TextUtils.isEmpty(result2) && result2.length == 18) {
                            AppUtils.validateIdCardAsync(result2, CourseIdentityCallback(this@VideoInfoFragment, result1, result2))
                        } else {
                            ToastUtils.show("请输入正确的身份证号")
                        }
                    }
                })
        } else {
            if (selectVideoModule != null) {
                if (selectVideoModule?.isCode!!) {
                    showSoftInputDialog(5, moduleId)
                    return
                }
            }
            enrollCourse(moduleId, "")
        }
    }

    /**
     * Relative addresses are prefixed with ApiClient.uploadUrl. The image starts collapsed,
     * 400 px high and cropped. img_more toggles its size, and a tap opens the full viewer.
     */
    private fun showOutlineImage(url: String) {
        var mUrl = url
        if (!url.startsWith("http")) {
            mUrl = ApiClient.uploadUrl + url
        }
        // A viewer is made on each call and captured by the tap listener set below, so the
        // listener always opens the URL from the latest call.
        val completeImageView = CompleteImageView(activity, FileDownLoader())
        VideoInfoMenuTip?.visibility = View.VISIBLE
        VideoInfoMenuRel?.visibility = View.VISIBLE
        imgMenu?.scaleType = ImageView.ScaleType.CENTER_CROP
        imgMenu?.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            400
        )
        img_more?.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(), R.mipmap.show_all))
        if (imgMenu != null) {
            ImageLoader.loadRoundedUrl(getBaseActivity(), mUrl, imgMenu, 5)
        }
        img_more?.setOnClickListener(this)
        imgMenu?.setOnClickListener {
            completeImageView.setUrls(arrayListOf(mUrl), 0)
            completeImageView.create()
        }
    }

    /**
     * Flips the favourite optimistically: flag, count, icon and label change before the request,
     * and collectCallback restores them through revertCollection if the server refuses. A count of
     * 12 shows 13 at once and falls back to 12 on failure. Adding sends lesson id, module and
     * module id; removing sends only the lesson id.
     */
    private fun toggleCollection() {
        if (!selectVideoModule!!.isCollection) {
            selectVideoModule!!.isCollection = true
            selectVideoModule!!.schoolHour.collectionTimes++
            numberImg3?.setImageResource(R.mipmap.icon_collection)
            numberTv3?.text = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.createCollection(
                    AppUtils.getUserToken(),
                    selectVideoModule!!.schoolHourId,
                    selectVideoModule!!.module,
                    selectVideoModule!!.moduleId
                ),
                collectCallback
            )
        } else {
            selectVideoModule!!.isCollection = false
            selectVideoModule!!.schoolHour.collectionTimes--
            numberImg3?.setImageResource(R.mipmap.icon_collection_gray)
            numberTv3?.text = String.format("%d", selectVideoModule!!.schoolHour.collectionTimes)
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.removeCollection(
                    AppUtils.getUserToken(),
                    selectVideoModule!!.schoolHourId
                ),
                collectCallback
            )
        }
    }

    /**
     * Undoes a toggle by flipping whatever state the flag holds now, so it must run exactly once
     * per failed toggle. Returns quietly when no lesson is selected.
     */
    private fun revertCollection() {
        val module = selectVideoModule ?: return
        if (module.isCollection) {
            module.isCollection = false
            module.schoolHour.collectionTimes--
            numberImg3?.setImageResource(R.mipmap.icon_collection_gray)
        } else {
            module.isCollection = true
            module.schoolHour.collectionTimes++
            numberImg3?.setImageResource(R.mipmap.icon_collection)
        }
        numberTv3?.text = String.format("%d", module.schoolHour.collectionTimes)
    }

    /**
     * Submits the credit claim for the course id. Success shows the under-review dialog and asks
     * the host to reload; failure shows the server message or a generic one.
     */
    internal fun applyForCourse(coursesId: String) {
        val subscriber = ApiRequest(getBaseActivity(), object : ResultCallback<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.show(throwable.msg)
                } else {
                    ToastUtils.show("申领失败")
                }
            }

            override fun onNext(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    DialogUtil.showCommonDialog1(
                        getBaseActivity(),
                        "您的申领请求已提交，正在审核中",
                        "ok", true, null
                    )
                    videoSelectCallback.refreshDetail()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("申领失败")
                }
            }
        }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.claimCreditSave(AppUtils.getUserToken(), coursesId),
            subscriber
        )
    }

    /**
     * Returns the ids of lessons not yet bought, in list order: [A bought, B, C] gives [B, C]. A
     * null or empty input gives null, while a list where every lesson is bought gives an empty
     * list.
     */
    private fun getUnboughtHourIds(list: List<videoModule>?): List<String>? {
        if (list != null && !list.isEmpty()) {
            val ids = ArrayList<String>()
            for (bean in list) {
                if (!bean.isBuy) {
                    ids.add(bean.schoolHourId)
                }
            }
            return ids
        }
        return null
    }

    /**
     * Reloads the fields saved by saveStateToArguments. Missing keys fall back to the defaults
     * given, with status and examTimes at 0.
     */
    private fun getStateToArguments() {
        Logger.debug("VideoInfoFragment", "getStateToArguments")
        if (arguments != null) {
            grade = arguments!!.getString("grade", "")
            title = arguments!!.getString("title", "")
            summary = arguments!!.getString("summary", "")
            type = arguments!!.getString("type", "")
            credit = arguments!!.getString("credit", "")
            buyTimes = arguments!!.getString("buyTimes", "0")
            logoFile = arguments!!.getSerializable("logfile") as LogoFileBean?
            schoolHourId = arguments!!.getString("schoolHourId", "")
            status = arguments!!.getInt("status_1", 0)
            examTimes = arguments!!.getInt("examTimes", 0)
            coursesId = arguments!!.getString("coursesId", "")
            content = arguments!!.getString("content", "")
            isPorBuy = arguments!!.getBoolean("isPorBuy", false)
            isLive = arguments!!.getBoolean("isLive", false)
            androidApplyPrice = arguments!!.getString("androidApplyPrice", "")
            examTime = arguments!!.getString("examTime", "")
            // Only non-empty content replaces moduleList; the views are not rebuilt here.
            if (!TextUtils.isEmpty(content)) {
                moduleList = MyApplication.getInstance().gson.fromJson<List<videoModule>>(
                    content,
                    object : TypeToken<List<videoModule>>() {}.type
                )
            }
        }
    }

    /**
     * Renders one lesson: header, state label, progress, dates, lecturer, outline image, counters
     * and click listeners. It also makes the lesson current (selectVideoModule, schoolHourId) and
     * recomputes the required watch time, so refreshScoreInfo and the click handlers depend on it
     * having run. A lesson without schoolHour returns before anything changes.
     */
    @SuppressLint("SetTextI18n")
    private fun initClassDetail(detail: videoModule) {
        Logger.debug("debug", "initClassDetail")
        val schoolHour = detail.schoolHour ?: return
        // Only bought lessons with a numeric learnDuration recompute the timing; others keep the
        // values of the previously shown lesson. "20" gives 1200 s required and a 2,400,000 ms
        // window, while "0" restores the defaults.
        if (!detail.isBuy) {
            linExamInStudyList?.visibility = View.GONE
        } else if (!TextUtils.isEmpty(schoolHour.learnDuration) && AppUtils.isNumeric(detail.schoolHour.learnDuration)) {
            val learnDuration = detail.schoolHour.learnDuration!!.toInt()
            if (learnDuration > 0) {
                defaultRecordTime = learnDuration * 60.0
                maxRecordTime = learnDuration * 120 * 1000
            } else {
                defaultRecordTime = 1800.0
                maxRecordTime = 7200000
            }
            Log.d("ccc", "initClassDetail MaxDuring = $maxRecordTime DefaultRecordTime = $defaultRecordTime")
        }
        schoolHourId = detail.schoolHourId
        selectVideoModule = detail
        NoticeTip?.visibility = View.GONE
        selectNoticeInf?.visibility = View.GONE
        constrPross?.visibility = View.GONE
        if (VideoInfoName != null) {
            VideoInfoName?.text = detail.schoolHour.ext1
        }
        // More than 300 s watched, or no watchTime at all, lets the user score; set for each lesson.
        if (!TextUtils.isEmpty(detail.watchTime)) {
            canScore = detail.watchTime.toInt() > 300
        } else {
            canScore = true
        }
        // For "teach" courses the header shows title, grade label and credit. National and I-type
        // grades show AppUtils.getIProjectType(), provincial and II-type grades
        // getIiProjectType(), and any other grade is shown as given. An empty grade shows only the
        // title.
        if (type == "teach") {
            if (projctName != null) {
                projctName?.visibility = View.VISIBLE
                val gradeName: String = if (grade.isEmpty()) {
                    ""
                } else if (!TextUtils.equals(grade, "国家课程") && !TextUtils.equals(grade, "I类学分")) {
                    if (!TextUtils.equals(grade, "省级课程") && !TextUtils.equals(grade, "II类学分")) {
                        grade
                    } else {
                        AppUtils.getIiProjectType()
                    }
                } else {
                    AppUtils.getIProjectType()
                }
                if (TextUtils.isEmpty(gradeName)) {
                    projctName?.text = String.format("%s", title)
                } else {
                    projctName?.text = String.format("%s   %s   %s分", title, gradeName, credit)
                }
            }
        } else {
            projctName?.visibility = View.VISIBLE
            projctName?.text = String.format("%s", title)
        }
        val currentStatus = status!!
        var watchSeconds: Int? = null
        // A positive status means the user has joined the course, so the add button is hidden and
        // the state label and notices appear. This branch also needs projctState1tV to exist.
        if (currentStatus > 0 && projctState1tV != null) {
            projctAddStudy?.visibility = View.GONE
            NoticeTip?.visibility = View.VISIBLE
            selectNoticeInf?.visibility = View.VISIBLE
            selectNoticeInf?.text = "如有疑问，可在“问答”处提出您的问题哦！"
            if (selectVideoModule != null && TextUtils.equals(selectVideoModule!!.module, "teach")) {
                projctState1tV?.visibility = View.VISIBLE
                when (status) {
                    1 -> {
                        projctState1tV?.text = "选课学习"
                        if (detail.isBuy && isPorBuy) {
                            showExamVisibility(View.GONE, grade)
                        }
                        NoticeTip?.visibility = View.VISIBLE
                        selectNoticeInf?.visibility = View.VISIBLE
                        selectNoticeInf?.text =
                            "如需获取学分，请点击“选课学习”，加入学习中！\n如有疑问，可在“问答”处提出您的问题哦！"
                    }
                    2 -> {
                        projctState1tV?.text = "学习中"
                        linExaNotInStudyList?.visibility = View.GONE
                        showExamVisibility(View.VISIBLE, grade)
                        constrPross?.visibility = View.VISIBLE
                        // Progress is watched seconds over required seconds: 900 s of 1800 gives
                        // 50%, and anything at or above the requirement shows 100%. An empty
                        // watchTime shows 0%.
                        if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                            item_TvPercent?.text = "0%"
                            item_ProgressBar?.progress = 0
                        } else {
                            selectVideoModule?.watchTime?.let { watchSeconds = it.toInt() }
                            if (watchSeconds!! < defaultRecordTime) {
                                val percent = watchSeconds!! * 100 / defaultRecordTime
                                item_TvPercent?.text = "${percent.toInt()}%"
                                item_ProgressBar?.progress = percent.toInt()
                            } else {
                                item_TvPercent?.text = "100%"
                                item_ProgressBar?.progress = 100
                            }
                        }
                    }
                    3 -> {
                        projctState1tV?.text = "可考试"
                        linExaNotInStudyList?.visibility = View.GONE
                        showExamVisibility(View.VISIBLE, grade)
                        constrPross?.visibility = View.VISIBLE
                        if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                            item_TvPercent?.text = "0%"
                            item_ProgressBar?.progress = 0
                        } else {
                            selectVideoModule?.watchTime?.let { watchSeconds = it.toInt() }
                            if (watchSeconds!! < defaultRecordTime) {
                                val percent = watchSeconds!! * 100 / defaultRecordTime
                                item_TvPercent?.text = "${percent.toInt()}%"
                                item_ProgressBar?.progress = percent.toInt()
                            } else {
                                item_TvPercent?.text = "100%"
                                item_ProgressBar?.progress = 100
                            }
                        }
                    }
                    4 -> {
                        projctState1tV?.text = "可申领"
                        linExaNotInStudyList?.visibility = View.GONE
                        showExamVisibility(View.VISIBLE, grade)
                        constrPross?.visibility = View.VISIBLE
                        item_TvPercent?.text = "100%"
                        item_ProgressBar?.progress = 100
                    }
                    // States 5 and 6 show the exam area without the progress bar; any unlisted
                    // status only hides the exam area.
                    5 -> {
                        projctState1tV?.text = "审核中"
                        linExaNotInStudyList?.visibility = View.GONE
                        showExamVisibility(View.VISIBLE, grade)
                    }
                    6 -> {
                        projctState1tV?.text = "已申领"
                        linExaNotInStudyList?.visibility = View.GONE
                        showExamVisibility(View.VISIBLE, grade)
                    }
                    else -> showExamVisibility(View.GONE, grade)
                }
                noticeImg?.visibility = View.VISIBLE
                updateTestButton()
            } else {
                projctState1tV?.visibility = View.GONE
                linExaNotInStudyList?.visibility = View.GONE
            }
            // The start time loses its seconds when reformatted. Without a start date the notice
            // icon is hidden as well.
            if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                projctUpDateTime?.visibility = View.VISIBLE
                projctUpDateTime?.text = AppUtils.convertDateFormat(
                    detail.schoolHour.startDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"
                )
            } else {
                projctUpDateTime?.visibility = View.GONE
                if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    noticeImg?.visibility = View.GONE
                }
            }
        } else {
            // Status 0, course not joined. A lesson already in the study plan makes the add button
            // unclickable with the alternate background. The button is shown only when the lesson
            // state is 3 or its type is 0.
            val current = selectVideoModule
            if (current != null && current.schoolHour != null) {
                if (current.schoolHour?.studyPlan!!) {
                    projctAddStudy?.isClickable = false
                    projctAddStudy?.setBackgroundResource(R.drawable.custom_bg3)
                } else {
                    projctAddStudy?.isClickable = true
                    projctAddStudy?.setBackgroundResource(R.drawable.custom_bg2)
                }
                val module = selectVideoModule
                if (module?.schoolHour?.state == 3 || module?.schoolHour?.type == 0) {
                    projctAddStudy?.visibility = View.VISIBLE
                } else {
                    projctAddStudy?.visibility = View.GONE
                }
            }
            // Bought lessons show progress by the same seconds-over-required rule as above.
            if (selectVideoModule?.isBuy == true) {
                constrPross?.visibility = View.VISIBLE
                if (TextUtils.isEmpty(selectVideoModule?.watchTime)) {
                    item_TvPercent?.text = "0%"
                    item_ProgressBar?.progress = 0
                } else {
                    selectVideoModule?.watchTime?.let { watchSeconds = it.toInt() }
                    if (watchSeconds!! < defaultRecordTime) {
                        val percent = watchSeconds!! * 100 / defaultRecordTime
                        item_TvPercent?.text = "${percent.toInt()}%"
                        item_ProgressBar?.progress = percent.toInt()
                    } else {
                        item_TvPercent?.text = "100%"
                        item_ProgressBar?.progress = 100
                    }
                }
            }
            // Each course type then shows the question notice and the start time. Only "teach"
            // hides the state label, and for "teach" the notice icon appears when status is
            // non-null and a start date exists.
            if (type == "teach") {
                if (projctState1tV != null) {
                    projctState1tV?.visibility = View.GONE
                }
                NoticeTip?.visibility = View.VISIBLE
                selectNoticeInf?.visibility = View.VISIBLE
                selectNoticeInf?.text = "如有疑问，可在“问答”处提出您的问题哦！"
                if (detail.isBuy && isPorBuy) {
                    showExamVisibility(View.GONE, grade)
                }
                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    projctUpDateTime?.visibility = View.VISIBLE
                    status?.let {
                        noticeImg?.visibility = View.VISIBLE
                    }
                    projctUpDateTime?.text = AppUtils.convertDateFormat(
                        detail.schoolHour.startDate,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"
                    )
                } else {
                    projctUpDateTime?.visibility = View.GONE
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        noticeImg?.visibility = View.GONE
                    }
                }
            } else if (type == "live") {
                NoticeTip?.visibility = View.VISIBLE
                selectNoticeInf?.visibility = View.VISIBLE
                selectNoticeInf?.text = "如有疑问，可在“问答”处提出您的问题哦！"
                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    projctUpDateTime?.visibility = View.VISIBLE
                    projctUpDateTime?.text = AppUtils.convertDateFormat(
                        detail.schoolHour.startDate,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"
                    )
                } else {
                    projctUpDateTime?.visibility = View.GONE
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        noticeImg?.visibility = View.GONE
                    }
                }
            } else {
                NoticeTip?.visibility = View.VISIBLE
                selectNoticeInf?.visibility = View.VISIBLE
                selectNoticeInf?.text = "如有疑问，可在“问答”处提出您的问题哦！"
                if (!TextUtils.isEmpty(detail.schoolHour.startDate)) {
                    projctUpDateTime?.visibility = View.VISIBLE
                    projctUpDateTime?.text = AppUtils.convertDateFormat(
                        detail.schoolHour.startDate,
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd HH:mm"
                    )
                } else {
                    projctUpDateTime?.visibility = View.GONE
                    if (TextUtils.isEmpty(detail.schoolHour.startDate)) {
                        noticeImg?.visibility = View.GONE
                    }
                }
            }
        }
        VideoInfoUploadTime?.visibility = View.GONE
        if (VideoInfoDocImg != null) {
            // The avatar is bound only when the image view exists and content is non-null.
            if (content != null) {
                getBaseActivity().runOnUiThread { bindDocImage(detail) }
            }
        }
        // API 24 and later use the flagged fromHtml overload, while older systems use the
        // single-argument form. The markup follows the doctor name with the level name in a grey
        // font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VideoInfoDocName?.text = Html.fromHtml(
                detail.schoolHour.doctorName + " <font font-size:10px color=#666666>" + detail.schoolHour.levelName,
                Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            VideoInfoDocName?.text = Html.fromHtml(
                detail.schoolHour.doctorName + " <font font-size:10px color=#666666>" + detail.schoolHour.levelName
            )
        }
        VideoInfoDocOffice?.visibility = View.GONE
        VideoInfoDocHospital?.text =
            String.format("%s  %s", detail.schoolHour.hospitalName, detail.schoolHour.unitsName)
        if (!TextUtils.isEmpty(detail.schoolHour.summary)) {
            VideoInfoSynopsis?.text = detail.schoolHour.summary
        }
        // The outline file is preferred, then the logo present file. With neither, the image area
        // keeps whatever an earlier lesson set.
        val outlineFile = detail.schoolHour.outlineFile
        if (outlineFile != null && !TextUtils.isEmpty(outlineFile.webAddr)) {
            showOutlineImage(detail.schoolHour.outlineFile.webAddr)
        } else {
            val logoPresentFile = detail.schoolHour.logoPresentFile
            if (logoPresentFile != null && !TextUtils.isEmpty(logoPresentFile.webAddr)) {
                showOutlineImage(detail.schoolHour.logoPresentFile.webAddr)
            }
        }
        // Counters: purchases from buyTimes (empty shows 0), then reads, score, favourites and
        // shares from the lesson.
        numberTv0?.text = String.format("%s", if (TextUtils.isEmpty(buyTimes)) "0" else buyTimes)
        numberTv1?.text = String.format("%d", detail.schoolHour.readTimes)
        numberTv2?.text = String.format("%s", AppUtils.formatScore(detail.schoolHour.score))
        numberTv3?.text = String.format("%d", detail.schoolHour.collectionTimes)
        numberTv4?.text = String.format("%d", detail.schoolHour.shareTimes)
        if (detail.isCollection) {
            numberImg3?.setImageResource(R.mipmap.icon_collection)
        } else {
            numberImg3?.setImageResource(R.mipmap.icon_collection_gray)
        }
        if (detail.isScore) {
            numberImg2?.setImageResource(R.mipmap.icon_practise_score)
        } else {
            numberImg2?.setImageResource(R.mipmap.icon_score_gray)
        }
        numberRel0?.setOnClickListener(this)
        numberRel2?.setOnClickListener(this)
        numberRel3?.setOnClickListener(this)
        numberRel4?.setOnClickListener(this)
        testExam?.setOnClickListener(this)
        hisExam?.setOnClickListener(this)
        bott_Exam_lay?.setOnClickListener(this)
        bott_Test_lay?.setOnClickListener(this)
        projctState1tV?.setOnClickListener(this)
        noticeImg?.setOnClickListener(this)
        // Practice and history buttons appear only for bought "teach" lessons with status above 0.
        // Both paths end by refreshing the list highlight.
        if (selectVideoModule!!.isBuy && TextUtils.equals(selectVideoModule!!.module, "teach")) {
            if (status!! > 0) {
                testExam?.visibility = View.VISIBLE
                hisExam?.visibility = View.VISIBLE
            }
            refreshSelection()
            return
        }
        testExam?.visibility = View.GONE
        hisExam?.visibility = View.GONE
        refreshSelection()
    }

    /**
     * Sets up the recommendation list with a divider and one binder for every item. A tap routes
     * by module: "lesson" opens SpecialHomeActivity, "schoolHour" opens VideoHourDetailActivity,
     * and anything else opens VideoDetailActivity with id, type and start time.
     */
    fun setupList() {
        val decoration = DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL)
        decoration.setDrawable(ContextCompat.getDrawable(getBaseActivity(), R.color.separation_color)!!)
        Log.d(getTagName(), "initRecycleView")
        VideoInfoRelatedListV.layoutManager = LinearLayoutManager(getBaseActivity())
        projctAddStudy?.text = "加入学习"
        mRecommendAdapter = MultiTypeAdapter()
        mRecommendAdapter.register(VideoHourDetailBean::class.java).to(
            VideoHourDetailBinder(object : OnItemClickListener<VideoHourDetailBean> {
                override fun onItemClick(forecast: VideoHourDetailBean, position: Int) {
                    val module = forecast.module
                    if (module == "lesson") {
                        getBaseActivity().startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId)
                    } else if (module == "schoolHour") {
                        getBaseActivity().startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId)
                    } else {
                        getBaseActivity().startActivity<VideoDetailActivity>(
                            "id" to forecast.moduleId,
                            "type" to forecast.module,
                            "time" to forecast.startDate
                        )
                    }
                }
            })
        ).withClassLinker { _, _ -> VideoHourDetailBinder::class.java }
        VideoInfoRelatedListV?.addItemDecoration(decoration)
        VideoInfoRelatedListV?.adapter = mRecommendAdapter
    }

    /**
     * Shows a whole percentage on the main thread, so callers on any thread can push values here;
     * only progress affects the result.
     */
    @SuppressLint("SetTextI18n")
    fun updateProgress(moudleId: String, progress: Int) {
        getBaseActivity().runOnUiThread { setProgressText(progress) }
    }

    /**
     * Turns the player's position into progress and the rating gate. The code treats maxRecordTime
     * - position as elapsed milliseconds, and the lesson counts as watched once that reaches
     * defaultRecordTime seconds.
     */
    @SuppressLint("SetTextI18n")
    fun refreshScoreInfo(moudleId: String, position: Int, remain: Int) {
        Log.d(
            "VideoInfoFragment",
            "RefreshScordInfo MaxDuring=$maxRecordTime prossess = $position DefaultRecordTime = $defaultRecordTime"
        )
        // The course-state part runs only while the selected lesson matches moudleId and status is
        // 2. Otherwise only the progress display and canScore change.
        if (selectVideoModule != null && TextUtils.equals(selectVideoModule?.schoolHourId, moudleId) && status == 2) {
            // Worked case with the defaults: the threshold is 7,200,000 - 1,800,000 = 5,400,000.
            // At position 6,300,000 the elapsed time is 900,000 ms, giving 900,000 * 100 /
            // 1,800,000 = 50%. Rating then needs 300,000 ms elapsed, or remain milliseconds when
            // remain is non-zero and under 300,000.
            if (position > maxRecordTime - defaultRecordTime * 1000) {
                val percent = Math.abs(maxRecordTime - position) * 100 / (defaultRecordTime * 1000)
                if (remain != 0 && remain < 300000) {
                    canScore = maxRecordTime - position >= remain
                } else {
                    canScore = maxRecordTime - position >= 300000
                }
                Log.d("ccc", "persent = $percent")
                getBaseActivity().runOnUiThread { setProgressTextDouble(percent) }
            } else {
                canScore = true
                Log.d("ccc", "persent = 100%")
                getBaseActivity().runOnUiThread { showFullProgress() }
                // Past the threshold, the lesson is marked learned in the adapter and rating is
                // allowed.
                val list = lessonAdapter?.getData()
                if (list != null) {
                    for (module in list) {
                        if (TextUtils.equals(selectVideoModule?.schoolHourId, module.schoolHourId)) {
                            module.isLearn = true
                            break
                        }
                    }
                    lessonAdapter?.notifyDataSetChanged()
                }
                if ((status ?: 0) > 2) {
                    Log.d("ccc", "status_1 = $status")
                    return
                }
                if (!TextUtils.equals(grade, "国家课程") && !TextUtils.equals(grade, "I类学分")
                    && !TextUtils.equals(grade, AppUtils.getIProjectType())
                ) {
                    // For provincial and II-type grades, passing the threshold when every other
                    // lesson is done moves status to 3 and relabels the state as exam-ready. Other
                    // lessons are compared against this lesson's defaultRecordTime, and an empty
                    // watchTime counts as unfinished. With 1800 s required, one other lesson at
                    // 1799 s keeps status at 2.
                    if (TextUtils.equals(grade, "省级课程") || TextUtils.equals(grade, "II类学分")
                        || TextUtils.equals(grade, AppUtils.getIiProjectType())
                    ) {
                        if (moduleList != null) {
                            // every other lesson must be watched long enough before the exam opens
                            var allLearned = true
                            for (module in moduleList!!) {
                                if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                if (!TextUtils.isEmpty(module.watchTime)) {
                                    val watched = module.watchTime?.toInt()
                                    if (!(watched!! < defaultRecordTime)) {
                                        continue
                                    }
                                }
                                allLearned = false
                                break
                            }
                            if (allLearned) {
                                status = 3
                                getBaseActivity().runOnUiThread { showExamReady() }
                            }
                        }
                    }
                } else {
                    if (moduleList != null) {
                        for (module in moduleList!!) {
                            if (module.schoolHourId == selectVideoModule?.schoolHourId) {
                                continue
                            }
                            if (TextUtils.isEmpty(module.watchTime)) {
                                break
                            }
                            val watched = module.watchTime?.toInt()
                            if (watched!! < defaultRecordTime) {
                                break
                            }
                        }
                    }
                }
            }
        } else {
            if (position > maxRecordTime - defaultRecordTime * 1000) {
                val percent = Math.abs(maxRecordTime - position) * 100 / (defaultRecordTime * 1000)
                if (remain != 0 && remain < 300000) {
                    canScore = maxRecordTime - position >= remain
                } else {
                    canScore = maxRecordTime - position >= 300000
                }
                Log.d("ccc", "persent = $percent")
                getBaseActivity().runOnUiThread { showProgressRatio(percent) }
            } else {
                canScore = true
                Log.d("ccc", "persent = 100%")
                getBaseActivity().runOnUiThread { showCompleteProgress() }
            }
        }
        // The highlight is refreshed on every call, whichever branch ran.
        getBaseActivity().runOnUiThread { refreshSelectionInUi() }
    }

    /**
     * Host entry point for new course data. Null coursesId, status, examTimes and examTime keep
     * the current values; empty grade or credit becomes "", and a null buyTimes becomes "0". State
     * is saved to arguments before the views change, then the lesson matching schoolHourId is
     * rendered and scrolled to.
     */
    fun refreshCourseData(
        content: String, schoolHourId: String, buyTimes: String?, coursesId: String?, status: Int?,
        examTimes: Int?, isPorBuy: Boolean, examTime: String?, grade: String?, credit: String?, isLive: Boolean
    ) {
        this.content = content
        if (!TextUtils.isEmpty(content)) {
            moduleList = MyApplication.getInstance().gson.fromJson<List<videoModule>>(
                content,
                object : TypeToken<List<videoModule>>() {}.type
            )
        }
        if (TextUtils.isEmpty(grade)) {
            this.grade = ""
        } else {
            this.grade = grade!!
        }
        if (TextUtils.isEmpty(credit)) {
            this.credit = ""
        } else {
            this.credit = credit!!
        }
        if (buyTimes == null) {
            this.buyTimes = "0"
        } else {
            this.buyTimes = buyTimes
        }
        if (coursesId != null) {
            this.coursesId = coursesId
        }
        if (status != null) {
            this.status = status
        }
        if (examTimes != null) {
            this.examTimes = examTimes
        }
        if (examTime != null) {
            this.examTime = examTime
        }
        this.isLive = isLive
        this.isPorBuy = isPorBuy
        this.schoolHourId = schoolHourId
        saveStateToArguments()
        if (lessonAdapter != null && moduleList != null) {
            for (module in moduleList!!) {
                module.isSelect = false
                if (TextUtils.equals(module.schoolHourId, this.schoolHourId)) {
                    module.isSelect = true
                    break
                }
            }
            // setData goes through runOnUiThread, and initClassDetail below is posted to handler
            // from a later runOnUiThread block, so the lesson renders after the list data is set.
            getBaseActivity().runOnUiThread { lessonAdapter!!.setData(moduleList!!) }
        } else if (moduleList == null) {
            moduleList = ArrayList<videoModule>()
            getBaseActivity().runOnUiThread { lessonAdapter!!.setData(moduleList!!) }
        }
        // When no lesson matches the id, nothing is rendered or scrolled.
        val size = moduleList!!.size
        for (i in 0 until size) {
            if (TextUtils.equals(moduleList!![i].schoolHourId, this.schoolHourId)) {
                getBaseActivity().runOnUiThread {
                    handler?.post { initClassDetail(moduleList!![i]) }
                    VideoInfoLessonsListV?.scrollToPosition(i)
                }
                break
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_course_info_fragment
    }

    /**
     * The setup order matters. EventBus registration comes first (skipped if already registered),
     * then icons and handlers, the main handler, the arguments, and initViews, which must create
     * lessonAdapter before initClassDetail highlights a lesson. A missing or empty lesson list
     * shows a toast and returns early, which also skips docInfo, the recommendation list and the
     * presenter.
     */
    override fun initView(view: View) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initResources()
        initCallbacks()
        handler = Handler(Looper.getMainLooper())
        if (arguments != null) {
            grade = arguments!!.getString("grade", "")
            title = arguments!!.getString("title", "")
            summary = arguments!!.getString("summary", "")
            type = arguments!!.getString("type", "")
            credit = arguments!!.getString("credit", "")
            buyTimes = arguments!!.getString("buyTimes", "0")
            logoFile = arguments!!.getSerializable("logfile") as LogoFileBean?
            schoolHourId = arguments!!.getString("schoolHourId", "")
            status = arguments!!.getInt("status_1", 0)
            examTimes = arguments!!.getInt("examTimes", 0)
            coursesId = arguments!!.getString("coursesId", "")
            content = arguments!!.getString("content", "")
            isPorBuy = arguments!!.getBoolean("isPorBuy", false)
            androidApplyPrice = arguments!!.getString("androidApplyPrice", "")
            examTime = arguments!!.getString("examTime", "0")
            isLive = arguments!!.getBoolean("isLive", false)
            val json = content
            if (json != null && !TextUtils.isEmpty(json)) {
                moduleList = MyApplication.getInstance().gson.fromJson<List<videoModule>>(
                    content,
                    object : TypeToken<List<videoModule>>() {}.type
                )
            }
            Log.d("VideoInfoFragment", "selectSchoolHourId  = $schoolHourId")
            initViews()
            if (moduleList == null) {
                ToastUtils.show("未获取到课程信息")
                return
            }
            if (moduleList!!.isEmpty()) {
                ToastUtils.show("未获取到课程信息")
                return
            }
            // Without a saved id the first lesson is shown; an id that matches no lesson renders
            // nothing.
            if (TextUtils.isEmpty(schoolHourId)) {
                initClassDetail(moduleList!![0])
            } else {
                for (module in moduleList!!) {
                    if (TextUtils.equals(
                            module.schoolHourId,
                            schoolHourId
                        )
                    ) {
                        initClassDetail(module)
                        break
                    }
                }
            }
        }
        // Doctor profile cached in preferences under "HxDocInfo". A null value makes the status-1
        // tap show the login prompt instead of enrolling.
        docInfo = SpUtils.getObject("HxDocInfo", docInfoBean::class.java)
        setupList()
        // The instance is not kept here; presenter is filled only when setPresenter is called.
        DoctorInfoPresenter(getBaseActivity(), this)
    }

    /**
     * Scrolls the lesson list to the saved lesson; it does nothing with no id or fewer than two
     * lessons. Every match scrolls, so with duplicate ids the last match wins.
     */
    fun scrollToSelected() {
        if (TextUtils.isEmpty(schoolHourId)) {
            return
        }
        val len = if (moduleList == null) 0 else moduleList!!.size
        if (len <= 1) {
            return
        }
        for (i in moduleList!!.indices) {
            if (TextUtils.equals(
                    moduleList!![i].schoolHourId,
                    schoolHourId
                )
            ) {
                VideoInfoLessonsListV?.scrollToPosition(i)
            }
        }
    }

    override fun setPresenter(presenter: BasePresenter?) {
        if (presenter != null) {
            this.presenter = presenter as DoctorInfoPresenter
            // Recommendations load only when a lesson is selected before the presenter is set.
            selectVideoModule?.let { this.presenter!!.loadRecommendations(type, it.moduleId) }
        }
    }

    /**
     * Stores fresh doctor info and runs the action that was waiting for it. Action 1 asks for an
     * invite code when the lesson needs one, and otherwise enrolls without a code; action 2 claims
     * credit for the lesson's course. pendingAction returns to 0 on every path, so each action
     * runs at most once.
     */
    override fun showDoctorInfo(doc: docInfoBean) {
        this.docInfo = doc
        if (pendingAction == 1) {
            if (selectVideoModule != null) {
                if (selectVideoModule?.isCode!!) {
                    showSoftInputDialog(5, selectVideoModule!!.moduleId)
                    pendingAction = 0
                    return
                }
            }
            enrollCourse(selectVideoModule!!.moduleId, "")
        } else if (pendingAction == 2) {
            applyForCourse(selectVideoModule!!.coursesId)
        }
        pendingAction = 0
    }

    /**
     * Read and cleared by showDoctorInfo.
     */
    fun setPendingAction(value: Int) {
        this.pendingAction = value
    }

    override fun showDoctorError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * Preloads the score that scoreCallback stores; submitScore overwrites it for a first rating.
     */
    fun setScore(score: Int) {
        this.score = score
    }

    override fun showSubmitError(msg: String?) {
        ToastUtils.show(msg)
    }

    /**
     * After a doctor field is saved, such as the hospital picked in onActivityResult, doctor info
     * is reloaded, which brings the flow back through showDoctorInfo.
     */
    override fun onSubmitSuccess() {
        if (docInfo != null) {
            if (presenter != null) {
                presenter!!.loadDoctorInfo(docInfo?.doctorId!!)
            }
        }
    }

    override fun showHourListError(msg: String?) {}

    /**
     * An empty list leaves the tip hidden and the previous items in place.
     */
    override fun showRecommendHours(videos: List<VideoHourDetailBean>) {
        if (videos.isNotEmpty()) {
            VideoInfoRelatedTip?.visibility = View.VISIBLE
            mRecommendAdapter.setItems(videos)
            mRecommendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Prompts the user to set study time in the study plan, then asks the host to reload.
     */
    override fun onNoRecommendHours() {
        ToastUtils.showLong("请到学习计划中设置学习时间哦")
        videoSelectCallback.refreshDetail()
    }

    /**
     * The hospital list returns the chosen hospital as JSON under "result". It is saved as doctor
     * field 2 with its name and id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            val result = data!!.getStringExtra("result")
            if (!TextUtils.isEmpty(result)) {
                val hospital: HospitalListBean =
                    MyApplication.getInstance().gson.fromJson(result, HospitalListBean::class.java)
                presenter?.updateDoctorField(2, hospital.hospitalName, hospital.hospitalId)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    /**
     * Dispatches on the clicked view; views not handled here fall through without effect.
     */
    override fun onClick(view: View?) {
        when (view) {
            VideoInfoChangeOrientation -> {
                toggleOrientation(orientation)
            }

            // Opens the participant list for the first lesson's module id; nothing happens when
            // there are no lessons.
            numberRel0 -> {
                if (moduleList != null && moduleList!!.isNotEmpty()) {
                    getBaseActivity().startActivity<SimpleListActivity>(
                        "style" to "join",
                        "type" to moduleList!![0].moduleId
                    )
                }
            }

            // Rating checks run in order: logged in, lesson bought, watched long enough
            // (canScore), not yet rated. Only then does the star and comment dialog open, and it
            // submits through submitScore.
            numberRel2 -> {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                    return
                }

                if (!selectVideoModule!!.isBuy) {
                    ToastUtils.show("您还未购买此视频")
                    return
                }

                if (!canScore) {
                    ToastUtils.show("请观看足够时长再评分")
                    return
                }

                if (selectVideoModule!!.isScore) {
                    ToastUtils.show("您已经完成对本视频评分")
                } else {
                    DialogUtil.showCommentDialog(
                        getBaseActivity(),
                        true,
                        object : ComentsDialogListener {
                            override fun onCommonError(msg: String?) {
                                ToastUtils.show(msg)
                            }

                            override fun onCommonComplete(stars: Float, comment: String?) {
                                Log.d(getTagName(), "stars=" + stars + "comment = " + comment)
                                submitScore(stars, comment!!, schoolHourId)
                            }
                        }).show()
                }
            }

            numberRel3 -> {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                    return
                }
                toggleCollection()
            }

            // The host performs the share; the outcome returns through shareCallback.
            numberRel4 -> {
                videoSelectCallback.onShare(selectVideoModule!!.schoolHourId)
            }

            testExam -> {
                if (type == "teach") {
                    getBaseActivity().startActivity<PractiseActivity>(
                        "recordId" to selectVideoModule!!.moduleId
                    )
                }
            }

            hisExam -> {
                if (type == "teach") {
                    getBaseActivity().startActivity<RecordForPractiseActivity>(
                        "recordId" to selectVideoModule!!.moduleId
                    )
                }
            }

            realExam -> {
                if (type == "teach") {
                    getBaseActivity().startActivity<QuestionActivity>(
                        "teachId" to selectVideoModule!!.moduleId,
                        "isExamin" to true,
                        "examTime" to (examTime ?: "0")
                    )
                }
            }

            // FIT_CENTER marks the expanded state. A tap while expanded collapses to a 400 px
            // cropped strip; otherwise it expands to full height, and the icon is swapped to
            // match.
            img_more -> {
                if (imgMenu.scaleType == ImageView.ScaleType.FIT_CENTER) {
                    imgMenu.scaleType = ImageView.ScaleType.CENTER_CROP
                    imgMenu.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        400
                    )
                    img_more.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(), R.mipmap.show_all))
                } else {
                    imgMenu.scaleType = ImageView.ScaleType.FIT_CENTER
                    imgMenu.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    img_more.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(), R.mipmap.no_show_all))
                }
            }

            // Exam entry. Above status 2 it opens the exam notice list, flagging national and
            // I-type grades. Otherwise the bar must read 100 and each other lesson's watchTime
            // must reach its own learnDuration minutes (30 when empty), so 20 minutes needs 1200
            // s. Either way only a toast follows: re-enter the page if all are met, or finish the
            // course first.
            bott_Test_lay -> {
                if (status!! > 2) {

                    val isNationalLevelExam = TextUtils.equals("国家课程", grade) ||
                            TextUtils.equals("I类学分", grade) || TextUtils.equals(
                        AppUtils.getIProjectType(),
                        grade
                    )

                    getBaseActivity().startActivity<SimpleListActivity>(
                        "style" to "examNotice",
                        "id" to selectVideoModule!!.moduleId,
                        "coursesId" to coursesId!!,
                        "isExamin" to true,
                        "isJustNotice" to false,
                        "examTime" to (examTime ?: "0"),
                        "isNationalLevelExam" to isNationalLevelExam
                    )

                } else {
                    if (item_ProgressBar != null && item_ProgressBar.progress == 100) {
                        if (moduleList != null) {
                            var allLearned = item_ProgressBar != null && item_ProgressBar.progress == 100
                            for (mudel in moduleList!!) {
                                if (mudel.schoolHourId == selectVideoModule?.schoolHourId) {
                                    continue
                                }
                                if (!TextUtils.isEmpty(mudel.watchTime)) {
                                    val watched = mudel.watchTime?.toInt()
                                    val learnDuration = mudel.schoolHour?.learnDuration?.takeIf { !TextUtils.isEmpty(it) } ?: "30"
                                    val minutes = learnDuration.toInt()
                                    if (watched!! >= minutes * 60) {
                                        continue
                                    }
                                }
                                allLearned = false
                                break
                            }
                            if (allLearned) {
                                Toast.makeText(
                                    getBaseActivity(),
                                    "请重新进入此页面刷新考试数据",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                Toast.makeText(
                                    getBaseActivity(),
                                    "请先完成课程学习",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            return
                        }
                    } else {
                        ToastUtils.show("请先完成课程学习")
                    }
                }
            }

            bott_Exam_lay -> {
                getBaseActivity().startActivity<PractiseActivity>(
                    "recordId" to selectVideoModule!!.moduleId
                )
            }

            // State label tap. Status 1 starts enrollment and needs cached doctor info. Status 3
            // opens the exam notice while attempts remain, and otherwise explains that they are
            // used up. Status 4 confirms name and ID before CourseSaveCallback takes over. Other
            // states do nothing.
            projctState1tV -> {
                if (status != null) {
                    if (status == 1) {
                        if (selectVideoModule != null) {
                            if (docInfo != null) {
                                checkHospitalAndEnroll(selectVideoModule!!.moduleId)
                            } else {
                                ToastUtils.show("请先登录")
                            }
                        }
                    } else if (status == 3) {
                        if (examTimes!! > 0) {
                            getBaseActivity().startActivity<SimpleListActivity>(
                                "style" to "examNotice",
                                "id" to selectVideoModule!!.moduleId,
                                "coursesId" to coursesId!!,
                                "isExamin" to true,
                                "isJustNotice" to false,
                                "examTime" to (examTime ?: "0")
                            )
                        } else {
                            DialogUtil.showCommonDialog1(
                                getBaseActivity(),
                                "您的考试次数已用完，如果您的考试成绩未达标，将需要重新学习此课程",
                                "OK",
                                true,
                                null
                            )
                        }
                    } else if (status == 4) {
                        DialogUtil.showEdit1Dialog2(
                            getBaseActivity(), true, "信息确认",
                            docInfo?.doctorName, docInfo?.identity, "请输入姓名", "请输入身份证号",
                            resources.getString(R.string.cancel),
                            object : SimpleCallBack2 {
                                override fun backResult(result1: String, result2: String, index: Int) {
                                    if (TextUtils.isEmpty(result1)) {
                                        ToastUtils.show("请输入姓名")
                                    } else if (!TextUtils.isEmpty(result2) && result2.length == 18) {
                                        AppUtils.validateIdCardAsync(result2, CourseSaveCallback(result1, this@VideoInfoFragment, result2))
                                    } else {
                                        ToastUtils.show("请输入正确的身份证号")
                                    }
                                }
                            })
                    }
                }
            }

            noticeImg -> {
                getBaseActivity().startActivity<SimpleListActivity>(
                    "style" to "examNotice",
                    "isJustNotice" to true
                )
            }

            // Adds all lessons to the study plan as one comma-separated id list: a, b and c give
            // "a,b,c", with the trailing comma cut. With no list it sends only the selected lesson
            // id.
            projctAddStudy -> {
                if (AppUtils.getUserToken() == null) {
                    getBaseActivity().startActivity<LogInActivity>()
                } else {
                    val sb = StringBuilder()
                    if (moduleList != null) {
                        for (module in moduleList!!) {
                            sb.append(module.schoolHourId)
                            sb.append(",")
                        }
                        if (sb.isNotEmpty()) {
                            sb.setLength(sb.length - 1)
                        }
                    } else {
                        sb.append(selectVideoModule?.schoolHourId)
                    }
                    val queryParams: MutableMap<String, Any> = LinkedHashMap()
                    val token: String = AppUtils.getUserToken()
                    queryParams["token"] = token
                    queryParams["schoolHourIds"] = sb.toString()
                    presenter?.addDoctor(queryParams)
                }
            }
        }
    }

    /**
     * Matches the registration in initView so events stop arriving once the fragment is destroyed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        Logger.debug("VideoInfoFragment", "onDestroyView")
        // Saves state before the view goes, so the next initView or getStateToArguments can
        // rebuild the same lesson.
        saveStateToArguments()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.debug("VideoInfoFragment", "onHiddenChanged")
        if (!hidden) {
            // Reloads the state saved by saveStateToArguments each time the fragment is shown
            // again. With no saved content, the current moduleList is kept.
            getStateToArguments()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun showRecommendError(msg: String?) {
        ToastUtils.show(msg)
    }

    /**
     * Sends a rating and comment for the lesson id passed in; whether it was already rated is read
     * from the moduleList entry matching the field schoolHourId. A first rating shows the value
     * with one decimal and sends the truncated integer (3.5 shows "3.5" and sends 3). A repeat
     * sends only the comment, or stops with a toast when the comment is empty.
     */
    fun submitScore(value: Float, content: String, schoolHourId: String) {
        var isScored = false
        for (m in moduleList!!) {
            if (TextUtils.equals(
                    m.schoolHourId,
                    this.schoolHourId
                )
            ) {
                isScored = m.isScore
                break
            }
        }

        val map: MutableMap<String, Any?> = mutableMapOf(
            "recordId" to schoolHourId,
            "token" to AppUtils.getUserToken(),
            "content" to content
        )

        if (!isScored) {
            numberTv2?.text = String.format("%.1f", value)
            score = value.toInt()
            map["score"] = score
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show("这个课程你已经打过分啦")
            return
        }
        if (scoreCallback == null) {
            initCallbacks()
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.submitComment(map),
            scoreCallback
        )
    }

    /**
     * Share outcome delivered by EventBus on the main thread. State 0 raises the share count and
     * reports it through reloadDetail. Every state shows the event's message, and the host is then
     * called with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        if (messageEvent.state == 0) {
            selectVideoModule!!.schoolHour.shareTimes++
            numberTv4.text = String.format(
                "%d",
                selectVideoModule!!.schoolHour.shareTimes
            )
            reloadDetail()
        }
        ToastUtils.show(messageEvent.message)

        videoSelectCallback.onShare(null)
    }

    /**
     * Exposes the parsed lesson list; null until some content has been parsed.
     */
    fun getModuleList(): List<videoModule>? {
        return moduleList
    }

    fun getScore(): Int {
        return score
    }

    /**
     * Below API 23 the Activity overload also assigns videoSelectCallback, with the same cast as
     * onAttach(Context).
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }

    companion object {
        /**
         * Builds the fragment with every value stored in arguments, for initView to read back.
         * testTime is stored as "buyTimes" (null becomes "") and defaultVideoId as the "logfile"
         * logo. Null status or examTimes are left out, so readers get 0, and a null or empty grade
         * is stored as "".
         */
        fun create(
            testTime: String?, type: String?, grade: String?, content: String?,
            title: String?, summary: String?, defaultVideoId: LogoFileBean?, schoolHourId: String?,
            credit: String?, coursesId: String?, status: Int?, examTimes: Int?,
            isBy: Boolean,
            androidApplyPrice: String,
            examTime: String?,
            islive: Boolean
        ): VideoInfoFragment {
            val fragment = VideoInfoFragment()
            val args = Bundle()
            val isGradeEmpty = grade == null || grade.isEmpty()
            if (isGradeEmpty) {
                args.putString("grade", "")
            } else {
                args.putString("grade", grade)
            }
            args.putString("title", title)
            args.putString("summary", summary)
            args.putString("type", type)
            args.putString("credit", credit)
            args.putString("buyTimes", if (testTime == null) "" else testTime)
            args.putString("content", content)
            args.putString("coursesId", coursesId)
            if (status != null) {
                args.putInt("status_1", status)
            }
            if (examTimes != null) {
                args.putInt("examTimes", examTimes)
            }
            args.putString("schoolHourId", schoolHourId)
            args.putString("androidApplyPrice", androidApplyPrice)

            if (defaultVideoId != null) {
                args.putSerializable("logfile", defaultVideoId)
            }
            args.putBoolean("isPorBuy", isBy)
            args.putBoolean("isLive", islive)
            args.putString("examTime", examTime)
            fragment.arguments = args
            return fragment
        }
    }
}
