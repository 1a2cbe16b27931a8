/*
 * Shows a searchable list of alliances fetched from the server in pages of 20, with
 * pull-to-refresh and load-more through SwipeToLoadLayout. initViews wires listeners, builds both
 * response observers and only then sets up the RecyclerView, whose setup fires the first request.
 * Every request goes through loadUnionList, and the list observer reads pageNo to decide whether
 * to replace or append rows and which indicator to stop. Tapping an item's action either opens the
 * alliance's home screen or sends a join request whose success flips that row to joined.
 */
package com.hx.hxcloud.activitys.union

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.adapter.UnionListAdapter
import app.base2.BaseActivity
import app.dialog.SpacingDecoration
import app.util.ToastUtils
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.StatusBarUtils

import navigation.ActivityNavigator

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import app.listener.CloudClassClickListener

import app.callback.ResultCallback2

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener

class UnionListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Rows handed to the adapter; a first-page response replaces this reference with a new list
     * built from the response data.
     */
    var unions: MutableList<UnionListBean> = mutableListOf()
    val pageSize = 20
    /**
     * One-based page index: refresh, search and clearing the search reset it to 1, load-more adds
     * one, and a failed load-more takes one back.
     */
    var pageNo = 1
        private set
    var adapter: UnionListAdapter? = null
        private set

    /**
     * Id of the alliance whose join request was sent last; markJoined clears it only once the
     * matching row is found.
     */
    var pendingUnionId: String = ""
    private lateinit var unionLJoinObserver: ProgressResultObserver<Result<Any>>

    override fun getLayoutId() = R.layout.activity_union_list

    override fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = "专科联盟"
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener { closeActivity(it) }
        StatusBarUtils.setStatusBar(this, false, false)
        // Order matters: initRecyclerView ends by calling loadUnionList, which subscribes
        // unionListObserver, so initObservers must run first.
        initListeners()
        initObservers()
        initRecyclerView()
    }

    /**
     * 初始化recyclerView
     */
    fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The action button opens the alliance home if the row is already joined and otherwise
        // starts a join; a plain item tap always opens the home screen.
        adapter = UnionListAdapter(this, unions, object : CloudClassClickListener<UnionListBean> {
            override fun onActionClick(forecast: UnionListBean, position: Int) {
                if (forecast.isJoin) {
                    ActivityNavigator.startActivity(this@UnionListActivity, UnionHomeActivity::class.java,
                            "unionId" to forecast.id)
                } else {
                    pendingUnionId = forecast.id
                    joinUnion(pendingUnionId)
                }
            }

            override fun onItemClick(forecast: UnionListBean, position: Int) {
                ActivityNavigator.startActivity(this@UnionListActivity, UnionHomeActivity::class.java,
                        "unionId" to forecast.id)
            }
        })
        findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        val decoration = SpacingDecoration(0, 2, 40, 40)
        findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(decoration)
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        loadUnionList()
    }

    /**
     * 获取专科联盟
     */
    private fun loadUnionList() {
        // The keyword is read from the search box on every request, so refresh and load-more keep
        // the current filter until it is cleared.
        val key = findViewById<EditText>(R.id.edit_search).text.toString()
        val params = mutableMapOf<String, Any>("pageSize" to pageSize, "pageNo" to pageNo)
        // The token and name parameters are sent only when non-empty, so a logged-out user with no
        // keyword sends just pageSize and pageNo.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
        }
        if (!TextUtils.isEmpty(key)) {
            params["name"] = key
        }
        unionListObserver?.let {
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService()
                    .findAllianceList(params), it)
        }
    }

    private lateinit var unionListObserver: ProgressResultObserver<Result<List<UnionListBean>>>

    private fun initObservers() {
        unionListObserver = ProgressResultObserver<Result<List<UnionListBean>>>(this, object : ResultCallback2<Result<List<UnionListBean>>> {
            override fun onSuccess(result: Result<List<UnionListBean>>?) {
                if (result != null && result.isResponseOk() && result.getData() != null) {
                    // Page 1 replaces the whole list; later pages are appended through the
                    // adapter.
                    if (pageNo == 1) {
                        unions.clear()
                        unions = result.getData()!!.toMutableList()
                        adapter!!.setData(unions)
                    } else {
                        adapter!!.addItems(result.getData()!!.toMutableList())
                    }

                    if (findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) {
                            findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                        } else {
                            findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        }
                    }
                    // A short page means no more data: with pageSize 20, a response of 13 rows
                    // disables load-more. A last page of exactly 20 leaves it on, and the next
                    // request, returning 0 rows, turns it off.
                    if (result.getData()!!.size < pageSize && findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(this@UnionListActivity, result.msg)
                    findViewById<TextView>(R.id.empty_tv).text = result.msg
                    if (findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false) else findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    }
                } else {
                    // A response with no usable data and no message falls back to a fixed
                    // empty-state text.
                    findViewById<TextView>(R.id.empty_tv).text = "未获取到专科联盟信息"
                    if (findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo == 1) findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false) else findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                    }
                }
                // Runs after every branch: the empty view appears only when page 1 left the list
                // empty, and a non-empty keyword replaces its text with a message naming that
                // keyword.
                if (pageNo == 1 && unions.size == 0) {
                    findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.VISIBLE
                    val key = findViewById<EditText>(R.id.edit_search).text.toString()
                    if (!TextUtils.isEmpty(key)) {
                        findViewById<TextView>(R.id.empty_tv).text = String.format("未找%s相关的专科联盟信息", key)
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.GONE
                }
            }

            // Errors stop the refresh or load-more indicator that matches the current page, and a
            // failed load-more steps pageNo back so the same page is requested again.
            override fun onError(throwable: ResponeThrowable) {
                if (findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                    if (pageNo == 1) {
                        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                    } else {
                        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                    }
                }
                if (pageNo > 1) pageNo -= 1
            }
        }, false, true)
        // On success the joined id is saved under the "HxUnionsBundId" preference key before the
        // row is updated; a failed response with a message is shown as a toast.
        unionLJoinObserver = ProgressResultObserver<Result<Any>>(this, object : ResultCallback2<Result<Any>> {
            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    if (!TextUtils.isEmpty(pendingUnionId)) {
                        HxPrefs.putString("HxUnionsBundId", pendingUnionId)
                        markJoined()
                    }
                } else if (!TextUtils.isEmpty(result!!.msg)) {
                    ToastUtils.show(this@UnionListActivity, result.msg)
                }
            }

            override fun onError(throwable: ResponeThrowable) {
            }
        }, false, true)
    }


    /**
     * 初始化监听器
     */
    private fun initListeners() {
        findViewById<ConstraintLayout>(R.id.searchRel).setOnClickListener {
            showSearchBox(it)
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            clearSearch(it)
        }
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { view, actionId, event ->
            onSearchAction(view, actionId, event)
        }

    }

    /**
     * 显示搜索框
     */
    private fun showSearchBox(view: View) {
        // Acts only while the edit box is hidden: it swaps the search label for the edit box,
        // focuses it and forces the soft keyboard up.
        if (findViewById<EditText>(R.id.edit_search).visibility == View.GONE) {
            findViewById<EditText>(R.id.edit_search).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_search).visibility = View.GONE
            findViewById<EditText>(R.id.edit_search).requestFocus()
            getInputMethodManager().showSoftInput(findViewById<EditText>(R.id.edit_search), InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * 清除搜索
     */
    private fun clearSearch(view: View) {
        // Emptying the box and resetting to page 1 with load-more re-enabled makes the next
        // request return the unfiltered first page, which then replaces the current rows.
        findViewById<ImageView>(R.id.imgClose).visibility = View.GONE
        findViewById<EditText>(R.id.edit_search).setText("")
        pageNo = 1
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        loadUnionList()
    }

    /**
     * 键盘搜索键：按关键字重新加载第一页
     */
    private fun onSearchAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the keyboard's search action is handled; an empty keyword shows a toast and sends
        // no request.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_search).text.toString())) {
                Toast.makeText(this, "请输入有效字符", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
                getInputMethodManager().hideSoftInputFromWindow(findViewById<EditText>(R.id.edit_search).windowToken, 0)
                findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.VISIBLE
                pageNo = 1
                // The rows are cleared and the adapter notified right away so results for the old
                // keyword vanish while the new first page loads.
                unions.clear()
                adapter!!.notifyDataSetChanged()
                findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                loadUnionList()
            }
        }
        // Returning true reports every editor action as consumed, including actions other than
        // search.
        return true
    }

    /**
     * 关闭当前页面
     */
    private fun closeActivity(view: View) {
        finish()
    }

    override fun onLoadMore() {
        // The next page number is set before the request; onError steps it back if the request
        // fails.
        pageNo += 1
        loadUnionList()
    }

    override fun onRefresh() {
        pageNo = 1
        // Load-more is re-enabled because an earlier short page may have turned it off.
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        loadUnionList()
    }

    /**
     * 加入联盟，未登录时跳转登录页
     */
    private fun joinUnion(unionId: String) {
        // Without a token the login screen opens and no request is sent, but pendingUnionId keeps
        // the id set by the caller.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.startActivity(this, LogInActivity::class.java)
            return
        }
        unionLJoinObserver?.let {
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService()
                    .submitAlliance(AppUtils.getUserToken(), unionId), it)
        }
    }

    /**
     * 将刚加入的联盟标记为已加入并刷新该项
     */
    private fun markJoined() {
        // Finds the first row whose id equals pendingUnionId; when none matches, the row list and
        // pendingUnionId are left as they are.
        val index = unions.indexOfFirst { TextUtils.equals(it.id, pendingUnionId) }
        if (index >= 0) {
            unions[index].isJoin = true
            adapter!!.notifyItemChanged(index)
            pendingUnionId = ""
        }
    }
}
