/*
 * Shows a paged, pull-to-refresh list of practice, exam or quiz records, chosen by the "isExam"
 * argument, and opens a result screen when a row is tapped. initView reads the arguments, builds
 * the shared response observer and then the list, which issues the first request. Refresh and
 * load-more only change pageNo before calling loadRecords. The one observer interprets every
 * response against the current pageNo: page 1 replaces the rows, later pages append them, and a
 * short page turns load-more off. The swipe indicator, empty view and load-more flag are all reset
 * from that callback.
 */
package app.exam.practise

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PractiseRecordAdapter
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.dialog.SpacingDecoration
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 练习记录
 */
class PractiseRecordFragment : BaseFragment(), OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Created once in setupList; the response callback dereferences it with !!, so setupList must
     * run before any response arrives.
     */
    var adapter: PractiseRecordAdapter? = null
        private set

    companion object {
        /**
         * Passes the bundle through unchanged; initView later reads "recordId" and "isExam" from
         * it.
         */
        fun newInstance(bundle: Bundle): PractiseRecordFragment {
            val fragment = PractiseRecordFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    //练习记录
    var records: MutableList<PractiseRecordBean> = ArrayList()

    /**
     * One-based page sent to the server; it is reset to 1 on refresh, incremented on load-more and
     * stepped back on a failed later page.
     */
    var pageNo = 1
        private set
    /**
     * Also the end-of-data threshold: a page with fewer than 20 rows disables load-more.
     */
    var pageSize = 20
        private set
    /**
     * Optional filter; an empty value is left out of the request entirely.
     */
    var recordId = ""
        private set
    /**
     * Sent as "isExam", it chooses the item-click target and the empty-list text.
     */
    var examMode = 0//考试类型,0练习，1：考试，2测验
        private set

    /**
     * Shared by every request this fragment makes, so its callbacks read pageNo at response time
     * rather than at request time.
     */
    private lateinit var practiseListObserver: ProgressResultObserver<Result<List<PractiseRecordBean>>>

    override fun getLayoutId(): Int {
        return R.layout.common_w_fragment
    }

    /**
     * 初始化页面
     */
    override fun initView(view: View) {
        view.findViewById<View>(R.id.title_view).visibility = View.GONE
        view.findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
        // Without arguments the defaults stay: no recordId filter and practice mode 0.
        if (arguments != null) {
            recordId = arguments!!.getString("recordId", "")
            examMode = arguments!!.getInt("isExam", 0)
        }
        // The observer must exist before setupList, because setupList ends by sending a request
        // through it.
        createObserver()
        setupList()

        //加载记录列表
        loadRecords()
    }

    /**
     * 设置RV
     */
    fun setupList() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            WrapContentLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false)
        adapter = PractiseRecordAdapter(
            getBaseActivity(),
            records,
            object : ItemClickListener2<PractiseRecordBean> {

                // The result screen gets the tapped row's recordId; modes 1 and 2 also pass it as
                // resultRecordId. Any mode other than 0, 1 or 2 does nothing on tap.
                override fun onItemClick(forecast: PractiseRecordBean, position: Int) {
                    when (examMode) {
                        0 -> {
                            // Practice mode passes this fragment's own recordId as
                            // practiceRecordId, with no exam flag.
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(),
                                PractiseResultActivity::class.java,
                                arrayOf(
                                    "recordId" to forecast.recordId,
                                    "practiceRecordId" to recordId
                                )
                            )
                        }
                        // Exam and quiz differ only in the isExamin value, which equals examMode,
                        // and both ask for the result-only view.
                        1 -> {
                            //打开考试结果页
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(),
                                PractiseResultActivity::class.java,
                                arrayOf(
                                    "recordId" to forecast.recordId,
                                    "isExamin" to 1,//1:考试
                                    "resultRecordId" to forecast.recordId,
                                    "isOnlyResult" to true
                                )
                            )
                        }
                        2 -> {//打开测验结果页
                            AnkoInternals.internalStartActivity(
                                getBaseActivity(),
                                PractiseResultActivity::class.java,
                                arrayOf(
                                    "recordId" to forecast.recordId,
                                    "isExamin" to 2,//2:测验
                                    "resultRecordId" to forecast.recordId,
                                    "isOnlyResult" to true
                                )
                            )
                        }
                    }

                }
            }
            , examMode
        )
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        val spaceItemDecoration =
            SpacingDecoration(0, 2, 40, 40)
        requireView().findViewById<RecyclerView>(R.id.swipe_target)
            .addItemDecoration(spaceItemDecoration)
        //刷新
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        //加载更多
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        // Sends a request as soon as the adapter and both swipe listeners are attached.
        loadRecords()
    }

    /**
     * Moves to the next page; if that request fails, onError steps pageNo back so the same page is
     * asked for again.
     */
    override fun onLoadMore() {
        pageNo++
        loadRecords()
    }

    /**
     * Re-enabled here because a short page or an error response turns load-more off until the next
     * refresh.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        loadRecords()
    }

    /**
     * 加载记录列表
     */
    private fun loadRecords() {
        // Without a token the login screen opens and no request is sent, so the observer does not
        // run and the swipe indicator is not reset here.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            AnkoInternals.internalStartActivity(
                getBaseActivity(),
                LogInActivity::class.java,
                arrayOf()
            )
            return
        }

        // Example: second page in exam mode with recordId "r1" sends token, pageSize 20, pageNo 2,
        // recordId "r1", isExam 1.
        val param = mutableMapOf<String, Any>(
            "token" to
                AppUtils.getUserToken(), "pageSize" to pageSize, "pageNo" to pageNo
        )

        if (!TextUtils.isEmpty(recordId)) {
            param["recordId"] = recordId
        }

        //考试类型
        param["isExam"] = examMode
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getPractiseRecords(param),
            practiseListObserver
        )
    }

    /**
     * 创建请求监听
     */
    private fun createObserver() {
        // Only accepted data changes the rows; every branch then clears the spinner that matches
        // pageNo.
        practiseListObserver = ProgressResultObserver(getBaseActivity(), object :
            ResultCallback2<Result<List<PractiseRecordBean>>> {
            override fun onSuccess(record: Result<List<PractiseRecordBean>>?) {

                // A response that is OK but carries null data falls through to the empty-text
                // branch below.
                if (record != null && record.isResponseOk && record.data != null) {

                    // Page 1 replaces the whole list, so a refresh never keeps stale rows; later
                    // pages are appended through the adapter.
                    if (pageNo == 1) {
                        records.clear()
                        records = record.data.toMutableList()
                        adapter!!.setItems(records)
                    } else {
                        adapter!!.addItems(record.data.toMutableList())
                    }
                    //刷新控件
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                                false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore =
                                false
                        }
                    }
                    //没有更多数据了
                    if (record.data.size < pageSize) {
                        // Example: pageSize 20 and page 3 returns 7 rows, so load-more is turned
                        // off; a full 20 rows leaves it on.
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled =
                                false
                        }
                    }

                } else if (record != null && !TextUtils.isEmpty(record.msg)) {
                    // A failed response with a message shows it as a toast and as the empty-view
                    // text, then stops paging.
                    ToastUtils.showToast(record.msg)
                    view?.findViewById<TextView>(R.id.empty_tv)?.text = record.msg
                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {

                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                                ?.isRefreshing = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                                ?.isLoadingMore = false
                        }

                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                            ?.isLoadMoreEnabled = false
                    }
                } else {
                    // A null response, or one with no usable data and no message, gets a
                    // mode-specific empty text; unknown modes use the practice text.
                    view?.findViewById<TextView>(R.id.empty_tv)
                        ?.text = when (examMode) {
                        0 -> {//练习
                            "暂无练习记录"
                        }
                        1 -> {//考试
                            "暂无考试记录"
                        }
                        2 -> {//测验
                            "暂无测验记录"
                        }
                        else -> "暂无练习记录"
                    }

                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                                ?.isRefreshing = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                                ?.isLoadingMore = false
                        }
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)
                            ?.isLoadMoreEnabled = false
                    }
                }


                // The empty view depends only on page 1 and the records list, so a later page that
                // fails or returns nothing keeps the rows already shown.
                if (pageNo == 1 && records.size == 0) {
                    view?.findViewById<ConstraintLayout>(R.id.emptyLayout)
                        ?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<ConstraintLayout>(R.id.emptyLayout)
                        ?.visibility = View.GONE
                }
            }

            // On page 1 the refresh spinner stops and the empty view is shown; on later pages only
            // the load-more spinner stops.
            override fun onError(throwable: ResponeThrowable) {
                //刷新控件
                if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing =
                            false
                        requireView().findViewById<ConstraintLayout?>(R.id.emptyLayout)
                            ?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<SwipeToLoadLayout?>(R.id.mRefresh)?.isLoadingMore =
                            false
                    }
                }
                // Undoes the increment from onLoadMore, so after a failure on page 3 the next
                // load-more asks for page 3 again, not page 4.
                if (pageNo > 1) pageNo--
            }
        }, false, true)
    }
}
