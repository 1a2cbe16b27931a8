/*
 * Shows a home tab with an ad banner, a row of subject tabs and a paged lesson list, and reloads
 * the list whenever the tab, the sort order or the chosen hobbies change. initView builds the sort
 * popup, then the list (which also requests banners and page 1), then the tabs. Tab selection, the
 * sort popup, pull-to-refresh, load-more and the hobby-selection result all write to the same
 * state (pageNo, recommend, unitsId, selectedUnitsId, sort, lessonList). They then call
 * loadLessons, which builds the request from that state. An EventBus event rebuilds the tabs from
 * the cached hobby list.
 */
package app.credit

import app.adapter.CloudClassAdapter
import app.adapter.StringListAdapter
import aiven.guide.view.layer.c_2
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lazy.LazyFragment
import app.callback.ResultCallback2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.HobbySelectActivity
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter
import app.listener.CloudClassClickListener
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.LinkRouter
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.util.UserInfoStore

/**
 * Views are looked up through findChildView, so every view access returns null, or fails a
 * non-null cast, once clearViews has emptied the cache and the view is gone.
 */
class HomeLessonFragment : LazyFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Holds views found by id so repeated lookups skip findViewById. It is emptied in clearViews
     * when the view is destroyed, so views from an old hierarchy are not handed out.
     */
    val childViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * A page shorter than this marks the end of data. For example, 7 items disable load-more,
     * while exactly 10 keep it enabled.
     */
    private val pageSize = 10
    private var screenWidth = 720
    /**
     * 1-based page for the next lesson request. onLoadMore increments it before the request, and a
     * failed later page steps it back.
     */
    private var pageNo = 1
    /**
     * "1" while the first tab is selected, otherwise "0". loadLessons sends it and the joined
     * hobby ids only when it is "1".
     */
    private var recommend = "0"
    /**
     * Subject filter sent as "unitsId". It is empty for the first two tabs, which means no filter.
     */
    private var unitsId = ""
    private lateinit var adapter: CloudClassAdapter
    private val lessonList = mutableListOf<CloudAndTeachClassBean>()

    /**
     * Id returned by the hobby-selection screen. setupTabs prefers it when picking a tab, and
     * selectTab resets it to empty after selecting.
     */
    private var selectedUnitsId = ""
    /**
     * Value sent as "sort". Empty means the "智能排序" option, and the parameter is then left out.
     */
    private var sort = ""
    private lateinit var popupSort: PopupWindow
    private val sortOptions = listOf("智能排序", "最近更新", "报名最多")
    /**
     * Tab source list. Indexes 0 and 1 are always the two fixed entries with empty ids, followed
     * by any hobbies.
     */
    private val hobbyTabs = ArrayList<HobbysBean>()

    /**
     * A lookup that finds nothing is not cached, so a later call retries it. The result is null
     * before the view exists.
     */
    fun findChildView(id: Int): View? {
        var view: View? = childViewCache[id]
        if (view == null) {
            val root: View? = getView()
            if (root != null) {
                view = root.findViewById(id)
                if (view != null) {
                    childViewCache[id] = view
                }
            }
        }
        return view
    }

    override fun onLoadMore() {
        // The page number is advanced before the request is sent. loadLessons' error branch undoes
        // this, so a failed page is requested again on the next load-more.
        this.pageNo++
        loadLessons()
    }

    override fun onRefresh() {
        this.pageNo = 1
        // The list is emptied and the adapter told at once, so old rows vanish before page 1
        // arrives. Load-more is enabled again because an earlier short page may have disabled it.
        this.lessonList.clear()
        adapter.notifyDataSetChanged()
        (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(true)
        loadLessons()
    }

    override fun initView(view: View) {
        val systemService: Any? =
            getBaseActivity().getSystemService("window")
        // The window service's metrics are read once to store the screen width in pixels.
        val displayMetrics = DisplayMetrics()
        (systemService as WindowManager).getDefaultDisplay()
            .getMetrics(displayMetrics)
        this.screenWidth = displayMetrics.widthPixels
        val statusBarView = findChildView(R.id.v_statusbar)
        // The layout must contain v_statusbar. The !! throws otherwise, before anything else is
        // set up.
        val layoutParams: ViewGroup.LayoutParams = statusBarView?.getLayoutParams()!!
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getBaseActivity())
        findChildView(R.id.v_statusbar)?.setLayoutParams(layoutParams)
        (findChildView(R.id.rel_vp) as RelativeLayout?)?.setVisibility(View.GONE)
        (findChildView(R.id.tab_sort) as ImageView?)?.setOnClickListener(this)
        (findChildView(R.id.tab_more) as ImageView?)?.setOnClickListener(this)
        (findChildView(R.id.tab_search) as ImageView?)?.setOnClickListener(this)
        // Order matters: popupSort is lateinit and must exist before tab_sort can be clicked. The
        // adapter built in initLessonList must exist before loadHobbyTabs, because a tab selection
        // may clear the list and notify the adapter.
        initSortPopup()
        initLessonList()
        loadHobbyTabs()
        // Registers for changgeHomeState. onDestroyView unregisters, so each created view
        // registers once.
        EventBus.getDefault().register(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home3
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
        clearViews()
    }

    override fun onClick(view: View?) {
        // Clicks are told apart by comparing the clicked view with the cached child views.
        if (view == findChildView(R.id.tab_more)) {
            // Request code 10 is what onActivityResult checks to read the hobby-selection result.
            AnkoInternals.internalStartActivityForResult(
                getBaseActivity(),
                HobbySelectActivity::class.java,
                10,
                arrayOf("name" to "HomeFragment3")
            )
        } else if (view == findChildView(R.id.tab_sort)) {
            // The same icon toggles the popup, showing it anchored under the icon or dismissing
            // it.
            if (!popupSort.isShowing()) {
                popupSort.showAsDropDown(view)
            } else {
                popupSort.dismiss()
            }
        } else if (view == findChildView(R.id.tab_search)) {
            AnkoInternals.internalStartActivity(
                getBaseActivity(),
                SearchActivity::class.java,
                arrayOf("type" to 2)
            )
        }
    }

    override fun initLazy() {
    }

    fun setRecommend(value: String) {
        this.recommend = value
    }

    fun setUnitsId(value: String) {
        this.unitsId = value
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // -1 is Activity.RESULT_OK. Only a confirmed result from the hobby screen started with
        // code 10 is handled.
        if (resultCode == -1 && requestCode == 10) {
            // getIntExtra defaults to 0, so a missing REFRESH_MODEL acts as mode 0. A null intent
            // gives null and leads to the bare return further down.
            val intExtra: Int? = intent?.getIntExtra("REFRESH_MODEL", 0)
            val stringExtra: String? = intent?.getStringExtra("REFRESH_ID")
            // Set before any branch, so the tab matching this id is selected when the tabs are
            // rebuilt.
            this.selectedUnitsId = stringExtra ?: ""
            // Mode 0 only refetches the tabs. Mode 1 rebuilds them from the current list. Mode 2
            // refetches and resets the lesson list. Any other value, or null, only updates
            // selectedUnitsId.
            if (intExtra == null || intExtra.toInt() != 0) {
                if (intExtra == null || intExtra.toInt() != 1) {
                    if (intExtra != null && intExtra.toInt() == 2) {
                        loadHobbyTabs()
                        this.unitsId = stringExtra ?: ""
                        this.pageNo = 1
                        this.lessonList.clear()
                        adapter.notifyDataSetChanged()
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(
                            true
                        )
                        return
                    }
                    return
                }
                // Mode 1 rebuilds the tab row from hobbyTabs without a network request. setupTabs
                // runs before unitsId and the list are reset here.
                setupTabs(this.hobbyTabs)
                this.unitsId = stringExtra ?: ""
                this.pageNo = 1
                this.lessonList.clear()
                adapter.notifyDataSetChanged()
                this.unitsId = stringExtra ?: ""
                (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(true)
                return
            }
            loadHobbyTabs()
        }
    }

    private fun initSortPopup() {
        val recyclerAdapter = StringListAdapter(
            getBaseActivity(),
            this.sortOptions,
            object : ItemClickListener2<String> {
                override fun onItemClick(forecast: String, position: Int) {
                    // Each branch checks the hash and then the exact text, so only the three
                    // listed labels change sort. Any other text keeps the previous sort but still
                    // triggers the reload below.
                    val hashCode = forecast.hashCode()
                    if (hashCode != 773830178) {
                        if (hashCode != 814084672) {
                            if (hashCode == 821753293 && forecast == "最近更新") {
                                sort = "updateDate"
                            }
                        } else if (forecast == "智能排序") {
                            sort = ""
                        }
                    } else if (forecast == "报名最多") {
                        sort = "buy"
                    }
                    popupSort.dismiss()
                    // After a sort change the list restarts from page 1 with load-more enabled.
                    pageNo = 1
                    lessonList.clear()
                    adapter.notifyDataSetChanged()
                    (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(true)
                    loadLessons()
                }
            })
        // The popup is a third of the screen width.
        this.popupSort = DialogFactory.createRecyclerPopup(
            getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 3, 0, recyclerAdapter
        )
    }

    private fun loadBanners() {
        val observer: ProgressResultObserver<Result<*>> = ProgressResultObserver(
            getBaseActivity(),
            object : ResultCallback2<Result<*>> {
                // The guide overlay is shown on error too, but only in portrait (orientation 1)
                // and only while the preference flag is still false.
                override fun onError(throwable: ResponeThrowable?) {
                    val orientation = getResources().getConfiguration().orientation
                    if (!UserInfoStore.getDefaultStore().getBoolean("guide_page_at_homepage_fragment_3", false)
                        && orientation == 1
                    ) {
                        showGuideOverlay()
                    }
                }

                override fun onSuccess(result: Result<*>?) {
                    // A successful response with null or empty data leaves the banner hidden and
                    // does not show the guide.
                    if (result != null && result.isResponseOk()) {
                        if (result.data != null) {
                            // The data is treated as a list of ADbean. The container becomes
                            // visible only when at least one item exists.
                            if ((result.data as Collection<Any?>).isNotEmpty()) {
                                (findChildView(R.id.rel_vp) as RelativeLayout?)?.setVisibility(View.VISIBLE)
                                bindBanners(result.data as MutableList<ADbean>?)
                                val orientation =
                                    getResources().getConfiguration().orientation
                                if (!UserInfoStore.getDefaultStore()
                                        .getBoolean("guide_page_at_homepage_fragment_3", false)
                                    && orientation == 1
                                ) {
                                    showGuideOverlay()
                                }
                            }
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        val orientation =
                            getResources().getConfiguration().orientation
                        if (!UserInfoStore.getDefaultStore()
                                .getBoolean("guide_page_at_homepage_fragment_3", false)
                            && orientation == 1
                        ) {
                            showGuideOverlay()
                        }
                    } else {
                        val orientation =
                            getResources().getConfiguration().orientation
                        if (!UserInfoStore.getDefaultStore()
                                .getBoolean("guide_page_at_homepage_fragment_3", false)
                            && orientation == 1
                        ) {
                            showGuideOverlay()
                        }
                    }
                }
            }, false, true
        )
        // Requests banners for the "lesson" position and delivers the result to the observer
        // above.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getAdvertisements("lesson"),
            observer
        )
    }

    private fun bindBanners(list: MutableList<ADbean>?) {
        // Returns quietly when the banner view is not available.
        if (findChildView(R.id.mBanner) as Banner? == null) {
            return
        }
        if (list != null) {
            if (list.isNotEmpty()) {
                (findChildView(R.id.mBanner) as Banner?)?.setVisibility(View.VISIBLE)
                (findChildView(R.id.mBanner) as Banner?)?.setBannerAdapter(HomeBannerAdapter(list))
                (findChildView(R.id.mBanner) as Banner?)?.start()
                (findChildView(R.id.mBanner) as Banner?)?.setOnBannerItemClickListener {
                    // The click position indexes the list given to this call, so it must match the
                    // order the adapter shows.
                    LinkRouter.getInstance().openLink(
                        getBaseActivity(),
                        list[it].link
                    )
                }
                return
            }
        }
        (findChildView(R.id.mBanner) as Banner?)?.setVisibility(View.GONE)
    }

    /**
     * Images come from ApiClient.apiUrl with the banner's photo path appended, and the title views
     * are always hidden.
     */
    class HomeBannerAdapter(list: MutableList<ADbean>) : BannerAdapter<ADbean>(list) {

        override fun bindImage(imageView: ImageView, bannerModel: ADbean) {
            val context = imageView.getContext()
            val apiUrl = ApiClient.apiUrl
            val photo = bannerModel.photo
            // 5 is passed to the loader together with the joined URL.
            ImageLoader.loadRoundedDefault(context, apiUrl + photo, imageView, 5)
        }

        protected override fun bindTitle(textView: TextView, bannerModel: ADbean) {
            textView.setVisibility(View.GONE)
        }
    }

    private fun loadLessons() {
        val observer: ProgressResultObserver<Result<*>> = ProgressResultObserver(
            getBaseActivity(),
            object : ResultCallback2<Result<*>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // Only the spinner that started the request is stopped: refresh for page 1,
                    // load-more for later pages.
                    if (pageNo == 1) {
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setRefreshing(false)
                    } else {
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadingMore(false)
                        // Undoes onLoadMore's increment, so the same page is asked for again.
                        pageNo--
                    }
                }

                override fun onSuccess(result: Result<*>) {
                    val emptyLayout: View? = findChildView(R.id.empty_layout)
                    // The empty view is hidden first. The branches below may show it again for
                    // page 1.
                    emptyLayout?.setVisibility(View.GONE)
                    if (pageNo == 1) {
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setRefreshing(false)
                    } else {
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadingMore(false)
                    }
                    if (result.isResponseOk() && result.data != null) {
                        if (pageNo == 1) {
                            // On page 1 the list is cleared again here, so rows added meanwhile
                            // are dropped before the new page is appended.
                            lessonList.clear()
                        }
                        lessonList.addAll((result.data as Collection<CloudAndTeachClassBean>).toMutableList())
                        adapter.notifyDataSetChanged()
                    } else if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadMoreEnabled(
                            false
                        )
                    } else {
                        // A non-OK response without a message, or an OK one with null data, shows
                        // the empty text only on page 1. Later pages just stop paging.
                        if (pageNo == 1) {
                            emptyLayout?.setVisibility(View.VISIBLE)
                            (findChildView(R.id.empty_tv) as TextView?)?.setText("当前学科暂未上传视频")
                        }
                        (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadMoreEnabled(
                            false
                        )
                    }
                    if (result.isResponseOk() && result.data != null) {
                        // For example, 4 items on page 3 disable load-more. A successful empty
                        // page 1 leaves the list empty without showing the empty view.
                        if ((result.data as List<*>).size < pageSize) {
                            (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadMoreEnabled(
                                false
                            )
                        }
                    }
                }
            }, false, true
        )
        // Base request: current page, page size 10, and type 7.
        val params: MutableMap<String, Any> = mutableMapOf(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "type" to 7
        )
        if (recommend == "1") {
            params.put("recommend", recommend)
            // In recommend mode with a pending selectedUnitsId, no request is sent at all.
            if (!TextUtils.isEmpty(selectedUnitsId)) {
                return
            }
        }
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params.put("token", AppUtils.getUserToken())
        }
        // More than two tabs means at least one hobby follows the two fixed ones. hobbyTabs is
        // passed with 2 to build "unitsIds".
        if (recommend == "1" && hobbyTabs.size > 2) {
            val join = AppUtils.joinHobbyNames(hobbyTabs, 2)
            params["unitsIds"] = join
        }
        if (!TextUtils.isEmpty(unitsId)) {
            params["unitsId"] = unitsId
        }
        if (!TextUtils.isEmpty(sort)) {
            params["sort"] = sort
        }
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getUnionAll(params),
            observer
        )
    }

    /**
     * Row taps route by module. The action button opens SimpleListActivity with the row's type.
     */
    private fun initLessonList() {
        (findChildView(R.id.swipe_target) as RecyclerView).setLayoutManager(LinearLayoutManager(getBaseActivity()))
        val recyclerAdapter = CloudClassAdapter(
            getBaseActivity(),
            this.lessonList,
            object : CloudClassClickListener<CloudAndTeachClassBean> {
                override fun onActionClick(forecast: CloudAndTeachClassBean, position: Int) {
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(),
                        SimpleListActivity::class.java,
                        arrayOf(
                            "style" to "newVideo",
                            "type" to forecast.type
                        )
                    )
                }

                override fun onItemClick(forecast: CloudAndTeachClassBean, position: Int) {
                    val module = forecast.module
                    // "lesson" opens SpecialHomeActivity and "schoolHour" opens
                    // VideoHourDetailActivity, both with moduleId. Any other module goes to
                    // VideoDetailActivity with the module as its type and an empty time.
                    if (module == "lesson") {
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(),
                            SpecialHomeActivity::class.java,
                            arrayOf(
                                "moduleId" to forecast.moduleId
                            )
                        )
                    } else if (module == "schoolHour") {
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(),
                            VideoHourDetailActivity::class.java,
                            arrayOf(
                                "schoolHourId" to forecast.moduleId
                            )
                        )
                    } else {
                        AnkoInternals.internalStartActivity(
                            getBaseActivity(),
                            VideoDetailActivity::class.java,
                            arrayOf(
                                "id" to forecast.moduleId,
                                "type" to forecast.module,
                                "time" to ""
                            )
                        )
                    }
                }
            })
        // The field is set before refresh and load-more listeners are attached, since both use
        // adapter.
        adapter = recyclerAdapter
        (findChildView(R.id.swipe_target) as RecyclerView).setAdapter(recyclerAdapter)
        (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setOnRefreshListener(this)
        (findChildView(R.id.mRefresh) as SwipeToLoadLayout).setOnLoadMoreListener(this)
        // Banners and page 1 are requested here once per view creation, independent of tab
        // selection.
        loadBanners()
        loadLessons()
    }

    private fun loadHobbyTabs() {
        // The list always restarts with the two fixed tabs, so repeated calls do not duplicate
        // them.
        hobbyTabs.clear()
        hobbyTabs.add(HobbysBean("推荐", ""))
        hobbyTabs.add(HobbysBean("全部", ""))
        // Without a token, tabs come from the hobby JSON cached in preferences, and nothing is
        // sent over the network.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            // An empty value and the literal text "null" both count as no cache.
            if (!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
                && !TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))
            ) {
                // The cached JSON is read as CommUnitsBean objects, and each one becomes a tab of
                // its name and id.
                val cached: List<CommUnitsBean>? = MyApplication.getInstance().getGson().fromJson(
                    HxPrefs.getString("HxNotLoginSelectHobby"),
                    UnitsTypeToken().type
                )
                if (cached != null) {
                    if (cached.isNotEmpty()) {
                        for (commUnitsBean in cached) {
                            hobbyTabs.add(HobbysBean(commUnitsBean.unitsName, commUnitsBean.unitsId))
                        }
                    }
                }
            }
            // Tabs are built synchronously in this case. The logged-in case builds them in the
            // callbacks below.
            setupTabs(this.hobbyTabs)
            return
        }
        val observer: ProgressResultObserver<Result<*>> = ProgressResultObserver(
            getBaseActivity(),
            object : ResultCallback2<Result<*>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // On error the tab row is still built, with only the two fixed tabs.
                    setupTabs(hobbyTabs)
                }

                override fun onSuccess(result: Result<*>?) {
                    if (result != null && result.isResponseOk()) {
                        if (result.data != null) {
                            // Stores the server list under the same key the logged-out path reads.
                            // A null data field stores an empty string, which that path treats as
                            // no cache.
                            HxPrefs.putObject(
                                "HxNotLoginSelectHobby",
                                result.data
                            )
                            hobbyTabs.addAll(result.data as Collection<HobbysBean>)
                        } else {
                            HxPrefs.putString("HxNotLoginSelectHobby", "")
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                    // Runs after every response, so the tab row is always rebuilt whatever the
                    // outcome.
                    setupTabs(hobbyTabs)
                }
            }, false, true
        )
        // Asks for up to 1000 hobbies in a single page, using the user token.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().findSavorUnits(
                mutableMapOf<String, Any>(
                    "token" to AppUtils.getUserToken(),
                    "pageSize" to 1000,
                    "pageNo" to 1
                )
            ), observer
        )
    }

    // Scroll offset in dp: 14 per character of the preceding tab titles plus 12 per tab
    private fun measureTabOffset(selectedIndex: Int): Int {
        // Concatenates the titles of tabs 0 through selectedIndex, the selected tab included. A
        // negative index leaves it empty.
        var result = ""
        if (selectedIndex >= 0) {
            var i: Int
            i = 0
            while (true) {
                result += hobbyTabs[i].unitsName
                // The loop stops after the selected tab. selectedIndex must be a valid index into
                // hobbyTabs, or the lookup throws.
                if (i == selectedIndex) {
                    break
                }
                i++
            }
        }
        // For example, tabs "推荐", "全部", "内科" with index 2 give 6 characters: 6×14 + 2×12 = 108 dp.
        return (result.length * 14) + (selectedIndex * 12)
    }

    private fun setupTabs(list: ArrayList<HobbysBean>) {
        // Returns without changes when the tab layout is not in the view.
        if (findChildView(R.id.mTabLayout) as TabLayout? == null) {
            return
        }
        (findChildView(R.id.mTabLayout) as TabLayout).setTabMode(
            if (list.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        )
        (findChildView(R.id.mTabLayout) as TabLayout).setSelectedTabIndicatorColor(
            ContextCompat.getColor(getBaseActivity(), R.color.theme_color)
        )
        (findChildView(R.id.mTabLayout) as TabLayout).removeAllTabs()
        // Each tab stores its unitsId as the tag, and the listener reads that tag back as the
        // filter. Tabs are added unselected.
        for (bean in list) {
            (findChildView(R.id.mTabLayout) as TabLayout).addTab(
                (findChildView(R.id.mTabLayout) as TabLayout).newTab().setText(bean.unitsName).setTag(bean.unitsId), false
            )
        }
        var selectedRecommend: Boolean
        selectedRecommend = false
        // Selection priority: the id from the hobby screen, then the current unitsId filter,
        // otherwise tab 1 ("全部"). If no id matches, tab 1 is selected as well.
        if (!TextUtils.isEmpty(this.selectedUnitsId)) {
            for (index in list.indices) {
                if (this.selectedUnitsId == list[index].unitsId) {
                    selectTab(index)
                    selectedRecommend = true
                    break
                }
            }
        } else if (!TextUtils.isEmpty(this.unitsId)) {
            for (index in list.indices) {
                if (this.unitsId == list[index].unitsId) {
                    selectTab(index)
                    selectedRecommend = true
                    break
                }
            }
        } else {
            selectTab(1)
            selectedRecommend = true
        }
        if (!selectedRecommend) {
            selectTab(1)
        }
        (findChildView(R.id.mTabLayout) as TabLayout).clearOnTabSelectedListeners()
        (findChildView(R.id.mTabLayout) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.isSelected()) {
                    // Tabs are told apart by their text, so a hobby named like a fixed tab would
                    // be handled as that fixed tab.
                    if (tab.getText().toString() == "推荐") {
                        setRecommend("1")
                        setUnitsId("")
                        // selectTab clears selectedUnitsId only after select(), so a selection
                        // made from setupTabs still sees it and skips the reload here.
                        if (!TextUtils.isEmpty(selectedUnitsId)) {
                            return
                        }
                    } else {
                        if (tab.getText().toString() == "全部") {
                            setUnitsId("")
                        } else {
                            setUnitsId(tab.getTag().toString())
                        }
                        setRecommend("0")
                    }
                    // Every other tab change restarts at page 1 with load-more enabled and
                    // requests lessons at once.
                    lessonList.clear()
                    adapter.notifyDataSetChanged()
                    pageNo = 1
                    (findChildView(R.id.mRefresh) as SwipeToLoadLayout?)?.setLoadMoreEnabled(true)
                    loadLessons()
                }
            }
        })
    }

    /**
     * Same as the logged-out branch of loadHobbyTabs, but it reads the cache even when a token
     * exists and never calls the server.
     */
    private fun reloadCachedHobbies() {
        hobbyTabs.clear()
        hobbyTabs.add(HobbysBean("推荐", ""))
        hobbyTabs.add(HobbysBean("全部", ""))
        if (!TextUtils.isEmpty(HxPrefs.getString("HxNotLoginSelectHobby"))
            && !TextUtils.equals("null", HxPrefs.getString("HxNotLoginSelectHobby"))
        ) {
            val cached: List<CommUnitsBean>? = MyApplication.getInstance().getGson().fromJson(
                HxPrefs.getString("HxNotLoginSelectHobby"),
                UnitsTypeToken2().type
            )
            if (cached != null) {
                if (cached.isNotEmpty()) {
                    for (commUnitsBean in cached) {
                        hobbyTabs.add(HobbysBean(commUnitsBean.unitsName, commUnitsBean.unitsId))
                    }
                }
            }
        }
        setupTabs(this.hobbyTabs)
    }

    private fun selectTab(position: Int) {
        val tabLayout = findChildView(R.id.mTabLayout) as TabLayout?
        if (tabLayout != null) {
            // The null check covers a position with no tab. The offset below is still computed
            // from hobbyTabs.
            if (tabLayout.getTabAt(position) != null) {
                (findChildView(R.id.mTabLayout) as TabLayout?)?.getTabAt(position)!!.select()
            }
            // Converts dp to pixels. For example, 108 dp at density 2 scrolls to 216 px.
            val offset = (measureTabOffset(position) *
                    getBaseActivity().getResources().displayMetrics.density).toInt()
            // Cleared after select(), so the pending id is used for only one selection.
            this.selectedUnitsId = ""
            (findChildView(R.id.mTabLayout) as TabLayout?)?.post {
                (findChildView(R.id.mTabLayout) as HorizontalScrollView?)?.smoothScrollTo(
                    offset,
                    0
                )
            }
        }
    }

    /**
     * Returns the live list that this fragment mutates, not a snapshot.
     */
    fun getLessonList(): List<CloudAndTeachClassBean> {
        return this.lessonList
    }

    /**
     * Called from onDestroyView so later lookups query the new view instead of reusing destroyed
     * ones.
     */
    override fun clearViews() {
        this.childViewCache.clear()
    }

    /* Gson type of the cached CommUnitsBean list */
    class UnitsTypeToken : TypeToken<List<CommUnitsBean>>()

    /* Gson type of the cached CommUnitsBean list */
    class UnitsTypeToken2 : TypeToken<List<CommUnitsBean>>()


    /**
     * Passed to the guide chain in showGuideOverlay. Each override works only on the guide
     * argument, ignores layer and tag, and c returns true for any guide.
     */
    class HomeGuideCallback : c.a_2.e_2() {
        override fun a(guide: c.a_2?, layer: c_2?, tag: String?) {
            guide?.c()
        }

        override fun d(guide: c.a_2?, layer: c_2?, tag: String?) {
            guide?.a()
            guide?.c()
        }

        override fun c(guide: c.a_2?): Boolean {
            return true
        }
    }

    /**
     * Builds the overlay from this fragment, the same preference key, the tab layout, and the
     * guide_tip_step_three image, with sizes and offsets given in dp and converted by
     * AppUtils.dpToPx.
     */
    private fun showGuideOverlay() {
        c.a_2.e(this)
            .d(Int.MIN_VALUE)
            .f("guide_page_at_homepage_fragment_3")
            .g {
                e.b_2.j().m(false)
                    .l(findChildView(R.id.mTabLayout) as TabLayout?)
                    .n(AppUtils.dpToPx(5, getBaseActivity()))
            }
            .f {
                f.a_2.e(getBaseActivity())
                    .g(R.mipmap.guide_tip_step_three)
                    .f(c.a_2.a_3.ALIGN_RIGHT, c.a_2.b_2.ALIGN_BOTTOM)
                    .i(AppUtils.dpToPx(200, getBaseActivity()), AppUtils.dpToPx(160, getBaseActivity()))
                    .h(-AppUtils.dpToPx(240, getBaseActivity()).toFloat(), 10f)
            }
            .j(HomeGuideCallback())
            .k()
        // Set right after showing, so later banner responses fail the flag check and the overlay
        // appears once per stored flag.
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_3", true)
    }

    /**
     * Receives String events on the main thread. Only "hobbyChange" rebuilds the tabs, from the
     * cached hobby list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changgeHomeState(event: String) {
        if (TextUtils.equals(event, "hobbyChange")) {
            reloadCachedHobbies()
        }
    }

}
