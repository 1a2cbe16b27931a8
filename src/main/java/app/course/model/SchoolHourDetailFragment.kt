/*
 * Shows the detail screen for one school hour, a lesson whose data arrives as a JSON string that
 * is parsed into a SchoolHourDetailBean. initView reads the arguments, builds the related-hours
 * list and fills the views through initClassDetail, and only then creates a SchoolHourPresenter;
 * setPresenter stores it and requests recommendations. Taps in onClick either start other
 * activities or call the presenter, whose results come back through the VideoHourListView
 * callbacks, and those callbacks show toasts, patch the bean in place or ask the host
 * VideoSelectCallback to refresh. The host pushes newer data in through updateDetail,
 * refreshScoreInfo and updateProgress. The bean, canRate and the two duration fields are shared by
 * all of these paths, and the JSON plus ids are copied back into the arguments so the state
 * survives view recreation.
 */
package app.course.model

import listener.OnItemClickListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base2.BaseFragment
import callback.CommentCallback
import listener.ConfirmCallback
import listener.InputListener
import app.listener.ItemClickListener2
import app.callback.VideoSelectCallback
import app.course.list.VideoHourDetailBinder
import app.dialog.InputDialog
import app.doctor.SchoolHourContract
import app.doctor.SchoolHourPresenter
import app.doctor.VideoHourListView
import app.lazy.Logger
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.hx.hxcloud.widget.picture.CompleteImageView
import com.hx.hxcloud.widget.picture.FileDownLoader
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.MWebActivity
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ResponeThrowable
import app.callback.ResultCallback2
import java.util.Objects
import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.widget.PictureProgressBar
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class SchoolHourDetailFragment : BaseFragment(), View.OnClickListener, VideoHourListView {

    /**
     * Assigned only in toggleOrientation, so this lateinit field must not be read before the first
     * toggle.
     */
    lateinit var mLayoutManager: StaggeredGridLayoutManager
    /**
     * Holds the mode passed to the next toggleOrientation call, always 0 or 1. toggleOrientation
     * flips it, so starting at 0 means the first toggle builds the three-column vertical grid.
     */
    private var orientation = 0
    private var pageCount: Int? = 0

    /**
     * Raw JSON of the current bean. This is what saveStateToArguments writes back and what
     * restoreStateFromArguments parses again.
     */
    private var content: String? = ""
    private var extraInfo: String = ""
    /**
     * The single source for every view in this screen. toggleCollection, onCommentSuccess,
     * refreshScoreInfo, updateProgress and shareCallback change its fields in place without
     * reparsing content.
     */
    private var mSchoolHourDetailBean: SchoolHourDetailBean? = null
    private var drawableA: Drawable? = null
    private var drawableB: Drawable? = null
    private var drawableC: Drawable? = null
    private var drawableD: Drawable? = null

    /**
     * Starts from the copy stored in HxPrefs and is replaced by showDoctorInfo. Its doctorId is
     * used to reload doctor info after a collect change or a submission.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Created in initRecyclerView, which initView runs before the presenter exists, so
     * showRecommendHours always finds it initialised.
     */
    lateinit var mRecommendAdapter: MultiTypeAdapter
    /**
     * Stays null until setPresenter runs. Every call site checks for null or uses ?., so taps made
     * before then do nothing on the presenter side.
     */
    private var presenter: SchoolHourPresenter? = null

    /**
     * When true, the add-to-study button opens the invite-code dialog and only adds the course
     * after the code is verified, instead of adding it at once.
     */
    private var isParentCode = false

    private var isCode = false
    /**
     * The host activity, cast in onAttach. A host that does not implement VideoSelectCallback
     * fails with a ClassCastException there.
     */
    private lateinit var videoSelectCallback: VideoSelectCallback
    private var handler: Handler? = null
    /**
     * Gates the rating dialog in onClick. It is set true when the stored watch time passes 300
     * seconds, recomputed by refreshScoreInfo and reset to false by updateDetail.
     */
    private var canRate = false
    /**
     * Course length in seconds. It is learnDuration × 60 when that is a positive number, so 45
     * minutes gives 2700.0. refreshScoreInfo multiplies it by 1000 to compare it with millisecond
     * values.
     */
    private var maxDuring = 30 * 60.0 //提供默认值，防止出现分母为0
    /**
     * Length in milliseconds of the countdown that refreshScoreInfo receives, set to twice the
     * course length. For 45 minutes that is 2 × 45 × 60000 = 5,400,000. The default of 7,200,000
     * matches the default 1800-second course.
     */
    private var defaultRecordTime = 2 * 60 * 60 * 1000 //默认记录时长

    /**
     * Called with the inflated view. The steps run in a fixed order: drawables, arguments and
     * bean, doctor info, list, detail, and finally the presenter, whose setPresenter reads the
     * bean.
     */
    override fun initView(view: View) {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // a previous initView already did it. onDestroy is the only place that unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs before the arguments are read because it only styles views and loads resources. It
        // uses requireView, so the fragment's view must already exist.
        initDrawables()
        // The keys read here are the ones newInstance and saveStateToArguments write, so all three
        // must stay in step.
        if (arguments != null) {
            schoolHourId = arguments!!.getString("schoolHourId", "")
            parentModuleId = arguments!!.getString("parentModuleId", "")
            content = (arguments!!.getString("content", ""))
            isParentCode = arguments!!.getBoolean("isParentCode", false)
            isCode = (arguments!!.getBoolean("isCode", false))
            // Gson returns null for empty JSON, so a missing content argument leaves the bean null
            // and leads into the early return below.
            mSchoolHourDetailBean = MyApplication.getInstance().getGson()
                .fromJson<SchoolHourDetailBean>(content, object : TypeToken<SchoolHourDetailBean>() {}.type)
            Log.d(getTagName(),"selectSchoolHourId  = $schoolHourId")
            // Returning here skips the list, the detail views, the handler and the presenter, so
            // the screen stays blank apart from the toast.
            if(mSchoolHourDetailBean == null)
            {
                ToastUtils.show("未获取到课程信息")
                return
            }
        }
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        // Must run before the presenter is created, because the presenter's recommendation result
        // lands in mRecommendAdapter.
        initRecyclerView()
        if (mSchoolHourDetailBean != null) {
            initClassDetail(mSchoolHourDetailBean!!)
        }
        handler = Handler(Looper.getMainLooper())
        // Created last, once the bean is known to be non-null, because setPresenter forces the
        // bean's module and moduleId.
        SchoolHourPresenter(getBaseActivity(), this)

    }

    /**
     * Fills every static part of the screen from the bean. It is called from initView and again
     * from updateDetail, both times with mSchoolHourDetailBean, so detail and the field are the
     * same object. It ends in updateExamButtons, which decides the exam area and the study button.
     */
    @SuppressLint("SetTextI18n")
    private fun initClassDetail(detail: SchoolHourDetailBean?) {
        Logger.log("debug", "initClassDetail")
        // With no detail, only the special-note text and the not-in-study-list exam row are
        // hidden, and nothing else is filled.
        if (detail == null) {
            view?.findViewById<TextView>(R.id.projctState1tV)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.visibility =
                View.GONE
            return
        }
        // hourMap and isBuy are forced here. An unpurchased hour hides the in-study-list exam
        // layout, and updateExamButtons later hides it for purchased hours as well.
        if (!detail.hourMap?.isBuy!!) {
            view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)?.visibility =
                View.GONE
        }

        // watchTime is in seconds, compared with 5 × 60. Only a true value is ever set here, so
        // canRate keeps an earlier true unless updateDetail cleared it first.
        if (detail.hourMap != null && detail.hourMap!!.watchTime!! > 5 * 60) {
            //评分开放
            canRate = true
        }
        // The notice views and the progress bar start hidden. The notice is shown again a few
        // steps below, and the progress bar is shown again by updateExamButtons for purchased
        // hours.
        view?.findViewById<TextView>(R.id.NoticeTip)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.selectNoticeInf)?.visibility = View.GONE
        view?.findViewById<ConstraintLayout>(R.id.constrPross)
            ?.setVisibility(View.GONE) //隐藏进度条
        view?.findViewById<TextView>(R.id.VideoInfoName)?.setText(detail.ext1)

        // Runs only when learnDuration is a non-empty digit string. Otherwise both durations keep
        // whatever an earlier call left in them. A value of 0 restores the defaults of 1800
        // seconds and 7,200,000 ms.
        if (!TextUtils.isEmpty(detail.learnDuration) &&
            AppUtils.isDigits(detail.learnDuration)
        ) {
            val useTime = Integer.parseInt(detail.learnDuration!!)
            if (useTime > 0) {
                maxDuring = useTime * 60.0
                Log.e(getTagName(), "learnDuration = " + detail.learnDuration + " 设置DefaultRecordTime =" + maxDuring)
                defaultRecordTime = 2* (useTime *60000)
            }else{
                maxDuring=30 * 60.0 * 1.0
                defaultRecordTime = 2 * 60 * 60 * 1000
            }
        }

        view?.findViewById<TextView>(R.id.NoticeTip)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.selectNoticeInf)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.selectNoticeInf)?.text = "如有疑问，可在“问答”处提出您的问题哦！"
        //如果已购买
        if(mSchoolHourDetailBean?.hourMap?.isBuy == true) {
            val isStudy = mSchoolHourDetailBean?.hourMap?.studyPlan == true //是否学习计划
            if (isStudy) {
                view?.findViewById<TextView>(R.id.projctAddStudy)?.isClickable = false
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setBackgroundResource(R.drawable.custom_bg3)
            } else {
                view?.findViewById<TextView>(R.id.projctAddStudy)?.isClickable = true
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setBackgroundResource(R.drawable.custom_bg2)
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setOnClickListener(this)
            }
            // Percentage is watchTime × 100 / maxDuring, truncated. For example, 900 seconds of a
            // 1800-second course shows 50%. Any watch time at or above the course length shows
            // 100%. This sets only the views and does not touch hourMap.progressRate.
            if (mSchoolHourDetailBean?.hourMap?.watchTime!! < maxDuring) {
                val percent = (mSchoolHourDetailBean?.hourMap?.watchTime!! * 100 / maxDuring.toDouble())//将时长转换成百分比
                view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "${percent.toInt()}%"
                view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)
                    ?.setProgress(percent.toInt())
            } else {
                view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "100%"
                view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)
                    ?.setProgress(100)
            }
        }else {
            //如果没有购买
            val isStudy = mSchoolHourDetailBean?.hourMap?.studyPlan == true //是否学习计划
            if (isStudy) {
                view?.findViewById<TextView>(R.id.projctAddStudy)?.isClickable = false
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setBackgroundResource(R.drawable.custom_bg3)
            } else {
                view?.findViewById<TextView>(R.id.projctAddStudy)?.isClickable = true
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setBackgroundResource(R.drawable.custom_bg2)
                view?.findViewById<TextView>(R.id.projctAddStudy)
                    ?.setOnClickListener(this)
            }
        }
        view?.findViewById<TextView>(R.id.VideoInfoUploadTime)?.visibility = View.GONE

        // Runs only if the layout has the avatar view. A URL containing "http" is used as it is,
        // and any other value is prefixed with ApiClient.apiUrl.
        if (view?.findViewById<ImageView>(R.id.VideoInfoDocImg) != null) {
            val docImg = detail.avatarFile
            if (docImg != null && docImg.miniImageUrl != null) {
                requireView().findViewById<ImageView>(R.id.VideoInfoDocImg)
                    .setVisibility(View.VISIBLE)
                ImageLoader.loadCircleUrl(
                    getBaseActivity(),
                    if (detail.avatarFile!!.miniImageUrl!!.contains("http")) {
                        detail.avatarFile!!.miniImageUrl!!
                    } else {
                        ApiClient.apiUrl + detail.avatarFile!!.miniImageUrl!!
                    },
                    requireView().findViewById<ImageView>(R.id.VideoInfoDocImg)
                )
            } else {
                // Clearing the pending Glide request first keeps an earlier avatar load from
                // landing on this view after the default head portrait is set.
                Glide.with(getBaseActivity()).clear(
                    requireView()
                        .findViewById<ImageView>(R.id.VideoInfoDocImg)
                ) //取消在执行的任务
                ImageLoader.loadCircle(
                    getBaseActivity(),
                    R.mipmap.icon_head_portrait,
                    requireView().findViewById<ImageView>(R.id.VideoInfoDocImg)
                )
            }
        }
        // The level name is wrapped in a font tag so it renders grey after the doctor name. On API
        // 24 and above the mode-taking overload is used, and the single-argument form is used
        // below that. A null name or level shows as the text "null" through string concatenation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val result = Html.fromHtml(
                detail.doctorName + " " +
                        "<font font-size:10px color=#666666>" + detail.levelName, Html.FROM_HTML_MODE_COMPACT
            )
            view?.findViewById<TextView>(R.id.VideoInfoDocName)?.text = result
        } else {
            view?.findViewById<TextView>(R.id.VideoInfoDocName)?.text = Html.fromHtml(
                detail.doctorName + " " +
                        "<font font-size:10px color=#666666>" + detail.levelName
            )
        }
        // Hospital and unit are joined with two spaces, and a null value prints as "null" through
        // %s.
        view?.findViewById<TextView>(R.id.VideoInfoDocHospital)?.text = String.format(
            "%s  %s",
            detail.hospitalName,
            detail.unitsName
        )
        // The summary is written only when present, so an earlier summary stays on screen when
        // updateDetail reloads an hour without one.
        if (!TextUtils.isEmpty(detail.summary)) {
            //如果还有简介
            view?.findViewById<TextView>(R.id.VideoInfoSynopsis)?.text =
                detail.summary
        }
        //此处取大纲图片的地址
        val outLImg = detail.outlineFile
        // The outline image is preferred, and the logo/present image is the fallback. When neither
        // has a web address, the menu area is left as the layout or an earlier call set it.
        if (outLImg != null && !TextUtils.isEmpty(outLImg.webAddr)) {
            loadOutlineImage(detail.outlineFile!!.webAddr!!)
        } else {
            val schoolHourDetailPb = detail.logoPresentFile
            if (schoolHourDetailPb != null && !TextUtils.isEmpty(schoolHourDetailPb.webAddr)) {
                loadOutlineImage(detail.logoPresentFile!!.webAddr!!)
            }
        }
        view?.findViewById<TextView>(R.id.numberTv0)?.text = String.format(
            "%d", detail.buyTimes
        ) //购买人数
        view?.findViewById<TextView>(R.id.numberTv1)?.text = String.format(
            "%d", detail.readTimes
        ) //浏览人数
        view?.findViewById<TextView>(R.id.numberTv2)?.text =
            String.format("%s", AppUtils.formatScore(detail.score)) //平均分
        view?.findViewById<TextView>(R.id.numberTv3)?.text = String.format(
            "%d",
            detail.collectionTimes
        ) //收藏次数
        view?.findViewById<TextView>(R.id.numberTv4)?.text =
            String.format("%d", detail.shareTimes) //分享次数
        // Collection and score icons reflect the flags stored in hourMap, and toggleCollection and
        // onCommentSuccess later swap them without reloading.
        if (detail.hourMap!!.isCollection) { //是否收藏
            view?.findViewById<ImageView>(R.id.numberImg3)
                ?.setImageResource(R.mipmap.icon_collection)
        } else {
            view?.findViewById<ImageView>(R.id.numberImg3)
                ?.setImageResource(R.mipmap.icon_collection_gray)
        }
        if (detail.hourMap!!.isScore) { //是否已经评分
            view?.findViewById<ImageView>(R.id.numberImg2)
                ?.setImageResource(R.mipmap.icon_score)
        } else {
            view?.findViewById<ImageView>(R.id.numberImg2)
                ?.setImageResource(R.mipmap.icon_score_gray)
        }
        // numberRel1, the view count, gets no listener, so only the join list, rating, collection
        // and share tiles react to taps.
        view?.findViewById<RelativeLayout>(R.id.numberRel0)
            ?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.numberRel2)
            ?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.numberRel3)
            ?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.numberRel4)
            ?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.testExam)?.setOnClickListener(this) //测试
        view?.findViewById<TextView>(R.id.hisExam)?.setOnClickListener(this) //考试记录
        view
            ?.findViewById<ConstraintLayout>(R.id.bott_Exam_lay)?.setOnClickListener(this) //考试按钮
        view
            ?.findViewById<ConstraintLayout>(R.id.bott_Test_lay)?.setOnClickListener(this) //测试按钮
        view
            ?.findViewById<TextView>(R.id.projctState1tV)
            ?.setOnClickListener(this) //特别说明查看
        // These listeners must be set before updateExamButtons runs, because setOnClickListener
        // makes a view clickable again, and setButtonState's isClickable = false would be undone
        // if the order were reversed.
        view?.findViewById<TextView>(R.id.btnItem1)?.setOnClickListener(this) //考试练习
        view?.findViewById<TextView>(R.id.btnItem2)?.setOnClickListener(this) //测试
        view?.findViewById<TextView>(R.id.btnItem3)?.setOnClickListener(this) //考试
        view?.findViewById<TextView>(R.id.btnItem4)?.setOnClickListener(this) //考试证书
        view
            ?.findViewById<ImageView>(R.id.noticeImg)
            ?.setOnClickListener(this) //查看公告
        // The test and history text buttons appear only for a purchased hour whose module is
        // "teach". Both branches then recompute the bottom exam bar.
        if(mSchoolHourDetailBean?.hourMap!!.isBuy && TextUtils.equals(mSchoolHourDetailBean!!.module,"teach"))
        {
            view?.findViewById<TextView>(R.id.testExam)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.hisExam)?.visibility = View.VISIBLE
            updateExamButtons()
        }else{
            view?.findViewById<TextView>(R.id.testExam)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.hisExam)?.visibility = View.GONE
            updateExamButtons()
        }
    }
    //根据是否购买，升级考试按钮的便利，以及赋予其不同的值
    private fun updateExamButtons()
    {
        // hasProgress is true only when both the bean and its hourMap exist, and it guards every
        // later field read.
        val hasProgress  = ((mSchoolHourDetailBean != null) && (mSchoolHourDetailBean?.hourMap != null))
        // Purchased hours show the exam area, the progress bar and the study button, and hide both
        // study-list exam layouts.
        if((hasProgress) && (mSchoolHourDetailBean?.hourMap?.isBuy  == true))
        {
            view?.findViewById<ConstraintLayout>(R.id.linExam)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.projctAddStudy)?.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(R.id.constrPross)?.
            visibility =  View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.linExaNotInStudyList)?.visibility = View.GONE
            view?.findViewById<ConstraintLayout>(R.id.linExamInStudyList)?.visibility = View.GONE
            if(mSchoolHourDetailBean?.examConfig != null){
                // The bar is hidden only when all four flags are exactly 0. If any flag is null,
                // the check fails, so the bar shows with that button disabled, because null == 1
                // is false as well.
                if(mSchoolHourDetailBean?.examConfig?.pushBtn == 0 && mSchoolHourDetailBean?.examConfig?.pushBtn2 == 0 && mSchoolHourDetailBean?.examConfig?.pushBtn1 == 0 && mSchoolHourDetailBean?.examConfig?.pushBtn3 == 0){
                    view?.findViewById<ConstraintLayout>(R.id.hourBottomLay)?.visibility =View.GONE
                }else{
                    view?.findViewById<ConstraintLayout>(R.id.hourBottomLay)?.visibility =View.VISIBLE
                    // Buttons map to flags out of order: btnItem1 to pushBtn, btnItem2 to
                    // pushBtn2, btnItem3 to pushBtn1, btnItem4 to pushBtn3. For example, pushBtn =
                    // 1 with the rest 0 shows the bar with only the practice button enabled.
                    setButtonState(R.id.btnItem1,mSchoolHourDetailBean?.examConfig?.pushBtn == 1)
                    setButtonState(R.id.btnItem2,mSchoolHourDetailBean?.examConfig?.pushBtn2 == 1)
                    setButtonState(R.id.btnItem3,mSchoolHourDetailBean?.examConfig?.pushBtn1 == 1)
                    setButtonState(R.id.btnItem4,mSchoolHourDetailBean?.examConfig?.pushBtn3 == 1)

                }
            }else{
               view?.findViewById<ConstraintLayout>(R.id.hourBottomLay)?.visibility =View.GONE
            }

            val isStudy = mSchoolHourDetailBean?.hourMap?.studyPlan == true //是否学习计划
            view?.findViewById<TextView>(R.id.projctAddStudy)?.visibility = View.VISIBLE
            if(isStudy)
                return
        }
        else
        {
            // Without a purchase the exam area is hidden. When hourMap exists, the study button is
            // shown, and it gets a listener only if the hour is not already in the study plan.
            view?.findViewById<ConstraintLayout>(R.id.linExam)?.visibility = View.GONE
            if((hasProgress) && (mSchoolHourDetailBean?.hourMap?.isBuy  != true))
            {
                view?.findViewById<TextView>(R.id.projctAddStudy)?.visibility = View.VISIBLE
                if (mSchoolHourDetailBean?.hourMap?.studyPlan != true)
                    view?.findViewById<TextView>(R.id.projctAddStudy)?.setOnClickListener(this)
            }
        }
    }
    /**
     * Switches a bottom exam button between the enrolled background and the disabled colour, which
     * ContextCompat turns into a ColorDrawable. Disabling relies only on isClickable = false, so
     * it must run after the button's listener is attached.
     */
    private fun setButtonState(buttonId: Int, isEnable: Boolean) {
        if (isEnable) {
            view?.findViewById<TextView>(buttonId)?.background = ContextCompat.getDrawable(getBaseActivity(), R.drawable.shape_enrolled_continue)

            view?.findViewById<TextView>(buttonId)?.isClickable= true
        } else {
            view?.findViewById<TextView>(buttonId)?.background = ContextCompat.getDrawable(getBaseActivity(), R.color.btn_unable_bg)
            view?.findViewById<TextView>(buttonId)?.isClickable = false
        }

    }

    /**
     * A relative path is prefixed with ApiClient.uploadUrl, not apiUrl as the avatar uses. The
     * image starts expanded, using FIT_CENTER with wrap_content height and the green arrow, and
     * img_more toggles it in onClick. A new preview helper is built on each call and captured by
     * the image's tap handler.
     */
    private fun loadOutlineImage(schoolHourDetailPb: String) {
        val address =
            if (schoolHourDetailPb.contains("http")) {
                schoolHourDetailPb
            } else {
                ApiClient.uploadUrl + schoolHourDetailPb
            }
        val imagePreviewHelper = CompleteImageView(activity, FileDownLoader())
        view?.findViewById<TextView>(R.id.VideoInfoMenuTip)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.VideoInfoMenuRel)?.visibility =
            View.VISIBLE
        view?.findViewById<ImageView>(R.id.imgMenu)?.scaleType = ImageView.ScaleType.FIT_CENTER
        view?.findViewById<ImageView>(R.id.imgMenu)?.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view?.findViewById<ImageView>(R.id.img_more)?.setImageDrawable(
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_green)
        )
        if (view?.findViewById<ImageView>(R.id.imgMenu) != null) {
            ImageLoader.loadRoundedUrl(
                getBaseActivity(),
                address,
                requireView().findViewById<ImageView>(R.id.imgMenu),
                5
            )
        }
        view?.findViewById<ImageView>(R.id.img_more)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.imgMenu)
            ?.setOnClickListener { clicked ->
                showPreview(imagePreviewHelper, address, clicked)
            }
    }

    /**
     * Only content, schoolHourId, isParentCode, isCode and parentModuleId survive. Any other
     * argument is cleared, so an initView after the view is recreated reads only these.
     * content is the JSON last passed in, not the in-memory bean, so counts and flags changed
     * since are not saved.
     */
    private fun saveStateToArguments() {
        Logger.log(getTagName(), "saveStateToArguments")
        val state = Bundle()
        state.putString("content", content)
        state.putString("schoolHourId", schoolHourId)
        state.putBoolean("isParentCode", isParentCode)
        state.putBoolean("isCode", isCode)
        state.putString("parentModuleId", parentModuleId)
        //清除上次的状态保存，只保存最新的
        arguments?.clear()
        arguments?.putAll(state) //进行相关保存
    }

    /**
     * Takes the current mode and switches the lesson list. Mode 0 builds a three-span vertical
     * staggered grid and sets the mode to 1. Mode 1 builds a single-span horizontal list and sets
     * it back to 0. The cast assumes the list's current manager is a StaggeredGridLayoutManager.
     */
    private fun toggleOrientation(orientation: Int) {
        var position = 0
        if (view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.layoutManager != null) {
            val manager = requireView().findViewById<RecyclerView>(R.id.VideoInfoLessonsListV).layoutManager
            // The first visible position of the first span is read before the manager is replaced,
            // and the list scrolls back to it afterwards, so the user keeps their place.
            val firstItems = (manager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(null)
            if (firstItems != null && firstItems.isNotEmpty()) {
                position = firstItems[0]
            }
        }

        when (orientation) {
            0 -> {
                mLayoutManager = StaggeredGridLayoutManager(3, 1) //主要使item充满三格
                this.orientation = 1
                view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setImageDrawable(
                    ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_green)
                )
            }

            1 -> {
                mLayoutManager = StaggeredGridLayoutManager(1, 0)
                this.orientation = 0
                view?.findViewById<ImageView>(R.id.VideoInfoChangeOrientation)?.setImageDrawable(
                    ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_gray)
                )
            }
        }
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.setLayoutManager(mLayoutManager)
        view?.findViewById<RecyclerView>(R.id.VideoInfoLessonsListV)?.scrollToPosition(position)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_school_hour_detail
    }

    override fun setPresenter(presenter: SchoolHourContract?) {

        if (presenter != null) {
            // The contract handed in must be a SchoolHourPresenter. The bean's module and moduleId
            // must be non-null, since both are forced with !!.
            this.presenter = presenter as SchoolHourPresenter
            // The recommendation result comes back through showRecommendHours.
            this.presenter?.loadRecommendHours(
                mSchoolHourDetailBean?.module!!,
                mSchoolHourDetailBean?.moduleId!!
            )
        }
    }

    /**
     * An empty result leaves the related-hours tip hidden and keeps any items already shown. A
     * non-empty result replaces the adapter's list as a whole.
     */
    override fun showRecommendHours(hours: List<VideoHourDetailBean>) {
        if (hours.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.VideoInfoRelatedTip)?.visibility =
                View.VISIBLE
            mRecommendAdapter.items = hours
            mRecommendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Whatever the user types goes straight to requestSchoolHour together with the module id and
     * type. No check on the input is made here.
     */
    private fun showInviteDialog(type: Int, moduleId: String) {
        InputDialog.newInstance(
            getBaseActivity(),
            resources.getString(R.string.invite_num_for_video),
            "",
            true,
            object : InputListener {
                override fun onInput(dialogNum: String) {
                    requestSchoolHour(dialogNum, moduleId, type)
                }
            }
        ).show(childFragmentManager, getTagName())
    }

    /**
     * The preview always holds the single tapped address at index 0. The clicked view is not used.
     */
    private fun showPreview(imagePreviewHelper: CompleteImageView, address: String, view: View) {
        imagePreviewHelper.setUrls(
            arrayListOf(address),
            0
        )
        imagePreviewHelper.create()
    }

    /**
     * Tells the host that the module was joined, then asks the presenter to enroll with an empty
     * code. Only onSubmitSuccess calls this, and only when pendingAction is 1.
     */
    private fun notifyModule(moduleId: String) {
        videoSelectCallback.onModuleJoin()
        presenter?.enrollWithCode(moduleId, "")
    }

    /**
     * Updates the screen before the server answers: the flag, count and icon change first, and
     * then the presenter is called. For example, 12 collections becomes 13 when collecting and 11
     * when cancelling. Collecting sends the fragment's schoolHourId field, while cancelling sends
     * the bean's own schoolHourId.
     */
    private fun toggleCollection() {
        if (!mSchoolHourDetailBean?.hourMap?.isCollection!!) {
            mSchoolHourDetailBean?.hourMap?.isCollection = true
            if (mSchoolHourDetailBean != null) {
                mSchoolHourDetailBean!!.collectionTimes = mSchoolHourDetailBean?.collectionTimes!! + 1
            }
            view?.findViewById<ImageView>(R.id.numberImg3)?.setImageResource(R.mipmap.icon_collection)
            view?.findViewById<TextView>(R.id.numberTv3)?.text =
                String.format("%d", mSchoolHourDetailBean?.collectionTimes) //收藏次数
            presenter?.collectHour(
                schoolHourId,
                mSchoolHourDetailBean?.moduleId!!,
                mSchoolHourDetailBean!!.module
            )
        } else {
            mSchoolHourDetailBean!!.hourMap?.isCollection = false
            mSchoolHourDetailBean!!.collectionTimes = mSchoolHourDetailBean!!.collectionTimes!! - 1
            view?.findViewById<ImageView>(R.id.numberImg3)?.setImageResource(R.mipmap.icon_collection_gray)
            view?.findViewById<TextView>(R.id.numberTv3)?.text =
                String.format("%d", mSchoolHourDetailBean?.collectionTimes) //收藏次数
            presenter?.cancelCollect(mSchoolHourDetailBean!!.schoolHourId)
        }
    }

    private fun reportShare() {
        // Runs after shareCallback sees a successful share and sends status "5" for this hour. It
        // does nothing when no presenter is set.
        if (presenter != null) presenter!!.updateHourStatus(mSchoolHourDetailBean!!.schoolHourId!!,"5")
    }

    /**
     * Verifies the invite code for the module. The observer only shows toasts: the server message
     * when the response is not OK, or the error message on failure. The trailing lambda calls
     * addCourse only when the response is OK. The type argument is not used here.
     */
    private fun requestSchoolHour(inviteCode: String, moduleId: String, type: Int) {
        val observer = ProgressResultObserver<Result<Objects>>(
            getBaseActivity(),
            object : ResultCallback2<Result<Objects>> {
                override fun onSuccess(result: Result<Objects>) {
                    if (!result.isResponseOk && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                }

                override fun onError(throwable: ResponeThrowable) {
                    if (!TextUtils.isEmpty(throwable.msg)) {
                        ToastUtils.show(throwable.msg)
                    }
                }
            }, true, true
        )
        ApiClient
            .getInstance()
            .subscribeWithProgress(
                ApiClient.getInstance().getApiService().verifyModuleCode(moduleId, inviteCode),
                observer
            ) { result ->
                if (result.isResponseOk) {
                    if (presenter != null) presenter!!.addCourse(
                        schoolHourId,
                        mSchoolHourDetailBean?.moduleId!!,
                        mSchoolHourDetailBean?.module!!
                    )
                }
            }
    }

    override fun showApplyError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * The host's refreshDetail is expected to push new data, for example through updateDetail, so
     * the study button and exam bar update.
     */
    override fun onAddCourseSuccess() {
        ToastUtils.showLong("请到学习计划中设置学习时间哦")
        videoSelectCallback.refreshDetail()
    }

    /**
     * Last submitted star count truncated to an Int, so 4.5 stars is stored as 4. onCommentSuccess
     * treats 0 as nothing to store.
     */
    private var score = 0
    /**
     * Called from the rating dialog. The schoolHourId parameter shadows the field. The average
     * text shows the stars with one decimal before the server answers. When the hour was already
     * scored, a toast appears only if no comment text came with the call.
     */
    fun submitScore(stars: Float, content: String, schoolHourId: String){
        if (!mSchoolHourDetailBean?.hourMap?.isScore!!) {
            view?.findViewById<TextView>(R.id.numberTv2)?.text = String.format("%.1f", stars) //评分平均分
            score = stars.toInt()
            if (presenter != null) presenter!!.submitComment(
                schoolHourId, content, score
            )
        } else {
            if (TextUtils.isEmpty(content)) ToastUtils.show(
                "这个课程你已经打过分啦"
            )
        }

    }
    override fun showCommentError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * Marks the hour as scored and writes the submitted integer score into the bean's score as
     * text, so a score of 4 becomes "4". It then lets the host know, so a second rating tap is
     * refused.
     */
    override fun onCommentSuccess() {
        ToastUtils.show("提交成功")
        if (mSchoolHourDetailBean?.hourMap!=null)
            mSchoolHourDetailBean?.hourMap!!.isScore = true
        if (score!=0)
            mSchoolHourDetailBean?.score = score.toString()
        view?.findViewById<ImageView>(R.id.numberImg2)?.setImageResource(R.mipmap.icon_score)
        videoSelectCallback.onScoreSubmitted()
    }

    /**
     * watchTime counts down from defaultRecordTime in milliseconds, so elapsed = defaultRecordTime
     * − watchTime. For a 30-minute course, the countdown is 3,600,000 and watchTime 3,060,000
     * gives elapsed 540,000 and 540,000 × 100 / 1,800,000 = 30%. Once watchTime is at or below
     * 1,800,000, elapsed covers the whole course and the code shows 100%. Calls for another hour
     * id are ignored.
     */
    @SuppressLint("SetTextI18n")
    fun refreshScoreInfo(
        schoolHourId: String,
        watchTime: Int,
        updateTotalTime: Int
    ) {
        Log.d(getTagName(),"RefreshScordInfoo MaxDuring = $defaultRecordTime prossess = $watchTime "+
                "  分子=" +(defaultRecordTime - watchTime) +" 分母= "+(maxDuring*1000))
        if (mSchoolHourDetailBean == null || !TextUtils.equals(
                mSchoolHourDetailBean!!.schoolHourId,
                schoolHourId
            )
        ) {
            return //如果不是当前课程，直接返回
        }
        if (watchTime > defaultRecordTime -  maxDuring * 1000) {
            val persent = (Math.abs(defaultRecordTime - watchTime)* 100 / (maxDuring * 1000)).toInt() //将时长转换成百分比
            Log.d("ccc","persent = $persent")
            // Rating needs 5 minutes (300,000 ms) of elapsed time. A non-zero updateTotalTime
            // below that replaces the threshold, so 120,000 with 150,000 elapsed allows rating.
            if (updateTotalTime != 0 && updateTotalTime < 5 * 60 * 1000) {
                canRate = defaultRecordTime - watchTime >= updateTotalTime
            } else {
                canRate = defaultRecordTime - watchTime >= 5 * 60 * 1000
            }
            view?.findViewById<TextView>(R.id.item_TvPercent)
                ?.text = "${persent}%"
            view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(persent)
            // Writing progressRate here is what unlocks the test and exam buttons, because onClick
            // requires it to equal exactly 100.
            mSchoolHourDetailBean!!.hourMap?.progressRate = persent
        } else {
            canRate = true
            view?.findViewById<TextView>(R.id.item_TvPercent)?.text = "100%"
            view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(100)
            mSchoolHourDetailBean!!.hourMap?.progressRate = 100
        }


    }

    /**
     * The doctor info is reloaded only when both cached info and a presenter exist. The toast
     * follows the flag the presenter reports, not the optimistic state set in toggleCollection.
     */
    override fun onCollectChanged(isCollected: Boolean) {
        if (docInfo != null && presenter != null) {
            presenter!!.loadDoctorInfo(docInfo!!.doctorId!!)
        }
        if (isCollected) {
            ToastUtils.show("收藏成功")
        } else {
            ToastUtils.show("取消成功")
        }

    }

    override fun showCollectResult(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showOrder(orderBean: saveOrderResult?) {}
    /**
     * A null isPayOrder means the enrollment is complete, so a toast and a host refresh follow.
     * Any other value opens CreateOrderActivity with the order id and that value as the order
     * module.
     */
    override fun onOrderCreated(orderId: String, isPayOrder: String?) {
        if (isPayOrder == null) {
            ToastUtils.show("报名成功")
            videoSelectCallback.refreshDetail()
        } else {
            AnkoInternals.internalStartActivity(
                getBaseActivity(), CreateOrderActivity::class.java,
                arrayOf(
                    "orderId" to orderId,
                    "orderModule" to isPayOrder
                )
            )
        }
    }

    override fun showAddCourseError(msg: String) {
        ToastUtils.show(msg)
    }

    override fun showOrderError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * The dialog gets no callback, and the host refresh is requested right away rather than after
     * the dialog closes.
     */
    override fun onApplyDone() {
        DialogFactory.createTwoButtonDialog(
            getBaseActivity(),
            "您的申领请求已提交，正在审核中",
            "ok",
            true,
            null
        )
        videoSelectCallback.refreshDetail()

    }

    override fun showSubmitError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * pendingAction is consumed here and reset to 0 either way, so a later success does not repeat
     * the module join.
     */
    override fun onSubmitSuccess() {
        if (docInfo != null && presenter != null) {
            presenter!!.loadDoctorInfo(docInfo!!.doctorId!!)
        }
        if (pendingAction == 1) {
            notifyModule(mSchoolHourDetailBean!!.moduleId!!)
        }
        pendingAction = 0
    }

    override fun showVerifyResult(msg: String) {
        ToastUtils.show(msg)
    }

    override fun onStatusError() {}
    override fun onStatusChanged() {}

    /**
     * Each branch compares the tapped view by identity with the view found by id. requireView
     * throws if the view has already been destroyed.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.VideoInfoChangeOrientation)) {
            toggleOrientation(orientation)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.numberRel0)) { //浏览人数
            if(mSchoolHourDetailBean != null){
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), SimpleListActivity::class.java,
                    arrayOf<Pair<String, Any?>>(
                        "style" to "join",
                        "type" to mSchoolHourDetailBean?.moduleId!!
                    )
                )
            }
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.numberRel2)) { //评分
            // The checks run in this order: not logged in goes to login, then not purchased, then
            // not enough watch time, then already scored. Only a request that passes all four
            // opens the star dialog.
            if (TextUtils.isEmpty(
                    AppUtils.getUserToken()
                )
            ) { //判断是否登录
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), LogInActivity::class.java,
                    arrayOf()
                )
            } else if (!mSchoolHourDetailBean?.hourMap?.isBuy!!) {
                ToastUtils.show("您还未购买此视频")
            } else if (!canRate) {
                ToastUtils.show("请观看足够时长再评分")
            } else if (mSchoolHourDetailBean?.hourMap!!.isScore) {
                ToastUtils.show("您已经完成对本视频评分")
            } else  //打分
            {
                DialogFactory.createRatingDialog( //星级评分dialog,进行调用
                    getBaseActivity(),
                    true, object : CommentCallback {
                        override fun onError(msg: String?) {
                            ToastUtils.show(msg)
                        }

                        override fun onRatingSubmit(
                            score: Float,
                            comment: String?
                        ) {
                            Log.d(getTagName(), "stars=$score" + "comment = " + comment)
                            // The dialog's comment is forced non-null here. The fragment's
                            // schoolHourId field is passed as the hour to score.
                            submitScore(score, comment!!, schoolHourId)
                        }
                    }
                ).showNow()
            }
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.numberRel3)) { //收藏
            // Collecting needs a login token and a purchase, and toggleCollection then flips the
            // state in both directions.
            if (TextUtils.isEmpty(
                    AppUtils.getUserToken()
                )
            ) { //判断是否登录
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), LogInActivity::class.java,
                    arrayOf()
                )
            } else if (!mSchoolHourDetailBean?.hourMap?.isBuy!!) {
                ToastUtils.show("您还未购买此视频")
            } else
            {
                toggleCollection()
            }
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.numberRel4)) { //分享
            // Sharing is handed to the host, and its outcome comes back as a MessageEvent to
            // shareCallback.
            videoSelectCallback.onShare(null)
        } else if (v == requireView().findViewById<TextView>(R.id.testExam) || v == requireView().findViewById<TextView>(R.id.hisExam)) {
            //暂不处理
        } else if (v == requireView().findViewById<ImageView>(R.id.img_more)) {
            // Swaps the outline image between the expanded state, FIT_CENTER with wrap_content
            // height and the green arrow, and the collapsed state, CENTER_CROP at 400 px high with
            // the grey arrow.
            if (requireView().findViewById<ImageView>(R.id.imgMenu).scaleType == ImageView.ScaleType.FIT_CENTER) {
                requireView().findViewById<ImageView>(R.id.imgMenu).scaleType = ImageView.ScaleType.CENTER_CROP
                requireView().findViewById<ImageView>(R.id.imgMenu).layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400)
                requireView().findViewById<ImageView>(R.id.img_more).setImageDrawable(
                    ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_gray)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.imgMenu).scaleType = ImageView.ScaleType.FIT_CENTER
                requireView().findViewById<ImageView>(R.id.imgMenu).layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                requireView().findViewById<ImageView>(R.id.img_more).setImageDrawable(
                    ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_drop_down_green)
                )
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.noticeImg)) {
            AnkoInternals.internalStartActivity(
                getBaseActivity(), SimpleListActivity::class.java,
                arrayOf(
                    "style" to "examNotice",
                    "isJustNotice" to true
                )
            )

        } else if(v == requireView().findViewById<TextView>(R.id.btnItem1)){
            //考试练习
            AnkoInternals.internalStartActivity(
                getBaseActivity(), PractiseActivity::class.java,
                arrayOf(
                    "recordId" to mSchoolHourDetailBean!!.moduleId
                )
            )
        }else if(v == requireView().findViewById<TextView>(R.id.btnItem2)){
            //测试
            if (mSchoolHourDetailBean != null) {
                // A test needs progressRate to be exactly 100. With a null testExamTimes, the rule
                // notice opens with surplusTimes "10" if rule text exists, or else the quiz opens
                // directly. "0" shows the rules with surplusTimes "0" or an out-of-attempts alert.
                // Any other count goes through a confirmation dialog.
                if(mSchoolHourDetailBean?.hourMap != null && mSchoolHourDetailBean?.hourMap?.progressRate  == 100 ){
                    if(mSchoolHourDetailBean?.testExamTimes == null){
                        if(mSchoolHourDetailBean?.examConfig !=null && !TextUtils.isEmpty(mSchoolHourDetailBean?.examConfig?.testExamRuleText)){
                            //正式开考前须知弹窗事件
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(), SimpleListActivity::class.java,
                                arrayOf<Pair<String, Any?>>(
                                    "style" to "examNotice",
                                    "isPlans" to true,
                                    "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.testExamRuleText!!,
                                    "teachId" to mSchoolHourDetailBean!!.moduleId,
                                    "isExamin" to false,
                                    "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.textExamTime else ""),
                                    "isJustNotice" to false,
                                    "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.testPassingScore else ""),
                                    "surplusTimes" to "10"
                                )
                            )

                            return
                        }
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(), QuestionActivity::class.java,
                            arrayOf<Pair<String, Any?>>(
                                "teachId" to mSchoolHourDetailBean!!.moduleId,
                                "isExamin" to false,
                                "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.textExamTime else ""),
                                "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.testPassingScore else "")
                            )
                        )
                    }else{
                        if(TextUtils.equals("0",mSchoolHourDetailBean?.testExamTimes)){
                            if(mSchoolHourDetailBean?.examConfig !=null && !TextUtils.isEmpty(mSchoolHourDetailBean?.examConfig?.testExamRuleText)){
                                //正式开考前须知弹窗事件
                                AnkoInternals.internalStartActivity(
                                    getBaseActivity(), SimpleListActivity::class.java,
                                    arrayOf<Pair<String, Any?>>(
                                        "style" to "examNotice",
                                        "isPlans" to true,
                                        "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.testExamRuleText!!,
                                        "teachId" to mSchoolHourDetailBean!!.moduleId,
                                        "isExamin" to false,
                                        "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.textExamTime else ""),
                                        "isJustNotice" to false,
                                        "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.testPassingScore else ""),
                                        "surplusTimes" to "0"
                                    )
                                )

                                return
                            }
                            DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您已用完所有测验次数,不可再次测验", "OK")
                        }else{
                            val al = DialogFactory.createFourButtonDialog(getBaseActivity(),   "温馨提示",
                                "剩余测验次数${mSchoolHourDetailBean?.testExamTimes}次，预祝测试满分通过！", resources.getString(R.string.cancel),
                                resources.getString(R.string.start_ceshi_str), true,
                                object : ConfirmCallback {
                                    override fun onButtonClick(which: Int) {
                                        // Only button index 2, the start button, goes on to
                                        // onTestConfirmed. Every other index just closes the
                                        // dialog.
                                        when (which) {
                                            2 -> {
                                                onTestConfirmed()
                                            }
                                        }
                                    }
                                }
                            )
                            al.showNow()
                        }
                    }
                }else{
                    DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您尚未完成学习，不可进行测验，当前学习进度"+
                            mSchoolHourDetailBean?.hourMap?.progressRate+"%", "OK")
                }
            }
        }else if(v == requireView().findViewById<TextView>(R.id.btnItem3)){
            //考试
            if (mSchoolHourDetailBean != null) {
                if(mSchoolHourDetailBean?.hourMap != null && mSchoolHourDetailBean?.hourMap?.progressRate  == 100 ){
                    // A non-empty certificate URL is taken as proof the exam was passed, so the
                    // exam is refused before any attempt counts are checked.
                    if(mSchoolHourDetailBean!!.examConfig != null && !TextUtils.isEmpty(mSchoolHourDetailBean!!.examConfig?.certificateUrl)){
                        DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您已通过考试，无需再次考试", "OK")
                        return
                    }
                    if(mSchoolHourDetailBean?.examTimes == null) {
                        if (mSchoolHourDetailBean?.examConfig != null && !TextUtils.isEmpty(
                                mSchoolHourDetailBean?.examConfig?.examRuleText
                            )
                        ) {
                            //正式开考前须知弹窗事件
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(), SimpleListActivity::class.java,
                                arrayOf<Pair<String, Any?>>(
                                    "style" to "examNotice",
                                    "isPlans" to true,
                                    "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.examRuleText!!,
                                    "teachId" to mSchoolHourDetailBean!!.moduleId,
                                    "isExamin" to true,
                                    "isJustNotice" to false,
                                    "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.examTime else ""),
                                    "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.passingScore else ""),
                                    "surplusTimes" to "10"
                                )
                            )

                            return
                        }
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(), QuestionActivity::class.java,
                            arrayOf<Pair<String, Any?>>(
                                "teachId" to mSchoolHourDetailBean!!.moduleId,
                                "isExamin" to true,
                                "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.examTime else ""),
                                "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.passingScore else "")
                            )
                        )
                    }else{
                        // Like the test path, but a non-zero remaining count skips the
                        // confirmation dialog. The count itself is sent as surplusTimes to the
                        // rule notice, or the question screen opens directly when there is no rule
                        // text.
                        if(TextUtils.equals("0",mSchoolHourDetailBean?.examTimes)){
                            if(mSchoolHourDetailBean?.examConfig != null && !TextUtils.isEmpty(mSchoolHourDetailBean?.examConfig?.examRuleText)){
                                //正式开考前须知弹窗事件
                                AnkoInternals.internalStartActivity(
                                    getBaseActivity(), SimpleListActivity::class.java,
                                    arrayOf<Pair<String, Any?>>(
                                        "style" to "examNotice",
                                        "isPlans" to true,
                                        "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.examRuleText!!,
                                        "teachId" to mSchoolHourDetailBean!!.moduleId,
                                        "isExamin" to true,
                                        "isJustNotice" to false,
                                        "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)   mSchoolHourDetailBean!!.examConfig!!.examTime else ""),
                                        "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)   mSchoolHourDetailBean!!.examConfig!!.passingScore else ""),
                                        "surplusTimes" to "0"
                                    )
                                )

                                return
                            }
                            DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您已用完所有考试次数,不可再次考试", "OK")
                        }else{
                            if(mSchoolHourDetailBean?.examConfig != null && !TextUtils.isEmpty(mSchoolHourDetailBean?.examConfig?.examRuleText)) {
                                //正式开考前须知弹窗事件
                                AnkoInternals.internalStartActivity(
                                    getBaseActivity(), SimpleListActivity::class.java,
                                    arrayOf<Pair<String, Any?>>(
                                        "style" to "examNotice",
                                        "isPlans" to true,
                                        "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.examRuleText!!,
                                        "teachId" to mSchoolHourDetailBean!!.moduleId,
                                        "isExamin" to true,
                                        "isJustNotice" to false,
                                        "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)   mSchoolHourDetailBean!!.examConfig!!.examTime else ""),
                                        "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.passingScore else ""),
                                        "surplusTimes" to mSchoolHourDetailBean?.examTimes!!
                                    )
                                )

                                return
                            }
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(), QuestionActivity::class.java,
                                arrayOf<Pair<String, Any?>>(
                                    "teachId" to mSchoolHourDetailBean!!.moduleId,
                                    "isExamin" to true,
                                    "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)   mSchoolHourDetailBean!!.examConfig!!.examTime else ""),
                                    "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null)  mSchoolHourDetailBean!!.examConfig!!.passingScore else "")
                                )
                            )
                        }
                    }
                }else{
                    // The bar can read 100 while hourMap.progressRate does not, because
                    // initClassDetail fills the bar from watchTime without setting progressRate.
                    // The user is then told to reopen the page instead of being shown a stale
                    // percentage.
                    if(view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.getProgress() == 100){
                        DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您已完成学习，您可以重新打开此页面，刷新考试数据", "OK")
                        return
                    }
                    DialogFactory.showAlertDialog(getBaseActivity(), "温馨提示", "您尚未完成学习，不可考试，当前学习进度"+
                            mSchoolHourDetailBean?.hourMap?.progressRate+"%", "OK")
                }
            }

        }else if(v == requireView().findViewById<TextView>(R.id.btnItem4)){
            //考试证书
            if(mSchoolHourDetailBean!!.examConfig == null || TextUtils.isEmpty(mSchoolHourDetailBean!!.examConfig?.certificateUrl)){
                ToastUtils.show("暂未出具证书")
                return
            }
           // The user token is appended as a query parameter. "&" is used when the URL already has
           // a query, so "…/cert?id=3" becomes "…/cert?id=3&token=…", and "?" is used otherwise.
           val tmpCartUrl = if (mSchoolHourDetailBean!!.examConfig!!.certificateUrl!!.contains("?")){
                 mSchoolHourDetailBean!!.examConfig!!.certificateUrl!! +"&token="+ AppUtils.getUserToken()
            }else{
                mSchoolHourDetailBean!!.examConfig!!.certificateUrl!! +"?token="+ AppUtils.getUserToken()
            }
            //证书
            if(mSchoolHourDetailBean!!.examConfig!!.certificateUrl!!.contains("http"))
            {
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), MWebActivity::class.java,
                    arrayOf(this.getString(R.string.weburl) to tmpCartUrl,
                        "title" to "证书")
                )
            }else{
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), MWebActivity::class.java,
                    arrayOf(this.getString(R.string.weburl) to ApiClient.apiUrl + tmpCartUrl,
                        "title" to "证书")
                )
            }
        }else if(v == requireView().findViewById<TextView>(R.id.projctAddStudy)){
            // With a parent code the course is added only after requestSchoolHour verifies the
            // entered invite code. Otherwise addCourse is called at once with the current ids.
            if (isParentCode)
                showInviteDialog(1, mSchoolHourDetailBean?.moduleId!!)
            else {
                if (presenter != null) presenter!!.addCourse(
                    schoolHourId,
                    mSchoolHourDetailBean?.moduleId!!,
                    mSchoolHourDetailBean?.module!!
                )
            }

        }

    }


    /**
     * Continues the test flow after the user confirms. It opens the rule notice with the remaining
     * test count when rule text exists, or the question screen directly otherwise. The test uses
     * textExamTime and testPassingScore, where the exam path uses examTime and passingScore.
     */
    private fun onTestConfirmed() {

        //开考前须知弹窗事件
        if (mSchoolHourDetailBean?.examConfig != null && !TextUtils.isEmpty(mSchoolHourDetailBean?.examConfig?.testExamRuleText)) {
            AnkoInternals.internalStartActivity(
                getBaseActivity(), SimpleListActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "style" to "examNotice",
                    "isPlans" to true,
                    "NoticeDetail" to mSchoolHourDetailBean?.examConfig?.testExamRuleText!!,
                    "teachId" to mSchoolHourDetailBean!!.moduleId,
                    "isExamin" to false,
                    "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null) mSchoolHourDetailBean!!.examConfig!!.textExamTime else ""),
                    "isJustNotice" to false,
                    "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null) mSchoolHourDetailBean!!.examConfig!!.testPassingScore else ""),
                    "surplusTimes" to mSchoolHourDetailBean?.testExamTimes!!
                )
            )
            return
        }
        AnkoInternals.internalStartActivity(
            getBaseActivity(), QuestionActivity::class.java,
            arrayOf<Pair<String, Any?>>(
                "teachId" to mSchoolHourDetailBean!!.moduleId,
                "isExamin" to false,
                "examTime" to (if (mSchoolHourDetailBean!!.examConfig != null)
                        mSchoolHourDetailBean!!.examConfig!!.textExamTime else ""),
                "passingScore" to (if (mSchoolHourDetailBean!!.examConfig != null) mSchoolHourDetailBean!!.examConfig!!.testPassingScore else "")
            )
        )


    }

    /**
     * Only the id and the bean are reloaded. The views are not redrawn, and parentModuleId and the
     * two flags stay as they are. Empty content makes Gson return null, which clears the bean.
     */
    private fun restoreStateFromArguments() {
        Logger.log(getTagName(), "getStateToArguments")
        if (arguments != null) {
            schoolHourId = arguments!!.getString("schoolHourId", "")
            content = arguments!!.getString("content", "")
            mSchoolHourDetailBean = MyApplication.getInstance().getGson()
                .fromJson<SchoolHourDetailBean>(content, object : TypeToken<SchoolHourDetailBean>() {}.type)
        }
    }

    override fun showDoctorInfo(doc: docInfoBean) {
        docInfo = doc
    }

    override fun showDoctorError(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * Each drawable gets bounds from its minimum size, because setCompoundDrawables draws nothing
     * for a drawable without bounds. The sign-in and sign-out views are hidden, and the test and
     * exam bars and the percent text take the theme colour.
     */
    private fun initDrawables() {
        drawableA = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_sign_in)
        drawableB = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_sign_in_gray)
        drawableC = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_exam)
        drawableD = ContextCompat.getDrawable(getBaseActivity(), R.mipmap.btn_practice)
        drawableA!!.setBounds(0, 0, drawableA!!.minimumWidth, drawableA!!.minimumHeight)
        drawableB!!.setBounds(0, 0, drawableB!!.minimumWidth, drawableB!!.minimumHeight)
        drawableC!!.setBounds(0, 0, drawableC!!.minimumWidth, drawableC!!.minimumHeight)
        drawableD!!.setBounds(0, 0, drawableD!!.minimumWidth, drawableD!!.minimumHeight)
        requireView().findViewById<ConstraintLayout>(R.id.bott_Test_lay).setBackgroundResource(R.color.theme_color)
        requireView().findViewById<ConstraintLayout>(R.id.bott_Exam_lay).setBackgroundResource(R.color.theme_color)
        view?.findViewById<TextView>(R.id.bott_signIn)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.bott_signOut)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.item_TvPercent)
            ?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.theme_color))
    }

    /**
     * Sets up the related-hours list as a vertical linear list with a divider drawn from a colour
     * resource. It also sets the add-to-study label and registers one binder for
     * VideoHourDetailBean.
     */
    fun initRecyclerView() {
        val divider = DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL)
        val drawable =
            ContextCompat.getDrawable(getBaseActivity(), R.color.separation_color)
        divider.setDrawable(drawable!!)
        Log.d(getTagName(), "initRecycleView")
        requireView().findViewById<RecyclerView>(R.id.VideoInfoRelatedListV).layoutManager =
            LinearLayoutManager(getBaseActivity())
        requireView().findViewById<TextView>(R.id.projctAddStudy).text = "加入学习"
        mRecommendAdapter = MultiTypeAdapter()
        mRecommendAdapter.register(VideoHourDetailBean::class.java)
            .to(VideoHourDetailBinder(object :
                OnItemClickListener<VideoHourDetailBean> {
                override fun onItemClick(forecast: VideoHourDetailBean, position: Int) {

                    // Taps are routed by the item's module: "lesson" opens the special home, and
                    // "schoolHour" opens the hour detail with moduleId as the hour id. Anything
                    // else opens the video detail with the id, module type and start date.
                    if (forecast.module==("lesson")) {
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(), SpecialHomeActivity::class.java,
                            arrayOf(
                                "moduleId" to forecast.moduleId,
                            )
                        )

                    }else if(forecast.module==("schoolHour")){
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(), VideoHourDetailActivity::class.java,
                            arrayOf(
                                "schoolHourId" to forecast.moduleId,
                            )
                        )
                    }
                    else {
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(), VideoDetailActivity::class.java,
                            arrayOf(
                                "id" to forecast.moduleId,
                                "type" to forecast.module,
                                "time" to forecast.startDate
                            )
                        )
                    }

                }
            }))
            .withClassLinker { position: Int, plan: VideoHourDetailBean ->
                VideoHourDetailBinder::class.java
            }
        requireView().findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)
            .addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.VideoInfoRelatedListV)
            .adapter = mRecommendAdapter
    }

    /**
     * Delivered on the main thread because it touches views. State 0 counts as a successful share:
     * the share count goes up by one (7 becomes 8), the label updates and the share is reported.
     * The toast and the host callback run for every state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent) {
        if (messageEvent.state == 0) {
            Log.d("share", "分享成功")
            if (mSchoolHourDetailBean != null) mSchoolHourDetailBean!!.shareTimes =
                mSchoolHourDetailBean?.shareTimes!! + 1
            view?.findViewById<TextView>(R.id.numberTv4)?.text =
                String.format("%d", mSchoolHourDetailBean?.shareTimes!!) //分享人数
            reportShare()
        }
        ToastUtils.show(messageEvent.message)
        videoSelectCallback.onShare(null)
    }

    /**
     * Below API 23 the host is also cast here. onAttach(Context) performs the same cast as well.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }


    override fun onDestroy() {
        // Pairs with the registration in initView, so share events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun onDestroyView() {

        Logger.log(getTagName(), "onDestroyView")
        // Saves before super runs, while the fields are still set. The arguments Bundle outlives
        // the view, so the next initView can read it.
        saveStateToArguments()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.log(getTagName(), "onHiddenChanged")
        // Reloads only when the fragment becomes visible again, picking up whatever
        // saveStateToArguments last stored.
        if (!hidden) {
            restoreStateFromArguments()
        }
    }

    /**
     * The current hour id, taken from the arguments or from updateDetail. addCourse, collectHour
     * and the rating submission send it.
     */
    private var schoolHourId: String = ""
    /**
     * A value of 1 makes the next onSubmitSuccess call notifyModule, and that call resets it to 0.
     */
    private var pendingAction = 0
    private var parentModuleId: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    override fun onStop() {
        super.onStop()
    }

    @SuppressLint("SetTextI18n")
    fun updateProgress(schoolHourId: String, progressRate: Int) {
        if (mSchoolHourDetailBean != null) {
            if (TextUtils.equals(mSchoolHourDetailBean?.schoolHourId, schoolHourId)) {
                view?.findViewById<TextView>(R.id.item_TvPercent)?.text =
                    "${progressRate}%"
                view?.findViewById<PictureProgressBar>(R.id.item_ProgressBar)?.setProgress(progressRate)
                mSchoolHourDetailBean?.hourMap?.progressRate = progressRate
            }
        }
    }

    override fun showHourListError(msg: String) {
        // An empty message is dropped, so failures with no text stay silent.
        if (TextUtils.isEmpty(msg)) return
        ToastUtils.show(msg)
    }

    /**
     * Empty content keeps the previous bean, but the new ids are still stored. canRate is cleared
     * before initClassDetail so the new hour must earn rating again on its own watch time. The
     * arguments are saved afterwards so a later restore reads this content.
     */
    fun updateDetail(content: String, schoolHourId: String, parentId: String) {
        this.content = content
        if (!TextUtils.isEmpty(content)) {
            mSchoolHourDetailBean = MyApplication.getInstance().getGson()
                .fromJson<SchoolHourDetailBean>(content, object : TypeToken<SchoolHourDetailBean>() {}.type)
        }
        parentModuleId = parentId
        this.schoolHourId = schoolHourId
        canRate = false
        initClassDetail(mSchoolHourDetailBean!!)
        saveStateToArguments()
    }

    companion object {
        /**
         * Writes the five argument keys that initView reads. The content must be the bean's JSON,
         * or initView stops after its toast.
         */
        fun newInstance(
            content: String, isParentCode: Boolean,
            parentModuleId: String, isCode: Boolean, schoolHourId: String
        ): SchoolHourDetailFragment {
            val fragment = SchoolHourDetailFragment()
            val args = Bundle()
            args.putBoolean("isParentCode", isParentCode)
            args.putString("content", content)
            args.putBoolean("isCode", isCode)
            args.putString("parentModuleId", parentModuleId)
            args.putString("schoolHourId", schoolHourId)
            fragment.arguments = args
            return fragment
        }
    }
}
