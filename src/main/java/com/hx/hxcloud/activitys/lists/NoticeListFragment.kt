package com.hx.hxcloud.activitys.lists

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.web.NoticeWebActivity
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import app.adapter.NoticeAdapter
import app.adapter.NoticeCompactAdapter
import app.base2.BaseFragment
import app.callback.ResultCallback2
import kotlinx.android.synthetic.main.fragment_notice_list.*
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import org.jetbrains.anko.startActivity
import app.util.AppUtils
import app.util.HxPrefs
import java.util.ArrayList

class NoticeListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private var pageNo = 1
    private var allianceId = ""
    private var showType = 1

    private lateinit var noticeListAdapter: NoticeCompactAdapter
    private lateinit var noticeCardAdapter: NoticeAdapter

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var intentFilter: IntentFilter
    private lateinit var localReceiver: LocalReceiver

    override fun getLayoutId(): Int {
        return R.layout.fragment_notice_list
    }

    private fun onBackClicked(view: View) {
        getBaseActivity().finish()
    }

    override fun initView(view: View) {
        if (arguments != null) {
            allianceId = arguments!!.getString("allianceId", "")
            showType = arguments!!.getInt("showType", 1)
        }
        offices.visibility = View.GONE
        sort.visibility = View.GONE
        // With no allianceId this screen is the message centre. With one, it lists that alliance's
        // announcements.
        if (TextUtils.isEmpty(allianceId)) {
            tv_title.text = "消息中心"
        } else {
            tv_title.text = "公告"
        }
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { onBackClicked(it) }
        //注册广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity())
        intentFilter = IntentFilter()
        intentFilter.addAction("com.hx.hxcloud.NEW_NOTICE_BROADCAST")
        localReceiver = LocalReceiver()
        localBroadcastManager.registerReceiver(localReceiver, intentFilter)
        setupRecyclerView()
    }

    /**
     * A new-notice broadcast reloads from page 1 and turns load-more on again.
     */
    inner class LocalReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            pageNo = 1
            mRefresh.isLoadMoreEnabled = true
            loadNotices()
        }
    }

    private fun setupRecyclerView() {
        swipe_target.layoutManager = WrapContentLinearLayoutManager(getBaseActivity())
        noticeListAdapter = NoticeCompactAdapter(getBaseActivity(), ArrayList(), 2,
                object : ItemClickListener2<NoticeListBean> {
                    override fun onItemClick(forecast: NoticeListBean, position: Int) {
                        // Opening an unread notice lowers the stored unread count in "HxDocInfo",
                        // never below zero.
                        if (forecast.readState == 0) {
                            val info = HxPrefs.getObject(
                                    "HxDocInfo", docInfoBean::class.java
                            )
                            if (info.msgCount > 0) {
                                info.msgCount--
                                HxPrefs.putObject("HxDocInfo", info)
                            }
                        }
                        getBaseActivity().startActivity<NoticeWebActivity>(
                                "noticeId" to forecast.noticeId,
                                "allianceId" to allianceId,
                                "title" to forecast.subject
                        )
                    }
                })
        noticeCardAdapter = NoticeAdapter(getBaseActivity(), ArrayList(), 2,
                object : ItemClickListener2<NoticeListBean> {
                    override fun onItemClick(forecast: NoticeListBean, position: Int) {
                        // Same unread-count handling as the compact list.
                        if (forecast.readState == 0) {
                            val info = HxPrefs.getObject(
                                    "HxDocInfo", docInfoBean::class.java
                            )
                            if (info.msgCount > 0) {
                                info.msgCount--
                                HxPrefs.putObject("HxDocInfo", info)
                            }
                        }
                        getBaseActivity().startActivity<NoticeWebActivity>(
                                "noticeId" to forecast.noticeId,
                                "allianceId" to allianceId,
                                "title" to forecast.subject
                        )
                    }
                })

        // showType 2 uses cards and any other value uses the compact list. loadNotices follows the
        // same rule.
        if (showType == 2) {
            swipe_target.adapter = noticeCardAdapter
        } else {
            swipe_target.adapter = noticeListAdapter
        }
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)

        //启动
        loadNotices()
    }

    private fun loadNotices() {
        val subscriber = ProgressResultObserver<Result<Any>>(getBaseActivity(), object : ResultCallback2<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                // The response can arrive after the view is gone, when mRefresh is null.
                if (mRefresh != null) {
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                    // After an error, load-more stays off until a refresh, resume or new-notice
                    // broadcast turns it on again.
                    mRefresh.isLoadMoreEnabled = false
                }
            }

            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.data != null) {
                    if (showType == 2) {
                        if (pageNo == 1) {
                            // Page 1 replaces the list and later pages append to it.
                            noticeCardAdapter.setData((result.data as Collection<NoticeListBean>).toMutableList())
                        } else {
                            noticeCardAdapter.addData((result.data as Collection<NoticeListBean>).toMutableList())
                        }
                    } else {
                        if (pageNo == 1) {
                            noticeListAdapter.setData((result.data as Collection<NoticeListBean>).toMutableList())
                        } else {
                            noticeListAdapter.addData((result.data as Collection<NoticeListBean>).toMutableList())
                        }
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    Toast.makeText(getBaseActivity(), result.msg, Toast.LENGTH_SHORT).show()
                    empty_tv?.text = result.msg
                } else {
                    empty_tv?.text = "暂无消息通知"
                }
                if (mRefresh != null) {
                    // pageNo 1 means a refresh started this request, so the refresh spinner stops.
                    // Otherwise the load-more spinner stops.
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                    if (result == null || !result.isResponseOk || result.data == null) {
                        mRefresh.isLoadMoreEnabled = false
                    } else if ((result.data as List<*>?)!!.size < 20) {
                        mRefresh.isLoadMoreEnabled = false
                    }
                }
                if (relEmpty != null) {
                    if (showType == 2) {
                        // The empty view shows only when the first page came back empty. Later
                        // pages never show it.
                        if (pageNo == 1 && noticeCardAdapter.getData().size == 0) {
                            relEmpty?.visibility = View.VISIBLE
                        } else {
                            relEmpty?.visibility = View.GONE
                        }
                    } else {
                        if (pageNo == 1 && noticeListAdapter.getData().size == 0) {
                            relEmpty?.visibility = View.VISIBLE
                        } else {
                            relEmpty?.visibility = View.GONE
                        }
                    }
                }
            }
        }, false, true)
        // pageSize must stay equal to the 20 checked in onSuccess.
        val data = mutableMapOf<String, Any>("pageNo" to pageNo, "pageSize" to 20)
        // An empty allianceId is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(allianceId)) {
            data["allianceId"] = allianceId
        }
        // The token is sent only when one is stored.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            data["token"] = AppUtils.getUserToken()
        }
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findNotices(data), subscriber)
    }

    override fun onRefresh() {
        pageNo = 1
        mRefresh.isLoadMoreEnabled = true
        loadNotices()
    }

    override fun onLoadMore() {
        ++pageNo
        loadNotices()
    }

    /**
     * Every resume reloads from page 1, so read states changed in NoticeWebActivity show on
     * return.
     */
    override fun onResume() {
        super.onResume()
        pageNo = 1
        mRefresh.isLoadMoreEnabled = true
        loadNotices()
    }

    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        //注销广播接收器
        localBroadcastManager.unregisterReceiver(localReceiver)
    }

    companion object {
        /**
         * unionId is stored under "allianceId", the key initView reads.
         */
        fun newInstance(unionId: String, showType: Int): NoticeListFragment {
            val fragment = NoticeListFragment()
            val args = Bundle()
            args.putString("allianceId", unionId)
            args.putInt("showType", showType)
            fragment.arguments = args
            return fragment
        }
    }

}
