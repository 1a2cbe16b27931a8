/*
 * Shows a day-grouped list of teaching sessions under a week calendar and a row of interest tabs,
 * loading pages from the server for a chosen calendar date. getTechData is the single fetch path.
 * Each call sends the shared filter state (unitsId, isRecommend, porSelect, upAndDown) with a date
 * and a page number, and its callback merges the results into studyList through addToStudyList.
 * Calendar taps, the popups, the tabs and the swipe gestures all reset uppageNo and downpageNo
 * before calling into that path. The scroll listener keeps the calendar's selected day in step
 * with the topmost visible group. initWeight must run first, because it builds the popups, the
 * adapter and the layout manager that everything else uses.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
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
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.KeepStudyAdapter
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.CalendarDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks3
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import app.util.StatusBarUtils
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.calendar.SameDayDecorator
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/**
 * The fragment is its own listener for clicks, calendar date and month changes, and the swipe
 * layout's refresh and load-more, so all those events arrive in the overrides below.
 */
class HomeFragment2 : BaseFragment(), View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * One entry per day: data holds the "yyyy-MM-dd" string and list holds that day's sessions. It
     * is handed to mAdapter in initAdapters, and every change here is followed by
     * mAdapter.notifyDataSetChanged. Forward pages add days at the tail and backward pages add
     * them at the head.
     */
    private var studyList: ArrayList<StudyBean<TeachListBean>> = arrayListOf()
    /**
     * Page counter for forward ("up") loads. The pair uppageNo == 1 and downpageNo == 0 is what
     * the response handler treats as the first page of a new query: it clears studyList, may call
     * backToLastDay, and may start an automatic onRefresh.
     */
    var uppageNo = 1
    /**
     * Page counter for backward ("down") loads. It starts at 0, so the first pull-to-refresh asks
     * for page 1 in that direction.
     */
    var downpageNo = 0
    /**
     * Direction of the latest request, "up" or "down". getTechData overwrites it on every call,
     * and both the response handler and addToStudyList read it. A request started before an
     * earlier one returns therefore changes where the earlier data is placed.
     */
    var loadMoreType = "up"
    //上拉是up  下拉是down
    var selectDay: String = CommonUtil.getTodayTime("yyyy-MM-dd")//查询日期的条件，最重要的一个变量，也是下次加载更多，获取日期的条件
    var selectStartDay: String = CommonUtil.getTodayTime("yyyy-MM-dd")//开始选择的日期，也是没有数据时，刷新数据时，返回到的最初的日期，list只有一天的时候收到最初日期
    /**
     * The last date whose first-page request returned sessions. backToLastDay moves the calendar
     * selection back here when a new date yields nothing.
     */
    lateinit var lastSelectDate: String

    /**
     * Set when a date picked in the popup calendar starts a fresh query. The next "up" response
     * then shows a one-off "no courses" toast if the chosen day has no group, and clears the flag.
     * The two filter popups clear it too.
     */
    var isSelectTimeLastStep = false
    lateinit var handler: Handler
    /**
     * Used for first and last visible positions in the scroll listener and moveToPositAndTop, and
     * to restore the scroll position after a page is merged.
     */
    lateinit var LayoutM: LinearLayoutManager
    /**
     * Set by onDateSelected so that the scroll caused by jumping to a tapped day does not feed
     * back into the calendar. The scroll listener clears it at the next idle or drag.
     */
    var calendarClick = false
    lateinit var mAdapter: KeepStudyAdapter
    lateinit var divider: DividerItemDecoration
    /**
     * Added to the request only when equal to "1"; any other value leaves the recommend parameter
     * out.
     */
    var isRecommend = "1" // '1' 代表推荐
    /**
     * An empty string means no unit filter. It is set from the selected tab's tag, or from the
     * result of the hobby screen.
     */
    var unitsId = "" //单位id
    /**
     * While this is non-empty, initTableView selects the matching tab, and selecting the "推荐" tab
     * does not load data. recomputeTlOffset1 clears it after use.
     */
    private var refreshUnitsId = ""//刷新数据移动到 选中位置
    /**
     * Sent unchanged in every list request. It is toggled between 0 and 1 together with isOnline.
     */
    var upAndDown = 0
    var isOnline = true //tv_OnlineOrOffline默认是显示线下，设置isOnline为true,当点击后，取反为false
    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable
    private lateinit var popup0View: PopupWindow
    private lateinit var popup1View: PopupWindow
    private lateinit var popup2View: PopupWindow
    private val sortList: List<String> = listOf("智能排序", "报名最多", "播放最多")
    private val proList: List<String> = listOf("全部课程", "往期回顾", "暂未上传")
    /**
     * When this is empty or "1", an empty first forward page also triggers an automatic backward
     * load through onRefresh.
     */
    private var porSelect = ""  //1表示往期回顾， 2表示暂未上传，全部 ""
    private var sortSelect = "recommend"
    /**
     * Tab source. After getMyHobbies it always starts with the "推荐" and "全部" entries, followed by
     * the user's units, so tab positions equal list indices. getTablayoutOffsetWidth relies on
     * that.
     */
    private var mSelectedHobbies = ArrayList<HobbysBean>()

    /**
     * Order matters here. initDrawable builds the drawables and popups. initAdapters creates
     * mAdapter. initViewSet issues the first requests and attaches LayoutM and mAdapter, so it
     * must stay last. The calendar is put in week mode starting on Sunday, with today selected and
     * marked by SameDayDecorator.
     */
    override fun initWeight(view: View) {
        val layoutParams = requireView().findViewById<View>(R.id.v_statusbar).layoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(mActivity)
        requireView().findViewById<View>(R.id.v_statusbar).layoutParams = layoutParams
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setFirstDayOfWeek(DayOfWeek.SUNDAY).setCalendarDisplayMode(CalendarMode.WEEKS).commit()
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(LocalDate.now())
        // Giving lastSelectDate today's date here means backToLastDay has a target even if the
        // very first request returns nothing.
        lastSelectDate = CommonUtil.getTodayTime("yyyy-MM-dd")
        requireView().findViewById<TextView>(R.id.tv_month).text = "继续教育"
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setTopbarVisible(false)
        requireView().findViewById<ImageView>(R.id.switch_img).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tab_more).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_inquire).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_inquire).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_learning_record).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_OnlineOrOffline).visibility = View.GONE
        initDrawable()
        requireView().findViewById<RelativeLayout>(R.id.relOffices).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.relTime).visibility = View.VISIBLE
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).addDecorators(SameDayDecorator(CalendarDay.from(LocalDate.now())))
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setOnDateChangedListener(this)
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setOnMonthChangedListener(this)
        StatusBarUtils.setStatusBar(mActivity, false, false)
        initAdapters()
        initViewSet()
    }

    /**
     * Sets up three filter headers and three popups: popup0View holds a calendar, popup1View the
     * sort labels, popup2View the course-status labels. onClick swaps a header's arrow to
     * closeDrawable when its popup is shown. The dismiss listeners at the end swap it back to
     * openDrawable, so the arrow follows the popup's open state.
     */
    private fun initDrawable() {
        requireView().findViewById<TextView>(R.id.offices).text = "选择日期"
        requireView().findViewById<TextView>(R.id.sort).text = "智能排序"
        requireView().findViewById<TextView>(R.id.tvTime).text = "全部课程"
        requireView().findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.tvTime).compoundDrawablePadding = 10
        openDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight) // 这一步必须要做,否则不会显示.
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight) // 这一步必须要做,否则不会显示.
        requireView().findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, openDrawable, null)
        requireView().findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, openDrawable, null)
        requireView().findViewById<TextView>(R.id.tvTime).setCompoundDrawables(null, null, openDrawable, null)
        // Picking a label maps it to porSelect, updates the header text and resets both page
        // counters. setSelectDaysData then reloads page 1 from selectStartDay with the new filter.
        // A label not listed in the when leaves porSelect unchanged.
        val filterAdapter = SimpleString2Adapter(mActivity, proList, object : OnItemClicks<String> {
            override fun invoke(forecast: String, position: Int) {
                when (forecast) {
                    "往期回顾" -> porSelect = "1"
                    "暂未上传" -> porSelect = "2"
                    "全部课程" -> porSelect = ""
                }
                popup2View.dismiss()
                requireView().findViewById<TextView>(R.id.tvTime).text = forecast
                isSelectTimeLastStep = false
                uppageNo = 1
                downpageNo = 0
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                setSelectDaysData()
            }
        })
        popup2View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 2, 0, filterAdapter)
        // Same reset-and-reload flow as the course-status popup, except that the label is written
        // to sortSelect.
        val adapter = SimpleString2Adapter(mActivity, sortList, object : OnItemClicks<String> {
            override fun invoke(forecast: String, position: Int) {
                when (forecast) {
                    "智能排序" -> sortSelect = "recommend"
                    "播放最多" -> sortSelect = "paly"
                    "报名最多" -> sortSelect = "buy"
                }
                popup1View.dismiss()
                requireView().findViewById<TextView>(R.id.sort).text = forecast
                isSelectTimeLastStep = false
                uppageNo = 1
                downpageNo = 0
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                setSelectDaysData()
            }
        })
        popup1View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0, adapter)
        // A date picked here is handled much like a tap on the week calendar. If it lies between
        // the first and last loaded day groups and a group exists for it, the list scrolls to that
        // group. Otherwise it becomes the new start date and a fresh query runs. Unlike
        // onDateSelected, a date inside the loaded range with no group also starts a new query
        // instead of only showing a toast.
        popup0View = DialogUtil.popupCalendar(mActivity, CommonUtil.getScreenWidth(mActivity), 0, selectDay, object : CalendarDialogListener {
            override fun selectDate(date: String) {
                val data = mAdapter.getData()
                if (data.size > 0) {
                    val firstData = data[0].data
                    if (CommonUtil.isTime1BeforeTime2(firstData, date, "yyyy-MM-dd")) {
                        val lastData = data[data.size - 1].data
                        if (CommonUtil.isTime1BeforeTime2(date, lastData, "yyyy-MM-dd")) {
                            // getItemPosition returns -100 when no group has exactly this date
                            // string.
                            val itemPosition = getItemPosition(date)
                            if (itemPosition == -100) {
                                // Setting the flag lets the coming response report whether the
                                // chosen day has any course.
                                isSelectTimeLastStep = true
                                selectStartDay = date
                                selectDay = selectStartDay
                                setSelectDaysData()
                                popup0View.dismiss()
                                return
                            }
                            moveToPositAndTop(itemPosition)
                            popup0View.dismiss()
                            return
                        }
                    }
                }
                // Reached when the list is empty or the date lies outside the loaded range. The
                // date becomes both selectStartDay and selectDay, and the query restarts from page
                // 1.
                Log.e("CHEN", "onDateSelected selectDay = $selectDay  selectStartDay = $date")
                isSelectTimeLastStep = true
                selectStartDay = date
                selectDay = selectStartDay
                setSelectDaysData()
                popup0View.dismiss()
            }
        })
        // These two headers open their popups through onClick.
        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relTime).setOnClickListener(this)
        popup0View.setOnDismissListener { changgeDrable(false, requireView().findViewById<TextView>(R.id.offices)) }
        popup1View.setOnDismissListener { changgeDrable(false, requireView().findViewById<TextView>(R.id.sort)) }
        popup2View.setOnDismissListener { changgeDrable(false, requireView().findViewById<TextView>(R.id.tvTime)) }
    }

    /**
     * true shows closeDrawable and false shows openDrawable. Both drawables had their bounds set
     * in initDrawable, which setCompoundDrawables needs in order to draw them.
     */
    private fun changgeDrable(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home2
    }

    /**
     * Builds the list adapter over studyList. Tapping a session opens VideoDetailActivity with its
     * teachId, the type "teach" and its startDate; taps on a day header do nothing.
     */
    private fun initAdapters() {
        divider = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(mActivity, R.color.separation_color)
        divider.setDrawable(drawable!!)
        mAdapter = KeepStudyAdapter(mActivity, studyList, object : OnItemClicks3<StudyBean<TeachListBean>, TeachListBean> {
            override fun selectParent(forecast: StudyBean<TeachListBean>, position: Int) {}
            override fun selectChild(forecast: TeachListBean) {
                mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId, "type" to "teach", "time" to forecast.startDate)
            }
        })
    }

    /**
     * Attaches LayoutM and mAdapter and registers refresh and load-more. It then starts
     * getMyHobbies and autoRefresh, which send independent requests in no guaranteed order of
     * completion.
     */
    private fun initViewSet() {
        LayoutM = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LayoutM
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        handler = Handler()
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        getMyHobbies()
        autoRefresh()//自动刷新为 selectDay 那一天的数据   或者说  selectDay = todayDate; selectStartDay = selectDay
        // selectDay 必须 是选中的calendar的那一天
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When a user scroll settles, the first visible group's date is pushed to the
            // calendar. The calendar selects that date and pages the week view by the week count
            // that isTime1BeforeTime2Week returns between it and selectDay; that date is then
            // stored as selectDay. After a calendar tap, this sync is skipped once, because
            // calendarClick is only cleared at the next idle or drag.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (!calendarClick && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mAdapter.getData().size == 0) return
                    val now = mAdapter.getData()[LayoutM.findFirstVisibleItemPosition()].data
                    requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(CommonUtil.getDateByOffSet(now, "yyyy-MM-dd"))
                    val index = CommonUtil.isTime1BeforeTime2Week(now, selectDay, "yyyy-MM-dd")
                    Log.d("chen", "index=" + index + "  now=" + now)
                    if (index > 0) {
                        // For a count of 2, goToNext runs twice; for -1, the loop below runs
                        // goToPrevious once.
                        for (i in 1..index) {
                            requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToNext()
                        }
                    } else if (index < 0) {
                        for (i in -1 downTo index) {
                            requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToPrevious()
                        }
                    }
                    Log.d("chen", "selectDay=" + selectDay + "  now=" + now)
                    selectDay = now
                } else if (calendarClick && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    calendarClick = false
                } else if (calendarClick && newState == RecyclerView.SCROLL_STATE_DRAGGING) {//手动滑动
                    calendarClick = false
                }
            }
        })
    }

    /**
     * Rebuilds the tabs from the list, one per entry, using unitsName as the text and unitsId as
     * the tag. Up to three tabs are shown in fixed mode, more in scrollable mode. If
     * refreshUnitsId matches an entry, recomputeTlOffset1 selects and scrolls to that tab.
     */
    private fun initTableView(hobbies: ArrayList<HobbysBean>) {
        requireView().findViewById<TabLayout>(R.id.mTabLayout).tabMode = if (hobbies.size <= 3) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
        requireView().findViewById<TabLayout>(R.id.mTabLayout).setSelectedTabIndicatorColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        requireView().findViewById<TabLayout>(R.id.mTabLayout).run {
            removeAllTabs()
            for (hobby in hobbies) {
                addTab(newTab().setText(hobby.unitsName).setTag(hobby.unitsId))
            }
            if (hobbies.isNotEmpty()) {
                loop@ for (i in 0..hobbies.size - 1) {
                    if (!TextUtils.isEmpty(refreshUnitsId)) {
                        if (refreshUnitsId == (hobbies[i]).unitsId) {
                            recomputeTlOffset1(i)
                            break@loop
                        }
                    }
                }
            }
        }
        // The listener is cleared and re-added only after the tabs were added and possibly
        // selected above. That selection therefore reaches only a listener left by an earlier
        // call, not the one registered here.
        requireView().findViewById<TabLayout>(R.id.mTabLayout).clearOnTabSelectedListeners()
        requireView().findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            // Sets the filter from the tab. "推荐" sets the recommend flag and clears unitsId. "全部"
            // clears unitsId and the flag. Any other tab uses its tag as unitsId. The method then
            // empties the list, re-enables both gestures and reloads page 1 from selectStartDay.
            override fun onTabSelected(tab: TabLayout.Tab) {
                loadMoreType = "up"
                uppageNo = 1
                downpageNo = 0
                if (tab.text.toString() == "推荐") {
                    isRecommend = "1"
                    unitsId = ""
                    if (!TextUtils.isEmpty(refreshUnitsId)) {
                        return
                    }
                } else {
                    if (tab.text.toString() == "全部") {
                        unitsId = ""
                    } else {
                        unitsId = tab.tag.toString()
                    }
                    isRecommend = "0"
                }
                studyList.clear()
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
                Log.e("CHEN", "onTabSelected selectDay = $selectDay selectStartDay = $selectStartDay")
                // Resetting selectDay makes the first response compare against the start date
                // rather than a day reached by scrolling.
                selectDay = selectStartDay
                getTechData(loadMoreType, selectStartDay, uppageNo)
            }
        })
    }

    /**
     * A tap on the calendar first collapses month mode back to week mode. It then either scrolls
     * to an already loaded group or starts a new query. calendarClick is set first so that the
     * resulting scroll does not reselect a calendar day.
     */
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        calendarClick = true
        if (requireView().findViewById<MaterialCalendarView>(R.id.calendarView).calendarMode == CalendarMode.MONTHS) {
            requireView().findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit()
            requireView().findViewById<ImageView>(R.id.switch_img).setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray))
        }
        val data = mAdapter.getData()
        if (data != null && data.size > 0) {
            val firstData = data[0].data
            if (CommonUtil.isTime1BeforeTime2(firstData, date.date.toString(), "yyyy-MM-dd")) {
                val lastData = data[data.size - 1].data
                if (CommonUtil.isTime1BeforeTime2(date.date.toString(), lastData, "yyyy-MM-dd")) {
                    val itemPosition = getItemPosition(date.date.toString())
                    // A day inside the loaded range that has no group only produces a toast; no
                    // request is sent and the paging state stays as it was.
                    if (itemPosition == -100) {
                        ToastUtil.showShortToast("没有" + CommonUtil.ExchangeTimeformat(date.date.toString(), "yyyy-MM-dd", "MM月dd日") + "的数据")
                        return
                    }
                    moveToPositAndTop(itemPosition)
                    return
                }
            }
        }
        // Outside the loaded range, or with an empty list, the tapped day becomes the new start
        // date and page 1 is fetched in the "up" direction.
        loadMoreType = "up"
        uppageNo = 1
        downpageNo = 0
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
        selectStartDay = date.date.toString()
        Log.e("CHEN", "onDateSelected selectDay = $selectDay  selectStartDay = $selectStartDay")
        selectDay = selectStartDay
        getTechData(loadMoreType, selectStartDay, uppageNo)
    }

    /**
     * Dispatches by comparing v with views looked up on each call. Each popup header toggles its
     * popup, and changgeDrable flips the arrow only when the popup is shown.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<ImageView>(R.id.switch_img)) { //切换显示月日历 周日历
            if (requireView().findViewById<MaterialCalendarView>(R.id.calendarView).calendarMode == CalendarMode.WEEKS) {
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit()
                requireView().findViewById<ImageView>(R.id.switch_img).setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green))
            } else {
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit()
                requireView().findViewById<ImageView>(R.id.switch_img).setImageDrawable(ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray))
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.tab_more)) { //爱好更多
            // Request code 10 is the value onActivityResult checks.
            mActivity.startActivityForResult<HobbySelectActivity>(10, "name" to "HomeFragment2")
        } else if (v == requireView().findViewById<TextView>(R.id.tv_OnlineOrOffline)) { //切换按钮 线上线下
            // isOnline and upAndDown change together: true goes with 0 and the label "线下", false
            // goes with 1 and "线上". Page 1 is then reloaded from selectStartDay.
            isOnline = !isOnline
            if (isOnline) {
                upAndDown = 0
                requireView().findViewById<TextView>(R.id.tv_OnlineOrOffline).text = "线下"
            } else {
                upAndDown = 1
                requireView().findViewById<TextView>(R.id.tv_OnlineOrOffline).text = "线上"
            }
            loadMoreType = "up"
            uppageNo = 1
            downpageNo = 0
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
            Log.e("CHEN", "tv_OnlineOrOffline selectDay = $selectDay  selectStartDay = $selectStartDay")
            selectDay = selectStartDay
            getTechData(loadMoreType, selectStartDay, uppageNo)
        } else if (v == requireView().findViewById<ImageView>(R.id.img_inquire)) {
            mActivity.startActivity<SearchActivity>("type" to 1)
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.relOffices)) {
            if (!popup0View.isShowing) {
                popup0View.showAsDropDown(v)
                changgeDrable(true, requireView().findViewById<TextView>(R.id.offices))
            } else {
                popup0View.dismiss()
            }
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.relSort)) {
            if (!popup1View.isShowing) {
                popup1View.showAsDropDown(v)
                changgeDrable(true, requireView().findViewById<TextView>(R.id.sort))
            } else {
                popup1View.dismiss()
            }
        } else if (v == requireView().findViewById<RelativeLayout>(R.id.relTime)) {
            if (!popup2View.isShowing) {
                popup2View.showAsDropDown(requireView().findViewById<TextView>(R.id.tvTime))
                changgeDrable(true, requireView().findViewById<TextView>(R.id.tvTime))
            } else {
                popup2View.dismiss()
            }
        }
    }

    /**
     * Starts a fresh forward query from selectStartDay. Resetting uppageNo to 1 and downpageNo to
     * 0 marks the response as a first page, so studyList is cleared before the merge.
     */
    private fun setSelectDaysData() {
        loadMoreType = "up"
        uppageNo = 1
        downpageNo = 0
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
        getTechData(loadMoreType, selectStartDay, uppageNo)
    }

    /**
     * Same counters as setSelectDaysData, but it leaves loadMoreType and the swipe flags alone;
     * getTechData sets loadMoreType from its first argument anyway.
     */
    private fun autoRefresh() {
        uppageNo = 1
        downpageNo = 0
        getTechData("up", selectStartDay, uppageNo)
    }

    /**
     * Forward pages stay anchored at selectStartDay, not selectDay. After pages 1 and 2 have
     * loaded, the next swipe asks for page 3. On failure, onError steps the counter back.
     */
    override fun onLoadMore() {
        uppageNo++
        getTechData("up", selectStartDay, uppageNo)
    }

    /**
     * The first pull asks for page 1 of "down" and the next one for page 2. Because incrementing
     * downpageNo ends the first-page state, the automatic onRefresh calls in getTechData fire at
     * most once per new query.
     */
    override fun onRefresh() {
        downpageNo++
        getTechData("down", selectStartDay, downpageNo)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
    }

    /**
     * Linear search for a group whose date string equals date exactly. For groups [A, B, C] and
     * date B it returns 1; for a date not present it returns the sentinel -100, which the callers
     * test.
     */
    private fun getItemPosition(date: String): Int {
        var isHaveData = false
        var index = 0
        for ((i, bean) in mAdapter.getData().withIndex()) {
            if (date == bean.data) {
                isHaveData = true
                index = i
                break
            }
        }
        if (!isHaveData) {
            return -100
        }
        return index
    }

    /**
     * Brings the group at position to the top of the list. Above the first visible row,
     * scrollToPosition is enough. On screen, the list scrolls by that child's top offset; for
     * example, first 3 and position 5 use child index 2. Further below, scrollToPosition only
     * brings it to the bottom edge, so a second pass after 50 ms scrolls by the top of the last
     * visible child.
     */
    private fun moveToPositAndTop(position: Int) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        var first = LayoutM.findFirstVisibleItemPosition()
        var last = LayoutM.findLastVisibleItemPosition()
        //然后区分情况
        if (position <= first) {
            //当要置顶的项在当前显示的第一个项的前面时
            requireView().findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(position)
        } else if (position <= last) {
            //当要置顶的项已经在屏幕上显示时
            val childAt = requireView().findViewById<RecyclerView>(R.id.swipe_target).getChildAt(position - first)
            val top = childAt.top
            requireView().findViewById<RecyclerView>(R.id.swipe_target).smoothScrollBy(0, top)
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            Log.v("zzw", "滑动到第" + position + " 项的位置")
            requireView().findViewById<RecyclerView>(R.id.swipe_target).scrollToPosition(position)
            handler.postDelayed(object : Runnable {
                override
                fun run() {
                    first = LayoutM.findFirstVisibleItemPosition()
                    last = LayoutM.findLastVisibleItemPosition()
                    Log.v("zzw", " rightclick:" + position + " first:" + first + " last:" + last)
                    if (requireView().findViewById<RecyclerView>(R.id.swipe_target).getChildAt(last - first) != null) {
                        val childAt = requireView().findViewById<RecyclerView>(R.id.swipe_target).getChildAt(last - first)
                        val top = childAt.top
                        requireView().findViewById<RecyclerView>(R.id.swipe_target).smoothScrollBy(0, top)
                    }
                }
            }, 50)
        }
    }

    /**
     * Handles request code 10 from tab_more. REFRESH_MODEL 0 reloads the hobbies only. 1 rebuilds
     * the tabs from the current list, with refreshUnitsId set so that the unit's tab is selected.
     * 2 reloads the hobbies, and their tabs are rebuilt when the answer arrives. This method makes
     * no list request itself; in modes 1 and 2 it only resets the counters and sets unitsId for
     * the load that follows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { //为了回调刷新我的爱好
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            val refrshmodel = data!!.getIntExtra("REFRESH_MODEL", 0)
            val refreshId = data.getStringExtra("REFRESH_ID")
            refreshUnitsId = refreshId
            when (refrshmodel) {
                0 -> {
                    getMyHobbies()
                }
                1 -> { //刷新此单位的数据
                    initTableView(mSelectedHobbies)
                    unitsId = refreshId
                    loadMoreType = "up"
                    uppageNo = 1
                    downpageNo = 0
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
                }
                2 -> {//刷新爱好 和 此单位的数据
                    getMyHobbies()
                    unitsId = refreshId
                    loadMoreType = "up"
                    uppageNo = 1
                    downpageNo = 0
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
                }
            }
        }
    }

    //刷新选中的单位居中
    private fun recomputeTlOffset1(index: Int) {
        // Selects the tab, then scrolls the strip to an estimated offset. getTablayoutOffsetWidth
        // gives a number in dp units, which is multiplied by the screen density. The scroll is
        // posted so that it runs after the current pass, once the re-added tabs exist.
        if (requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(index) != null) {
            requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(index)!!.select()
        }
        var tlOffset = getTablayoutOffsetWidth(index).toFloat()
        tlOffset = tlOffset * mActivity.resources.displayMetrics.density
        requireView().findViewById<TabLayout>(R.id.mTabLayout).post(Runnable { requireView().findViewById<TabLayout>(R.id.mTabLayout).smoothScrollTo(tlOffset.toInt(), 0) }
        )
        // Clearing the value lets later tab selections, "推荐" included, load data normally, and
        // keeps the next initTableView from reselecting this tab.
        refreshUnitsId = ""//此处要清除
    }

    //这里是根据TabLayout长度得出测试的tabLayout显示的字符个数
    private fun getTablayoutOffsetWidth(index: Int): Int {
        // Counts the characters of unitsName from tab 0 through index and returns length * 14 +
        // index * 12. For index 1 with "推荐" and "全部", length is 4, so the result is 4 * 14 + 12 =
        // 68; at density 3.0, recomputeTlOffset1 scrolls to 204 px. An index below 0 counts no
        // characters.
        var lengNum = ""
        if (index >= 0)
            for (i in 0..index) {
                lengNum += mSelectedHobbies[i].unitsName
            }
        val length = lengNum.length
        return length * 14 + index * 12
    }

    /**
     * Every request carries upAndDown, calendarDate = time, type, pageSize 10 and pageNo.
     * recommend, video, unitsId and token are added only when set. The response handler then
     * merges the page and adjusts the swipe gestures; a page shorter than 10 counts as the last
     * one in its direction and disables that gesture.
     */
    fun getTechData(type: String, time: String, pageNo: Int) {
        this.loadMoreType = type
        val params = mutableMapOf<String, Any>("upAndDown" to upAndDown, "calendarDate" to time, "type" to type, "pageSize" to 10, "pageNo" to pageNo)
        if (isRecommend == "1") {
            params["recommend"] = isRecommend
        }
        if (!TextUtils.isEmpty(porSelect)) {
            params["video"] = porSelect
        }
        if (!TextUtils.isEmpty(unitsId)) {
            params["unitsId"] = unitsId
        }
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            params["token"] = CommonUtil.getToken()
        }
        // Under recommend, the unitsId parameter is replaced by
        // CommonUtil.getHobbies(mSelectedHobbies, 2). With only the two fixed entries, the size is
        // 2 and nothing is added.
        if (isRecommend == "1") {
            if (mSelectedHobbies.size > 2) {
                val ids = CommonUtil.getHobbies(mSelectedHobbies, 2)
                params["unitsId"] = ids
            }
        }
        val observer = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<List<TeachListBean>>> {
            // Three cases: a successful result with data, a result carrying a message, and
            // anything else, including null.
            override fun onNext(t: Result<List<TeachListBean>>?) { //刚刚进来是新数据了
                if (t != null && t.isResponseOk && t.data != null) {
                    // First page of a new query: the old list is discarded. If no sessions came
                    // back, the calendar is moved back to lastSelectDate.
                    if (uppageNo == 1 && downpageNo == 0) { //刚开始请求第一页需要接收一次数据
                        studyList.clear()
                        if (t.data != null && t.data!!.isNotEmpty()) { //要看有没有数据，如果有数据的话，记住这次的日期lastSelectDate
                            lastSelectDate = selectDay
                        } else {
                            backToLastDay()
                        }
                        if (t.data!!.size < 10) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        }
                    }
                    if (loadMoreType == "up") {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        if (t.data!!.size < 10) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        }
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        if (t.data!!.size < 10) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = false
                        }
                    }
                    // The size is taken before the merge so the scroll can be restored. For "up",
                    // the list returns to the last previously shown group. For "down" with 5
                    // groups before and 3 new days prepended, the size becomes 8 and the list
                    // scrolls to 8 - 5 = 3, the group that was first before.
                    val originListSize = studyList.size//原数据大小
                    if (loadMoreType == "up") {
                        addToStudyList(t.data!!)
                        mAdapter.notifyDataSetChanged()//非常重要，数据加载刷新完毕后就出现了每条新数据
                        if (originListSize > 0) {
                            LayoutM.scrollToPositionWithOffset(originListSize - 1, 0)//是滚动到之前最后一个项目  非常重要，
                        }
                        if (!isHaveSelectDateVideo() && isSelectTimeLastStep) {
                            if (TextUtils.equals(selectDay, CommonUtil.getTodayTime("yyyy-MM-dd"))) {
                                ToastUtil.showShortToast("今天没有课程")
                            } else {
                                ToastUtil.showShortToast("没有" + CommonUtil.ExchangeTimeformat(selectDay, "yyyy-MM-dd", "MM月dd日") + "的课程")
                            }
                            isSelectTimeLastStep = false
                        }
                    } else {
                        // Reversing before prepending keeps the page's own order at the head. For
                        // a page [X, Y] of new days, Y is inserted at 0 and then X, giving [X, Y,
                        // ...].
                        addToStudyList(t.data!!.reversed())
                        mAdapter.notifyDataSetChanged()
                        val newListSize = studyList.size
                        if (originListSize > 0) {
                            LayoutM.scrollToPositionWithOffset(newListSize - originListSize, 0)//滚动到之前第一个项目  非常重要，
                        } else {
                            LayoutM.scrollToPositionWithOffset(newListSize - 1, 0)
                        }
                    }
                    // An empty first forward page with porSelect empty or "1" starts a backward
                    // load, so earlier days are shown instead of nothing.
                    if (t.data!!.isEmpty() && (porSelect == "1" || porSelect == "") && uppageNo == 1 && downpageNo == 0) {
                        onRefresh()
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) { // 数据为空   或者另有原因
                    ToastUtil.showLongToast(t.msg)
                    if (uppageNo == 1 && downpageNo == 0) { // 在数据初始加载阶段 数据为空 则需要重新置一个有数据的时间
                        backToLastDay()
                    }
                    if (loadMoreType == "up") {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        ToastUtil.showLongToast("后面没有了")
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = false
                        ToastUtil.showLongToast("前面没有了")
                    }
                    if (loadMoreType == "up" && uppageNo == 1 && downpageNo == 0 && (porSelect == "1" || porSelect == "")) {
                        onRefresh()
                    }
                } else { // 此种情况为特殊情况  接口数据有异常
                    // Anything else, such as a null result: a first forward page clears the list
                    // and disables load-more, and the same end-of-direction handling follows.
                    if (loadMoreType == "up" && uppageNo == 1 && downpageNo == 0) { // 在数据初始加载阶段 数据为空 则需要重新置一个有数据的时间
                        studyList.clear()
                        mAdapter.notifyDataSetChanged()
                        backToLastDay()
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                    }
                    ToastUtil.showLongToast("未获取到数据")
                    if (loadMoreType != "up" && uppageNo == 1 && downpageNo == 0) { // 在数据初始加载阶段 数据为空 则需要重新置一个有数据的时间
                        backToLastDay()
                    }
                    if (loadMoreType == "up") {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        ToastUtil.showLongToast("后面没有了")
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = false
                        ToastUtil.showLongToast("前面没有了")
                    }
                    if (loadMoreType == "up" && uppageNo == 1 && downpageNo == 0 && (porSelect == "1" || porSelect == "")) {
                        onRefresh()
                    }
                }
            }

            // A failed request stops the spinner. A failed load-more page steps the counter back so
            // the same page is requested again. The list is left as it was.
            override fun onError(e: ResponeThrowable?) {
                if (loadMoreType == "up") {
                    if (uppageNo > 1) uppageNo--
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                }
            }
        }, false, true)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getTeachsList(params), observer)
    }

    /**
     * True only when some group's date string equals selectDay exactly; an empty list gives false.
     */
    private fun isHaveSelectDateVideo(): Boolean {
        var isSelect = false
        if (mAdapter.getData().size == 0) return false
        for ((i, bean) in (mAdapter.getData()).withIndex()) {
            if (TextUtils.equals(bean.data, selectDay)) {
                isSelect = true
                break
            }
        }
        return isSelect
    }

    /**
     * Always begins with the two fixed tabs. Without a token, it appends units cached under
     * "HxNotLoginSelectHobby" as a JSON list of CommUnitsBean, skipping a blank or literal "null"
     * value, and builds the tabs at once. With a token, it fetches page 1 with pageSize 1000,
     * caches and appends the result, and rebuilds the tabs on every outcome, including errors.
     */
    private fun getMyHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            if (!TextUtils.isEmpty(SPHelper.getString("HxNotLoginSelectHobby")) && !TextUtils.equals("null", SPHelper.getString("HxNotLoginSelectHobby"))) {
                val mlist: List<CommUnitsBean>? = SampleApplicationLike.getInstance().gson.fromJson<List<CommUnitsBean>>(SPHelper.getString("HxNotLoginSelectHobby"), object : TypeToken<List<CommUnitsBean>>() {}.type)
                if (mlist != null && !mlist.isEmpty()) {
                    for (bean in mlist) {
                        mSelectedHobbies.add(HobbysBean(bean.unitsName, bean.unitsId))
                    }
                }
            }
            initTableView(mSelectedHobbies)
            return
        }
        val params: Map<String, Any?> = mutableMapOf("token" to CommonUtil.getToken(), "pageSize" to 1000, "pageNo" to 1)
        val observer = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<ArrayList<HobbysBean>>> {
            override fun onNext(t: Result<ArrayList<HobbysBean>>?) {
                if (t != null && t.isResponseOk) {
                    if (t.data != null) {
                        SPHelper.putObj("HxNotLoginSelectHobby", t.data)
                        mSelectedHobbies.addAll(t.data!!)
                    } else {
                        SPHelper.putString("HxNotLoginSelectHobby", "")
                    }
                } else if (t != null && !TextUtils.isEmpty(t.msg)) { // 数据为空   或者另有原因
                    ToastUtil.showLongToast(t.msg)
                }
                initTableView(mSelectedHobbies)
            }

            override fun onError(e: ResponeThrowable?) {
                initTableView(mSelectedHobbies)
            }
        }, false, true)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getMyHobbies(params), observer)
    }

    /**
     * Looks for the group whose date equals the session's startDate converted from "yyyy-MM-dd
     * HH:mm:ss" to "yyyy-MM-dd", and appends the session to it. true means the session was added
     * there; false means no such group exists and nothing changed.
     */
    private fun isHaveTitle(bean: TeachListBean, list: ArrayList<StudyBean<TeachListBean>>): Boolean {
        if (list.isEmpty()) return false
        for (i in 0..list.size - 1) {
            if (list[i].data == CommonUtil.ExchangeTimeformat(bean.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                list[i].list.add(bean)
                return true
            }
        }
        return false
    }

    /**
     * A session whose day already exists joins that group in arrival order, whatever the
     * direction. Only a new day creates a group: at the tail for "up" and at the head for "down".
     */
    fun addToStudyList(list: List<TeachListBean>) {
        for ((i, mBean) in list.withIndex()) {
            if (!isHaveTitle(mBean, studyList)) {
                var list = mutableListOf<TeachListBean>()
                list.add(mBean)
                // The cast holds because mutableListOf returns a java.util.ArrayList on the JVM.
                val newBean: StudyBean<TeachListBean> = StudyBean(CommonUtil.ExchangeTimeformat(mBean.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), list as ArrayList<TeachListBean>)
                if (loadMoreType == "up") {
                    studyList.add(newBean)//尾部添加
                } else {
                    studyList.add(0, newBean)//头部添加
                }
            }
        }
    }

    /**
     * Pages the week calendar from selectDay's week toward lastSelectDate's week and selects
     * lastSelectDate. Positive week counts page forward; counts from -1 to -5 page back; lower
     * counts do no paging before the selection. selectDay and selectStartDay are left unchanged.
     */
    private fun backToLastDay() {
        val index = CommonUtil.isTime1BeforeTime2Week(lastSelectDate, selectDay, "yyyy-MM-dd")
        if (index > 0) {
            for (i in 1..index) {
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToNext()
            }
        } else if (index >= -5 && index < 0) {
            for (i in -1 downTo index) {
                requireView().findViewById<MaterialCalendarView>(R.id.calendarView).goToPrevious()
            }
        }
        val newDay = CommonUtil.getDateByOffSet(lastSelectDate, "yyyy-MM-dd")
        requireView().findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(newDay)
    }

    override fun onMonthChanged(widget: MaterialCalendarView?, date: CalendarDay?) {
    }
}
