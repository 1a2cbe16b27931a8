/*
 * Runs a home feed screen with a row of interest tabs, a sort popup, an ad banner and a paged card
 * list that supports pull-to-refresh and load-more. initWeight builds the popup and the list
 * first, which also starts the ad request and a first list request, and then loads hobbies to
 * build the tabs. Selecting a tab or a sort option resets the list state and calls getCloudList.
 * The request parameters come from shared fields: pageNo, unitsId, isRecommend and sortSelect.
 * refreshUnitsId marks a tab that is waiting to be restored, and recomputeTlOffset1 clears it.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.adapter.CloudAndTeachCardAdapter
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonTool
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import app.util.StatusBarUtils
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.banner.Banner
import com.hx.hxcloud.widget.banner.BannerAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Handles clicks on the three toolbar icons and the refresh and load-more callbacks of the
 * SwipeToLoadLayout.
 */
class HomeFragment3 : BaseFragment(),   View.OnClickListener , OnRefreshListener,
    OnLoadMoreListener {
    /**
     * Sent as pageSize with every list request; a page with fewer items than this turns load-more
     * off.
     */
    private val pageSize = 10
    private var screenWidth = 720
    /**
     * Page counting starts at 1 and goes back to 1 whenever the list is rebuilt; onLoadMore
     * increments it and a failed load-more rolls it back.
     */
    private var pageNo = 1
    /**
     * Set to "1" only while the "推荐" tab is selected; getCloudList uses it to decide whether to
     * send the recommend and unitsIds parameters.
     */
    var isRecommend="0"
    /**
     * initRecycleView must run before getMyHobbies, because the tab listener that initTableView
     * installs calls mAdapter.notifyDataSetChanged on the lateinit adapter.
     */
    override fun initWeight(view: View) {
        //获取屏宽
        val wm = mActivity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        screenWidth = outMetrics.widthPixels
        //操作沉浸的view
        val statusBar = requireView().findViewById<View>(R.id.v_statusbar)
        //修改高度
        val params = statusBar.layoutParams
        // Gives the placeholder view the real status bar height, so the content starts below the
        // status bar.
        params.height = StatusBarUtils.getStatusBarHeight(mActivity)
        requireView().findViewById<View?>(R.id.v_statusbar)?.layoutParams = params
        // The banner container stays hidden until checkIsHaveAd receives a non-empty ad list.
        requireView().findViewById<RelativeLayout?>(R.id.rel_vp)?.visibility = View.GONE
        requireView().findViewById<ImageView?>(R.id.tab_sort)?.setOnClickListener(this)
        requireView().findViewById<ImageView?>(R.id.tab_more)?.setOnClickListener(this)
        requireView().findViewById<ImageView?>(R.id.tab_search)?.setOnClickListener(this)

        initPopView()
        initRecycleView()
        getMyHobbies()
        // Subscribes this fragment to EventBus String events, which changgeHomeState handles.
        EventBus.getDefault().register(this)
    }


    override fun onResume() {
        super.onResume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changgeHomeState(state: String) {
        if (TextUtils.equals(state, "hobbyChange")) {
            initDefaultHobbies()
        }
    }

    /**
     * Always puts the two fixed tabs at indices 0 and 1, so stored hobbies start at index 2. Both
     * an empty stored value and the literal text "null" count as no hobbies.
     */
    private fun initDefaultHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        if (!TextUtils.isEmpty(SPHelper.getString("HxNotLoginSelectHobby")) && !TextUtils.equals(
                "null",
                SPHelper.getString("HxNotLoginSelectHobby")
            )) {
            // Gson parses the stored JSON into CommUnitsBean items; only their unitsName and
            // unitsId are copied into the tab list.
            val mResult =
                SampleApplicationLike.getInstance().getGson().fromJson<List<CommUnitsBean>>(
                    SPHelper.getString("HxNotLoginSelectHobby"),
                    object : TypeToken<List<CommUnitsBean>>() {}.type
                )
            if (mResult != null && !mResult.isEmpty()){
                for (bean in mResult) {
                    mSelectedHobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                }
            }
        }
        initTableView(mSelectedHobbies)

    }

    /**
     * The clicked view is compared by identity with each toolbar icon in turn.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView?>(R.id.tab_more)) {
            // Request code 10 is the only one that onActivityResult checks below.
            mActivity.startActivityForResult<HobbySelectActivity>(10,
                Pair("name", "HomeFragment3"))
        } else if (v == requireView().findViewById<ImageView?>(R.id.tab_sort)) {
            // The same icon toggles the sort popup open and closed.
            if (!popupSort.isShowing) {
                popupSort.showAsDropDown(v)
            } else {
                popupSort.dismiss()
            }
        } else if (v == requireView().findViewById<ImageView?>(R.id.tab_search)) {
            mActivity.startActivity<SearchActivity>(Pair("type",2))
        }

    }

    /**
     * Assigned in initRecycleView and backed by mList, so every change to mList must be followed
     * by a notify call.
     */
    private lateinit var mAdapter: CloudAndTeachCardAdapter
    /**
     * Cleared whenever page 1 is loaded and appended to on later pages.
     */
    var mList: MutableList<CloudAndTeachClassBean> = ArrayList()
    /**
     * The id of the selected hobby tab; it stays empty for "推荐" and "全部", and in that case no
     * unitsId parameter is sent.
     */
    var unitsId = ""
    override fun getLayoutId() = R.layout.fragment_home3
    /**
     * REFRESH_MODEL 1 rebuilds the tabs from the current list, 2 reloads the hobbies and then
     * resets paging, and 0 only reloads the hobbies. REFRESH_ID is stored in refreshUnitsId before
     * the tabs are rebuilt, so initTableView selects that tab. data!! throws if RESULT_OK arrives
     * without an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            val refreshModel = data!!.getIntExtra("REFRESH_MODEL", 0)
            //默认选中哪个tab
            val id = data.getStringExtra("REFRESH_ID")
            refreshUnitsId = id
            if (refreshModel == 1) {
                //修改兴趣
                initTableView(mSelectedHobbies)
                unitsId = id
                pageNo = 1
                mList.clear()
                unitsId = id

                // Load-more is switched back on because an earlier short page or an error may have
                // disabled it.
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
            } else if (refreshModel == 2) {
                getMyHobbies()
                unitsId = id
                pageNo = 1
                mList.clear()
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
            } else if (refreshModel == 0) {
                getMyHobbies()
            }
        }
    }

    /**
     * While this is non-empty, selecting "推荐" does not reload, and getCloudList returns early in
     * recommend mode. recomputeTlOffset1 clears it right after selecting a tab.
     */
    private var refreshUnitsId = ""

    private lateinit var popupSort: PopupWindow

    //综合排序
    private val sortList: List<String> = listOf(
        "智能排序",
        "最近更新",
        "报名最多"
    )
    /**
     * An empty value means the default order, and then no sort parameter is sent.
     */
    private var sortSelect: String = ""

    /**
     * Each option maps its label to a sort key ("" / "updateDate" / "buy"), closes the popup and
     * reloads from page 1 with load-more switched back on.
     */
    private fun initPopView() {
        val sortAdapter = SimpleString2Adapter(mActivity, sortList,
            object : OnItemClicks<String> {
                override fun invoke(forecast: String, position: Int) {
                    when (forecast) {
                        "智能排序" -> {
                            sortSelect = ""
                        }
                        "最近更新" -> {
                            sortSelect = "updateDate"
                        }
                        "报名最多" -> {
                            sortSelect = "buy"
                        }
                    }
                    popupSort.dismiss()
                    pageNo = 1
                    mList.clear()
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                    getCloudList()
                }
            })
        // The popup is one third of the screen width wide.
        popupSort = DialogUtil.popup1(
            mActivity,
            CommonUtil.getScreenWidth(mActivity) / 3,
            0,
            sortAdapter
        )

    }

    /**
     * Hides the banner for a null or empty list. Otherwise titles are hidden, images load from
     * HttpManager.PRO_HOST plus the photo path with corner value 5, and a click passes that item's
     * link to CommonTool.
     */
    private fun fillBannerView(datas: List<ADbean>?) {
        if (requireView().findViewById<Banner?>(R.id.mBanner) == null)
            return
        if (datas == null || datas.isEmpty()) {
            //没有广告
            requireView().findViewById<Banner?>(R.id.mBanner)?.visibility = View.GONE
            return
        }
        requireView().findViewById<Banner?>(R.id.mBanner)?.visibility = View.VISIBLE
        //设置广告位
        val adapter: BannerAdapter<ADbean> = object : BannerAdapter<ADbean>(datas) {
            override fun bindTitle(tv: TextView, bannerModel: ADbean) {
                tv.visibility = View.GONE
            }

            override fun bindImage(imageView: ImageView, bannerModel: ADbean) {
                BitmapUtil.displayRoundeImgforBanner(
                    imageView.context,
                    HttpManager.PRO_HOST + bannerModel.photo,
                    imageView,
                    5
                )

            }

        }
        requireView().findViewById<Banner?>(R.id.mBanner)?.setBannerAdapter(adapter)
        requireView().findViewById<Banner?>(R.id.mBanner)?.notifyDataHasChanged()
        if (requireView().findViewById<Banner?>(R.id.mBanner) != null){
            requireView().findViewById<Banner?>(R.id.mBanner)!!.setOnBannerItemClickListener(
                object : Banner.OnBannerItemClickListener{
                    override fun onItemClick(index: Int) {
                        //根据类型跳转
                        CommonTool.getInstance()
                            .marqueeListClickCallback(mActivity, datas[index].link)
                    }


                }
            )
        }

    }

    /**
     * Sets up a vertical list. The delete callback opens SimpleListActivity for the card's type,
     * and the select callback routes by module. This also starts the ad request and a first list
     * request, which use the default state: page 1, empty unitsId, isRecommend "0".
     */
    private fun initRecycleView() {

        requireView().findViewById<RecyclerView>(R.id.swipe_target)
            .layoutManager = LinearLayoutManager(mActivity)
        mAdapter = CloudAndTeachCardAdapter(mActivity, mList,
            object : OnItemClicks2<CloudAndTeachClassBean> {
                override fun delete(bean: CloudAndTeachClassBean, position: Int) {
                    mActivity.startActivity<SimpleListActivity>(
                        "style" to "newVideo",
                        "type" to bean.type
                    )
                }

                // "lesson" opens SpecialHomeActivity and "schoolHour" opens
                // VideoHourDetailActivity; any other module opens VideoDetailActivity with the
                // module as type and an empty time.
                override fun select(bean: CloudAndTeachClassBean, position: Int) {
                    //跳入视频详情
                    when (bean.module) {
                        "lesson" -> {
                            mActivity.startActivity<SpecialHomeActivity>(
                                "moduleId" to bean.moduleId
                            )
                        }
                        "schoolHour" -> {
                            mActivity.startActivity<VideoHourDetailActivity>(
                                "schoolHourId" to bean.moduleId
                            )
                        }
                        else -> {
                            mActivity.startActivity<VideoDetailActivity>(
                                "id" to bean.moduleId,
                                "type" to bean.module,
                                "time" to ""
                            )

                        }
                    }

                }
            })
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
            .adapter = mAdapter
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            .setOnLoadMoreListener(this)
        checkIsHaveAd()
        //调用云课列表
        getCloudList()
    }

    /**
     * The data source for the tabs: the two fixed entries come first, then the hobbies.
     * getTablayoutOffsetWidth reads tab names from it by index.
     */
    private var mSelectedHobbies: ArrayList<HobbysBean> = ArrayList()
    /**
     * Uses fixed mode for three tabs or fewer and scrollable mode otherwise; each tab's tag holds
     * its unitsId. The tab to select is chosen in this order: a match for refreshUnitsId, then a
     * match for unitsId, then index 1. Example: tabs [推荐, 全部, A(a1), B(b2)] with refreshUnitsId
     * "b2" select index 3. The selection happens while the previous listener is still attached, so
     * on the first build no load follows it.
     */
    private fun initTableView(list: ArrayList<HobbysBean>) {
        if (requireView().findViewById<TabLayout?>(R.id.mTabLayout) != null) {
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!
                .setTabMode(if (list.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE)
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!.setSelectedTabIndicatorColor(
                ContextCompat.getColor(mActivity, R.color.theme_color)
            )
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!.removeAllTabs()
            for (hobby in list) {
                requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!.addTab(
                    requireView().findViewById<TabLayout>(R.id.mTabLayout)!!.newTab().setText(hobby.unitsName).setTag(hobby.unitsId), false)
            }
            //如果当前刷新界面是想回退之前的某个selectTab
            var isloadtag=false
            if (!TextUtils.isEmpty(refreshUnitsId)) {
                //根据id找到index
                for (position in 0 until list.size) {
                    if (refreshUnitsId == list[position].unitsId) {
                        //这里滑动越屏再回退问题
                        isloadtag=true
                        recomputeTlOffset1(position)
                        break
                    }
                }
            } else {
                if (!TextUtils.isEmpty(unitsId)) {
                    for (position in 0 until list.size) {
                        if (unitsId == list[position].unitsId) {
                            isloadtag=true
                            recomputeTlOffset1(position)
                            break
                        }
                    }
                }else{
                    //unitsId为空时默认选中第二个tab
                    isloadtag=true
                    recomputeTlOffset1(1)
                }
            }
            //如果前2个没执行，那么执行下面
            if (!isloadtag){
                recomputeTlOffset1(1)
            }
            // Clearing the listeners before adding the new one keeps exactly one listener after
            // each rebuild.
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!.clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                      if (tab.isSelected){
                           // The two fixed tabs are recognised by their text; hobby tabs are
                           // recognised by their tag.
                           if ("${tab.text}" == "推荐"){
                               unitsId=""
                               isRecommend="1"
                               //等待回退到指定tab时不刷新推荐列表
                               if (!TextUtils.isEmpty(refreshUnitsId)) {
                                   // Returns before the list is cleared, so a tab that is waiting
                                   // to be restored is not replaced by recommend results.
                                   return
                               }
                           }else if ("${tab.text}" == "全部"){
                               unitsId=""
                              isRecommend="0"
                           }else{
                               // The tag is the unitsId attached when the tab was created.
                               unitsId = "${tab.getTag()}"
                               isRecommend="0"
                           }
                       mList.clear()
                      mAdapter.notifyDataSetChanged()
                        pageNo=1
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isLoadMoreEnabled = true
                        getCloudList()
                        }

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

            })
        }
    }

    /**
     * Implements every TabLayout callback as a no-op.
     */
    class TabSelectedImp : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

    }

    /**
     * The argument is a tab index. The tab is selected before refreshUnitsId is cleared, so a
     * listener that fires during select still sees the pending restore. The scroll is posted to
     * the TabLayout, so it runs after the current message has been handled.
     */
    private fun recomputeTlOffset1(yOffset: Int) {
        if (requireView().findViewById<TabLayout?>(R.id.mTabLayout) != null){
            if (requireView().findViewById<TabLayout?>(R.id.mTabLayout)?.getTabAt(yOffset)!=null){
                requireView().findViewById<TabLayout?>(R.id.mTabLayout)?.getTabAt(yOffset)!!.select()
            }
            // Converts the estimate from dp to pixels. Example: an estimate of 68 at density 3
            // gives 204 px.
            val width: Int = (getTablayoutOffsetWidth(yOffset) * mActivity.resources.displayMetrics.density).toInt()
            refreshUnitsId = ""
            requireView().findViewById<TabLayout?>(R.id.mTabLayout)
                ?.post {
                    requireView().findViewById<TabLayout?>(R.id.mTabLayout)?.smoothScrollTo(width, 0)
                }
        }
    }

    /**
     * Estimates a scroll position as 14 per character across the names of tabs 0 through yOffset,
     * plus 12 per index. Example: index 1 over "推荐" and "全部" gives 4 × 14 + 1 × 12 = 68. yOffset
     * must be less than mSelectedHobbies.size, or the lookup throws.
     */
    private fun getTablayoutOffsetWidth(yOffset: Int): Int {
        var tempWord = ""
        if (yOffset >= 0) {
            for (i in 0..yOffset) {
                tempWord += mSelectedHobbies[i].unitsName
            }
        }
        return (tempWord.length * 14 + yOffset * 12)
    }

    /**
     * If this page fails, onError decrements pageNo again.
     */
    override fun onLoadMore() {
        pageNo++
        getCloudList()
    }

    /**
     * Clears the list before the request; page 1 responses clear it again before adding items.
     */
    override fun onRefresh() {
        pageNo = 1
        mList.clear()
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        getCloudList()
    }

    /**
     * Always starts from the two fixed tabs. When logged out, hobbies come from stored JSON. When
     * logged in, up to 1000 hobbies are fetched and appended. initTableView runs on both success
     * and error, so the fixed tabs are shown either way.
     */
    private fun getMyHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            if (!TextUtils.isEmpty(SPHelper.getString("HxNotLoginSelectHobby")) && !TextUtils.equals(
                    "null",
                    SPHelper.getString("HxNotLoginSelectHobby")
                )) {
                val mResult =
                    SampleApplicationLike.getInstance().getGson().fromJson<List<CommUnitsBean>>(
                        SPHelper.getString("HxNotLoginSelectHobby"),
                        object : TypeToken<List<CommUnitsBean>>() { }.type
                    )
                if (mResult != null && !mResult.isEmpty()){
                    for (bean in mResult) {
                        mSelectedHobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                    }
                }
            }
            initTableView(mSelectedHobbies)
        } else {
            //请求当前兴趣
            HttpManager.getInstance()
                .doHttpRequest(HttpManager.getInstance().getHttpService().getMyHobbies(mutableMapOf<String, Any>(
                    "token" to CommonUtil.getToken(), "pageSize" to 1000, "pageNo" to 1,
                )), ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<List<HobbysBean>>> {
                    override fun onNext(t: Result<List<HobbysBean>>?) {
                        if (null != t && t.isResponseOk()) {
                            if (t.data != null) {
                                // Caches the server's hobby list under the same key that the
                                // logged-out path and initDefaultHobbies read.
                                SPHelper.putObj("HxNotLoginSelectHobby",t.data)
                                mSelectedHobbies.addAll(t.data!!)
                            }else{
                                // Null data is stored as an empty string, which the readers treat
                                // as no hobbies.
                                SPHelper.putString("HxNotLoginSelectHobby","")
                            }
                        } else {
                            if (null != t && !TextUtils.isEmpty(t.msg)) {
                                ToastUtil.showLongToast(t.msg)
                            }
                        }
                        initTableView(mSelectedHobbies)

                    }

                    override fun onError(e: ResponeThrowable?) {
                        initTableView(mSelectedHobbies) }
                }, false, true))
        }
    }

    /**
     * Every request sends pageNo, pageSize and type 7; recommend, token, unitsIds, unitsId and
     * sort are added only when they apply. Example: on the "全部" tab, sorted by "最近更新", on page 2,
     * the request sends pageNo 2, pageSize 10, type 7 and sort "updateDate", plus a token if the
     * user is logged in.
     */
    private fun getCloudList() {
        val map = mutableMapOf<String, Any>(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "type" to 7
        )
        if (TextUtils.equals(isRecommend,"1")){
            map["recommend"] = isRecommend
            //等待回退到指定tab时不请求
            if (!TextUtils.isEmpty(refreshUnitsId)){
                return
            }
        }
        if (!TextUtils.isEmpty(CommonUtil.getToken())){
            val token = CommonUtil.getToken()
            map["token"] = token
        }
        // A size above 2 means the user has hobbies beyond the two fixed tabs; the list is passed
        // to CommonUtil.getHobbies together with the value 2.
        if (isRecommend=="1" && mSelectedHobbies.size > 2){
            //是推荐要判断个人是否有兴趣
            val unitsIds =
                CommonUtil.getHobbies(mSelectedHobbies,2)
            map["unitsIds"] = unitsIds
        }
        if (!TextUtils.isEmpty(unitsId)){
            map["unitsId"] = unitsId
        }
        if (!TextUtils.isEmpty(sortSelect)){
            map["sort"] = sortSelect
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getVideoForAll(map),
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<List<CloudAndTeachClassBean>>> {
                override fun onNext(t: Result<List<CloudAndTeachClassBean>>) {
                    requireView().findViewById<View?>(R.id.empty_layout)?.visibility = View.GONE
                    // Stops whichever indicator matches the page that was requested.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.setLoadingMore(false)
                    }

                    if (t.isResponseOk() && t.data != null) {
                        // Clears the list again, so items added between the reset and this
                        // response do not stay at the top.
                        if (pageNo == 1) {
                            mList.clear()
                        }

                        val list = t.data!!.toMutableList()

                                        mList.addAll(list)
                                        mAdapter.notifyDataSetChanged()

                    } else {
                        //当前页面错误，重新判断页数
                        if (!TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isLoadMoreEnabled =
                                false
                        } else {
                            if (pageNo == 1) {
                                requireView().findViewById<View?>(R.id.empty_layout)?.visibility =
                                    View.VISIBLE
                                if (requireView().findViewById<TextView?>(R.id.empty_tv) != null)
                                    requireView().findViewById<TextView?>(R.id.empty_tv)?.text =
                                        "当前学科暂未上传视频"
                            }
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                false
                        }
                    }
                    //如果加载数量不到pageSize 关闭加载更多
                    if (t.isResponseOk() && t.data != null && t.data!!.size < pageSize) {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isLoadMoreEnabled = false
                    }
                }

                // Rolling pageNo back after a failed load-more means the next pull requests the
                // same page again.
                override fun onError(e: ResponeThrowable?) {
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isLoadingMore =
                            false
                        pageNo--
                    }

                }
            }, false, true)
        )
    }

    /**
     * Requests the "lesson" ad list. The container and banner are shown only when that list is
     * non-empty; otherwise rel_vp stays hidden, as initWeight left it.
     */
    private fun checkIsHaveAd() {
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getAdPics("lesson"),
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<List<ADbean>>> {
                override fun onNext(t: Result<List<ADbean>>?) {
                    if (null != t && t.isResponseOk()) {
                        if (t.data != null && !t.data!!.isEmpty()) {
                            requireView().findViewById<RelativeLayout?>(R.id.rel_vp)?.visibility =
                                View.VISIBLE
                            fillBannerView(t.data)
                        }

                    } else {
                        if (null != t && !TextUtils.isEmpty(t.msg)) {
                        }
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                }
            }, false, true)
        )
    }
}
