/*
 * Shows a paged list of live and video cards in one of two modes, chosen by whether `unionId` is
 * empty. With no `unionId` it shows a subject dropdown and a sort dropdown and loads through
 * `getLiveList`; otherwise it hides both and loads alliance modules through `getLive2List`.
 * `newInstance` stores `type` and `unionId` as arguments, and `initWeight` reads them, sets the
 * title, then runs `initDrawable` before `initRecycleView`, because `getMyHobbies` writes into the
 * `mUnitsAdapter` that `initDrawable` creates. Refresh, load-more, filter and sort all share
 * `pageNo`, `unitsId`, `sortSelect` and `isRecommend`, which the loaders read when they build each
 * request map. Refresh, filter and sort reset `pageNo` to 1 and turn load-more back on; load-more
 * increments `pageNo`, and a failed request rolls it back.
 */
package com.hx.hxcloud.activitys.video

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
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
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.adapter.LivesCardAdapter
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.LivesBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import org.jetbrains.anko.startActivity

class LivesListFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Arrow shown while a dropdown is open, set by `changgeDrable(true, ...)`; `opendrawable`
     * below is the arrow shown while it is closed.
     */
    private lateinit var closedrawable: Drawable
    private lateinit var opendrawable: Drawable
    /**
     * Created in `initRecycleView`; on page 1 the loaders replace its data, and on later pages
     * they append to it.
     */
    lateinit var mAdapter: LivesCardAdapter
    lateinit var mUnitsAdapter: UnitsAdapter
    private lateinit var popup1View: PopupWindow
    private lateinit var popup2View: PopupWindow
    private lateinit var searchDrawable: Drawable
    /**
     * Comes from the arguments. It picks the title, is sent as "type" or "module", and the value
     * "3" switches the adapter's list state and the sort options.
     */
    lateinit var type: String
    /**
     * Empty selects the filtered `getLiveList` path; any other value selects `getLive2List` with
     * this value as "allianceId".
     */
    var unionId: String = ""
    /**
     * A page shorter than this is treated as the last one. For example, a page of 7 items disables
     * load-more.
     */
    private val pageSize = 10
    /**
     * One-based page index shared by every request path; the error handlers restore it after a
     * failed load-more.
     */
    private var pageNo = 1
    /**
     * Subject id picked in the subject dropdown. While it is empty, no "unitsId" is sent from it.
     */
    private var unitsId: String = ""
    /**
     * Server sort key sent as "sort". It starts as "recommend" and is replaced by the sort
     * dropdown.
     */
    private var sortSelect = "recommend"
    /**
     * Sort labels for every type except "3", which gets `sortList2` with the extra time sort.
     */
    private val sortList =
        listOf("智能排序", "报名最多")
    private val sortList2 =
        listOf("智能排序", "时间排序", "报名最多")

    /**
     * Becomes "1" only when the picked subject is labelled "推荐"; `getLiveList` then adds
     * "recommend" and the stored hobby ids.
     */
    var isRecommend: String = "0"//是否查询推荐的
    var stateForPlaying: String = "0"//如果是直播 现在正在直播

    /**
     * Backs `mUnitsAdapter` and always starts with the two fixed entries. `getMyHobbies` rebuilds
     * it and appends the user's subjects after them.
     */
    private var mSelectedHobbies: MutableList<HobbysBean> =
        mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部", ""))


    companion object {
        // Both values must be non-null: `initWeight` casts each one to `String` and fails
        // otherwise.
        internal fun newInstance(
            type: String,
            unionId: String
        ): LivesListFragment {
            val fragment = LivesListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("unionId", unionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    /**
     * Must run after the view exists, since every lookup goes through `requireView()`. If
     * arguments are missing, `type` stays uninitialized and the `when` below throws.
     */
    override fun initWeight(view: View) {
        arguments?.let {
            type = it.getString("type") as String
            unionId = it.getString("unionId") as String
        }
        // Picks the title from `type`; any value other than "1" to "5" gets the generic title.
        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "今日直播"
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "直播预告"

            }
            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "精彩回顾"

            }
            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "限时免费"

            }
            "5" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "最新视频"
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "视频直播"

            }
        }
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            mActivity.finish()
        }
        // The search icon opens `SearchActivity` with type 3.
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener {
            mActivity.startActivity<SearchActivity>("type" to 3)
        }
        // Runs before the search icon is set, because `searchDrawable` is only assigned inside
        // `initDrawable`.
        initDrawable()
        requireView().findViewById<ImageView>(R.id.right_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        initRecycleView()
    }


    /**
     * Wires the list and both swipe listeners, picks the loader for the first page, and then fills
     * the subject dropdown.
     */
    fun initRecycleView() {

        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            LinearLayoutManager(mActivity)
        mAdapter = LivesCardAdapter(mActivity, arrayListOf(), object :
            OnItemClicks<LivesBean> {
            // Opening a card starts the detail screen as a "live" item, using the card's `liveId`
            // and an empty time.
            override fun invoke(forecast: LivesBean, position: Int) {
                mActivity.startActivity<VideoDetailActivity>(
                    "type" to "live",
                    "id" to forecast.liveId,
                    "time" to ""
                )

            }
        })
        // For type "3", the adapter is switched to list state 3 before it is attached.
        if (type == "3") {
            mAdapter.setListState(3)
        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter


        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        // The filter bars are visible only in the non-alliance mode, since `getLive2List` sends
        // neither subject nor sort.
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            getLiveList()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            getLive2List()
        }
        // Runs in both modes. It fills the subject dropdown even while that bar is hidden.
        getMyHobbies()
    }

    /**
     * Sets the default labels, prepares the arrow and search icons, and builds both dropdowns
     * along with their item handlers.
     */
    private fun initDrawable() {
        requireView().findViewById<TextView>(R.id.offices).text = "全部学科"
        requireView().findViewById<TextView>(R.id.sort).text = "智能排序"
        requireView().findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        // The `!!` fails fast if a resource cannot be loaded.
        opendrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closedrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        searchDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_search)!!
        // Bounds are required because `setCompoundDrawables` draws each drawable at its existing
        // bounds; without them the arrows would have zero size.
        opendrawable.setBounds(
            0,
            0,
            opendrawable.minimumWidth,
            opendrawable.minimumHeight
        )
        closedrawable.setBounds(
            0,
            0,
            closedrawable.minimumWidth,
            closedrawable.minimumHeight
        )
        requireView().findViewById<TextView>(R.id.offices)
            .setCompoundDrawables(null, null, opendrawable, null)
        requireView().findViewById<TextView>(R.id.sort)
            .setCompoundDrawables(null, null, opendrawable, null)
        // Picking a subject stores its id, derives `isRecommend` from the label and reloads page
        // 1. The list is not cleared first; the page-1 result replaces it. For example, picking
        // "推荐" gives unitsId "" and isRecommend "1", while picking "全部" gives "" and "0", so no
        // subject filter is sent.
        mUnitsAdapter = UnitsAdapter(mActivity, mSelectedHobbies, object : OnItemClicks<HobbysBean> {
            override fun invoke(forecast: HobbysBean, position: Int) {
                unitsId = forecast.unitsId
                isRecommend = if (TextUtils.equals("推荐", forecast.getUnitsName())) "1" else "0"
                stateForPlaying =
                    if (TextUtils.equals("正在直播", forecast.getUnitsName())) "1" else "0"
                popup1View.dismiss()
                changgeDrable(false, requireView().findViewById(R.id.offices))
                requireView().findViewById<TextView>(R.id.offices).text = forecast.getUnitsName()
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                if (TextUtils.isEmpty(unionId)) {
                    getLiveList()
                } else {
                    getLive2List()
                }

            }
        })
        // Both dropdowns are half the screen wide.
        popup1View = DialogUtil.popup1(
            mActivity, CommonUtil.getScreenWidth(mActivity) / 2,
            0, mUnitsAdapter
        )
        // The sort dropdown's labels depend on `type`, so its list is fixed once the popup is
        // built here.
        popup2View = DialogUtil.popup1(
            mActivity, CommonUtil.getScreenWidth(mActivity) / 2,
            0, SimpleString2Adapter(mActivity, if (type == "3") sortList2 else sortList,
                object : OnItemClicks<String> {
                    override fun invoke(forecast: String, position: Int) {
                        // Maps each label to its server key. A label with no match leaves
                        // `sortSelect` as it was.
                        when (forecast) {
                            "智能排序" -> sortSelect = "recommend"
                            "报名最多" -> sortSelect = "buy"
                            "播放最多" -> sortSelect = "paly"
                            "时间排序" -> sortSelect = "startDateDrop"
                        }
                        popup2View.dismiss()
                        changgeDrable(false, requireView().findViewById(R.id.sort))
                        requireView().findViewById<TextView>(R.id.sort).text = forecast
                        // Unlike a subject change, a sort change empties the visible list at once,
                        // before the new page 1 arrives.
                        mAdapter.getData()?.clear()
                        mAdapter.notifyDataSetChanged()
                        pageNo = 1
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                        if (TextUtils.isEmpty(unionId)) {
                            getLiveList()
                        } else {
                            getLive2List()
                        }
                    }
                })
        )
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        // Whatever dismisses a popup, these listeners restore its closed arrow, so the icon cannot
        // stay in the open state.
        popup1View.setOnDismissListener { changgeDrable(false, requireView().findViewById(R.id.offices)) }
        popup2View.setOnDismissListener { changgeDrable(false, requireView().findViewById(R.id.sort)) }

    }

    /**
     * `true` shows the open-state arrow (`closedrawable`) and `false` shows the closed-state arrow
     * (`opendrawable`).
     */
    private fun changgeDrable(isopen: Boolean, view: TextView) {
        if (isopen)
            view.setCompoundDrawables(null, null, closedrawable, null)
        else {
            view.setCompoundDrawables(null, null, opendrawable, null)
        }

    }

    /**
     * Increments before the request. If the request fails, the loader's `onError` decrements
     * again, so the next pull retries the same page.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            getLiveList()
        } else {
            getLive2List()
        }

    }

    /**
     * Re-enables load-more, because an earlier short or failed page may have switched it off.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        if (TextUtils.isEmpty(unionId)) {
            getLiveList()
        } else {
            getLive2List()
        }
    }

    /**
     * Finds the clicked bar by comparing view identity. Each bar toggles its own popup and shows
     * the open arrow while the popup is up.
     */
    override fun onClick(view: View?) {
        when (view) {
            requireView().findViewById<RelativeLayout>(R.id.relSort) -> {
                //排序
                if (!popup2View.isShowing) {
                    popup2View.showAsDropDown(view)
                    changgeDrable(true, requireView().findViewById(R.id.sort))
                } else {
                    popup2View.dismiss()
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.relOffices) -> {
                if (!popup1View.isShowing) {
                    popup1View.showAsDropDown(view)
                    changgeDrable(true, requireView().findViewById(R.id.offices))
                } else {
                    popup1View.dismiss()
                }

            }

        }
    }

    /**
     * Rebuilds the subject entries. Without a token, they come from the saved preference JSON,
     * parsed as `CommUnitsBean`; with a token, they are fetched from the server and appended when
     * the response arrives.
     */
    private fun getMyHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            var hobbyJson = SPHelper.getString("HxNotLoginSelectHobby")
            // A stored value that is empty or the text "null" leaves only the two fixed entries.
            if (!TextUtils.isEmpty(hobbyJson) && !TextUtils.equals("null", hobbyJson)) {
                var logingSelectHobbys: MutableList<CommUnitsBean>? =
                    SampleApplicationLike.getInstance().getGson()
                        .fromJson(hobbyJson, object : TypeToken<List<CommUnitsBean>>() {}.type)
                if (logingSelectHobbys != null && logingSelectHobbys.isNotEmpty()) {
                    for (item in logingSelectHobbys) {
                        mSelectedHobbies.add(HobbysBean(item.unitsName, item.unitsId))
                    }
                }

            }
            // Hands the same list back to the adapter so it picks up the appended entries.
            mUnitsAdapter.data = mSelectedHobbies
            return
        }
        var observer = ProgressObserver(
            mActivity,
            object : ObserverResponseListener<Result<MutableList<CommUnitsBean>>> {
                // Errors are ignored, so the dropdown keeps only "推荐" and "全部".
                override fun onError(e: ResponeThrowable?) {

                }

                override fun onNext(t: Result<MutableList<CommUnitsBean>>?) {
                    if (t != null && t.isResponseOk && t.data != null) {
                        for (item in t.data!!) {
                            mSelectedHobbies.add(HobbysBean(item.unitsName, item.unitsId))
                        }
                        mUnitsAdapter.data = mSelectedHobbies
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showLongToast(t.msg)
                    }
                }
            },
            false, true
        )

        // Asks for up to 1000 subjects in a single page.
        val map = mutableMapOf<String, Any>(Pair("pageSize", 1000), Pair("pageNo", 1))
        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance().httpService.getCommonUnits(map), observer)
    }

    /**
     * Loads one page for the non-alliance mode, using the current filters, sort and login token.
     */
    private fun getLiveList() {
        var progressObserver =
            ProgressObserver(mActivity, object : ObserverResponseListener<Result<MutableList<LivesBean>>> {
                // First stops whichever spinner belongs to this page: refresh for page 1,
                // load-more otherwise.
                override fun onNext(t: Result<MutableList<LivesBean>>) {
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                                false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore =
                                false
                        }
                    }
                    if (t.isResponseOk) {
                        if (t.data != null) {
                            val data = t.data
                            // Page 1 replaces the list, and later pages append to it.
                            if (pageNo == 1) {
                                mAdapter.setData(data.toMutableList())
                            } else {
                                mAdapter.addData(data.toMutableList())
                            }
                            // For example, if page 3 returns 4 items (fewer than 10), load-more is
                            // switched off until the next refresh or filter change.
                            if (data.size < pageSize) {
                                if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                        false
                                }
                            }
                        } else {
                            // An OK response with null data only clears the list and stops paging
                            // on page 1; on later pages the existing items are kept unchanged.
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(t.msg)) {
                                    ToastUtil.showLongToast(t.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                mAdapter.setData(arrayListOf())
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }
                        }
                    } else {
                        // A rejected response shows the server message, or a fallback, and stops
                        // paging. `pageNo` is not rolled back here, unlike in `onError`.
                        if (!TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }

                        }

                    }
                }

                // For example, if `pageNo` is 3 and the request fails, it drops back to 2, so the
                // next load-more asks for page 3 again. On page 1 it only stops the refresh
                // spinner.
                override fun onError(e: ResponeThrowable?) {
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                                false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore =
                                false
                            pageNo--
                        }
                    }

                }

            }, false, true)

        // The same preference key is parsed here as a list of HobbysBean. It is only used when the
        // recommend filter is active and it holds an entry.
        val hobbyJson = SPHelper.getString("HxNotLoginSelectHobby")
        val listType = object : TypeToken<List<HobbysBean>>() {}.type
        val hobbysBeans: MutableList<HobbysBean>? =
            SampleApplicationLike.getInstance().getGson()
                .fromJson(hobbyJson, listType)
        // Base parameters sent on every request; the optional keys below are added after them.
        val map =
            mutableMapOf<String, Any>(Pair("pageNo", pageNo), Pair("pageSize", pageSize), Pair("type", type))
        // The recommend filter sends the stored hobby ids as "unitsId", but only when some are
        // saved.
        if (isRecommend == "1") {
            map["recommend"] = isRecommend
            if (hobbysBeans != null && hobbysBeans.size > 0) {
                map["unitsId"] = CommonUtil.getHobbies(hobbysBeans, 2)
            }
        }
        // Because `sortSelect` starts as "recommend" and every dropdown option maps to a non-empty
        // key, "sort" is sent on every request.
        if (!TextUtils.isEmpty(sortSelect)) {
            map["sort"] = sortSelect
        }
        // This comes after the recommend block, so a picked subject id overwrites the hobby ids
        // under the same key. Picking "推荐" leaves `unitsId` empty, so the hobby ids stay.
        if (!TextUtils.isEmpty(unitsId)) {
            map["unitsId"] = unitsId
        }
        // The token is sent only while the user is logged in.
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map["token"] = CommonUtil.getToken()
        }

        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getLiveList(
                map
            ), progressObserver
        )

    }

    /**
     * Loads one page of alliance modules, sending `type` as "module" and `unionId` as
     * "allianceId", with no subject or sort parameters.
     */
    private fun getLive2List() {
        var progressObserver = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<*>> {
                override fun onError(e: ResponeThrowable?) {
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                                false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore =
                                false
                            pageNo--
                        }
                    }
                }


                // Spinner handling and paging match `getLiveList`, but the response is untyped and
                // its data is cast to a list of cards.
                override fun onNext(t: Result<*>) {
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                                false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore =
                                false
                        }
                    }
                    // Here an OK response with null data goes to the message branch below, which
                    // keeps the current list and stops paging on any page.
                    if (t.isResponseOk && t.data != null) {
                        val data = t.data as MutableList<LivesBean>

                        if (pageNo == 1) {
                            mAdapter.setData(data.toMutableList())
                        } else {
                            mAdapter.addData(data.toMutableList())
                        }
                        if (data.size < pageSize) {
                            if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                    false
                            }
                        }

                    }
                }


            }, false, true
        )

        // Only paging, module and alliance keys go into this request; the subject and sort state
        // is not read.
        val map = mutableMapOf<String, Any>(
            Pair("module", type), Pair("pageSize", pageSize), Pair("pageNo", pageNo),
            Pair("allianceId", unionId)
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map["token"] = CommonUtil.getToken()
        }
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().httpService.getUnionsModules(

                    map
                ), progressObserver
            )

    }


}
