/*
 * Shows the user's credit-hour courses in two grade groups, lets a claimable course be claimed,
 * and fills two rows of claimed, under-review and claimable counts. initWithParent sets the host
 * activity and calls loadCreditHours. That call stores the response through setClaimResult, and
 * refreshStats draws it. A successful claim from requestClaim runs initWithParent again, so the
 * lists and counts reload. Views are looked up through findCachedView, whose map is emptied when
 * the view hierarchy is destroyed. Doctor information is read from stored preferences in initView
 * and replaced by presenter callbacks; showDoctorInfo can resend the claim held in selectedClaim.
 */
package app.credit

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import navigation.ActivityNavigator

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean

import app.doctor.BasePresenter
import app.doctor.DoctorInfoPresenter
import app.doctor.DoctorInfoView

import app.listener.CloudClassClickListener

import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.ToastUtils

import app.lazy.Logger

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.callback.ResultCallback2

import app.base2.BaseActivity
import app.base2.CachedFragment

/**
 * Acts as the DoctorInfoView of a DoctorInfoPresenter; only the doctor-info and submit callbacks
 * do work here, and the recommendation and hour-list callbacks are left empty.
 */
class CreditClaimFragment : CachedFragment(), DoctorInfoView {
    
    /**
     * Holds the last list-and-statistics response; it is null after a failed load, which makes
     * refreshStats show the empty state.
     */
    private var claimResult: CreditHourResult? = null
    /**
     * Assigned only through setPresenter and released in onDestroy.
     */
    private var presenter: DoctorInfoPresenter? = null
    /**
     * Built once when the fragment instance is created, so the year in the deadline text is the
     * year at construction, not at display.
     */
    private val tipText = "重要提醒：本年度学分申领时间截止为" + AppUtils.formatNow("yyyy") + "年12月31日，逾期将无法申领学分。"
    /**
     * Read by showDoctorInfo to resend a claim; both outcomes of requestClaim reset it to null.
     */
    private var selectedClaim: CreditHourBean? = null
    /**
     * Loaded from preferences in initView and replaced by showDoctorInfo; onSubmitSuccess needs it
     * non-null to reload doctor info.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Maps view id to view and is filled by findCachedView; it must be cleared when the view
     * hierarchy is destroyed, or lookups would return views of the old layout.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    
    override fun getLayoutId(): Int {
        return R.layout.fragment_claimcredit
    }
    
    /**
     * Shared by every row in both grade lists; the rows always pass 0 as the position, and it is
     * not read here.
     */
    private val claimListener = object : CloudClassClickListener<CreditHourBean> {
        override fun onActionClick(forecast: CreditHourBean, position: Int) {
            // Only status "0", shown as claimable, sends a request; tapping the status of a row
            // that is under review, claimed or refused does nothing.
            if ("0" == forecast.claimStatus) {
                requestClaim(forecast.coursesId)
            }
        }
        
        override fun onItemClick(forecast: CreditHourBean, position: Int) {
            // Opens the course detail with the row's teachId as id, the fixed type "teach", and
            // startDate as time.
            ActivityNavigator.startActivity(
                getBaseActivity(),
                VideoDetailActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "id" to forecast.teachId,
                    "type" to "teach",
                    "time" to forecast.startDate
                )
            )
        }
    }
    
    override fun onDestroy() {
        // Skipped when setPresenter was never given a presenter.
        presenter?.release()
        super.onDestroy()
    }
    
    /**
     * Sends the claim for one course id with the user's token; the observer is built on
     * getBaseActivity(), so the host activity must already be set.
     */
    private fun requestClaim(id: String) {
        val observer = ProgressResultObserver<Result<Any?>?>(getBaseActivity(), object : ResultCallback2<Result<Any?>?> {
            override fun onError(responeThrowable: ResponeThrowable?) {
                // Also cleared on failure, so showDoctorInfo will not resend this claim later.
                selectedClaim = null
                // Falls back to a generic failure toast when there is no error object or its
                // message is empty.
                if (responeThrowable != null && !TextUtils.isEmpty(responeThrowable.msg)) {
                    ToastUtils.show(responeThrowable.msg)
                } else {
                    ToastUtils.show("申领失败")
                }
            }
            
            override fun onSuccess(result: Result<Any?>?) {
                selectedClaim = null
                // An accepted response shows a confirmation dialog and then reloads everything. A
                // refused response shows the server message when there is one, and otherwise the
                // generic failure text.
                if (result != null && result.isResponseOk) {
                    DialogFactory.createTwoButtonDialog(
                        getBaseActivity(),
                        "您的申领请求已提交",
                        "ok",
                        true,
                        null
                    ).showNow()
                    // Reloads the list and counts so the claim status the server now reports is
                    // drawn.
                    initWithParent(getBaseActivity())
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("申领失败")
                }
            }
        }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.claimCreditSave(AppUtils.getUserToken(), id),
            observer
        )
    }
    
    private fun loadCreditHours() {
        val result = ProgressResultObserver<Result<CreditHourResult>>(getBaseActivity(), object : ResultCallback2<Result<CreditHourResult>> {
            // Both outcomes end in refreshStats; an error stores null, so the empty state replaces
            // any earlier rows.
            override fun onError(responeThrowable: ResponeThrowable?) {
                setClaimResult(null)
                refreshStats()
            }
            
            override fun onSuccess(response: Result<CreditHourResult>?) {
                // Only the data part is kept; refreshStats reads its list and statList.
                setClaimResult(response!!.data)
                refreshStats()
            }
        }, false, true)
        
        // Asks for page 1 with a page size of 10000, so one request covers up to 10000 courses and
        // no further pages are fetched.
        val params = mapOf(
            "pageSize" to 10000,
            "pageNo" to 1,
            "type" to 4,
            "token" to AppUtils.getUserToken()
        )
        
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findCreditCourses(params),
            result
        )
    }
    
    /**
     * Rebuilds the first-grade card. It clears ContentViewCountry, then either shows cardv_1 with
     * a header and one inflated row per item, or hides cardv_1 when the list is empty.
     */
    private fun showFirstGradeItems(items: List<CreditHourBean>) {
        // Cleared on every call, so repeated reloads do not stack rows.
        val container = findCachedView(R.id.ContentViewCountry) as LinearLayout?
        container?.removeAllViews()
        
        if (items.isNotEmpty()) {
            val cardView = findCachedView(R.id.cardv_1) as CardView?
            cardView?.visibility = View.VISIBLE
            
            val header = TextView(getBaseActivity()).apply {
                text = "可申领一类学分项目"
                textSize = 15f
                setPadding(20, 5, 10, 5)
                setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
            }
            (findCachedView(R.id.ContentViewCountry) as LinearLayout?)?.addView(header)
            
            items.forEach { item ->
                val itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_line_creditclaim_line, null, false)
                // The ids do not match their roles: claim_or_completed holds the title, claim_date
                // the status, and claim_complete_date the claim time.
                val titleTv = itemView.findViewById<TextView>(R.id.claim_or_completed)
                val statusTv = itemView.findViewById<TextView>(R.id.claim_date)
                val dateTv = itemView.findViewById<TextView>(R.id.claim_complete_date)
                
                // The title is built as title, "-", the project type from
                // AppUtils.getIProjectType(), then ":credit分" when credit is not empty; title "A",
                // type "T" and credit "5" give "A-T:5分".
                titleTv.text = item.title
                titleTv.append("-")
                titleTv.append(AppUtils.getIProjectType())
                if (!TextUtils.isEmpty(item.credit)) {
                    titleTv.append(":" + item.credit + "分")
                }
                
                // Statuses "0" and "1" hide the time. Statuses "2" and "3" show claimDate
                // converted from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm", so the seconds are
                // dropped. Any other status leaves the status text and time visibility as the
                // inflated layout sets them.
                when (item.claimStatus) {
                    "0" -> {
                        statusTv.text = "可申领"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                        dateTv.visibility = View.GONE
                    }
                    "1" -> {
                        statusTv.text = "审核中"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        dateTv.visibility = View.GONE
                    }
                    "2" -> {
                        statusTv.text = "已申领"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        if (!TextUtils.isEmpty(item.claimDate)) {
                            dateTv.text = AppUtils.convertDateFormat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            dateTv.visibility = View.VISIBLE
                        } else {
                            dateTv.visibility = View.GONE
                        }
                    }
                    "3" -> {
                        statusTv.text = "已拒绝"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        if (!TextUtils.isEmpty(item.claimDate)) {
                            dateTv.text = AppUtils.convertDateFormat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            dateTv.visibility = View.VISIBLE
                        } else {
                            dateTv.visibility = View.GONE
                        }
                    }
                }
                
                // The status view goes to onActionClick, which acts only for status "0"; the title
                // and time open the detail page.
                statusTv.setOnClickListener {
                    claimListener.onActionClick(item, 0)
                }
                titleTv.setOnClickListener {
                    claimListener.onItemClick(item, 0)
                }
                dateTv.setOnClickListener {
                    claimListener.onItemClick(item, 0)
                }
                
                (findCachedView(R.id.ContentViewCountry) as LinearLayout?)?.addView(itemView)
            }
        } else {
            val cardView = findCachedView(R.id.cardv_1) as CardView?
            cardView?.visibility = View.GONE
        }
    }
    
    /**
     * Builds ContentViewProvince and cardv_2 in the same way as showFirstGradeItems, but takes the
     * project type from AppUtils.getIiProjectType() and pads the header 25 pixels on the left
     * instead of 20.
     */
    private fun showSecondGradeItems(items: List<CreditHourBean>) {
        val container = findCachedView(R.id.ContentViewProvince) as LinearLayout?
        container?.removeAllViews()
        
        if (items.isNotEmpty()) {
            val cardView = findCachedView(R.id.cardv_2) as CardView?
            cardView?.visibility = View.VISIBLE
            
            val header = TextView(getBaseActivity()).apply {
                text = "可申领二类学分项目"
                textSize = 15f
                setPadding(25, 5, 10, 5)
                setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
            }
            (findCachedView(R.id.ContentViewProvince) as LinearLayout?)?.addView(header)
            
            items.forEach { item ->
                val itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_line_creditclaim_line, null, false)
                val titleTv = itemView.findViewById<TextView>(R.id.claim_or_completed)
                val statusTv = itemView.findViewById<TextView>(R.id.claim_date)
                val dateTv = itemView.findViewById<TextView>(R.id.claim_complete_date)
                
                titleTv.text = item.title
                titleTv.append("-")
                titleTv.append(AppUtils.getIiProjectType())
                if (!TextUtils.isEmpty(item.credit)) {
                    titleTv.append(":" + item.credit + "分")
                }
                
                when (item.claimStatus) {
                    "0" -> {
                        statusTv.text = "可申领"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                        dateTv.visibility = View.GONE
                    }
                    "1" -> {
                        statusTv.text = "审核中"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        dateTv.visibility = View.GONE
                    }
                    "2" -> {
                        statusTv.text = "已申领"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        if (!TextUtils.isEmpty(item.claimDate)) {
                            dateTv.text = AppUtils.convertDateFormat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            dateTv.visibility = View.VISIBLE
                        } else {
                            dateTv.visibility = View.GONE
                        }
                    }
                    "3" -> {
                        statusTv.text = "已拒绝"
                        statusTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.hx_logo))
                        if (!TextUtils.isEmpty(item.claimDate)) {
                            dateTv.text = AppUtils.convertDateFormat(item.claimDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                            dateTv.visibility = View.VISIBLE
                        } else {
                            dateTv.visibility = View.GONE
                        }
                    }
                }
                
                statusTv.setOnClickListener {
                    claimListener.onActionClick(item, 0)
                }
                titleTv.setOnClickListener {
                    claimListener.onItemClick(item, 0)
                }
                dateTv.setOnClickListener {
                    claimListener.onItemClick(item, 0)
                }
                
                (findCachedView(R.id.ContentViewProvince) as LinearLayout?)?.addView(itemView)
            }
        } else {
            val cardView = findCachedView(R.id.cardv_2) as CardView?
            cardView?.visibility = View.GONE
        }
    }
    
    /**
     * Returns the cached view when there is one. Otherwise it searches the fragment's current view
     * and caches only a non-null result, so a lookup made before the view exists returns null and
     * is tried again next time.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view != null) {
            return view
        }
        
        view = getView()?.findViewById<View>(viewId)
        if (view != null) {
            viewCache[viewId] = view
        }
        return view
    }
    
    /**
     * Draws claimResult. A null result, or a null or empty list, shows only the empty state;
     * otherwise items are split by grade into the two cards. Statistics are applied whenever
     * statList is present.
     */
    fun refreshStats() {
        // Returning here leaves the count cells as they were, so a failed reload keeps the earlier
        // numbers.
        if (claimResult == null) {
            showEmptyState()
            return
        }
        
        if (claimResult!!.list != null) {
            if (claimResult!!.list.isNotEmpty()) {
                val firstGrade = mutableListOf<CreditHourBean>()
                val secondGrade = mutableListOf<CreditHourBean>()
                
                // An exact match with "I类学分" goes to the first group, and every other grade, null
                // included, goes to the second; grades ["I类学分", "II类学分", null] give the first card
                // 1 row and the second 2.
                claimResult!!.list.forEach { item ->
                    if (TextUtils.equals("I类学分", item.grade)) {
                        firstGrade.add(item)
                    } else {
                        secondGrade.add(item)
                    }
                }
                
                showFirstGradeItems(firstGrade)
                showSecondGradeItems(secondGrade)
            } else {
                showEmptyState()
            }
        } else {
            showEmptyState()
        }
        
        // Also runs after an empty list, so counts can appear next to the empty state.
        if (claimResult!!.statList != null) {
            // Row 2 cells take the stat whose grade is "I类学分" and row 3 takes any other; with
            // several other-grade entries, the last one's values remain. Each count passes through
            // toInt() before display.
            claimResult!!.statList.forEach { stat ->
                if (TextUtils.equals("I类学分", stat.grade)) {
                    (findCachedView(R.id.tab_row2_tr2) as TextView?)?.text = stat.claimed.toInt().toString()
                    (findCachedView(R.id.tab_row2_tr3) as TextView?)?.text = stat.underReview.toInt().toString()
                    (findCachedView(R.id.tab_row2_tr4) as TextView?)?.text = stat.canClaim.toInt().toString()
                } else {
                    (findCachedView(R.id.tab_row3_tr2) as TextView?)?.text = stat.claimed.toInt().toString()
                    (findCachedView(R.id.tab_row3_tr3) as TextView?)?.text = stat.underReview.toInt().toString()
                    (findCachedView(R.id.tab_row3_tr4) as TextView?)?.text = stat.canClaim.toInt().toString()
                }
            }
        }
    }
    
    fun initWithParent(parent: BaseActivity) {
        // The host activity is set before loading, because the request and its progress observer
        // use getBaseActivity().
        setActivity(parent)
        // Each call sends a new request; the success path of requestClaim uses this to reload.
        loadCreditHours()
    }
    
    fun setClaimResult(result: CreditHourResult?) {
        claimResult = result
    }
    
    override fun setPresenter(presenter: BasePresenter?) {
        // A null argument keeps the current presenter; any non-null value is cast to
        // DoctorInfoPresenter.
        presenter?.let { this.presenter = it as DoctorInfoPresenter }
    }
    
    /**
     * These casts are non-null, so a layout that lacks any of these ids throws. The counts start
     * at "0" until refreshStats fills them.
     */
    override fun initView(view: View) {
        (findCachedView(R.id.tips) as TextView).text = Html.fromHtml(tipText)
        (findCachedView(R.id.tab_row2_tr2) as TextView).text = "0"
        (findCachedView(R.id.tab_row2_tr3) as TextView).text = "0"
        (findCachedView(R.id.tab_row2_tr4) as TextView).text = "0"
        (findCachedView(R.id.tab_row3_tr2) as TextView).text = "0"
        (findCachedView(R.id.tab_row3_tr3) as TextView).text = "0"
        (findCachedView(R.id.tab_row3_tr4) as TextView).text = "0"
        
        // Reads the doctor info stored under the key "HxDocInfo" as a docInfoBean.
        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        // The new instance is not kept here; the presenter field is set only through setPresenter.
        DoctorInfoPresenter(getBaseActivity(), this)
    }
    
    /**
     * Empties both containers and puts a single placeholder with the empty-course icon into
     * ContentViewCountry only; card visibility is not changed here.
     */
    fun showEmptyState() {
        (findCachedView(R.id.ContentViewCountry) as LinearLayout?)?.removeAllViews()
        (findCachedView(R.id.ContentViewProvince) as LinearLayout?)?.removeAllViews()
        
        // Inflated with no parent, so layout attributes on the placeholder's root are not applied
        // when it is added.
        val emptyView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_line_creditclaim_empty, null, false)
        val emptyText = emptyView.findViewById<TextView>(R.id.empty_text)
        val emptyIcon = emptyView.findViewById<ImageView>(R.id.empty_icon)
        
        emptyText?.text = "暂无可申领项目"
        emptyIcon?.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(), R.mipmap.empty_course))
        
        (findCachedView(R.id.ContentViewCountry) as LinearLayout?)?.addView(emptyView)
    }
    
    /**
     * Stores the new doctor info, then resends the claim for the coursesId of selectedClaim when
     * one is held.
     */
    override fun showDoctorInfo(info: docInfoBean) {
        docInfo = info
        if (selectedClaim != null) {
            requestClaim(selectedClaim?.coursesId!!)
        }
    }
    
    override fun showDoctorError(error: String) {
        ToastUtils.show(error)
    }
    
    override fun showSubmitError(error: String?) {
        ToastUtils.show(error)
    }
    
    override fun clearViews() {
        // Called from onDestroyView so that a recreated view hierarchy is searched afresh.
        viewCache.clear()
    }
    
    /**
     * Reloads doctor info by doctorId after a submit succeeds; this needs both the stored info and
     * a presenter, and without either nothing happens.
     */
    override fun onSubmitSuccess() {
        if (docInfo != null && presenter != null) {
            presenter?.loadDoctorInfo(docInfo!!.doctorId)
        }
    }
    
    /**
     * Hour-list errors and the recommendation callbacks below are ignored on this screen.
     */
    override fun showHourListError(error: String?) {
    }
    
    override fun showRecommendHours(hours: List<VideoHourDetailBean>) {
    }
    
    override fun showRecommendError(error: String?) {
    }
    
    override fun onNoRecommendHours() {
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views of the destroyed hierarchy; the next findCachedView call searches the
        // new view.
        clearViews()
    }
    
    override fun onResume() {
        super.onResume()
        // Logs each resume under the tag "ChildFragment".
        Logger.d("ChildFragment", "ChildFragmentD onResume")
    }
}
