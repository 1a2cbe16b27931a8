package com.hx.hxcloud.activitys.video

import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.source.UrlSource
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassDetailBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView
import app.adapter.TabPagerAdapter
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.callback.ShareCallback
import app.callback.VideoSelectCallback
import app.course.model.VideoCommentFragment
import app.course.model.VideoInfoFragment
import app.dialog3.SlideDialog
import app.doctor.DoctorDetailView
import app.doctor.StudyPresenter
import app.doctor.StudyRecordPresenter
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.share.ShareConstants
import app.share.ShareDialogFragment
import app.util.HxPrefs
import app.util.AppUtils
import app.util.DialogFactory
import app.util.ToastUtils
import callback.CommentCallback
import control.PlayerControlListener
import guard.ActionGuard
import listener.ConfirmCallback
import player.PlayerEventListener
import settings.PlayerSettings
import settings.PlayerSettingsView
import speed.SpeedView
import java.util.Objects

/**
 * Detail screen of a course ("lesson"), a live ("live") or a teaching course ("teach"), opened
 * with the extras id and type, optionally time (the start date), selectSchoolHourId (the lesson
 * to open first) and literatureId (from a push, stands in for id). The detail is loaded by type,
 * the info and comment pages sit under the player, and a lesson picked in the info page plays.
 * A lesson played here is recorded as studied through StudyRecordPresenter (this is its view).
 */
class VideoDetailActivity : BaseActivity(), VideoSelectCallback, ShareCallback, DoctorDetailView {

    private var id = ""
    private var type = "lesson"
    private var time: String? = ""
    private var selectSchoolHourId: String? = ""
    private var detail: CloudClassDetailBean? = null
    private var currentModule: videoModule? = null

    private var tabTitles: MutableList<String> = mutableListOf("简介", "评论")
    private var fragments: MutableList<Fragment> = ArrayList()
    private var infoFragment: VideoInfoFragment? = null
    private var commentFragment: VideoCommentFragment? = null
    private var pagerAdapter: TabPagerAdapter? = null
    private var detailRequest: ProgressResultObserver<Result<CloudClassDetailBean>>? = null

    private var presenter: StudyRecordPresenter? = null
    /** The server's study record of the lesson being studied (studiedModule), and one being closed. */
    private var playRecordId = ""
    private var closedRecordId = ""
    private var studiedModule: videoModule? = null
    /** Seconds studied in the record, as the presenter's countdown counts them. */
    private var watchedSeconds = 0L
    /** The record's seconds when this visit's record was opened, which the server already holds. */
    private var visitStartSeconds = 0L
    private var lastPosition = 0
    private var playedMillis = 0
    private var lastReportMillis = 0

    override fun getLayoutId(): Int = R.layout.activity_video_detail

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        id = intent.getStringExtra("id") ?: ""
        if (TextUtils.isEmpty(id)) {
            id = intent.getStringExtra("literatureId") ?: ""
        }
        type = intent.getStringExtra("type") ?: "lesson"
        time = intent.getStringExtra("time")
        selectSchoolHourId = intent.getStringExtra("selectSchoolHourId")
        if (TextUtils.isEmpty(id)) {
            ToastUtils.show("参数错误")
            finish()
            return
        }
        applyStatusBar(false, false)
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        playerView.setAutoPlay(false)
        playerView.initPlayer()
        initPlayerListeners(playerView)
        findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_FIXED
        // Bound through setPresenter, which loads the detail.
        StudyRecordPresenter(this, this)
    }

    /** The endpoint follows the type: live/getById, teach/getById, else lesson/getById. */
    private fun loadDetail() {
        val token = AppUtils.getUserToken()
        val service = ApiClient.getInstance().apiService
        val observable = when (type) {
            "live" -> service.getLiveById(id, token)
            "teach" -> service.getTeachById(id, token)
            else -> service.getLessonById(id, token)
        }
        detailRequest?.cancel()
        detailRequest = ProgressResultObserver(this, object : ResultCallback2<Result<CloudClassDetailBean>> {
            override fun onSuccess(result: Result<CloudClassDetailBean>) {
                if (isFinishing) {
                    return
                }
                if (result.isResponseOk && result.data != null) {
                    showDetail(result.data)
                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("获取数据失败请重试")
                }
            }

            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.show(throwable.msg)
                }
            }
        }, true, true)
        ApiClient.getInstance().subscribe2(observable, detailRequest)
    }

    /**
     * The first load builds the pages; later loads (refreshDetail) rebuild the info page with the
     * new state and keep the lesson that was selected.
     */
    private fun showDetail(bean: CloudClassDetailBean) {
        detail = bean
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        if (bean.logoFile != null && !TextUtils.isEmpty(bean.logoFile.miniImageUrl)) {
            playerView.setPlaceImageUrl(bean.logoFile.miniImageUrl)
        }
        val modules = bean.listHourModule ?: ArrayList()
        if (currentModule != null) {
            selectSchoolHourId = currentModule!!.schoolHourId
        }
        if (currentModule == null && modules.isNotEmpty()) {
            currentModule = modules.firstOrNull { TextUtils.equals(it.schoolHourId, selectSchoolHourId) } ?: modules[0]
        }
        infoFragment = VideoInfoFragment.create(
            bean.buyTimes, bean.module ?: type, bean.grade,
            MyApplication.getInstance().gson.toJson(modules),
            bean.title, bean.summary, bean.logoFile, selectSchoolHourId,
            bean.credit, bean.coursesId, bean.status_1, bean.examTimes,
            bean.isBuy, bean.androidApplyPrice ?: "", bean.examTime, TextUtils.equals("live", type)
        )
        commentFragment = VideoCommentFragment.newInstance(
            bean.module ?: type, id, currentModule?.schoolHourId ?: "", bean.isBuy, currentModule?.isScore ?: false
        )
        fragments = mutableListOf(infoFragment!!, commentFragment!!)
        if (TextUtils.equals("live", type) && bean.isLive && !TextUtils.isEmpty(bean.roomId)) {
            // A live on air hosts its room's chat; SmackImpl relays the messages of this room only.
            HxPrefs.putString("liveChartRoomId", bean.roomId)
            fragments.add(VideoChatFragment.newInstance(bean.roomId, bean.isBuy))
            if (!tabTitles.contains("互动")) tabTitles.add("互动")
        }
        val viewPager = findViewById<ViewPager>(R.id.mViewPager)
        if (pagerAdapter == null) {
            pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments, tabTitles)
            viewPager.adapter = pagerAdapter
            findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(viewPager)
        } else {
            pagerAdapter?.setFragments(fragments)
            pagerAdapter?.notifyDataSetChanged()
        }
        viewPager.currentItem = 0
        if (bean.isBuy && currentModule != null) {
            play(currentModule!!)
        }
    }

    /**
     * A live plays its rtmp address once started; before the start date it only says so. Other
     * lessons play their video address, and a lesson without one says it is not out yet.
     */
    private fun play(module: videoModule) {
        val hour = module.schoolHour ?: return
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        closeStudyRecord(module)
        playerView.setCollected(module.isCollection)
        val source = UrlSource()
        source.setTitle(hour.ext1)
        if (TextUtils.equals("live", type)) {
            val start = if (!TextUtils.isEmpty(hour.startDate)) hour.startDate else time
            if (!TextUtils.isEmpty(start) && !AppUtils.isTimeOrdered(start, AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")) {
                ToastUtils.show("直播尚未开始")
                return
            }
            source.setUri(if (!TextUtils.isEmpty(hour.rtmpPlayUrl)) hour.rtmpPlayUrl else hour.videoUrl)
            playerView.setStyle(1)
        } else {
            if (TextUtils.isEmpty(hour.videoUrl)) {
                ToastUtils.show("暂未更新，敬请期待")
                return
            }
            source.setUri(hour.videoUrl)
            playerView.setStyle(2)
        }
        playerView.setLocalSource(source)
    }

    override fun refreshDetail() {
        loadDetail()
    }

    override fun onVideoSelected(module: videoModule) {
        currentModule = module
        commentFragment?.updateVideoInfo(detail?.module ?: type, id, detail?.isBuy == true, module.isScore, module.schoolHourId)
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            return
        }
        if (detail != null && (detail!!.isBuy || module.isBuy)) {
            play(module)
        } else {
            infoFragment?.showBuyDialog(detail?.module ?: type, "")
        }
    }

    override fun onShare(schoolHourId: String?) {
        val bean = detail ?: return
        val content = ShareContent()
        content.type = ShareConstants.ShareType.TYPE_WEB
        content.url = String.format(
            "%s/shareHtml/educationVideo.html?module=%s&id=%s&schoolHourId=%s",
            ApiClient.baseUrl, type, id, schoolHourId ?: (currentModule?.schoolHourId ?: "")
        )
        content.shareTitle = bean.title
        if (bean.logoFile != null && !TextUtils.isEmpty(bean.logoFile.miniImageUrl)) {
            val url = bean.logoFile.miniImageUrl
            content.imageUrl = if (url.startsWith("http")) url else ApiClient.uploadUrl + url
        }
        content.description = if (TextUtils.isEmpty(bean.summary)) "示例学习平台" else bean.summary
        ShareDialogFragment.newInstance(this, content, this).show(supportFragmentManager, "")
    }

    override fun requestScore(schoolHourId: String) {
        if (infoFragment?.canScore != true) {
            ToastUtils.show("请观看足够时长再评分")
            return
        }
        DialogFactory.createRatingDialog(this, true, object : CommentCallback {
            override fun onRatingSubmit(star: Float, content: String?) {
                infoFragment?.setScore(star.toInt())
                infoFragment?.submitScore(star, content ?: "", schoolHourId)
            }

            override fun onError(message: String?) {
                ToastUtils.show(message)
            }
        }).showNow()
    }

    override fun onPause() {
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)?.pausePlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)?.resumePlayer()
    }

    override fun onDestroy() {
        detailRequest?.cancel()
        reportStudy(false)
        presenter?.stop()
        HxPrefs.putString("liveChartRoomId", "1")
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        if (playerView != null && !playerView.onKeyDown(keyCode, event)) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The player's own buttons and events, as VideoHourDetailActivity takes them (see
     * AliyunVodPlayerView): collect, share, the position, state changes that start and report the
     * study record, play tapped without a source, more, tips back and report.
     */
    private fun initPlayerListeners(playerView: AliyunVodPlayerView) {
        playerView.setPlayerControlListener(object : PlayerEventListener {
            override fun onPrepared() {
                toggleCollection()
            }

            override fun onFirstFrame() {
                onShare(null)
            }

            override fun onCompletion() {}

            override fun onStop() {}

            // The position in ms, once a second while playing; about every 20 s played it goes
            // to the server as the play rate.
            override fun onError(currentTime: Int) {
                if (currentTime > lastPosition && currentTime - lastPosition <= 10000) {
                    playedMillis += currentTime - lastPosition
                    if (playedMillis - lastReportMillis >= 20000 && studiedModule != null) {
                        lastReportMillis = playedMillis
                        var duration = playerView.getDuration()
                        if (duration <= 0) {
                            duration = 10800000
                        }
                        presenter?.commitRecordTime(currentTime.toLong(), duration.toLong(),
                            duration - currentTime < 10000, studiedModule!!.schoolHourId)
                    }
                }
                lastPosition = currentTime
            }

            override fun onVideoSizeChanged(newState: Int, oldState: Int) {
                if (newState == IPlayer.started && oldState != IPlayer.started) {
                    startStudyRecord()
                } else if (oldState == IPlayer.started) {
                    presenter?.cancelTimer()
                    reportStudy(newState == IPlayer.completion)
                }
            }

            override fun onLoadingStart() {
                currentModule?.let { onVideoSelected(it) }
            }

            override fun onLoadingEnd() {
                lastPosition = 0
                playedMillis = 0
                lastReportMillis = 0
            }

            override fun onRelease() {}

            override fun onInfo(infoBean: InfoBean) {}
        })
        playerView.setOnShowMoreClickListener(PlayerControlListener.PlayerControlCallback {
            if (!ActionGuard.isFastClick()) {
                showPlaybackSettings(playerView)
            }
        })
        playerView.setOnTipsViewBackClickListener { finishAfterTransition() }
        playerView.setOnReportBtnClickListener {
            val schoolHourId = currentModule?.schoolHourId ?: return@setOnReportBtnClickListener
            DialogFactory.createReportDialog(this, true, object : CommentCallback {
                override fun onRatingSubmit(star: Float, content: String?) {
                    infoFragment?.submitScore(star, content ?: "", schoolHourId)
                }

                override fun onError(message: String?) {
                    ToastUtils.show(message)
                }
            }).showNow()
        }
    }

    /** Speed, scale, loop and brightness, as in VideoHourDetailActivity's settings dialog. */
    private fun showPlaybackSettings(playerView: AliyunVodPlayerView) {
        val dialog = SlideDialog(this)
        val settings = PlayerSettings()
        settings.setSpeed(playerView.getCurrentSpeed())
        settings.setVolume(playerView.getCurrentVolume().toInt())
        settings.setScaleMode(playerView.getScaleMode())
        settings.setLoop(playerView.isLoop())
        val settingsView = PlayerSettingsView(this, settings)
        dialog.setContentView(settingsView)
        dialog.show()
        settingsView.setOnScreenCastButtonClickListener {
            dialog.dismiss()
            playerView.startProjection()
        }
        settingsView.setOnSpeedCheckedChangedListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_speed_05x -> playerView.setPlaybackSpeed(SpeedView.SpeedValue.Normal)
                R.id.rb_speed_1x -> playerView.setPlaybackSpeed(SpeedView.SpeedValue.OneHalf)
                R.id.rb_speed_15x -> playerView.setPlaybackSpeed(SpeedView.SpeedValue.OneQuartern)
                R.id.rb_speed_2x -> playerView.setPlaybackSpeed(SpeedView.SpeedValue.Twice)
            }
        })
        settingsView.setOnScaleModeCheckedChangedListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            playerView.setScaleMode(when (checkedId) {
                R.id.rb_scale_crop -> IPlayer.ScaleMode.SCALE_ASPECT_FILL
                R.id.rb_scale_fit -> IPlayer.ScaleMode.SCALE_TO_FILL
                else -> IPlayer.ScaleMode.SCALE_ASPECT_FIT
            })
        })
        settingsView.setOnLoopCheckedChangedListener(RadioGroup.OnCheckedChangeListener { _, checkedId ->
            playerView.setLoop(checkedId == R.id.rb_loop_single)
        })
        settingsView.setBrightness(playerView.getScreenBrightness())
        settingsView.setOnBrightnessSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                playerView.setScreenBrightness(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /** The player's collect button collects the lesson playing; a failure turns the button back. */
    private fun toggleCollection() {
        val module = currentModule ?: return
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        val collect = !module.isCollection
        playerView.setCollected(collect)
        val callback = ProgressResultObserver<Result<Objects>>(this, object : ResultCallback2<Result<Objects>> {
            override fun onSuccess(result: Result<Objects>) {
                if (result.isResponseOk) {
                    module.isCollection = collect
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                    playerView.setCollected(!collect)
                }
            }

            override fun onError(throwable: ResponeThrowable) {
                playerView.setCollected(!collect)
            }
        }, true, true)
        val service = ApiClient.getInstance().apiService
        ApiClient.getInstance().subscribe2(
            if (collect) service.createCollection(AppUtils.getUserToken(), module.schoolHourId, module.module, module.moduleId)
            else service.removeCollection(AppUtils.getUserToken(), module.schoolHourId), callback
        )
    }

    /**
     * Playing starts: a lesson without a record asks for one (its learnDuration sets the
     * countdown as VideoInfoFragment counts it); a lesson with one restarts its countdown.
     */
    private fun startStudyRecord() {
        val module = currentModule ?: return
        if (TextUtils.isEmpty(playRecordId)) {
            studiedModule = module
            watchedSeconds = 0
            val minutes = module.schoolHour?.learnDuration?.toIntOrNull() ?: 0
            if (minutes > 0) {
                presenter?.resetTimeLength(minutes * 120000L, minutes * 60000L)
            }
            presenter?.addStudyRecord("", module, false, false, "", false)
        } else {
            presenter?.switchSchoolHour(module.schoolHourId)
        }
    }

    /** This visit's seconds go to the record; complete marks the lesson played through. */
    private fun reportStudy(complete: Boolean) {
        if (!TextUtils.isEmpty(playRecordId)) {
            presenter?.addStudyRecord(playRecordId, studiedModule, complete, true, (watchedSeconds - visitStartSeconds).toString(), false)
        }
    }

    /** Another lesson is about to play: the record of the one studied is reported and let go. */
    private fun closeStudyRecord(next: videoModule) {
        if (!TextUtils.isEmpty(playRecordId) && !TextUtils.equals(next.schoolHourId, studiedModule?.schoolHourId)) {
            reportStudy(false)
            presenter?.cancelTimer()
            closedRecordId = playRecordId
            playRecordId = ""
        }
    }

    override fun setPresenter(presenter: StudyPresenter?) {
        this.presenter = presenter as StudyRecordPresenter?
        loadDetail()
    }

    /** The record asked for (or reported to) answered with its id. */
    override fun showLoadError(recordId: String) {
        if (TextUtils.equals(recordId, closedRecordId)) {
            closedRecordId = ""
        } else {
            if (TextUtils.isEmpty(playRecordId)) {
                visitStartSeconds = (presenter?.getPlayedDuration() ?: 0) / 1000
                watchedSeconds = visitStartSeconds
            }
            playRecordId = recordId
        }
    }

    /** A countdown tick: the time left of the presenter's maximum, in ms. */
    override fun showScoreError(code: Int, message: String?) {
        val studyPresenter = presenter ?: return
        watchedSeconds = (studyPresenter.getMaxDuring() - code) / 1000
        showStudied(message, code, findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView).getDuration())
    }

    /** The countdown ran out: the lesson's whole time is studied. */
    override fun showCommentError(message: String?) {
        watchedSeconds = (presenter?.getMaxDuring() ?: 0) / 1000
        showStudied(message, 0, 0)
        reportStudy(true)
    }

    /** The record already holds the lesson's whole time. */
    override fun showApplyError(message: String?) {
        watchedSeconds = (presenter?.getPlayedDuration() ?: 0) / 1000
        showStudied(message, 0, 0)
    }

    /** The info page's progress of the lesson, once its page (rebuilt by a reload) has a view. */
    private fun showStudied(schoolHourId: String?, remaining: Int, duration: Int) {
        if (infoFragment?.view != null) {
            infoFragment?.refreshScoreInfo(schoolHourId ?: "", remaining, duration)
        }
    }

    /** The pause window ran out: the player pauses until the learner says he is still there. */
    override fun onCollectSuccess() {
        val playerView = findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)
        playerView.pausePlayer()
        DialogFactory.createTwoButtonDialog(this, "您是否还在学习？", "确认", false, object : ConfirmCallback {
            override fun onButtonClick(index: Int) {
                if (index == 2) {
                    playerView.resumePlayer()
                }
            }
        }).showNow()
    }

    override fun showCancelError(message: String?) {
        ToastUtils.show(message)
    }

    override fun showAddCourseError(message: String?) {
        ToastUtils.show(message)
    }

    override fun onApplySuccess() {}

    override fun showCollectError(message: String?) {}

    override fun showDoctorInfo(docinfo: docInfoBean) {}

    override fun showDoctorError(message: String) {}

    override fun onSubmitSuccess() {}

    override fun showOrder(info: saveOrderResult) {}

    override fun showVerifyError(message: String?) {}

    override fun showUpdateError(message: String?) {}

    override fun showSubmitError(message: String?) {}

    override fun showHourError(message: String?) {}

    override fun showNoticeError(message: String?) {}

    /** The comment page's total goes into its tab's title. */
    override fun updateCommentCount(count: String?) {
        val index = tabTitles.indexOfFirst { it.startsWith("评论") }
        if (index >= 0) {
            tabTitles[index] = "评论($count)"
            findViewById<TabLayout>(R.id.mTabLayout).getTabAt(index)?.text = tabTitles[index]
        }
    }

    /** The lesson is rated: the comment page stops asking for a rating and lists the new comment. */
    override fun onScoreSuccess() {
        currentModule?.isScore = true
        commentFragment?.updateVideoInfo(detail?.module ?: type, id, detail?.isBuy == true, true, currentModule?.schoolHourId ?: "")
    }

    override fun onScoreSubmitted() {
        onScoreSuccess()
    }

    /** Enrolling leads away from the lesson (dialogs, the order), so it stops playing and counting. */
    override fun onEnrollStart() {
        findViewById<AliyunVodPlayerView>(R.id.mAliyunVodPlayerView)?.pausePlayer()
    }

    override fun onModuleJoin() {
        onEnrollStart()
    }
}
