/*
 * Shows the home page of one union. It reads the union id from the launch intent, then loads the
 * union header through the presenter and fills a scrolling column of content sections. The
 * sections load one after another: each presenter callback, success or error, starts the next
 * request. The fixed order is bottom ads, then types 1, 2, 9, 7, 8, then news and notices, and
 * finally the union summary. Because each request starts only from the previous callback, views
 * are appended to listContent in that order. Once the chain ends it sets pendingLoad, so the next
 * onResume clears the column and runs the chain again. The header, join/quit button and notice
 * card are bound from the UnionListBean in bindUnionDetail, and scroll position drives the
 * translucent title bar and status bar style.
 */
package com.hx.hxcloud.activitys.union

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NoticeAdapter
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.course.list.LiveCourseBinder
import app.course.list.UnionAdBinder
import app.course.list.UnionNewsBinder
import app.listener.ItemClickListener2
import listener.OnItemClickListener
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import share.ShareView
import app.union.UnionPresenter
import app.union.UnionPresenterImpl
import app.union.UnionView
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.LinkRouter
import app.util.StatusBarUtils
import app.util.TextHelper
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.UnionADbean
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.hx.hxcloud.widget.translucent.TranslucentTitleHome2
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Acts as the presenter's view and as the click target for every video row, so all
 * LiveCourseBinder sections route clicks to onItemClick below.
 */
class UnionHomeActivity : BaseActivity(), TranslucentScrollView.TranslucentChangedListener, UnionView, ShareView, OnItemClickListener<VideoHourDetailBean> {

    /**
     * Set only in initViews after the intent check. If the extra is missing, the activity finishes
     * before this is assigned and before any presenter exists.
     */
    lateinit var unionId: String
    /**
     * Latest union header from the server. It stays null until showUnionInfo arrives, and
     * renderUnionSummary reads it when the section chain ends.
     */
    private var unionDetail: UnionListBean? = null
    /**
     * Previous scroll offset, used so the status bar mode changes only when the offset crosses the
     * threshold in onTranslucentChanged.
     */
    private var lastScrollY = 0
    /**
     * Becomes true when the section chain reaches its end. onResume consumes it to rebuild the
     * sections once.
     */
    var pendingLoad = false
    /**
     * Only the initial contents handed to mNoticeAdapter. Later notice data goes straight to the
     * adapter through setData.
     */
    private var noticeList: List<NoticeListBean> = emptyList()

    lateinit var mNoticeAdapter: NoticeAdapter
    /**
     * Remains null until setPresenter runs. Every call on it is null-safe, so loads issued earlier
     * are silently skipped.
     */
    private var presenter: UnionPresenterImpl? = null

    lateinit var divider: androidx.recyclerview.widget.DividerItemDecoration
    lateinit var divider1: androidx.recyclerview.widget.DividerItemDecoration

    /**
     * One adapter per section type, so a section's RecyclerView and its data stay paired. The same
     * adapter instance is reattached when the column is rebuilt.
     */
    lateinit var mUnion1Adapter: MultiTypeAdapter
    lateinit var mUnion2Adapter: MultiTypeAdapter
    lateinit var mUnion7Adapter: MultiTypeAdapter
    lateinit var mUnion8Adapter: MultiTypeAdapter
    lateinit var mUnion9Adapter: MultiTypeAdapter
    lateinit var mUnion10Adapter: MultiTypeAdapter
    lateinit var mTrainAdapter: MultiTypeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_union_home
    }

    fun initViews(view: View?) {}

    /**
     * Runs the setup order the rest of the class depends on: validate the intent, set up the bars
     * and scroll view, build the adapters, and only then create the presenter that starts loading.
     */
    override fun initViews() {
        val startIntent = intent

        // Without a union id every request would have no allianceId, so the screen shows a toast
        // and closes.
        if (startIntent == null || !startIntent.hasExtra("unionId")) {
            app.util.ToastUtils.toast(this, "未获取到联盟信息")
            finish()
            return
        }

        // If the extra exists but holds null, the id becomes an empty string instead of failing.
        unionId = intent?.getStringExtra("unionId") ?: ""

        StatusBarUtils.setTransparent(this)
        val actionbar = findViewById<TranslucentTitleHome2>(R.id.actionbar)
        actionbar.setData(this)

        val framImg = findViewById<FrameLayout>(R.id.fram_img)
        // Gives the header image a 2:1 box from the screen width, for example 1080 px wide gives
        // 540 px tall. The same frame is then used as the pull-zoom view.
        framImg.setLayoutParams(android.widget.LinearLayout.LayoutParams(
            AppUtils.getDisplayMetrics(this).widthPixels,
            AppUtils.getDisplayMetrics(this).widthPixels / 2))
        actionbar.reset()
        actionbar.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        // The scroll view fades the action bar toward colorPrimary as it scrolls and reports
        // offsets back through onTranslucentChanged.
        val mScrollView = findViewById<TranslucentScrollView>(R.id.mScrollView)
        mScrollView.setTranslucentChangedListener(this)
        mScrollView.setTransView(actionbar)
        mScrollView.setTransColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary))
        mScrollView.setPullZoomView(framImg)

        // Adapters must exist before the presenter is created, because presenter callbacks add
        // sections that use them.
        setupRecyclerViews()

        // the presenter hands itself back through bindPresenter
        UnionPresenterImpl(this, this)
    }

    /**
     * Rebuilds the sections only after a full load chain has finished. It does not run on the
     * first resume, because pendingLoad starts false.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLoad) {
            pendingLoad = false
            reloadListContent()
        }
    }

    /**
     * Builds the dividers and all section adapters once. Every adapter maps one bean class to one
     * binder, and each linker always returns that binder.
     */
    private fun setupRecyclerViews() {
        divider = androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL)
        divider.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.appbg_gray_line)!!)

        divider1 = androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL)
        divider1.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.appbg_line)!!)

        val activity = this

        mUnion1Adapter = MultiTypeAdapter()
        mUnion2Adapter = MultiTypeAdapter()
        mUnion7Adapter = MultiTypeAdapter()
        mUnion8Adapter = MultiTypeAdapter()
        mUnion9Adapter = MultiTypeAdapter()
        mUnion10Adapter = MultiTypeAdapter()
        mTrainAdapter = MultiTypeAdapter()
        // Bottom ad rows open their link through LinkRouter when tapped.
        mTrainAdapter.register(UnionADbean::class.java)
            .to(UnionAdBinder(object : OnItemClickListener<UnionADbean> {
                override fun onItemClick(forecast: UnionADbean, position: Int) {
                    LinkRouter.getInstance().openLink(this@UnionHomeActivity, forecast.link)
                }
            }))
            .withClassLinker { i, dbean -> resolveAdClass(activity, i, dbean) }

        // Video sections pass this activity as the click listener, so the module-based routing in
        // onItemClick applies to all of them.
        mUnion1Adapter.register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(this))
            .withClassLinker { i, bean -> resolveUnion1Class(activity, i, bean) }

        mUnion2Adapter.register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(this))
            .withClassLinker { i, bean -> resolveUnion2Class(activity, i, bean) }

        mUnion7Adapter.register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(this))
            .withClassLinker { i, bean -> resolveUnion7Class(activity, i, bean) }

        mUnion8Adapter.register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(this))
            .withClassLinker { i, bean -> resolveUnion8Class(activity, i, bean) }

        mUnion9Adapter.register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(this))
            .withClassLinker { i, bean -> resolveUnion9Class(activity, i, bean) }

        // Tapping a news row opens NoticeWebActivity with the news description as data and an
        // empty alliance id, unlike notices, which pass a noticeId.
        mUnion10Adapter.register(UnionNewsBean::class.java)
            .to(UnionNewsBinder(object : OnItemClickListener<UnionNewsBean> {
                override fun onItemClick(forecast: UnionNewsBean, position: Int) {
                    ActivityNavigator.start(this@UnionHomeActivity, NoticeWebActivity::class.java,
                        arrayOf("data" to forecast.description,
                            "allianceId" to "",
                            "title" to forecast.literatureSubject))
                }
            }))
            .withClassLinker { i, bean -> resolveUnion10Class(activity, i, bean) }

        // Notice rows use the same read-count bookkeeping as openNoticeDetail, but open the tapped
        // row rather than the first one.
        mNoticeAdapter = NoticeAdapter(this, noticeList.toMutableList(), 4,
            object : ItemClickListener2<NoticeListBean> {
                override fun onItemClick(forecast: NoticeListBean, position: Int) {
                    // An unread notice lowers the cached message count in HxPrefs by one, never
                    // below zero. For example, 3 becomes 2, and 0 stays 0. The stored object is
                    // rewritten only when the count changes.
                    if (forecast.readState == 0) {
                        val docInfo = HxPrefs.getObject<docInfoBean>("HxDocInfo", docInfoBean::class.java)
                        if (docInfo != null) {
                            val msgcount = docInfo.msgCount
                            if (msgcount > 0) {
                                docInfo.msgCount = msgcount - 1
                                HxPrefs.putObject("HxDocInfo", docInfo)
                            }
                        }
                    }
                    ActivityNavigator.start(this@UnionHomeActivity, NoticeWebActivity::class.java,
                        arrayOf("noticeId" to forecast.noticeId,
                            "allianceId" to unionId,
                            "title" to forecast.subject))
                }
            })
    }

    /**
     * Receives the presenter created in initViews and keeps it. It then starts two independent
     * loads: the union header and the ad requests that begin the section chain.
     */
    override fun setPresenter(unionPresenter: UnionPresenter?) {
        if (unionPresenter != null) {
            presenter = unionPresenter as UnionPresenterImpl
            presenter?.loadUnionInfo(unionId)
            // Both ad requests go out here. Only the bottom-ad callbacks continue the chain, while
            // the top-ad callbacks only fill the banner.
            loadVideoSections()
        }
    }

    /**
     * Runs at the end of the chain. The summary is shown in a WebView only when no section was
     * added; otherwise it becomes the one-line text under the union name.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun renderUnionSummary() {
        val contentView = findViewById<LinearLayout>(R.id.listContent)
        // A child count of zero means every section and the notice list came back empty or failed.
        if (contentView.childCount == 0) {
            val webView = WebView(this)
            // The bridge name must match window.hxCloudWebView in the injected image script, or
            // the image callbacks have nothing to call.
            webView.addJavascriptInterface(NoticeWebActivity.JsBridge(this), "hxCloudWebView")
            webView.settings.setJavaScriptEnabled(true)
            val settings = webView.settings
            settings.setJavaScriptEnabled(true)
            settings.setDomStorageEnabled(false)
            settings.setAllowFileAccess(true)
            settings.setJavaScriptCanOpenWindowsAutomatically(true)
            settings.setLoadsImagesAutomatically(true)
            settings.setDefaultTextEncodingName("utf-8")

            // The image scripts can only reach img tags after the page has loaded, so they run
            // from onPageFinished.
            webView.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (view != null) {
                        fitWebImagesScript(view)
                        injectImageClickHandler(view)
                    }
                }
            })

            // ext1 takes priority over summary. If unionDetail has not arrived yet, the WebView is
            // still added but nothing is loaded into it.
            if (unionDetail != null && !TextUtils.isEmpty(unionDetail!!.ext1)) {
                webView.loadDataWithBaseURL(ApiClient.apiUrl, unionDetail!!.ext1, "text/html", "utf-8", null)
            } else if (unionDetail != null && !TextUtils.isEmpty(unionDetail!!.summary)) {
                // Hides the short summary row, because the WebView shows the summary text in full.
                findViewById<ImageView>(R.id.unionInfMore).visibility = View.GONE
                findViewById<View>(R.id.line_below_name).visibility = View.GONE
                findViewById<TextView>(R.id.unionInf).visibility = View.GONE
                val data = if (TextUtils.isEmpty(unionDetail!!.ext1)) unionDetail!!.summary else unionDetail!!.ext1
                webView.loadDataWithBaseURL(ApiClient.apiUrl, data, "text/html", "utf-8", null)
            }

            contentView.addView(webView)
        } else if (unionDetail != null) {
            // Sections exist, so the summary stays in the header row, ellipsized, using summary
            // first and ext1 when summary is empty.
            findViewById<ImageView>(R.id.unionInfMore).visibility = View.VISIBLE
            findViewById<View>(R.id.line_below_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.unionInf).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(unionDetail!!.summary)) {
                findViewById<TextView>(R.id.unionInf).setText(TextHelper.ellipsizeText(findViewById<TextView>(R.id.unionInf), unionDetail!!.summary, 1))
            } else {
                findViewById<TextView>(R.id.unionInf).setText(TextHelper.ellipsizeText(findViewById<TextView>(R.id.unionInf), unionDetail!!.ext1, 1))
            }
        }
    }

    // scales every image in the page down to the view width
    private fun fitWebImagesScript(webView: WebView) {
        // Makes images no wider than the WebView while keeping their aspect ratio through
        // automatic height.
        val js = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];      img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()"
        webView.loadUrl(js)
    }

    // reports every image to the JS bridge and opens it on click
    private fun injectImageClickHandler(webView: WebView) {
        // Depends on the bridge registered under hxCloudWebView in renderUnionSummary. Each image
        // source is reported once, and a later tap passes that image's source to openImage.
        val js = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {window.hxCloudWebView.readImageUrl(objs[i].src);    objs[i].onclick=function()      {          window.hxCloudWebView.openImage(this.src);      }  }})()"
        webView.loadUrl(js)
    }

    /**
     * Can arrive again after join or quit, because both reload the union info. Each arrival
     * rebinds the header and replaces its click listeners.
     */
    override fun showUnionInfo(detail: UnionListBean) {
        bindUnionDetail(detail)
    }

    /**
     * News is the last section type. Both outcomes then mark the chain finished and move on to the
     * notice list.
     */
    override fun showNews(list: List<UnionNewsBean>) {
        addNewsSection("10", list)
        // Set before the notice request, so even a notice failure leaves the screen ready to
        // rebuild on the next resume.
        pendingLoad = true
        loadNoticeList()
    }

    override fun showNewsError(msg: String) {
        pendingLoad = true
        loadNoticeList()
    }

    override fun showUnionError(msg: String) {
        app.util.ToastUtils.showShort(msg)
    }

    fun hideLoading() {}

    /**
     * Chain step after type 9. An error still moves on to type 7, so one failed section never
     * stops the sections after it.
     */
    override fun showReplayError(msg: String) {
        loadSectionData("7")
    }

    /**
     * Replays fill section 9 and then request type 7.
     */
    override fun showReplays(list: List<VideoHourDetailBean>) {
        addVideoSection("9", list)
        loadSectionData("7")
    }

    override fun showVideoDetailError(msg: String) {
        loadSectionData("8")
    }

    override fun showHourVideosError(msg: String) {
        loadSectionData("10")
    }

    override fun showVideoDetails(list: List<VideoHourDetailBean>) {
        addVideoSection("7", list)
        loadSectionData("8")
    }

    override fun showVideos(list: List<VideoHourDetailBean>) {
        addVideoSection("2", list)
        loadSectionData("9")
    }

    override fun showVideosError(msg: String) {
        loadSectionData("9")
    }

    /**
     * First link of the section chain. Training ads are appended first, then live videos of type 1
     * are requested.
     */
    override fun showBottomAds(list: List<UnionADbean>?) {
        addTrainSection(list)
        loadSectionData("1")
    }

    override fun showHourVideos(list: List<VideoHourDetailBean>) {
        addVideoSection("8", list)
        loadSectionData("10")
    }

    /**
     * Top ads only feed the header banner and do not take part in the section chain.
     */
    override fun showTopAds(list: List<UnionADbean>?) {
        showBanner(list)
    }

    /**
     * Type 1 fills the live section and then requests type 2.
     */
    override fun showLiveVideos(list: List<VideoHourDetailBean>) {
        addVideoSection("1", list)
        loadSectionData("2")
    }

    override fun showLiveError(msg: String) {
        loadSectionData("2")
    }

    /**
     * A failed top-ad request leaves the banner in its current state.
     */
    override fun showTopAdsError() {}

    /**
     * Keeps the chain going when bottom ads fail.
     */
    override fun showBottomAdsError() {
        loadSectionData("1")
    }

    /**
     * The right title button opens the list of all unions.
     */
    override fun onRightClick() {
        ActivityNavigator.start(this, UnionListActivity::class.java, arrayOf())
    }

    override fun onLeftClick() {
        finish()
    }

    /**
     * Passes every offset to the title bar and flips the status bar mode only when crossing 100.
     * For example, moving from 120 to 80 calls the first branch once, and moving from 80 to 90
     * changes nothing.
     */
    override fun onTranslucentChanged(y: Int) {
        findViewById<TranslucentTitleHome2>(R.id.actionbar).onScroll(y)
        if (y <= 100 && lastScrollY > 100) {
            StatusBarUtils.setStatusBarMode(this, false, true)
        } else if (y > 100 && lastScrollY <= 100) {
            StatusBarUtils.setStatusBarMode(this, false, false)
        }
        lastScrollY = y
    }

    /**
     * Routes a video row by its module: "lesson" opens the special page and "schoolHour" opens the
     * school-hour detail, both keyed by moduleId.
     */
    override fun onItemClick(forecast: VideoHourDetailBean, position: Int) {
        val module = forecast.module
        if (module == "lesson") {
            ActivityNavigator.start(this, SpecialHomeActivity::class.java,
                arrayOf("moduleId" to forecast.moduleId))
        } else if (module == "schoolHour") {
            ActivityNavigator.start(this, VideoHourDetailActivity::class.java,
                arrayOf("schoolHourId" to forecast.moduleId))
        } else {
            // Every other module opens the generic detail screen with the module name as type and
            // startDate as time.
            ActivityNavigator.start(this, VideoDetailActivity::class.java,
                arrayOf("id" to forecast.moduleId,
                    "type" to forecast.module,
                    "time" to forecast.startDate))
        }
    }

    /**
     * Stores the detail for renderUnionSummary and binds the header. All listeners set here
     * capture this detail object, so a later reload must rebind to refresh them.
     */
    private fun bindUnionDetail(detail: UnionListBean?) {
        if (detail == null) return
        unionDetail = detail

        // A logo path without an http or https scheme counts as relative and gets the upload host
        // prefixed. A missing logo falls back to the placeholder drawable.
        if (detail.logoFile != null && !TextUtils.isEmpty(detail.logoFile.miniImageUrl)) {
            if (detail.logoFile.miniImageUrl.startsWith("http://") ||
                detail.logoFile.miniImageUrl.startsWith("https://")) {
                ImageLoader.loadCircleUrl(this, detail.logoFile.miniImageUrl, findViewById<ImageView>(R.id.hospitalIcon))
            } else {
                ImageLoader.loadCircleUrl(this, ApiClient.uploadUrl + detail.logoFile.miniImageUrl, findViewById<ImageView>(R.id.hospitalIcon))
            }
        } else {
            ImageLoader.loadCircle(this, R.drawable.ic_placehold_union, findViewById<ImageView>(R.id.hospitalIcon))
        }

        if (!TextUtils.isEmpty(detail.name)) {
            findViewById<TextView>(R.id.unionName).text = detail.name
        }

        findViewById<TextView>(R.id.memberNum).visibility = View.VISIBLE
        // joinTimes is formatted with %d, so it must be an integral number.
        findViewById<TextView>(R.id.memberNum).text = String.format("已有%d人加入", detail.joinTimes)

        // The join button text and color follow isJoin from the server, and the same flag decides
        // below whether a tap joins or quits.
        if (detail.isJoin) {
            // Records this union as the bound one only when none is stored yet, so an existing
            // binding to another union is kept.
            if (TextUtils.isEmpty(HxPrefs.getString("HxUnionsBundId"))) {
                HxPrefs.putString("HxUnionsBundId", detail.id)
            }
            findViewById<TextView>(R.id.tvJoin).setTextColor(
                androidx.core.content.ContextCompat.getColor(this, R.color.cpb_white))
            findViewById<TextView>(R.id.tvJoin).text = resources.getText(R.string.common_dissolve)
        } else {
            findViewById<TextView>(R.id.tvJoin).setTextColor(
                androidx.core.content.ContextCompat.getColor(this, R.color.color_blue))
            findViewById<TextView>(R.id.tvJoin).text = resources.getText(R.string.common_join)
        }

        // With no summary, the summary row is hidden. renderUnionSummary can show it again once
        // sections exist.
        if (TextUtils.isEmpty(detail.summary)) {
            findViewById<ImageView>(R.id.unionInfMore).visibility = View.GONE
            findViewById<View>(R.id.line_below_name).visibility = View.GONE
            findViewById<TextView>(R.id.unionInf).visibility = View.GONE
        }

        // The full-text page prefers ext1 and otherwise shows summary, the same priority as the
        // WebView.
        findViewById<ImageView>(R.id.unionInfMore).setOnClickListener {
            if (!TextUtils.isEmpty(detail.ext1)) {
                ActivityNavigator.start(this@UnionHomeActivity, ContentWebActivity::class.java,
                    arrayOf("data" to detail.ext1,
                        "title" to detail.name))
            } else {
                ActivityNavigator.start(this@UnionHomeActivity, ContentWebActivity::class.java,
                    arrayOf("data" to detail.summary,
                        "title" to detail.name))
            }
        }

        // The choice uses isJoin from the detail bound at that time. Each successful call reloads
        // the info, and the rebind then flips the button.
        findViewById<TextView>(R.id.tvJoin).setOnClickListener {
            if (detail.isJoin) {
                quitUnion(detail.id)
            } else {
                joinUnion(detail.id)
            }
        }

        // Opens the full notice list for this union.
        findViewById<TextView>(R.id.noticeImg).setOnClickListener {
            ActivityNavigator.start(this@UnionHomeActivity, SimpleListActivity::class.java,
                arrayOf("style" to "notice",
                    "unionId" to unionId))
        }
    }

    /**
     * Fetches the first 3 notices of this union. Both callbacks end by setting pendingLoad and
     * rendering the summary, so the chain ends either way.
     */
    private fun loadNoticeList() {
        val observer = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onError(e: ResponeThrowable?) {
                pendingLoad = true
                renderUnionSummary()
            }

            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    // The data is treated as a list of NoticeListBean. The card and section appear
                    // only when it holds at least one entry.
                    if (!(result.data as Collection<*>).isEmpty()) {
                        findViewById<CardView>(R.id.noticeCard).visibility = View.VISIBLE
                        // The card shows the first notice's subject, and openNoticeDetail opens
                        // that same first entry.
                        findViewById<TextView>(R.id.noticeTv).setText((result.data as List<NoticeListBean>)[0].subject)
                        addNoticeSection(result.data as List<NoticeListBean>)
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    app.util.ToastUtils.toast(this@UnionHomeActivity, result.msg)
                }
                pendingLoad = true
                renderUnionSummary()
            }
        }, false, true)

        // The token is added only when logged in, so notices can be fetched anonymously.
        val paramsMap = mutableMapOf<String, Any>(
            "pageNo" to 1,
            "pageSize" to 3,
            "allianceId" to unionId)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            paramsMap["token"] = AppUtils.getUserToken()
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().findNotices(paramsMap), observer)
    }

    /**
     * The parameter shadows the field. The reload below names the field explicitly, so the page
     * reloads the union it is showing.
     */
    private fun joinUnion(unionId: String) {
        val observer = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onError(e: ResponeThrowable?) {}

            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    // A successful join always overwrites the stored bound union, unlike
                    // bindUnionDetail, which writes it only when empty.
                    HxPrefs.putString("HxUnionsBundId", unionId)
                    presenter?.loadUnionInfo(this@UnionHomeActivity.unionId)
                } else if (!TextUtils.isEmpty(result!!.msg)) {
                    app.util.ToastUtils.toast(this@UnionHomeActivity, result.msg)
                }
            }
        }, false, true)

        // With no token, the login screen opens instead of sending the request.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.start(this, LogInActivity::class.java, arrayOf())
        } else {
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().submitAlliance(AppUtils.getUserToken(), unionId), observer)
        }
    }

    /**
     * Quits the union on the server. On success it clears the stored binding only when that
     * binding names this union, then reloads the header.
     */
    private fun quitUnion(unionId: String) {
        val observer = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onError(e: ResponeThrowable?) {}

            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    if (TextUtils.equals(HxPrefs.getString("HxUnionsBundId"), unionId)) {
                        HxPrefs.putString("HxUnionsBundId", "")
                    }
                    presenter?.loadUnionInfo(this@UnionHomeActivity.unionId)
                } else if (!TextUtils.isEmpty(result!!.msg)) {
                    app.util.ToastUtils.toast(this@UnionHomeActivity, result.msg)
                }
            }
        }, false, true)

        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.start(this, LogInActivity::class.java, arrayOf())
        } else {
            ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().removeAlliance(AppUtils.getUserToken(), unionId), observer)
        }
    }

    /**
     * Requests up to 100 ads for each position. Top ads go to the banner, and bottom ads begin the
     * section chain.
     */
    private fun loadVideoSections() {
        val topParams = mutableMapOf<String, Any>(
            "pageNo" to 1,
            "pageSize" to 100,
            "position" to "top",
            "allianceId" to unionId)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            topParams["token"] = AppUtils.getUserToken()
        }
        presenter?.loadTopAds(topParams)

        val downParams = mutableMapOf<String, Any>(
            "pageNo" to 1,
            "pageSize" to 100,
            "position" to "down",
            "allianceId" to unionId)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            downParams["token"] = AppUtils.getUserToken()
        }
        presenter?.loadBottomAds(downParams)
    }

    /**
     * Fetches the first 3 items of one section type. Types outside 1, 2, 7, 8, 9 and 10 issue no
     * request, which would end the chain.
     */
    private fun loadSectionData(type: String) {
        val paramsMap = mutableMapOf<String, Any>(
            "type" to type,
            "pageNo" to 1,
            "pageSize" to 3,
            "allianceId" to unionId)

        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            paramsMap["token"] = AppUtils.getUserToken()
        }

        // Each type code maps to exactly one presenter call, whose callback pair names the next
        // type in the chain.
        when (type) {
            "1" -> presenter?.loadLiveVideos(paramsMap)
            "2" -> presenter?.loadVideos(paramsMap)
            "7" -> presenter?.loadVideoDetail(paramsMap)
            "8" -> presenter?.loadHourVideos(paramsMap)
            "9" -> presenter?.loadReplays(paramsMap)
            "10" -> presenter?.loadNews(paramsMap)
        }
    }

    /**
     * An empty or null list adds no view, so listContent stays empty when nothing else loads.
     */
    fun addTrainSection(items: List<UnionADbean>?) {
        if (items != null && !items.isEmpty()) {
            val section = LayoutInflater.from(this).inflate(R.layout.layout_train_session, null, false)
            val recyclerView = section.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setLayoutManager(LinearLayoutManager(this))
            recyclerView.setAdapter(mTrainAdapter)
            mTrainAdapter.setItems(items.toMutableList())
            findViewById<LinearLayout>(R.id.listContent).addView(section)
        }
    }

    /**
     * Appends one titled section for a video type. An empty list adds nothing, which later lets
     * renderUnionSummary detect an empty page.
     */
    fun addVideoSection(type: String, items: List<VideoHourDetailBean>) {
        if (items.isEmpty()) return
        val section = LayoutInflater.from(this).inflate(R.layout.layout_lecture_session, null, false)
        val moreTv = section.findViewById<TextView>(R.id.moreTv)
        val titleTv = section.findViewById<TextView>(R.id.titleTv)
        val recyclerView = section.findViewById<RecyclerView>(R.id.recyclerView)
        val iconImg = section.findViewById<ImageView>(R.id.iconIv)
        iconImg.visibility = View.VISIBLE
        // The icon and title come from the type code. Unknown codes fall back to the type-1 icon
        // and the default title.
        iconImg.setImageResource(getTypeIconRes(type))
        titleTv.setText(getTypeTitle(type))

        val activity = this
        // The "more" link opens the full list for this type and union.
        moreTv.setOnClickListener { openVideoList(activity, type, it) }

        // The shared divider instance is added to each section's RecyclerView.
        recyclerView.addItemDecoration(divider)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        // Each type gets its own adapter, so sections show different data without interfering with
        // each other.
        when (type) {
            "1" -> {
                recyclerView.setAdapter(mUnion1Adapter)
                mUnion1Adapter.setItems(items)
            }
            "2" -> {
                recyclerView.setAdapter(mUnion2Adapter)
                mUnion2Adapter.setItems(items)
            }
            "7" -> {
                recyclerView.setAdapter(mUnion7Adapter)
                mUnion7Adapter.setItems(items)
            }
            "8" -> {
                recyclerView.setAdapter(mUnion8Adapter)
                mUnion8Adapter.setItems(items)
            }
            "9" -> {
                recyclerView.setAdapter(mUnion9Adapter)
                mUnion9Adapter.setItems(items)
            }
        }
        findViewById<LinearLayout>(R.id.listContent).addView(section)
    }

    /**
     * Same layout as the video sections but backed by the single news adapter. The "more" link
     * passes the type code to the list screen.
     */
    fun addNewsSection(type: String, items: List<UnionNewsBean>) {
        if (items.isEmpty()) return
        val section = LayoutInflater.from(this).inflate(R.layout.layout_lecture_session, null, false)
        val moreTv = section.findViewById<TextView>(R.id.moreTv)
        val titleTv = section.findViewById<TextView>(R.id.titleTv)
        val recyclerView = section.findViewById<RecyclerView>(R.id.recyclerView)
        val iconImg = section.findViewById<ImageView>(R.id.iconIv)
        iconImg.visibility = View.VISIBLE
        iconImg.setImageResource(getTypeIconRes(type))
        titleTv.setText(getTypeTitle(type))

        val activity = this
        moreTv.setOnClickListener { openNewsList(activity, type, it) }

        recyclerView.addItemDecoration(divider)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mUnion10Adapter)
        mUnion10Adapter.setItems(items)
        findViewById<LinearLayout>(R.id.listContent).addView(section)
    }

    /**
     * Called only with a non-empty list. It appends the notice section and wires the header notice
     * text to open the first notice.
     */
    fun addNoticeSection(items: List<NoticeListBean>) {
        val section = LayoutInflater.from(this).inflate(R.layout.layout_lecture_session, null, false)
        val moreTv = section.findViewById<TextView>(R.id.moreTv)
        val titleTv = section.findViewById<TextView>(R.id.titleTv)
        val recyclerView = section.findViewById<RecyclerView>(R.id.recyclerView)
        val iconImg = section.findViewById<ImageView>(R.id.iconIv)

        iconImg.visibility = View.VISIBLE
        iconImg.setImageResource(R.drawable.img_type4)
        titleTv.setText("公告")

        val activity = this
        moreTv.setOnClickListener { openNoticeList(activity, it) }
        recyclerView.addItemDecoration(divider)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mNoticeAdapter)
        // The adapter gets its own mutable copy of the list.
        mNoticeAdapter.setData(items.toMutableList())
        findViewById<LinearLayout>(R.id.listContent).addView(section)

        // The header notice line opens the same first notice whose subject it shows.
        findViewById<TextView>(R.id.noticeTv).setOnClickListener { openNoticeDetail(items, activity, it) }
    }

    /**
     * Binds the header banner. An empty or null list hides it, and otherwise ads auto-play and
     * each tap opens the link of the ad at that position.
     */
    private fun showBanner(items: List<UnionADbean>?) {
        if (findViewById<Banner>(R.id.mBanner) == null) {
            return
        }

        if (items.isNullOrEmpty()) {
            findViewById<Banner>(R.id.mBanner).visibility = View.GONE
        } else {
            findViewById<Banner>(R.id.mBanner).visibility = View.VISIBLE
            val bannerAdapter = UnionAdBannerAdapter(items)
            findViewById<Banner>(R.id.mBanner).setBannerAdapter(bannerAdapter)
            findViewById<Banner>(R.id.mBanner).startAutoPlay()
            val activity = this
            findViewById<Banner>(R.id.mBanner).setOnBannerItemClickListener {
                pos -> LinkRouter.getInstance().openLink(activity, items[pos].link)
            }
        }
    }

    /**
     * Maps a section type code to its title, with the same type codes as getTypeIconRes.
     */
    private fun getTypeTitle(type: String): String {
        return when (type) {
            "2" -> "直播预告"
            "7" -> "视频点播"
            "8" -> "精彩回顾"
            "9" -> "学分专区"
            "1" -> "今日直播"
            "10" -> "新闻"
            else -> "精彩回顾"
        }
    }

    private fun getTypeIconRes(type: String): Int {
        return when (type) {
            "2" -> R.drawable.img_type2
            "7" -> R.drawable.img_type7
            "8" -> R.drawable.img_type8
            "9" -> R.drawable.img_type9
            "1" -> R.drawable.img_type1
            "10" -> R.drawable.img_type10
            else -> R.drawable.img_type1
        }
    }

    /**
     * Clears every section and the summary WebView, then restarts the chain from the ad requests.
     * The union header is not reloaded here.
     */
    private fun reloadListContent() {
        findViewById<LinearLayout>(R.id.listContent).removeAllViews()
        loadVideoSections()
    }

    /**
     * Banner pages for top ads. Each page shows only its image, with the title hidden.
     */
    class UnionAdBannerAdapter(list: List<UnionADbean>)
        : BannerAdapter<UnionADbean>(list) {

        override fun bindImage(imageView: ImageView, bannerModel: UnionADbean) {
            // The image URL is the API host joined directly with the ad's relative image path.
            ImageLoader.loadRoundedDefault(imageView.context, ApiClient.apiUrl + bannerModel.photoFile.miniImageUrl, imageView, 5)
        }

        override fun bindTitle(tv: TextView, bannerModel: UnionADbean) {
            tv.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Opens the full list for one section type, keyed by this activity's unionId.
         */
        private fun openVideoList(activity: UnionHomeActivity, type: String, v: View?) {
            ActivityNavigator.start(activity, SimpleListActivity::class.java,
                arrayOf("style" to "newVideo",
                    "type" to type,
                    "unionId" to activity.unionId))
        }

        /**
         * Uses the same list screen and extras as openVideoList, with the news type code.
         */
        private fun openNewsList(activity: UnionHomeActivity, type: String, v: View?) {
            ActivityNavigator.start(activity, SimpleListActivity::class.java,
                arrayOf("style" to "newVideo",
                    "type" to type,
                    "unionId" to activity.unionId))
        }

        /**
         * Opens the union's notice list, passing showType along with the union id.
         */
        private fun openNoticeList(activity: UnionHomeActivity, v: View?) {
            ActivityNavigator.start(activity, SimpleListActivity::class.java,
                arrayOf("style" to "notice",
                    "unionId" to activity.unionId,
                    "showType" to 2))
        }

        /**
         * Opens the first notice in the list. If that notice is unread, the cached message count
         * is first lowered by one, not below zero.
         */
        private fun openNoticeDetail(items: List<NoticeListBean>, activity: UnionHomeActivity, v: View?) {
            if (!items.isEmpty() && items[0].readState == 0) {
                val docInfo = HxPrefs.getObject<docInfoBean>("HxDocInfo", docInfoBean::class.java)
                if (docInfo != null) {
                    val msgcount = docInfo.msgCount
                    if (msgcount > 0) {
                        docInfo.msgCount = msgcount - 1
                        HxPrefs.putObject("HxDocInfo", docInfo)
                    }
                }
            }
            ActivityNavigator.start(activity, NoticeWebActivity::class.java,
                arrayOf("noticeId" to items[0].noticeId,
                    "allianceId" to activity.unionId,
                    "title" to items[0].subject))
        }

        /**
         * Each adapter registers one binder per bean class, so every linker returns that binder
         * for every item.
         */
        private fun resolveAdClass(activity: UnionHomeActivity, i: Int, plan: UnionADbean): Class<UnionAdBinder> {
            return UnionAdBinder::class.java
        }

        private fun resolveUnion1Class(activity: UnionHomeActivity, i: Int, plan: VideoHourDetailBean): Class<LiveCourseBinder> {
            return LiveCourseBinder::class.java
        }

        private fun resolveUnion2Class(activity: UnionHomeActivity, i: Int, plan: VideoHourDetailBean): Class<LiveCourseBinder> {
            return LiveCourseBinder::class.java
        }

        private fun resolveUnion7Class(activity: UnionHomeActivity, i: Int, plan: VideoHourDetailBean): Class<LiveCourseBinder> {
            return LiveCourseBinder::class.java
        }

        private fun resolveUnion8Class(activity: UnionHomeActivity, i: Int, plan: VideoHourDetailBean): Class<LiveCourseBinder> {
            return LiveCourseBinder::class.java
        }

        private fun resolveUnion9Class(activity: UnionHomeActivity, i: Int, plan: VideoHourDetailBean): Class<LiveCourseBinder> {
            return LiveCourseBinder::class.java
        }

        private fun resolveUnion10Class(activity: UnionHomeActivity, i: Int, plan: UnionNewsBean): Class<UnionNewsBinder> {
            return UnionNewsBinder::class.java
        }
    }
}
