/*
 * Shows a paged list of answer records for one practice, exam or quiz, chosen by the "recordId"
 * and "isExam" arguments that initView reads first. initView sets up the header, builds the result
 * observer, then the list and adapter, and only then requests data, because loadRecords hands the
 * lateinit observer to ApiClient. Pull-to-refresh resets pageNo to 1 and load-more advances it.
 * The one shared observer reads pageNo to decide whether a response replaces the list or is
 * appended, and which spinner to stop. Tapping a row opens PractiseResultActivity with extras that
 * depend on isExam.
 */
package app.exam.practise

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import app.adapter.PractiseRecordAdapter
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.dialog.SpacingDecoration
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.StatusBarUtils
import app.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_practiserecord2.*
import org.jetbrains.anko.startActivity

class PractiseRecordFragment2 : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Restarts from the first page and turns load-more back on, since a short or failed page may
     * have turned it off; the observer then replaces the list rather than appending.
     */
    override fun onRefresh() {
        pageNo = 1
        mRefresh.isLoadMoreEnabled = true
        loadRecords()
    }

    /**
     * Assigned in initObserver, and it must be assigned before loadRecords runs or the lateinit
     * read throws.
     */
    private lateinit var practiseListObserver: ProgressResultObserver<Result<MutableList<PractiseRecordBean>>>

    /**
     * Holds the rows of the first page; a page-1 success points this field at a new list built
     * from the response, and the empty-view check reads its size.
     */
    var records: MutableList<PractiseRecordBean> = arrayListOf()
    var adapter: PractiseRecordAdapter? = null
        private set
    /**
     * 1-based page index sent as "pageNo"; the observer treats 1 as "replace the list" and any
     * higher value as "append".
     */
    var pageNo = 1
        private set
    var pageSize = 20
        private set
    /**
     * Required: initView closes the activity when it is empty, and loadRecords sends it only when
     * it is non-empty.
     */
    private var recordId: String? = ""
    /**
     * Mode read from the arguments, defaulting to 0; the click handler and the empty text treat 0
     * as practice, 1 as exam and 2 as quiz, and any other value gets practice wording and no click
     * action.
     */
    private var isExam: Int? = 0

    /**
     * Advances before the request so that the observer appends the result.
     */
    override fun onLoadMore() {
        pageNo++
        loadRecords()
    }

    private fun loadRecords() {
        // Without a token no request is sent and the login screen opens instead.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            getBaseActivity().startActivity<LogInActivity>()
            return
        }
        val map = mutableMapOf<String, Any>(
            "token" to AppUtils.getUserToken(),
            "pageSize" to pageSize,
            "pageNo" to pageNo
        )
        // isExam is always sent, while recordId is added only when it has a value.
        if (!TextUtils.isEmpty(recordId)) {
            map["recordId"] = recordId!!
        }
        map["isExam"] = isExam!!
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getPractiseRecords(map),
            practiseListObserver
        )
    }

    private fun initObserver() {
        practiseListObserver = ProgressResultObserver<Result<MutableList<PractiseRecordBean>>>(
            getBaseActivity(),
            object : ResultCallback2<Result<MutableList<PractiseRecordBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (mRefresh != null) {
                        // A failure on page 1 shows the empty view. A failure on a later page
                        // stops the load-more spinner and steps the page number back, so rows
                        // already shown stay and the same page is asked for again.
                        if (pageNo == 1) {
                            mRefresh.isRefreshing = false
                            relEmpty?.visibility = View.VISIBLE
                        } else {
                            pageNo--
                            mRefresh?.setLoadingMore(false)
                        }
                    }
                }

                override fun onSuccess(result: Result<MutableList<PractiseRecordBean>>?) {
                    // Only an OK response that carries a data list counts as rows; a null list
                    // falls through to the branches below.
                    if (result != null && result.isResponseOk && result.data != null) {
                        // Page 1 replaces the whole content, while later pages are appended
                        // through the adapter only.
                        if (pageNo == 1) {
                            records.clear()
                            records = result.data.toMutableList()
                            adapter!!.setItems(records)
                        } else {
                            adapter!!.addItems(result.data.toMutableList())
                        }
                        if (mRefresh != null) {
                            if (pageNo == 1) {
                                mRefresh.isRefreshing = false
                            } else {
                                mRefresh.setLoadingMore(false)
                            }
                        }
                        // A page shorter than pageSize is taken as the last one: with pageSize 20,
                        // a response of 13 rows turns load-more off until the next refresh.
                        if (result.data!!.size < pageSize && mRefresh != null) {
                            mRefresh.isLoadMoreEnabled = false
                        }
                    } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                        empty_tv?.text = result.msg
                        if (mRefresh != null) {
                            if (pageNo == 1) {
                                mRefresh?.isRefreshing = false
                            } else {
                                mRefresh?.setLoadingMore(false)
                            }
                            mRefresh?.isLoadMoreEnabled = false
                        }
                    } else {
                        // A null result or one without a message gets mode-specific wording for
                        // the empty view.
                        empty_tv?.text = when (isExam) {
                            0 -> "暂无练习记录"
                            1 -> "暂无考试记录"
                            2 -> "暂无测验记录"
                            else -> "暂无练习记录"
                        }
                        if (mRefresh != null) {
                            if (pageNo == 1) {
                                mRefresh?.isRefreshing = false
                            } else {
                                mRefresh?.setLoadingMore(false)
                            }
                            mRefresh?.isLoadMoreEnabled = false
                        }
                    }
                    // The empty view appears only when the first page leaves no rows; after any
                    // later page it is hidden, even if that page returned nothing.
                    if (pageNo == 1 && records.size == 0) {
                        relEmpty?.visibility = View.VISIBLE
                    } else {
                        relEmpty?.visibility = View.GONE
                    }
                }
            }, false, true
        )
    }

    companion object {
        fun newInstance(bundle: Bundle?): PractiseRecordFragment2 {
            val fragment = PractiseRecordFragment2()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_practiserecord2
    }

    private fun hideFilterViews() {
        relOffices.visibility = View.GONE
        relSort.visibility = View.GONE
    }

    fun initRecyclerView() {
        swipe_target.layoutManager = WrapContentLinearLayoutManager(getBaseActivity(), LinearLayoutManager.VERTICAL, false)
        // Row taps branch on isExam, and for any value other than 0, 1 or 2 a tap does nothing.
        adapter = PractiseRecordAdapter(getBaseActivity(), records, object : ItemClickListener2<PractiseRecordBean> {
            override fun onItemClick(forecast: PractiseRecordBean, position: Int) {
                when (isExam) {
                    // Exam and quiz rows open the result-only view, with isExamin set to the mode
                    // and the row's recordId passed as both record ids.
                    1 -> {
                        //考试
                        getBaseActivity().startActivity<PractiseResultActivity>(
                            "recordId" to forecast.recordId,
                            "isExamin" to 1,
                            "resultRecordId" to forecast.recordId,
                            "isOnlyResult" to true
                        )
                    }
                    // Practice rows pass the row's id and also this fragment's recordId as
                    // practiceRecordId.
                    0 -> {
                        //练习
                        getBaseActivity().startActivity<PractiseResultActivity>(
                            "recordId" to forecast.recordId,
                            "practiceRecordId" to recordId!!
                        )
                    }
                    2 -> {
                        //测验
                        getBaseActivity().startActivity<PractiseResultActivity>(
                            "recordId" to forecast.recordId,
                            "isExamin" to 2,
                            "resultRecordId" to forecast.recordId,
                            "isOnlyResult" to true
                        )
                    }
                }
            }
        }, isExam!!)
        swipe_target.adapter = adapter
        val decoration = SpacingDecoration(0, 2, 40, 40)
        swipe_target.addItemDecoration(decoration)
        // This fragment handles both the refresh and the load-more callbacks.
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
        loadRecords()
    }

    override fun initView(view: View) {
        StatusBarUtils.setStatusBarMode(getBaseActivity(), false, false)

        tv_title.text = "答题记录"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { getBaseActivity().finish() }

        // With no arguments, recordId stays empty and isExam stays 0.
        if (arguments != null) {
            arguments!!.let {
                recordId = it.getString("recordId", "")
                isExam = it.getInt("isExam", 0)
            }
        }
        // An empty recordId counts as bad input: a toast is shown and the host activity is closed.
        if (TextUtils.isEmpty(recordId)) {
            ToastUtils.showToast("参数错误")
            getBaseActivity().finish()
        }
        hideFilterViews()
        // Must come before initRecyclerView, which starts a load that needs the observer.
        initObserver()
        initRecyclerView()
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
