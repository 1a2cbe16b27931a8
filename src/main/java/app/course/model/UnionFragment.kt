/*
 * Shows one paged list inside a fragment: courses, alliance videos or alliance news, chosen by the
 * type and unionId arguments that create() stores. initView sets the title from type and builds
 * the subject and sort drop-downs. setupList then registers three MultiTypeAdapter instances and
 * attaches one of them: courses when unionId is empty, news when type is "10", and videos
 * otherwise. Refresh, load-more and both drop-downs share pageNo, unitsId, recommendFlag and
 * sortKey; each one resets or advances the page and then calls the request method for the current
 * mode. Every request method replaces the list on page 1, appends on later pages, and turns
 * load-more off when a page is short or has no data.
 */
package app.course.model

import listener.OnItemClickListener
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter
import app.base2.BaseFragment
import app.course.list.LiveCourseBinder
import app.course.list.UnionNewsBinder
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import app.ui.schoolhour.CloudClassAdapter
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils
import callback.ResultCallback
import app.callback.ResultCallback2
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import listener.CloudClassListener
import app.listener.ItemClickListener2
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.startActivity

/**
 * The fragment listens for clicks on the two filter rows and for the swipe layout's refresh and
 * load-more gestures. The lateinit fields are assigned in the order initView, setupFilters,
 * setupList, so none of these callbacks may run before initView has finished.
 */
class UnionFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    lateinit var unitsAdapter: HobbyAdapter
    /**
     * An empty unionId selects course-list mode, which shows both filter rows. A non-empty value
     * selects alliance mode, which sends the id as allianceId and hides the filters.
     */
    var unionId: String = ""
        private set
    /**
     * Read from the arguments in initView and sent as "type" in every list request. "7" swaps the
     * sort labels, "10" picks the news list, and "1", "2" and "6" change the flag given to
     * CloudClassAdapter.
     */
    lateinit var type: String
    var liveFlag: String = "0"
    /**
     * Holds "1" only while the first subject entry is selected; requestClassList then adds the
     * recommend flag and the saved subject ids.
     */
    var recommendFlag: String = "0"
    lateinit var classAdapter: MultiTypeAdapter
    lateinit var unionAdapter: MultiTypeAdapter
    lateinit var newsAdapter: MultiTypeAdapter
    /**
     * Fixed page size. Any page with fewer items than this is treated as the last one.
     */
    private val pageSize = 10
    /**
     * One-based page counter. It is reset to 1 by refresh and by both filters, and advanced by
     * load-more.
     */
    private var pageNo = 1
    /**
     * Subject id from the drop-down. Empty means no unitsId filter from the selection.
     */
    private var unitsId: String = ""
    /**
     * Server sort key. Empty means no "sort" parameter is sent.
     */
    private var sortKey = ""
    private lateinit var officesPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow
    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable
    private lateinit var searchDrawable: Drawable


    companion object {
        /**
         * Puts type and unionId into the arguments. initView reads them back with !!, so the
         * fragment must be built through this method.
         */
        fun create(type: String, unionId: String): UnionFragment {
            return UnionFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                    putString("unionId", unionId)
                }
            }
        }
    }

    /**
     * The first two entries always lead the list and carry empty ids. Selecting either one
     * therefore clears unitsId.
     */
    private var hobbies: MutableList<HobbysBean> = mutableListOf(
        HobbysBean("推荐", ""),
        HobbysBean("全部学科", "")
    )

    /**
     * Rebuilds the subject list from scratch, starting with the two fixed entries. The rest comes
     * from prefs when logged out, or from the server when a token exists. It uses unitsAdapter, so
     * it must run after setupFilters.
     */
    private fun loadHobbies() {
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部学科", ""))
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            val hobbyJson = HxPrefs.getString("HxNotLoginSelectHobby")
            // The stored JSON is parsed only when it is non-empty and not the literal text "null".
            // Otherwise only the two fixed entries remain.
            if (!TextUtils.isEmpty(hobbyJson) && !TextUtils.equals("null", hobbyJson)) {
                val result = MyApplication.getInstance().getGson().fromJson<List<CommUnitsBean>?>(
                    hobbyJson,
                    object : TypeToken<List<CommUnitsBean>>() {}.type
                )
                if (result != null && result.isNotEmpty()) {
                    result.forEach {
                        hobbies.add(HobbysBean(it.unitsName, it.unitsId))
                    }
                }
            }

            // Only the logged-out branch calls setData. The logged-in branch appends to the same
            // hobbies list that was passed to the adapter's constructor.
            unitsAdapter.setData(hobbies)
        } else {
            // Errors are ignored, which leaves only the two fixed entries. A response that is not
            // OK but has a message shows that message as a toast.
            val unitsListObserver = ApiRequest(getBaseActivity(), object : ResultCallback<Result<List<CommUnitsBean>>> {
                override fun onError(throwable: ResponeThrowable?) {}

                override fun onNext(result: Result<List<CommUnitsBean>>?) {
                    if (result != null && result.isResponseOk && result.getData() != null) {
                        for (data in result.getData()) {
                            hobbies.add(HobbysBean(data.unitsName, data.unitsId))
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.show(result.msg)
                    }
                }
            }, false, true)
            // A page size of 1000 on page 1 asks for every subject in a single response.
            val map: MutableMap<String, Any> =
                mutableMapOf(
                    "pageSize" to 1000,
                    "pageNo" to 1
                )
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getCommonUnits(map),
                unitsListObserver
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_union_live_list
    }

    /**
     * Reads the arguments, sets the title, wires the back and search icons, and then builds the
     * filters and the list in that order.
     */
    override fun initView(view: View) {
        if (arguments != null) {
            // If there are no arguments, type stays uninitialised and the when below throws. A
            // missing key fails here on !!.
            type = arguments?.getString("type")!!
            unionId = arguments?.getString("unionId")!!
        }
        // Each known type maps to its own title. Any other value, including an empty string, falls
        // to the else title.
        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("今日直播")
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("直播预告")
            }
            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("今日推荐")
            }
            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("限时免费")
            }
            "5" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("最新视频")
            }
            "6" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("正在直播")
            }
            "7" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("视频点播")
            }
            "8" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("精彩回顾")
            }
            "9" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("学分专区")
            }
            "10" -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("新闻")
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_title).setText("视频直播")
            }
        }
        requireView().findViewById<ImageView>(R.id.back_img).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { getBaseActivity().finish() }
        requireView().findViewById<ImageView>(R.id.right_img).setOnClickListener { v: View? ->
            getBaseActivity().startActivity<SearchActivity>("type" to 0)
        }

        // Must run before the search icon is set, because searchDrawable is loaded inside
        // setupFilters.
        setupFilters()
        requireView().findViewById<ImageView>(R.id.right_img).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.right_img).setImageDrawable(searchDrawable)
        setupList()
    }

    /**
     * While a popup is open the text shows closeDrawable, and openDrawable otherwise. Both need
     * the bounds set in setupFilters.
     */
    private fun applyArrowIcon(isOpen: Boolean, textView: TextView) {
        if (isOpen) {
            textView.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            textView.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    private fun setupFilters() {
        requireView().findViewById<TextView>(R.id.offices).setText("全部学科")
        requireView().findViewById<TextView>(R.id.sort).setText("智能排序")
        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawablePadding(10)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawablePadding(10)
        openDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.home_spread)!!
        closeDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.home_collect)!!
        searchDrawable = ContextCompat.getDrawable(getBaseActivity(), R.drawable.home_search)!!
        // setCompoundDrawables draws a drawable at its own bounds, and a fresh drawable's bounds
        // are empty. Without these two lines the arrows would not appear.
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, openDrawable, null)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, openDrawable, null)
        // The subject popup. Choosing an entry updates the filter state, closes the popup, and
        // reloads page 1.
        unitsAdapter =
            HobbyAdapter(getBaseActivity(), hobbies, object : ItemClickListener2<HobbysBean> {
                override fun onItemClick(forecast: HobbysBean, position: Int) {
                    unitsId = forecast.unitsId
                    // The recommend flag depends only on the label, so it is "1" only for the
                    // first fixed entry.
                    recommendFlag = if (TextUtils.equals("推荐", forecast.unitsName)) "1" else "0"
                    liveFlag = if (TextUtils.equals("正在直播", forecast.unitsName)) "1" else "0"
                    officesPopup.dismiss()
                    applyArrowIcon(false, requireView().findViewById<TextView>(R.id.offices))
                    requireView().findViewById<TextView>(R.id.offices).setText(forecast.unitsName)
                    // The current items are not cleared here. The page-1 success path replaces
                    // them, and the page-1 error paths empty them.
                    pageNo = 1
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    // This is the same three-way mode dispatch used by the sort popup, onLoadMore
                    // and onRefresh.
                    if (TextUtils.isEmpty(unionId)) {
                        requestClassList()
                    } else {
                        if (TextUtils.equals("10", type)) {
                            requestNewsList()
                        } else {
                            requestUnionList()
                        }
                    }
                }
            })
        // Both popups are half the screen width wide.
        officesPopup = DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0, unitsAdapter)
        // Type "7" offers "最近更新" in place of "时间排序". Both lists start with the option that sends
        // no sort key.
        val sortList = if (type == "7") updateSortOptions else sortOptions
        val sortAdapter = StringListAdapter(getBaseActivity(), sortList, object : ItemClickListener2<String> {
            override fun onItemClick(forecast: String, position: Int) {
                // Maps the chosen label to a server key. "时间排序" and "直播时间降序" both send
                // "startDateDrop", and a label not listed here leaves sortKey unchanged.
                when (forecast) {
                    "直播时间升序" -> sortKey = "startDateRise"
                    "直播时间降序" -> sortKey = "startDateDrop"
                    "报名最多" -> sortKey = "buy"
                    "播放最多" -> sortKey = "paly"
                    "智能排序" -> sortKey = ""
                    "时间排序" -> sortKey = "startDateDrop"
                    "最近更新" -> sortKey = "updateDate"
                }

                sortPopup.dismiss()
                applyArrowIcon(false, requireView().findViewById<TextView>(R.id.sort))
                requireView().findViewById<TextView>(R.id.sort).setText(forecast)
                // The sort row is visible only in course-list mode, so classAdapter is the adapter
                // on screen when this runs. It is emptied at once, before page 1 reloads.
                classAdapter.items.clear()
                classAdapter.notifyDataSetChanged()
                pageNo = 1
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                if (TextUtils.isEmpty(unionId)) {
                    requestClassList()
                } else {
                    if (TextUtils.equals("10", type)) {
                        requestNewsList()
                    } else {
                        requestUnionList()
                    }
                }
            }
        })
        sortPopup = DialogFactory.createRecyclerPopup(getBaseActivity(), AppUtils.getScreenWidth(getBaseActivity()) / 2, 0, sortAdapter)
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        // Resets the arrow when the popup closes for any reason, including an outside tap, and not
        // only after a selection.
        officesPopup.setOnDismissListener { applyArrowIcon(false, requireView().findViewById<TextView>(R.id.offices)) }
        sortPopup.setOnDismissListener { applyArrowIcon(false, requireView().findViewById<TextView>(R.id.sort)) }
    }

    // Joins the ids of the hobbies saved while logged out, separated by commas
    private fun getUnitsIdsParam(): String {
        val sb = StringBuilder()
        val list = MyApplication.getInstance().getGson().fromJson<List<CommUnitsBean>?>(
            HxPrefs.getString("HxNotLoginSelectHobby"),
            object : TypeToken<List<CommUnitsBean>>() {}.type
        )
        // Example: saved ids "3", "" and "7" become "3,7,", and the trim below gives "3,7".
        if (list != null && !list.isEmpty()) {
            for (bean in list) {
                if (TextUtils.isEmpty(bean.unitsId)) {
                    continue
                }
                sb.append(bean.unitsId)
                sb.append(",")
            }
            // The length check stops the trim when every id was empty, which leaves the result as
            // "".
            if (sb.length > 0) {
                sb.setLength(sb.length - 1)
            }
        }
        return sb.toString()
    }

    /**
     * Registers one binder on each of the three adapters and attaches the one that fits the mode.
     * It then wires the swipe callbacks, loads page 1, and fills the subject list.
     */
    fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setLayoutManager(LinearLayoutManager(getBaseActivity()))
        classAdapter = MultiTypeAdapter()
        // For types "1", "2" and "6" the second CloudClassAdapter argument is false; for every
        // other type it is true.
        val isLearnPin = type == "1" || type == "2" || type == "6"
        classAdapter
            .register(CloudAndTeachClassBean::class.java)
            .to(CloudClassAdapter(true, !isLearnPin, object : CloudClassListener<CloudAndTeachClassBean> {
                override fun onLabelClick(forecast: CloudAndTeachClassBean, position: Int) {

                }

                // Routes by module. "lesson" opens SpecialHomeActivity with moduleId, "schoolHour"
                // opens VideoHourDetailActivity, and any other module opens VideoDetailActivity
                // with the id, the module as type, and the start date.
                override fun onItemClick(forecast: CloudAndTeachClassBean, position: Int) {
                    if (TextUtils.equals("lesson", forecast.module)) {
                        getBaseActivity().startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId
                        )
                    } else if (TextUtils.equals("schoolHour", forecast.module)) {
                        getBaseActivity().startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId
                        )
                    } else {
                        getBaseActivity().startActivity<VideoDetailActivity>("id" to forecast.moduleId, "type" to forecast.module, "time" to forecast.startDate
                        )
                    }
                }
            }))
            .withClassLinker { _, _ ->
                CloudClassAdapter::class.java
            }
        unionAdapter = MultiTypeAdapter()
        unionAdapter
            .register(VideoHourDetailBean::class.java)
            .to(LiveCourseBinder(object : OnItemClickListener<VideoHourDetailBean> {
                // Uses the same module routing as the course list, read through the getters of
                // VideoHourDetailBean.
                override fun onItemClick(forecast: VideoHourDetailBean, position: Int) {
                    if (TextUtils.equals("lesson", forecast.getModule())) {
                        getBaseActivity().startActivity<SpecialHomeActivity>("moduleId" to forecast.getModuleId()
                        )
                    } else if (TextUtils.equals("schoolHour", forecast.getModule())) {
                        getBaseActivity().startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.getModuleId()
                        )
                    } else {
                        getBaseActivity().startActivity<VideoDetailActivity>("id" to forecast.getModuleId(), "type" to forecast.getModule(), "time" to forecast.getStartDate()
                        )
                    }
                }
            }))
            .withClassLinker { _, _ ->
                LiveCourseBinder::class.java
            }
        newsAdapter = MultiTypeAdapter()
        newsAdapter
            .register(UnionNewsBean::class.java)
            .to(UnionNewsBinder(object : OnItemClickListener<UnionNewsBean> {
                override fun onItemClick(forecast: UnionNewsBean, position: Int) {
                    // Opens the web page with the item's description as data, an empty allianceId,
                    // and the subject as title.
                    getBaseActivity().startActivity<NoticeWebActivity>("data" to forecast.description, "allianceId" to "", "title" to forecast.literatureSubject)
                }
            }))
            .withClassLinker { _, _ ->
                UnionNewsBinder::class.java
            }
        // This choice must match the one made in onLoadMore, onRefresh and the filter handlers.
        // Otherwise the request would fill an adapter that is not attached.
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RecyclerView>(R.id.swipe_target).setAdapter(classAdapter)
        } else {
            if (TextUtils.equals("10", type)) {
                requireView().findViewById<RecyclerView>(R.id.swipe_target).setAdapter(newsAdapter)
            } else {
                requireView().findViewById<RecyclerView>(R.id.swipe_target).setAdapter(unionAdapter)
            }

        }
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        // Only course-list mode shows the subject and sort rows. Alliance mode hides them, so
        // sortKey and unitsId keep their defaults there.
        if (TextUtils.isEmpty(unionId)) {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.relSort).setVisibility(View.VISIBLE)
            requestClassList()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.relOffices).setVisibility(View.GONE)
            requireView().findViewById<RelativeLayout>(R.id.relSort).setVisibility(View.GONE)
            if (TextUtils.equals("10", type)) {
                requestNewsList()
            } else {
                requestUnionList()
            }
        }
        // Runs last because it calls unitsAdapter, which setupFilters creates.
        loadHobbies()
    }

    /**
     * Advances the page before the request. Each onError rolls it back, so a failed load-more
     * retries the same page. Example: pageNo 2 becomes 3, the request fails, pageNo returns to 2,
     * and the next swipe asks for 3 again.
     */
    override fun onLoadMore() {
        pageNo++
        if (TextUtils.isEmpty(unionId)) {
            requestClassList()
        } else {
            if (TextUtils.equals("10", type)) {
                requestNewsList()
            } else {
                requestUnionList()
            }
        }
    }

    /**
     * Loads one page of courses into classAdapter using the current filters. All three request
     * methods follow the same success and error scheme.
     */
    private fun requestClassList() {
        val observer = ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>(
            getBaseActivity(),
            object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    // The response can arrive after the fragment's view is gone. The check skips
                    // the spinner updates in that case, which would otherwise throw in
                    // requireView.
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            if (pageNo == 1) {
                                classAdapter.items = ArrayList<Any>()
                                classAdapter.notifyDataSetChanged()
                            }
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                            // Only a later page is rolled back. Page 1 stays at 1, and its error
                            // path empties the list instead.
                            pageNo--
                        }
                    }
                }

                override fun onSuccess(result: Result<List<CloudAndTeachClassBean>>?) {
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        }
                    }
                    if (result != null && result.isResponseOk && result.getData() != null) {
                        if (pageNo == 1) {
                            // Page 1 replaces the items with a fresh mutable copy, so the append
                            // branch below can cast items to a mutable list.
                            classAdapter.items = result.getData().toMutableList()
                        } else {
                            // Later pages append to the same list instance and then hand it back
                            // to the adapter.
                            val list = classAdapter.items as MutableList<Any?>
                            list.addAll(result.getData().toMutableList())
                            classAdapter.items = list
                        }
                        classAdapter.notifyDataSetChanged()
                        // A page shorter than pageSize (10) is the last one, so load-more is
                        // turned off until a refresh or a new filter enables it again. Example: 23 items arrive as
                        // pages of 10, 10 and 3, and the third page turns it off.
                        if (result.getData().size < pageSize) {
                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        // A server message shows as a toast and turns load-more off. Only a
                        // failure on page 1 clears the items already shown.
                        if (pageNo == 1) {
                            classAdapter.items = ArrayList<Any>()
                            classAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show(result.msg)
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    } else {
                        // A null result, or a result that is not OK and has no message, is handled
                        // like the message case but shows a fixed toast.
                        if (pageNo == 1) {
                            classAdapter.items = ArrayList<Any>()
                            classAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show("未获取到数据")
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            },
            true, true
        )
        // ArrayMap.put replaces a key that already exists, which matters for unitsId below.
        val map: MutableMap<String, Any> = ArrayMap()
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map.put("token", AppUtils.getUserToken())
        }
        // The recommend entry sends the subject ids saved while logged out, even when a token
        // exists.
        if (TextUtils.equals("1", recommendFlag)) {
            map.put("recommend", recommendFlag)
            map.put("unitsId", getUnitsIdsParam())
        }
        if (!TextUtils.isEmpty(sortKey)) {
            map.put("sort", sortKey)
        }
        // An explicit subject overwrites the recommend ids. The recommend entry itself has an
        // empty id, so the ids stay in place, and picking subject "12" sends unitsId=12 with no
        // recommend key.
        if (!TextUtils.isEmpty(unitsId)) {
            map.put("unitsId", unitsId)
        }
        map.put("pageNo", pageNo)
        map.put("pageSize", pageSize)
        map.put("type", type)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getUnionAll(map), observer)
    }

    /**
     * Loads one page of alliance videos into unionAdapter. unionId goes out as allianceId, and
     * sort and subject filters are not sent.
     */
    private fun requestUnionList() {
        val observer = ProgressResultObserver<Result<List<VideoHourDetailBean>>>(
            getBaseActivity(),
            object : ResultCallback2<Result<List<VideoHourDetailBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            if (pageNo == 1) {
                                unionAdapter.items = ArrayList<Any>()
                                unionAdapter.notifyDataSetChanged()
                            }

                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                            pageNo--
                        }
                    }
                }

                override fun onSuccess(result: Result<List<VideoHourDetailBean>>?) {
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        }
                    }
                    if (result != null && result.isResponseOk && result.getData() != null) {
                        if (pageNo == 1) {
                            unionAdapter.items = result.getData().toMutableList()
                        } else {
                            // This cast holds because every assignment to unionAdapter.items in
                            // this class sets an ArrayList.
                            val list = unionAdapter.items as ArrayList<Any?>
                            list.addAll(result.getData())
                            unionAdapter.items = list
                        }
                        unionAdapter.notifyDataSetChanged()
                        if (result.getData().size < pageSize) {
                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        if (pageNo == 1) {
                            unionAdapter.items = ArrayList<Any>()
                            unionAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show(result.msg)
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    } else {
                        if (pageNo == 1) {
                            unionAdapter.items = ArrayList<Any>()
                            unionAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show("未获取到数据")
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            },
            true, true
        )
        // The token is added only when logged in.
        val map: MutableMap<String, Any> = mutableMapOf(
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "allianceId" to unionId,
            "type" to type
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map["token"] = AppUtils.getUserToken()
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findAllianceVideos(map), observer)
    }

    /**
     * Loads one page of alliance news into newsAdapter. Unlike the other two request methods, it
     * passes false as the observer's first flag.
     */
    private fun requestNewsList() {
        val observer = ProgressResultObserver<Result<List<UnionNewsBean>>>(
            getBaseActivity(),
            object : ResultCallback2<Result<List<UnionNewsBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            if (pageNo == 1) {
                                newsAdapter.items = ArrayList<Any>()
                                newsAdapter.notifyDataSetChanged()
                            }
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                            pageNo--
                        }
                    }
                }

                override fun onSuccess(result: Result<List<UnionNewsBean>>?) {
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        }
                    }
                    if (result != null && result.isResponseOk && result.getData() != null) {
                        if (pageNo == 1) {
                            newsAdapter.items = result.getData().toMutableList()
                        } else {
                            val list = newsAdapter.items as MutableList<Any?>
                            list.addAll(result.getData().toMutableList())
                            newsAdapter.items = list
                        }
                        newsAdapter.notifyDataSetChanged()
                        if (result.getData().size < pageSize) {
                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        if (pageNo == 1) {
                            newsAdapter.items = ArrayList<Any>()
                            newsAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show(result.msg)
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    } else {
                        if (pageNo == 1) {
                            newsAdapter.items = ArrayList<Any>()
                            newsAdapter.notifyDataSetChanged()
                        }
                        ToastUtils.show("未获取到数据")
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                        }
                    }
                }
            },
            false, true
        )
        // mutableMapOf keeps the last value for a repeated key, so the map holds a single "type"
        // entry.
        val map: MutableMap<String, Any> = mutableMapOf(
            "type" to type,
            "pageNo" to pageNo,
            "pageSize" to pageSize,
            "allianceId" to unionId,
            "type" to type
        )
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            map["token"] = AppUtils.getUserToken()
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findUnionNews(map), observer)
    }

    /**
     * Matches the clicked view against the two filter rows. Any other view returns without doing
     * anything.
     */
    override fun onClick(v: View) {
        val popup: PopupWindow
        val textView: TextView
        val isSort = (v == requireView().findViewById<RelativeLayout>(R.id.relSort))
        if (isSort) {
            popup = sortPopup
            textView = requireView().findViewById(R.id.sort)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            popup = officesPopup
            textView = requireView().findViewById(R.id.offices)
        } else {
            return
        }
        // Shows the popup below the row and flips the arrow. A second tap dismisses the popup, and
        // its dismiss listener resets the arrow.
        if (!popup.isShowing) {
            popup.showAsDropDown(v)
            applyArrowIcon(true, textView)
        } else {
            popup.dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh reloads page 1 in the current mode.
     */
    override fun onRefresh() {
        pageNo = 1
        // Re-enables load-more, which a short or failed page turned off.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        if (TextUtils.isEmpty(unionId)) {
            requestClassList()
        } else {
            if (TextUtils.equals("10", type)) {
                requestNewsList()
            } else {
                requestUnionList()
            }
        }
    }

    private val titles = listOf("今日直播", "直播预告", "今日推荐", "限时免费", "最新视频", "正在直播", "视频点播", "精彩回顾")
    /**
     * Sort labels for every type except "7". Each label must have a case in the sort handler's
     * when, or choosing it will not change sortKey.
     */
    private val sortOptions = listOf("智能排序", "时间排序", "报名最多")
    /**
     * Sort labels used when type is "7".
     */
    private val updateSortOptions = listOf("智能排序", "最近更新", "报名最多")
}
