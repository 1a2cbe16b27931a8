/*
 * Shows a paged, pull-to-refresh list of course cards whose title, adapter and request depend on
 * the type and unionId arguments. initWeight reads the arguments, builds the drawables and both
 * drop-down popups in initDrawable, loads the subject entries in getMyHobbies, and sets up the
 * adapter in initRecycleView. It then fetches page 1 through getCloudList when unionId is empty,
 * or through getCloud2List otherwise. The subject popup, sort popup, pull-to-refresh and load-more
 * all change the shared pageNo, unitsId, isRecommend and sortSelect fields and call the same
 * loader again, whose callback replaces the rows on page 1 and appends them on later pages.
 * Load-more is switched off after a short, empty or rejected page and switched back on by a
 * refresh or a new filter.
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
import com.hx.hxcloud.adapter.CloudAndTeachCardAdapter
import com.hx.hxcloud.adapter.CloudAndTeachFreeCardAdapter
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CloudClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import org.jetbrains.anko.startActivity

/**
 * 云课堂
 */

class CloudLivesListFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener, View.OnClickListener {
    /**
     * Card adapter for every type except "4". It is initialized only in the else branch of
     * initRecycleView, so each use of it sits behind a type check that excludes "4".
     */
    private lateinit var mAdapter: CloudAndTeachCardAdapter
    /**
     * Adapter used only when type is "4". It stays null otherwise, which is why onDestroyView
     * checks it before cancelling its timers.
     */
    private var mFreeAdapter: CloudAndTeachFreeCardAdapter? = null
    /**
     * Rows requested per page. A response with fewer rows than this is treated as the last page;
     * for example, 7 rows on page 2 turns load-more off.
     */
    private val pageSize = 10
    /**
     * 1-based page index shared by both loaders. Page 1 replaces the list and any higher page
     * appends to it. Every filter change and every refresh resets it to 1.
     */
    private var pageNo = 1
    /**
     * Subject id taken from the subject popup. When it is empty, getCloudList sends no explicit
     * unitsId of its own.
     */
    private var unitsId: String = ""
    /**
     * Sort key sent as the "sort" parameter. Its initial value "recommend" matches the "智能排序"
     * label that initDrawable shows first.
     */
    private var sortSelect: String = "recommend"
    /**
     * Labels of the sort popup. The click handler in initDrawable maps each label to a sortSelect
     * value by exact text, so a label added here also needs a matching case there, or picking it
     * leaves the previous sort in place.
     */
    private val sortList = listOf("智能排序", "时间排序", "报名最多", "播放最多")
    /**
     * Set to "1" only when the "推荐" entry is picked; any other subject sets it back to "0". When
     * it is "1", getCloudList adds the recommend flag and the saved subjects.
     */
    var isRecommend: String = "0"
    /**
     * Assigned from the arguments in initWeight before anything else reads it. It selects the
     * title and the adapter, and it is sent as the "type" parameter.
     */
    lateinit var type: String
    /**
     * When empty, the filtered getCloudList path is used. When set, getCloud2List is used and both
     * filter bars are hidden.
     */
    var unionId: String? = ""
    /**
     * Subject popup, created in initDrawable together with popup2View (the sort popup). Both must
     * exist before onClick can run.
     */
    private lateinit var popup1View: PopupWindow
    private lateinit var popup2View: PopupWindow
    lateinit var mUnitsAdapter: UnitsAdapter
    /**
     * Entries of the subject popup. The first two are always the fixed "推荐" and "全部" entries with
     * empty ids. getMyHobbies rebuilds them this way and then appends saved or fetched subjects.
     */
    private var mSelectedHobbies: MutableList<HobbysBean> =
        mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部", ""))
    /**
     * Filled only by getNewstCloudList, and only when that request returns data.
     */
    var newList: List<CloudClassBean>? = null//最新视频的前三条数据
    /**
     * Arrow shown by changgeDrable(false), meaning the popup is closed. closedrawable is shown by
     * changgeDrable(true) while a popup is open.
     */
    private lateinit var opendrawable: Drawable
    private lateinit var closedrawable: Drawable
    private lateinit var searchDrawable: Drawable


    companion object {
        /**
         * Passes type and unionId through the arguments Bundle, which initWeight reads. The "type"
         * entry is required because initWeight reads it with a non-null assertion.
         */
        internal fun newInstance(type: String, unionId: String): CloudLivesListFragment {
            val fragment = CloudLivesListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("unionId", unionId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The order matters here. The arguments are read first, then initDrawable creates
     * mUnitsAdapter, which getMyHobbies writes into. initRecycleView creates the adapter that the
     * first load fills.
     */
    override fun initWeight(view: View) {
        arguments?.let {
            // Throws when no "type" argument was supplied, because the title, the adapter choice
            // and the request all depend on it.
            type = it.getString("type")!!
            unionId = it.getString("unionId")
        }
        // Must run before getMyHobbies and before any click on the filter bars, since it creates
        // mUnitsAdapter and both popups.
        initDrawable()
        requireView().findViewById<ImageView>(R.id.right_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener {
            mActivity.finish()
        }
        // Opens search with type 2, whatever this list's own type is.
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener {
            mActivity.startActivity<SearchActivity>(
                "type" to 2
            )
        }
        // Fills the subject popup before the first load. When logged in, this fills it
        // asynchronously.
        getMyHobbies()
        // Unknown or empty types fall back to the "视频点播" title. Type "4" also switches
        // initRecycleView to the free-card adapter.
        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "今日直播"
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "直播预告"
            }
            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "今日推荐"
            }
            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "限时免费"
            }
            "5" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "最新视频"
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "视频点播"
            }
        }
        // Must follow the reading of type, because the adapter is chosen by it. It must also
        // precede the first load, because both loaders write into the adapter created here.
        initRecycleView()

        // The same emptiness test on unionId is repeated in onLoadMore and onRefresh, so all pages
        // come from the same endpoint.
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            getCloudList()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            getCloud2List()
        }


    }

    private fun initDrawable() {
        requireView().findViewById<TextView>(R.id.offices).text = "全部学科"
        requireView().findViewById<TextView>(R.id.sort).text = "智能排序"
        requireView().findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        opendrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closedrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        searchDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_search)!!
        if (opendrawable != null) {
            // 这里一定要先调用setBounds()，否则按钮上看不到图标
            opendrawable.setBounds(
                0, 0,
                opendrawable.getMinimumWidth(), opendrawable.getMinimumHeight()
            )
        };
        if (closedrawable != null) {
            // 这里一定要先调用setBounds()，否则按钮上看不到图标
            closedrawable.setBounds(
                0, 0,
                closedrawable.getMinimumWidth(), closedrawable.getMinimumHeight()
            )
        };
        requireView().findViewById<TextView>(R.id.offices)
            .setCompoundDrawables(null, null, opendrawable, null)
        requireView().findViewById<TextView>(R.id.sort)
            .setCompoundDrawables(null, null, opendrawable, null)
        // Picking a subject sets both filter fields. Picking "推荐" gives isRecommend "1" and an
        // empty unitsId, so the saved subjects are sent. Picking "全部" gives "0" and an empty
        // unitsId, so no subject is sent. Picking a named subject sends only its unitsId.
        mUnitsAdapter = UnitsAdapter(mActivity, mSelectedHobbies, object : OnItemClicks<HobbysBean> {
            override fun invoke(forecast: HobbysBean, position: Int) {
                unitsId = forecast.unitsId
                if (TextUtils.equals("推荐", forecast.unitsName)) {
                    isRecommend = "1"
                } else {
                    isRecommend = "0"
                }
                // Dismissing also fires the dismiss listener set below, which resets the same
                // arrow.
                popup1View.dismiss()
                changgeDrable(false, requireView().findViewById<TextView>(R.id.offices))
                requireView().findViewById<TextView>(R.id.offices).text = forecast.unitsName
                // A new filter always restarts from page 1, so the list is replaced rather than
                // appended. Load-more is re-enabled for the new filter.
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                getCloudList()
            }
        })
        // The popup is half the screen wide. The sort popup below uses the same size.
        popup1View = DialogUtil.popup1(
            mActivity,
            CommonUtil.getScreenWidth(mActivity) / 2,
            0,
            mUnitsAdapter
        )
        // Picking a sort label maps it to a server key and reloads from page 1 with the current
        // subject filter kept.
        val adapter = SimpleString2Adapter(mActivity, sortList, object : OnItemClicks<String> {
            override fun invoke(forecast: String, position: Int) {
                // A label with no case here leaves sortSelect unchanged but still reloads.
                when (forecast) {
                    "智能排序" -> {
                        sortSelect = "recommend"
                    }
                    "时间排序" -> {
                        sortSelect = "createDate"
                    }
                    "报名最多" -> {
                        sortSelect = "buy"
                    }
                    "播放最多" -> {
                        sortSelect = "paly"
                    }
                }
                popup2View.dismiss()
                changgeDrable(false, requireView().findViewById<TextView>(R.id.sort))
                requireView().findViewById<TextView>(R.id.sort).text = forecast
                // As with a subject pick, the list restarts at page 1 and load-more is re-enabled.
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                getCloudList()
            }
        })
        popup2View = DialogUtil.popup1(
            mActivity,
            CommonUtil.getScreenWidth(mActivity) / 2,
            0,
            adapter
        )
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        // Resets the arrow however the popup closes, including a touch outside it, where no item
        // click runs.
        popup1View.setOnDismissListener(PopupWindow.OnDismissListener {
            changgeDrable(false, requireView().findViewById<TextView>(R.id.offices))
        })
        popup2View.setOnDismissListener(PopupWindow.OnDismissListener {
            changgeDrable(false, requireView().findViewById<TextView>(R.id.sort))
        })
    }

    /**
     * Chooses the adapter by type and wires both swipe listeners to this fragment. Item clicks
     * open VideoDetailActivity with the row's moduleId and module and an empty time.
     */
    private fun initRecycleView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            LinearLayoutManager(mActivity)
        // Only type "4" gets the free-card adapter; mAdapter then stays uninitialized.
        if (TextUtils.equals(type, "4")) {
            mFreeAdapter =
                CloudAndTeachFreeCardAdapter(
                    mActivity,
                    arrayListOf(),
                    object : OnItemClicks<CloudAndTeachClassBean> {
                        override fun invoke(forecast: CloudAndTeachClassBean, position: Int) {
                            mActivity.startActivity<VideoDetailActivity>(
                                "id" to forecast.moduleId,
                                "type" to forecast.module,
                                "time" to ""
                            )
                        }
                    })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mFreeAdapter

        } else {
            mAdapter = CloudAndTeachCardAdapter(
                mActivity,
                arrayListOf(),
                object : OnItemClicks2<CloudAndTeachClassBean> {
                    override fun select(forecast: CloudAndTeachClassBean, position: Int) {
                        mActivity.startActivity<VideoDetailActivity>(
                            "id" to forecast.moduleId,
                            "type" to forecast.module,
                            "time" to ""
                        )
                    }

                    override fun delete(forecast: CloudAndTeachClassBean, position: Int) {
                    }
                })
            requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        }

        // From here, a pull sets pageNo to 1 through onRefresh, and reaching the end calls
        // onLoadMore.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
    }

    /**
     * Shows closedrawable when isopen is true and opendrawable otherwise. Both drawables already
     * have bounds from initDrawable, which setCompoundDrawables needs.
     */
    private fun changgeDrable(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(null, null, closedrawable, null)
        } else {
            view.setCompoundDrawables(null, null, opendrawable, null)

        }
    }

    /**
     * Each filter bar toggles its own popup. Opening it swaps the arrow; closing it goes through
     * dismiss, whose listener swaps the arrow back.
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<RelativeLayout>(R.id.relSort)) {
            if (!popup2View.isShowing) {
                popup2View.showAsDropDown(view)
                changgeDrable(true, requireView().findViewById<TextView>(R.id.sort))
            } else {
                popup2View.dismiss()
            }
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            if (!popup1View.isShowing) {
                popup1View.showAsDropDown(view)
                changgeDrable(true, requireView().findViewById<TextView>(R.id.offices))
            } else {
                popup1View.dismiss()
            }
        }
    }

    /**
     * Advances the page before loading. For example, page 1→2, and if page 2 fails, the loader's
     * onError steps pageNo back to 1, so the next load-more asks for page 2 again.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            getCloudList()
        } else {
            getCloud2List()
        }
    }

    /**
     * Reloads page 1 on the same endpoint that initWeight chose.
     */
    override fun onRefresh() {
        pageNo = 1
        // A pull-to-refresh, like a new filter, re-enables load-more after a short or empty page
        // has switched it off.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            getCloudList()
        } else {
            getCloud2List()
        }
    }

    /**
     * Stops the free adapter's timers before the view goes away. The adapter exists only when type
     * is "4".
     */
    override fun onDestroyView() {
        if (mFreeAdapter != null) {
            mFreeAdapter!!.cancelAllTimers()
        }
        super.onDestroyView()
    }

    /**
     * Resets the subject entries to the two fixed ones and then appends the user's subjects.
     * Without a token, they come from the locally saved JSON; with a token, they are fetched from
     * the server.
     */
    private fun getMyHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        // The not-logged-in path ends here with its own return, so no request is made.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            val hobbyJson =
                SPHelper.getString("HxNotLoginSelectHobby")
            // Skips parsing when nothing is saved or when the stored text is the literal "null".
            if (!TextUtils.isEmpty(hobbyJson) && !TextUtils.equals(
                    "null",
                    hobbyJson
                )
            ) {
                // Parses the saved JSON as CommUnitsBean items and appends each one's name and id
                // after the fixed entries.
                val commUnitsFavour =
                    SampleApplicationLike.getInstance().gson.fromJson<List<CommUnitsBean>>(
                        hobbyJson,
                        object : TypeToken<List<CommUnitsBean>>() {}.type
                    )
                if (commUnitsFavour != null && commUnitsFavour.isNotEmpty()) {
                    for (item in commUnitsFavour) {
                        mSelectedHobbies.add(HobbysBean(item.unitsName, item.unitsId))
                    }
                }
            }
            // Hands the rebuilt list to the popup adapter.
            mUnitsAdapter.data = mSelectedHobbies
            return
        }
        // onError does nothing, so on failure the popup keeps only the two fixed entries. onNext
        // appends the fetched subjects to mSelectedHobbies; when the response is not OK or has no
        // data, it shows the server message if there is one.
        val response: ObserverResultResponseListener<Result<Any>> =
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onError(e: ResponeThrowable?) {

                }

                override fun onNext(it: Result<Any>?) {
                    if (it != null && it.isResponseOk() && it.getData() != null) {
                        // Casts the untyped data straight to List<CommUnitsBean>.
                        val commUnitsFavour = it.getData() as List<CommUnitsBean>
                        for (item in commUnitsFavour) {
                            mSelectedHobbies.add(HobbysBean(item.unitsName, item.unitsId))
                        }
                    } else {
                        if (it != null && !TextUtils.isEmpty(it.msg)) {
                            ToastUtil.showLongToast(it.msg)
                        }
                    }
                }

            }
        val observer =
            ProgressResultObserver(
                mActivity,
                response, false, true
            )
        // Asks for page 1 with a page size of 1000, so the subjects come back in a single request.
        val parmas = mutableMapOf<String, Any>()
        parmas["pageSize"] = 1000
        parmas["pageNo"] = 1
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getCommonUnits(
                parmas
            ), observer
        )
    }

    //获取最新视频的前三条数据
    private fun getNewstCloudList() {
        // Both onError and onNext continue with getCloudList, so the main list loads whether or
        // not the three newest items arrived.
        val response: ObserverResultResponseListener<Result<Any>> =
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onError(e: ResponeThrowable?) {
                    getCloudList()
                }

                override fun onNext(it: Result<Any>) {
                    if (it.isResponseOk()) {
                        if (it.getData() != null) {
                            newList =
                                it.getData() as List<CloudClassBean>
                        }
                    }
                    getCloudList()
                }

            }
        val observer =
            ProgressResultObserver(
                mActivity,
                response, false, true
            )
        val parmas = mutableMapOf<String, Any>()

        // Requests the first 3 rows sorted by createDate, with the token added when logged in.
        parmas["pageNo"] = 1
        parmas["pageSize"] = 3
        parmas["sort"] = "createDate"
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            parmas["token"] = CommonUtil.getToken()
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getCloudList(
                parmas
            ), observer
        )
    }

    private fun getCloudList() {

        // Same callback shape as getCloud2List. Page 1 replaces the rows, later pages append, the
        // spinner of the current mode is stopped, and a short page disables load-more.
        val response: ObserverResultResponseListener<Result<Any>> =
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onError(e: ResponeThrowable?) {
                    // An error only stops the spinner for the current mode (refresh on page 1,
                    // load-more otherwise). Earlier rows stay and a failed later page is stepped
                    // back so the next load-more asks for it again.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isLoadingMore = false
                        pageNo--
                    }
                }

                // There are three outcomes. OK with data fills the list. OK without data clears
                // the list, but only on page 1. A rejected response shows a message and disables
                // load-more on any page.
                override fun onNext(it: Result<Any>) {
                    if (it.isResponseOk()) {
                        if (it.getData() != null) {

                            // The adapter is picked by the same type test as in initRecycleView,
                            // so only the adapter that was created is used.
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.setData(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                } else {
                                    mAdapter.setData(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                }

                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.addDatas(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                } else {
                                    mAdapter.addDatas(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                }
                            }
                        } else {
                            // On later pages, OK without data changes no rows; only the spinner is
                            // stopped below.
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(it.msg)) {
                                    ToastUtil.showLongToast(it.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter?.setData(arrayListOf())
                                } else {
                                    mAdapter.setData(arrayListOf())
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        // A rejected response keeps the rows already shown.
                        if (!TextUtils.isEmpty(it.msg)) {
                            ToastUtil.showLongToast(it.msg)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }
                    // Runs on every path, so the refresh or load-more spinner always stops once a
                    // response arrives.
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isLoadingMore = false
                    }
                    // For example, with pageSize 10, a page of 10 rows leaves load-more on, and a
                    // page of 9 or 0 rows turns it off until a refresh or filter change.
                    if (it.isResponseOk() && it.getData() != null) {
                        val list = it.getData() as List<CloudAndTeachClassBean>
                        if (list.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }

                }

            }
        val observer =
            ProgressResultObserver(
                mActivity,
                response, false, true
            )
        // Reads the saved subjects, which recommend mode sends. The result can be null when
        // nothing is stored.
        val gson = SampleApplicationLike.getInstance().gson
        val selectCACHaddressBean =
            gson.fromJson<List<HobbysBean>>(
                SPHelper.getString("HxNotLoginSelectHobby"),
                object : TypeToken<List<HobbysBean>>() {}.type
            )

        val parmas = mutableMapOf<String, Any>()
        parmas["pageNo"] = pageNo
        parmas["pageSize"] = pageSize
        // An empty type sends no "type" parameter.
        if (!TextUtils.isEmpty(type)) {
            parmas["type"] = type
        }
        // In recommend mode, saved subjects are sent whenever any are stored.
        if (isRecommend == "1") {
            parmas["recommend"] = isRecommend
            if (selectCACHaddressBean != null && selectCACHaddressBean.size > 0) {
                // Builds the unitsId value from the saved subjects with CommonUtil.getHobbies and
                // mode 2.
                val unitsId = CommonUtil.getHobbies(selectCACHaddressBean, 2)
                parmas["unitsId"] = unitsId
            }
        }
        if (!TextUtils.isEmpty(sortSelect)) {
            parmas["sort"] = sortSelect
        }
        // A non-empty unitsId from the subject popup overwrites the one set in recommend mode.
        // Picking "推荐" leaves unitsId empty, so the saved subjects are what gets sent.
        if (!TextUtils.isEmpty(unitsId)) {
            parmas["unitsId"] = unitsId
        }
        // The token is added only when logged in; otherwise the request goes out without one.
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            parmas["token"] = CommonUtil.getToken()
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getCloudAndTeachList(
                parmas
            ), observer
        )
    }

    //云联盟子页面云课堂
    private fun getCloud2List() {

        // Mirrors the callback of getCloudList, including the pageNo step-back on a failed later
        // page and disabling load-more on a short page.
        val response: ObserverResultResponseListener<Result<Any>> =
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onError(e: ResponeThrowable?) {
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isLoadingMore = false
                        pageNo--
                    }
                }

                // Uses the same three outcomes as getCloudList: data fills the list, OK without
                // data clears it on page 1 only, and a rejected response disables load-more.
                override fun onNext(it: Result<Any>) {
                    if (it.isResponseOk()) {
                        if (it.getData() != null) {
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.setData(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                } else {
                                    mAdapter.setData(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                }

                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.addDatas(
                                        (it.getData() as List<CloudAndTeachClassBean>).toMutableList()
                                    )
                                } else {
                                    mAdapter.addDatas((it.getData() as List<CloudAndTeachClassBean>).toMutableList())
                                }

                            }
                        } else {
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(it.msg)) {
                                    ToastUtil.showLongToast(it.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter?.setData(arrayListOf())
                                } else {
                                    mAdapter.setData(arrayListOf())
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(it.msg)) {
                            ToastUtil.showLongToast(it.msg)
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isRefreshing = false
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            .isLoadingMore = false
                    }
                    // With pageSize 10, a page of fewer than 10 rows ends paging for this unionId.
                    if (it.isResponseOk() && it.getData() != null) {
                        val list = it.getData() as List<CloudAndTeachClassBean>
                        if (list.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                .setLoadMoreEnabled(false)
                        }
                    }
                }

            }
        val observer =
            ProgressResultObserver(
                mActivity,
                response, false, true
            )
        // Sends only paging, module 4 and the allianceId. Subject, sort and recommend filters are
        // not part of this request, which matches the filter bars being hidden.
        val parmas = mutableMapOf<String, Any>()
        parmas["pageNo"] = pageNo
        parmas["pageSize"] = pageSize
        parmas["module"] = 4
        // unionId is non-null here because this loader is called only after the emptiness check on
        // unionId fails.
        parmas["allianceId"] = unionId!!
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            parmas["token"] = CommonUtil.getToken()
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getUnionsModulesCloud(
                parmas
            ), observer
        )
    }

    /**
     * The layout must provide every view id looked up in this class, including mRefresh,
     * swipe_target, relOffices, relSort, offices and sort.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }
}
