package com.hx.hxcloud.activitys.video

import android.text.TextUtils
import android.view.KeyEvent
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.source.UrlSource
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.CloudClassDetailBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.videoModule
import com.hx.hxcloud.widget.videoplayer.alivideo.widget.AliyunVodPlayerView
import app.adapter.TabPagerAdapter
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.callback.ShareCallback
import app.callback.VideoSelectCallback
import app.course.model.VideoCommentFragment
import app.course.model.VideoInfoFragment
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.share.ShareConstants
import app.share.ShareDialogFragment
import app.util.HxPrefs
import app.util.AppUtils
import app.util.DialogFactory
import app.util.ToastUtils
import callback.CommentCallback

/**
 * Detail screen of a course ("lesson"), a live ("live") or a teaching course ("teach"), opened
 * with the extras id and type, optionally time (the start date), selectSchoolHourId (the lesson
 * to open first) and literatureId (from a push, stands in for id). The detail is loaded by type,
 * the info and comment pages sit under the player, and a lesson picked in the info page plays.
 */
class VideoDetailActivity : BaseActivity(), VideoSelectCallback, ShareCallback {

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

    override fun getLayoutId(): Int = R.layout.activity_video_detail

    override fun initViews4() {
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
        findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_FIXED
        loadDetail()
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
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            return
        }
        if (detail != null && (detail!!.isBuy || module.isBuy)) {
            play(module)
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
}
