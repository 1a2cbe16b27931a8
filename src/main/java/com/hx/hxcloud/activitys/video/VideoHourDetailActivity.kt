/*
 * Hosts the page for one school-hour lesson: it plays the lesson's video or live stream in an
 * AliyunVodPlayerView and shows detail, Q&A and comment pages in tabs below it. initViews reads
 * the lesson id and other extras, wires the player and creates a StudyRecordPresenter2.
 * setPresenter stores that presenter and fetches the lesson, and showSchoolHourDetail then fills
 * the views and builds the tab pages. Player callbacks drive the study bookkeeping: position
 * callbacks add seconds to studyTime, about every 20 seconds progress is written to the local
 * DbController rows and sent to the presenter, and play-state changes open, pause or close the
 * server play record through resumePlayRecord. Joining, buying and invite-code checks all end in
 * createOrder, whose answer arrives in enrollCallback; collection toggles report back through
 * collectCallback.
 */
package com.hx.hxcloud.activitys.video

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.UserInfoActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.db.VideoPlayRecord
import com.hx.hxcloud.db.VideoRecord
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView
import app.adapter.TabPagerAdapter
import app.base2.BaseActivity
import callback.CommentCallback
import listener.ConfirmCallback
import listener.InputListener
import app.callback.ShareCallback
import app.callback.VideoSelectCallback
import app.lazy.Constants
import app.lazy.Logger
import app.request.ConfigManager
import control.PlayerControlListener
import com.hx.hxcloud.greendao.DbController
import app.dialog.ConfirmDialog
import app.dialog.InputDialog
import app.course.model.SchoolHourDetailFragment
import app.course.model.VideoAskFragment
import app.course.model.VideoCommentFragment
import guard.ActionGuard
import input.SoftInputDialogFragment
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.net2.ResultObserver
import callback.ResultCallback
import app.callback.ResultCallback2
import player.PlayerEventListener
import app.dialog3.SlideDialog
import app.doctor.SchoolHourDetailView
import app.doctor.StudyRecordContract
import app.doctor.StudyRecordPresenter2
import app.mode.ScreenMode
import settings.PlayerSettings
import settings.PlayerSettingsView
import settings.ShareHelper
import app.share.ShareConstants
import app.share.ShareDialogFragment
import speed.SpeedView
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.NavigationBarFitter
import app.util.PreferenceStore
import app.util.ToastUtils
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Objects
import kotlin.math.abs

class VideoHourDetailActivity : BaseActivity(), View.OnClickListener,
    ViewPager.OnPageChangeListener, ShareCallback, SchoolHourDetailView, VideoSelectCallback {

    /**
     * 直播详情
     */
    private var schoolHourDetail: SchoolHourDetailBean? = null
    /**
     * Page titles in tab order. initViewPager swaps in a two- or three-entry list, and its size is
     * how initViewPager tells which layout is showing. updateCommentCount rewrites the entry that
     * starts with the comment title in place.
     */
    private var tabTitles: MutableList<String> = mutableListOf("介绍", "问答")
    /**
     * Pages backing the ViewPager, kept in the same order as tabTitles and handed to
     * TabPagerAdapter; the comment page is removed from or appended to the end of this list when
     * the tab count changes.
     */
    private var fragments: MutableList<Fragment> = ArrayList()
    /**
     * Set only by setPresenter; until then the presenter?. calls in this class are skipped.
     */
    private var presenter: StudyRecordPresenter2? = null
    private var viewPagerAdapter: TabPagerAdapter? = null
    /**
     * Lesson id from the launching intent. An empty value makes initViews finish the activity;
     * otherwise it keys the detail fetch, the local play-record searches, the share link and the
     * report dialog.
     */
    private var schoolHourId = ""
    /**
     * Both copied from the intent. isParentCode true makes the join and buy buttons ask for an
     * invite code even when the lesson itself is not a code lesson; parentModuleId is passed on to
     * the detail page.
     */
    private var parentModuleId: String = ""
    private var isParentCode = false
    /**
     * Replaced in initViews by the display's pixel width and height.
     */
    private var screenWidth = 960
    private var screenHeight = 1080
    /**
     * Seconds. selectVideos recomputes both from learnDuration in minutes, e.g. learnDuration "30"
     * gives defaultRecordTime 1800 and maxRecordDuration 3600. showScoreFailure and
     * showCommentFailure compare against them, and updateStudyProgress turns seconds into a
     * percentage of defaultRecordTime.
     */
    private var maxRecordDuration = 7200
    private var defaultRecordTime = 1800
    /**
     * Watch-time value that showScoreFailure writes into the local play record. It steps 0, 1, 20,
     * 40, 60 and so on, and loadRecord, showLoadFailure and onLoadingEnd reset it to 0.
     */
    private var timeSave = 0
    /**
     * Seconds watched as counted from position callbacks; it drives the 20-second report step and
     * is cleared by onLoadingEnd and removeToupingWatchTime.
     */
    private var studyTime = 0
    /**
     * Wall-clock millis of the last position callback, 0 before the first one; lets the position
     * callback compare the player's gap with real elapsed time.
     */
    private var lastCurrentTime: Long = 0
    /**
     * Tab to open on the first layout where the pager has more children than this index;
     * refreshViewPager sets it back to 0 once applied.
     */
    private var startIndex = 0
    /**
     * Main-looper handler, created at the end of initViews on both of its paths; onCodeVerified
     * posts through it.
     */
    private var handler: Handler? = null
    /**
     * Local database access, left null when initViews takes the empty-id exit; most uses go
     * through ?. or a null check first.
     */
    private var recordManager: DbController? = null

    /**
     * Id of the server play record now open, empty when there is none. showLoadFailure sets it;
     * openLessonVideo and resumePlayRecord clear it; a non-empty value makes onDestroy close the
     * record.
     */
    private var playRecordId = ""
    private var hasPromptedScore = false
    /**
     * Gate for requestScore. showScoreFailure sets it from the elapsed time and video length, and
     * showApplyFailure and showCommentFailure set it to true.
     */
    private var isOpenEnough = false
    /**
     * Millisecond bookkeeping for the position callback: lastPosition is the last position
     * counted, videoDuration the last known length, and lastReportTime the studyTime value at the
     * most recent 20-second report.
     */
    private var currentPosition = 0
    private var videoDuration = 0
    private var lastPosition = 0
    private var lastReportTime = 0

    /**
     * Becomes true after the first initViewPager call.
     */
    private var isViewPagerInited = false
    /**
     * Tab pages, created on the first detail load and updated in place later: hourPresenter holds
     * the SchoolHourDetailFragment (first tab), catalogFragment the VideoAskFragment (second tab)
     * and qaFragment the VideoCommentFragment (third tab).
     */
    private var hourPresenter: SchoolHourDetailFragment? = null
    private var qaFragment: VideoCommentFragment? = null
    private var catalogFragment: VideoAskFragment? = null

    /**
     * Text input dialog created once in initDanmaku and shown again on each request; its listener
     * sends the entered text as danmaku.
     */
    private var danmakuDialog: SoftInputDialogFragment? = null
    /**
     * Kept so that a second share request closes the open sheet and so onActivityResult can
     * forward results to it.
     */
    private var shareDialog: ShareDialogFragment? = null

    /**
     * Last positions of the danmaku speed, alpha and region sliders; showDanmakuSettings seeds a
     * new settings view from them each time it opens.
     */
    private var speedProgress: Int = 30
    private var alphaProgress: Int = 0
    private var regionProgress: Int = 0

    /**
     * loginInfo supplies the username for URL-keyed VideoRecord rows. docInfo supplies userName
     * for VideoPlayRecord rows and hospitalName for the profile check; it is reread from HxPrefs
     * on resume, on first frame and before joining.
     */
    private var loginInfo: LoginResultInfo? = null
    private var docInfo: docInfoBean? = null
    /**
     * Becomes true at the first playing start; from then on openLessonVideo plays through
     * playLiveOrVod instead of playByState.
     */
    private var isDataReady = false
    /**
     * Set in onDestroy so the closing addStudyRecord call carries it and a play record id arriving
     * afterwards is dropped in showLoadFailure; onResume and openLessonVideo clear it.
     */
    private var isStopCurrentStudyRecord = false

    private var settingsDialog: SlideDialog? = null
    private var danmakuSettingsView: ShareHelper? = null

    /**
     * Playback-settings dialog from showPlaybackSettingsDialog, kept so its cast and danmaku
     * buttons can close it before acting.
     */
    private var screenCastDialog: SlideDialog? = null
    private var isFirstLoad = true
    /**
     * onResume refetches the lesson on every resume after the first unless shouldRefreshOnResume
     * is true.
     */
    private var resumeCount: Int = 0
    private var shouldRefreshOnResume: Boolean = false

    /**
     * Views found by findViewCached, keyed by resource id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Answer to a collect or uncollect request. toggleCollection flips the player's icon before
     * sending, so each failure path here (network error, refused with or without a message) flips
     * the icon back; on success the stored isCollection is flipped to match.
     */
    private val collectCallback = ProgressResultObserver<Result<Objects>>(this, object : ResultCallback2<Result<Objects>> {
        override fun onError(e: ResponeThrowable) {
            val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
            playerView.setCollected(!playerView.isCollected())
        }

        override fun onSuccess(result: Result<Objects>) {
            if (result.isResponseOk) {
                // 更新收藏状态
                val hourMap = schoolHourDetail?.hourMap
                if (hourMap != null) {
                    // The new value is the negation of the old one, with null treated as not
                    // collected.
                    hourMap.isCollection = schoolHourDetail?.hourMap?.isCollection != true
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                toast(result.msg)
                val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
                playerView.setCollected(!playerView.isCollected())
            } else {
                val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
                playerView.setCollected(!playerView.isCollected())
            }
        }
    }, true, true)

    /**
     * Answer to saveOrder from createOrder. Status "1" shows a success toast and refetches the
     * lesson 1500 ms later so the bought state and buttons update; any other status opens
     * CreateOrderActivity with the returned orderId and the lesson's module. Network errors are
     * dropped silently.
     */
    private val enrollCallback = ProgressResultObserver<Result<saveOrderResult>>(this, object : ResultCallback2<Result<saveOrderResult>> {
        override fun onError(e: ResponeThrowable) {
        }

        override fun onSuccess(result: Result<saveOrderResult>) {
            if (result.isResponseOk && result.data != null) {
                val orderId: String? = result.data.orderId
                if ("1" == result.data.status) {// 报名成功
                    ToastUtils.show("报名成功")
                    // getMainHandler comes from BaseActivity; when it returns null no refetch is
                    // scheduled.
                    getMainHandler()?.postDelayed({
                        presenter?.fetchSchoolHourDetail(schoolHourId)
                    }, 1500L)
                } else {
                    startActivity<CreateOrderActivity>(
                        "orderId" to orderId,
                        "orderModule" to schoolHourDetail?.module!!
                    )
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                ToastUtils.show(result.msg)
            } else {
                ToastUtils.show("获取数据失败请重试")
            }
        }
    }, true, true)

    override fun getLayoutId(): Int = R.layout.activity_update_detail_school

    fun initViews(view: View?) {}

    override fun initViews() {
        // Keeps the screen on for as long as this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (NavigationBarFitter.hasNavigationBar(this)) {
            NavigationBarFitter.attach(findViewById(android.R.id.content))
        }
        // Each extra is read only when present, so missing ones keep the field defaults (empty id,
        // index 0, no parent code).
        if (intent != null && intent.hasExtra("schoolHourId")) {
            schoolHourId = intent.getStringExtra("schoolHourId") ?: ""
        }
        if (intent != null && intent.hasExtra("index")) {
            startIndex = intent.getIntExtra("index", 0)
        }
        if (intent != null && intent.hasExtra("parentModuleId")) {
            parentModuleId = intent.getStringExtra("parentModuleId") ?: ""
        }
        if (intent != null && intent.hasExtra("isParentCode")) {
            isParentCode = intent.getBooleanExtra("isParentCode", false)
        }

        // An empty id toasts and finishes; the player, database and presenter setup below is then
        // skipped, leaving recordManager, loginInfo and presenter null.
        if (TextUtils.isEmpty(schoolHourId)) {
            ToastUtils.show("参数错误")
            finishAfterTransition()
        } else {
            applyStatusBar(false, false)

            // Screen size read from the default display's metrics.
            val wm = getSystemService(WINDOW_SERVICE) as WindowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            screenWidth = outMetrics.widthPixels
            screenHeight = outMetrics.heightPixels

            // Loaded once here. loginInfo can be null for a logged-out user, which turns off the
            // URL-keyed progress paths that check it.
            recordManager = DbController.getInstance(this)
            loginInfo = PreferenceStore.getLoginResult()
            docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)

            // Listeners and player are wired before the presenter is created, since its detail
            // fetch ends in fillViews writing into these views.
            bindListeners()
            setTabModeFixed()
            initPlayerView()

            // 创建后通过 attachPresenter 回调绑定
            StudyRecordPresenter2(this, this)
        }
        // Runs on both paths of the branch above, so the handler exists even when the activity is
        // finishing.
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * Looks an id up in viewCache first and falls back to findViewById, caching only non-null
     * hits, so a view that is not found is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Fixed mode lays the tabs out to share the bar's width instead of scrolling.
     */
    private fun setTabModeFixed() {
        (findViewCached(R.id.mTabLayout) as TabLayout).tabMode = TabLayout.MODE_FIXED
    }

    /**
     * The activity handles clicks on both join buttons in onClick and receives the pager's
     * page-change events.
     */
    private fun bindListeners() {
        (findViewCached(R.id.joinTv) as TextView).setOnClickListener(this)
        (findViewCached(R.id.buyTv) as TextView).setOnClickListener(this)
        (findViewCached(R.id.mViewPager) as ViewPager).addOnPageChangeListener(this)
    }

    /**
     * Configures the player and connects its callbacks: position and state callbacks feed the
     * study bookkeeping, while the extra listeners handle the more menu, rotation, danmaku input,
     * the back tip and the report button. Autoplay is turned off before initPlayer.
     */
    private fun initPlayerView() {
        val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
        playerView.visibility = View.VISIBLE
        playerView.setAutoPlay(false)
        playerView.initPlayer()
        // Seeds the player's brightness from the system setting, which showPlaybackSettingsDialog
        // later reads back for its slider.
        playerView.setScreenBrightness(systemBrightness)
        playerView.setPlayerControlListener(object : PlayerEventListener {
            // Each prepared callback toggles the lesson's collection state through
            // onCollectClicked.
            override fun onPrepared() {
                onCollectClicked()
            }

            // On the first-frame callback: a logged-out user goes to login; a loaded profile
            // without hospitalName gets the profile prompt; an open share sheet is closed;
            // otherwise a new share sheet opens, as in onShareClicked.
            override fun onFirstFrame() {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    startActivity<LogInActivity>()
                } else {
                    docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                    // A null docInfo skips the profile prompt; only a loaded profile with an empty
                    // hospitalName triggers it.
                    if (docInfo != null && TextUtils.isEmpty(docInfo!!.hospitalName)) {
                        showCompleteProfileDialog()
                        return
                    }
                    if (shareDialog != null && shareDialog!!.isDialogShowing()) {
                        shareDialog!!.dismissAllowingStateLoss()
                        return
                    }
                    if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
                        shareDialog = ShareDialogFragment.newInstance(
                            this@VideoHourDetailActivity,
                            getShareContent(),
                            this@VideoHourDetailActivity
                        )
                        shareDialog?.show(supportFragmentManager, "")
                    }
                }
            }

            override fun onCompletion() {
            }

            override fun onStop() {
                Log.d(getClassName(), "AliyunVodPlayer prepared")
            }

            // Receives the playback position in milliseconds and turns forward movement into whole
            // seconds of studyTime. A backward jump only moves lastPosition back, and an unchanged
            // position adds nothing, so rewinding or stalling is not counted.
            override fun onError(currentTime: Int) {
                if (currentTime > lastPosition) {
                    Log.e(
                        getClassName(),
                        "setCurrent position=" + currentTime + " lastTpCurrent=" + lastPosition + " lastCurrentTime=" + lastCurrentTime
                    )
                    currentPosition = currentTime
                    // 回调间隔异常时，使用系统时间差计算观看时长
                    if (lastCurrentTime != 0L && currentTime - lastPosition <= 10000) {
                        val tempTime = System.currentTimeMillis() - lastCurrentTime
                        Log.e(getClassName(), "setCurrent temptime=$tempTime")
                        if (tempTime < 10000L && abs(tempTime - (currentTime - lastPosition)) > 1000L) {
                            studyTime += (tempTime / 1000).toInt()
                            Log.e(getClassName(), "setCurrent 使用根据时间搓获取的时间间隔 =$studyTime")
                        } else {
                            studyTime += (currentTime - lastPosition) / 1000
                            Log.e(getClassName(), "setCurrent 使用播放器的时间间隔 =$studyTime")
                        }
                    } else {
                        // The first callback after a reset, or a forward jump of more than 10000
                        // ms such as a seek, counts as a single second.
                        studyTime += 1
                    }
                    lastPosition = currentTime
                    // 每累计约20秒，本地更新学习时长并上报学习记录
                    if (studyTime > 2 && (studyTime % 20 == 0 || studyTime - lastReportTime > 20)) {
                        lastReportTime = studyTime
                        videoDuration = (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getDuration()
                        // A non-positive length falls back to 10800000 so reportStudyProgress
                        // never gets a zero total.
                        if (videoDuration <= 0) {
                            videoDuration = 10800000
                        }
                        // reportStudyProgress saves the position in the URL-keyed VideoRecord and
                        // passes it to the presenter; updateToupingWatchTime stores studyTime in
                        // the matching VideoPlayRecord and refreshes the progress shown on the
                        // detail page.
                        reportStudyProgress(currentTime.toLong(), videoDuration.toLong())
                        updateToupingWatchTime(studyTime)
                    }
                } else if (currentTime < lastPosition) {
                    lastPosition = currentTime
                }
                // Stamped on every callback, backward ones included, so the next gap is measured
                // from here.
                lastCurrentTime = System.currentTimeMillis()
            }

            // Receives (newState, oldState) play-state codes and maps transitions: 1 to 2 restores
            // saved progress; 2, 4, 5 or 6 to 3 opens or refreshes the play record; 3 to 4 and 3,
            // 4 or 5 to 5 stop the timer; 3 to 6 completes. All other transitions are ignored.
            override fun onVideoSizeChanged(newState: Int, oldState: Int) {
                Log.d(
                    getClassName(), "AliyunVodPlayer playStateChange newState=$newState, oldState = $oldState"
                )
                when (oldState) {
                    1 -> if (newState == 2) {
                        restoreProgress()
                    }
                    2 -> if (newState == 3) {
                        onPlayingStart()
                    }
                    3 -> when (newState) {
                        4 -> onPlayPause()
                        5 -> onPlayStop()
                        6 -> onPlayComplete()
                        else -> {}
                    }
                    4 -> when (newState) {
                        3 -> onPlayingStart()
                        5 -> onPlayStop()
                        else -> {}
                    }
                    5 -> when (newState) {
                        3 -> onPlayingStart()
                        5 -> onPlayStop()
                        else -> {}
                    }
                    6 -> if (newState == 3) {
                        onPlayingStart()
                    }
                    else -> {}
                }
            }

            override fun onLoadingStart() {
                // Routed to onReloadInvoke, which either toasts or starts the selectVideos flow.
                onReloadInvoke()
            }

            override fun onLoadingEnd() {
                // Clears the per-playback counters so studyTime and the 20-second report step
                // start over; lastPosition and lastCurrentTime are left as they are.
                setTimeSave(0)
                studyTime = 0
                videoDuration = 0
                currentPosition = 0
                lastReportTime = 0
            }

            // On player release, folds pending watch time into the local play record; then, if a
            // source is set, reads its URL-keyed VideoRecord and closes the server play record
            // when the saved progress is within 20000 ms of the end.
            override fun onRelease() {
                removeToupingWatchTime()
                val view = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?
                var record: VideoRecord? = null
                if (view?.getLocalSource() != null) {
                    val manager = recordManager
                    if (manager != null) {
                        record = manager.checkVideoByUrl(
                            loginInfo!!.username,
                            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getLocalSource().uri
                        )
                    }
                    videoDuration = (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getDuration()
                    if (videoDuration <= 0) {
                        videoDuration = 10800000
                    }
                    // 播放到结尾附近，标记本次播放结束
                    if ((record?.progress ?: 0L) + 20000 > videoDuration) {
                        resumePlayRecord(true, false)
                    }
                }
            }

            // On each CurrentPosition info, saves the position into the VideoRecord row keyed by
            // username and source URL. Style 1 sources and a missing login skip the save and only
            // log. An empty source URL uses the "xx" key, the same fallback restoreProgress reads.
            override fun onInfo(infoBean: InfoBean) {
                if (infoBean.code == InfoCode.CurrentPosition) {
                    val extraValue = infoBean.extraValue
                    if (loginInfo != null) {
                        val view = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
                        if (view.getStyle() != 1) {
                            val localSource = view.getLocalSource()
                            val uri = if (localSource != null && !TextUtils.isEmpty(localSource.uri)) {
                                localSource.uri
                            } else {
                                "xx"
                            }
                            recordManager!!.updateByUrl(loginInfo!!.username, uri, extraValue)
                            return
                        }
                    }
                    Log.e(getClassName(), "StopProgressCallBack 获取本地数据库失败")
                }
            }
        })
        // More menu opens the playback settings through a weakly held listener.
        playerView.setOnShowMoreClickListener(ShowMoreListener(this))
        // The lambdas below capture this explicit reference and call helpers that take the
        // activity as a parameter.
        val activity: VideoHourDetailActivity = this
        // 屏幕旋转接口
        playerView.setOrientationChangeListener { isPortrait, screenMode ->
            onOrientationChanged(activity, isPortrait, screenMode)
        }
        // 收起软键盘接口
        playerView.setSoftKeyHideListener(SoftKeyHideListener(this))
        // 返回按钮
        playerView.setOnTipsViewBackClickListener {
            onTipsBackClick(activity)
        }
        // 反馈按钮
        playerView.setOnReportBtnClickListener {
            onReportClick(activity)
        }
        // Creates the danmaku input dialog once, as part of player setup.
        initDanmaku()
    }

    /**
     * Called on loading start. With a non-empty source URL it only shows a toast; with no source
     * it runs selectVideos(null), which checks login, purchase and profile before opening the
     * lesson.
     */
    fun onReloadInvoke() {
        Log.e(getClassName(), "StartClickCallBack")
        val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
        if (playerView.getLocalSource() != null
            && !TextUtils.isEmpty(playerView.getLocalSource().uri)
        ) {
            ToastUtils.show("视频未上传")
        } else {
            selectVideos(null)
        }
    }

    /**
     * Holds the activity through a WeakReference so the player's listener does not keep it
     * reachable; each state change it reports opens the danmaku input dialog.
     */
    private class SoftKeyHideListener(activity: VideoHourDetailActivity) :
        AliyunVodPlayerView.PlayStateListener {
        private val activityRef: WeakReference<VideoHourDetailActivity> = WeakReference(activity)

        override fun onPlayStateChanged() {
            val activity: VideoHourDetailActivity? = activityRef.get()
            activity?.showDanmakuInput()
        }
    }

    /**
     * Weakly held like SoftKeyHideListener; opens the playback settings unless ActionGuard reports
     * a fast repeated click.
     */
    private class ShowMoreListener(activity: VideoHourDetailActivity) :
        PlayerControlListener.PlayerControlCallback {
        private val activityRef: WeakReference<VideoHourDetailActivity> = WeakReference(activity)

        override fun onShowMore() {
            val activity = activityRef.get()
            if (activity != null) {
                if (ActionGuard.isFastClick()) {
                    return
                }
                activity.showPlaybackSettingsDialog(activity)
            }
        }
    }

    /**
     * Full sets FLAG_FULLSCREEN, sizes the video container to the screen's long by short side and
     * hides the bottom bar. Small shows the bar again and sizes the container to the short side at
     * 16:9, e.g. 1080 gives 1080 x 607 (607.5 truncated). FLAG_FULLSCREEN is cleared in
     * adjustLayoutForOrientation when the configuration turns portrait. Other modes change
     * nothing.
     */
    private fun onOrientationChanged(
        activity: VideoHourDetailActivity,
        isPortrait: Boolean,
        screenMode: ScreenMode?
    ) {
        when (screenMode) {
            ScreenMode.Full -> {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                (activity.findViewCached(R.id.video_content) as RelativeLayout).layoutParams =
                    ConstraintLayout.LayoutParams(
                        AppUtils.getLargerScreenDimension(activity),
                        AppUtils.getSmallerScreenDimension(activity)
                    )
                (activity.findViewCached(R.id.bottomContent) as RelativeLayout).visibility = View.GONE
            }
            ScreenMode.Small -> {
                (activity.findViewCached(R.id.bottomContent) as RelativeLayout).visibility = View.VISIBLE
                (activity.findViewCached(R.id.video_content) as RelativeLayout).layoutParams =
                    ConstraintLayout.LayoutParams(
                        AppUtils.getSmallerScreenDimension(activity),
                        (AppUtils.getSmallerScreenDimension(activity) / 16.0f * 9.0f).toInt()
                    )
            }
            else -> {
            }
        }
    }

    /**
     * The tips view's back button closes the page with its exit transition.
     */
    private fun onTipsBackClick(activity: VideoHourDetailActivity) {
        activity.finishAfterTransition()
    }

    /**
     * The player's report button opens the report dialog for this lesson.
     */
    private fun onReportClick(activity: VideoHourDetailActivity) {
        activity.showUploadProgressDialog(activity.schoolHourId)
    }

    /**
     * One dialog instance serves every danmaku input; each submitted text goes to
     * onDanmakuReceived.
     */
    private fun initDanmaku() {
        danmakuDialog = SoftInputDialogFragment.create()
        val activity: VideoHourDetailActivity = this
        danmakuDialog?.setInputListener { danmu -> onDanmakuReceived(activity, danmu) }
    }

    /**
     * Non-empty text is drawn on the player and posted through sendDanmaku; the dialog is
     * dismissed and the player's input hidden even when the text is empty.
     */
    private fun onDanmakuReceived(activity: VideoHourDetailActivity, danmu: String) {
        if ((activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
            if (!TextUtils.isEmpty(danmu)) {
                (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setmDanmaku(danmu)
                activity.sendDanmaku(danmu)
            }
            activity.danmakuDialog?.dismiss()
            (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?)?.hideDanmakuInput()
        }
    }

    /**
     * Shows the shared danmaku input dialog under a fixed tag; does nothing before initDanmaku has
     * run.
     */
    private fun showDanmakuInput() {
        val fragment: DialogFragment? = danmakuDialog
        if (fragment != null) {
            fragment.show(supportFragmentManager, "SoftInputDialogFragment")
        }
    }

    /**
     * Marks the data ready and hands record handling to loadRecord on the UI thread.
     */
    private fun onPlayingStart() {
        isDataReady = true
        val activity: VideoHourDetailActivity = this
        runOnUiThread {
            loadRecord(activity)
        }
    }

    /**
     * Resets timeSave and keys the presenter to this lesson. With no playRecordId it asks
     * resumePlayRecord, in first-play mode, to create one; otherwise it only calls flushRecord for
     * the lesson.
     */
    private fun loadRecord(activity: VideoHourDetailActivity) {
        activity.timeSave = 0
        activity.presenter?.setPendingKey(activity.schoolHourId)
        if (TextUtils.isEmpty(activity.playRecordId)) {
            activity.resumePlayRecord(false, true)
        } else {
            activity.presenter?.flushRecord(activity.schoolHourId)
        }
    }

    private fun onPlayPause() {
        // A pause stops the presenter's study timer; the play record stays open.
        presenter?.cancelTimer()
    }

    private fun onPlayStop() {
        // A stop also cancels the timer without closing the play record.
        presenter?.cancelTimer()
    }

    /**
     * Marks the URL-keyed row complete (exceptions ignored), closes the play record with
     * currentPosition true, offers the rating dialog while the lesson is not rated, and stops the
     * timer.
     */
    private fun onPlayComplete() {
        if (recordManager != null && loginInfo != null) {
            val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
            if (playerView.getLocalSource() != null) {
                try {
                    recordManager!!.setCompleteByUrl(loginInfo!!.username, playerView.getLocalSource().uri, true)
                } catch (e: Exception) {
                }
            }
        }
        resumePlayRecord(true, false)
        if (schoolHourDetail?.hourMap?.isScore != true && !hasPromptedScore) {
            showScoreDialog(schoolHourId)
        }
        presenter?.cancelTimer()
    }

    /**
     * Picks the resume point when the player goes from state 1 to 2, for type 0 lessons or type 1
     * with state 3 and an incomplete local row with progress. The local position wins when it is
     * further than the server's playDate; otherwise a positive server value is offered; with
     * neither, openServiceProgress decides.
     */
    private fun restoreProgress() {
        if (recordManager != null && loginInfo != null) {
            val localSource = (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getLocalSource()
            val uri = if (localSource != null && !TextUtils.isEmpty(localSource.uri)) {
                localSource.uri
            } else {
                "xx"
            }
            val record = recordManager!!.checkVideoByUrl(loginInfo!!.username, uri)
            // No row yet (or duplicates just dropped): start this video's row, which onInfo and
            // reportStudyProgress then keep at the played position.
            if (record == null) {
                recordManager!!.insert(VideoRecord(null, loginInfo!!.username, uri, schoolHourId,
                    schoolHourDetail?.moduleId ?: "", 0L, false, null))
            }
            if (record != null && !record.isComplete && record.progress > 0L
                && (schoolHourDetail?.type == 0 || (schoolHourDetail?.type == 1 && schoolHourDetail?.state == 3))
            ) {
                // playDate is in seconds and row progress in millis, so the server value is scaled
                // before comparing. Example: local 90000 against playDate "60" gives 60000, so the
                // local 90000 is offered.
                val serverProgress = getPlayDateSeconds() * 1000
                Log.e("devlog", "从数据库获取的视频进度 " + record.progress + "从服务器获取的视频进度" + serverProgress)
                if (record.progress > serverProgress) {
                    Log.e(getClassName(), "使用从数据库获取的视频进度 showSeekDialog")
                    showSeekDialog(record.progress.toInt())
                    return
                }
                if (serverProgress > 0) {
                    Log.e(getClassName(), "使用从服务器获取的视频进度 showSeekDialog")
                    showSeekDialog(serverProgress)
                    return
                }
                // Reached when serverProgress is not positive.
                openServiceProgress()
                return
            }
            Log.e("devlog", "从数据库获取的视频进度失败")
            openServiceProgress()
        } else {
            Log.e("devlog", "获取数据库失败")
            openServiceProgress()
        }
    }

    /**
     * progress is in millis. Only button index 1 seeks; the other button leaves playback where it
     * is. Nothing is shown once the activity is finishing or destroyed.
     */
    private fun showSeekDialog(progress: Int) {
        if (!isFinishing && !isDestroyed) {
            ConfirmDialog.newInstance(
                this, "温馨提示", "从头观看", "接着上次观看",
                "本地已保存你上次退出的位置，是否接着上次的进度观看？", false, true, false,
                object : ConfirmCallback {
                    override fun onButtonClick(index: Int) {
                        if (index == 1) {
                            runOnUiThread {
                                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).seekTo(progress)
                            }
                        }
                    }
                }).show(supportFragmentManager, "")
        }
    }

    /**
     * Button index 1 opens UserInfoActivity to fill in the profile; the other button just closes.
     */
    private fun showCompleteProfileDialog() {
        ConfirmDialog.newInstance(
            this, "温馨提示", "取消",
            "立即完善", "报名前请完善个人资料", false, true, false, object :
                ConfirmCallback {
                override fun onButtonClick(index: Int) {
                    if (index == 1) {
                        startActivity<UserInfoActivity>()
                    }
                }
            }).show(supportFragmentManager, "")
    }

    /**
     * Empty messages are ignored; otherwise a one-button dialog with no callback.
     */
    private fun showTipDialog(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            DialogFactory.createTwoButtonDialog(this, msg, "确定", true, null).showNow()
        }
    }

    /**
     * 获取服务器记录的播放进度（秒）
     */
    private fun getPlayDateSeconds(): Int {
        // Returns 0 unless the lesson is type 0, or type 1 with state 3; a missing or unparseable
        // playDate also gives 0.
        var second = 0
        if (schoolHourDetail != null) {
            if (schoolHourDetail?.type != 0) {
                if (schoolHourDetail?.type != 1) {
                    return second
                }
                if (schoolHourDetail?.state != 3) {
                    return second
                }
            }
            if (!TextUtils.isEmpty(schoolHourDetail?.hourMap?.playDate)) {
                try {
                    second = Integer.parseInt(schoolHourDetail?.hourMap?.playDate!!)
                } catch (e: Exception) {
                }
            }
        }
        return second
    }

    /**
     * Same type and state gate as getPlayDateSeconds, but offers the seek itself. Example:
     * playDate "45" leads to showSeekDialog(45000), "8" to nothing, and text that does not parse
     * is ignored.
     */
    fun openServiceProgress() {
        if (schoolHourDetail != null) {
            if (schoolHourDetail?.type != 0) {
                if (schoolHourDetail?.type != 1) {
                    return
                }
                if (schoolHourDetail?.state != 3) {
                    return
                }
            }
            if (!TextUtils.isEmpty(schoolHourDetail?.hourMap?.playDate)) {
                try {
                    val playDate = Integer.parseInt(schoolHourDetail?.hourMap?.playDate!!)
                    // Values of 10 s or less are not offered; the player seeks in milliseconds.
                    if (playDate > 10) {
                        Log.e(getClassName(), "openServiceProgress  showSeekDialog")
                        showSeekDialog(playDate * 1000)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 刷新视频信息
     */
    private fun refreshViewPager() {
        // Runs after each detail load. For a schoolHour lesson it creates or updates the detail
        // and Q&A pages, and the comment page only when state is 3 or type is 0; it then lays out
        // three or two tabs.
        if (isViewPagerInited) {
            var needShowCatalog = false
            if (schoolHourDetail?.module == "schoolHour") {
                if (hourPresenter == null) {
                    hourPresenter = SchoolHourDetailFragment.newInstance(
                        MyApplication.getInstance().gson.toJson(schoolHourDetail),
                        isParentCode,
                        parentModuleId,
                        if (schoolHourDetail != null) schoolHourDetail!!.isCode() else false,
                        schoolHourId
                    )
                } else {
                    hourPresenter?.updateDetail(
                        MyApplication.getInstance().gson.toJson(schoolHourDetail),
                        schoolHourId, parentModuleId
                    )
                }
                if (schoolHourDetail?.state == 3 || schoolHourDetail?.type == 0) {
                    // A new comment page gets the lesson's schoolHourId, the page's schoolHourId,
                    // and its bought and rated flags.
                    if (qaFragment == null) {
                        qaFragment = VideoCommentFragment.newInstance(
                            schoolHourDetail?.module,
                            schoolHourDetail?.schoolHourId!!,
                            schoolHourId,
                            schoolHourDetail?.hourMap?.isBuy!!,
                            if (schoolHourDetail != null && schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false
                        )
                    } else {
                        // An existing comment page is updated only while three tabs show; with two
                        // tabs, initViewPager(3) later adds it back to the list.
                        val mTabLayout = findViewCached(R.id.mTabLayout) as TabLayout?
                        if (mTabLayout?.tabCount == 3) {
                            qaFragment?.updateVideoInfo(
                                schoolHourDetail?.module!!,
                                schoolHourDetail?.schoolHourId!!,
                                if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isBuy!! else false,
                                if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false,
                                schoolHourId
                            )
                        }
                    }
                    // Set only when the comment page applies, and it selects the three-tab layout.
                    needShowCatalog = true
                }
                if (catalogFragment == null) {
                    catalogFragment = VideoAskFragment.newInstance(
                        schoolHourDetail?.moduleId, schoolHourDetail?.module,
                        schoolHourDetail?.schoolHourId, schoolHourDetail?.hourMap?.isBuy ?: false
                    )
                } else {
                    catalogFragment?.initArguments(
                        schoolHourDetail?.moduleId,
                        schoolHourDetail?.module,
                        schoolHourDetail?.schoolHourId,
                        schoolHourDetail?.hourMap?.isBuy ?: false
                    )
                }
            }
            // Three tabs when the comment page applies, two otherwise; initViewPager itself works
            // out whether the pager needs a first layout or a switch.
            if (needShowCatalog) {
                initViewPager(3)
            } else {
                initViewPager(2)
            }
        } else {
            var needShowCatalog = false
            if (schoolHourDetail?.module == "schoolHour") {
                if (hourPresenter == null) {
                    hourPresenter = SchoolHourDetailFragment.newInstance(
                        MyApplication.getInstance().gson.toJson(schoolHourDetail),
                        isParentCode,
                        parentModuleId,
                        if (schoolHourDetail != null) schoolHourDetail!!.isCode() else false,
                        schoolHourId
                    )
                } else {
                    hourPresenter?.updateDetail(
                        MyApplication.getInstance().gson.toJson(schoolHourDetail),
                        schoolHourId, parentModuleId
                    )
                }
                if (schoolHourDetail?.state == 3 || schoolHourDetail?.type == 0) {
                    if (qaFragment == null) {
                        qaFragment = VideoCommentFragment.newInstance(
                            schoolHourDetail?.module,
                            schoolHourDetail?.schoolHourId!!,
                            schoolHourId,
                            schoolHourDetail?.hourMap?.isBuy!!,
                            if (schoolHourDetail != null && schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false
                        )
                    } else {
                        val mTabLayout = findViewCached(R.id.mTabLayout) as TabLayout?
                        if (mTabLayout?.tabCount == 3) {
                            qaFragment?.updateVideoInfo(
                                schoolHourDetail?.module!!,
                                schoolHourDetail?.schoolHourId!!,
                                if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isBuy!! else false,
                                if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false,
                                schoolHourId
                            )
                        }
                    }
                    needShowCatalog = true
                }
                if (catalogFragment == null) {
                    catalogFragment = VideoAskFragment.newInstance(
                        schoolHourDetail?.moduleId, schoolHourDetail?.module,
                        schoolHourDetail?.schoolHourId, schoolHourDetail?.hourMap?.isBuy ?: false
                    )
                } else {
                    catalogFragment?.initArguments(
                        schoolHourDetail?.moduleId,
                        schoolHourDetail?.module,
                        schoolHourDetail?.schoolHourId,
                        schoolHourDetail?.hourMap?.isBuy ?: false
                    )
                }
            }
            if (needShowCatalog) {
                initViewPager(3)
            } else {
                initViewPager(2)
            }
            isViewPagerInited = true
            Log.d("mViewPager", " initViewPager")
        }
        // startIndex is applied only when the pager already has more children than it, and is then
        // cleared so later refreshes keep the user's tab.
        val mViewPager = findViewCached(R.id.mViewPager) as ViewPager?
        if (mViewPager != null && startIndex != 0) {
            val childCount = (findViewCached(R.id.mViewPager) as ViewPager?)?.childCount
            if (childCount!! > startIndex) {
                (findViewCached(R.id.mViewPager) as ViewPager).currentItem = startIndex
                startIndex = 0
            }
        }
    }

    /**
     * 初始化viewPager
     * @param type 2 没有评论 3有评论
     */
    private fun initViewPager(type: Int) {
        // A pager with no children gets a fresh TabPagerAdapter built from the current pages;
        // otherwise only a switch between two and three titles happens, by removing or appending
        // the comment page and notifying the adapter. A call that matches the current layout
        // changes nothing.
        when (type) {
            2 -> {
                // No children means the pager has not been given pages yet, so this is the first
                // layout.
                val mViewPager = findViewCached(R.id.mViewPager) as ViewPager?
                if (mViewPager?.childCount == 0) {
                    tabTitles = mutableListOf("介绍", "问答")
                    fragments = ArrayList()
                    fragments.add(hourPresenter!!)
                    if (catalogFragment != null) {
                        fragments.add(catalogFragment!!)
                    }
                    (findViewCached(R.id.mTabLayout) as TabLayout).setupWithViewPager(findViewCached(R.id.mViewPager) as ViewPager)
                    viewPagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
                    (findViewCached(R.id.mViewPager) as ViewPager).adapter = viewPagerAdapter
                    (findViewCached(R.id.mViewPager) as ViewPager).currentItem = 0
                } else if (tabTitles.size == 3 && qaFragment != null) {
                    (findViewCached(R.id.mViewPager) as ViewPager).offscreenPageLimit = 3
                    // Going from three tabs to two drops the comment page from the end of the list
                    // and pushes the new titles and pages to the existing adapter.
                    tabTitles = mutableListOf("介绍", "问答")
                    fragments.remove(qaFragment!!)
                    viewPagerAdapter?.setTitles(tabTitles)
                    viewPagerAdapter?.setFragments(fragments)
                    viewPagerAdapter?.notifyDataSetChanged()
                }
            }
            3 -> {
                val mViewPager = findViewCached(R.id.mViewPager) as ViewPager?
                if (mViewPager?.childCount == 0) {
                    tabTitles = mutableListOf("介绍", "问答", "评论")
                    fragments = ArrayList()
                    fragments.add(hourPresenter!!)
                    if (catalogFragment != null) {
                        fragments.add(catalogFragment!!)
                    }
                    // The comment page is added last, matching the third title.
                    fragments.add(qaFragment!!)
                    (findViewCached(R.id.mTabLayout) as TabLayout).setupWithViewPager(findViewCached(R.id.mViewPager) as ViewPager)
                    (findViewCached(R.id.mViewPager) as ViewPager).offscreenPageLimit = 3
                    viewPagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
                    (findViewCached(R.id.mViewPager) as ViewPager).adapter = viewPagerAdapter
                    (findViewCached(R.id.mViewPager) as ViewPager).currentItem = 0
                } else if (tabTitles.size == 2) {
                    // Going from two tabs to three appends the comment page, creating it here when
                    // none exists yet.
                    tabTitles = mutableListOf("介绍", "问答", "评论")
                    if (qaFragment != null) {
                        fragments.add(qaFragment!!)
                    } else {
                        qaFragment = VideoCommentFragment.newInstance(
                            schoolHourDetail?.module,
                            MyApplication.getInstance().gson.toJson(schoolHourDetail),
                            schoolHourId,
                            schoolHourDetail?.hourMap?.isBuy!!,
                            if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false
                        )
                        fragments.add(qaFragment!!)
                    }
                    viewPagerAdapter?.setTitles(tabTitles)
                    viewPagerAdapter?.setFragments(fragments)
                    viewPagerAdapter?.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
        // Set on every call, including those that changed nothing.
        isViewPagerInited = true
    }

    /**
     * Picks the source once the data is ready and installs it on the player as style 1 for streams
     * or style 2 for video.
     */
    private fun playLiveOrVod() {
        // Type 0, or type 1 with state 3, plays videoUrl as style 2. Any other case needs a
        // non-zero state and a non-empty rtmpPlayUrl, otherwise a not-started toast. Type 1 with
        // state 1 also needs AppUtils.isTimeOrdered(startDate, now) to hold. This variant plays
        // rtmpPlayUrl on the live branch too.
        if (schoolHourDetail?.type != 0 && !(schoolHourDetail?.type == 1 && schoolHourDetail?.state == 3)) {
            if (schoolHourDetail?.state != 0 && !TextUtils.isEmpty(schoolHourDetail?.rtmpPlayUrl)) {
                if (schoolHourDetail?.state == 1 && schoolHourDetail?.type == 1) {
                    if (!TextUtils.isEmpty(schoolHourDetail?.startDate)) {
                        if (AppUtils.isTimeOrdered(
                                schoolHourDetail?.startDate,
                                AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        ) {
                            // setPendingKey runs before the source is installed on each branch
                            // here.
                            presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
                            val source = UrlSource()
                            source.setUri(schoolHourDetail?.rtmpPlayUrl)
                            source.setTitle(schoolHourDetail?.ext1)
                            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(1)
                            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
                            return
                        }
                        ToastUtils.show("直播尚未开始")
                        return
                    }
                    ToastUtils.show("直播尚未开始")
                    return
                }
                presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
                val source = UrlSource()
                source.setUri(schoolHourDetail?.rtmpPlayUrl)
                source.setTitle(schoolHourDetail?.ext1)
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(1)
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
                return
            }
            ToastUtils.show("直播尚未开始")
            return
        }
        // An empty videoUrl still installs the empty source as style 2 before showing the
        // not-updated toast.
        if (TextUtils.isEmpty(schoolHourDetail?.videoUrl)) {
            presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
            val source = UrlSource()
            source.setUri(schoolHourDetail?.videoUrl)
            source.setTitle(schoolHourDetail?.ext1)
            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(2)
            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
            ToastUtils.show("暂未更新，敬请期待")
            return
        }
        presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
        val source = UrlSource()
        source.setUri(schoolHourDetail?.videoUrl)
        source.setTitle(schoolHourDetail?.ext1)
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(2)
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
    }

    /**
     * Same decision tree as playLiveOrVod, used before the first playing start. Example: type 2
     * with state 2 and a non-empty rtmpPlayUrl plays the stream as style 1 with no start-time
     * check. Here an empty videoUrl only toasts and installs nothing, and setPendingKey runs after
     * the source is set.
     */
    private fun playByState() {
        if (schoolHourDetail?.type != 0 && !(schoolHourDetail?.type == 1 && schoolHourDetail?.state == 3)) {
            if (schoolHourDetail?.state != 0 && !TextUtils.isEmpty(schoolHourDetail?.rtmpPlayUrl)) {
                if (schoolHourDetail?.state == 1 && schoolHourDetail?.type == 1) {
                    if (!TextUtils.isEmpty(schoolHourDetail?.startDate)) {
                        // The stream plays only when AppUtils.isTimeOrdered accepts startDate
                        // against the current time in this pattern; otherwise the not-started
                        // toast.
                        if (AppUtils.isTimeOrdered(
                                schoolHourDetail?.startDate,
                                AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"),
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        ) {
                            val source = UrlSource()
                            source.setUri(schoolHourDetail?.rtmpPlayUrl)
                            source.setTitle(schoolHourDetail?.ext1)
                            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(1)
                            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
                            return
                        }
                        ToastUtils.show("直播尚未开始")
                        return
                    }
                    ToastUtils.show("直播尚未开始")
                    return
                }
                val source = UrlSource()
                source.setUri(schoolHourDetail?.rtmpPlayUrl)
                source.setTitle(schoolHourDetail?.ext1)
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(1)
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
                presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
                return
            }
            ToastUtils.show("直播尚未开始")
            return
        }
        if (TextUtils.isEmpty(schoolHourDetail?.videoUrl)) {
            ToastUtils.show("暂未更新，敬请期待")
            return
        }
        val source = UrlSource()
        source.setUri(schoolHourDetail?.videoUrl)
        source.setTitle(schoolHourDetail?.ext1)
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(2)
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLocalSource(source)
        presenter?.setPendingKey(schoolHourDetail?.schoolHourId!!)
    }

    // 设置视频倍速、比例、循环
    private fun showPlaybackSettingsDialog(activity: VideoHourDetailActivity) {
        // Builds a new SlideDialog and PlayerSettingsView each time, seeded with the player's
        // current speed, volume, scale mode and loop; each control then writes straight back to
        // the player.
        screenCastDialog = SlideDialog(activity)
        val settings = PlayerSettings()
        val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView
        settings.setSpeed(playerView.getCurrentSpeed())
        settings.setVolume(playerView.getCurrentVolume().toInt())
        settings.setScaleMode(playerView.getScaleMode())
        settings.setLoop(playerView.isLoop())
        val settingsView = PlayerSettingsView(activity, settings)
        screenCastDialog?.setContentView(settingsView)
        screenCastDialog?.show()
        // The cast button closes this dialog before starting projection; the danmaku button closes
        // it before opening the danmaku settings.
        settingsView.setOnScreenCastButtonClickListener { onScreenCastClick() }
        val hostActivity: VideoHourDetailActivity = this
        settingsView.setOnBarrageButtonClickListener { onBarrageSettingsClick(hostActivity) }
        settingsView.setOnSpeedCheckedChangedListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            applySpeedChecked(hostActivity, group, checkedId)
        })
        settingsView.setOnScaleModeCheckedChangedListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            applyScaleModeChecked(hostActivity, group, checkedId)
        })
        settingsView.setOnLoopCheckedChangedListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            applyLoopChecked(hostActivity, group, checkedId)
        })
        // The brightness slider starts from the player's current brightness and moves it as it is
        // dragged.
        if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
            settingsView.setBrightness((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getScreenBrightness())
        }
        settingsView.setOnBrightnessSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?)?.setScreenBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * Closes the settings dialog if it is showing, then starts projection on the player.
     */
    private fun onScreenCastClick() {
        if (screenCastDialog?.isShowing == true) {
            screenCastDialog?.dismiss()
        }
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?)?.startProjection()
    }

    /**
     * Closes the playback settings before the danmaku settings open, so only one slide dialog
     * shows.
     */
    private fun onBarrageSettingsClick(activity: VideoHourDetailActivity) {
        val dialog: Dialog? = activity.screenCastDialog
        if (dialog != null && dialog.isShowing) {
            activity.screenCastDialog?.dismiss()
        }
        activity.showDanmakuSettings()
    }

    private fun applySpeedChecked(
        activity: VideoHourDetailActivity,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Each radio id maps to the SpeedValue written beside it; ids not listed change nothing.
        when (checkedId) {
            R.id.rb_speed_05x -> (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaybackSpeed(SpeedView.SpeedValue.Normal)
            R.id.rb_speed_1x -> (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaybackSpeed(SpeedView.SpeedValue.OneHalf)
            R.id.rb_speed_15x -> (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaybackSpeed(SpeedView.SpeedValue.OneQuartern)
            R.id.rb_speed_2x -> (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaybackSpeed(SpeedView.SpeedValue.Twice)
        }
    }

    private fun applyScaleModeChecked(
        activity: VideoHourDetailActivity,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Ids not listed fall back to SCALE_ASPECT_FIT.
        val scaleMode = when (checkedId) {
            R.id.rb_scale_crop -> IPlayer.ScaleMode.SCALE_ASPECT_FILL
            R.id.rb_scale_fill -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
            R.id.rb_scale_fit -> IPlayer.ScaleMode.SCALE_TO_FILL
            else -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
        }
        (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setScaleMode(scaleMode)
    }

    private fun applyLoopChecked(
        activity: VideoHourDetailActivity,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // Only rb_loop_single turns looping on; every other choice turns it off.
        val isLoop = checkedId == R.id.rb_loop_single
        (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setLoop(isLoop)
    }

    /**
     * Runs from onConfigurationChanged.
     */
    private fun adjustLayoutForOrientation() {
        val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?
        if (playerView != null) {
            val orientation = resources.configuration.orientation
            // Both orientations make the player fill its parent; only portrait clears the
            // fullscreen and system UI flags.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                // Resets the player view's system UI flags to 0.
                playerView.systemUiVisibility = 0
                val params = playerView.layoutParams as RelativeLayout.LayoutParams
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val params = playerView.layoutParams as RelativeLayout.LayoutParams
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * On player release, folds the pending seconds in ext3 into watchTime and zeroes ext3 and
     * ext1; e.g. watchTime "120" with ext3 "40" becomes "160" and "0". The row is saved and
     * studyTime reset even when ext3 held nothing to fold.
     */
    private fun removeToupingWatchTime() {
        // 开始播放了移除这个累加的在前台的时间
        val list = recordManager?.searchMyRecords(docInfo?.userName, schoolHourId, playRecordId)
        if (list != null && !list.isEmpty()) {
            val record: VideoPlayRecord = list[0]
            // Only a non-empty, non-"0", all-digit ext3 is folded in.
            if (!TextUtils.isEmpty(record.ext3) && !TextUtils.equals("0", record.ext3)
                && AppUtils.isDigits(record.ext3)
            ) {
                val watchTime = Integer.parseInt(AppUtils.nonEmptyOrZero(record.watchTime))
                record.watchTime = (watchTime + Integer.parseInt(AppUtils.nonEmptyOrZero(record.ext3))).toString()
                record.ext3 = "0"
                record.ext1 = "0"
            }
            studyTime = 0
            Log.e(getClassName(), "removeToupingWatchTime$record")
            recordManager?.insertOrReplace(record)
        }
    }

    /**
     * Stores the running studyTime in ext3 and sets ext1 to "0", which resumePlayRecord reads as a
     * row whose watchTime should be uploaded. Only the first matching row is changed.
     */
    private fun updateToupingWatchTime(time: Int?) {
        val list = recordManager?.searchMyRecords(docInfo?.userName, schoolHourId, playRecordId)
        if (list != null && !list.isEmpty()) {
            val record: VideoPlayRecord = list[0]
            Log.e(
                getClassName(),
                "updateToupingWatchTime before change watchTime = " + record.watchTime + " ext3 = " + record.ext3
            )
            record.ext3 = time.toString()
            record.ext1 = "0"
            val hourWatchTime = schoolHourDetail?.hourMap?.watchTime ?: 0
            // Progress shown is server watch time plus stored watchTime plus ext3. Example:
            // hourMap watchTime 300, watchTime "120" and time 40 give updateStudyProgress(460).
            val total = hourWatchTime + Integer.parseInt(AppUtils.nonEmptyOrZero(record.watchTime))
            updateStudyProgress(total + Integer.parseInt(AppUtils.nonEmptyOrZero(record.ext3)))
            Log.e(
                getClassName(),
                "updateToupingWatchTime after change watchTime = " + record.watchTime + " ext3 = " + record.ext3
            )
            recordManager?.insertOrReplace(record)
        }
    }

    /**
     * Opens or closes the server play record. The Boolean currentPosition parameter hides the
     * field of the same name. With a record open, the first local VideoPlayRecord decides how it
     * is closed: ext1 "0" uploads its watchTime, isComplate "1" closes without local time, any
     * other row only resets the timer and flushes, and no row leaves timing to the server.
     */
    private fun resumePlayRecord(currentPosition: Boolean, isFirstPlay: Boolean) {
        if (TextUtils.isEmpty(playRecordId)) {// 没有检查到播放记录，新建播放记录
            presenter?.cancelTimer()
            Log.d("ccc", "本地没有记录，新建播放记录")
            // No open record: the timer is stopped and a new record is requested with the empty
            // id.
            presenter?.addStudyRecord(playRecordId, schoolHourDetail, currentPosition, false, "", false)
        } else {
            if (isFirstPlay) {
                // In first-play mode, a presenter still keyed to another lesson means the open id
                // belongs to that lesson, so it is dropped and a fresh record is requested.
                if (!TextUtils.equals(presenter?.getCurrentSchoolHourId(), schoolHourDetail?.schoolHourId)) {
                    Log.d("ccc", "从新开始直播， 刚刚停下了")
                    playRecordId = ""
                    presenter?.addStudyRecord("", schoolHourDetail, currentPosition, false, "", false)
                    return
                }
            }
            var record: VideoPlayRecord? = null
            if (recordManager != null) {
                val list = recordManager?.searchMyRecords(
                    docInfo?.userName,
                    schoolHourDetail?.schoolHourId, playRecordId
                )
                record = if (list != null && list.size > 0) list[0] else null
            }
            if (record != null) {
                if (record.ext1 == "0") {
                    Log.d("ccc", "退出时调用 本地有记录，上传本地的记录 watchTime = " + record.watchTime + " isStopCurrentStudyRecord=" + isStopCurrentStudyRecord)
                    // The stop flag is passed along so a call from onDestroy marks the record
                    // stopped.
                    presenter?.addStudyRecord(playRecordId, schoolHourDetail, currentPosition, true, record.watchTime, isStopCurrentStudyRecord)
                } else if (record.isComplate == "1") {
                    presenter?.addStudyRecord(playRecordId, schoolHourDetail, currentPosition, false, "", isStopCurrentStudyRecord)
                } else {
                    Log.d("ccc", "退出时调用 本地有记录，但是观看时间太短，不必更新后台记录 watchTime = " + record.watchTime)
                    presenter?.resetTimer()
                    presenter?.flushRecord(schoolHourDetail?.schoolHourId ?: "")
                }
            } else {
                Log.d("ccc", "退出时调用 本地没有有记录，使用后台自己的计时")
                presenter?.addStudyRecord(playRecordId, schoolHourDetail, currentPosition, false, "", isStopCurrentStudyRecord)
            }
        }
    }

    /**
     * Expects a StudyRecordPresenter2 and casts to it, stores it and starts the detail fetch for
     * schoolHourId.
     */
    override fun setPresenter(presenter: StudyRecordContract?) {
        if (presenter != null) {
            val studyPresenter = presenter as StudyRecordPresenter2
            this.presenter = studyPresenter
            studyPresenter.fetchSchoolHourDetail(schoolHourId)
        }
    }

    private fun openLessonVideo() {
        // If a record is open, all of this user's local records are scheduled for upload, the id
        // is dropped and the timer stopped, so the next playing start creates a new record through
        // loadRecord.
        Log.d(getClassName(), "openLessonVideo playRecordId=$playRecordId")
        if (!TextUtils.isEmpty(playRecordId)) {
            uploadPendingRecords()
            playRecordId = ""
            presenter?.cancelTimer()
        }
        isStopCurrentStudyRecord = false
        if (!isDataReady) {
            playByState()
        } else {
            playLiveOrVod()
        }
    }

    /**
     * A non-empty price other than "null", "0" or "0.0" turns the dialog into a purchase prompt,
     * e.g. "0.0" gives the join prompt. Confirming (index 1) calls createOrder with the same code
     * in both cases.
     */
    private fun showBuyDialog(module: String, code: String) {
        // Its one element holds the confirm label, which the callback reads.
        val isCheckStudy = arrayOf("购买")
        val price: String? = schoolHourDetail?.androidPrice
        var message = "是否报名观看"
        var title = "您还未报名"
        if (!TextUtils.isEmpty(price)
            && (!TextUtils.equals("null", price))
            && (!TextUtils.equals("0", price))
            && (!TextUtils.equals("0.0", price))
        ) {
            message = "是否购买本系列视频"
            title = "您还未购买此视频"
        } else {
            isCheckStudy[0] = "报名"
        }
        ConfirmDialog.newInstance(this, title, "取消", isCheckStudy[0],
            message, false, true, false, object : ConfirmCallback {
                override fun onButtonClick(index: Int) {
                    if (index == 1) {
                        Log.d(getClassName(), "去购买")
                        if (isCheckStudy[0] == "报名") {
                            createOrder(code)
                        } else {
                            createOrder(code)
                        }
                    }
                }
            }).show(supportFragmentManager, "")
    }

    /**
     * 观后评价
     */
    override fun requestScore(id: String) {
        // Rating is allowed only once isOpenEnough is set; the id is passed through to the rating
        // dialog.
        if (!isOpenEnough) {
            ToastUtils.show("请观看足够时长再评分")
        } else {
            showScoreDialog(id)
        }
    }

    /**
     * Submitted stars and text go to the detail page's submitScore with this id; with no detail
     * page the rating is dropped. Errors from the dialog are toasted.
     */
    private fun showScoreDialog(id: String) {
        DialogFactory.createRatingDialog(this, true, object : CommentCallback {
            override fun onRatingSubmit(star: Float, content: String?) {
                if (hourPresenter != null) {
                    hourPresenter?.submitScore(star, content!!, id)
                }
            }

            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }
        }).showNow()
    }

    /**
     * Opens the report dialog; its submission also goes through the detail page's submitScore with
     * the lesson id.
     */
    private fun showUploadProgressDialog(id: String) {
        DialogFactory.createReportDialog(this, true, object : CommentCallback {
            override fun onError(msg: String?) {
                ToastUtils.show(msg)
            }

            override fun onRatingSubmit(star: Float, content: String?) {
                hourPresenter?.submitScore(star, content!!, id)
            }
        }).showNow()
    }

    override fun showAddFailure(msg: String?) {
        ToastUtils.show(msg)
    }

    /**
     * Unlocks rating and refreshes the detail page's score area with zero time and duration.
     */
    override fun showApplyFailure(schoolHourId: String?) {
        isOpenEnough = true
        hourPresenter?.refreshScoreInfo(schoolHourId.orEmpty(), 0, 0)
    }

    /**
     * Builds the form map for saveOrder; login is checked first. Module codes: lesson 10,
     * schoolHour 13, live 12, teach 11; other modules send no module key. The single order item
     * carries moduleId, ext1, quantity 1 and an ext JSON of OrderExtBean with the schoolHourId
     * list and logoFile. The answer arrives in enrollCallback.
     */
    private fun createOrder(code: String) {
        val requestMap: MutableMap<String, Any> = LinkedHashMap()
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            startActivity<LogInActivity>()
            return
        }
        requestMap["token"] = AppUtils.getUserToken()
        when (schoolHourDetail?.module) {
            "lesson" -> requestMap["module"] = "10"
            "schoolHour" -> requestMap["module"] = "13"
            "live" -> requestMap["module"] = "12"
            "teach" -> requestMap["module"] = "11"
            else -> {
            }
        }
        requestMap["currency"] = "RMB"//币种 默认人民币
        // An empty code is left out of the request instead of being sent empty.
        if (!TextUtils.isEmpty(code)) {
            requestMap["code"] = code
        }
        requestMap["orderItems[0].recordId"] = schoolHourDetail?.moduleId!!
        requestMap["orderItems[0].recordName"] = schoolHourDetail?.ext1!!
        val sendSummonerList: MutableList<String> = ArrayList()
        sendSummonerList.add(schoolHourDetail?.schoolHourId!!)
        val ext = OrderExtBean(sendSummonerList, schoolHourDetail?.logoFile)
        val json: String = MyApplication.getInstance().gson.toJson(ext)
        requestMap["orderItems[0].ext"] = json
        requestMap["orderItems[0].quantity"] = 1

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().saveOrder(requestMap), enrollCallback
        )
    }

    /**
     * Checks an invite code for id. The observer only shows toasts; the lambda passed last hands
     * the raw result to onCodeVerified, which goes on only for an OK response. position picks the
     * next step in dispatchAfterCheck.
     */
    private fun verifyLiveCode(
        code: String,
        id: String,
        position: Int
    ) {
        Logger.log(getClassName(), "verifyLiveCode code=$code")

        val observer = ProgressResultObserver<Result<Objects>>(this, object : ResultCallback2<Result<Objects>> {
            override fun onError(e: ResponeThrowable?) {
                toast("验证失败")
            }

            override fun onSuccess(result: Result<Objects>?) {
                Logger.log(getClassName(), "结果线程ID==" + Process.myTid())
                if (result!!.isResponseOk) {
                    if (TextUtils.isEmpty(result.msg)) {
                        toast("验证成功")
                    } else {
                        toast(result.msg)
                    }
                } else if (!TextUtils.isEmpty(result.msg)) {
                    toast(result.msg)
                } else {
                    toast("验证失败")
                }
            }
        }, true, true)

        Logger.log(getClassName(), "主线程ID==" + Process.myTid())

        val activity: VideoHourDetailActivity = this
        ApiClient.getInstance().subscribeWithProgress(
            ApiClient.getInstance().getApiService().verifyModuleCode(id, code),
            observer
        ) { result -> onCodeVerified(activity, position, code, result) }
    }

    /**
     * Posts to the main-looper handler, so createOrder or showBuyDialog run on the main thread
     * whichever thread delivered the result; a null handler skips the step.
     */
    private fun onCodeVerified(
        activity: VideoHourDetailActivity,
        position: Int,
        code: String,
        result: Result<*>
    ) {
        if (result.isResponseOk) {
            Logger.log(activity.getClassName(), "继续执行线程ID==" + Process.myTid())
            activity.handler?.post { dispatchAfterCheck(position, activity, code) }
        }
    }

    /**
     * Positions 1 (join button) and 2 (buy button or selectVideos) both place an order with the
     * verified code; 3 shows the buy dialog; any other value does nothing.
     */
    private fun dispatchAfterCheck(
        position: Int,
        activity: VideoHourDetailActivity,
        code: String
    ) {
        if (position == 1) {
            activity.createOrder(code)
        } else if (position == 2) {
            activity.createOrder(code)
        } else if (position == 3) {
            activity.showBuyDialog("live", code)
        }
    }

    /**
     * Replaces the lesson and redraws; a null detail skips the view updates but still rebuilds the
     * pager.
     */
    override fun showSchoolHourDetail(detail: SchoolHourDetailBean?) {
        schoolHourDetail = detail
        fillViews()
    }

    /**
     * Skipped once the activity is finishing or destroyed. The poster uses miniImageUrl, then
     * webAddr, then the bundled default image; the collection icon shows isCollection, with null
     * counting as not collected.
     */
    private fun fillViews() {
        Logger.log("ccc", "fillViews()")
        if (isFinishing || isDestroyed) {
            return
        }
        if (schoolHourDetail != null) {
            updateJoinButtons()
            // 补充海报view
            if (schoolHourDetail?.logoFile != null && !TextUtils.isEmpty(schoolHourDetail!!.logoFile.miniImageUrl)) {
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaceImageUrl(
                    schoolHourDetail?.logoFile?.miniImageUrl
                )
            } else if (schoolHourDetail != null && schoolHourDetail!!.logoFile != null
                && !TextUtils.isEmpty(schoolHourDetail!!.logoFile.webAddr)
            ) {
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaceImageUrl(
                    schoolHourDetail!!.logoFile.webAddr
                )
            } else {
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setPlaceImageRes(R.drawable.bg_splash_default)
            }
            // 更新收藏状态
            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setCollected(
                schoolHourDetail?.hourMap?.isCollection == true
            )
        }
        refreshViewPager()
    }

    /**
     * A failed detail load toasts the message and closes the page.
     */
    override fun showSchoolHourError(msg: String?) {
        ToastUtils.show(msg)
        finishAfterTransition()
    }

    /**
     * Pauses playback and asks whether the user is still studying; only button index 2 resumes.
     */
    override fun onHourLoaded() {
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).pausePlayer()

        DialogFactory.createTwoButtonDialog(
            this,
            "您是否还在学习？",
            "确认",
            false,
            object : ConfirmCallback {
                override fun onButtonClick(index: Int) {
                    if (index == 2) {
                        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).resumePlayer()
                    }
                }
            }).showNow()
    }

    /**
     * Handles a timer tick with elapsed time in millis: refreshes the detail page's score info,
     * steps timeSave, decides isOpenEnough and writes timeSave into the local play record.
     */
    override fun showScoreFailure(time: Int, schoolHourId: String?) {
        val duration = (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getDuration()
        hourPresenter?.refreshScoreInfo(schoolHourId.orEmpty(), time, duration)
        // Steps 0 to 1, 1 to 20 (reset to 0, then plus 20), and any other value up by 20.
        if (timeSave == 0) {
            timeSave = 1
        } else {
            if (timeSave == 1) {
                timeSave = 0
            }
            timeSave += 20
        }
        val maxDuring = maxRecordDuration
        val defaultTime = defaultRecordTime
        // With the defaults the limit is (7200 - 1800) * 1000 = 5400000. A tick above it unlocks
        // rating only for a known video length of at least 300000 ms; a tick at or below it
        // unlocks rating.
        if (time > (maxDuring - defaultTime) * 1000) {
            Log.d(
                "ccc",
                "timerTickNext MaxDuring = " + maxDuring + "  time = " + time + " > (MaxDuring - DefaultRecordTime) * 1000=" + (maxDuring - defaultTime) * 1000
            )
            if (duration != 0 && duration >= 300000) {
                isOpenEnough = true
                Log.d("ccc", "isOpenEnough" + true)
            } else {
                isOpenEnough = false
                Log.d("ccc", "isOpenEnough" + false)
            }
        } else {
            isOpenEnough = true
        }
        if (recordManager != null) {
            // On the first step (timeSave 1) the positive watch times of all this user's rows for
            // the lesson are summed and replace timeSave if larger, e.g. rows of 30 and 50 give
            // timeSave 80.
            if (timeSave == 1 && !TextUtils.isEmpty(this.schoolHourId)) {
                var hisUnpushWatchTime = 0
                val list = recordManager?.searchMyRecords(docInfo?.userName, this.schoolHourId)
                if (list != null && list.size > 0) {
                    for (record in list) {
                        val watchTime = record?.watchTime?.let { Integer.parseInt(it) } ?: 0
                        if (watchTime > 0) {
                            Logger.log("ccc", "activity 没有上传的数据 HisUnpushWatchTime = $watchTime")
                            hisUnpushWatchTime += watchTime
                        }
                    }
                } else {
                    Logger.log("ccc", "localRecords == null")
                }
                Logger.log("ccc", "HisUnpushWatchTime = $hisUnpushWatchTime")
                if (hisUnpushWatchTime > timeSave) {
                    timeSave = hisUnpushWatchTime
                }
            }
            // "1" while the tick is below the limit from above, "0" from then on; written with the
            // watch time and "0" for ext1.
            val isComp = if (time < (maxRecordDuration - defaultRecordTime) * 1000) "1" else "0"
            Logger.log("ccc", "isComp = $isComp timeSave= $timeSave")
            recordManager?.updateWatchTime(
                docInfo?.userName, this.schoolHourId, playRecordId,
                timeSave.toString(), isComp, "0"
            )
        }
    }

    /**
     * time is in seconds. Below defaultRecordTime the shown percentage is time * 100 /
     * defaultRecordTime in integer math, e.g. 900 of 1800 gives 50; at or above it shows 100 and
     * switches a style 3 player to style 2.
     */
    fun updateStudyProgress(time: Int) {
        Log.d(getClassName(), "time = " + time + " DefaultRecordTime = " + defaultRecordTime)
        if (time < defaultRecordTime) {
            val scores = time * 100 / defaultRecordTime
            Log.d("ccc", "persent = $scores%")
            hourPresenter?.updateProgress(presenter?.getCurrentSchoolHourId()!!, scores)
        } else {
            if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getStyle() == 3) {
                (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setStyle(2)
            }
            hourPresenter?.updateProgress(presenter?.getCurrentSchoolHourId()!!, 100)
        }
    }

    // 上传本地未提交的学习记录
    private fun uploadPendingRecords() {
        // Rows with a watchTime other than empty, "0" or "1", and with recordId, schoolHourId and
        // moduleId, are committed; when a main handler exists each is posted with the same 1500 ms
        // delay, otherwise committed at once. Other rows are only logged.
        if (recordManager != null && docInfo != null) {
            val list = recordManager?.searchMyRecords(docInfo?.userName)
            if (list != null && list.size > 0) {
                for (record in list) {
                    Log.d("ccc", record?.recordId + "issubmit = " + record.ext1)
                    if (!TextUtils.isEmpty(record.watchTime)
                        && !TextUtils.equals("0", record.watchTime)
                        && !TextUtils.equals("1", record.watchTime)
                        && !TextUtils.isEmpty(record.recordId)
                        && !TextUtils.isEmpty(record.schoolHourId)
                        && !TextUtils.isEmpty(record.moduleId)
                    ) {
                        if (getMainHandler() != null) {
                            val activity: VideoHourDetailActivity = this
                            getMainHandler()?.postDelayed({ reportRecord(activity, record) }, 1500L)
                            continue
                        }
                        presenter?.commitLocalStudyRecord(
                            record.recordId,
                            record.schoolHourId,
                            record.moduleId,
                            record.ext2,
                            false, true,
                            record.watchTime
                        )
                        continue
                    }
                    Logger.log(
                        "ccc",
                        "删除被污染的老数据id = " + record.id + " moduleId = " + record.moduleId + " recordId = " + record.recordId + " schoolHourId = " + record.schoolHourId + " watchTime = " + record.watchTime
                    )
                }
            }
        }
    }

    /**
     * Commits one local row with its recordId, schoolHourId, moduleId, ext2 and watchTime.
     */
    private fun reportRecord(
        activity: VideoHourDetailActivity,
        record: VideoPlayRecord?
    ) {
        activity.presenter?.commitLocalStudyRecord(
            record?.recordId,
            record?.schoolHourId,
            record?.moduleId,
            record?.ext2, false, true,
            record?.watchTime
        )
    }

    /**
     * 获取系统亮度
     * 范围：0 --- 255
     */
    private val systemBrightness: Int
        get() {
            // Reads Settings.System.SCREEN_BRIGHTNESS with 255 as the default when unset; any
            // exception gives 0.
            val resolver = contentResolver
            var systemBrightness: Int
            try {
                systemBrightness = Settings.System.getInt(
                    resolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    255
                )
            } catch (e: Exception) {
                e.printStackTrace()
                systemBrightness = 0
            }
            return systemBrightness
        }

    /**
     * Link is ApiClient.baseUrl plus the educationVideo share page with module schoolHour and this
     * schoolHourId; the title is ext1. The description set first is overwritten below by the
     * summary, or by a default when the summary is empty.
     */
    private fun getShareContent(): ShareContent {
        val content = ShareContent()
        content.description = "示例课堂"
        content.type = ShareConstants.ShareType.TYPE_WEB
        content.url = String.format(
            "%s/shareHtml/educationVideo.html?module=%s&schoolHourId=%s",
            ApiClient.baseUrl, "schoolHour", schoolHourId
        )
        content.shareTitle = schoolHourDetail?.ext1
        val detail = schoolHourDetail
        // A miniImageUrl starting with "http" is used as is. Anything else is prefixed with
        // ApiClient.uploadUrl, e.g. "/a.png" becomes IMAGE_URL + "/a.png".
        if (detail?.logoFile != null) {
            if (!TextUtils.isEmpty(detail?.logoFile?.miniImageUrl)) {
                val miniImageUrl = schoolHourDetail?.logoFile!!.miniImageUrl
                if (miniImageUrl.startsWith("http")) {
                    content.imageUrl = schoolHourDetail?.logoFile?.miniImageUrl
                } else {
                    content.imageUrl = ApiClient.uploadUrl + schoolHourDetail?.logoFile?.miniImageUrl
                }
            }
        }
        if (TextUtils.isEmpty(schoolHourDetail!!.summary)) {
            content.description = "示例学习平台"
        } else {
            content.description = schoolHourDetail!!.summary
        }
        return content
    }

    /**
     * Posts the text as a project question with moduleId, token, schoolHourId and module; the
     * observer ignores both results and errors. Nothing is sent until a lesson with a schoolHourId
     * is loaded.
     */
    private fun sendDanmaku(danmu: String) {
        val observer = ResultObserver(this, object : ResultCallback<Result<Any>> {
            override fun onError(e: ResponeThrowable) {
            }

            override fun onNext(result: Result<Any>) {
            }
        }, false, true)
        if (schoolHourDetail != null && !TextUtils.isEmpty(schoolHourDetail?.schoolHourId)) {
            val map = mutableMapOf<String, Any>(
                "moduleId" to schoolHourDetail?.moduleId!!,
                "token" to AppUtils.getUserToken(),
                "schoolHourId" to schoolHourDetail?.schoolHourId!!
            )
            map["module"] = schoolHourDetail?.module!!
            map["questionText"] = danmu
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().submitProjectQuestion(map), observer
            )
        }
    }

    /**
     * Sets the icon to the requested state first, then calls createCollection or removeCollection;
     * collectCallback flips the icon back on failure and flips the stored isCollection on success.
     */
    private fun toggleCollection(isCollect: Boolean, id: String) {
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setCollected(isCollect)
        if (isCollect) {
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().createCollection(
                    AppUtils.getUserToken(), id, schoolHourDetail?.module, schoolHourDetail?.moduleId
                ), collectCallback
            )
        } else {
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().removeCollection(AppUtils.getUserToken(), id),
                collectCallback
            )
        }
    }

    /**
     * 弹幕设置
     */
    private fun showDanmakuSettings() {
        // A new dialog and ShareHelper view are built each time and seeded with the saved slider
        // values; moving a slider saves its value and applies it to the player.
        settingsDialog = SlideDialog(this)
        val settingsView = ShareHelper(this)
        danmakuSettingsView = settingsView
        // 回显
        settingsView.setAlphaProgress(alphaProgress)
        settingsView.setSpeedProgress(speedProgress)
        settingsView.setRegionProgress(regionProgress)

        settingsDialog?.setContentView(settingsView)
        settingsDialog?.show()
        settingsView.setOnAlphaSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                alphaProgress = progress
                if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
                    (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setDanmakuAlpha(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        settingsView.setOnRegionSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                regionProgress = progress
                if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
                    (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setDanmakuRegion(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        settingsView.setOnSpeedSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                speedProgress = progress
                if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
                    (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).setDanmakuSpeed(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        val activity: VideoHourDetailActivity = this
        // The default button resets the player's danmaku; the saved slider fields keep their
        // values.
        settingsView.setOnDefaultListener { resumeVideoView(activity) }
    }

    private fun resumeVideoView(activity: VideoHourDetailActivity) {
        if ((activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
            (activity.findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).resetDanmaku()
        }
    }

    /**
     * 实时获取到当前播放位置
     * @param currentTime 当前播放位置
     * @param totalTime 总时间
     */
    fun reportStudyProgress(currentTime: Long, totalTime: Long) {
        // Skipped when the lesson's state is 2; a null lesson still passes. The position goes into
        // the URL-keyed row (exceptions only printed), then to the presenter with isEnd true when
        // within 10000 ms of the total, e.g. 595000 of 600000 is 5000 short, so isEnd is true.
        if (schoolHourDetail == null || schoolHourDetail?.state != 2) {
            if (recordManager != null && loginInfo != null) {
                try {
                    recordManager!!.updateByUrl(
                        loginInfo!!.username,
                        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).getLocalSource().uri,
                        currentTime
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (currentTime != totalTime && abs(currentTime - totalTime) >= 10000L) {
                reportProgress(currentTime, totalTime, false)
            } else {
                reportProgress(currentTime, totalTime, true)
            }
        }
    }

    /**
     * The presenter call needs a loaded lesson and reports under this page's schoolHourId.
     */
    private fun reportProgress(currentTime: Long, totalTime: Long, isEnd: Boolean) {
        if (schoolHourDetail != null) {
            presenter?.reportPlayProgress(currentTime, totalTime, isEnd, schoolHourId)
        }
    }

    /**
     * Asks for an invite code; the entered text is checked against b as the id, and c is passed as
     * the position that dispatchAfterCheck acts on.
     */
    private fun showInviteNumDialog(
        c: Int,
        b: String
    ) {
        val title = resources.getString(R.string.invite_num_for_videos)
        InputDialog.newInstance(this, title, "", true, object : InputListener {
            override fun onInput(dialogNum: String) {
                verifyLiveCode(dialogNum, b, c)
            }
        }).show(supportFragmentManager, localClassName)
    }

    /**
     * Both buttons run one flow and differ only in the position passed on, 1 or 2. Login comes
     * first, then a profile with hospitalName. Without a code requirement (isParentCode false and
     * the lesson not isCode, or no lesson loaded) createOrder runs with no code; otherwise the
     * invite-code dialog opens.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewCached(R.id.joinTv) -> {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    startActivity<LogInActivity>()
                    return
                }
                val bean = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                docInfo = bean
                if (bean != null && !TextUtils.isEmpty(bean.hospitalName)) {
                    // 父模块为码就需要再次验证
                    if (!isParentCode) {
                        if (schoolHourDetail == null) {
                            createOrder("")
                            return
                        }
                        if (!schoolHourDetail!!.isCode()) {
                            createOrder("")
                            return
                        }
                    }
                    showInviteNumDialog(1, schoolHourDetail!!.moduleId)
                    return
                }
                showCompleteProfileDialog()
            }

            findViewCached(R.id.buyTv) -> {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    startActivity<LogInActivity>()
                    return
                }
                val bean = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
                docInfo = bean
                if (bean != null && !TextUtils.isEmpty(bean.hospitalName)) {
                    // 父模块为码就需要再次验证
                    if (!isParentCode) {
                        if (schoolHourDetail == null) {
                            createOrder("")
                            return
                        }
                        if (!schoolHourDetail!!.isCode()) {
                            createOrder("")
                            return
                        }
                    }
                    showInviteNumDialog(2, schoolHourDetail!!.moduleId)
                    return
                }
                showCompleteProfileDialog()
            }

            else -> {
            }
        }
    }

    /**
     * A bought lesson hides the whole bottom bar. Otherwise the bar shows the buyer count and one
     * button: joinTv during an active free period (isfGratis "1" and isTimeOrdered accepting now
     * against endDate); buyTv with the price for a price other than "0" or "0.0", or with the free
     * label when the price is empty or "null"; joinTv in all other cases.
     */
    private fun updateJoinButtons() {
        // 默认隐藏报名按钮
        (findViewCached(R.id.joinTv) as TextView?)?.visibility = View.GONE
        (findViewCached(R.id.buyTv) as TextView?)?.visibility = View.GONE
        if (schoolHourDetail?.hourMap != null) {
            // hourMap null counts as not bought, so the bar stays visible.
            if (schoolHourDetail?.hourMap?.isBuy!!) {
                (findViewCached(R.id.bottomContent) as RelativeLayout?)?.visibility = View.GONE
                return
            }
        }
        (findViewCached(R.id.bottomContent) as RelativeLayout?)?.visibility = View.VISIBLE
        findViewCached(R.id.relJoin)?.visibility = View.VISIBLE
        (findViewCached(R.id.joinInfo) as TextView?)?.text =
            String.format("已有%s人报名", schoolHourDetail?.buyTimes)
        (findViewCached(R.id.joinInfo) as TextView).visibility = View.VISIBLE
        (findViewCached(R.id.joinTv) as TextView).text =
            resources?.getString(R.string.btn_join) ?: "立即报名"
        if (schoolHourDetail != null && schoolHourDetail?.isfGratis == "1") {
            val currentTime: String = AppUtils.formatNow("yyyy-MM-dd HH:mm:ss")
            if (AppUtils.isTimeOrdered(currentTime, schoolHourDetail?.endDate, "yyyy-MM-dd HH:mm:ss")) {
                (findViewCached(R.id.joinTv) as TextView).visibility = View.VISIBLE
                return
            }
        }
        if (!TextUtils.equals(schoolHourDetail?.androidPrice, "0")
            && !TextUtils.equals("0.0", schoolHourDetail?.androidPrice)
        ) {
            // 当前是付费报名
            (findViewCached(R.id.buyTv) as TextView).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(schoolHourDetail?.androidPrice)
                && !TextUtils.equals("0", schoolHourDetail?.androidPrice)
                && !TextUtils.equals("null", schoolHourDetail?.androidPrice)
            ) {
                (findViewCached(R.id.buyTv) as TextView).text =
                    String.format(
                        "%s（¥%s)",
                        resources?.getString(R.string.btn_join) ?: "立即报名",
                        schoolHourDetail?.androidPrice
                    )
                return
            }
            (findViewCached(R.id.buyTv) as TextView).text =
                String.format(
                    "%s（%s）",
                    resources?.getString(R.string.btn_join) ?: "立即报名",
                    "免费"
                )
            return
        }
        (findViewCached(R.id.joinTv) as TextView).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the share sheet only while it is showing.
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            shareDialog!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d(getClassName(), "onConfigurationChanged: " + newConfig.orientation)
        // Rotation handled by the activity itself re-fits the player to its parent.
        adjustLayoutForOrientation()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Resumes the player, clears the stop flag, resets the interaction preference and rereads
     * docInfo, since the profile may have changed on another page.
     */
    override fun onResume() {
        super.onResume()
        Log.d(getClassName(), " onResume()")
        if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).resumePlayer()
            isStopCurrentStudyRecord = false
        }
        HxPrefs.putBoolean(Constants.m_have_interact, false)
        // 从其他页面回来有可能用户信息有更新
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        // Example: the first onResume raises resumeCount to 1 and fetches nothing; the second
        // raises it to 2 and refetches the lesson.
        if (++resumeCount > 1 && !shouldRefreshOnResume) {
            presenter?.fetchSchoolHourDetail(schoolHourId)
        }
    }

    /**
     * Pauses the player and cancels the study timer when the page is hidden, and unregisters from
     * ConfigManager before calling super.
     */
    override fun onStop() {
        if ((findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?) != null) {
            (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).pausePlayer()
            presenter?.cancelTimer()
        }
        ConfigManager.getInstance().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        Log.d(getClassName(), " onDestroy() playRecordId = $playRecordId")
        // Set before closing the record so the closing call carries the stop flag and a late
        // showLoadFailure discards its id.
        isStopCurrentStudyRecord = true
        if (!TextUtils.isEmpty(playRecordId)) {
            resumePlayRecord(false, false)
        }
        HxPrefs.putString("liveChartRoomId", "1")
        Log.d("ccc", "onDestroy")
        presenter?.stop()
        // Clears the stored current record id that showLoadFailure wrote.
        PreferenceStore.getDefault().putString("current_recordId_in_my_video", "")
        super.onDestroy()
    }

    /**
     * The player sees each key first; when it returns false the activity reports the key as
     * unhandled and skips super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!(findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView).onKeyDown(keyCode, event)) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPageScrollStateChanged(state: Int) {
        Log.d(getClassName(), "onPageScrollStateChanged $state")
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        Log.d(getClassName(), "onPageScrolled")
    }

    override fun onPageSelected(position: Int) {
        Log.d(getClassName(), "onPageSelected $position")
    }

    /**
     * Receives a new play record id and stores it both here and in preferences; the timer is reset
     * when the player is not playing. If onDestroy has already begun, the id is dropped. timeSave
     * restarts at 0.
     */
    override fun showLoadFailure(playRecordId: String?) {
        Log.d("ccc", "addStudyRecordSuccess")
        val playerView = findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?
        if (playerView != null && !playerView.isPlaying()) {
            presenter?.resetTimer()
        }
        this.playRecordId = playRecordId.orEmpty()
        PreferenceStore.getDefault().putString("current_recordId_in_my_video", playRecordId)
        if (isStopCurrentStudyRecord) {
            Log.d(
                "ccc",
                "playRecordId addStudyRecordSuccess， isStopCurrentStudyRecord=" + isStopCurrentStudyRecord + " playRecordId =" + this.playRecordId + " \"\""
            )
            this.playRecordId = ""
        }
        timeSave = 0
    }

    override fun showCancelFailure(msg: String?) {
        Log.d("ccc", "addStudyRecordFaild")
        ToastUtils.show(msg)
    }

    /**
     * Treats the study timer as finished: unlocks rating, writes maxRecordDuration as the watch
     * time with complete flag "1", and adds a record carrying that time.
     */
    override fun showCommentFailure(schoolHourId: String?) {
        Log.d("VideoDetailActivity", "timerTickFinish")
        isOpenEnough = true
        hourPresenter?.refreshScoreInfo(schoolHourId.orEmpty(), 0, 0)
        if (recordManager != null) {
            recordManager?.updateWatchTime(
                docInfo?.userName,
                this.schoolHourId, playRecordId,
                maxRecordDuration.toString(),
                "1", "0"
            )
        }
        presenter?.addStudyRecord(
            playRecordId, schoolHourDetail, true, false,
            maxRecordDuration.toString(), false
        )
    }

    /**
     * Refetches the lesson; the answer goes through showSchoolHourDetail like the first load.
     */
    override fun refreshDetail() {
        presenter?.fetchSchoolHourDetail(schoolHourId)
    }

    override fun showVerifyFailure(id: String?) {}

    override fun showUpdateFailure(msg: String?) {}

    override fun onVideoSelected(module: videoModule?) {}

    /** The comment page's total goes into its tab's title. */
    override fun updateCommentCount(count: String?) {
        // Example: count "12" renames the comment tab to 评论(12); with no comment tab nothing
        // changes.
        val index = tabTitles.indexOfFirst { it.startsWith("评论") }
        if (index >= 0) {
            tabTitles[index] = "评论($count)"
            (findViewCached(R.id.mTabLayout) as TabLayout).getTabAt(index)?.text = tabTitles[index]
        }
    }

    /** The lesson is rated: the comment page stops asking for a rating and lists the new comment. */
    override fun onScoreSubmitted() {
        schoolHourDetail?.hourMap?.isScore = true
        qaFragment?.updateVideoInfo(
            schoolHourDetail?.module ?: "", schoolHourDetail?.schoolHourId ?: schoolHourId,
            schoolHourDetail?.hourMap?.isBuy == true, true, schoolHourId
        )
    }

    override fun onScoreSuccess() {
        // Same handling as onScoreSubmitted.
        onScoreSubmitted()
    }

    /** Joining leads away from the lesson (dialogs, the order), so it stops playing and counting. */
    override fun onModuleJoin() {
        (findViewCached(R.id.mAliyunVodPlayerView) as AliyunVodPlayerView?)?.pausePlayer()
    }

    override fun onEnrollStart() {
        // Starting enrolment pauses the player like onModuleJoin.
        onModuleJoin()
    }

    /**
     * Entry point for playing. A logged-out user goes to login. An unbought lesson leads to the
     * buy dialog, the invite-code dialog or the profile prompt. A bought lesson, or one without
     * hourMap, opens the video unless it is type 1 with state 0. The pages are then refreshed and
     * the tab count switched between two and three.
     */
    fun selectVideos(module: videoModule?) {
        Log.d(getClassName(), "selectVideos bean=$module")
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            startActivity<LogInActivity>()
            return
        }
        val hourMap = schoolHourDetail?.hourMap
        if (hourMap != null && !hourMap.isBuy) {
            if (docInfo != null && !TextUtils.isEmpty(docInfo!!.hospitalName)) {
                if (!isParentCode && !(schoolHourDetail != null && schoolHourDetail!!.isCode())) {
                    showBuyDialog(schoolHourDetail?.module!!, "")
                } else {
                    showInviteNumDialog(2, schoolHourDetail!!.moduleId)
                }
            } else {
                showCompleteProfileDialog()
            }
        } else {
            if (schoolHourDetail?.type == 1 && schoolHourDetail?.state == 0) {
                showTipDialog("直播尚未开始")
            } else {
                openLessonVideo()
            }
            if (schoolHourDetail != null && !TextUtils.isEmpty(schoolHourDetail?.learnDuration)
                && AppUtils.isDigits(schoolHourDetail?.learnDuration)
            ) {
                // learnDuration is minutes; e.g. "45" gives defaultRecordTime 2700 and
                // maxRecordDuration 5400, and the presenter gets 5400000 and 2700000 ms.
                val learnMinutes = Integer.parseInt(schoolHourDetail?.learnDuration!!)
                if (learnMinutes > 0) {
                    val learnSeconds = learnMinutes * 60
                    maxRecordDuration = learnSeconds * 2
                    defaultRecordTime = learnSeconds
                    presenter?.updateDurations(maxRecordDuration * 1000L, learnMinutes * 60000L)
                }
            }
        }
        hourPresenter?.updateDetail(
            MyApplication.getInstance().gson.toJson(schoolHourDetail),
            schoolHourId, parentModuleId
        )
        if (catalogFragment == null) {
            catalogFragment = VideoAskFragment.newInstance(
                schoolHourDetail?.moduleId, schoolHourDetail?.module,
                schoolHourDetail?.schoolHourId, schoolHourDetail?.hourMap?.isBuy ?: false
            )
        } else {
            catalogFragment?.initArguments(
                schoolHourDetail?.moduleId,
                schoolHourDetail?.module,
                schoolHourDetail?.schoolHourId,
                schoolHourDetail?.hourMap?.isBuy == true
            )
        }
        if (schoolHourDetail?.state == 3 || schoolHourDetail?.type == 0) {
            if (qaFragment == null) {
                qaFragment = VideoCommentFragment.newInstance(
                    schoolHourDetail?.module,
                    schoolHourDetail?.schoolHourId!!,
                    schoolHourId,
                    schoolHourDetail?.hourMap?.isBuy!!,
                    if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false
                )
            } else {
                val mTabLayout = findViewCached(R.id.mTabLayout) as TabLayout?
                if (mTabLayout?.tabCount == 3) {
                    qaFragment?.updateVideoInfo(
                        schoolHourDetail?.module!!,
                        schoolHourDetail?.schoolHourId!!,
                        if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isBuy!! else false,
                        if (schoolHourDetail?.hourMap != null) schoolHourDetail?.hourMap?.isScore!! else false,
                        schoolHourId
                    )
                }
            }
        }
        // Two tabs become three for type 0 or state 3; three go back to two for type 1 with a
        // state other than 3.
        val tabLayout = findViewCached(R.id.mTabLayout) as TabLayout?
        if (tabLayout?.tabCount == 2) {
            if (schoolHourDetail?.type == 0) {
                initViewPager(3)
                return
            }
            if (schoolHourDetail?.state == 3) {
                initViewPager(3)
                return
            }
        }
        if (tabLayout?.tabCount == 3) {
            if (schoolHourDetail?.type == 1 && schoolHourDetail?.state != 3) {
                initViewPager(2)
            }
        }
    }

    private fun setTimeSave(time: Int) {
        timeSave = time
    }

    /**
     * Requests the opposite of the stored isCollection; nothing happens before the lesson and its
     * hourMap are loaded.
     */
    fun onCollectClicked() {
        if (schoolHourDetail != null && schoolHourDetail?.hourMap != null) {
            val newCollectionState: Boolean = !(schoolHourDetail?.hourMap!!.isCollection)
            toggleCollection(newCollectionState, schoolHourDetail?.schoolHourId!!)
        }
    }

    /**
     * Acts as a toggle: an open share sheet is closed, otherwise a logged-in user gets a new one
     * and a logged-out user goes to login.
     */
    fun onShareClicked() {
        if (shareDialog != null && shareDialog!!.isDialogShowing()) {
            shareDialog!!.dismissAllowingStateLoss()
            return
        }
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            shareDialog = ShareDialogFragment.newInstance(this, getShareContent(), this)
            shareDialog?.show(supportFragmentManager, "")
        } else {
            startActivity<LogInActivity>()
        }
    }

    override fun onShare(platform: String?) {
        // Every share callback goes through onShareClicked, which closes the sheet while it is
        // open.
        onShareClicked()
    }
}
