/*
 * Shows the user's study records as a paged list grouped by day, with a pull-to-refresh and
 * load-more layout driving the paging. Every page request goes through getStudyHis, and pageNo is
 * the shared state. Refresh resets it to 1, load-more increments it, and the response handler uses
 * it to decide which spinner to stop and whether to clear the list. Each item is filed into a
 * per-day group in StudyList, which the adapter reads directly.
 */
package com.hx.hxcloud.activitys.lists

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.adapter.StudyHisAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.StudyHisBean
import com.hx.hxcloud.bean.StudyHisItemBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks3
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_study_history_list.*
import org.jetbrains.anko.startActivity

class StudyHistoryList : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    override fun getLayoutId(): Int {
       return R.layout.fragment_study_history_list
    }

    /**
     * Also serves as the last-page test: a response with fewer items than this turns load-more
     * off.
     */
    private  val pageSize = 30
    /**
     * 1-based page number sent with every request; its value decides clearing and which indicator
     * is stopped.
     */
    private var pageNo = 1

    lateinit var mAdapter: StudyHisAdapter

    /**
     * One StudyHisBean per day, in the order each day first appears, shared with the adapter, so
     * changes show only after notifyDataSetChanged.
     */
    private var StudyList = ArrayList<StudyHisBean>()

    override fun initWeight(view: View) {
        back_img?.visibility = View.VISIBLE
        back_img?.setOnClickListener { mActivity!!.finish() }
        tv_title?.text = "学习记录"

        initRecycleView()
    }

    /**
     * 初始化列表并加载第一页
     */
    private fun initRecycleView() {
        swipe_target?.layoutManager = LinearLayoutManager(mActivity)
        // Clicking a child routes on its module: "schoolHour" opens VideoHourDetailActivity,
        // "lesson" opens SpecialHomeActivity, and any other value opens VideoDetailActivity with
        // the module as type and an empty time. Parent clicks do nothing.
        mAdapter = StudyHisAdapter(mActivity, StudyList, object : OnItemClicks3<StudyHisBean, StudyHisItemBean> {
            override fun selectChild(forecast: StudyHisItemBean) {
                when(forecast.module){
                    "schoolHour"->{
                        mActivity.startActivity<VideoHourDetailActivity>(  "schoolHourId" to forecast!!.moduleId)
                    }
                    "lesson"->{
                        mActivity.startActivity<SpecialHomeActivity>( "moduleId" to  forecast!!.moduleId)
                    }
                    else -> { mActivity.startActivity<VideoDetailActivity>( "type" to forecast!!.module,
                            "id" to forecast!!.moduleId,"time" to "") }
                }
            }

            override fun selectParent(forecast: StudyHisBean, position: Int) {
            }
        })
        swipe_target?.adapter = mAdapter
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
        getStudyHis()
    }

    /**
     * Files each item into the group whose day matches its createDate, or starts a new group.
     * Because load-more does not clear StudyList, a day split across two pages merges into its
     * existing group.
     */
    fun initDatas(list: List<StudyHisItemBean>) {
        for (it in list) {
            if (!isHaveTitle(it, StudyList )) {
                val newBean = ArrayList<StudyHisItemBean>()
                newBean.add(it)
                StudyList?.add(
                    StudyHisBean(
                        CommonUtil.ExchangeTimeformat(
                            it.createDate,
                            "yyyy-MM-dd HH:mm:ss",
                            "yyyy-MM-dd"
                        ), newBean
                    )
                )
            }
        }
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * 判断下一个item数据是否已经存在相同的title
     */
    private fun isHaveTitle(bean: StudyHisItemBean, studylist: ArrayList<StudyHisBean>): Boolean {
        if (studylist.isEmpty()) {
            return false
        }
        // Linear scan over the groups; the first group with the same yyyy-MM-dd day receives the
        // item here. So true means the item is already placed, not merely that a title exists.
        studylist.forEachIndexed { _, it ->

            if (it.inputTime == CommonUtil.ExchangeTimeformat(
                    bean.createDate,
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd"
                )
            ) {
                it.list.add(bean)
                return true
            }

        }
        return false
    }

    override fun onLoadMore() {
        // Incremented before the request; onError decrements it again if the request fails.
        pageNo++
        getStudyHis()
    }

    override fun onRefresh() {
        pageNo = 1
        // A previous short page may have turned load-more off, so refreshing turns it back on.
        mRefresh?.isLoadMoreEnabled = true
        getStudyHis()
    }


    /**
     * 获取学习记录
     */
    private fun getStudyHis() {
        val observer = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(newsListResult: Result<Any>?) {
                    // Drops the response if the activity is already closing.
                    if (mActivity.isFinishing || mActivity.isDestroyed) {
                        return
                    }
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                    }

                    if (newsListResult != null && newsListResult.isResponseOk()) {
                        if (newsListResult.data != null) {
                            if (pageNo == 1) {
                                // Cleared only for page 1, so load-more pages are appended to the
                                // existing groups.
                                StudyList?.clear()
                            }
                            initDatas(newsListResult?.data as List<StudyHisItemBean>)
                            // A full page of 30 leaves load-more on, while 12 items marks the last
                            // page.
                            if ((newsListResult?.data as List<*>).size < pageSize) {
                               mRefresh?.isLoadMoreEnabled = false
                            }
                        } else {
                            mRefresh?.isLoadMoreEnabled = false
                        }
                    } else {
                        // On a failed response, load-more is turned off either way, and the server
                        // message is shown only if there is one.
                        if (newsListResult != null &&
                            !TextUtils.isEmpty(newsListResult.msg)
                        ) {
                            ToastUtil.showLongToast(newsListResult.msg)
                            mRefresh?.isLoadMoreEnabled = false
                        } else {
                            mRefresh?.isLoadMoreEnabled = false
                        }
                    }
                }

                override fun onError(e: ResponeThrowable) {
                    // Stops if the refresh layout is no longer available.
                    mRefresh ?: return
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                        // Rolls the page back so the next load-more asks for the same page again.
                        pageNo--
                    }
                }
            }, false, true
        )
        val map =
            mapOf(
                "pageSize" to pageSize,
                "pageNo" to pageNo
            )


        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.myStudyRecord(
                CommonUtil.getToken(),
                map
            ), observer)

    }
}
