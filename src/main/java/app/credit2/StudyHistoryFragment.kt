/*
 * Shows the user's learning records as a paged list grouped by calendar day, with pull-to-refresh
 * and load-more. initView sets up the title bar, then initViews binds the adapter to historyList
 * and registers this fragment as refresh and load-more listener, and only then does loadHistory
 * run. onRefresh and onLoadMore set pageNo before each request, and the response callback reads
 * the same pageNo to pick which spinner to stop and whether to replace or extend the list. Each
 * returned record is merged into the group whose day matches its createDate reduced to yyyy-MM-dd.
 */
package app.credit2

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.StudyHistoryAdapter2
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.listener.StudyHisListener
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import kotlinx.android.synthetic.main.fragment_study_history.*
import org.jetbrains.anko.startActivity

class StudyHistoryFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    override fun getLayoutId() = R.layout.fragment_study_history

    /**
     * One-based number of the page being requested. onLoadMore raises it before the request, and
     * onError lowers it again for pages after the first.
     */
    private var pageNo = 1
    /**
     * A page that comes back with fewer than this many items is treated as the last one, and
     * load-more is turned off.
     */
    private val pageSize = 30
    /**
     * Shared by reference with the adapter. It holds one entry per day, and addItems changes it in
     * place and then notifies the adapter.
     */
    private val historyList = ArrayList<StudyHisBean>()

    /**
     * Assigned in initViews. addItems touches it, so no load may finish before initViews has run.
     */
    lateinit var mAdapter: StudyHistoryAdapter2

    override fun initView(view: View) {
        back_img?.visibility = View.VISIBLE
        // 返回按钮点击事件
        back_img?.setOnClickListener { getBaseActivity().finish() }
        tv_title?.text = "学习记录"

        // 初始化RecyclerView
        initViews()
        // Must come after initViews, because a successful response calls addItems, which uses
        // mAdapter.
        loadHistory()
    }

    // 初始化列表和加载更多功能
    private fun initViews() {
        swipe_target?.layoutManager = LinearLayoutManager(getBaseActivity())
        // 事件监听器：负责点击后继续跳转详情页
        mAdapter = StudyHistoryAdapter2(getBaseActivity(), historyList, object : StudyHisListener<StudyHisBean, StudyHisItemBean> {
            override fun onItemClick(forecast: StudyHisItemBean) {
                // "schoolHour" opens the hour detail and "lesson" opens the special home, each
                // with moduleId. Any other module opens the video detail, with the module as type
                // and an empty time.
                when (forecast.module) {
                    "schoolHour" -> getBaseActivity().startActivity<VideoHourDetailActivity>("schoolHourId" to forecast.moduleId)
                    "lesson" -> getBaseActivity().startActivity<SpecialHomeActivity>("moduleId" to forecast.moduleId)
                    else -> getBaseActivity().startActivity<VideoDetailActivity>(
                            "type" to forecast.module, "id" to forecast.moduleId, "time" to "")
                }
            }
        })
        swipe_target?.adapter = mAdapter

        // Both listeners are this fragment. onRefresh and onLoadMore reset or advance pageNo and
        // then call loadHistory.
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
    }

    // 加载学习历史数据
    private fun loadHistory() {
        // Read at call time, so the request carries whatever pageNo onRefresh or onLoadMore just
        // set.
        val params = mapOf("pageSize" to pageSize, "pageNo" to pageNo)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getLearnRecordList(AppUtils.getUserToken(), params),
            ProgressResultObserver<Result<List<StudyHisItemBean>>>(getBaseActivity(), object : ResultCallback2<Result<List<StudyHisItemBean>>> {
                override fun onSuccess(newsListResult: Result<List<StudyHisItemBean>>?) {
                    // Drops the result when the host activity is finishing or destroyed, so no
                    // list or view is touched after that.
                    if (getBaseActivity().isFinishing || getBaseActivity().isDestroyed) return
                    // Page 1 comes from a refresh, and any other page comes from load-more, so
                    // only the matching spinner is stopped.
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                    }
                    if (newsListResult != null && newsListResult.isResponseOk()) {
                        if (newsListResult.data != null) {
                            if (pageNo == 1) {
                                // A refresh replaces the list instead of appending to it, so
                                // repeated pulls do not duplicate records.
                                historyList.clear()
                            }
                            addItems(newsListResult.data)
                            // With pageSize 30, a page of 12 items marks the end and disables
                            // load-more. A full page of 30 keeps it on, and an empty page after it
                            // then disables it.
                            if (newsListResult.data!!.size < pageSize) {
                                mRefresh?.setLoadMoreEnabled(false)
                            }
                        } else {
                            // A success with no data, a server message, or any other failure all
                            // disable load-more. Only onRefresh turns it back on.
                            mRefresh?.setLoadMoreEnabled(false)
                        }
                    } else if (newsListResult != null && !TextUtils.isEmpty(newsListResult.msg)) {
                        ToastUtils.show(newsListResult.msg)
                        mRefresh?.setLoadMoreEnabled(false)
                    } else {
                        mRefresh?.setLoadMoreEnabled(false)
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    // Stops here when the view is already gone.
                    if (mRefresh == null) return
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again.
                        pageNo--
                    }
                }
            }, false, true)
        )
    }

    /**
     * Items keep their response order. Each one either joins an existing day group or starts a new
     * group at the end, so groups appear in the order their day first shows up.
     */
    fun addItems(list: List<StudyHisItemBean>) {
        for (item in list) {
            if (!addToExistingDay(item, historyList)) {
                val children = ArrayList<StudyHisItemBean>()
                children.add(item)
                val parent = StudyHisBean(
                    AppUtils.convertDateFormat(item.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), children
                )
                historyList.add(parent)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Searches the groups in order and compares each group's inputTime with the child's createDate
     * converted to yyyy-MM-dd. It appends to the first match and returns true, or returns false
     * when no group matches. Two records on the same day at different times land in one group.
     */
    private fun addToExistingDay(child: StudyHisItemBean, parents: ArrayList<StudyHisBean>): Boolean {
        if (parents.isEmpty()) return false
        for (parent in parents) {
            if (parent.inputTime == AppUtils.convertDateFormat(child.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
                parent.list.add(child)
                return true
            }
        }
        return false
    }

    override fun onRefresh() {
        pageNo = 1
        // Turned back on here because reaching the end of the list or a failed response disables
        // it.
        mRefresh?.setLoadMoreEnabled(true)
        loadHistory()
    }

    override fun onLoadMore() {
        // Advanced before the request. onError rolls it back if the request fails.
        pageNo++
        loadHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
