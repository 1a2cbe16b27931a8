/*
 * Shows the study-plan screen. It has a collapsing header with this month's study record and
 * claimed credits, an auto-scrolling card of live sessions, and below them a switchable
 * unfinished/finished plan list followed by a date-grouped list of current plans. The activity is
 * the view for PlanPresenterImpl: setPresenter or reloadData starts the requests, and each
 * StudyPlanView callback builds or updates views inside listContent. Plan actions store actionType
 * and selectedPlan before calling the presenter. refreshAfterAction, run from showRefreshError,
 * reads them to patch the adapters' data in place, and reloads only when a list empties.
 * statusFilter, the two counters and studyList are shared between the header section from
 * showPlanList2 and the dated section from addUnfinishedSection, so the header must be built
 * first.
 */
package com.hx.hxcloud.activitys.plans

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyBean
import com.hx.hxcloud.bean.StudyPlayRecord
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import com.hx.hxcloud.widget.autoRecycle.AutoPollRecyclerView
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.hx.hxcloud.widget.translucent.TranslucentTitleHome2
import app.listener.DateCallback
import app.listener.ItemClickListener
import app.listener.ItemClickListener2
import app.listener.PlanItemListener
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.adapter.PlanAdapter
import app.adapter.PlanCarouselAdapter
import app.course.list.PlanItemBinder
import app.base2.BaseActivity
import plan.PlanPresenter
import plan.PlanPresenterImpl
import plan.StudyPlanView
import me.drakeet.multitype.MultiTypeAdapter
import share.ShareView
import org.jetbrains.anko.startActivity

/**
 * Acts as the screen itself, the scroll listener handed to its own TranslucentScrollView, and the
 * StudyPlanView that the presenter reports into. The view tree under listContent is rebuilt by
 * appending new sections. The private fields below carry state across those rebuilds.
 */
class PlanHomeActivity : BaseActivity(), ShareView, TranslucentScrollView.TranslucentChangedListener, StudyPlanView {
    /**
     * Previous scroll offset. onTranslucentChanged compares against it so it reacts only when the
     * offset crosses 100, not on every scroll event.
     */
    private var lastScrollY = 0
    /**
     * Set only by setPresenter. Until then every presenter?.call in this class is skipped, and the
     * private setter stops other classes from replacing it.
     */
    var presenter: PlanPresenterImpl? = null
        private set
    /**
     * Flat adapter behind the header section that showPlanList2 builds. refreshAfterAction removes
     * selectedPlan from its items for actionType -1 and 1.
     */
    private lateinit var mPlaneAdapter: MultiTypeAdapter
    /**
     * Adapter for the date-grouped current-plan section. addUnfinishedSection gives it studyList,
     * and refreshAfterAction edits the list returned by getData for actionType -2, 1 and 2, then
     * sets it back.
     */
    private lateinit var mCurrentAdapter: PlanAdapter
    /**
     * Adapter for the horizontal live-session carousel. Its item count decides whether
     * auto-scrolling starts in showLivingPlans and when the screen resumes.
     */
    private lateinit var mLiveingPlanAdapter: PlanCarouselAdapter
    /**
     * Counts shown in the tab labels. showPlanList2 sets unfinishedCount to the header list size,
     * and addUnfinishedSection then adds to it. So 3 header plans plus 4 active plans label the
     * tab "未完成(7)".
     */
    private var unfinishedCount = 0
    private var finishedCount = 0
    /**
     * A single decoration created in setupViews and added to every RecyclerView this screen
     * builds, so setupViews must run before any list is shown.
     */
    lateinit var divider: DividerItemDecoration
    /**
     * Tells refreshAfterAction which action the pending request belongs to. The values are -1 for
     * removal from the header list, -2 for removal from the dated list, 1 for scheduling from the
     * header list and 2 for rescheduling within the dated list. The initial 0 matches no branch.
     */
    private var actionType = 0
    /**
     * The plan targeted by the last action. For scheduling and rescheduling, its studyDate is
     * overwritten with the picked date before the save request is sent.
     */
    private var selectedPlan: PlanItemBean? = null
    /**
     * Unfinished-tab label of the most recently built header section, kept so addUnfinishedSection
     * can rewrite its count. It stays null until showPlanList2 has run.
     */
    private var tvUnfinished: TextView? = null
    /**
     * Arrow icon for the collapse links. setupViews gives it bounds, because setCompoundDrawables
     * draws a drawable at the bounds it already has.
     */
    private var compoundDrawable: Drawable? = null
    /**
     * Profile read from HxPrefs in initViews. A member value of "4" enables the credit request and
     * keeps the claimed-credit figure. Any other value, or a null profile, shows 0 there.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Guard for reloadData. It is cleared when a reload starts and set again when showPlanItems or
     * showPlanStatus delivers the header list, so a second reloadData before that does nothing.
     */
    private var needsReload = true
    /**
     * Day groups for the dated section, filled by groupPlansByDate. addUnfinishedSection clears
     * the list first, so it only ever holds the latest batch.
     */
    private val studyList = ArrayList<StudyBean<PlanItemBean>>()
    private var statusFilter: String? = "0" //0 未完成 2已完成

    override fun getLayoutId(): Int {
        return R.layout.activity_studyplan2
    }

    /**
     * Styles the translucent action bar, sizes the header image and reads the cached profile. It
     * then runs setupViews before initAdapters, since the shared divider and icon must exist
     * before any list is built. The presenter is constructed last, so every view and adapter its
     * callbacks touch already exists.
     */
    override fun initViews() {
        StatusBarUtils.setTransparent(this)
        val actionbar = findViewById<TranslucentTitleHome2>(R.id.actionbar)
        val fram_img = findViewById<FrameLayout>(R.id.fram_img)
        val mScrollView = findViewById<TranslucentScrollView>(R.id.mScrollView)
        actionbar!!.setData(this)
        // The pull-zoom header is full screen width and a quarter of that width plus 30 px tall.
        // On a 1080 px wide screen that is 1080 × 300.
        fram_img!!.layoutParams = LinearLayout.LayoutParams(
            AppUtils.getDisplayMetrics(
                this
            ).widthPixels,
            AppUtils.getDisplayMetrics(this).widthPixels / 4 + 30
        )
        actionbar!!.reset()
        actionbar!!.setStatusBarHeight(StatusBarUtils.getStatusBarHeight(this))
        // The activity receives every scroll offset, and the scroll view fades the action bar
        // towards colorPrimary and uses fram_img as its pull-zoom view.
        mScrollView!!.setTranslucentChangedListener(this)
        mScrollView!!.setTransView(actionbar)
        mScrollView!!.setTransColor(ContextCompat.getColor(this, R.color.colorPrimary))
        mScrollView!!.setPullZoomView(fram_img)
        actionbar!!.setAlwaysShowTitle(true)
        actionbar!!.setLeftIconHidden(true)
        actionbar!!.setTitle("学习计划")
        actionbar!!.setTitleTvColor1(R.color.white)
        actionbar!!.setTitleTvColor2(R.color.white)
        actionbar!!.setNormalBackIcon(R.drawable.hxcloud_return2)
        actionbar!!.setScollBackIcon(R.drawable.hxcloud_return2)
        // Read once per creation. Every later member check uses this cached copy.
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        setupViews()
        initAdapters()
        // 构造时由 Presenter 通过 setPresenter 回传自身
        PlanPresenterImpl(this, this)
    }

    fun initViews(view: View) {
    }

    override fun onTranslucentChanged(scrollY: Int) {
        // The offset goes to the action bar on every call, while the status bar mode below changes
        // only when 100 is crossed in either direction.
        findViewById<TranslucentTitleHome2>(R.id.actionbar).onScroll(scrollY)
        // Going from 150 to 100 takes the first branch; going from 100 to 120 takes the second.
        if (scrollY <= 100 && lastScrollY > 100) {
            StatusBarUtils.setStatusBarMode(this, false, true)
        } else if (scrollY > 100 && lastScrollY <= 100) {
            StatusBarUtils.setStatusBarMode(this, false, false)
        }
        lastScrollY = scrollY
    }

    override fun onRightClick() {}
    override fun onLeftClick() {
        finish()
    }

    /**
     * Appends each plan to studyList, grouped by exact studyDate match. Groups keep the order in
     * which their dates first appear, and nothing is sorted. For example, dates A, B, A give [A:
     * p1, p3] and [B: p2].
     */
    fun groupPlansByDate(plans: List<PlanItemBean>) {
        for (plan in plans) {
            // 尝试将计划项添加到现有的日期分组中
            if (!addToExistingDay(plan, studyList)) {
                // 如果不存在，则创建新的日期分组
                val newDayPlans: ArrayList<PlanItemBean> = ArrayList()
                newDayPlans.add(plan)
                val bean = StudyBean(plan.studyDate, newDayPlans)
                studyList.add(bean)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addUnfinishedSection(list: List<PlanItemBean>?) {
        studyList.clear()
        if (TextUtils.equals("2", statusFilter)) {
            return
        }
        if (list != null && !list.isEmpty()) {
            // Adds rather than assigns, because showPlanList2 has already set the count to the
            // number of header plans.
            unfinishedCount += list.size
            // When no header section exists yet, tvUnfinished is null and only the count changes.
            tvUnfinished?.text = "未完成(" + unfinishedCount + ")"
            groupPlansByDate(list)
            // Inflated with no parent, so the root's layout_ attributes are dropped and
            // listContent gives it default LinearLayout params when it is added.
            val paliment = LayoutInflater.from(this).inflate(R.layout.item_studyplan2, null, false)
            val titleTv = paliment.findViewById<TextView>(R.id.current_title)
            val closeTv = paliment.findViewById<TextView>(R.id.close_plan)
            val rv = paliment.findViewById<RecyclerView>(R.id.lv_list)
            rv.layoutManager = WrapContentLinearLayoutManager(this)
            closeTv.setTextColor(
                ContextCompat.getColor(
                    this@PlanHomeActivity,
                    R.color.colorPrimary
                )
            )
            closeTv.setCompoundDrawables(null, null, compoundDrawable, null)
            rv.addItemDecoration(divider)
            // setData receives studyList. refreshAfterAction later edits the list returned by
            // getData and passes it back.
            rv.adapter = mCurrentAdapter
            mCurrentAdapter.setData(studyList)
            closeTv.visibility = View.VISIBLE
            titleTv.visibility = View.VISIBLE
            titleTv.text = "当前计划"
            closeTv.text = "收起"
            titleTv.setTypeface(titleTv.typeface, Typeface.BOLD)
            // 用于添加间距的空白View
            val spaceView = View(this)
            spaceView.layoutParams =
                LinearLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 15)
            spaceView.setBackgroundColor(Color.TRANSPARENT)
            // The lambda captures this section's own rv and closeTv, so each section collapses
            // independently of the others.
            closeTv.setOnClickListener { v: View? ->
                toggleListVisibility(
                    rv,
                    closeTv,
                    v
                )
            }
            // 将间距View和自定义视图添加到容器中
            val container = findViewById<LinearLayout>(R.id.listContent)
            container.addView(spaceView) // 添加这个View
            container.addView(paliment)
        }
    }

    /**
     * Flips a section between expanded and collapsed. The link text names the next available
     * action: "更多" while hidden and "收起" while shown.
     */
    private fun toggleListVisibility(rv: RecyclerView, closeTv: TextView, v: View?) {
        if (rv.visibility == View.VISIBLE) {
            closeTv.text = "更多"
            rv.visibility = View.GONE
        } else {
            closeTv.text = "收起"
            rv.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the live-session card when there are items and hides it otherwise. The carousel is
     * horizontal with reverse layout, and auto-polling starts only with two or more items.
     */
    private fun showLivingPlans(items: List<PlanItemBean>?) {
        if (items != null && !items.isEmpty()) {
            val livingContainer = findViewById<CardView>(R.id.livingView)
            livingContainer?.visibility = View.VISIBLE
            val title = findViewById<TextView>(R.id.item_list_title)
            if (title != null) {
                title.text = "正在直播："
            }
            val rv = findViewById<AutoPollRecyclerView>(R.id.item_list_lv)
            rv?.layoutManager = WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
            rv?.addItemDecoration(divider)
            // toMutableList makes a copy, so later changes to the caller's list do not reach the
            // adapter.
            mLiveingPlanAdapter.setData(items.toMutableList())
            rv?.adapter = mLiveingPlanAdapter
            if (items.size > 1) {
                rv?.start()
            }
        } else {
            val livingContainer = findViewById<CardView>(R.id.livingView)
            livingContainer?.visibility = View.GONE
        }
    }

    /**
     * Called from onPause with true and from onResume with false. Pausing stops the carousel
     * whenever it has items. Resuming restarts it only with more than one item, which matches the
     * start condition in showLivingPlans.
     */
    private fun setLivingScrolling(shouldPause: Boolean) {
        if (shouldPause) {
            if (!mLiveingPlanAdapter.getItems().isEmpty()) {
                findViewById<AutoPollRecyclerView>(R.id.item_list_lv)?.stop()
            }
        } else {
            if (mLiveingPlanAdapter.getItems().size > 1) {
                findViewById<AutoPollRecyclerView>(R.id.item_list_lv)?.start()
            }
        }
    }

    /**
     * Re-requests everything once per needsReload cycle. Unlike setPresenter, it skips loadTotals
     * and asks for the current year's credits without paging. Without a token only the zeroed
     * record is shown, but the current tab's plans are still requested.
     */
    fun reloadData() {
        if (needsReload) {
            // Clearing first is needed because every section builder appends to listContent.
            findViewById<LinearLayout>(R.id.listContent).removeAllViews()
            needsReload = false
            val token = AppUtils.getUserToken()
            val noAuth = TextUtils.isEmpty(token)
            if (noAuth) {
                // showStudyRecord's null branch does not display the message argument. It only
                // zeroes the fields.
                showStudyRecord(null, "0")
            } else {
                presenter?.loadStudyRecord()
                presenter?.loadPlanList()
                // Credit totals are requested only for member type "4". Other users keep the 0 set
                // in setupViews and showStudyRecord.
                if (docInfo != null && TextUtils.equals(docInfo?.member, "4")) {
                    val map = mutableMapOf(
                        "token" to AppUtils.getUserToken(),
                        "year" to AppUtils.formatNow("yyyy")
                    )
                    presenter?.applyCredit(map)
                }
            }
            // Runs for signed-in and signed-out users alike. Passing true asks for finished plans
            // and false for unfinished ones.
            presenter?.loadPlansByState(statusFilter == "2")
        }
    }

    /**
     * First load, run once a presenter arrives; a null argument is ignored entirely. It stores the
     * presenter and clears listContent. For a signed-in user it loads the record, totals and live
     * plans, otherwise it shows the empty record. Finally it requests the plan list for the
     * current tab.
     */
    override fun setPresenter(planPresenter: PlanPresenter?) {
        if (planPresenter != null) {
            val container = findViewById<LinearLayout>(R.id.listContent)
            container.removeAllViews()
            // The cast throws ClassCastException for any PlanPresenter that is not a
            // PlanPresenterImpl.
            presenter = planPresenter as PlanPresenterImpl
            val token = AppUtils.getUserToken()
            val noAuth = TextUtils.isEmpty(token)
            if (noAuth) {
                showStudyRecord(null, "快注册登陆，查看您的学习记录吧")
            } else {
                presenter?.loadStudyRecord()
                presenter?.loadTotals()
                presenter?.loadPlanList()
                if (docInfo != null && TextUtils.equals(docInfo?.member, "4")) {
                    val today = AppUtils.formatNow("yyyy-MM-dd")
                    // If isTimeOrdered places today before 15 January of this year, last year's
                    // credits are requested; otherwise this year's. A check made in the first days
                    // of January therefore still reports the previous year.
                    val cutoffDate = AppUtils.formatNow("yyyy") + "-01-15"
                    val isBeforeCutoff = AppUtils.isTimeOrdered(today, cutoffDate, "yyyy-MM-dd")
                    val targetYear = if (isBeforeCutoff) AppUtils.lastYearDate("yyyy") else AppUtils.formatNow("yyyy")
                    val mapCredit = mutableMapOf<String, Any?>(
                        "token" to AppUtils.getUserToken(),
                        "year" to targetYear
                    )
                    mapCredit.put("pageNo", 1)
                    mapCredit.put("pageSize", 1)
                    presenter?.applyCredit(mapCredit)
                }
            }
            presenter?.loadPlansByState(statusFilter == "2")
        }
    }

    override fun showLoadError(applName: String) {}
    /**
     * A network failure only resets the study-hours figure to "0". The other record fields keep
     * their current values.
     */
    override fun showNetworkError(errMsg: String) {
        findViewById<TextView>(R.id.recordHour)?.text = "0"
    }

    /**
     * The loading text goes into the same study-hours field that a later record or error
     * overwrites.
     */
    override fun showLoadingMessage(message: String) {
        findViewById<TextView>(R.id.recordHour)?.text = message
    }

    override fun showCreditApply(credit: CreditApplyBean) {
        showCreditTotal(credit)
    }

    /**
     * This list feeds only the live carousel, not either plan section.
     */
    override fun showPlanList(plans: List<PlanItemBean>) {
        showLivingPlans(plans)
    }

    /**
     * Besides showing the toast, this hides the live card, so a failed load leaves no stale
     * carousel on screen.
     */
    override fun showPlanError(errMsg: String) {
        ToastUtils.show(errMsg)
        findViewById<CardView>(R.id.livingView)?.visibility = View.GONE
    }

    /**
     * Both branches end in showStudyRecord. A null record zeroes the fields.
     */
    override fun showPlayRecord(record: StudyPlayRecord?) {
        if (record != null) {
            showStudyRecord(record, "0")
        } else
            showStudyRecord(null, "0")
    }

    override fun showEmptyMessage(message: String) {
        ToastUtils.show(message)
    }

    /**
     * A submit failure resets the record area to zeros. errMsg is not shown.
     */
    override fun showSubmitError(errMsg: String) {
        showStudyRecord(null, "0")
    }

    /**
     * Delivers the header list. It builds the header section, clears studyList, and on the
     * unfinished tab asks the presenter for active plans. Because the header is appended first, a
     * dated section added later through showMorePlans sits below it. needsReload is set again so
     * reloadData can run.
     */
    override fun showPlanItems(plans: List<PlanItemBean>) {
        showPlanList2(plans)
        studyList.clear()
        if (statusFilter == "0") presenter?.loadActivePlans()
        needsReload = true
    }

    override fun showLoadMoreError(errMsg: String) {
        ToastUtils.show(errMsg)
    }

    override fun showMorePlans(plans: List<PlanItemBean>) {
        addUnfinishedSection(plans)
    }

    /**
     * Fills the monthly record card. With a record and 0 hours, only the minutes show, so 0 h 45
     * min reads "45 分钟". Otherwise both parts show, so 2 h 5 min reads "2 时 5 分". Without a
     * record, the hour figure and study-hours figure read "0" and the minute views are hidden.
     */
    @SuppressLint("SetTextI18n")
    private fun showStudyRecord(
        studyPlayRecord: StudyPlayRecord?,
        emptyMessage: String?
    ) {
        if (studyPlayRecord != null) {
            findViewById<CardView>(R.id.recordView)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.recordTime)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordHour)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordPers)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordTimeTip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordHourTip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordPersTip)?.visibility = View.VISIBLE
            if (studyPlayRecord.hour == 0) {
                findViewById<TextView>(R.id.hourT)?.visibility = View.GONE
                findViewById<TextView>(R.id.hourTip)?.visibility = View.GONE
                findViewById<TextView>(R.id.minT)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.minTip)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.minT)?.text = studyPlayRecord.minute.toString() + ""
                findViewById<TextView>(R.id.minTip)?.text = "分钟"
            } else {
                findViewById<TextView>(R.id.hourT)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.hourTip)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.minT)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.minTip)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.hourT)?.text = studyPlayRecord.hour.toString() + ""
                findViewById<TextView>(R.id.minT)?.text = studyPlayRecord.minute.toString() + ""
                findViewById<TextView>(R.id.hourTip)?.text = "时"
                findViewById<TextView>(R.id.minTip)?.text = "分"
            }
            // Members of type "4" keep whatever showCreditTotal wrote. Everyone else sees 0,
            // whatever the record holds.
            if (docInfo == null || !TextUtils.equals(docInfo?.member, "4")) {
                findViewById<TextView>(R.id.recordPers).text = "0"
            }
            findViewById<TextView>(R.id.recordTimeTip)?.text = "本月学习时长"
            findViewById<TextView>(R.id.recordHourTip)?.text = "本月完成课时"
            findViewById<TextView>(R.id.recordPersTip)?.text = "今年申领学分"
        } else {
            findViewById<TextView>(R.id.recordHour)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordPers)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordTimeTip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordHourTip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.recordPersTip)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.hourTip)?.visibility = View.GONE
            findViewById<TextView>(R.id.minT)?.visibility = View.GONE
            findViewById<TextView>(R.id.minTip)?.visibility = View.GONE
            findViewById<TextView>(R.id.recordTimeTip)?.text = "本月学习时长"
            findViewById<TextView>(R.id.recordHourTip)?.text = "本月完成课时"
            findViewById<TextView>(R.id.recordPersTip)?.text = "今年申领学分"
            findViewById<TextView>(R.id.hourT)?.text = "0"
            findViewById<TextView>(R.id.recordHour)?.text = "0"
        }
    }

    /**
     * Follows the same flow as showPlanItems, but shows a toast and builds the header with an
     * empty list. As a result, the current tab's count is reset to 0.
     */
    override fun showPlanStatus(message: String) {
        ToastUtils.show(message)
        showPlanList2(null)
        studyList.clear()
        if (statusFilter == "0") presenter?.loadActivePlans()
        needsReload = true
    }

    /**
     * Shows the error as a toast, then applies the local update for the last action. This is the
     * one place in the activity that calls refreshAfterAction.
     */
    override fun showRefreshError(errMsg: String) {
        ToastUtils.show(errMsg)
        refreshAfterAction()
    }

    override fun showToast(toast: String) {
        ToastUtils.show(toast)
    }

    /**
     * For a loaded profile whose member is not "4", a tap on the credit figure shows a notice.
     * With no profile, or member "4", nothing happens.
     */
    private fun onRecordPersClick(activity: PlanHomeActivity, v: View?) {
        if (activity.docInfo != null && !TextUtils.equals(activity.docInfo?.member, "4")) {
            ToastUtils.show("此功能仅对继教会员开放")
        }
    }

    /**
     * Stops the carousel while the screen is in the background. onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        setLivingScrolling(true)
    }

    override fun onResume() {
        super.onResume()
        setLivingScrolling(false)
    }

    /**
     * Patches the lists locally using actionType and selectedPlan. -2 deletes the plan, matched by
     * schoolHourId, from its day group, drops an emptied group, and reloads the tab if no groups
     * remain. -1 and 1 remove selectedPlan from the header list and reload if it empties. 1 then
     * files the plan into the dated groups. 2 moves it from its old day to its new studyDate.
     */
    private fun refreshAfterAction() {
        when (actionType) {
            -2 -> {
                // The cast treats getData's result as the mutable list of day groups. The edits
                // below change it in place before it is set back.
                val items = mCurrentAdapter.getData() as MutableList<StudyBean<PlanItemBean>>?
                if (items != null) {
                    var needRemove = false
                    var removeBean: StudyBean<PlanItemBean>? = null
                    var hasRemoveList = false
                    var middleRemoveItem: PlanItemBean? = null
                    // Plans are matched by schoolHourId rather than by identity, so an entry for
                    // the same lesson is found even if it is a different object.
                    for (bean in items) {
                        for (item in bean.list) {
                            if (TextUtils.equals(item.schoolHourId, selectedPlan?.schoolHourId)) {
                                hasRemoveList = true
                                middleRemoveItem = item
                                break
                            }
                        }
                        if (hasRemoveList) {
                            bean.list.remove(middleRemoveItem)
                        }
                        // Removal waits until after the loop because removing from items while
                        // iterating over it would throw ConcurrentModificationException.
                        // removeBean holds the last empty group seen.
                        if (bean.list.size == 0) {
                            needRemove = true
                            removeBean = bean
                        }
                    }
                    if (needRemove) {
                        items.remove(removeBean)
                    }
                    // With no groups left, the current tab is reloaded. needsReload is cleared so
                    // reloadData does not start another load until the results set it again.
                    if (items.isEmpty() || items.size == 0) {
                        findViewById<LinearLayout>(R.id.listContent).removeAllViews()
                        needsReload = false
                        presenter?.loadPlansByState(statusFilter == "2")
                    } else {
                        mCurrentAdapter.setData(items)
                    }
                }
            }

            -1 -> {
                // selectedPlan is the object the binder passed to the click handler, so remove
                // finds the adapter's own entry.
                mPlaneAdapter.items.remove(selectedPlan)
                mPlaneAdapter.notifyDataSetChanged()
                if (mPlaneAdapter.items.isEmpty()) {
                    findViewById<LinearLayout>(R.id.listContent).removeAllViews()
                    presenter?.loadPlansByState(statusFilter == "2")
                }
            }

            1 -> {
                // Scheduling takes the plan out of the header list first. If the header list
                // empties, the whole area is reloaded; otherwise the plan is added to the dated
                // groups below.
                val mutableItems = mPlaneAdapter.items
                mutableItems.remove(selectedPlan)
                mPlaneAdapter.notifyDataSetChanged()
                if (mPlaneAdapter.items.isEmpty()) {
                    findViewById<LinearLayout>(R.id.listContent).removeAllViews()
                    presenter?.loadPlansByState(statusFilter == "2")
                } else {
                    val items = mCurrentAdapter.getData() as MutableList<StudyBean<PlanItemBean>>?
                    if (items != null && !items.isEmpty()) {
                        var added = false
                        for (bean in items) {
                            // A group for the new date already exists, so the plan is appended to
                            // the end of that day with no ordering inside the day.
                            if (TextUtils.equals(bean.data, selectedPlan?.studyDate)) {
                                bean.list.add(selectedPlan)
                                added = true
                                break
                            }
                        }
                        if (!added) {
                            val newItemList: ArrayList<PlanItemBean> = ArrayList()
                            newItemList.add(selectedPlan!!)
                            val newBean = StudyBean(selectedPlan?.studyDate, newItemList)
                            // There is no group for this date. Reading isTimeOrdered(a, b) as true
                            // when a comes first, the new group goes before the first group if its
                            // date is earlier, or after the last group if later. Otherwise it goes
                            // between the neighbours that enclose it. With groups D1, D4, D9 and a
                            // plan on D6, the loop finds D4 < D6 < D9 at i = 1 and inserts at
                            // index 2.
                            if (AppUtils.isTimeOrdered(
                                    selectedPlan?.studyDate,
                                    items[0].data,
                                    "yyyy-MM-dd"
                                )
                            ) {
                                items.add(0, newBean)
                            } else if (AppUtils.isTimeOrdered(
                                    items[items.size - 1].data,
                                    selectedPlan?.studyDate,
                                    "yyyy-MM-dd"
                                )
                            ) {
                                items.add(newBean)
                            } else {
                                for (i in 0 until items.size - 1) {
                                    val current = items[i].data
                                    val isAfterCurrent = AppUtils.isTimeOrdered(
                                        current,
                                        selectedPlan?.studyDate,
                                        "yyyy-MM-dd"
                                    )
                                    if (isAfterCurrent && AppUtils.isTimeOrdered(
                                            selectedPlan?.studyDate,
                                            items[i + 1].data,
                                            "yyyy-MM-dd"
                                        )
                                    ) {
                                        items.add(i + 1, newBean)
                                        break
                                    }
                                }
                            }
                        }
                        mCurrentAdapter.setData(items)
                    } else {
                        // No dated section exists yet, so one is built holding just this plan.
                        // addUnfinishedSection adds 1 to unfinishedCount and returns early on the
                        // finished tab.
                        val plans: MutableList<PlanItemBean> = ArrayList()
                        plans.add(selectedPlan!!)
                        addUnfinishedSection(plans)
                    }
                }
            }

            // Rescheduling within the dated list. The old entry is removed by schoolHourId, then
            // selectedPlan, which already carries the new studyDate, is filed under that date with
            // the same placement rules as case 1.
            2 -> {
                val items = mCurrentAdapter.getData() as MutableList<StudyBean<PlanItemBean>>?
                if (items != null) {
                    var needRemove = false
                    var removeBean: StudyBean<PlanItemBean>? = null
                    var hasRemoveList = false
                    var middleRemoveItem: PlanItemBean? = null
                    for (bean in items) {
                        for (item in bean.list) {
                            if (TextUtils.equals(item.schoolHourId, selectedPlan?.schoolHourId)) {
                                hasRemoveList = true
                                middleRemoveItem = item
                                break
                            }
                        }
                        if (hasRemoveList) {
                            bean.list.remove(middleRemoveItem)
                        }
                        if (bean.list.size == 0) {
                            needRemove = true
                            removeBean = bean
                        }
                    }
                    if (needRemove) {
                        items.remove(removeBean)
                    }
                    if (!items.isEmpty()) {
                        var added = false
                        for (bean in items) {
                            if (TextUtils.equals(bean.data, selectedPlan?.studyDate)) {
                                bean.list.add(selectedPlan)
                                added = true
                                break
                            }
                        }
                        if (!added) {
                            val newItemList: ArrayList<PlanItemBean> = ArrayList()
                            newItemList.add(selectedPlan!!)
                            val newBean = StudyBean(selectedPlan?.studyDate, newItemList)
                            if (AppUtils.isTimeOrdered(
                                    selectedPlan?.studyDate,
                                    items[0].data, "yyyy-MM-dd"
                                )
                            ) {
                                items.add(0, newBean)
                            } else if (AppUtils.isTimeOrdered(
                                    items[items.size - 1].data,
                                    selectedPlan?.studyDate, "yyyy-MM-dd"
                                )
                            ) {
                                items.add(newBean)
                            } else {
                                // Uses the same neighbour search as case 1: the first pair of
                                // adjacent groups that encloses the new date receives the group
                                // between them.
                                for (i in 0 until items.size - 1) {
                                    val current = items[i].data
                                    val isAfterCurrent = AppUtils.isTimeOrdered(
                                        current,
                                        selectedPlan?.studyDate, "yyyy-MM-dd"
                                    )
                                    if (isAfterCurrent && AppUtils.isTimeOrdered(
                                            selectedPlan?.studyDate,
                                            items[i + 1].data, "yyyy-MM-dd"
                                        )
                                    ) {
                                        items.add(i + 1, newBean)
                                        break
                                    }
                                }
                            }
                        }
                    } else {
                        // The removal left no groups, so the moved plan becomes the only group.
                        val newItemList: ArrayList<PlanItemBean> = ArrayList()
                        newItemList.add(selectedPlan!!)
                        val newBean = StudyBean(selectedPlan?.studyDate, newItemList)
                        items.add(newBean)
                    }
                    mCurrentAdapter.setData(items)
                }
            }
        }
    }

    /**
     * Appends plan to the first group whose date equals plan.studyDate under Kotlin ==, and
     * returns true. An empty list or no match returns false, so groupPlansByDate creates a new
     * group.
     */
    private fun addToExistingDay(
        plan: PlanItemBean,
        existingPlans: ArrayList<StudyBean<PlanItemBean>>
    ): Boolean {
        if (existingPlans.isEmpty()) {
            return false
        }
        for (bean in existingPlans) {
            if (bean.data == plan.studyDate) {
                bean.list.add(plan)
                return true
            }
        }
        return false
    }

    /**
     * Creates the shared divider and arrow icon and sets the default record texts. It must run
     * before any list or section is built, since those use divider and compoundDrawable. The
     * credit figure starts at 0, and a tap on it goes to onRecordPersClick.
     */
    fun setupViews() {
        divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.shape_divider_nor2
            )!!
        )
        // Bounds are set to the drawable's minimum size, because setCompoundDrawables uses the
        // bounds already set instead of measuring the drawable.
        compoundDrawable = ContextCompat.getDrawable(this, R.drawable.ic_more_more)!!
        compoundDrawable?.setBounds(
            0, 0,
            compoundDrawable!!.getMinimumWidth(), compoundDrawable!!.getMinimumHeight()
        )
        val hourTipTv = findViewById<TextView>(R.id.recordPersTip)
        hourTipTv?.text = "今年申领学分"
        val hourTv = findViewById<TextView>(R.id.recordPers)
        hourTv?.text = "0"
        val pointTv = findViewById<TextView>(R.id.recordHour)
        pointTv.text = "0"
        findViewById<TextView>(R.id.recordPers)?.setOnClickListener { v: View? ->
            onRecordPersClick(
                this,
                v
            )
        }
    }

    /**
     * Builds the three adapters and their click handlers. Each remove or save handler sets
     * actionType and selectedPlan before calling the presenter. A null token sends the user to
     * LogInActivity instead.
     */
    private fun initAdapters() {
        // 列表数据适配器
        mPlaneAdapter = MultiTypeAdapter()
        mPlaneAdapter.register(PlanItemBean::class.java)
            .to(PlanItemBinder(object : ItemClickListener<PlanItemBean> {
                override fun onItemClick(data: PlanItemBean, position: Int) {
                    this@PlanHomeActivity.startActivity<VideoHourDetailActivity>(
                        "schoolHourId" to data.schoolHourId
                    )
                }

                // Remove from the header list. actionType -1 tells refreshAfterAction to drop
                // selectedPlan from mPlaneAdapter.
                override fun onPrimaryClick(data: PlanItemBean, position: Int) {
                    val token = AppUtils.getUserToken()
                    if (token == null) this@PlanHomeActivity.startActivity<LogInActivity>() else {
                        actionType = -1
                        selectedPlan = data
                        val map: MutableMap<String, Any?> = ArrayMap()
                        map.put("token", AppUtils.getUserToken())
                        map.put("planIds", data.planId)
                        presenter?.remove(map)
                    }
                }

                // Schedule a plan. The picked date is written into data itself before saving, so
                // the plan in mPlaneAdapter already carries the new date. An empty date returns
                // without a request.
                override fun onSecondaryClick(data: PlanItemBean, position: Int) {
                    val token = AppUtils.getUserToken()
                    if (token == null) this@PlanHomeActivity.startActivity<LogInActivity>() else DialogFactory.createCalendarDialog(
                        this@PlanHomeActivity,
                        1,
                        "定制计划",
                        "",
                        true,
                        object : DateCallback {
                            override fun onDateSelected(date: String) {
                                if (!TextUtils.isEmpty(date)) {
                                    actionType = 1
                                    selectedPlan = data
                                    selectedPlan?.studyDate = date
                                    val map: MutableMap<String, Any?> = ArrayMap()
                                    map.put("token", AppUtils.getUserToken())
                                    map.put("planId", data.planId)
                                    map.put("schoolHourId", data.schoolHourId)
                                    map.put("studyDate", date)
                                    map.put("state", 1)
                                    presenter?.save(map)
                                }
                            }
                        }
                    ).showNow()
                }
            })).withClassLinker { position, item ->
                getItemClass(
                    this,
                    position,
                    item
                )
            }

        // 列表数据适配器
        mCurrentAdapter = PlanAdapter(this, ArrayList(),
            object : PlanItemListener<StudyBean<PlanItemBean>, PlanItemBean> {
                // position is compared as an action code here, not used as a row index. 1 opens
                // the lesson, 2 removes the plan with actionType -2, and 3 reschedules it with
                // actionType 2.
                override fun onChildClick(data: PlanItemBean, position: Int) {
                    when (position) {
                        1 -> {
                            this@PlanHomeActivity.startActivity<VideoHourDetailActivity>(
                                "schoolHourId" to data.schoolHourId
                            )
                        }

                        2 -> {
                            val token = AppUtils.getUserToken()
                            if (token == null) this@PlanHomeActivity.startActivity<LogInActivity>() else {
                                actionType = -2
                                selectedPlan = data
                                val map: MutableMap<String, Any?> = ArrayMap()
                                map.put("token", AppUtils.getUserToken())
                                map.put("planIds", data.planId)
                                presenter?.remove(map)
                            }
                        }

                        3 -> {
                            val token = AppUtils.getUserToken()
                            if (token == null) this@PlanHomeActivity.startActivity<LogInActivity>() else DialogFactory.createCalendarDialog(
                                this@PlanHomeActivity,
                                1,
                                "调整计划",
                                "",
                                true,
                                object : DateCallback {
                                    override fun onDateSelected(date: String) {
                                        if (!TextUtils.isEmpty(date)) {
                                            actionType = 2
                                            selectedPlan = data
                                            selectedPlan?.studyDate = date
                                            val map: MutableMap<String, Any?> = ArrayMap()
                                            map.put("token", AppUtils.getUserToken())
                                            map.put("schoolHourId", data.schoolHourId)
                                            map.put("planId", data.planId)
                                            map.put("studyDate", date)
                                            map.put("state", 1)
                                            presenter?.save(map)
                                        }
                                    }
                                }
                            ).showNow()
                        }
                    }
                }

                override fun onGroupClick(data: StudyBean<PlanItemBean>, postion: Int) {
                }
            })

        // A tap on a carousel item opens the lesson detail for its schoolHourId.
        mLiveingPlanAdapter = PlanCarouselAdapter(
            this,
            ArrayList(),
            object : ItemClickListener2<PlanItemBean> {
                override fun onItemClick(item: PlanItemBean, position: Int) {
                    this@PlanHomeActivity.startActivity<VideoHourDetailActivity>(
                        "schoolHourId" to item.schoolHourId
                    )
                }
            })
    }

    /**
     * Inflates a new header section with the unfinished/finished tabs and appends it to
     * listContent without clearing it. It stores the tab label in tvUnfinished and fills
     * mPlaneAdapter, using an empty list for null. The current tab's counter becomes the list
     * size, or 0, and the active tab is coloured colorPrimary. Labels leave out a zero count: 0
     * shows "已完成", while 5 shows "已完成(5)".
     */
    @SuppressLint("SetTextI18n")
    private fun showPlanList2(plans: List<PlanItemBean>?) {
        // 创建待添加的自定义视图
        val paliment = LayoutInflater.from(this).inflate(R.layout.item_studyplan, null, false)
        val titleTv = paliment.findViewById<TextView>(R.id.current_title)
        val closeTv = paliment.findViewById<TextView>(R.id.close_plan)
        val rv = paliment.findViewById<RecyclerView>(R.id.lv_list)
        val tvUnfinished = paliment.findViewById<TextView>(R.id.tvUnfinished)
        val tvFinished = paliment.findViewById<TextView>(R.id.tvFinished)
        val tvEmpty = paliment.findViewById<RelativeLayout>(R.id.empty_tip)
        val tvEmptyTip = paliment.findViewById<TextView>(R.id.tv_empty_tip)

        // Kept so addUnfinishedSection can update this label's count later.
        this@PlanHomeActivity.tvUnfinished = tvUnfinished
        rv.layoutManager = WrapContentLinearLayoutManager(this)
        if (plans != null) {
            mPlaneAdapter.setItems(plans)
        } else {
            mPlaneAdapter.setItems(ArrayList<PlanItemBean>())
        }
        rv.addItemDecoration(divider)
        rv.adapter = mPlaneAdapter
        if (plans != null && !plans.isEmpty()) {
            closeTv.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            rv.visibility = View.VISIBLE
            titleTv.visibility = View.VISIBLE
            titleTv.setTypeface(titleTv.typeface, Typeface.BOLD)
            closeTv.text = "收起"
            // On the unfinished tab, the header list size becomes unfinishedCount, which
            // addUnfinishedSection may raise later. The finished count shown is whatever the
            // finished tab last loaded.
            if (TextUtils.equals("0", statusFilter)) {
                tvFinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.txt_title_nor
                    )
                )
                tvUnfinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.colorPrimary
                    )
                )
                unfinishedCount = plans.size
                titleTv.text = "暂未计划"
                tvFinished.text = "已完成" + (if (finishedCount == 0) "" else "($finishedCount)")
                tvUnfinished.text = "未完成" + (if (unfinishedCount == 0) "" else "($unfinishedCount)")
            } else {
                tvFinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.colorPrimary
                    )
                )
                tvUnfinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.txt_title_nor
                    )
                )
                finishedCount = plans.size
                titleTv.text = "已完成"
                tvFinished.text = "已完成" + (if (finishedCount == 0) "" else "($finishedCount)")
                tvUnfinished.text = "未完成" + (if (unfinishedCount == 0) "" else "($unfinishedCount)")
            }
        } else {
            // Empty result: the list and collapse link are hidden and the current tab's counter is
            // reset to 0. On the unfinished tab the empty tip stays hidden as well; only its text
            // is set.
            closeTv.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
            rv.visibility = View.GONE
            closeTv.visibility = View.GONE
            titleTv.visibility = View.GONE
            if (TextUtils.equals("0", statusFilter)) {
                unfinishedCount = 0
                tvEmpty.visibility = View.GONE
                tvEmptyTip.text = "暂无未完成计划"
            } else {
                finishedCount = 0
                tvEmptyTip.text = "暂无已完成计划"
            }
            tvFinished.text = "已完成" + (if (finishedCount == 0) "" else "($finishedCount)")
            tvUnfinished.text = "未完成" + (if (unfinishedCount == 0) "" else "($unfinishedCount)")
            if (TextUtils.equals("0", statusFilter)) {
                tvFinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.txt_title_nor
                    )
                )
                tvUnfinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.colorPrimary
                    )
                )
            } else {
                tvFinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.colorPrimary
                    )
                )
                tvUnfinished.setTextColor(
                    ContextCompat.getColor(
                        this@PlanHomeActivity,
                        R.color.txt_title_nor
                    )
                )
            }
        }
        // Tab switches set statusFilter first, because loadPlansByState and the section builders
        // read it. They then clear listContent and request that tab's plans.
        tvFinished.setOnClickListener { v: View? ->
            statusFilter = "2"
            titleTv.text = "已完成"
            tvFinished.setTextColor(
                ContextCompat.getColor(
                    this@PlanHomeActivity,
                    R.color.colorPrimary
                )
            )
            tvUnfinished.setTextColor(
                ContextCompat.getColor(
                    this@PlanHomeActivity,
                    R.color.txt_title_nor
                )
            )
            Log.d(getClassName(), "done")
            val container = findViewById<LinearLayout>(R.id.listContent)
            container?.removeAllViews()
            presenter?.loadPlansByState(statusFilter == "2")
        }
        tvUnfinished.setOnClickListener { v: View? ->
            statusFilter = "0"
            titleTv.text = "暂未计划"
            tvFinished.setTextColor(
                ContextCompat.getColor(
                    this@PlanHomeActivity,
                    R.color.txt_title_nor
                )
            )
            tvUnfinished.setTextColor(
                ContextCompat.getColor(
                    this@PlanHomeActivity,
                    R.color.colorPrimary
                )
            )
            Log.d(getClassName(), "ongoing")
            val container = findViewById<LinearLayout>(R.id.listContent)
            container?.removeAllViews()
            presenter?.loadPlansByState(statusFilter == "2")
        }
        // Collapse link for this header's list only. The lambda captures this section's views.
        closeTv.setOnClickListener { v: View? -> toggleExpandList(rv, closeTv, v) }
        // 将自定义的计划试图添加进去
        val container = findViewById<LinearLayout>(R.id.listContent)
        container.addView(paliment)
    }

    /**
     * Same expand/collapse flip as toggleListVisibility, used for the header section's list.
     */
    private fun toggleExpandList(rv: RecyclerView, closeTv: TextView, v: View?) {
        if (rv.visibility == View.VISIBLE) {
            closeTv.text = "更多"
            rv.visibility = View.GONE
        } else {
            closeTv.text = "收起"
            rv.visibility = View.VISIBLE
        }
    }

    /**
     * Class linker for mPlaneAdapter. Every PlanItemBean is drawn by PlanItemBinder, whatever its
     * position or content.
     */
    private fun getItemClass(
        preStudyPlanActivity: PlanHomeActivity,
        position: Int,
        item: PlanItemBean
    ): Class<out PlanItemBinder> {
        return PlanItemBinder::class.java
    }

    /**
     * Sums claimed over statList and shows the truncated integer, so 2.5 and 1.8 give 4.3, shown
     * as "4". A null or empty statList leaves the figure unchanged. A later showStudyRecord call
     * resets it to 0 for members other than "4".
     */
    private fun showCreditTotal(data: CreditApplyBean) {
        if (data.statList != null && !data.statList.isEmpty()) {
            var total = 0f
            for (item in data.statList) total += item.claimed
            findViewById<TextView>(R.id.recordPers).text = total.toInt().toString() + ""
        }
    }
}
