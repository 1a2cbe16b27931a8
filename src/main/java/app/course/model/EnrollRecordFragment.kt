/*
 * Shows a paged, pull-to-refresh list of users enrolled in one module, whose id comes in through
 * the newInstance arguments. initView reads the id, adapts the shared list layout and calls
 * initList, which binds the adapter, registers this fragment for refresh and load-more, and loads
 * page 1. onRefresh resets pageNo to 1 and onLoadMore advances it, and both then call
 * loadJoinUsers. Its callbacks stop the matching spinner, replace or append rows, turn off
 * load-more after a short or failed page, and toggle the empty view.
 */
package app.course.model

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.JoinUserBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import app.adapter.JoinUserAdapter
import app.base2.BaseFragment
import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.listener.ItemClickListener2

import app.callback.ResultCallback2

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.OnLoadMoreListener

class EnrollRecordFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Holds the first page only: a page-1 load points this at a fresh copy and hands it to the
     * adapter, while later pages go to the adapter alone.
     */
    var joinUsers: MutableList<JoinUserBean>  = mutableListOf()
    lateinit var moduleId: String
    /**
     * One-based page sent with each request; onRefresh sets it back to 1, and onLoadMore raises it
     * before the request is made.
     */
    var pageNo = 1
    /**
     * Also the last-page test: a page with fewer rows than this ends load-more.
     */
    var pageSize = 20
    var adapter: JoinUserAdapter?=null

    companion object {
        /**
         * Puts the module id in the arguments so initView can read it back, including after the
         * fragment is recreated.
         */
        fun newInstance(moduleId: String): EnrollRecordFragment {
            val fragment = EnrollRecordFragment()
            val args = Bundle()
            args.putString("moduleId", moduleId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView(view: View) {
        arguments?.let {
            moduleId = it.getString("moduleId") ?: ""
        }
        // An empty id, including one from a missing key, shows a parameter-error toast and
        // finishes the host activity.
        if (TextUtils.isEmpty(moduleId)) {
            Toast.makeText(getBaseActivity(), "参数错误", Toast.LENGTH_SHORT).show()
            getBaseActivity().finish()
        }
        this.view!!.findViewById<TextView>(R.id.tv_title).text = "报名记录"
        // The shared list layout has office and sort filter rows; this screen hides both and shows
        // its own back button.
        this.view!!.findViewById<RelativeLayout>(R.id.relOffices).visibility = View.GONE
        this.view!!.findViewById<RelativeLayout>(R.id.relSort).visibility = View.GONE
        this.view!!.findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        this.view!!.findViewById<ImageView>(R.id.back_img).setOnClickListener { getBaseActivity().finish() }
        initList()
    }

    /**
     * Sets up the list, registers this fragment as both swipe listeners, then starts the first
     * load with pageNo still 1.
     */
    fun initList() {
        view!!.findViewById<RecyclerView>(R.id.swipe_target).layoutManager = WrapContentLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false)
        adapter = JoinUserAdapter(getBaseActivity(), joinUsers, JoinUserClickListener())
        view!!.findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        val mRefreshView = view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
        mRefreshView.setOnRefreshListener(this)
        mRefreshView.setOnLoadMoreListener(this)
        loadJoinUsers()
    }


    private fun loadJoinUsers() {
        val observer = ProgressResultObserver<Result<MutableList<JoinUserBean>>>(getBaseActivity(), object : ResultCallback2<Result<MutableList<JoinUserBean>>> {
            // On failure, stops whichever spinner matches pageNo and disables load-more until the
            // next onRefresh turns it back on.
            override fun onError(throwable: ResponeThrowable?) {
                val mRefreshView = view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                if (mRefreshView != null) {
                    if (pageNo == 1) {
                        mRefreshView.isRefreshing = false
                    } else {
                        mRefreshView.isLoadingMore = false
                    }
                    mRefreshView.isLoadMoreEnabled = false
                }
            }

            override fun onSuccess(result: Result<MutableList<JoinUserBean>>?) {
                // Rows count only when the response is OK and data is non-null; other outcomes
                // fall through to the message branches.
                if (result != null && result.isResponseOk && result.data != null) {
                    if (pageNo == 1) {
                        // Empties the old list object before the reference moves to the new copy
                        // that setData receives.
                        joinUsers.clear()
                        joinUsers = result.data!!.toMutableList()
                        adapter!!.setData(joinUsers)
                    } else {
                        adapter!!.addItems(result.data!!.toMutableList())
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    Toast.makeText(getBaseActivity(), result.msg, Toast.LENGTH_SHORT).show()
                    val tv = view?.findViewById<TextView>(R.id.empty_tv)
                    tv?.text = result.msg
                } else {
                    val tv = view?.findViewById<TextView>(R.id.empty_tv)
                    tv?.text = "未获取到购买信息"
                }

                val mRefreshView = view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                if (mRefreshView != null) {
                    if (pageNo == 1) {
                        mRefreshView.isRefreshing = false
                    } else {
                        mRefreshView.isLoadingMore = false
                    }
                    if (result != null && result.isResponseOk && result.data != null) {
                        // Example: 53 enrolled users arrive as pages of 20, 20 and 13; only the
                        // 13-row page is short, so load-more switches off after it.
                        if (result.data!!.size < pageSize) {
                            mRefreshView.isLoadMoreEnabled = false
                        }
                    } else {
                        mRefreshView.isLoadMoreEnabled = false
                    }
                }

                val emptyLayout = view?.findViewById<RelativeLayout>(R.id.relEmpty)
                // The empty view appears only when page 1 brings no rows; any later page hides it.
                if (pageNo == 1 && joinUsers.size == 0) {
                    emptyLayout?.visibility = View.VISIBLE
                } else {
                    emptyLayout?.visibility = View.GONE
                }
            }
        }, false, true)

        val params: MutableMap<String, Any> = mutableMapOf(
            "moduleId" to moduleId,
            "pageSize" to pageSize,
            "pageNo" to pageNo
        )
        // Sends the module id and paging values to getBuyList and routes the response to the
        // observer built above.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getBuyList(params),
            observer
        )
    }

    /**
     * Load-more is turned back on here because error handling and short pages switch it off.
     */
    override fun onRefresh() {
        pageNo = 1
        val mRefreshView = view!!.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
        mRefreshView.isLoadMoreEnabled = true
        loadJoinUsers()
    }

    override fun onLoadMore() {
        pageNo++
        loadJoinUsers()
    }

    /**
     * The row click handler is empty, so tapping an enrolled user does nothing.
     */
    class JoinUserClickListener : ItemClickListener2<JoinUserBean> {
        override fun onItemClick(forecast: JoinUserBean, position: Int) {
        }
    }

    override fun getLayoutId(): Int {
        // Same layout as SortFilterFragment, which explains the filter rows hidden in initView.
        return R.layout.fragmnet_live_list
    }
}
