/*
 * Builds the home screen: a header with a banner, shortcut cards, a notice ticker and an ad strip,
 * followed by a vertical list of content sections in listContent. The banner, card ads, popup ad,
 * news and notices are each fetched through ApiClient with their own ProgressResultObserver. The
 * content sections come from a CourseListPresenterImpl through the CourseListView callbacks, which
 * run as a chain: course list, detail, credit hours, study, then recommended news. Both the
 * success and the error callback of each step request the next step, so sections are appended in a
 * fixed order and a failed step only drops its own section. firstLoad is cleared when a chain
 * starts and set again when the news request ends, which keeps initLazy and onRefresh from
 * starting a second chain; views are looked up through findCachedView.
 */
package app.credit

import aiven.guide.view.layer.c_2
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.activitys.plans.PlanHomeActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.union.UnionListActivity
import com.hx.hxcloud.activitys.video.LiveHomeActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.NewsItemBean
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.VerticalTextview
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.hx.hxcloud.widget.translucent.TranslucentTitleHome1
import io.reactivex.disposables.Disposable
import listener.OnTabSelectListener
import app.listener.CloudClassClickListener
import listener.CloudClassListener
import app.listener.ItemClickListener2
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.internals.AnkoInternals
import share.ShareView
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.LinkRouter
import app.util.NavigationBarFitter
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.util.UserInfoStore
import app.adapter.AdGridAdapter
import app.adapter.NewsAdapter
import app.dialog.SpacingDecoration
import credit.adapter.CreditHourAdapter
import app.ui.schoolhour.CloudClassAdapter
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2
import app.base2.BaseActivity
import app.base2.BaseFragment
import app.lazy.LazyFragment
import app.credit.course.CourseListPresenter
import app.credit.course.CourseListPresenterImpl
import app.credit.course.CourseListView

/**
 * 首页
 *
 */
class HomeFragment : LazyFragment(), TranslucentScrollView.TranslucentChangedListener, ShareView, View.OnClickListener, CourseListView {

    /**
     * One decoration instance, created in initAdapters, is added to the recycler of every section
     * that showCloudSection, showCreditSection and showNewsSection inflate.
     */
    lateinit var divider: DividerItemDecoration
    /**
     * Initial data handed to AdGridAdapter in initAdapters; later card ads go to the adapter
     * through showCardAds, not through this field.
     */
    private var forecastAds: List<ADbean> = emptyList()
    /**
     * Popup ads from the last successful homePopup request; the img_download click reads it to
     * choose between a single image dialog and the ad list screen.
     */
    private var downloadAds: List<ADbean>? = emptyList()
    lateinit var mCreditAdapter: MultiTypeAdapter
    lateinit var mAdAdapter: AdGridAdapter
    lateinit var mNewsAdapter: NewsAdapter
    /**
     * Only used as the empty starting list of mNewsAdapter; news from the server is passed
     * straight to the adapter.
     */
    private var newsList: List<NewsItemBean> = emptyList()
    /**
     * scrollY from the previous onTranslucentChanged call, kept so the status bar mode is switched
     * only when the 100 threshold is crossed.
     */
    private var scrollOffset: Int = 0
    private var requestDisposable: Disposable? = null
    /**
     * Guard for the section chain: true means no chain is running and a reload may start; initLazy
     * and onRefresh set it false, and loadRecommendNews sets it true again on success or error.
     */
    var firstLoad = true
    /**
     * Set only through setPresenter; while it is null every presenter?. call is skipped, so that
     * step of the chain and all later steps do not run.
     */
    private var presenter: CourseListPresenterImpl? = null
    /**
     * Host callback used to switch the bottom tab (index 2 from the credit section's more button,
     * index 3 from card1_itemc).
     */
    private lateinit var mChangeHomeSelect: OnTabSelectListener
    private var adList: MutableList<ADbean>? = null
    /**
     * id-to-View cache filled by findCachedView and emptied in onDestroyView, so it never hands
     * out views of a destroyed layout.
     */
    private val cachedViews = LinkedHashMap<Int, View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host does not implement OnTabSelectListener.
        mChangeHomeSelect = context as OnTabSelectListener
    }

    /**
     * Third step of the chain: an empty list adds no section, but the study request (type 7) is
     * made either way.
     */
    override fun onCreditHourLoaded(list: List<CreditHourBean>) {
        if (list.isNotEmpty()) {
            showCreditSection(list)
        }
        presenter?.loadStudy(buildCloudParams(7))
    }

    /**
     * A failed detail request skips the "2" section and still moves the chain on to the credit
     * hours.
     */
    override fun onDetailError(msg: String) {
        presenter?.loadCreditHours()
    }

    /**
     * Routed to the same handler as a failed history request, so the chain goes on to the news.
     */
    override fun onStudyError(msg: String) {
        onHistoryError(msg)
    }
    /**
     * Holds only notices with a non-empty subject, in the same order as the ticker texts;
     * onNoticeClick relies on the ticker position matching this index.
     */
    private var noticeList: ArrayList<NoticeListBean> = ArrayList()

    /**
     * Shows the one-time home guide. The key string passed here is the same one written as true
     * below, and initView shows the guide only while that stored value is false.
     */
    private fun showGuide() {
        NavigationBarFitter.getNavigationBarHeight(getBaseActivity())
        c.a_2.e(this)
            .d(Int.MIN_VALUE)
            .f("guide_page_at_homepage_fragment_1")
            .g { buildGuideStep() }
            .f { buildGuideTip() }
            .j(GuideListener())
            .k()
        // Stored right after the guide is set up, so the guide is not offered again on the next
        // initView even if this one is left early.
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_1", true)
    }

    /**
     * Step for the guide in showGuide; it points at the view with id guideTarget and passes 5 dp
     * converted to pixels for the current display.
     */
    private fun buildGuideStep(): e.b_2 {
        return e.b_2.j()
            .m(false)
            .k(R.id.guideTarget)
            .n(AppUtils.dpToPx(5, getBaseActivity()))
    }


    /**
     * Tip image for the guide step: the guide_tip_step_one image, sized 208 x 200 dp and passed an
     * offset of -258 dp (converted to pixels) and 10f.
     */
    private fun buildGuideTip(): f.a_2 {
        return f.a_2.e(getBaseActivity())
            .g(R.mipmap.guide_tip_step_one)
            .f(c.a_2.a_3.ALIGN_RIGHT, c.a_2.b_2.ALIGN_BOTTOM)
            .i(
                AppUtils.dpToPx(208, getBaseActivity()), //宽、高
                AppUtils.dpToPx(200, getBaseActivity())
            )
            .h(-AppUtils.dpToPx(258, getBaseActivity()).toFloat(), 10f)
    }

    /**
     * 显示卡片广告
     */
    private fun showCardAds(list: List<ADbean>?) {
        // A null list and an empty list are handled the same way: the card is hidden and the
        // adapter keeps its old items.
        if (list != null && list.isNotEmpty()) {
            findCachedView(R.id.cardv_2)?.visibility = View.VISIBLE
            mAdAdapter.setItems(list.toMutableList())
        } else {
            findCachedView(R.id.cardv_2)?.visibility = View.GONE
        }
    }

    /**
     * 显示横幅视图
     */
    //横幅
    private fun showBanner(list: List<ADbean>?) {
        // Nothing happens when the layout has no banner view (for example, before the view exists
        // or after it is destroyed).
        if (findCachedView(R.id.mBanner) as Banner? == null) {
            return
        }
        if (list == null || list.isEmpty()) {
            findCachedView(R.id.mBanner)?.setVisibility(View.GONE)
            return
        }
        findCachedView(R.id.mBanner)?.setVisibility(View.VISIBLE)
        // A new adapter is made for every call, and the click listener captures this list, so
        // clicks always index into the data that is shown.
        val bannerAdapter = HomeBannerAdapter(list)
        (findCachedView(R.id.mBanner) as Banner?)?.setBannerAdapter(bannerAdapter)
        (findCachedView(R.id.mBanner) as Banner?)?.start()
        (findCachedView(R.id.mBanner) as Banner?)?.setOnBannerItemClickListener { index ->
            onBannerClick(
                list,
                index
            )
        }
    }

    /**
     * 横幅广告->点击
     *
     * @param index 索引
     */
    private fun onBannerClick(list: List<ADbean>, index: Int) {
        //开启
        LinkRouter.getInstance().openLink(getBaseActivity(), list[index].link)
    }

    /**
     * 选择类型
     *
     * @param type 类型
     * @return [Integer]
     */
    private fun getTypeIcon(type: String): Int {
        // Maps the server type string to a section icon; "1" and "6" share the live icon, and any
        // other value falls back to it too.
        when (type) {
            "1" ->                 //直播
                return R.mipmap.icon_home_live
            "10" ->                 //新闻
                return R.mipmap.icon_home_news
            "2" ->                 //预告
                return R.mipmap.icon_home_forecast
            "7" ->                 //点播
                return R.mipmap.icon_home_vod
            "8" ->                 //存储
                return R.mipmap.icon_home_store
            "9" ->                 //专区
                return R.mipmap.icon_home_zone
            "6" ->                 //汇直播
                return R.mipmap.icon_home_live
            else -> {}
        }
        // Reached for every type not listed above.
        return R.mipmap.icon_home_live
    }
    //region 数据获取

    /**
     * 重新加载云列表
     */
    private fun reloadCloudList() {
        (findCachedView(R.id.listContent) as LinearLayout?)?.removeAllViews()
        // Old sections are removed first, so this chain rebuilds the list instead of adding to it;
        // it starts with type 1 and a page size of 100.
        presenter?.loadCourseList(buildListParams(1, 100))
        loadNotices()
    }
    /**
     * 获取类型标题
     *
     * @param type 类型
     * @return [String]
     */
    private fun getTypeTitle(type: String): String {
        // Section title for a type string, matching getTypeIcon; for example, "7" gives the
        // video-on-demand title, and an unknown type gets the same title as "8".
        when (type) {
            "1" ->                 //直播
                return "今日直播"
            "10" ->                 //新闻
                return "新闻"
            "2" ->                 //预告
                return "直播预告"
            "7" ->                 //点播
                return "视频点播"
            "8" ->                 //存储
                return "精彩回顾"
            "9" ->                 //专区
                return "学分专区"
            "6" ->                 //汇直播
                return "正在直播"
            else -> {}
        }
        // Default title for any type not listed.
        return "精彩回顾"
    }

    /**
     * 加载卡片广告
     */
    private fun loadCardAds() {
        // Fetches the "homeAd" ads for the horizontal card strip (freeList inside cardv_2).
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(), object : ResultCallback2<Result<*>> {
            override fun onSuccess(result: Result<*>?) {
                if (result != null && result.isResponseOk()) {
                    // The cast assumes data is a collection; any other payload type throws here.
                    if (result.data != null && !(result.data as Collection<*>).isEmpty()) {
                        showCardAds(result.data as List<ADbean>)
                        return
                    }
                    // An OK response with no ads hides the card strip.
                    findCachedView(R.id.cardv_2)?.visibility = View.GONE
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    // A failed response that carries a message shows it and leaves the strip as it
                    // was; without a message the strip is hidden.
                    ToastUtils.show(result.msg)
                } else {
                    findCachedView(R.id.cardv_2)?.visibility = View.GONE
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                findCachedView(R.id.cardv_2)?.visibility = View.GONE
            }
        }, false, true)
        val flow = ApiClient.getInstance().getApiService().getAdvertisements("homeAd")
        ApiClient.getInstance().subscribe2(flow, observer)
    }

    private fun loadPopupAd() {
        // The flag is cleared before the request, so even if the request fails the popup is not
        // retried on the next initView until the flag is set to true again.
        UserInfoStore.getDefaultStore().putBoolean("isNewOpen", false)
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(), object : ResultCallback2<Result<*>> {
            override fun onSuccess(result: Result<*>?) {
                if (result != null && result.isResponseOk()) {
                    if (result.data != null && !(result.data as Collection<*>).isEmpty()) {
                        // The whole list is kept for the img_download button, but only the first
                        // entry is shown as a popup here.
                        downloadAds = result.data as List<ADbean>
                        findCachedView(R.id.img_download)?.visibility = View.VISIBLE
                        if (downloadAds != null && downloadAds!!.isNotEmpty()) { //首次进入是否显示弹框
                            val dbean: ADbean? = downloadAds!![0]
                            if (dbean != null) {
                                // Uses activity, which is null when the fragment is no longer
                                // attached.
                                DialogFactory.createImageDialog(activity, dbean.photo, dbean.link).showNow()
                            }
                        }
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    findCachedView(R.id.img_download)?.visibility = View.GONE

                } else {
                    findCachedView(R.id.img_download)?.visibility = View.GONE
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                findCachedView(R.id.img_download)?.visibility = View.GONE
            }
        }, false, true)
        val flow = ApiClient.getInstance().getApiService().getAdvertisements("homePopup")
        ApiClient.getInstance().subscribe2(flow, observer)
    }

    /**
     * 加载横幅
     */
    private fun loadBanner() {
        // Fetches the "home" ads for the top banner; an empty list or a failed response leaves the
        // banner as it was.
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(), object : ResultCallback2<Result<*>> {
            override fun onSuccess(result: Result<*>?) {
                if (result != null && result.isResponseOk()) {
                    if (result.data != null && !(result.data as Collection<*>).isEmpty()) {
                        showBanner(result.data as List<ADbean>)
                    }
                } else if (result != null) {
                    TextUtils.isEmpty(result.msg)
                }
            }

            // Errors are ignored, so a banner shown earlier stays in place.
            override fun onError(throwable: ResponeThrowable?) {}
        }, false, true)
        val flow = ApiClient.getInstance().getApiService().getAdvertisements("home")
        ApiClient.getInstance().subscribe2(flow, observer)
    }

    /**
     * 加载新闻
     */
    private fun loadRecommendNews() {
        // Last step of the section chain: it adds the news section and then frees the chain for
        // the next reload.
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(), object : ResultCallback2<Result<*>> {
            override fun onSuccess(result: Result<*>?) {
                if (result != null && result.isResponseOk() && result.data != null) {
                    //展示数据
                    showNewsSection(result.data as List<NewsItemBean>)
                } else if (result != null) {
                    TextUtils.isEmpty(result.msg)
                }
                // Reset on success and on error (below), so a failed news request does not block
                // later reloads.
                firstLoad = true
            }

            override fun onError(throwable: ResponeThrowable?) {
                firstLoad = true
            }
        }, false, true)
        // Asks for the first three literature items flagged for the home recommendation.
        val params: Map<String, Any> = mapOf(
            "pageSize" to 3,
            "pageNo" to 1,
            "homeRecommend" to "1"
        )

        val flow = ApiClient.getInstance().getApiService().findLiteratureList(params)
        ApiClient.getInstance().subscribe2(flow, observer)
    }

    /**
     * 读取公告
     */
    private fun loadNotices() {
        // Logged-out users get no request, and the notice bar keeps whatever state it had before.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            return
        }
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(), object : ResultCallback2<Result<*>> {
            override fun onSuccess(result: Result<*>?) {
                if (result != null && result.data != null && !(result.data as Collection<*>).isEmpty()) {
                    // Cleared only when new data has arrived, so on an empty or failed response
                    // the old list stays and the bar is hidden.
                    noticeList.clear()
                    val messageList: ArrayList<String> = ArrayList()

                    // Items without a subject are skipped in both lists, which keeps noticeList
                    // and messageList the same length and in the same order.
                    for (item in result.data as List<NoticeListBean>) {
                        if (TextUtils.isEmpty(item.subject)) {
                            continue
                        }
                        noticeList.add(item)
                        messageList.add(item.subject)
                    }

                    // Every subject may be empty, so the bar is shown only if at least one notice
                    // remains after filtering.
                    if (noticeList.isNotEmpty()) {
                        findCachedView(R.id.dotNewMessage)?.visibility = View.VISIBLE
                        findCachedView(R.id.cardvNotice)?.visibility = View.VISIBLE
                        (findCachedView(R.id.VerticalTv) as VerticalTextview?)?.setTextList(messageList)
                        (findCachedView(R.id.VerticalTv) as VerticalTextview?)?.start()
                    } else {
                        findCachedView(R.id.dotNewMessage)?.visibility = View.GONE
                        findCachedView(R.id.cardvNotice)?.visibility = View.GONE
                    }
                } else {
                    findCachedView(R.id.dotNewMessage)?.visibility = View.GONE
                    findCachedView(R.id.cardvNotice)?.visibility = View.GONE
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                findCachedView(R.id.dotNewMessage)?.visibility = View.GONE
                findCachedView(R.id.cardvNotice)?.visibility = View.GONE
            }
        }, false, true)
        // Unread notices only (readState 0), the first page of at most 20.
        val params: MutableMap<String, Any> = mutableMapOf(
            "readState" to 0,
            "pageNo" to 1,
            "pageSize" to 20
        )
        // Always true here because of the early return at the top; the token is added the same way
        // as in the other parameter builders.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params.put("token", AppUtils.getUserToken())
        }

        val flow = ApiClient.getInstance().getApiService().findNotices(params)
        ApiClient.getInstance().subscribe2(flow, observer)
    }

    /**
     * 构建云参数
     *
     * @param type 类型
     * @return [ArrayMap]<[String], [Any]>
     */
    private fun buildCloudParams(type: Int): ArrayMap<String, Any> {
        // Parameters for the recommended three-item sections. For example, with a token and hobby
        // ids "12,34", type 2 gives token, unitsIds=12,34, pageNo=1, pageSize=3, recommend=1,
        // type=2, home=home, sort=recommend.
        val params: ArrayMap<String, Any> = ArrayMap()
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
            if (!TextUtils.isEmpty(hobbyUnitIds)) {
                params["unitsIds"] = hobbyUnitIds
            }
        }
        // Without a token, unitsIds is left out even when hobbies are stored, because that check
        // sits inside the token branch.
        params["pageNo"] = 1
        params["pageSize"] = 3
        params["recommend"] = "1"
        params["type"] = type
        params["home"] = "home"
        params["sort"] = "recommend"
        return params
    }

    /**
     * 构建列表参数
     *
     * @param type  类型
     * @param count 数量
     * @return [ArrayMap]<[String], [Any]>
     */
    private fun buildListParams(type: Int, count: Int): ArrayMap<String, Any> {
        // Same as buildCloudParams, but the page size comes from the caller and there is no
        // recommend flag; reloadCloudList passes type 1 and count 100.
        val params = ArrayMap<String, Any>()
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
            if (!TextUtils.isEmpty(hobbyUnitIds)) {
                params["unitsIds"] = hobbyUnitIds
            }
        }
        params["pageNo"] = 1
        params["pageSize"] = count
        params["type"] = type

        params["home"] = "home"
        params["sort"] = "recommend"
        return params
    }

    /**
     * Joins the unitsId values of the stored hobby list with commas; entries with an empty id are
     * skipped. For example, ids "12", "" and "34" give "12,34". If nothing is stored or no ids are
     * left, the result is an empty string.
     */
    private val hobbyUnitIds: String
        get() {
            val ids = StringBuilder()
            val infoStr = HxPrefs.getString("HxNotLoginSelectHobby")
            val infoList: List<CommUnitsBean>? = MyApplication.getInstance()
                .getGson()
                .fromJson(infoStr, object : TypeToken<List<CommUnitsBean>>() {}.type) as List<CommUnitsBean>?
            if (infoList != null && infoList.isNotEmpty()) {
                for (hobby in infoList) {
                    if (TextUtils.isEmpty(hobby.unitsId)) {
                        continue
                    }
                    ids.append(hobby.unitsId)
                    ids.append(",")
                }
                //去除尾部的逗号
                if (ids.isNotEmpty()) {
                    // Every id is followed by a comma, so removing one character leaves only the
                    // separators between ids.
                    ids.setLength(ids.length - 1)
                }
            }
            return ids.toString()
        }

    //endregion
    /**
     * 初始化适配器
     */
    private fun initAdapters() {
        // Must run before freeList gets its adapter and before any section is built, because
        // divider and the adapters are lateinit and are created only here.
        divider = DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(getBaseActivity(), R.color.divider_line)
        // Throws if the color resource cannot be loaded as a drawable.
        divider.setDrawable(drawable!!)
        // Each card ad opens its link through LinkRouter.
        mAdAdapter = AdGridAdapter(getBaseActivity(), forecastAds, object : ItemClickListener2<ADbean> {
            override fun onItemClick(forecast: ADbean, position: Int) {
                LinkRouter.getInstance().openLink(getBaseActivity(), forecast.link)
            }
        })
        // News items open NewsDetailActivity with the item's literatureId.
        mNewsAdapter =
            NewsAdapter(getBaseActivity(), newsList.toMutableList(), object : ItemClickListener2<NewsItemBean> {
                override fun onItemClick(forecast: NewsItemBean, position: Int) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(), NewsDetailActivity::class.java,
                        arrayOf(
                            "literatureId" to forecast.getLiteratureId()
                        )
                    )
                }
            })
        // A single MultiTypeAdapter is shared by every credit section; showCreditSection replaces
        // its items each time.
        mCreditAdapter = MultiTypeAdapter()
        //点播单击监听
        val cloudAdapter: CreditHourAdapter =
            CreditHourAdapter(object : CloudClassClickListener<CreditHourBean> {
                override fun onActionClick(forecast: CreditHourBean, position: Int) {}
                override fun onItemClick(forecast: CreditHourBean, position: Int) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(), VideoDetailActivity::class.java,
                        arrayOf(
                            "id" to forecast.getTeachId(),
                            "type" to "teach",
                            "time" to forecast.getStartDate()
                        )
                    )
                }
            })
        // The linker always picks CreditHourAdapter, the only binder registered for
        // CreditHourBean.
        mCreditAdapter.register(CreditHourBean::class.java).to(cloudAdapter)
            .withClassLinker { position: Int, forecast: CreditHourBean ->
                this.chooseCreditClass(
                    position,
                    forecast
                )
            }
    }

    /**
     * Ignores both arguments and always returns the same binder class.
     */
    private fun chooseCreditClass(
        position: Int,
        forecast: CreditHourBean
    ): Class<CreditHourAdapter> {
        return CreditHourAdapter::class.java
    }

    /**
     * 公告点击
     *
     * @param position 位置
     */
    private fun onNoticeClick(position: Int) {
        // Positions beyond the current list are ignored, which covers a ticker that still shows
        // texts from before a refresh.
        if (noticeList.size > position) {
            //未读数减一
            val info = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
            // Logging out clears the stored profile while the notice bar stays, so there may be no
            // count to lower.
            var messageCount = info?.msgCount ?: 0
            // A count above zero can only come from a stored profile, so the profile is written
            // back only when one exists.
            if (messageCount > 0) {
                messageCount--
                info.msgCount = messageCount
                HxPrefs.putObject("HxDocInfo", info)
            }
            // A single notice is the one being opened, so the bar is hidden at once rather than
            // after the next refresh.
            if (noticeList.size == 1) {
                findCachedView(R.id.dotNewMessage)!!.visibility = View.GONE
                findCachedView(R.id.cardvNotice)!!.visibility = View.GONE
            }
            //打开详情
            AnkoInternals.internalStartActivity(
                getBaseActivity(), NoticeWebActivity::class.java,
                arrayOf(
                    "noticeId" to noticeList[position].noticeId,
                    "allianceId" to "",
                    "title" to noticeList[position].subject
                )
            )
        }
    }

    /**
     * Sets up the header once per view. The top image frame is sized as a 2:1 strip of the screen
     * width, for example 1080 px wide gives 540 px tall. The action bar gets the login state, a
     * reset and the status bar height. The scroll view drives its alpha and the pull-to-zoom
     * image. The notice ticker gets its style, its timings (3000 and 200) and its click handler,
     * and each card and icon sends clicks to onClick.
     */
    override fun initView(view: View) {
        StatusBarUtils.transparentStatusBar(getBaseActivity())

        //title绑定数据
        (findCachedView(R.id.actionbar) as TranslucentTitleHome1).bindActions(
            !TextUtils.isEmpty(
                AppUtils.getUserToken()
            ), this
        )
        //设置topView宽高
        (findCachedView(R.id.fram_img) as FrameLayout).setLayoutParams(
            LinearLayout.LayoutParams(
                AppUtils.getDisplayMetrics(getBaseActivity()).widthPixels,
                AppUtils.getDisplayMetrics(getBaseActivity()).widthPixels / 2
            )
        )

        (findCachedView(R.id.actionbar) as TranslucentTitleHome1).reset()
        //添加statusbar高度
        (findCachedView(R.id.actionbar) as TranslucentTitleHome1).setStatusBarHeight(
            StatusBarUtils.getStatusBarHeight(
                getBaseActivity()
            )
        )
        //透明度变化listener
        (findCachedView(R.id.mScrollView) as TranslucentScrollView).setTranslucentChangedListener(this)
        (findCachedView(R.id.mScrollView) as TranslucentScrollView).setTransView(findCachedView(R.id.actionbar) as TranslucentTitleHome1)
        (findCachedView(R.id.mScrollView) as TranslucentScrollView).setTransColor(
            ContextCompat.getColor(
                getBaseActivity(),
                R.color.white_txt
            )
        )
        //设置下拉放大view
        (findCachedView(R.id.mScrollView) as TranslucentScrollView).setPullZoomView(findCachedView(R.id.fram_img) as FrameLayout)


        //TopBar上的消息通知栏
        (findCachedView(R.id.VerticalTv) as VerticalTextview).setTextStyle(
            12f, 12, ContextCompat.getColor(
                getBaseActivity(), R.color.theme_main_blue_txt_title
            )
        )
        (findCachedView(R.id.VerticalTv) as VerticalTextview).setTextStillTime(3000)
        (findCachedView(R.id.VerticalTv) as VerticalTextview).setAnimTime(200)
        (findCachedView(R.id.VerticalTv) as VerticalTextview).setOnItemClickListener { position ->
            onNoticeClick(
                position
            )
        }
        (findCachedView(R.id.card1_items) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.card1_itema) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.card1_itemb) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.card1_itemc) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.card1_itemd) as RelativeLayout).setOnClickListener(this)
        (findCachedView(R.id.img_message) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.img_download) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.img_download) as ImageView?)?.setImageResource(R.mipmap.img_download_icon_default)
        adList = ArrayList()
        // Creates mAdAdapter, which freeList needs a few lines below.
        initAdapters()
        // Read before loadPopupAd runs, because loadPopupAd stores false.
        val isNewOpen = UserInfoStore.getDefaultStore().getBoolean("isNewOpen", false)
        val linearLayout = LinearLayoutManager(getBaseActivity())
        // The card ads scroll horizontally in a single row.
        linearLayout.orientation = LinearLayoutManager.HORIZONTAL
        (findCachedView(R.id.freeList) as RecyclerView).layoutManager = linearLayout
        val dividor = SpacingDecoration(0, 10, 10, 10)
        dividor.setDrawLast(false)
        dividor.setDrawOutside(false)
        (findCachedView(R.id.freeList) as RecyclerView).addItemDecoration(dividor)
        (findCachedView(R.id.freeList) as RecyclerView).adapter = mAdAdapter
        // The new presenter is not kept here; this fragment gets it only through setPresenter.
        CourseListPresenterImpl(getBaseActivity(), this)
        // 加载功能数据
        loadBanner()
        // Card ads are also requested by the first initLazy, so they can be fetched twice when the
        // view is first shown.
        loadCardAds()
        // The guide and the popup exclude each other: the guide wins while it has not been shown
        // and the screen is in portrait; otherwise the popup is loaded only when isNewOpen is set.
        val orientation = resources.configuration.orientation
        //显示新手引导页
        if (!UserInfoStore.getDefaultStore().getBoolean("guide_page_at_homepage_fragment_1", false)
            && orientation == Configuration.ORIENTATION_PORTRAIT
        ) { //未显示过,竖屏
            showGuide()
        } else if (isNewOpen) {
            loadPopupAd()
        }
    }

    /**
     * The status bar mode changes only when scrolling crosses 100. For example, going from a
     * scrollOffset of 80 to a scrollY of 120 takes the second branch; going from 130 to 150
     * changes nothing; going back to 90 takes the first branch.
     */
    override fun onTranslucentChanged(scrollY: Int) {
        (findCachedView(R.id.actionbar) as TranslucentTitleHome1).onScroll(scrollY)
        if (scrollY <= 100 && scrollOffset > 100) {
            StatusBarUtils.setStatusBarMode(getBaseActivity(), false, true) //滑上
        } else if (scrollY > 100 && scrollOffset <= 100) {
            StatusBarUtils.setStatusBarMode(getBaseActivity(), false, false) //滑下
        }
        scrollOffset = scrollY
    }

    /**
     * 云课程连续课程
     *
     * @param list 数据
     */
    fun showCloudSection(list: List<CloudAndTeachClassBean>, type: String) {
        // Inflates one section for a content type and appends it to listContent. The icon and
        // title come from the type, and the more button opens the list for that type. Each call
        // creates its own adapter, so sections of different types do not share data.
        val root = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_home_section, null, false)
        val addBtn = root.findViewById<TextView>(R.id.textRight)
        val titletxt = root.findViewById<TextView>(R.id.text)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        val topImg = root.findViewById<ImageView>(R.id.imageLeft)
        topImg.visibility = View.VISIBLE
        topImg.setImageResource(getTypeIcon(type))
        titletxt.text = getTypeTitle(type)
        addBtn.setOnClickListener { v: View -> onVideoMoreClick(type, v) }
        recycler.addItemDecoration(divider)
        recycler.layoutManager = LinearLayoutManager(getBaseActivity())
        val adapter = MultiTypeAdapter()
        // The second CloudClassAdapter argument is false for types "1", "2" and "6" and true for
        // the others.
        val isVideo = type == "1" || type == "2" || type == "6"
        adapter.register(CloudAndTeachClassBean::class.java)
            .to(
                CloudClassAdapter(
                    false, !isVideo,
                    CloudItemClickListener(getBaseActivity())
                )
            )
            .withClassLinker { position: Int, plan: CloudAndTeachClassBean ->
                this.chooseCloudClass(
                    position,
                    plan
                )
            }

        recycler.adapter = adapter
        // The list is handed over as is; callers skip this method when the list is empty.
        adapter.setItems(list)
        (findCachedView(R.id.listContent) as LinearLayout?)?.addView(root)
    }

    /**
     * Ignores its arguments and always returns the only registered binder.
     */
    private fun chooseCloudClass(
        position: Int,
        plan: CloudAndTeachClassBean
    ): Class<CloudClassAdapter> {
        return CloudClassAdapter::class.java
    }

    /**
     * 视频更多单击
     *
     * @param type 类型
     */
    private fun onVideoMoreClick(type: String, v: View?) {
        // Opens the full list for the section's type in the "newVideo" style.
        AnkoInternals.internalStartActivity(
            getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                "style" to "newVideo",
                "type" to type
            )
        )
    }

    /**
     * 学分时节
     *
     * @param list 数据
     */
    fun showCreditSection(list: List<CreditHourBean>) {
        // Appends the credit section. It uses the shared mCreditAdapter, so calling it twice
        // without clearing listContent would leave two sections showing the same items.
        val root = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_home_section, null, false)
        val addBtn = root.findViewById<TextView>(R.id.textRight)
        val titletxt = root.findViewById<TextView>(R.id.text)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        val topImg = root.findViewById<ImageView>(R.id.imageLeft)
        topImg.visibility = View.VISIBLE
        topImg.setImageResource(R.mipmap.icon_home_credit)
        titletxt.text = "学分专区"
        addBtn.setOnClickListener { v: View -> onCreditSectionClick(v) }
        recycler.addItemDecoration(divider)
        recycler.layoutManager = LinearLayoutManager(getBaseActivity())
        recycler.adapter = mCreditAdapter
        // Replaces the shared adapter's items.
        mCreditAdapter.setItems(list)
        (findCachedView(R.id.listContent) as LinearLayout?)?.addView(root)
    }

    /**
     * 学分部分点击
     */
    private fun onCreditSectionClick(v: View) {
        // Switches to tab 2 instead of opening a new screen.
        mChangeHomeSelect.onTabSelected(2)
    }

    /**
     * 云课程条目点击
     */
    class CloudItemClickListener(private val act: BaseActivity) :
        CloudClassListener<CloudAndTeachClassBean> {
        /**
         * Opens the list for the item's own type, which can differ from the section it appears in.
         */
        override fun onLabelClick(forecast: CloudAndTeachClassBean, position: Int) {
            AnkoInternals.internalStartActivity(
                act, SimpleListActivity::class.java, arrayOf(
                    "style" to "newVideo",
                    "type" to forecast.type
                )
            )
        }

        override fun onItemClick(forecast: CloudAndTeachClassBean, position: Int) {
            // Picks the screen by module: "lesson" and "schoolHour" pass moduleId under their own
            // keys, and any other module goes to VideoDetailActivity with the module itself as its
            // type.
            if ("lesson" == forecast.module) {
                AnkoInternals.internalStartActivity(
                    act, SpecialHomeActivity::class.java, arrayOf(
                        "moduleId" to forecast.moduleId
                    )
                )
            } else if ("schoolHour" == forecast.module) {
                AnkoInternals.internalStartActivity(
                    act, VideoHourDetailActivity::class.java,
                    arrayOf(
                        "schoolHourId" to forecast.moduleId
                    )
                )
            } else {
                //跳转点播直播
                AnkoInternals.internalStartActivity(
                    act, VideoDetailActivity::class.java,
                    arrayOf(
                        "id" to forecast.moduleId,
                        "type" to forecast.module,
                        "time" to forecast.startDate
                    )
                )
            }
        }
    }

    /**
     * 点击搜索
     *
     * @param message 消息
     */
    override fun onSearch(message: String?) {
        // Search input is not passed on; the search screen starts empty.
        AnkoInternals.internalStartActivity(getBaseActivity(), SearchActivity::class.java, arrayOf())
    }

    /**
     * 显示新闻资讯模板
     */
    fun showNewsSection(list: List<NewsItemBean>) {
        // Appends the news section using the shared mNewsAdapter, whose data is replaced on each
        // call.
        val root = LayoutInflater.from(getBaseActivity()).inflate(R.layout.view_home_section, null, false)
        val addBtn = root.findViewById<TextView>(R.id.textRight)
        val titletxt = root.findViewById<TextView>(R.id.text)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        val topImg = root.findViewById<ImageView>(R.id.imageLeft)
        topImg.visibility = View.VISIBLE
        topImg.setImageResource(R.mipmap.icon_home_information)
        titletxt.text = "新闻资讯"
        addBtn.setOnClickListener { v: View -> onNewsMoreClick(v) }
        recycler.addItemDecoration(divider)
        recycler.layoutManager = LinearLayoutManager(getBaseActivity())
        recycler.adapter = mNewsAdapter
        mNewsAdapter.setData(list.toMutableList())
        (findCachedView(R.id.listContent) as LinearLayout?)?.addView(root)
    }

    /**
     * 新闻更多点击
     */
    private fun onNewsMoreClick(v: View) {
        // Opens the full news list in the "news" style for "today".
        AnkoInternals.internalStartActivity(
            getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                "style" to "news",
                "type" to "today"
            )
        )
    }

    /**
     * These CourseListView callbacks take no part in the home screen and do nothing.
     */
    override fun onFollowError(msg: String) {}
    override fun onFollowLoaded(list: List<CloudAndTeachClassBean>) {}
    override fun onRecordError(msg: String) {}
    override fun onRecordLoaded(list: List<CloudAndTeachClassBean>) {}
    override fun onProgressError(msg: String) {}
    override fun onProgressLoaded(list: List<CloudAndTeachClassBean>) {}
    override fun onPlanError(msg: String) {}
    override fun onPlanLoaded(list: List<CloudAndTeachClassBean>) {}
    /**
     * A failed course list still lets the chain go on to the detail request (type 2).
     */
    override fun onCourseListError(msg: String) {
        presenter?.loadDetail(buildCloudParams(2))
    }

    /**
     * First step of the chain: adds the "1" section when there is data, then asks for the detail
     * (type 2).
     */
    override fun onCourseListLoaded(list: List<CloudAndTeachClassBean>) {
        if (list.isNotEmpty()) {
            showCloudSection(list, "1")
        }
        presenter?.loadDetail(buildCloudParams(2))
    }

    /**
     * A failed credit hour request still lets the chain go on to the study request (type 7).
     */
    override fun onCreditHourError(msg: String) {
        presenter?.loadStudy(buildCloudParams(7))
    }

    /**
     * Adds the "7" section when there is data, then starts the news request that ends the chain.
     */
    override fun onHistoryLoaded(list: List<CloudAndTeachClassBean>) {
        if (list.isNotEmpty()) {
            showCloudSection(list, "7")
        }
        loadRecommendNews()
    }

    /**
     * The chain still reaches the news request, so firstLoad gets reset.
     */
    override fun onHistoryError(msg: String) {
        loadRecommendNews()
    }

    /**
     * Second step of the chain: adds the "2" section when there is data, then requests the credit
     * hours.
     */
    override fun onDetailLoaded(list: List<CloudAndTeachClassBean>) {
        if (list.isNotEmpty()) {
            showCloudSection(list, "2")
        }
        presenter?.loadCreditHours()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Drops every cached view so that findCachedView looks them up again in the next layout.
     */
    override fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Matches the clicked view against the cached header views. Credit management, practice and
     * the notice list need a login token and send the user to LogInActivity without one.
     */
    override fun onClick(v: View?) {
        if (v == findCachedView(R.id.card1_items)) { //单位
            AnkoInternals.internalStartActivity(getBaseActivity(), UnionListActivity::class.java, arrayOf())
        } else if (v == findCachedView(R.id.card1_itema)) { //直播
            AnkoInternals.internalStartActivity(getBaseActivity(), LiveHomeActivity::class.java, arrayOf())
        } else if (v == findCachedView(R.id.card1_itemb)) {
            // Without a token, the user goes to login instead of credit management.
            if (TextUtils.isEmpty(AppUtils.getUserToken())) { //学分
                AnkoInternals.internalStartActivity(getBaseActivity(), LogInActivity::class.java, arrayOf())
                return
            }
            AnkoInternals.internalStartActivity(getBaseActivity(), CreditManageActivity::class.java, arrayOf())
        } else if (v == findCachedView(R.id.card1_itemc)) {
            // Switches to tab 3 instead of opening a screen.
            mChangeHomeSelect.onTabSelected(3)
        } else if (v == findCachedView(R.id.card1_itemd)) {
            if (TextUtils.isEmpty(AppUtils.getUserToken())) { //练习
                AnkoInternals.internalStartActivity(getBaseActivity(), LogInActivity::class.java, arrayOf())
                return
            }
            AnkoInternals.internalStartActivity(
                getBaseActivity(), PlanHomeActivity::class.java, arrayOf(
                    "style" to "practise"
                )
            )
        } else if (v == findCachedView(R.id.img_message)) { //公告消息
            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                AnkoInternals.internalStartActivity(getBaseActivity(), LogInActivity::class.java, arrayOf())
                return
            }

            AnkoInternals.internalStartActivity(
                getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                    "style" to "notice",
                    "unionId" to ""
                )
            )
        } else if (v == findCachedView(R.id.img_download)) { //广告图片
            // Does nothing until a popup ad request has returned at least one ad.
            if (downloadAds == null || downloadAds!!.isEmpty()) {
                return
            }
            // One ad is shown directly as an image dialog; two or more open the ad list screen.
            if (downloadAds != null && downloadAds!!.size == 1) {
                DialogFactory.createImageDialog(
                    activity,
                    downloadAds!![0].photo,
                    downloadAds!![0].link
                ).showNow()
            } else {
                AnkoInternals.internalStartActivity(
                    getBaseActivity(),
                    SimpleListActivity::class.java,
                    arrayOf("style" to "adList")
                )
            }
        }
    }

    /**
     * Starts the card ads and the section chain only while no chain is running; see firstLoad.
     */
    override fun initLazy() {
        if (firstLoad) {
            firstLoad = false
            // Card ads are fetched here in addition to the request in initView.
            loadCardAds()
            reloadCloudList()
        }
    }

    /**
     * Stops the notice ticker that loadNotices started; onResume fetches the notices again and
     * restarts it when there is data.
     */
    override fun onPause() {
        super.onPause()
        (findCachedView(R.id.VerticalTv) as VerticalTextview).stop()
    }

    /**
     * Like initLazy, reloads only while no section chain is running; during one, only the notices
     * are refreshed.
     */
    fun onRefresh() {
        // Does nothing when the layout is not available, since the notice dot is then not found.
        // Unlike initLazy, it does not reload the card ads.
        if (findCachedView(R.id.dotNewMessage) != null) {
            if (firstLoad) {
                firstLoad = false
                reloadCloudList()
            } else {
                loadNotices()
            }
        }
    }

    /**
     * The view cache is cleared after the views are gone, so later lookups find nothing instead of
     * stale views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Notices are fetched again on every resume, so reading one elsewhere updates the bar when the
     * user returns.
     */
    override fun onResume() {
        super.onResume()
        loadNotices()
    }

    /**
     * Returns the cached view for the id, or looks it up in the current layout and caches it. A
     * missing view (null) is not cached, so later calls look it up again. With no layout, it
     * returns null.
     */
    fun findCachedView(id: Int): View? {
        val view = cachedViews[id]
        if (view != null) {
            return view
        }
        val foundView = getView()?.findViewById<View>(id)
        if (foundView != null) {
            cachedViews[id] = foundView
        }
        return foundView
    }

    /**
     * Disposes the stored request, if any, before the fragment stops.
     */
    override fun onStop() {
        requestDisposable?.dispose()
        super.onStop()
    }

    /**
     * Opens the login screen with no extras.
     */
    fun onLoginRequired() {
        AnkoInternals.internalStartActivity(getBaseActivity(), LogInActivity::class.java, arrayOf())
    }

    /**
     * Binds banner entries: each image is loaded with a corner value of 5, and the title view is
     * hidden.
     */
    private class HomeBannerAdapter(list: List<ADbean>) : BannerAdapter<ADbean>(list) {
        override fun bindImage(imageView: ImageView, bannerModel: ADbean) {
            // photo is appended to ApiClient.baseUrl, so it has to be a path relative to that
            // base.
            ImageLoader.loadRoundedDefault(
                imageView.getContext(),
                ApiClient.baseUrl + bannerModel.photo,
                imageView, 5
            )
        }

        /**
         * Banner titles are never shown.
         */
        override fun bindTitle(tv: TextView, bannerModel: ADbean) {
            tv.visibility = View.GONE
        }
    }

    /**
     * Listener passed to the guide in showGuide; its overrides only forward calls to the
     * controller or return true, and it keeps no state.
     */
    private class GuideListener : c.a_2.e_2() {
        override fun a(controller: c.a_2?, layer: c_2?, tag: String?) {
            controller?.c()
        }

        override fun c(controller: c.a_2?): Boolean {
            return true
        }

        override fun d(controller: c.a_2?, layer: c_2?, tag: String?) {
            controller?.a()
            controller?.c()
        }
    }

    /**
     * Below API 23, the host is cast here as well; from API 23 on, the Context overload above does
     * the assignment.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mChangeHomeSelect = activity as OnTabSelectListener
        }
    }

    /**
     * A null presenter is ignored and the current one is kept.
     */
    override fun setPresenter(presenter: CourseListPresenter?) {
        if (presenter != null) {
            // The cast throws if a different CourseListPresenter type arrives. The first
            // course-list request comes from initLazy.
            this.presenter = presenter as CourseListPresenterImpl
        }
    }

    /**
     * Study results are treated like history results: they add the "7" section and go on to the
     * news.
     */
    override fun onStudyLoaded(list: List<CloudAndTeachClassBean>) {
        onHistoryLoaded(list)
    }

    /**
     * Does nothing when a refresh starts.
     */
    fun onRefreshStart() {}

}
