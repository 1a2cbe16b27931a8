/*
 * Shows a paged list of credit course hours under a filter bar for subject, topic grade, start day
 * and a finished-only switch, and lets the user sign up for one course or a checked batch. Every
 * filter is held in a field. refresh, onRefresh and onLoadMore set the paging state and call
 * getCreditHourList, which turns those fields into a request map and rebuilds classList, the list
 * behind the MultiTypeAdapter. Signing up a single row first passes membership, hospital and
 * first-time profile checks; these may detour through dialogs, the hospital picker result and
 * VideoInfoPresenter callbacks before CommitSelection runs. initWeight must run before any click
 * or load, because the popups, adapter, layout manager and handler it creates are lateinit or are
 * read on those paths.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseRefeshFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.lists.HospitalListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.SimpleString2Adapter
import com.hx.hxcloud.adapter.UnitsAdapter
import com.hx.hxcloud.adapter.multitype.credit.ClassChooseBinder
import com.hx.hxcloud.adapter.multitype.credit.ClassMoreBinder
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.HospitalListBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.http.ui.video.VideoInfoConstract
import com.hx.hxcloud.http.ui.video.VideoInfoPresenter
import com.hx.hxcloud.interf.CalendarDialogListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Fragment that owns the filter popups, the course RecyclerView and its paging flags. It also
 * serves as the VideoInfoView, whose doctor-profile callbacks resume a sign-up left pending by the
 * first-time dialog.
 */
class
ChildFragmentA : BaseRefeshFragment(), View.OnClickListener, VideoInfoConstract.VideoInfoView {
    override fun getVideoHourFaild(msg: String) {

    }

    override fun getVideoHourSuccess(videos: List<VideoHourDetailBean>) {

    }

    // Stores the presenter only when it is non-null. The cast throws ClassCastException for any
    // other Presenter type, so mPresenter is either a VideoInfoPresenter or null.
    override fun setPresenter(presenter: VideoInfoConstract.Presenter?) {
        presenter?.let {
            this.mPresenter = presenter as VideoInfoPresenter
        }
    }


    override fun saveStudyPlanFaild(msg: String) {

    }

    override fun saveStudyPlanSuccess() {


    }


    // Subject filter popup over mUnitsAdapter; choosing an entry sets unitsId and reloads page 1.
    private lateinit var popup0View: PopupWindow
    // Topic-grade popup over proList; choosing an entry sets porSelect and reloads page 1.
    private lateinit var popup1View: PopupWindow
    // Adapter over allHobbies; its click handler copies the chosen unitsId into the filter.
    private lateinit var mUnitsAdapter: UnitsAdapter
    // Calendar popup; a chosen day either scrolls to a loaded row or becomes the startDate filter.
    private lateinit var popup3View: PopupWindow
    // Created in initWeight and used only to delay the second scroll step of moveToPositAndTop.
    lateinit var handler: Handler


    // Holds classList as its items; getItemPosition and the calendar callback cast those items to
    // List<CreditHourBean>.
    private var mAdapter: MultiTypeAdapter? = null
    // Shared by the load-more scroll listener and moveToPositAndTop for reading the first and last
    // visible positions.
    private lateinit var layoutM: LinearLayoutManager


    // closeDrawable is shown while a popup is open and openDrawable otherwise. Both get bounds in
    // initTableBar, because setCompoundDrawables draws nothing for a drawable without bounds.
    private lateinit var closeDrawable: Drawable
    private lateinit var openDrawable: Drawable


    private val sortList = listOf("智能排序", "报名最多", "评分最高")


    // Labels of the topic popup. The first clears porSelect, and the other two map to the course
    // values that getCreditHourList turns into the grade parameter.
    private val proList = listOf("全部课题", CommonUtil.getIProType(), CommonUtil.getIIProType())
    // Subject entries: two fixed entries first, then the units from getCommUnits. Entry 0 carries
    // an empty id, which means no unitsIds filter.
    private var allHobbies = ArrayList<HobbysBean>()

    // One list instance shared with mAdapter.items; loads clear or append to it in place. A
    // trailing CreditHourBean("1", true) is appended once no further page will be requested.
    private var classList = ArrayList<CreditHourBean>()
    // True while a page request is in flight. The scroll listener starts no load until an observer
    // callback clears it.
    private var isLoading = false


    // Cleared after a short page, an empty page or an error so that scrolling stops requesting;
    // refresh and onRefresh set it again.
    private var isLoadMoreEnabled = true
    // Day in yyyy-MM-dd form sent as startDate; an empty value means no date filter. The
    // removeDate button clears it.
    var selectDay = ""

    // 1-based page sent with pageSize 10; reset to 1 by refresh and onRefresh, and incremented by
    // onLoadMore.
    var pageNo = 1

    // Empty means all subjects; otherwise the value is sent as unitsIds.
    var unitsId = ""
    // Either empty or one of the two course values set by the topic popup.
    var porSelect = ""
    // Sent as the sort parameter of every list request.
    var sortSelect = "recommend"
    // Request code checked in onActivityResult for the hospital picker.
    private val HOSPITAL_REQUEST = 98

    private var mPresenter: VideoInfoPresenter? = null
    // Doctor profile read from SPHelper under the key HxDocInfo. It is reloaded on refresh,
    // replaced by updateDocInfoSuccess, and read by the sign-up checks.
    private var docInfo: docInfoBean? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.e("ChildFragment", "ChildFragmentA onAttach(context: Context) ")
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        Logger.e("ChildFragment", "ChildFragmentA onAttach(activity: Activity) ")
    }

    override fun onDetach() {
        Logger.e("ChildFragment", "ChildFragmentA onDetach")
        super.onDetach()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_a
    }


    // Seeds allHobbies with the two fixed entries so the subject popup has content before
    // getCommUnits answers. It then builds the bar, whose UnitsAdapter takes allHobbies, and the
    // list, creates the handler and requests the subject list.
    override fun initWeight(view: View) {
        Logger.e("ChildFragment", "ChildFragmentA initWeight")
        allHobbies.clear()
        allHobbies.add(HobbysBean("全部学科", ""))
        allHobbies.add(HobbysBean("感兴趣学科", ""))
        docInfo = SPHelper.getObj("HxDocInfo", docInfoBean::class.java)

        initTableBar()
        initRecycleView()
        handler = Handler()
        getCommUnits()
        // The presenter is constructed with this fragment as its view; mPresenter itself is
        // assigned only through setPresenter.
        VideoInfoPresenter(mActivity as AppCompatActivity, this)
    }


    // Sets the default labels and arrows, builds the three popups and wires the bar's click
    // listeners. The subject and topic popups are a third of the screen width, and the calendar
    // popup is full width. The dismiss listeners at the end need popup0View and popup1View to
    // exist already.
    fun initTableBar() {
        requireView().findViewById<TextView>(R.id.office).text = "全部学科"
        requireView().findViewById<TextView>(R.id.tvClass).text = "全部课题"
        requireView().findViewById<TextView>(R.id.office).compoundDrawablePadding = 10
        requireView().findViewById<TextView>(R.id.tvClass).compoundDrawablePadding = 10
        openDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_gray)!!
        closeDrawable = ContextCompat.getDrawable(mActivity, R.mipmap.btn_drop_down_green)!!
        openDrawable.setBounds(
            0, 0,
            openDrawable.minimumWidth, openDrawable.minimumHeight
        )
        closeDrawable.setBounds(
            0, 0,
            closeDrawable.minimumWidth, closeDrawable.minimumHeight
        )
        requireView().findViewById<TextView>(R.id.office).setCompoundDrawables(
            null, null, openDrawable,
            null
        )
        requireView().findViewById<TextView>(R.id.tvClass).setCompoundDrawables(
            null, null, openDrawable,
            null
        )

        // Choosing a subject closes the popup, resets its arrow, shows the name on the bar and
        // reloads page 1 with the new unitsId.
        mUnitsAdapter = UnitsAdapter(mActivity, allHobbies, object : OnItemClicks<HobbysBean> { override fun invoke(forecast: HobbysBean, position: Int) {

            unitsId = forecast.unitsId
            popup0View.dismiss()
            changgeDrable(false, requireView().findViewById<TextView>(R.id.office))
            requireView().findViewById<TextView>(R.id.office).text = forecast.unitsName
            refresh(mActivity)
        } })

        // Each topic choice closes its popup, resets the arrow, shows the label and reloads page
        // 1.
        val adapter = SimpleString2Adapter(mActivity!!, proList, object : OnItemClicks<String> { override fun invoke(forecast: String, position: Int) {
            // Maps the label back to the stored porSelect value; a label that matches none of the
            // three branches leaves porSelect unchanged.
            when (forecast) {
                "全部课题" -> porSelect = ""
                CommonUtil.getIProType() -> porSelect = "国家课程"
                CommonUtil.getIIProType() -> porSelect = "省级课程"
            }
            popup1View.dismiss()
            changgeDrable(false, requireView().findViewById<TextView>(R.id.tvClass))
            requireView().findViewById<TextView>(R.id.tvClass).text = forecast
            refresh(mActivity)
        } })

        popup1View = DialogUtil.popup1(
            mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0,
            adapter
        )
        popup0View = DialogUtil.popup1(
            mActivity, CommonUtil.getScreenWidth(mActivity) / 3, 0,
            mUnitsAdapter
        )


        // The calendar's initial day is today unless selectDay already holds a day when the popup
        // is built.
        popup3View = DialogUtil.popupCalendar(mActivity, CommonUtil.getScreenWidth(mActivity), 0,
            if (TextUtils.isEmpty(selectDay)) {
                CommonUtil.getTodayTime("yyyy-MM-dd")
            } else {
                selectDay
            }, object : CalendarDialogListener {
                override fun selectDate(date: String) {
                    // The items are classList itself, so any trailing item added at the end of the
                    // list is included, and its startDate is read as the last day.
                    val items = mAdapter?.items as List<CreditHourBean>
                    // The chosen day counts as inside the loaded range when the list is non-empty,
                    // both end rows have a startDate, and the day falls between the first and last
                    // rows' start days. Each start day is first reformatted from yyyy-MM-dd
                    // HH:mm:ss to yyyy-MM-dd.
                    if (items.isNotEmpty() && !TextUtils.isEmpty(items[0].startDate)
                        && !TextUtils.isEmpty(items[items.size - 1].startDate)
                        && CommonUtil.isTime1BeforeTime2(
                            CommonUtil.ExchangeTimeformat(
                                items[0].startDate,
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
                            ), date, "yyyy-MM-dd"
                        )
                        && CommonUtil.isTime1BeforeTime2(
                            date, CommonUtil.ExchangeTimeformat(
                                items[items.size - 1].startDate,
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
                            ), "yyyy-MM-dd"
                        )
                    ) {
                        // A result of -100 means no loaded row starts on that day. The toast says
                        // so, and the day becomes the startDate filter for a page-1 reload; any
                        // other result is a row index to scroll to.
                        val position = getItemPosition(date)
                        if (position == -100) {
                            if (TextUtils.equals(date, CommonUtil.getTodayTime("yyyy-MM-dd"))) {
                                ToastUtil.showShortToast("今天没有课程")
                            } else {
                                ToastUtil.showShortToast(
                                    "没有" + CommonUtil.ExchangeTimeformat(
                                        date,
                                        "yyyy-MM-dd", "MM月dd日"
                                    ) + "的课程"
                                )
                            }
                            isSelectTimeLastStep = true
                            selectStartDay = date
                            selectDay = selectStartDay
                            onRefresh()

                        } else {
                            moveToPositAndTop(position)

                        }

                        // Both branches show the date strip with the chosen day so that removeDate
                        // can clear the filter.
                        requireView().findViewById<ConstraintLayout>(R.id.calendarInfo)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.currentDate)?.text = date

                    } else {
                        // Outside the loaded range, or with an empty list, the loaded rows cannot
                        // hold that day, so it becomes the startDate filter and page 1 is
                        // requested.
                        Log.e(
                            "DEV_A", "onDateSelected selectDay = " + selectDay +
                                    "  selectStartDay = " + date
                        )

                        requireView().findViewById<ConstraintLayout>(R.id.calendarInfo)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.currentDate)?.text = date
                        isSelectTimeLastStep = true
                        selectStartDay = date
                        selectDay = selectStartDay
                        onRefresh()
                    }
                    popup3View.dismiss()
                }
            })


        requireView().findViewById<RelativeLayout>(R.id.relOffices).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tvClass).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.removeDate).setOnClickListener(this)

        // The switch sets isOnlyFinished, which adds finish=1 to list requests, and then reloads.
        requireView().findViewById<SwitchCompat>(R.id.sc_switch_compat)
            .setOnCheckedChangeListener { compoundButton, isChecked ->
                isOnlyFinished = isChecked
                refresh(mActivity)
            }
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener(this)

        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_inquire).setOnClickListener(this)


        // Dismissing by tapping outside also resets the arrow, not only choosing an entry.
        popup0View.setOnDismissListener {
            changgeDrable(false, requireView().findViewById<TextView>(R.id.office))
        }

        popup1View.setOnDismissListener {
            changgeDrable(false, requireView().findViewById<TextView>(R.id.tvClass))
        }

    }

    override fun onDestroyView() {
        Logger.e("ChildFragment", "ChildFragmentA onDestroyView")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("ChildFragment", "ChildFragmentA onResume")
    }

    // Registers two binders for CreditHourBean, attaches classList as the items and adds the
    // load-more scroll listener. The layout manager is stored in layoutM because both the listener
    // and moveToPositAndTop read its visible positions.
    private fun initRecycleView() {
        layoutM = LinearLayoutManager(mActivity)

        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = layoutM
        mAdapter = MultiTypeAdapter()
        mAdapter!!.register(CreditHourBean::class.java)
            .to(ClassChooseBinder(object :
                OnItemClicks2<CreditHourBean> {
                // Tapping a row opens VideoDetailActivity with its teachId, the type teach and its
                // startDate.
                override fun select(forecast: CreditHourBean, position: Int) {
                    mActivity.startActivity<VideoDetailActivity>(
                        "id" to forecast.teachId,
                        "type" to "teach",
                        "time" to forecast.startDate
                    )
                }

                // The binder's delete callback acts as sign-up and works only for rows whose
                // projectStatus is 0. Checks run in order, and each shows a dialog and returns:
                // listMember lacking "4", then an empty hospitalId, then first equal to 0. A row
                // that passes all three is submitted at once. A null docInfo skips every check,
                // and a null listMember skips the first.
                override fun delete(forecast: CreditHourBean, position: Int) {
                    if (TextUtils.equals("0", forecast.projectStatus)) {
                        if (docInfo?.listMember != null && !docInfo?.listMember!!.contains("4")) {
                            DialogUtil.showCommonDialog3(
                                mActivity,
                                "温馨提示",
                                "目前本专区仅对示例机构内继教会员开放，详情请致电咨询：\n000-00000000",
                                "",
                                resources.getString(R.string.confirm1),
                                false, object : CommonDialogListener {
                                    override fun onCommonComplete(dialogNum: Int) {
                                        // Only dialog result 0 starts the dial intent with the
                                        // number shown in the message.
                                        if (dialogNum == 0) {
                                            val intent = Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse("tel:000-00000000")
                                            )
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            startActivity(intent)
                                        }
                                    }
                                }
                            ).show()

                            return
                        }
                        //是否绑定医院
                        if (docInfo != null && TextUtils.isEmpty(docInfo?.hospitalId)) {
                            DialogUtil.showCommonDialog3(
                                mActivity,
                                "温馨提示",
                                "为了学分能够正常申领，请选择您的所属医院",
                                resources.getString(R.string.cancel),
                                resources.getString(R.string.agree),
                                true, object : CommonDialogListener {
                                    override fun onCommonComplete(dialogNum: Int) {
                                        when (dialogNum) {
                                            // Result 2 opens the hospital picker for
                                            // HOSPITAL_REQUEST, and onActivityResult handles the
                                            // reply. This path does not sign the row up.
                                            2 -> {
                                                mActivity.startActivityForResult<HospitalListActivity>(
                                                    HOSPITAL_REQUEST
                                                )
                                            }
                                        }
                                    }

                                }).show()
                            return
                        }
                        //是否首次报名
                        if (docInfo != null && TextUtils.equals("0", docInfo?.first)) {
                            DialogUtil.showEdit1Dialog2(
                                mActivity, true,
                                "因涉及到后面的学分申领，请认真核对或补充以下信息，确认后不可在修改！",
                                docInfo?.doctorName,
                                "",
                                "请输入姓名",
                                "请输入身份证号",
                                "确认无误",
                                object : SimpleCallBack2 {
                                    // Both the name and the ID must be non-empty. Only then is the
                                    // row parked in selectCreditHour, so that submitDocInfSuccess
                                    // can sign it up once the presenter has saved the details.
                                    override fun backResult(result1: String, result2: String, type: Int) {
                                        if (TextUtils.isEmpty(result1)) {
                                            ToastUtil.showShortToast("请输入姓名")
                                        } else if (TextUtils.isEmpty(result2)) {
                                            ToastUtil.showShortToast("请输入正确的身份证号")
                                        } else {
                                            selectCreditHour = forecast
                                            mPresenter?.submitDocInf(result1, result2, docInfo?.doctorId)
                                        }

                                    }
                                })
                            return
                        }

                        CommitSelection(forecast)
                    }
                }
            }), ClassMoreBinder(object : OnItemClicks<CreditHourBean> {
                override fun invoke(forecast: CreditHourBean, position: Int) {

                }
            }))
            .withClassLinker(object : ClassLinker<CreditHourBean> {
                // Items with isMore set go to ClassMoreBinder; every other item goes to
                // ClassChooseBinder.
                override fun index(position: Int, t: CreditHourBean): Class<out ItemViewBinder<CreditHourBean, *>> {
                    return if (t.isMore) {
                        ClassMoreBinder::class.java
                    } else {
                        ClassChooseBinder::class.java
                    }
                }
            })

        mAdapter?.items = classList
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val adapter = recyclerView.adapter
                if (adapter != null) {
                    // The idle trigger fires once scrolling stops with the last item visible. The
                    // dragging trigger fires earlier: with 20 items, a drag while position 15 or
                    // later is visible (15 >= 20 - 5) loads the next page. Both need
                    // isLoadMoreEnabled and no load in flight. isLoading is set before onLoadMore
                    // so that a second scroll event cannot send a duplicate request.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isLoadMoreEnabled && !isLoading) {
                        if (layoutM.findLastVisibleItemPosition() >= layoutM.itemCount - 1) {
                            isLoading = true
                            onLoadMore()
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isLoadMoreEnabled && !isLoading) {
                        if (layoutM.findLastVisibleItemPosition() >= layoutM.itemCount - 5) {
                            isLoading = true
                            onLoadMore()
                        }
                    }
                }
            }
        })
    }


    // Swaps the trailing arrow: true shows closeDrawable and false shows openDrawable.
    private fun changgeDrable(isopen: Boolean, view: TextView) {
        if (isopen) {
            view.setCompoundDrawables(
                null, null, closeDrawable,
                null
            )
        } else {
            view.setCompoundDrawables(
                null, null, openDrawable,
                null
            )
        }
    }

    // Matches the clicked view by equality against views looked up from the root in each branch,
    // and the first match wins.
    override fun onClick(v: View?) {
        when (v) {
            // Toggles the popup: shows it below its anchor with the open arrow, or dismisses it,
            // which lets the dismiss listener reset the arrow.
            requireView().findViewById<RelativeLayout>(R.id.relOffices) -> {
                if (!popup0View.isShowing) {
                    popup0View.showAsDropDown(requireView().findViewById<TextView>(R.id.office))
                    changgeDrable(true, requireView().findViewById<TextView>(R.id.office))
                } else {
                    popup0View.dismiss()
                }
            }

            requireView().findViewById<RelativeLayout>(R.id.relSort) -> {

            }

            requireView().findViewById<TextView>(R.id.tvClass) -> {
                if (!popup1View.isShowing) {
                    popup1View.showAsDropDown(requireView().findViewById<TextView>(R.id.tvClass))
                    changgeDrable(true, requireView().findViewById<TextView>(R.id.tvClass))
                } else {
                    popup1View.dismiss()

                }
            }
            // Submits every checked row at once through the batch CommitSelection.
            requireView().findViewById<Button>(R.id.confirmBtn) -> {
                CommitSelection()
            }
            // Tapping the empty or error layout retries page 1.
            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout) -> {
                onRefresh()
            }
            requireView().findViewById<ImageView>(R.id.img_inquire) -> {
                if (!popup3View.isShowing) {

                    popup3View.showAsDropDown(requireView().findViewById<ImageView>(R.id.img_inquire))
                } else {
                    popup3View.dismiss()
                }

            }
            // Hides the date strip and clears the date filter before reloading page 1.
            requireView().findViewById<ImageView>(R.id.removeDate) -> {
                requireView().findViewById<ConstraintLayout>(R.id.calendarInfo).visibility = View.GONE
                selectDay = ""
                onRefresh()
            }
        }
    }


    // Advances pageNo before the request so the observer appends instead of replacing.
    fun onLoadMore() {
        pageNo++
        isLoading = true
        getCreditHourList()
    }

    // Unlike onRefresh, this also adopts the given activity and reloads docInfo from SPHelper, so
    // the sign-up checks see profile changes made elsewhere. Both reset pageNo to 1, so the next
    // response replaces classList.
    override fun refresh(parent: BaseActivity) {
        this.mActivity = parent
        docInfo = SPHelper.getObj("HxDocInfo", docInfoBean::class.java)
        isLoadMoreEnabled = true
        pageNo = 1
        isLoading = true
        getCreditHourList()
    }

    fun onRefresh() {

        isLoadMoreEnabled = true
        pageNo = 1
        isLoading = true
        getCreditHourList()
    }


    // Fetches up to 1000 units in a single page and rebuilds allHobbies in place. The order is the
    // all-subjects entry, the savor entry only when a token exists, then each unit except one
    // named 默认. If the response is not OK, only the fixed entries remain and a toast shows the
    // server message or a default text.
    fun getCommUnits() {
        val observer = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<*>> {
                override fun onError(e: ResponeThrowable?) {
                    ToastUtil.showLongToast("获取学科列表失败")
                }

                // Rebuilding in this order keeps the fixed entries at positions 0 and 1 on every
                // reply.
                override fun onNext(t: Result<*>?) {
                    allHobbies.clear()
                    allHobbies.add(HobbysBean("全部学科", ""))
                    if (!TextUtils.isEmpty(CommonUtil.getToken())) {
                        allHobbies.add(HobbysBean("感兴趣学科", "savor"))

                    }
                    if (t != null && t.isResponseOk && t.data != null) {

                        for (info: CommUnitsBean in t.data as List<CommUnitsBean>) {
                            if (info.unitsName == "默认") {
                                continue
                            }
                            allHobbies.add(HobbysBean(info.unitsName, info.unitsId))
                        }

                    } else {
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showLongToast(t.msg)
                        } else {
                            ToastUtil.showLongToast("获取学科列表失败")
                        }
                    }

                }

            }, false, true
        )

        val map = mapOf("pageSize" to 1000, "pageNo" to 1)
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().getHttpService().getCommonUnits(map),
                observer
            )


    }

    // Builds the query from the filter fields and lets the observer update classList according to
    // pageNo: page 1 replaces the list and later pages append. Each callback clears isLoading
    // first and returns if the view is already gone, so a late reply leaves a destroyed view alone
    // while still unblocking later loads.
    private fun getCreditHourList() {
        val observer = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<CreditHourResult>> {
                override fun onError(e: ResponeThrowable?) {
                    isLoading = false
                    // view is null after onDestroyView; returning here keeps requireView from
                    // throwing.
                    if (view == null) return
                    // A failed first page empties the list and shows the error text in the empty
                    // layout.
                    if (pageNo == 1) {
                        classList.clear()
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty_tv)?.text =
                            "获取数据错误"
                    }
                    isLoadMoreEnabled = false
                    if (e != null && !TextUtils.isEmpty(e.msg)) {
                        ToastUtil.showShortToast(e.msg)
                    } else {
                        ToastUtil.showShortToast("获取数据错误")
                    }
                    // A failed later page ends the list with the trailing item so the user sees
                    // where loading stopped.
                    if (pageNo > 1) {
                        classList.add(CreditHourBean("1", true))

                    }

                    mAdapter?.notifyDataSetChanged()
                }

                override fun onNext(t: Result<CreditHourResult>?) {
                    isLoading = false
                    if (view == null) return
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                        View.GONE
                    // Success with rows. For example, page 3 returning 7 rows appends them, and
                    // because 7 < 10 it disables load-more and adds the trailing item. A full page
                    // of 10 leaves load-more on.
                    if (t != null && t.isResponseOk && t.data != null
                        && t.data.list != null && t.data.list.size > 0
                    ) {
                        if (pageNo == 1) {
                            classList.clear()
                            classList.addAll(t.data.list)
                        } else {
                            classList.addAll(t.data.list)
                        }
                        if (t.data != null && t.data.list.size < 10) {
                            isLoadMoreEnabled = false
                            classList.add(CreditHourBean("1", true))
                        }

                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                            View.GONE

                    } else if (t != null && t.isResponseOk && t.data != null
                        && (t.data.list == null || t.data.list.size == 0)
                    ) {
                        // Success with no rows: page 1 shows the empty layout with its no-data
                        // text, while later pages end the list with the trailing item. Load-more
                        // is turned off either way.
                        if (pageNo == 1) {
                            classList.clear()
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.empty_tv)?.text =
                                "暂无数据"
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                                View.GONE
                            classList.add(CreditHourBean("1", true))
                        }

                        isLoadMoreEnabled = false

                    } else {
                        // Failed or unparsed reply: page 1 shows the message in the empty layout
                        // and later pages toast it. In both cases load-more is turned off and the
                        // trailing item is appended.
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            if (pageNo == 1) {
                                classList.clear()
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.empty_tv)?.text = t.msg
                            } else {
                                ToastUtil.showShortToast(t.msg)
                            }
                        } else {
                            if (pageNo == 1) {
                                classList.clear()
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.empty_tv)?.text = "获取数据错误"
                            } else {
                                ToastUtil.showShortToast("获取数据错误")
                            }
                        }

                        isLoadMoreEnabled = false
                        classList.add(CreditHourBean("1", true))
                    }

                    // items is set to the same list instance. notifyDataSetChanged redraws every
                    // row because rows may have been replaced, not only appended.
                    mAdapter?.items = classList
                    mAdapter?.notifyDataSetChanged()
                }

            }, false, true
        )

        // Base query of 10 rows per page with the current pageNo, sort, type 1 and the token.
        // Optional filters are added only when set, so an empty filter adds no constraint.
        val map = mutableMapOf<String, Any>(
            "pageSize" to 10, "pageNo" to pageNo, "sort" to sortSelect, "type" to 1,
            "token" to CommonUtil.getToken()
        )

        if (!TextUtils.isEmpty(porSelect)) {
            // The national course value maps to one grade string, and any other non-empty value
            // maps to the other.
            if (TextUtils.equals(porSelect, "国家课程")) {
                map["grade"] = "I类学分"
            } else {
                map["grade"] = "II类学分"
            }

        }

        if (!TextUtils.isEmpty(unitsId)) {
            map["unitsIds"] = unitsId
        }
        if (!TextUtils.isEmpty(selectDay)) {
            map["startDate"] = selectDay
        }
        if (isOnlyFinished) {
            map["finish"] = "1"
        }
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().getHttpService().getCreditHourList(map),
                observer
            )
    }


    // Collects the checked rows (isSelect) from classList and signs them up in one request; with
    // none checked it only shows a toast. On success the list reloads and a dialog offers to keep
    // choosing or start studying. Result 2 calls openOtherPage(1) on the parent, which must be
    // HomeFragmnet2_A or the cast throws.
    private fun CommitSelection() {
        val list = ArrayList<CreditHourBean>()
        for (info in classList) {
            if (info.isSelect) {
                list.add(info)
            }
        }

        if (list.isEmpty()) {
            ToastUtil.showShortToast("请选择报名课程")
            return
        }


        val observer = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>?) {
                    if (t != null && t.isResponseOk) {
                        refresh(mActivity)
                        DialogUtil.showCommonDialog2(mActivity, "是否继续选课",
                            "继续选课", "马上学习",
                            true, object : CommonDialogListener {
                                override fun onCommonComplete(dialogNum: Int) {
                                    when (dialogNum) {
                                        2 -> {

                                            (parentFragment as HomeFragmnet2_A).openOtherPage(1)
                                        }
                                    }
                                }

                            }).show()
                    } else {
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showShortToast(t.msg)
                        } else {
                            ToastUtil.showShortToast("添加课程失败")
                        }
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    if (e != null && !TextUtils.isEmpty(e.msg)) {
                        ToastUtil.showShortToast(e.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }

            },
            true, true
        )
        //使用java StringBuilder 拼字符串
        val strb = StringBuilder()
        // Appends a comma after every id and then drops the last character: ids a and b give
        // "a,b," and then "a,b". The trim runs only when something was appended.
        for (i in list.indices) {
            strb.append(list[i].teachId)

            if (i < list.size) {
                strb.append(",")
            }
        }
        if (strb.isNotEmpty()) {
            strb.setLength(strb.length - 1)
        }

        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().getHttpService()
                    .addNewClassHour(CommonUtil.getToken(), strb.toString(), "teach"),
                observer
            )


    }

    // Signs up one row by its teachId. On success it reloads the list and clears selectCreditHour,
    // which the first-time profile path sets; errors show the server message or a default toast.
    internal fun CommitSelection(bean: CreditHourBean?) {


        val observer = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>?) {
                    if (t != null && t.isResponseOk) {
                        refresh(mActivity)
                        selectCreditHour = null
                    } else {
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            ToastUtil.showShortToast(t.msg)
                        } else {
                            ToastUtil.showShortToast("添加课程失败")
                        }
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    if (e != null && !TextUtils.isEmpty(e.msg)) {
                        ToastUtil.showShortToast(e.msg)
                    } else {
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }

            },
            true, true
        )
        //使用java StringBuilder 拼字符串
        val strb = StringBuilder()
        // A single id needs no separator.
        strb.append(bean?.teachId)
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().getHttpService()
                    .addNewClassHour(CommonUtil.getToken(), strb.toString(), "teach"),
                observer
            )


    }

    // Replacing docInfo lets later sign-up checks see the updated first flag and hospitalId
    // without re-reading SPHelper.
    override fun updateDocInfoSuccess(doc: docInfoBean) {
        docInfo = doc
    }

    override fun updateDocInfoFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }

    fun initViews(rootView: View?) {

    }

    // After the name and ID are saved, fresh doctor details are requested through the presenter
    // and the row parked in selectCreditHour is signed up.
    override fun submitDocInfSuccess() {
        docInfo?.let {
            mPresenter?.getDocDetail(it.doctorId)
        }
        CommitSelection(selectCreditHour)
    }

    override fun submitDocInfFaild(msg: String) {
        ToastUtil.showShortToast(msg)
    }

    // The row waiting on the profile submission; it is set in the first-time dialog and cleared
    // once its sign-up succeeds.
    private var selectCreditHour: CreditHourBean? = null
    override fun onDestroy() {
        mPresenter?.stop()
        super.onDestroy()
    }

    var isSelectTimeLastStep: Boolean = false
    // Starts as today's date. The calendar callback overwrites it and copies it into selectDay.
    var selectStartDay: String = CommonUtil.getTodayTime("yyyy-MM-dd")
    // When true, list requests carry finish=1; the switch toggles it.
    var isOnlyFinished = false



    // Scans linearly for the first item whose start day, reformatted to yyyy-MM-dd, equals time.
    // It returns that index, or the sentinel -100 when nothing matches; with rows starting on days
    // X, Y, Y, asking for Y returns 1.
    private fun getItemPosition(time: String): Int {
        val items = this.mAdapter?.items as List<CreditHourBean>

        var flag = false
        var pos = 0
        for (item in items) {
            if (time == CommonUtil.ExchangeTimeformat(item.startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                flag = true
                break
            }
            pos++
        }
        if (!flag) {
            pos = -100
        }
        return pos
    }



    //定位到指定的item  并且置顶
    private fun moveToPositAndTop(position: Int) {

        // Handles three cases by where the target sits relative to the visible range. Above the
        // first visible row, scrollToPosition puts it at the top. When already visible, smooth
        // scrolling by its child's top lifts it to the top. Below the visible range,
        // scrollToPosition only brings it on screen, so a 50 ms delayed step scrolls by the top of
        // the last visible child.
        var firstItem: Int = layoutM.findFirstVisibleItemPosition()
        var lastItem: Int = layoutM.findLastVisibleItemPosition()


        //然后区分情况
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.scrollToPosition(position)

        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            val top = requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(position - firstItem)?.top
            // Child indexes count only laid-out rows, hence position - firstItem; with first
            // visible 4 and target 6, that is child 2.
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.smoothScrollBy(0, top!!)
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            Log.v("DEV_B", "滑动到第" + position + " 项的位置")
            requireView().findViewById<RecyclerView>(R.id.swipe_target)?.scrollToPosition(position)
            //scrollToPosition 只让该项出现在屏幕上，稍后再把它滚到顶部
            handler.postDelayed(object : Runnable {
                override fun run() {
                    firstItem = layoutM.findFirstVisibleItemPosition()
                    lastItem = layoutM.findLastVisibleItemPosition()
                    Log.v("DEV_B", " rightclick:" + position + " first:" + firstItem + " last:" + lastItem)
                    // Re-reads the visible range after the jump; the null check skips the step if
                    // layout has not yet produced that child.
                    if (requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(lastItem - firstItem) != null) {
                        val top = requireView().findViewById<RecyclerView>(R.id.swipe_target)?.getChildAt(lastItem - firstItem)?.top
                        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.smoothScrollBy(0, top!!)
                    }
                }
            }, 50)
        }

    }


    // Only a RESULT_OK reply with HOSPITAL_REQUEST is handled; data must then be non-null or the
    // !! throws, and an empty result string is ignored. The JSON is parsed into HospitalListBean
    // with the application Gson, and its name and id are submitted through the presenter with 2 as
    // the first argument.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                HOSPITAL_REQUEST -> {
                    val resultJson = data!!.getStringExtra("result")

                    if (!TextUtils.isEmpty(resultJson)) {
                        val hospital =
                            SampleApplicationLike.getInstance().gson.fromJson(resultJson, HospitalListBean::class.java)
                        mPresenter?.submitDocInf2(2, hospital.hospitalName, hospital.hospitalId)
                    }

                }
            }

        }
    }

}
