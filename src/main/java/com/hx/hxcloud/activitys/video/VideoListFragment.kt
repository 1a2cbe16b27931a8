/*
 * Shows one paged list of courses, union lessons or union news, and lets the user filter it by
 * unit and sort order. Which adapter is attached and which loader runs is fixed by `unionId` and
 * `type`: an empty `unionId` uses `mAdapter` with `getLiveList`, type "10" uses `mUnion10Adapter`
 * with `getNewsList`, and any other type uses `mUnionAdapter` with `getLive2List`. Refresh,
 * load-more, a unit pick and a sort pick all change the shared `pageNo` and filter fields, then
 * call that same loader. Each loader's observer either replaces the list (page 1) or appends to
 * it, and turns load-more off once a page comes back short.
 */
package com.hx.hxcloud.activitys.video

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.adapter.multitype.plan.UnionItemViewBinder
import com.hx.hxcloud.adapter.multitype.plan.UnionNewsItemViewBinder
import com.hx.hxcloud.adapter.multitype.special.Home1VideoItemBinder
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks6
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import kotlinx.android.synthetic.main.fragmnet_live_list.*

import org.jetbrains.anko.startActivity

import me.drakeet.multitype.MultiTypeAdapter

/**
 * Set up only through `newInstance`, because `initWeight` reads both the "type" and "unionId"
 * arguments with `!!`.
 */
class VideoListFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Binds `CloudAndTeachClassBean` rows for the general video list, which is used when `unionId`
     * is empty.
     */
    lateinit var mAdapter: MultiTypeAdapter
    /**
     * Binds `VideoHourDetailBean` rows for union lists of any type other than "10".
     */
    lateinit var mUnionAdapter: MultiTypeAdapter
    /**
     * Binds `UnionNewsBean` rows for the union news list (type "10").
     */
    lateinit var mUnion10Adapter: MultiTypeAdapter
    /**
     * Fills the unit popup. It is built over `mSelectedHobbies`, and `getMyHobbies` refills that
     * list.
     */
    lateinit var mUnitsAdapter: UnitsAdapter
    /**
     * List category sent to the server as "type". Type "10" picks the news loader, and type "7"
     * picks `sortList2` for the sort popup.
     */
    lateinit var type: String
    /**
     * Empty means the general list. Any other value is sent as "allianceId" and switches the
     * fragment to the union adapters with the filter bars hidden.
     */
    var unionId: String = ""
    /**
     * Page size sent with every list request. A reply with fewer items than this is taken as the
     * last page.
     */
    private val pageSize = 10
    /**
     * Current page, starting at 1. `onLoadMore` raises it, refresh and any filter pick reset it to
     * 1, and a failed load-more steps it back.
     */
    private var pageNo = 1
    /**
     * Holds the `unitsId` of the last unit picked in the popup. It is sent only when not empty.
     */
    private var unitsId = "" //单位id
    /**
     * Server sort key built from the chosen sort label. It is empty for the default label, and
     * then no "sort" parameter is sent.
     */
    private var sortSelect = ""
    /**
     * The gray arrow, shown while a popup is closed. `changgeDrable(false, …)` puts it back.
     */
    private lateinit var opendrawable: Drawable
    /**
     * The green arrow, shown while its popup is open (`changgeDrable(true, …)`).
     */
    private lateinit var closedrawable: Drawable
    private lateinit var searchDrawable: Drawable
    /**
     * Unit filter popup. It is created in `initDrawable`, so it must exist before `onClick` or a
     * unit pick uses it.
     */
    private lateinit var popup1View: PopupWindow
    /**
     * Sort filter popup, built from `sortList` or `sortList2`.
     */
    private lateinit var popup2View: PopupWindow
    /*1 今日直播，2 直播预告，3 今日推荐，4 限时免费，5 最新视频，6 正在直播，7 视频点播，8 精彩回顾，9 学分专区,10 新闻*/
    private val sortList1 = listOf("今日直播", "直播预告", "今日推荐", "限时免费", "最新视频", "正在直播", "视频点播", "精彩回顾")
    /**
     * Sort labels for every type except "7". The sort click handler maps each label to a server
     * key.
     */
    private val sortList = listOf("智能排序", "时间排序", "报名最多")
    /**
     * Sort labels used when `type` is "7". The second label maps to "updateDate" instead of
     * "startDateDrop".
     */
    private val sortList2 = listOf("智能排序", "最近更新", "报名最多")
    /**
     * Set to "1" when the unit entry named 推荐 is picked. `getLiveList` then adds "recommend" and
     * the comma-joined cached unit ids.
     */
    var isRecommend = "0"
    /**
     * Set to "1" only when the picked unit name is 正在直播, otherwise "0".
     */
    var stateForPlaying = "0"

    /**
     * Unit popup entries. The first two fixed entries have an empty `unitsId`, so picking either
     * one clears the unit filter.
     */
    private var mSelectedHobbies: MutableList<HobbysBean> = mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部学科", ""))
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    /**
     * Reads the arguments, sets up the title bar and builds the list. `initDrawable` must run
     * before `initRecycleView`, because `getMyHobbies` writes to `mUnitsAdapter` and the popups
     * have to exist before their listeners fire.
     */
    override fun initWeight(view: View) {
        if (arguments != null) {
            // The `!!` throws if an argument is missing. `newInstance` always puts both keys.
            type = arguments?.getString("type")!!
            unionId = arguments?.getString("unionId")!!
        }
        // Title follows the same type codes as the comment above `sortList1`. Unknown codes fall
        // back to the generic video-live title.
        tv_title.text = when (type) {
            "1" -> "今日直播"
            "2" -> "直播预告"
            "3" -> "今日推荐"
            "4" -> "限时免费"
            "5" -> "最新视频"
            "6" -> "正在直播"
            "7" -> "视频点播"
            "8" -> "精彩回顾"
            "9" -> "学分专区"
            "10" -> "新闻"
            else -> "视频直播"
        }
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            mActivity.finish()
        }
        // The search button opens `SearchActivity` with type 0.
        right_img.setOnClickListener {
            mActivity.startActivity<SearchActivity>("type" to 0)
        }
        /**
         *筛选栏的改变
         */
        initDrawable()
        right_img.visibility = View.VISIBLE
        // `searchDrawable` is only ready once `initDrawable` has run, which is why this comes
        // after that call.
        right_img.setImageDrawable(searchDrawable)
        initRecycleView()
    }

    /**
     * Registers one binder on each of the three adapters, attaches the one that matches `unionId`
     * and `type`, hooks up refresh and load-more, then starts the first page load and the unit
     * list load.
     */
    fun initRecycleView() {
        swipe_target.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = MultiTypeAdapter()
        // Only one item class is registered, and the class linker always returns the same binder,
        // so every row uses `Home1VideoItemBinder`.
        mAdapter.register(CloudAndTeachClassBean::class.java).to(
                Home1VideoItemBinder(true, object : OnItemClicks6<CloudAndTeachClassBean> {
            override fun invoke(forecast: CloudAndTeachClassBean, position: Int) {
                // Routes by module. "lesson" opens the special page, "schoolHour" opens the hour
                // detail, and any other module opens `VideoDetailActivity` with the id, module and
                // start date.
                when (forecast.module) {
                    "lesson" -> mActivity.startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId)
                    "schoolHour" -> mActivity.startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId)
                    else -> mActivity.startActivity<VideoDetailActivity>("id" to forecast.moduleId, "type" to forecast.module, "time" to forecast.startDate)
                }
            }

            // Delete callbacks do nothing in this list.
            override fun delete(forecast: CloudAndTeachClassBean, position: Int) {
            }
        })
        ).withClassLinker { _, _ -> Home1VideoItemBinder::class.java }
        mUnionAdapter = MultiTypeAdapter()
        mUnionAdapter.register(VideoHourDetailBean::class.java).to(
                UnionItemViewBinder(object : OnItemClicks<VideoHourDetailBean> {
                    override fun invoke(forecast: VideoHourDetailBean, position: Int) {
                        // Same routing by module as the general list, applied to union lesson
                        // rows.
                        when (forecast.module) {
                            "lesson" -> mActivity.startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId)
                            "schoolHour" -> mActivity.startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId)
                            else -> mActivity.startActivity<VideoDetailActivity>("id" to forecast.moduleId, "type" to forecast.module, "time" to forecast.startDate)
                        }
                    }
                })
        ).withClassLinker { _, _ -> UnionItemViewBinder::class.java }
        //新闻列表
        mUnion10Adapter = MultiTypeAdapter()
        mUnion10Adapter.register(UnionNewsBean::class.java).to(
                UnionNewsItemViewBinder(object : OnItemClicks<UnionNewsBean> {
                    override fun invoke(forecast: UnionNewsBean, position: Int) {
                        // A news row opens the web page with the item description as "data" and an
                        // empty "allianceId".
                        mActivity.startActivity<NoticeWebActivity>("data" to forecast.description, "allianceId" to "", "title" to forecast.literatureSubject)
                    }
                })
        ).withClassLinker { _, _ -> UnionNewsItemViewBinder::class.java }
        // Example: `unionId` "" attaches `mAdapter`. `unionId` "u1" with type "10" attaches
        // `mUnion10Adapter`. `unionId` "u1" with type "3" attaches `mUnionAdapter`.
        if (TextUtils.isEmpty(unionId))
            swipe_target.adapter = mAdapter
        else if (TextUtils.equals("10", type))
            swipe_target.adapter = mUnion10Adapter
        else
            swipe_target.adapter = mUnionAdapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
        mRefresh.setLoadMoreEnabled(true)

        // The unit and sort bars appear only on the general list. Union lists are loaded without
        // filters.
        if (TextUtils.isEmpty(unionId)) {
            relOffices.visibility = View.VISIBLE
            relSort.visibility = View.VISIBLE
            getLiveList()
        } else {
            relOffices.visibility = View.GONE
            relSort.visibility = View.GONE
            if (TextUtils.equals("10", type))
                getNewsList()
            else
                getLive2List()
        }

        // Fills the unit popup once at setup. The popup is not refilled on refresh.
        getMyHobbies()
    }

    /**
     * Sets the default filter labels and arrow icons, then builds both filter popups and their
     * click handlers.
     */
    private fun initDrawable() {
        offices.text = "全部学科"
        sort.text = "智能排序"
        offices.compoundDrawablePadding = 10
        sort.compoundDrawablePadding = 10
        opendrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closedrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        searchDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_search)!!
        // `setCompoundDrawables` draws with each drawable's bounds, so the bounds are set to the
        // intrinsic minimum size first.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)
        offices.setCompoundDrawables(null, null, opendrawable, null)
        sort.setCompoundDrawables(null, null, opendrawable, null)

        // A unit pick updates the unit and flag fields, closes the popup, then reloads from page 1
        // with load-more turned back on.
        mUnitsAdapter = UnitsAdapter(mActivity, mSelectedHobbies, object : OnItemClicks<HobbysBean> {
            override fun invoke(forecast: HobbysBean, position: Int) {
                // Both fixed entries carry an empty id. Picking 推荐 therefore clears `unitsId` and
                // sets `isRecommend`, so `getLiveList` sends the cached unit list instead.
                unitsId = forecast.unitsId
                isRecommend = if (TextUtils.equals("推荐", forecast.unitsName))
                    "1"
                else "0"
                stateForPlaying = if (TextUtils.equals("正在直播", forecast.unitsName))
                    "1"
                else "0"
                popup1View.dismiss()
                changgeDrable(false, offices)
                offices.text = forecast.unitsName
                // `pageNo` must be 1 before the loader runs. Otherwise its observer would append
                // the filtered results to the old list instead of replacing it.
                pageNo = 1
                mRefresh.setLoadMoreEnabled(true)
                if (TextUtils.isEmpty(unionId))
                    getLiveList()
                else if (TextUtils.equals("10", type))
                    getNewsList()
                else
                    getLive2List()
            }
        })
        // Both popups are half the screen width wide.
        popup1View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 2, 0,
                mUnitsAdapter)

        val adapter: SimpleString2Adapter
        adapter = SimpleString2Adapter(mActivity, if (type == "7") sortList2 else sortList, object : OnItemClicks<String> {
            override fun invoke(forecast: String, position: Int) {
                // Maps a display label to the server sort key. A label not in this table keeps the
                // previous `sortSelect`.
                sortSelect = when (forecast) {
                    "智能排序" -> ""
                    "时间排序" -> "startDateDrop"
                    "最近更新" -> "updateDate"
                    "直播时间升序" -> "startDateRise"
                    "直播时间降序" -> "startDateDrop"
                    "报名最多" -> "buy"
                    "播放最多" -> "paly"
                    else -> sortSelect
                }
                popup2View.dismiss()
                changgeDrable(false, sort)
                sort.text = forecast
                // Clears only `mAdapter` right away. The other adapters are replaced when the
                // page-1 reply arrives.
                mAdapter.items.clear()
                mAdapter.notifyDataSetChanged()
                pageNo = 1
                mRefresh.setLoadMoreEnabled(true)
                if (TextUtils.isEmpty(unionId))
                    getLiveList()
                else if (TextUtils.equals("10", type))
                    getNewsList()
                else
                    getLive2List()
            }
        })
        popup2View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 2, 0,
                adapter)
        relOffices.setOnClickListener(this)
        relSort.setOnClickListener(this)
        // Resets the arrow however the popup closes, including taps outside it. Item clicks and
        // `onClick` also reset it.
        popup1View?.setOnDismissListener {
            changgeDrable(false, offices)
        }
        popup2View?.setOnDismissListener {
            changgeDrable(false, sort)
        }
    }

    /**
     * Swaps the right-hand arrow on a filter label: green while open, gray while closed.
     */
    private fun changgeDrable(isOpen: Boolean, view: TextView) {
        if (isOpen)
            view.setCompoundDrawables(null, null, closedrawable, null)
        else
            view.setCompoundDrawables(null, null, opendrawable, null)
    }

    /**
     * Raises the page number before requesting it. If the request fails, `onError` lowers it
     * again, so the next attempt asks for the same page.
     */
    override fun onLoadMore() {
        ++pageNo
        if (TextUtils.isEmpty(unionId)) {
            getLiveList()
        } else if (TextUtils.equals("10", type)) {
            getNewsList()
        } else {
            getLive2List()
        }
    }

    /**
     * Each filter bar toggles its own popup: show it with the green arrow, or dismiss it and let
     * the dismiss listener restore the gray arrow.
     */
    override fun onClick(v: View?) {
        when (v) {
            relSort -> {
                if (!popup2View.isShowing) {
                    popup2View.showAsDropDown(v)
                    changgeDrable(true, sort)
                } else {
                    popup2View?.dismiss()
                }
            }
            relOffices -> {
                if (!popup1View.isShowing) {
                    popup1View.showAsDropDown(v)
                    changgeDrable(true, offices)
                } else
                    popup1View?.dismiss()
            }
        }
    }

    /**
     * Restarts from page 1 with current filters kept and load-more re-enabled, because an earlier
     * short page may have turned it off.
     */
    override fun onRefresh() {
        pageNo = 1
        mRefresh.setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            getLiveList()
        } else if (TextUtils.equals("10", type)) {
            getNewsList()
        } else
            getLive2List()
    }

    /**
     * 得到已选的全部单位
     */
    private fun getMyHobbies() {
        // Rebuilds the list in place with the two fixed entries, so repeated calls do not pile up
        // duplicates.
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部学科", ""))
        //未登录时显示本地单位数据
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            // Without a token, the units come from the locally saved JSON under
            // "HxNotLoginSelectHobby".
            val hobbyJson = SPHelper.getString("HxNotLoginSelectHobby")
            // Both an empty value and the literal text "null" count as nothing saved, and leave
            // only the two fixed entries.
            if (!TextUtils.isEmpty(hobbyJson) && !hobbyJson.equals("null")) {
                val gson: Gson = SampleApplicationLike.getInstance().gson
                //解析单位列表数据
                val type = object : TypeToken<List<CommUnitsBean>>() {}.type
                val businessArray: List<CommUnitsBean>? = gson.fromJson<List<CommUnitsBean>>(hobbyJson, type)
                if (businessArray != null && businessArray.isNotEmpty()) {
                    businessArray.forEach {
                        mSelectedHobbies.add(HobbysBean(it.unitsName, it.unitsId))
                    }
                }
            }
            // The logged-out path ends here and does not call the server.
            mUnitsAdapter.data = mSelectedHobbies
            return
        }
        // When logged in, server units are appended in `onNext`. On a failed reply or an error,
        // the list keeps only the two fixed entries.
        val userObserver = ProgressObserver(mActivity, object : ObserverResponseListener<Result<List<CommUnitsBean>>> {
            override fun onNext(t: Result<List<CommUnitsBean>>?) {
                if (t != null && t.isResponseOk() && t.data != null) {
                    t.data!!.forEach {
                        mSelectedHobbies.add(HobbysBean(it.unitsName, it.unitsId))
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    ToastUtil.showLongToast(t.msg)
                }
            }

            override fun onError(e: ResponeThrowable?) {

            }
        }, false, true)
        // Asks for up to 1000 units in a single page, and pages no further.
        val map: MutableMap<String, Any> = mutableMapOf(
                "pageSize" to 1000,
                "pageNo" to 1)
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getCommonUnits(map), userObserver)
    }

    /**
     * 获取视频列表数据
     */
    private fun getLiveList() {
        // Handles a reply for the current `pageNo`. It first stops whichever spinner page 1 or a
        // later page started, then fills or appends, and disables load-more on short, failed or
        // empty results.
        val resultObserver = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<*>> {
            override fun onNext(t: Result<*>?) {
                // The view may be gone by the time a reply arrives, so `mRefresh` is checked
                // before use.
                if (mRefresh != null) {
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                }
                if (t != null && t.isResponseOk() && t.data != null) {
                    if (pageNo == 1) {
                        // Page 1 replaces all items with a mutable copy of the reply.
                        mAdapter.items = (t.data as List<*>).toMutableList()
                    } else {
                        // Later pages are added to the existing item list, which is assumed to be
                        // mutable.
                        val list = mAdapter.items as MutableList<CloudAndTeachClassBean>
                        list.addAll((t.data as List<CloudAndTeachClassBean>).toMutableList())
                        mAdapter.items = list
                    }
                    mAdapter.notifyDataSetChanged()
                    // Example: with `pageSize` 10, a page of 7 items turns load-more off, and a
                    // page of exactly 10 leaves it on.
                    if ((t.data!! as List<*>).size < pageSize && mRefresh != null) {
                        mRefresh.setLoadMoreEnabled(false)
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    if (pageNo == 1) {
                        mAdapter.items = ArrayList<Any>()
                        mAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast(t.msg)
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                } else {
                    if (pageNo == 1) {
                        mAdapter.items = ArrayList<Any>()
                        mAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast("未获取到数据")
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                }
            }

            // A failed page 1 clears the list and stops the refresh spinner. A failed later page
            // stops the load-more spinner and steps `pageNo` back, for example from 3 to 2.
            override fun onError(e: ResponeThrowable?) {
                if (mRefresh != null)
                    if (pageNo == 1) {
                        if (pageNo == 1) {
                            mAdapter.items = ArrayList<Any>()
                            mAdapter.notifyDataSetChanged()
                        }
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                        --pageNo
                    }
            }
        }, true, true)
        // The token is sent only when one exists. Filter keys are added only when set.
        val map = ArrayMap<String, Any>()
        if (!TextUtils.isEmpty(CommonUtil.getToken()))
            map["token"] = CommonUtil.getToken()
        // Example: after picking 推荐, `unitsId` is empty, so the comma-joined cached ids from
        // `getUnitsId` stay as "unitsId". Picking a real unit instead sets `isRecommend` to "0",
        // and its own id is sent.
        if (isRecommend == "1") {
            map["recommend"] = isRecommend
            map.put("unitsId", getUnitsId())
        }
        if (!TextUtils.isEmpty(sortSelect))
            map["sort"] = sortSelect
        //单位id
        if (!TextUtils.isEmpty(unitsId))
            // Runs after the recommend block, so a non-empty picked unit id replaces any value set
            // there.
            map["unitsId"] = unitsId
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["type"] = type //1 今日直播，2 直播预告，3 今日推荐，4 限时免费，5 最新视频，6 正在直播，7 视频点播，8 精彩回顾，9 学分专区,10 新闻
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getVideoForAll(map), resultObserver)
    }

    /**
     * 获取联盟课程列表数据
     */
    private fun getLive2List() {
        // Same page handling as `getLiveList`, applied to `mUnionAdapter`.
        val resultObserver = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<*>> {
            override fun onNext(t: Result<*>?) {
                if (mRefresh != null) {
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                }
                if (t != null && t.isResponseOk() && t.data != null) {
                    if (pageNo == 1) {
                        mUnionAdapter.items = (t.data as List<*>).toMutableList()
                    } else {
                        // Appending assumes the current items are an `ArrayList` of
                        // `VideoHourDetailBean`.
                        val list = mUnionAdapter.items as ArrayList<VideoHourDetailBean>
                        list.addAll(t.data as Collection<VideoHourDetailBean>)
                        mUnionAdapter.items = list
                    }
                    mUnionAdapter.notifyDataSetChanged()
                    if ((t.data!! as List<*>).size < pageSize && mRefresh != null) {
                        mRefresh.setLoadMoreEnabled(false)
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    if (pageNo == 1) {
                        mUnionAdapter.items = ArrayList<Any>()
                        mUnionAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast(t.msg)
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                } else {
                    if (pageNo == 1) {
                        mUnionAdapter.items = ArrayList<Any>()
                        mUnionAdapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast("未获取到数据")
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (mRefresh != null)
                    if (pageNo == 1) {
                        if (pageNo == 1) {
                            mUnionAdapter.items = ArrayList<Any>()
                            mUnionAdapter.notifyDataSetChanged()
                        }
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                        --pageNo
                    }
            }
        }, true, true)
        // Union lessons are filtered only by alliance and type. No unit or sort filter is sent.
        val map: MutableMap<String, Any> = mutableMapOf(
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "allianceId" to unionId,
                "type" to type)
        if (!TextUtils.isEmpty(CommonUtil.getToken()))
            map["token"] = CommonUtil.getToken()
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getUnionsHourList(map), resultObserver)
    }
    /**
     * 获取联盟新闻列表数据
     */
    private fun getNewsList() {
        // Same page handling as the other loaders, applied to `mUnion10Adapter`, with the progress
        // flag set to false.
        val resultObserver = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<*>> {
            override fun onNext(t: Result<*>?) {
                if (mRefresh != null) {
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                }
                if (t != null && t.isResponseOk() && t.data != null) {
                    if (pageNo == 1) {
                        mUnion10Adapter.items = (t.data as List<*>).toMutableList()
                    } else {
                        val list = mUnion10Adapter.items as MutableList<UnionNewsBean>
                        list.addAll((t.data as List<UnionNewsBean>).toMutableList())
                        mUnion10Adapter.items = list
                    }
                    mUnion10Adapter.notifyDataSetChanged()
                    if ((t.data!! as List<*>).size < pageSize && mRefresh != null) {
                        mRefresh.setLoadMoreEnabled(false)
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    if (pageNo == 1) {
                        mUnion10Adapter.items = ArrayList<Any>()
                        mUnion10Adapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast(t.msg)
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                } else {
                    if (pageNo == 1) {
                        mUnion10Adapter.items = ArrayList<Any>()
                        mUnion10Adapter.notifyDataSetChanged()
                    }
                    ToastUtil.showLongToast("未获取到数据")
                    if (mRefresh != null)
                        mRefresh.setLoadMoreEnabled(false)
                }
            }

            override fun onError(e: ResponeThrowable?) {
                if (mRefresh != null)
                    if (pageNo == 1) {
                        if (pageNo == 1) {
                            mUnion10Adapter.items = ArrayList<Any>()
                            mUnion10Adapter.notifyDataSetChanged()
                        }
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                        --pageNo
                    }
            }
        }, false, true)
        // The map holds one "type" entry, because the repeated key keeps the last value.
        val map: MutableMap<String, Any> = mutableMapOf(
                "type" to type,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "allianceId" to unionId,
                "type" to type)//新闻传10
        if (!TextUtils.isEmpty(CommonUtil.getToken()))
            map["token"] = CommonUtil.getToken()
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getUnionsNewsHourList(map), resultObserver)
    }

    /**
     * 获取已选的全部单位
     */
    private fun getUnitsId(): String {
        // Joins the non-empty `unitsId` values from the saved unit JSON with commas, for example
        // `a`, empty, `b` becomes "a,b". Nothing saved, or no ids, gives "".
        var unitsIdString = StringBuilder()

        val gson: Gson = SampleApplicationLike.getInstance().gson
        //解析单位列表数据
        val type = object : TypeToken<List<CommUnitsBean>>() {}.type
        val businessArray: List<CommUnitsBean>? = gson.fromJson<List<CommUnitsBean>>(SPHelper.getString("HxNotLoginSelectHobby"), type)
        if (businessArray != null && !businessArray.isEmpty()) {
            businessArray.forEach {
                if (!TextUtils.isEmpty(it.unitsId)) {
                    unitsIdString.append(it.unitsId).append(",")
                }
            }
            if (unitsIdString.isNotEmpty())
                // Drops the trailing comma left by the last append. The `isNotEmpty` check keeps
                // this from running on an empty builder.
                unitsIdString.delete(unitsIdString.length - 1, unitsIdString.length)
        }
        return unitsIdString.toString()
    }

    companion object {

        /**
         * Puts both values into the arguments bundle that `initWeight` reads. `unionId` "" selects
         * the general list.
         */
        internal fun newInstance(type: String, unionId: String): VideoListFragment {
            val fragment = VideoListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("unionId", unionId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
