/*
 * Shows a paged, pull-to-refresh list of answer records for one practice, exam or test record, and
 * opens the result screen for a tapped row. initWeight reads recordId and isExam from the
 * arguments, then builds the observer, the list and its listeners before requesting data. Refresh
 * resets pageNo to 1 and load-more increments it, and both go through getPractiseList. One shared
 * observer handles every response and uses pageNo to decide whether to replace or append rows and
 * which spinner to stop.
 */
package com.hx.hxcloud.activitys.exam

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.PractiseRecordListAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import app.util.StatusBarUtils
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.DividerDecoration
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.fragmnet_live_list.*

import org.jetbrains.anko.startActivity

/**
 * @function 答题记录列表
 */
class RecordForSinglePractiseFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    //测验结果id
    private var recordId: String? = ""
    //记录类型 :0=练习 1=考试 2=测验
    private var isExam: Int? = 0

    companion object {
        /**
         * The bundle is expected to carry "recordId" (String) and "isExam" (Int); they are read
         * later in initWeight, not here.
         */
        fun newInstance(bundle: Bundle): RecordForSinglePractiseFragment {
            var fragment = RecordForSinglePractiseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var mAdapter: PractiseRecordListAdapter? = null
    var mlist = mutableListOf<PractiseRecordBean>()
    /**
     * One-based page counter shared by the request builder and the observer; onError steps it back
     * when a load-more fails.
     */
    var pageNo = 1
    /**
     * Also the end-of-data threshold: a returned page with fewer than 20 items disables load-more.
     */
    var pageSize = 20

    /**
     * Must be assigned by initObserver before getPractiseList runs, because every request hands
     * this observer to HttpManager.
     */
    private lateinit var practiseListObserver: ProgressResultObserver<Result<List<PractiseRecordBean>>>

    override fun getLayoutId(): Int {
        return R.layout.fragmnet_live_list
    }

    override fun initWeight(view: View) {
        StatusBarUtils.setStatusBar(mActivity, false, false)
        tv_title.text = "答题记录"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {
            mActivity.finish()
        }
        // Missing keys fall back to an empty recordId and isExam 0, which is practice.
        arguments?.let {
            recordId = it.getString("recordId", "")
            isExam = it.getInt("isExam", 0)
        }
        if (TextUtils.isEmpty(recordId)) {
            ToastUtil.showShortToast("参数错误")
            mActivity.finish()
        }
        initViews()
        initObserver()
        initRecycleView()
        getPractiseList()
    }

    private fun initViews() {
        relOffices.visibility = View.GONE
        relSort.visibility = View.GONE
    }

    override fun onLoadMore() {
        pageNo++
        getPractiseList()
    }

    override fun onRefresh() {
        pageNo = 1
        // Load-more is turned back on here because a short or failed page earlier may have
        // switched it off.
        mRefresh.setLoadMoreEnabled(true)
        getPractiseList()
    }

    private fun initObserver() {
        practiseListObserver = ProgressResultObserver(mActivity, object : ObserverResultResponseListener<Result<List<PractiseRecordBean>>> {
            override fun onNext(response: Result<List<PractiseRecordBean>>?) {
                if (response != null && response.isResponseOk() && response.data != null) {
                    // The first page replaces mlist with a new list and passes it to the adapter,
                    // so the size check below reflects exactly this page.
                    if(pageNo == 1){
                        mlist.clear()
                        mlist = response.data!!.toMutableList()
                        mAdapter!!.setData(mlist)
                    } else {
                        // Later pages are appended to the adapter only, and mlist keeps just the
                        // first page's rows; the emptiness check below only reads mlist when
                        // pageNo is 1.
                        mAdapter!!.addData(response.data!!.toMutableList())
                    }
                    if (mRefresh != null) {
                        if (pageNo == 1) {
                            mRefresh.setRefreshing(false)
                        } else {
                            mRefresh.setLoadingMore(false)
                        }
                    }
                    // For example, 20 rows returned means more may follow, while 7 rows marks the
                    // last page and stops load-more.
                    if (response.data!!.size < pageSize) {
                        if (mRefresh != null) {
                            mRefresh.setLoadMoreEnabled(false)
                        }
                    }
                }else if (response != null && !TextUtils.isEmpty(response.msg)) {
                    // A rejected response that carries a message is shown both as a toast and as
                    // the empty-view text, and paging stops.
                    ToastUtil.showShortToast(response.msg)
                    if (view?.findViewById<TextView>(R.id.empty_tv) != null) {
                        view?.findViewById<TextView>(R.id.empty_tv)!!.text = response.msg
                    }
                    if (mRefresh != null) {
                        if (pageNo == 1) {
                            mRefresh?.setRefreshing(false)
                        } else {
                            mRefresh?.setLoadingMore(false)
                        }
                        mRefresh?.setLoadMoreEnabled(false)
                    }
                } else{
                    if (view?.findViewById<TextView>(R.id.empty_tv) != null) {
                        // With neither data nor a message, the empty text depends on the record
                        // type: 1 gives the exam wording, 2 the test wording, and 0 or any other
                        // value the practice wording.
                        view?.findViewById<TextView>(R.id.empty_tv)!!.text = when(isExam){
                            0 -> {
                                "暂无练习记录"
                            }
                            1 -> {
                                "暂无考试记录"
                            }
                            2 -> {
                                "暂无测验记录"
                            }
                            else -> {
                                "暂无练习记录"
                            }
                        }
                    }
                    if (mRefresh != null) {
                        if (pageNo == 1) {
                            mRefresh?.setRefreshing(false)
                        } else {
                            mRefresh?.setLoadingMore(false)
                        }
                        mRefresh?.setLoadMoreEnabled(false)
                    }
                }
                // The empty view shows only when page 1 left mlist empty. A failed page 1 does not
                // clear rows from an earlier load, so existing rows keep it hidden.
                if (pageNo == 1 && mlist.size == 0) {
                    relEmpty?.visibility = View.VISIBLE
                } else {
                    relEmpty?.visibility = View.GONE
                }
            }

            // On page 1 this stops refreshing and shows the empty view. On later pages it rolls
            // pageNo back so the next load-more retries the same page, e.g. a failed page 3 resets
            // pageNo to 2. Nothing happens when mRefresh is null.
            override fun onError(e: ResponeThrowable?) {
                if (mRefresh != null) {
                    if (pageNo == 1) {
                        mRefresh?.setRefreshing(false)
                        relEmpty?.visibility = View.VISIBLE
                    } else {
                        mRefresh?.setLoadingMore(false)
                        pageNo--
                    }
                }
            }
        }, false, true)
    }

    fun initRecycleView() {
        swipe_target.layoutManager = WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        mAdapter = PractiseRecordListAdapter(mActivity, mlist, object : OnItemClicks<PractiseRecordBean> {
            override fun invoke(forecast: PractiseRecordBean, position: Int) {
                // Exam (1) and test (2) rows open the result screen in result-only mode, with the
                // row's id as both recordId and resultRecordId. Practice (0) rows also pass this
                // fragment's recordId as practiceRecordId. Any other value opens nothing.
                when(isExam){
                    1 -> {
                        mActivity.startActivity<PractiseResultActivity>("recordId" to forecast.recordId,"isExamin" to 1,"resultRecordId" to forecast.recordId,
                                "isOnlyResult" to true
                        )
                    }
                    0 -> {
                        mActivity.startActivity<PractiseResultActivity>("recordId" to forecast.recordId, "practiceRecordId" to recordId!!)
                    }
                    2 -> {
                        mActivity.startActivity<PractiseResultActivity>("recordId" to forecast.recordId,"isExamin" to 2,"resultRecordId" to forecast.recordId,
                                "isOnlyResult" to true)
                    }
                }
            }
        }, isExam!!)
        swipe_target.adapter = mAdapter
        val decoration = DividerDecoration(0, 2, 40, 40)
        swipe_target.addItemDecoration(decoration)
        // The fragment itself receives the swipe callbacks, which route into onRefresh and
        // onLoadMore above.
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
        getPractiseList()
    }

    private fun getPractiseList() {
        // Without a token, the login screen is opened and no request is sent, so a running refresh
        // or load-more spinner is not stopped here.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            mActivity.startActivity<LogInActivity>()
            return
        }
        val params = mutableMapOf<String, Any?>("token" to CommonUtil.getToken(), "pageSize" to pageSize, "pageNo" to pageNo)
        // recordId is sent only when it is non-empty, while isExam is always sent, possibly as
        // null.
        if (!TextUtils.isEmpty(recordId)) {
            params["recordId"] = recordId
        }
        params["isExam"] = isExam
        // The result arrives in practiseListObserver's onNext or onError.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getPractiseRecordList(params), practiseListObserver)
    }
}
