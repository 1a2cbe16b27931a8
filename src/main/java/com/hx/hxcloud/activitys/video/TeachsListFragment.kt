/*
 * Shows a paged list of teaching courses with pull-to-refresh, load-more, a search button and
 * three drop-down filters for subject, sort order and project state. Each filter pick stores its
 * choice in a field, resets paging to page 1 and calls getTeachOnLineList. That method reads every
 * filter field, this.type and the login token to build the request map, then fills studyList on
 * success. The subject choices come from a stored preference when there is no token, otherwise
 * from a server call. initWeight must run initDrawable before getAllHobbies, and initRecycleView
 * before the first list request, because later steps use the adapters these create.
 */
package com.hx.hxcloud.activitys.video

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.home.SearchActivity
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.TeachsCardAdapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.HomeChanggeEvent
import com.hx.hxcloud.bean.TeachListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.CalendarDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil
import kotlinx.android.synthetic.main.fragmnet_live_list.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Listens for refresh and load-more on mRefresh and for clicks on the filter headers and the
 * notice text, all routed to this fragment.
 */
class TeachsListFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener,
    View.OnClickListener {
    /**
     * Read from the "type" argument and sent unchanged as the "upAndDown" request parameter.
     */
    var type = "0"
    private var unionId = ""

    companion object {
        /**
         * Creates the fragment and stores type and unionId in its arguments bundle, which
         * initWeight reads back.
         */
        internal fun newInstance(type: String, unionId: String): TeachsListFragment {
            val args = Bundle()
            val fragment = TeachsListFragment()
            args.putString("type", type)
            args.putString("unionId", unionId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Page size sent with each list request; a page shorter than this turns load-more off.
     */
    private val pageSize = 10
    /**
     * Page number to request: 1 means replace the list, anything higher appends to it.
     */
    private var pageNo = 1
    private var mAdapter: TeachsCardAdapter? = null
    private lateinit var layoutM: LinearLayoutManager
    /**
     * Subject id of the picked subject entry; when empty, the request leaves "unitsId" to the
     * recommend logic.
     */
    private var unitsId: String = ""
    private var sortSelect: String = "recommend"//智能排序 paly:播放量 buy:报名量
    private var porSelect: String = ""//1:往期回顾 2:暂未上传
    private val sortList = listOf("智能排序", "报名最多", "播放最多")
    private val monthList = listOf("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月")
    private val proList = listOf("全部项目", "往期回顾", "暂未上传")

    private lateinit var popup0View: PopupWindow
    private lateinit var popup1View: PopupWindow
    private lateinit var popup2View: PopupWindow
    var isRecommend = "0" //是否推荐列表
    /**
     * Subject menu entries; the two fixed leading entries carry empty ids, and getAllHobbies
     * restores them before adding real subjects.
     */
    private var mSelectedHobbies = mutableListOf(HobbysBean("推荐", ""), HobbysBean("全部", ""))
    private lateinit var mUnitsAdapter: UnitsAdapter
    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable
    private lateinit var searchDrawable: Drawable
    override fun initWeight(view: View) {
        arguments?.let {
            // Both values use !! on the bundle, so a fragment made without newInstance keeps its
            // defaults only if arguments is null.
            type = arguments!!.getString("type")
            unionId = arguments!!.getString("unionId")
        }
        // Runs first because it creates mUnitsAdapter, which getAllHobbies writes to on the
        // no-token path.
        initDrawable()
        right_img.visibility = View.VISIBLE
        right_img.setImageDrawable(searchDrawable)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            mActivity.finish()
        }
        right_img.setOnClickListener {
            AnkoInternals.internalStartActivity(mActivity, SearchActivity::class.java, arrayOf("type" to 1))
        }
        // Fills the subject menu; with a token the server reply arrives later and appends to the
        // same list.
        getAllHobbies()
        noticeTv.visibility = View.VISIBLE
        tv_title.text = "继续教育"
        relTimeSort.visibility = View.GONE
        relTime.visibility = View.VISIBLE
        // Must come before getTeachOnLineList, whose success handler calls mAdapter!!.
        initRecycleView()
        relOffices.visibility = View.VISIBLE
        relSort.visibility = View.VISIBLE
        getTeachOnLineList()
        noticeTv.text = "如需查看继续教育课程，请点击跳转"
        // Bounds of (0,5,40,40) draw the icon 40 wide and 35 tall, shifted 5 pixels down.
        var drawable: Drawable = ContextCompat.getDrawable(mActivity, R.mipmap.tanhao)!!
        drawable.setBounds(0, 5, 40, 40)
        noticeTv.setCompoundDrawables(drawable, null, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initDrawable() {
        offices.text = "全部学科"
        sort.text = "智能排序"
        tvTime.text = "全部项目"
        offices.compoundDrawablePadding = 10
        sort.compoundDrawablePadding = 10
        tvTime.compoundDrawablePadding = 10

        openDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        searchDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_search)!!
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)
        offices.setCompoundDrawables(null, null, openDrawable, null)
        sort.setCompoundDrawables(null, null, openDrawable, null)
        tvTime.setCompoundDrawables(null, null, openDrawable, null)
        // Picking a subject stores its id, sets isRecommend to "1" only for the entry whose name
        // matches the recommend label, then reloads from page 1.
        mUnitsAdapter = UnitsAdapter(mActivity, mSelectedHobbies, object : OnItemClicks<HobbysBean> { override fun invoke(forecast: HobbysBean, position: Int) {
            unitsId = forecast.unitsId
            isRecommend = if (TextUtils.equals("推荐", forecast.unitsName)) {
                "1"
            } else {
                "0"
            }
            popup1View.dismiss()
            changgeDrable(false, offices)
            offices.text = forecast.unitsName
            // Resetting to page 1 and re-enabling load-more lets a list that had run out of pages
            // page again under the new filter.
            pageNo = 1
            mRefresh.setLoadMoreEnabled(true)
            getTeachOnLineList()
        }})
        // Maps the picked project label to the "video" parameter: the first label clears it, and
        // the other two give "1" and "2".
        var proAdapter = SimpleString2Adapter(mActivity, proList, object : OnItemClicks<String> { override fun invoke(forecast: String, position: Int) {
            when (forecast) {
                "全部项目" -> porSelect = ""
                "往期回顾" -> porSelect = "1"
                "暂未上传" -> porSelect = "2"
            }
            popup0View.dismiss()
            changgeDrable(false, tvTime)
            tvTime.text = forecast
            pageNo = 1
            mRefresh.setLoadMoreEnabled(true)
            getTeachOnLineList()
        }})
        // Each popup is one third of the screen wide; popup0View holds project states, popup1View
        // subjects and popup2View sort orders.
        popup0View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0, proAdapter)
        popup1View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0, mUnitsAdapter)
        // The label-to-value mapping goes by text, not position, so the order in sortList only
        // sets the display order.
        val sortAdapter = SimpleString2Adapter(mActivity, sortList, object : OnItemClicks<String> { override fun invoke(forecast: String, position: Int) {
            when (forecast) {
                "智能排序" -> sortSelect = "recommend"
                "播放最多" -> sortSelect = "paly"
                "报名最多" -> sortSelect = "buy"
            }
            popup2View.dismiss()
            changgeDrable(false, sort)
            sort.text = forecast
            pageNo = 1
            mRefresh.setLoadMoreEnabled(true)
            getTeachOnLineList()
        }})
        popup2View = DialogUtil.popup1(mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0, sortAdapter)
        relOffices.setOnClickListener(this)
        relSort.setOnClickListener(this)
        relTime.setOnClickListener(this)
        noticeTv.setOnClickListener(this)
        // A dismiss from any cause, including a touch outside, resets the header arrow. The
        // toggles in onClick rely on this when they only call dismiss.
        popup0View?.apply {
            setOnDismissListener {
                changgeDrable(false, tvTime)
            }
        }
        popup1View?.apply {
            setOnDismissListener {
                changgeDrable(false, offices)
            }
        }
        popup2View?.apply {
            setOnDismissListener {
                changgeDrable(false, sort)
            }
        }
    }


    /**
     * The layout manager and adapter are bound to swipe_target once, and both refresh listeners
     * are attached to mRefresh.
     */
    private fun initRecycleView() {
        layoutM = LinearLayoutManager(mActivity)
        swipe_target.apply {
            layoutManager = layoutM
        }
        // The adapter is given studyList itself, so getTeachOnLineList changes that list and then
        // only has to call notifyDataSetChanged.
        mAdapter = TeachsCardAdapter(
            mActivity, studyList, 0,
            object : OnItemClicks<TeachListBean> { override fun invoke(homeList: TeachListBean, position: Int) {
                // Opens the detail screen with the course id, a fixed "teach" type, and the start
                // date, or an empty string when the course has none.
                AnkoInternals.internalStartActivity(
                    mActivity,VideoDetailActivity::class.java, arrayOf(
                        "id" to homeList.teachId, "type" to "teach", "time" to
                                (if (TextUtils.isEmpty(
                                        homeList.startDate
                                    )
                                ) "" else homeList.startDate!!)
                    )
                )
            }}
        )
        swipe_target.adapter = mAdapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
    }


    private var mOwnHobbies = ArrayList<HobbysBean>()

    private var studyList = ArrayList<TeachListBean>()
    private var selectDate = ""
    /**
     * Swaps the right-hand arrow of the header text: closeDrawable while its popup is open,
     * openDrawable otherwise.
     */
    private fun changgeDrable(isOpen: Boolean, view: TextView) {
        if (isOpen) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    /**
     * Each filter header toggles its popup: if it is hidden, the popup is shown under the header
     * and the arrow is switched; if it is open, the popup is dismissed.
     */
    override fun onClick(v: View?) {
        when (v) {
            relSort -> {
                if (!popup2View.isShowing) {
                    popup2View.showAsDropDown(v)
                    changgeDrable(true, sort)
                } else {
                    popup2View.dismiss()
                }
            }
            relOffices -> {
                if (!popup1View.isShowing) {
                    popup1View.showAsDropDown(v)
                    changgeDrable(true, offices)
                } else {
                    popup1View.dismiss()
                }
            }
            relTime -> {
                if (!popup0View.isShowing) {
                    // Anchored on the tvTime text rather than on the tapped layout, unlike the
                    // other two popups.
                    popup0View.showAsDropDown(tvTime)
                    changgeDrable(true, tvTime)
                } else {
                    popup0View.dismiss()
                }
            }
            relStartT -> {
                showSelectStartTimeDialog(startTime.text.toString())
            }
            relEndT -> {
                // The end date is asked for only after a start date exists; otherwise the start
                // dialog opens, and it chains to the end dialog itself.
                if (TextUtils.isEmpty(startTime.text.toString())) {
                    showSelectStartTimeDialog("")
                } else {
                    showSelectEndTimeDialog(endTime.text.toString())
                }
            }
            noticeTv -> {
                // Disabled first, so a second tap before the activity closes can't post the event
                // again.
                noticeTv.isEnabled = false
                EventBus.getDefault().post(HomeChanggeEvent(2, "继续教育"))
                mActivity.finish()
            }
        }
    }

    override fun onLoadMore() {
        // The page is raised before the request; onError lowers it again if that page fails.
        ++pageNo
        getTeachOnLineList()
    }


    /**
     * 刷新控件刷新数据
     */
    override fun onRefresh() {
        pageNo = 1
        mRefresh.setLoadMoreEnabled(true)
        getTeachOnLineList()
    }

    /**
     * Rebuilds the subject menu from scratch, so repeated calls don't duplicate the two fixed
     * entries.
     */
    private fun getAllHobbies() {
        mSelectedHobbies.clear()
        mSelectedHobbies.add(HobbysBean("推荐", ""))
        mSelectedHobbies.add(HobbysBean("全部", ""))
        // With no token, subjects come from the JSON list saved under "HxNotLoginSelectHobby"; a
        // blank value or the literal "null" leaves only the fixed entries.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            val strHobbies = SPHelper.getString("HxNotLoginSelectHobby")
            if (!TextUtils.isEmpty(strHobbies) && !TextUtils.equals("null", strHobbies)) {
                val hobbyList = SampleApplicationLike.getInstance().getGson().fromJson<List<CommUnitsBean>>(
                    strHobbies, object : TypeToken<List<CommUnitsBean>>() {

                    }.type
                )

                if (hobbyList != null && !hobbyList.isEmpty()) {
                    for (hobby in hobbyList) {
                        mSelectedHobbies.add(HobbysBean(hobby.unitsName, hobby.unitsId))
                    }
                }
            }
            mUnitsAdapter.data = mSelectedHobbies
            return
        }
        // Server path: a successful reply's data is cast to a list of CommUnitsBean and appended;
        // a failed reply shows its message, if there is one. Errors are ignored.
        val observer = ProgressResultObserver(
            mActivity, object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>?) {
                    if (t != null && t.isResponseOk() && t.data != null) {
                        for (hobby in t.data as List<CommUnitsBean>) {
                            mSelectedHobbies.add(HobbysBean(hobby.unitsName, hobby.unitsId))
                        }
                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showLongToast(t.msg)
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                }
            },
            false, true
        )
        // Asks for up to 1000 subjects on one page, to get the whole set in a single call.
        val map = mutableMapOf<String, Any>("pageSize" to 1000, "pageNo" to 1)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCommonUnits(map),
            observer
        )
    }


    /**
     * Builds the list request from the current filter fields and pageNo, and handles the reply for
     * both the refresh and the load-more cases.
     */
    private fun getTeachOnLineList() {
        val observer = ProgressResultObserver(
            mActivity, object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>?) {
                    // On success with data, page 1 replaces studyList and later pages append, e.g.
                    // pages of 10 and 10 leave 20 rows.
                    if (t != null && t.isResponseOk()) {
                        if (t.data != null) {
                            if (pageNo == 1) {
                                studyList.clear()
                            }
                            studyList.addAll(t.data as List<TeachListBean>)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            // Success with no data on page 1 shows the server message or a
                            // fallback, empties the list and stops load-more; on a later page
                            // nothing changes here.
                            if (pageNo == 1) { //没有查到数据
                                if (!TextUtils.isEmpty(t.msg)) {
                                    ToastUtil.showLongToast(t.msg)
                                } else {
                                    ToastUtil.showLongToast("未获取到数据")
                                }
                                if (pageNo == 1) {
                                    studyList.clear()
                                }
                                mAdapter!!.notifyDataSetChanged()
                                if (mRefresh != null)
                                    mRefresh.setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        // A failed reply with a message stops the load-more spinner and turns
                        // load-more off; without a message, only page 1 is cleared.
                        if (t != null && !TextUtils.isEmpty(t!!.msg)) {
                            ToastUtil.showLongToast(t.msg)
                            if (mRefresh != null) {
                                mRefresh.setLoadingMore(false)
                                mRefresh.setLoadMoreEnabled(false)
                            }
                        } else { //没有查到数据
                            if (pageNo == 1) {
                                studyList.clear()
                                mAdapter!!.notifyDataSetChanged()
                                if (mRefresh != null)
                                    mRefresh.setLoadMoreEnabled(false)
                            }
                            ToastUtil.showLongToast("未获取到数据")
                        }
                    }
                    // Stops whichever spinner this request started: the refresh spinner for page
                    // 1, the load-more spinner for later pages.
                    if (pageNo == 1) {
                        if (mRefresh != null) mRefresh.setRefreshing(false)
                    } else if (mRefresh != null) {
                        mRefresh.setLoadingMore(false)
                    }


                    if (t != null && t.isResponseOk() && t.data != null) {
                        // A short page marks the end; e.g. a second page of 4 items (4 < 10)
                        // disables load-more. Any reply without data also disables it.
                        if ((t.data as List<*>).size < pageSize && mRefresh != null) {
                            mRefresh.setLoadMoreEnabled(false)
                        }
                    } else {
                        if (mRefresh != null) mRefresh.setLoadMoreEnabled(false)
                    }
                }

                // On error the running spinner is stopped and a failed later page is stepped back,
                // so the next load more asks for it again. The list stays as it is.
                override fun onError(e: ResponeThrowable?) {
                    if (mRefresh != null) {
                        if (pageNo == 1) {
                            mRefresh.setRefreshing(false)
                        } else {
                            mRefresh.setLoadingMore(false)
                        }
                    }
                    if (pageNo > 1) --pageNo
                }
            }, false, true
        )
        // Reads the same stored subject preference, here as HobbysBean; it is null-checked before
        // use.
        val hobbys = SampleApplicationLike.getInstance().getGson().fromJson<List<HobbysBean>>(
            SPHelper.getString("HxNotLoginSelectHobby"),
            object : TypeToken<List<HobbysBean>>() {

            }.type
        )

        // Always sends today's date as "calendarDate", the "teach" home key, paging values and
        // type; the optional filters follow.
        val map: MutableMap<String, Any> = mutableMapOf("upAndDown" to type, "calendarDate" to CommonUtil.getTodayTime("yyyy-MM-dd"), "home" to "teach", "pageSize" to pageSize, "pageNo" to pageNo)
        if (!TextUtils.isEmpty(selectDate)) {
            map.put("yearMonth", selectDate)
        }
        //推荐领域明细
        if (isRecommend == "1") {
            map["recommend"] = isRecommend
            val strHobbies: String
            // Stored subjects count only when there are more than two, the same test used for
            // mSelectedHobbies below.
            if (hobbys != null && hobbys.size > 2) {
                strHobbies = CommonUtil.getHobbies(hobbys.toMutableList(), 2)
                map.put("unitsId", strHobbies)
            }
        }
        if (!TextUtils.isEmpty(porSelect)) {
            map.put("video", porSelect)
        } //单位信息
        // Later puts replace earlier ones, so "unitsId" ends as the last value set: stored
        // subjects, then the picked subject, then the menu subjects in recommend mode.
        if (!TextUtils.isEmpty(unitsId)) {
            map.put("unitsId", unitsId)
        }
        if (!TextUtils.isEmpty(sortSelect)) {
            map.put("sort", sortSelect)
        }
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            val token = CommonUtil.getToken()
            map.put("token", token)
        }
        // In recommend mode with real subjects in the menu, this overrides any earlier "unitsId".
        if (isRecommend == "1" && mSelectedHobbies.size > 2) {
            val strHobbies = CommonUtil.getHobbies(mSelectedHobbies, 2)
            map.put("unitsId", strHobbies)
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance()
                .httpService.getTeachsList(map), observer
        )
    }

    /**
     * Picking a start date fills startTime and, if no end date is set yet, goes straight on to the
     * end-date dialog.
     */
    private fun showSelectStartTimeDialog(time: String) {
        val calendarDialog = DialogUtil.showCalendarDialog(mActivity, "请选择开始时间", time, true, object : CalendarDialogListener {
            override fun selectDate(date: String) {
                startTime.setText(date)
                if (TextUtils.isEmpty(endTime.text.toString())) {
                    showSelectEndTimeDialog("")
                }
            }
        })
        calendarDialog.show()
    }

    /**
     * Only fills endTime; it does not reload the list.
     */
    private fun showSelectEndTimeDialog(time: String) {
        val calendarDialog = DialogUtil.showCalendarDialog(mActivity, "请选择结束时间", time, true, object : CalendarDialogListener {
            override fun selectDate(date: String) {
                endTime.setText(date)
            }
        })
        calendarDialog.show()
    }


}
