/*
 * Shows a paged, searchable list of professional titles and returns the one the user taps to the
 * calling screen. Pull-to-refresh, load-more and the search field all change the shared page
 * number and keyword, then call loadOffices, which sends them to the office list API. One shared
 * observer handles every response: page 1 replaces the list, and later pages are added to it.
 * Tapping an item sends it back as JSON under the "result" extra with RESULT_OK and closes the
 * screen.
 */
package com.hx.hxcloud.activitys.lists

import android.app.Activity
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.OfficeListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.listener.ItemClickListener2

import app.util.StatusBarUtils
import app.util.ToastUtils

import app.adapter.OfficeAdapter

import app.dialog.SpacingDecoration

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener

import app.base2.BaseActivity

import app.callback.ResultCallback2

import kotlinx.android.synthetic.main.activity_simple_list.*

class OfficeListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_simple_list
    private val officeList = ArrayList<OfficeListBean>()
    private lateinit var mAdapter: OfficeAdapter
    // Set to 1 by refresh and search, raised by onLoadMore before each request, and lowered again
    // in onError when a later page fails.
    private var pageNo = 1 // 请求页码
    // Also marks the last page: a response with fewer than this many items turns off load-more.
    private var pageSize = 15 // 每页请求的条数
    private var keyword = ""

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener {onBackClicked(it)}
        tv_title.text = "职称"
        setupRecyclerView()
        loadOffices()
        searchHint.text = resources.getString(R.string.search_hint)
        listNotice.text = "所有职称"
        searchRel.setOnClickListener(this)
        // 搜索操作
        searchEdit.setOnEditorActionListener {v, actionId, event ->  onSearchAction(v, actionId, event)}
    }



    // The same observer serves every request, so its callbacks read pageNo when the response
    // arrives to decide between replacing or adding rows and which indicator to stop.
    private val request = ProgressResultObserver<Result<List<OfficeListBean>>>(this, object : ResultCallback2<Result<List<OfficeListBean>>> {

        override fun onError(e: ResponeThrowable) {
            // A failed later page rolls pageNo back. For example, if page 3 fails, pageNo returns
            // to 2 and the next load-more asks for page 3 again.
            if (pageNo == 1) mRefresh.isRefreshing = false else {
                mRefresh.isLoadingMore = false
                pageNo--
            }
        }

        override fun onSuccess(result: Result<List<OfficeListBean>>?) {
            if (result != null && result.isResponseOk) {
                if (result.data != null) {
                    // Clearing only on page 1 lets refresh and search replace the list while
                    // load-more adds to it.
                    if (pageNo == 1) officeList.clear()
                    officeList.addAll(result.data)
                    mAdapter.notifyDataSetChanged()
                    // For example, 9 items are fewer than 15, so load-more stops. A full page of
                    // exactly 15 keeps it on, and an empty next page (size 0) then turns it off.
                    if (result.data!!.size < pageSize) mRefresh.isLoadMoreEnabled = false
                } else {
                    mRefresh.isLoadMoreEnabled = false
                }
            } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                    mRefresh.isLoadMoreEnabled = false
                } else {
                    mRefresh.isLoadMoreEnabled = false
                }
            }
            // Runs on every success path, so the refresh or load-more spinner always stops, even
            // on an error message.
            if (pageNo == 1) mRefresh.isRefreshing = false else mRefresh.isLoadingMore = false
        }
    }, false, true)

    private fun loadOffices() {
        if (!TextUtils.isEmpty(keyword)) listNotice.text = "搜索职称列表"
        else listNotice.text = "所有职称"
        val map = mutableMapOf<String, Any>(
                "pageSize" to pageSize,
                "pageNo" to pageNo)
        // The name filter is sent only when a keyword is set, so an empty search lists all titles.
        if (!TextUtils.isEmpty(keyword)) map.put("officeName", keyword)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.listOffices(map), request)
    }

    private fun setupRecyclerView() {
        swipe_target.layoutManager = LinearLayoutManager(this)
        mAdapter = OfficeAdapter(this, officeList, object : ItemClickListener2<OfficeListBean> {
            override fun onItemClick(forecast: OfficeListBean, position: Int) {
                // Reuses the intent that started this screen to carry the chosen item back to the
                // caller.
                val intent = intent
                val result = MyApplication.getInstance().getGson().toJson(forecast)
                intent.putExtra("result", result)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        swipe_target.adapter = mAdapter
        val itemDecoration = SpacingDecoration(0, 2, 40, 40)
        swipe_target.addItemDecoration(itemDecoration)
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSearchAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search key is handled, but the method returns true, so every editor action is
        // consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = searchEdit.text.toString()
            if (TextUtils.isEmpty(keyword)) {
                this.searchEdit.visibility = View.GONE
                this.searchHint.visibility = View.VISIBLE
                searchHint.text = resources.getString(R.string.search_hint)
            } else {
                getInputMethodManager().hideSoftInputFromWindow(searchEdit.windowToken, 0)
                this.searchEdit.visibility = View.GONE
                this.searchHint.visibility = View.VISIBLE
                searchHint.text = keyword
            }
            // A new search starts again from page 1 and turns load-more back on, since an earlier
            // short page may have turned it off.
            pageNo = 1
            mRefresh.isLoadMoreEnabled = true
            loadOffices()
        }
        return true
    }

    override fun onClick(view: View?) {
        if (view == searchRel) {
            // The edit field replaces the hint only while the hint is showing, so repeated taps
            // during editing change nothing.
            if (searchHint.visibility == View.VISIBLE) {
                searchEdit.visibility = View.VISIBLE
                searchHint.visibility = View.GONE
                searchEdit.requestFocus()
                getInputMethodManager().showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED)
            }
        }
    }

    override fun onLoadMore() {
        // The page is raised before the request, and onError lowers it if that page fails.
        pageNo++
        loadOffices()
    }

    override fun onRefresh() {
        pageNo = 1
        // Load-more is turned back on because an earlier short or failed page may have disabled
        // it.
        mRefresh.isLoadMoreEnabled = true
        loadOffices()
    }
}
