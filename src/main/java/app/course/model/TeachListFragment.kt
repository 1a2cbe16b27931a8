/*
 * Shows a paged, filterable list of teaching items in a swipe-to-refresh RecyclerView and opens a
 * detail screen when a row is tapped. initView builds three drop-down popups for subject, status
 * and sort. A pick in any of them sets unitsId, recommend, video or sort, resets pageNo to 1 and
 * calls loadTeachList, which builds the request from those fields and fills teachList.
 * Pull-to-refresh and load-more change pageNo before calling the same loader. Views are reached
 * through findCachedViewById, whose cache is emptied in onDestroyView.
 */
package app.course.model

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.HomeChanggeEvent
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.TeachListBean
import app.base2.BaseFragment
import app.adapter.HobbyAdapter
import app.adapter.StringListAdapter
import app.adapter.TeachListAdapter
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils
import app.listener.DateCallback
import app.listener.ItemClickListener2
import app.callback.ResultCallback2
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Acts as its own refresh, load-more and click listener; onClick tells the registered rows apart
 * by comparing the clicked view with cached views.
 */
class TeachListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    /**
     * Arrow icons are created and given bounds in initPopups, so updateArrow must not run before
     * that.
     */
    private lateinit var closeDrawable: Drawable
    private lateinit var layoutM: LinearLayoutManager
    private lateinit var openDrawable: Drawable

    /**
     * Page requested next: 1 means a fresh query that replaces teachList, and higher values
     * append. onLoadMore raises it before the request, and onError lowers it again when that page
     * fails.
     */
    private var pageNo = 1
    /**
     * A page shorter than this is taken as the last one and turns load-more off; for example, 4
     * rows returned on page 3 end paging.
     */
    private val pageSize = 10
    /**
     * Created in initPopups; each popup's dismiss listener resets its label's arrow.
     */
    private lateinit var statusPopup: PopupWindow
    private lateinit var subjectPopup: PopupWindow
    private lateinit var sortPopup: PopupWindow
    private lateinit var searchDrawable: Drawable
    /**
     * Nullable but dereferenced with !! in loadTeachList's callback, so initRecyclerView must run
     * before any list request.
     */
    private var teachAdapter: TeachListAdapter? = null

    /**
     * Copied from the "type" argument in initView and sent as "upAndDown".
     */
    private var type = "0"
    /**
     * Late-initialised in initPopups; the no-token branch of loadHobbies calls setData on it, so
     * initPopups must run first.
     */
    private lateinit var mUnitsAdapter: HobbyAdapter
    private var unionId = ""
    /**
     * Subject filter, sent as "unitsId" only when non-empty; the two fixed entries carry an empty
     * id, so picking them drops the parameter.
     */
    private var unitsId = ""
    /**
     * Request value for "sort"; every sort option maps to a non-empty value, so the parameter is
     * always sent.
     */
    private var sort = "recommend"
    /**
     * "1" while the "推荐" entry is the chosen subject and "0" otherwise. "1" adds the "recommend"
     * parameter and can replace "unitsId".
     */
    var recommend = "0"
    /**
     * The sort click handler matches these labels by exact text, so a renamed label needs the same
     * change there.
     */
    private val sortOptions = listOf("智能排序", "报名最多", "播放最多")
    private val monthOptions = listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
    /**
     * Matched by exact text in the status click handler to pick the video value.
     */
    private val statusOptions = listOf("全部项目", "往期回顾", "暂未上传")
    /**
     * Status filter; an empty value leaves the "video" parameter out of the request.
     */
    private var video = ""
    /**
     * Entries for the subject popup. The first two are the fixed "推荐" and "全部" entries, which
     * loadHobbies restores before it adds units.
     */
    private val hobbies: MutableList<HobbysBean> = mutableListOf(
        HobbysBean("推荐", ""),
        HobbysBean("全部", "")
    )
    private val hobbyItems = ArrayList<HobbysBean>()
    /**
     * Backing list handed to TeachListAdapter; loadTeachList changes it in place and then notifies
     * the adapter.
     */
    private val teachList = ArrayList<TeachListBean>()
    /**
     * Sent as "yearMonth" only when non-empty.
     */
    private var yearMonth = ""

    // Views looked up by id, dropped again when the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Shows the pull-up icon while a popup is open and the pull-down icon otherwise; only the
     * right-hand drawable is set, and the other three are cleared.
     */
    private fun updateArrow(isShowing: Boolean, view: TextView) {
        if (isShowing) {
            view.setCompoundDrawables(null as Drawable?, null as Drawable?, closeDrawable, null as Drawable?)
        } else {
            view.setCompoundDrawables(null as Drawable?, null as Drawable?, openDrawable, null as Drawable?)
        }
    }

    companion object {
        /**
         * initView reads these arguments back, and a missing value there becomes an empty string.
         */
        fun newInstance(type: String, unionId: String): TeachListFragment {
            val fragment = TeachListFragment()
            val args = Bundle()
            args.putString("type", type)
            args.putString("unionId", unionId)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Rebuilds the subject entries, either from the locally saved selection when there is no user
     * token or from the server's units list.
     */
    private fun loadHobbies() {
        // Starting again from the two fixed entries keeps repeated calls from adding the units
        // twice.
        hobbies.clear()
        hobbies.add(HobbysBean("推荐", ""))
        hobbies.add(HobbysBean("全部", ""))
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            val tempHobbies = HxPrefs.getString("HxNotLoginSelectHobby")
            // A saved value that is empty or equal to the text "null" is skipped; otherwise it is
            // parsed as CommUnitsBean entries with TeachListTypeToken.
            if (!TextUtils.isEmpty(tempHobbies) && !TextUtils.equals("null", tempHobbies)) {
                val units = MyApplication.getInstance().getGson().fromJson(tempHobbies,
                    TeachListTypeToken().type
                ) as List<CommUnitsBean>?
                if (units != null && units.isNotEmpty()) {
                    for (item in units) {
                        hobbies.add(HobbysBean(item.unitsName, item.unitsId))
                    }
                }
            }
            // This branch hands the rebuilt list to the adapter and returns before the server
            // request.
            mUnitsAdapter.setData(hobbies)
            return
        }
        val baseObserver = ProgressResultObserver<Result<*>>(getBaseActivity(),
            object : ResultCallback2<Result<*>> {
                override fun onSuccess(baseResult: Result<*>?) {
                    val list = baseResult?.data
                    // Units are appended only for an ok response with data; otherwise a non-empty
                    // message is shown as a toast.
                    if (baseResult != null && baseResult.isResponseOk && list != null) {
                        val dataList = list as List<CommUnitsBean>
                        for (hobby in dataList) {
                            hobbies.add(HobbysBean(hobby.unitsName, hobby.unitsId))
                        }
                    } else if (baseResult != null && !TextUtils.isEmpty(baseResult.msg)) {
                        ToastUtils.show(baseResult.msg)
                    }
                }

                override fun onError(throwable: ResponeThrowable?) {
                }
            }, false, true
        )
        // Page size 1000 on page 1 asks for the whole units list in one request.
        val params = mutableMapOf<String, Any>(
            "pageSize" to 1000,
            "pageNo" to 1
        )
        val commUnitsList = ApiClient.getInstance().getApiService().getCommonUnits(params)
        ApiClient.getInstance().subscribe2(commUnitsList, baseObserver)
    }

    /**
     * Requests one page of teaching items built from the current filters and pageNo, then updates
     * teachList, the spinners and the load-more switch from the response.
     */
    private fun loadTeachList() {
        val observer = ProgressResultObserver<Result<*>>(getBaseActivity(),
            object : ResultCallback2<Result<*>> {
                override fun onSuccess(result: Result<*>?) {
                    if (result != null && result.isResponseOk) {
                        if (result.data != null) {
                            // Page 1 replaces the list and later pages append; for example, page 2
                            // adds its rows after page 1's ten.
                            if (pageNo == 1) {
                                teachList.clear()
                            }
                            teachList.addAll(result.data as Collection<TeachListBean>)
                            teachAdapter!!.notifyDataSetChanged()
                        } else if (pageNo == 1) {
                            if (!TextUtils.isEmpty(result.msg)) {
                                ToastUtils.show(result.msg)
                            } else {
                                ToastUtils.show("未获取到数据")
                            }
                            if (pageNo == 1) {
                                teachList.clear()
                            }
                            teachAdapter!!.notifyDataSetChanged()
                            if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                                (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        // A failed response with a message stops the load-more spinner and turns
                        // load-more off.
                        ToastUtils.show(result.msg)
                        if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                            (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadingMore(false)
                            (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
                                .setLoadMoreEnabled(false)
                        }
                    } else {
                        // A null result, or a failed one without a message, clears the list on
                        // page 1 and always shows the no-data toast.
                        if (pageNo == 1) {
                            teachList.clear()
                            teachAdapter!!.notifyDataSetChanged()
                            if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                                (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
                                    .setLoadMoreEnabled(false)
                            }
                        }
                        ToastUtils.show("未获取到数据")
                    }
                    // Page 1 comes from a refresh and later pages from load-more, so only the
                    // matching spinner is stopped.
                    if (pageNo == 1) {
                        if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                            (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setRefreshing(false)
                        }
                    } else if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadingMore(false)
                    }
                    // Load-more stays on only after an ok response holding a full page. For
                    // example, 10 rows keep it on, 7 rows turn it off, and any failed or empty
                    // response turns it off.
                    if (result != null && result.isResponseOk && result.data != null) {
                        if ((result.data as List<*>).size < pageSize) {
                            if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                                (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(false)
                            }
                        }
                    } else if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(false)
                    }
                }

                // On error, only the spinner that matches pageNo is stopped. A failed later page is
                // stepped back so it is requested again. The list is left as it was.
                override fun onError(throwable: ResponeThrowable?) {
                    if (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout? != null) {
                        if (pageNo == 1) {
                            (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setRefreshing(false)
                            return
                        }
                        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadingMore(false)
                    }
                    if (pageNo > 1) {
                        pageNo--
                    }
                }
            }, false, true
        )
        // Parsed again on every call; the nullable cast lets a missing saved value leave hobbiesS
        // null and skip its branch below.
        val hobbiesS = MyApplication.getInstance().getGson().fromJson(
            HxPrefs.getString("HxNotLoginSelectHobby"),
            HobbyListTypeToken().type
        ) as List<HobbysBean>?
        val params = mutableMapOf<String, Any>(
            "upAndDown" to type,
            "calendarDate" to AppUtils.formatNow("yyyy-MM-dd"),
            "home" to "teach",
            "pageSize" to pageSize,
            "pageNo" to pageNo
        )
        // Optional parameters are added only when non-empty, so an empty filter means no such key
        // in the request.
        if (!TextUtils.isEmpty(yearMonth)) {
            params.put("yearMonth", yearMonth)
        }
        // In recommend mode, the saved selection supplies "unitsId" when it holds more than two
        // entries.
        if (recommend == "1") {
            params.put("recommend", recommend)
            if (hobbiesS != null && hobbiesS.size > 2) {
                params.put("unitsId", AppUtils.joinHobbyNames(hobbiesS.toMutableList(), 2))
            }
        }
        if (!TextUtils.isEmpty(video)) {
            params.put("video", video)
        }
        // A later put replaces an earlier one for the same key, so a non-empty unitsId overrides
        // the value taken from the saved selection.
        if (!TextUtils.isEmpty(unitsId)) {
            params.put("unitsId", unitsId)
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort)
        }
        // The token is sent only when the user has one.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params.put("token", AppUtils.getUserToken())
        }
        // This put comes last, so it wins over both earlier "unitsId" puts. For example, with
        // recommend "1" and hobbies holding 推荐, 全部 and three units, the value joined from hobbies
        // is sent.
        if (recommend == "1" && hobbies.size > 2) {
            params.put("unitsId", AppUtils.joinHobbyNames(hobbies, 2))
        }
        // The observer's callbacks above handle the response and any error.
        val ObservableCourseAllList = ApiClient.getInstance().getApiService().findTeachList(params)
        ApiClient.getInstance().subscribe2(ObservableCourseAllList, observer)
    }

    /**
     * Creates the arrow drawables, the subject adapter and all three popups, so it must run before
     * loadHobbies and before any popup is shown.
     */
    private fun initPopups() {
        // Gap in pixels between each filter label and its arrow icon.
        val drawablePadding = 10
        (findCachedViewById(R.id.offices) as TextView).setText("全部学科")
        (findCachedViewById(R.id.sort) as TextView).setText("智能排序")
        (findCachedViewById(R.id.tvTime) as TextView).setText("全部项目")
        (findCachedViewById(R.id.offices) as TextView).setCompoundDrawablePadding(drawablePadding)
        (findCachedViewById(R.id.sort) as TextView).setCompoundDrawablePadding(drawablePadding)
        (findCachedViewById(R.id.tvTime) as TextView).setCompoundDrawablePadding(drawablePadding)
        openDrawable =
            ContextCompat.getDrawable(getBaseActivity(), R.mipmap.hx_pull_down_icon)!!
        closeDrawable = ContextCompat.getDrawable(
            getBaseActivity(),
            R.mipmap.hx_pull_up_icon
        )!!
        searchDrawable = ContextCompat.getDrawable(
            getBaseActivity(),
            R.mipmap.hx_main_search_icon
        )!!
        // setCompoundDrawables draws with each drawable's own bounds, so both arrows get bounds of
        // their minimum size here.
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)
        (findCachedViewById(R.id.offices) as TextView).setCompoundDrawables(
            null as Drawable?,
            null as Drawable?,
            openDrawable,
            null as Drawable?
        )
        (findCachedViewById(R.id.sort) as TextView).setCompoundDrawables(
            null as Drawable?,
            null as Drawable?,
            openDrawable,
            null as Drawable?
        )
        (findCachedViewById(R.id.tvTime) as TextView).setCompoundDrawables(
            null as Drawable?,
            null as Drawable?,
            openDrawable,
            null as Drawable?
        )
        // Picking a subject sets the unitsId and recommend filters and reloads from page 1.
        mUnitsAdapter = HobbyAdapter(
            getBaseActivity(),
            hobbies,
            object : ItemClickListener2<HobbysBean> {
                override fun onItemClick(forecast: HobbysBean, position: Int) {
                    unitsId = forecast.unitsId
                    // Only the entry named "推荐" turns recommend mode on; any other pick, including
                    // "全部", turns it off.
                    recommend = if (TextUtils.equals("推荐", forecast.unitsName)) "1" else "0"
                    subjectPopup.dismiss()
                    updateArrow(false, findCachedViewById(R.id.offices) as TextView)
                    (findCachedViewById(R.id.offices) as TextView).setText(forecast.unitsName)
                    // Every filter pick restarts at page 1 and turns load-more back on, since an
                    // earlier short page may have turned it off.
                    pageNo = 1
                    (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(
                        true
                    )
                    loadTeachList()
                }
            })
        val statusAdapter = StringListAdapter(
            getBaseActivity(),
            statusOptions, object : ItemClickListener2<String> {
                override fun onItemClick(forecast: String, position: Int) {
                    // Labels are matched by exact text: "暂未上传" sends video "2", "往期回顾" sends "1",
                    // and "全部项目" clears it so the parameter is left out.
                    when (forecast) {
                        "暂未上传" -> video = "2"
                        "往期回顾" -> video = "1"
                        "全部项目" -> video = ""
                    }
                    statusPopup.dismiss()
                    updateArrow(false, findCachedViewById(R.id.tvTime) as TextView)
                    (findCachedViewById(R.id.tvTime) as TextView).setText(forecast)
                    pageNo = 1
                    (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(
                        true
                    )
                    loadTeachList()
                }
            })
        // Each popup is one third of the screen width wide.
        this.statusPopup = DialogFactory.createRecyclerPopup(
            getBaseActivity(),
            AppUtils.getScreenWidth(getBaseActivity()) / 3,
            0,
            statusAdapter
        )
        this.subjectPopup = DialogFactory.createRecyclerPopup(
            getBaseActivity(),
            AppUtils.getScreenWidth(getBaseActivity()) / 3,
            0,
            mUnitsAdapter
        )
        val sortAdapter = StringListAdapter(
            getBaseActivity(),
            sortOptions, object : ItemClickListener2<String> {
                override fun onItemClick(forecast: String, position: Int) {
                    // Each label maps to the sort value sent to the server as it stands here.
                    when (forecast) {
                        "智能排序" -> sort = "recommend"
                        "播放最多" -> sort = "paly"
                        "报名最多" -> sort = "buy"
                    }
                    sortPopup.dismiss()
                    updateArrow(false, findCachedViewById(R.id.sort) as TextView)
                    (findCachedViewById(R.id.sort) as TextView).setText(forecast)
                    pageNo = 1
                    (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout).setLoadMoreEnabled(
                        true
                    )
                    loadTeachList()
                }
            })
        this.sortPopup = DialogFactory.createRecyclerPopup(
            getBaseActivity(),
            AppUtils.getScreenWidth(getBaseActivity()) / 3,
            0,
            sortAdapter
        )

        (findCachedViewById(R.id.relOffices) as RelativeLayout)
            .setOnClickListener(this@TeachListFragment)
        (findCachedViewById(R.id.relSort) as RelativeLayout)
            .setOnClickListener(this@TeachListFragment)
        (findCachedViewById(R.id.relTime) as RelativeLayout)
            .setOnClickListener(this@TeachListFragment)
        (findCachedViewById(R.id.noticeTv) as TextView)
            .setOnClickListener(this@TeachListFragment)

        // Dismissing a popup by any path resets its label's arrow through these listeners.
        statusPopup.setOnDismissListener {
            updateArrow(
                false,
                findCachedViewById(R.id.tvTime) as TextView
            )
        }
        subjectPopup.setOnDismissListener {
            updateArrow(
                false,
                findCachedViewById(R.id.offices) as TextView
            )
        }
        sortPopup.setOnDismissListener {
            updateArrow(
                false,
                findCachedViewById(R.id.sort) as TextView
            )
        }
    }

    /**
     * Sets up the list and its adapter over teachList and registers this fragment for
     * pull-to-refresh and load-more.
     */
    private fun initRecyclerView() {
        layoutM = LinearLayoutManager(getBaseActivity())
        (findCachedViewById(R.id.swipe_target) as RecyclerView)
            .setLayoutManager(this.layoutM)
        teachAdapter = TeachListAdapter(
            getBaseActivity(), teachList, 0,
            object : ItemClickListener2<TeachListBean> {
                override fun onItemClick(forecast: TeachListBean, position: Int) {
                    // A missing start date is passed on as an empty "time" extra.
                    val time =
                        if (TextUtils.isEmpty(forecast.startDate)) "" else forecast.startDate
                    // Opens the detail screen with the row's teachId, the type "teach" and the
                    // start time.
                    AnkoInternals.internalStartActivity(
                        getBaseActivity(), VideoDetailActivity::class.java, arrayOf<Pair<String, Any?>>(
                            "id" to forecast.teachId,
                            "type" to "teach",
                            "time" to time
                        )
                    )
                }
            })
        (findCachedViewById(R.id.swipe_target) as RecyclerView)
            .setAdapter(this.teachAdapter)
        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
            .setOnRefreshListener(this)
        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
            .setOnLoadMoreListener(this)
    }

    /**
     * Writes the picked start date into the startTime label, then opens the end-date picker at
     * once only when no end date is shown yet.
     */
    private fun showStartDatePicker(startDate: String) {
        DialogFactory.createDefaultCalendarDialog(getBaseActivity(), "请选择开始时间", startDate, true,
            object : DateCallback {
                override fun onDateSelected(date: String) {
                    (findCachedViewById(R.id.startTime) as TextView)
                        .setText(date)
                    var tempEnd =
                        (findCachedViewById(R.id.endTime) as TextView)
                            .getText().toString()
                    if (TextUtils.isEmpty(tempEnd)) {
                        tempEnd = ""
                        showEndDatePicker(tempEnd)
                    }
                }
            }).showNow()
    }

    /**
     * Writes the picked date into the endTime label; nothing else depends on it here.
     */
    private fun showEndDatePicker(nextDate: String) {
        DialogFactory.createDefaultCalendarDialog(getBaseActivity(), "请选择结束时间", nextDate, true,
            object : DateCallback {
                override fun onDateSelected(date: String) {
                    (findCachedViewById(R.id.endTime) as TextView)
                        .setText(date)
                }
            }).showNow()
    }

    /**
     * Checks viewCache first and then falls back to the fragment's view. It returns null before
     * the view exists or after it is gone, and only hits are cached, so a miss is looked up again
     * next time.
     */
    fun findCachedViewById(id: Int): View? {
        var found = viewCache[id]
        if (found == null) {
            found = view?.findViewById(id)
            if (found != null) {
                viewCache[id] = found
            }
        }
        return found
    }

    /**
     * Reads the arguments, builds the popups, header and list, and starts both the subject load
     * and the first page load.
     */
    override fun initView(view: View) {
        val args = arguments
        if (args != null) {
            type = args.getString("type") ?: ""
            unionId = args.getString("unionId") ?: ""
        }
        // initPopups must come before the search icon setup and loadHobbies, which use
        // searchDrawable and mUnitsAdapter.
        initPopups()
        (findCachedViewById(R.id.right_img) as ImageView).setVisibility(View.VISIBLE)
        (findCachedViewById(R.id.right_img) as ImageView).setImageDrawable(
            searchDrawable
        )
        (findCachedViewById(R.id.back_img) as ImageView).setVisibility(View.VISIBLE)
        (findCachedViewById(R.id.back_img) as ImageView)
            .setOnClickListener { view1: View? ->
                getBaseActivity().finish()
            }
        (findCachedViewById(R.id.right_img) as ImageView)
            .setOnClickListener { view1: View? ->
                AnkoInternals.internalStartActivity(
                    getBaseActivity(), SearchActivity::class.java, arrayOf<Pair<String, Any?>>(
                        "type" to 1
                    )
                )
            }
        // Runs while the popups exist but before the list is built; the subject list is
        // independent of the teaching list.
        loadHobbies()
        (findCachedViewById(R.id.noticeTv) as TextView).setVisibility(View.VISIBLE)
        (findCachedViewById(R.id.tv_title) as TextView).setText("继续教育")
        (findCachedViewById(R.id.relTimeSort) as ConstraintLayout)
            .setVisibility(View.GONE)
        (findCachedViewById(R.id.relTime) as RelativeLayout).setVisibility(
            0
        )
        // initRecyclerView must come before loadTeachList, whose callback dereferences
        // teachAdapter.
        initRecyclerView()
        (findCachedViewById(R.id.relOffices) as RelativeLayout).setVisibility(
            0
        )
        (findCachedViewById(R.id.relSort) as RelativeLayout).setVisibility(
            0
        )
        // First load with pageNo still at its starting value of 1.
        loadTeachList()
        (findCachedViewById(R.id.noticeTv) as TextView).setText("如需查看继续教育课程，请点击跳转")
        val drawableLeft = ContextCompat.getDrawable(
            getBaseActivity(),
            R.mipmap.hx_notice_left_icon
        )!!
        // The notice icon is drawn 40 px wide and 35 px high, starting 5 px from the top.
        drawableLeft.setBounds(0, 5, 40, 40)
        (findCachedViewById(R.id.noticeTv) as TextView).setCompoundDrawables(
            drawableLeft,
            null as Drawable?,
            null as Drawable?,
            null as Drawable?
        )
    }

    /**
     * Supplies the layout that holds every id looked up through findCachedViewById.
     */
    override fun getLayoutId(): Int = R.layout.fragmnet_live_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * A refresh restarts at page 1 and turns load-more back on before reloading.
     */
    override fun onRefresh() {
        pageNo = 1
        (findCachedViewById(R.id.mRefresh) as SwipeToLoadLayout)
            .setLoadMoreEnabled(true)
        loadTeachList()
    }

    /**
     * pageNo moves forward before the request, and onError moves it back if that page fails.
     */
    override fun onLoadMore() {
        pageNo++
        loadTeachList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; emptying the cache keeps a recreated
        // view from being served stale ones.
        viewCache.clear()
    }

    /**
     * Each registered row toggles its popup: it shows the popup and flips the arrow if hidden, or
     * dismisses it, which resets the arrow through the dismiss listener.
     */
    override fun onClick(v: View?) {
        if (v == findCachedViewById(R.id.relSort) as RelativeLayout?) {
            if (!sortPopup.isShowing) {
                sortPopup.showAsDropDown(v)
                val arrow = findCachedViewById(R.id.sort) as TextView
                updateArrow(true, arrow)
            } else {
                sortPopup.dismiss()
            }
        } else if (v == findCachedViewById(R.id.relOffices) as RelativeLayout?) {
            if (!subjectPopup.isShowing) {
                subjectPopup.showAsDropDown(v)
                val arrow = findCachedViewById(R.id.offices) as TextView
                updateArrow(true, arrow)
            } else {
                subjectPopup.dismiss()
            }
        } else if (v == findCachedViewById(R.id.relTime) as RelativeLayout?) {
            if (!statusPopup.isShowing) {
                // The status popup is anchored to the tvTime label rather than to the clicked row.
                statusPopup.showAsDropDown(findCachedViewById(R.id.tvTime) as TextView?)
                val arrow = findCachedViewById(R.id.tvTime) as TextView
                updateArrow(true, arrow)
            } else {
                statusPopup.dismiss()
            }
        } else if (v == findCachedViewById(R.id.relStartT) as RelativeLayout?) {
            val start =
                (findCachedViewById(R.id.startTime) as TextView).getText()
                    .toString()
            showStartDatePicker(start)
        } else if (v == findCachedViewById(R.id.relEndT) as RelativeLayout?) {
            val start =
                (findCachedViewById(R.id.startTime) as TextView).getText()
                    .toString()
            // An end date can't be picked before a start date: with no start date shown, the start
            // picker opens first.
            if (TextUtils.isEmpty(start)) {
                showStartDatePicker("")
            } else {
                val end =
                    (findCachedViewById(R.id.endTime) as TextView).getText()
                        .toString()
                showEndDatePicker(end)
            }
        } else if (v == findCachedViewById(R.id.noticeTv) as TextView?) {
            (findCachedViewById(R.id.noticeTv) as TextView).setEnabled(false)
            // The notice is disabled first so further taps do nothing while the activity finishes
            // after posting the event.
            EventBus.getDefault().post(HomeChanggeEvent(2, "继续教育"))
            getBaseActivity().finish()
        }
    }
}
