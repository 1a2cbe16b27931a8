/*
 * Shows a paged list of credit-hour items that can be examined, loaded ten at a time from the
 * server, and routes taps on an item to its course detail, practice, formal exam or past result
 * screens. refresh and onLoadMore both call getCreditHourList with the current pageNo, and the
 * scroll listener triggers onLoadMore at the bottom of the list. The network callbacks fill
 * classList, which is the same list the MultiTypeAdapter shows, and then redraw the list. The
 * flags isLoading and isLoadMoreEnabled stop a new page request while one is pending or after the
 * last page or an error.
 */
package com.hx.hxcloud.activitys.home

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseRefeshFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.multitype.credit.ClassExamBinder
import com.hx.hxcloud.adapter.multitype.credit.ClassMoreBinder
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.CommonDialogFragment

import java.math.BigDecimal

import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.startActivity

/**
 * 首页fragment 可考试项目
 */
class ChildFragmentC : BaseRefeshFragment() {

    private lateinit var mClassExamBinder: ClassExamBinder
    /**
     * One-based page index sent to the server. A value of 1 tells the callbacks to clear classList
     * before adding results.
     */
    private var pageNo = 1
    /**
     * Backing list shared with the adapter. A CreditHourBean("2", true) added at the end is a
     * footer row that marks the end of the data.
     */
    private val classList:ArrayList<CreditHourBean> = ArrayList()
    /**
     * Set to false after a short page or any failure. Only refresh sets it back to true.
     */
    private var isLoadMoreEnabled = true
    private lateinit var layoutM: LinearLayoutManager
    /**
     * Set to true by the scroll listener before a page request and cleared in both onNext and
     * onError, so the same page is not requested twice.
     */
    private var isLoading = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_classexam
    }

    override fun initWeight(view: View) {
        val confirmBtn = requireView().findViewById<Button>(R.id.confirmBtn)
        confirmBtn.visibility = View.GONE
        initRecycleView()
    }

    /**
     * Starts again from the first page and turns paging back on. classList is cleared only when
     * the response arrives.
     */
    override fun refresh(parent: BaseActivity) {
        mActivity = parent
        pageNo = 1
        getCreditHourList()
        isLoadMoreEnabled = true
    }

    override fun onResume() {
        super.onResume()
        Logger.e("ChildFragment","ChildFragmentC onResume")
    }

    /**
     * Called only from the scroll listener. It moves to the next page, and the callback appends
     * that page to classList.
     */
    fun onLoadMore() {
        pageNo++
        getCreditHourList()
    }

    private var mAdapter: MultiTypeAdapter? = null

    private fun initRecycleView(){
        layoutM = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.apply {
            layoutManager = layoutM
        }
        mAdapter = MultiTypeAdapter()

        // The position argument works as an action code: 0 opens the course detail, -1 restarts
        // practice and -2 opens the formal exam notice.
        mClassExamBinder = ClassExamBinder(object : OnItemClicks4<CreditHourBean, CreditExamRecordBean> {
            override fun selectParent(forecast: CreditHourBean, position: Int) {
                when(position){
                    0 -> {
                        if (forecast.status == "0") {
                            // The fail dialog is considered only when exactly three exam records
                            // exist. Any other count goes straight to the detail page.
                            if ((forecast.examRecordList?.size ?: 0) == 3) {
                                val score1 = BigDecimal(forecast.examRecordList?.get(0)?.myScore)
                                val score2 = BigDecimal(forecast.examRecordList?.get(1)?.myScore)
                                val score3 = BigDecimal(forecast.examRecordList?.get(2)?.myScore)
                                val passScore = BigDecimal("60.0")
                                // 三次考试均未及格时提示重新学习
                                if (passScore.compareTo(score1) == 1
                                    && passScore.compareTo(score2) == 1
                                    && passScore.compareTo(score3) == 1
                                ) {
                                    CommonDialogFragment.newInstance(
                                        mActivity as FragmentActivity,
                                        "温馨提示",
                                        resources.getString(R.string.cancel),//cancelStr
                                        "选课学习",//confirmStr
                                        "很遗憾，您未通过该考试，请重新学习",//tipStr
                                        false,
                                        isDismiss = true,
                                        isShowClose = false,
                                        callback = object :
                                            CommonDialogListener {
                                            override fun onCommonComplete(dialogNum: Int) {
                                                // Only dialogNum 1 opens the detail page. Any other
                                                // value starts nothing.
                                                if (dialogNum == 1) {
                                                    mActivity.startActivity<VideoDetailActivity>(
                                                        "id" to forecast.teachId,
                                                        "type" to forecast.module,
                                                        "time" to forecast.startDate
                                                    )
                                                }
                                            }
                                        }).show(childFragmentManager, "")
                                } else {
                                    mActivity.startActivity<VideoDetailActivity>(
                                        "id" to forecast.teachId,
                                        "type" to forecast.module,
                                        "time" to forecast.startDate
                                    )
                                }
                            } else {
                                mActivity.startActivity<VideoDetailActivity>(
                                    "id" to forecast.teachId,
                                    "type" to forecast.module,
                                    "time" to forecast.startDate
                                )
                            }
                        } else {
                            mActivity.startActivity<VideoDetailActivity>(
                                "id" to forecast.teachId,
                                "type" to forecast.module,
                                "time" to forecast.startDate
                            )
                        }
                    }
                    -1 ->{//重新刷题
                        // Practice is started only for the "teach" module. Taps on other modules
                        // do nothing.
                        if (forecast.module == "teach") {
                            mActivity.startActivity<PractiseActivity>(
                                "recordId" to forecast.moduleId
                            )
                        }
                    }
                    -2 -> {// 正式考试
                        if (forecast.module == "teach") {
                            mActivity.startActivity<SimpleListActivity>(
                                "style" to "examNotice",
                                "id" to forecast.moduleId,
                                "coursesId" to forecast.coursesId!!,
                                "isExamin" to true,
                                "isJustNotice" to false,
                                "examTime" to forecast.examTime
                            )
                        }
                    }
                }
            }

            // Opens the result view for the tapped record, passing its id both as recordId and as
            // resultRecordId.
            override fun selectChild(patrnt: CreditHourBean, forecast: CreditExamRecordBean) {
                mActivity.startActivity<PractiseResultActivity>(
                    "recordId" to forecast.id,
                    "isExamin" to 1,
                    "resultRecordId" to forecast.id,
                    "isOnlyResult" to true
                )
            }
        })

        // Both binders render CreditHourBean. The linker below picks ClassMoreBinder for footer
        // rows, where isMore is true, and the footer's click handler does nothing.
        mAdapter?.register(CreditHourBean::class.java)
            ?.to(
                mClassExamBinder, ClassMoreBinder(object : OnItemClicks<CreditHourBean> {
                    override fun invoke(forecast: CreditHourBean, position: Int) {

                    }
                }))
            ?.withClassLinker { index, t ->
                if (t.isMore) {
                    ClassMoreBinder::class.java
                } else {
                    ClassExamBinder::class.java
                }
            }

        // The adapter holds the same list instance, so later changes to classList show after
        // notifyDataSetChanged.
        mAdapter?.items = classList

        requireView().findViewById<RecyclerView>(R.id.swipe_target) .adapter = mAdapter
        // Tapping the empty or error view reloads the first page.
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.setOnClickListener {
            refresh(mActivity)
        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target) .addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = recyclerView.adapter?.itemCount
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val childCount = recyclerView.childCount
                // Loads more only when more than 9 rows exist, meaning at least one full page, the
                // list is idle, paging is enabled, no request is pending and the last row is
                // visible. For example, with 10 rows and last visible index 9, page 2 is
                // requested.
                if (totalItemCount!=null&&totalItemCount>9&&isLoadMoreEnabled && !isLoading && newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePosition == totalItemCount-1 &&childCount>0){
                    isLoading = true
                    onLoadMore()
                }
            }
        })
    }

    private fun getCreditHourList() {
        val observer =
            ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<CreditHourResult>> {
                override fun onNext(t: Result<CreditHourResult>?) {
                    isLoading = false
                    if (t != null && t.isResponseOk()) {
                        // A first-page response replaces the list instead of adding to it.
                        if (pageNo == 1) {
                            classList.clear()
                        }
                        // An empty first page shows the empty view with noDateNotice rendered as
                        // HTML.
                        if (pageNo == 1 && (t.data == null || t.data!!.list.size == 0)) {//pageNo==1
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.empty_tv)?.text = Html.fromHtml(noDateNotice)
                        }  else if (t.data == null || t.data!!.list.size < 10) {//不可以分页了   10
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                            isLoadMoreEnabled = false
                            t.data?.list?.let { classList.addAll(it) }
                            classList.add(CreditHourBean("2", true))//添加了footer，不再加载更多
                        } else { // 满10条 可以继续分页
                            // A full page of 10 leaves paging enabled so the next scroll to the
                            // bottom loads more.
                            classList.addAll(t.data?.list!!)
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.GONE
                        }
                    } else {
                        // When the server rejects the request, the first page shows the message in
                        // the empty view. A later page keeps the rows it has, shows a toast and
                        // adds the footer.
                        if (pageNo == 1) {
                            classList.clear()
                        }
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            if (pageNo == 1) {
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.empty_tv)?.text = t.msg
                            } else {
                                ToastUtil.showShortToast(t.msg)
                                classList.add(CreditHourBean("2", true))
                            }
                        } else {
                            if (pageNo == 1) {
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.empty_tv)?.text = "获取数据错误"
                            } else {
                                ToastUtil.showShortToast("获取数据错误")
                                classList.add(CreditHourBean("2", true))
                            }
                        }
                        // Any rejected response stops paging until refresh is called.
                        isLoadMoreEnabled = false
                    }
                    // Reassigning the same list and calling notifyDataSetChanged redraws every
                    // row, including the new footer.
                    mAdapter?.items = classList
                    mAdapter?.notifyDataSetChanged()
                }

                // A transport failure follows the same rules as a rejected response: the first
                // page is cleared and the empty view is shown, while a later page gets a footer.
                // empty_tv is updated in both cases, even though a later page leaves the empty
                // view's visibility unchanged.
                override fun onError(e: ResponeThrowable?) {
                    isLoading = false

                    if (pageNo == 1) {
                        classList.clear()
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility = View.VISIBLE
                    } else {
                        classList.add(CreditHourBean("2", true))
                    }
                    isLoadMoreEnabled = false
                    if (e != null && !TextUtils.isEmpty(e.msg)) {
                        ToastUtil.showShortToast(e.msg)
                        requireView().findViewById<TextView>(R.id.empty_tv)?.text = e.msg
                    } else {
                        ToastUtil.showShortToast("获取数据错误")
                        requireView().findViewById<TextView>(R.id.empty_tv)?.text = Html.fromHtml(noDateNotice)
                    }

                    mAdapter?.items = classList
                    mAdapter?.notifyDataSetChanged()
                }
            }, false, true)
        // pageSize 10 must match the size check of 10 in onNext, which decides whether more pages
        // exist.
        HttpManager.getInstance()
            .doHttpRequest(HttpManager.getInstance().getHttpService().getCreditHourList(mapOf("pageSize" to 10
                , "pageNo" to pageNo, "type" to 3, "token" to CommonUtil.getToken())), observer)
    }

    /**
     * HTML message shown in the empty view when the first page has no items or an error has no
     * message.
     */
    var noDateNotice = "<p><strong>" + "暂无可考试项目" + "</strong></p>"
}
