/*
 * Shows a paged list of lesson cards picked by a type code, either as a general list that can be
 * filtered by subject and sorted, or as the list of one alliance when a unionId is given.
 * initWeight reads the arguments and builds the arrows and the two dropdown popups. It then loads
 * the subject options, sets the title, attaches a list adapter and fetches the first page. The
 * fields pageNo, unitsId, sortSelect and isRecommend are shared state that the popups and swipe
 * gestures change and getCloudList reads when it builds each request. Type "4" uses a free-card
 * adapter whose timers are cancelled in onDestroyView.
 */
package com.hx.hxcloud.activitys.union

import android.content.Context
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
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.CloudCardAdapter
import com.hx.hxcloud.adapter.CloudFreeCardAdapter
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.bean.Result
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
 * The fragment itself is the listener for the swipe layout's refresh and load-more and for both
 * filter bars; each time, whether unionId is empty decides which fetch runs.
 */
class CloudUnionListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Created only when type is "4" and otherwise left null, which is why it is reached through
     * null checks and ?. calls.
     */
    private var mFreeAdapter: CloudFreeCardAdapter? = null
    /**
     * Written only by getNewstCloudList, which asks for at most three items.
     */
    var newList: List<CloudClassBean>? = null
    /**
     * Order matters here: type must be read before the title and adapter are chosen. initDrawable
     * must run before getMyHobbies, because it creates mUnitsAdapter and getMyHobbies assigns to
     * it. initRecycleView must run before the first fetch, because the response callbacks write
     * into the adapters.
     */
    override fun initWeight(view: View) {
        if (arguments != null) {
            // Both keys are expected, as newInstance puts them; type is lateinit and is read
            // without a check below.
            type = arguments!!.getString("type")
            unionId = arguments!!.getString("unionId")
        }
        initDrawable()
        view.findViewById<ImageView>(R.id.right_img).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        view.findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        view.findViewById<ImageView>(R.id.back_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mActivity.finish()
            }
        })
        view.findViewById<ImageView>(R.id.right_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The search screen is opened with the extra "type" set to 2.
                mActivity.startActivity<SearchActivity>("type" to 2)
            }
        })
        getMyHobbies()
        // Each code from "1" to "5" gets its own title; any other value, including an empty one,
        // gets the default title.
        when (type) {
            "1" -> {
                view.findViewById<TextView>(R.id.tv_title).text = "今日直播"
            }
            "2" -> {
                view.findViewById<TextView>(R.id.tv_title).text = "直播预告"
            }
            "3" -> {
                view.findViewById<TextView>(R.id.tv_title).text = "今日推荐"
            }
            "4" -> {
                view.findViewById<TextView>(R.id.tv_title).text = "限时免费"
            }
            "5" -> {
                view.findViewById<TextView>(R.id.tv_title).text = "最新视频"
            }
            else -> {
                view.findViewById<TextView>(R.id.tv_title).text = "视频点播"
            }
        }
        initRecycleView()
        // An empty or null unionId selects the general list with its subject and sort bars.
        // Otherwise the bars are hidden, because getCloud2List sends neither filter.
        if (TextUtils.isEmpty(unionId)) {
            view.findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
            view.findViewById<RelativeLayout>(R.id.relSort).visibility = View.VISIBLE
            getCloudList()
        } else {
            view.findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
            getCloud2List()
        }
    }

    /**
     * Both popups are created in initDrawable and used by onClick and by each other's item
     * callbacks.
     */
    private lateinit var popup1View: PopupWindow
    private lateinit var popup2View: PopupWindow
    /**
     * Per changgeDrable, opendrawable marks a closed bar and closedrawable marks a bar whose popup
     * is showing.
     */
    private lateinit var opendrawable: Drawable
    private lateinit var closedrawable: Drawable
    private lateinit var searchDrawable: Drawable

    /**
     * Resets both bar labels, loads the arrow and search icons, and builds the subject and sort
     * popups at half the screen width. It also wires the bar clicks and the dismiss handlers. The
     * fragment must be attached to an activity, since the drawable lookups are forced non-null.
     */
    private fun initDrawable() {
        view!!.findViewById<TextView>(R.id.offices).text = "全部学科"
        view!!.findViewById<TextView>(R.id.sort).text = "智能排序"
        view!!.findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        view!!.findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        opendrawable = mActivity?.let { ContextCompat.getDrawable(it, R.mipmap.btn_drop_down_gray) }!!
        closedrawable = mActivity?.let { ContextCompat.getDrawable(it, R.mipmap.btn_drop_down_green) }!!
        searchDrawable = mActivity?.let { ContextCompat.getDrawable(it, R.mipmap.btn_search) }!!
        // setCompoundDrawables draws with each drawable's own bounds, so the arrows need bounds
        // set first. searchDrawable goes through setImageDrawable, which needs none.
        opendrawable.setBounds(0, 0, opendrawable.minimumWidth, opendrawable.minimumHeight)
        closedrawable.setBounds(0, 0, closedrawable.minimumWidth, closedrawable.minimumHeight)
        view!!.findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, opendrawable, null)
        view!!.findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, opendrawable, null)

        // The adapter is given the mSelectedHobbies list object itself, which getMyHobbies later
        // clears and refills.
        mUnitsAdapter = UnitsAdapter(
            mActivity
                as Context, mSelectedHobbies,
            object : OnItemClicks<HobbysBean> {
                // Picking a subject stores its unitsId and sets the recommend flag. It then closes
                // the popup, resets the arrow, shows the name and reloads from page 1.
                override operator fun invoke(forecast: HobbysBean, position: Int) {
                    unitsId =
                        forecast?.unitsId!!
                    // Only the entry named "推荐" turns recommend on. Its unitsId is "", so no
                    // unitsId filter is sent and getCloudList falls back to the saved hobbies.
                    // Example: picking "全部" gives unitsId "" and isRecommend "0", so neither
                    // recommend nor unitsId goes into the request.
                    if(TextUtils.equals("推荐",forecast.unitsName)){
                        isRecommend="1"
                    }else{
                        isRecommend="0"
                    }
                    popup1View.dismiss()
                    changgeDrable(false, view!!.findViewById(R.id.offices))
                    view!!.findViewById<TextView>(R.id.offices).text = forecast?.unitsName
                    // Page 1 makes the response replace the list rather than append to it.
                    // Load-more is turned back on because a short or empty earlier page may have
                    // switched it off.
                    pageNo = 1
                    view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    getCloudList()
                }
            })
        popup1View = DialogUtil.popup1(mActivity!!, CommonUtil.getScreenWidth(
            mActivity
                as Context) / 2, 0, mUnitsAdapter)

        popup2View = DialogUtil.popup1(mActivity!!, CommonUtil.getScreenWidth(
            mActivity
                as Context) / 2, 0, SimpleString2Adapter(
            mActivity
                as Context, sortList, object : OnItemClicks<String> {
                // Maps the three labels in sortList to the server's sort keys; a label outside the
                // when would leave sortSelect unchanged.
                override operator fun invoke(forecast: String, position: Int) {
                    when (forecast) {
                        "智能排序" -> sortSelect = "recommend"
                        "播放最多" -> sortSelect = "paly"
                        "报名最多" -> sortSelect = "buy"
                    }
                    popup2View.dismiss()
                    changgeDrable(false, view!!.findViewById(R.id.sort))
                    view!!.findViewById<TextView>(R.id.sort).text = forecast
                    // Same reset as a subject change: a new sort starts again from page 1 with
                    // load-more enabled.
                    pageNo = 1
                    view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    getCloudList()
                }
            }))

        view!!.findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)

        // Resets the arrow whenever the popup closes, including when the user touches outside it
        // rather than picking an item.
        popup1View.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                changgeDrable(false, view!!.findViewById(R.id.offices))
            }
        })
        popup2View.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                changgeDrable(false, view!!.findViewById(R.id.sort))
            }
        })
    }

    /**
     * Initialized only when type is not "4"; every use below is reached only in a branch that
     * checks type first.
     */
    private lateinit var mAdapter: CloudCardAdapter
    /**
     * Starts with two fixed entries, both with an empty unitsId; getMyHobbies rebuilds the list
     * with these two first.
     */
    private val mSelectedHobbies: MutableList<HobbysBean> = mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部", ""))
    lateinit var mUnitsAdapter: UnitsAdapter
    lateinit var type: String
    var unionId: String? = ""

    /**
     * A page with fewer than this many items is taken as the last one and turns load-more off.
     */
    private val pageSize: Int = 10
    private var pageNo: Int = 1
    private var unitsId: String = ""
    /**
     * Server sort key; the default matches the first label in sortList.
     */
    private var sortSelect: String = "recommend"
    private val sortList: List<String> = listOf("智能排序", "报名最多", "播放最多")
    /**
     * Holds "1" only after the "推荐" subject is picked; any other pick sets it back to "0".
     */
    var isRecommend: String = "0"

    /**
     * Chooses the card adapter by type; both adapters start empty and open VideoDetailActivity
     * with the card's lessonId and type "lesson". The delete callback of CloudCardAdapter does
     * nothing.
     */
    private fun initRecycleView() {
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(mActivity)
        if (TextUtils.equals(type, "4")) {
            mFreeAdapter = CloudFreeCardAdapter(mActivity as Context, ArrayList(),
                object : OnItemClicks<CloudClassBean> {
                    override fun invoke(forecast: CloudClassBean, position: Int) {
                        mActivity.startActivity<VideoDetailActivity>("id" to forecast.lessonId, "type" to "lesson", "time" to "")
                    }
                })
            view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mFreeAdapter
        } else {
            mAdapter =
                CloudCardAdapter(mActivity
                        as Context, ArrayList(), object : OnItemClicks2<CloudClassBean> {
                    override fun select(forecast: CloudClassBean, position: Int) {
                        mActivity.startActivity<VideoDetailActivity>("id" to forecast.lessonId, "type" to "lesson", "time" to "")
                    }

                    override fun delete(forecast: CloudClassBean, position: Int) {
                    }
                })
            view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        }
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
    }

    /**
     * True means the popup is showing and gets closedrawable; false restores opendrawable.
     */
    private fun changgeDrable(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(null, null, closedrawable, null)
        } else {
            view.setCompoundDrawables(null, null, opendrawable, null)
        }
    }

    /**
     * Toggles the popup of the tapped bar. The tapped view is matched by identity against a fresh
     * lookup of each bar. Dismissing a popup also runs its dismiss listener, which resets the
     * arrow.
     */
    override fun onClick(v: View?) {
        if (v == view!!.findViewById<RelativeLayout>(R.id.relSort)) {
            if (popup2View != null && !popup2View.isShowing) {
                popup2View.showAsDropDown(v)
                changgeDrable(true, view!!.findViewById(R.id.sort))
            } else {
                popup2View.dismiss()
            }
        } else if (v == view!!.findViewById<RelativeLayout>(R.id.relOffices)) {
            if (popup1View != null && !popup1View.isShowing) {
                popup1View.showAsDropDown(v)
                changgeDrable(true, view!!.findViewById(R.id.offices))
            } else {
                popup1View.dismiss()
            }
        }
    }

    /**
     * pageNo is raised before the fetch. If the request fails, onError lowers it again, so a later
     * load-more asks for the same page. Example: on page 2, load-more asks for 3, fails, and
     * pageNo goes back to 2.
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
     * Reloads page 1 with the current filters and turns load-more back on.
     */
    override fun onRefresh() {
        pageNo = 1
        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            getCloudList()
        } else {
            getCloud2List()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    override fun onDestroyView() {
        // Stops the free-card adapter's timers before the view goes away; with any other type the
        // adapter is null and nothing is cancelled.
        if (mFreeAdapter!== null) mFreeAdapter?.cancelAllTimers()
        super.onDestroyView()
    }

    /**
     * Rebuilds the subject options, starting with the two fixed entries. With no token, the saved
     * JSON is parsed as CommUnitsBean items, appended and handed to the adapter. With a token, all
     * subjects are requested (page 1, pageSize 1000) and each result is appended to the same list.
     */
    private fun getMyHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))

        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            val hobbyJson = SPHelper.getString("HxNotLoginSelectHobby")
            // An empty value and the literal text "null" are both treated as nothing saved.
            if (!TextUtils.isEmpty(hobbyJson) && !TextUtils.equals("null", hobbyJson)) {
                val mDatas = SampleApplicationLike.getInstance().gson.fromJson<List<CommUnitsBean>>(hobbyJson,
                    object : TypeToken<List<CommUnitsBean>>() {
                    }.type)
                if (mDatas != null && !mDatas.isEmpty()) {
                    for (i in mDatas.indices) {
                        mSelectedHobbies.add(HobbysBean(mDatas[i].unitsName, mDatas[i].unitsId))
                    }
                }
            }
            mUnitsAdapter.data = mSelectedHobbies
        } else {
            val observer = ProgressResultObserver<Result<Any>>(
                mActivity as Context,
                object : ObserverResultResponseListener<Result<Any>> {
                    override fun onNext(t: Result<Any>?) {
                        if (t != null && t.isResponseOk() && t.data != null) {
                            // The cast is unchecked; each element is read for its unitsName and
                            // unitsId.
                            val mDatas = t.data as List<CommUnitsBean>
                            for (i in mDatas.indices) {
                                mSelectedHobbies.add(HobbysBean(mDatas[i].unitsName, mDatas[i].unitsId))
                            }
                        } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                        }
                    }

                    // Errors are dropped, so only the two fixed entries remain.
                    override fun onError(e: ResponeThrowable?) {

                    }
                },
                false, true
            )
            val map = mutableMapOf<String, Any>()
            map.put("pageSize", 1000)
            map.put("pageNo", 1)
            HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getCommonUnits(
                    map
                )
                , observer)
        }
    }

    /**
     * Asks for the three newest items sorted by createDate and keeps them in newList. Whether that
     * request succeeds or fails, it then calls getCloudList, so the main list is loaded after it.
     */
    private fun getNewstCloudList() {
        val observer = ProgressResultObserver<Result<Any>>(
            mActivity as Context,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>) {
                    if (t.isResponseOk() && t.data != null) {
                        newList = t.data as List<CloudClassBean>
                    }
                    getCloudList()
                }

                override fun onError(e: ResponeThrowable?) {
                    getCloudList()
                }
            },
            false, true
        )
        val map = mutableMapOf<String, Any>()
        map.put("pageNo", 1)
        map.put("pageSize", 3)
        map.put("sort", "createDate")
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService
                .getCloudList(map), observer
        )
    }

    /**
     * Builds a request from the shared filter state and either replaces or extends the list,
     * depending on pageNo.
     */
    private fun getCloudList() {
        val observer = ProgressResultObserver<Result<Any>>(
            mActivity as Context,
            object : ObserverResultResponseListener<Result<Any>> {
                // A success with data replaces the list on page 1 and appends on later pages. A
                // success with no data on page 1 shows a message, empties the list and stops
                // load-more; on later pages it only stops the indicator. A failed response shows a
                // message and stops load-more. Example: 7 items on page 2 are appended, and since
                // 7 < 10, load-more is then turned off.
                override fun onNext(t: Result<Any>) {
                    if (t.isResponseOk()) {
                        if (t.data != null) {
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.setData((t.data as Collection<CloudClassBean>).toMutableList())
                                } else {
                                    mAdapter.setData((t.data as Collection<CloudClassBean>).toMutableList())
                                }
                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.addDatas((t.data as Collection<CloudClassBean>).toMutableList())
                                } else {
                                    mAdapter.addDatas((t.data as Collection<CloudClassBean>).toMutableList())
                                }
                            }
                        } else {
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(t.msg)) {
                                    ToastUtil.showLongToast(t.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter?.setData(mutableListOf())
                                } else {
                                    mAdapter.setData(mutableListOf())
                                }
                                view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                    // Stops whichever indicator pageNo implies: the refresh spinner for page 1 and
                    // the load-more footer otherwise.
                    if (pageNo == 1) {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    } else {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                    }
                    if (t.isResponseOk() && t.data != null) {
                        if ((t.data as List<*>).size < pageSize) {
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }

                // On error the indicator is stopped, and a raised pageNo is lowered again.
                override fun onError(e: ResponeThrowable?) {
                    if (pageNo == 1) {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    } else {
                        pageNo--
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                    }
                }
            },
            false, true
        )
        // The same saved value that getMyHobbies reads is parsed here as HobbysBean items; it is
        // only used when isRecommend is "1".
        val hobbiesListStr = SPHelper.getString("HxNotLoginSelectHobby")
        val hobbiesList =
            SampleApplicationLike.getInstance().gson.fromJson<List<HobbysBean>>(hobbiesListStr,
                object : TypeToken<List<HobbysBean>>() {
                }.type)

        val map = mutableMapOf<String, Any>()
        map.put("pageNo", pageNo)
        map.put("pageSize", pageSize)

        // The type code is sent as given; since it is lateinit, it is always set by this point.
        if (!TextUtils.isEmpty(type)) {
            map.put("type", type)
        }
        if(isRecommend == "1"){
            map.put("recommend",isRecommend)
            // the locally saved hobbies narrow the recommended list
            if(hobbiesList != null && hobbiesList.size > 0){
                map.put("unitsId",CommonUtil.getHobbies(hobbiesList,0))
            }
        }
        // sortSelect only ever holds a non-empty key, so a sort is sent with every request.
        if (!TextUtils.isEmpty(sortSelect)) {
            map.put("sort", sortSelect)
        }
        // Set after the recommend block, so a non-empty chosen unitsId replaces any value taken
        // from the saved hobbies.
        if (!TextUtils.isEmpty(unitsId)) {
            map["unitsId"] = unitsId
        }
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }
        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance().httpService.getCloudList(map), observer)
    }

    /**
     * Alliance version of getCloudList, with the same response and error handling. The request
     * carries only paging, module 4, allianceId and the token, so subject and sort choices have no
     * effect here. It is only called when unionId is non-empty, which the forced non-null unionId
     * relies on.
     */
    private fun getCloud2List() {
        val observer = ProgressResultObserver<Result<Any>>(
            mActivity as Context,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>) {
                    if (t.isResponseOk()) {
                        if (t.data != null) {
                            if (pageNo == 1) {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.setData((t.data as Collection<CloudClassBean>).toMutableList())
                                } else {
                                    mAdapter.setData((t.data as Collection<CloudClassBean>).toMutableList())
                                }
                            } else {
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter!!.addDatas((t.data as Collection<CloudClassBean>).toMutableList())
                                } else {
                                    mAdapter.addDatas((t.data as Collection<CloudClassBean>).toMutableList())
                                }
                            }
                        } else {
                            if (pageNo == 1) {
                                if (!TextUtils.isEmpty(t.msg)) {
                                    ToastUtil.showLongToast(t.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                if (TextUtils.equals(type, "4")) {
                                    mFreeAdapter?.setData(mutableListOf())
                                } else {
                                    mAdapter.setData(mutableListOf())
                                }
                                view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        } else {
                            ToastUtil.showLongToast("未获取到数据")
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                    if (pageNo == 1) {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    } else {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                    }
                    // Same last-page rule as getCloudList: fewer than pageSize items turns
                    // load-more off.
                    if (t.isResponseOk() && t.data != null) {
                        if ((t.data as List<*>).size < pageSize) {
                            view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }

                // Lowers a raised pageNo again so the failed page can be asked for on the next
                // load-more.
                override fun onError(e: ResponeThrowable?) {
                    if (pageNo == 1) {
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    } else {
                        pageNo--
                        view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                    }
                }
            },
            false, true
        )

        val map = mutableMapOf<String, Any>(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "module" to 4,
            "allianceId" to unionId!!
        )
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getUnionsModulesCloud(
                map
            ), observer
        )
    }

    companion object {

        /**
         * Puts both values in the arguments that initWeight reads; an empty unionId selects the
         * general filterable list.
         */
        internal fun newInstance(type: String, unionId: String): CloudUnionListFragment {
            val fragment = CloudUnionListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("unionId", unionId)
            fragment.arguments = bundle
            return fragment
        }

    }

}
