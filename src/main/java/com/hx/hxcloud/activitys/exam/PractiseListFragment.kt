/*
 * Shows a paged, searchable list of online practice items inside a pull-to-refresh layout, and
 * lets the user collect or uncollect an item or open its record and practice screens. Every list
 * load goes through getPractiseList, which sends pageNo, pageSize, an optional token and the
 * search text; practiseListObserver then replaces the list on page 1 or appends to it on later
 * pages. Refresh, a new search and clearing the search reset pageNo to 1 and turn load-more back
 * on, while load-more increments pageNo. Collect toggles share the CollectId field, which holds
 * the one record awaiting a server reply and is cleared when that reply or an error arrives.
 * initObserver must run before initRecycleView, because initRecycleView starts the first load.
 */
package com.hx.hxcloud.activitys.exam

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.PractiseListAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.PractiseListBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks1
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import app.util.StatusBarUtils
import com.hx.hxcloud.widget.DividerDecoration
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_union_list.view.*

import org.jetbrains.anko.startActivity

/**
 * Acts as its own refresh and load-more listener for the mRefresh layout, and builds its three
 * observers once in initObserver so every request of a kind reuses the same one.
 */
class PractiseListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    private lateinit var practiseListObserver: ProgressResultObserver<Result<List<PractiseListBean>>>
    private lateinit var practiseCollectObserver: ProgressResultObserver<Result<Any>>
    private lateinit var practiseUnCollectObserver: ProgressResultObserver<Result<Any>>

    var mAdapter: PractiseListAdapter? = null
    /**
     * One-based page index sent to the server; it is reset to 1 for a new search or refresh and
     * stepped back when a later page fails.
     */
    var pageNo = 1//起始为第1页
    /**
     * Also the threshold for spotting the last page: a reply with fewer items than this turns
     * load-more off.
     */
    var pageSize = 20 //每页20条数据
    //收藏的id
    var CollectId: String = ""

    /**
     * Backing list handed to the adapter; onNext replaces this reference on page 1 and passes the
     * new list to setData, and the collect refreshers search it by recordId.
     */
    var mlist = mutableListOf<PractiseListBean>()//列表

    override fun getLayoutId(): Int {
        return R.layout.activity_union_list
    }

    override fun initWeight(view: View) {
        requireView().tv_title.text = "在线练习"
        requireView().back_img.visibility = View.VISIBLE
        requireView().back_img.setOnClickListener {
            mActivity.finish()
        }
        StatusBarUtils.setStatusBar(mActivity, false, false)
        //设置搜索
        initSearch()
        //初始化观察者
        initObserver()
        //设置Recyclerview
        initRecycleView()
    }

    //初始化搜索栏
    private fun initSearch() {
        requireView().edit_search.hint = "输入课题名称"
        requireView().tv_search.text = "输入课题名称"
        // Tapping the search area swaps the placeholder text for the editable field and forces the
        // keyboard open; once the field is visible, further taps do nothing.
        requireView().searchRel.setOnClickListener {
            if (requireView().edit_search.visibility == View.GONE) {
                requireView().edit_search.visibility = View.VISIBLE
                requireView().tv_search.visibility = View.GONE
                requireView().edit_search.requestFocus()
                mActivity.imm.showSoftInput(requireView().edit_search, InputMethodManager.SHOW_FORCED)
            }
        }

        // The field is emptied before reloading, so getPractiseList sends no practiceName and the
        // first page of the full list comes back and replaces the filtered one.
        requireView().imgClose.setOnClickListener {
            requireView().imgClose.visibility = View.GONE
            requireView().edit_search.setText("")
            pageNo = 1
            requireView().mRefresh.setLoadMoreEnabled(true)
            getPractiseList()
        }
        // Only IME_ACTION_SEARCH does anything here, but returning true consumes every editor
        // action.
        requireView().edit_search.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    var keyword = requireView().edit_search.text.toString()
                    if (TextUtils.isEmpty(keyword)) {
                        Toast.makeText(mActivity, "请输入有效字符", Toast.LENGTH_SHORT).show()
                    } else {
                        requireView().imgClose.visibility = View.VISIBLE
                        mActivity.imm.hideSoftInputFromWindow(requireView().edit_search.windowToken, 0)
                        //先用下拉刷新占位
                        requireView().mRefresh.visibility = View.VISIBLE
                        //重新搜索 需要重置页数 + 列表清空
                        pageNo = 1
                        // Clearing first makes the old results vanish at once instead of lingering
                        // while the new search loads.
                        mlist.clear()
                        mAdapter!!.notifyDataSetChanged()
                        //防止之前被加载全部了
                        requireView().mRefresh.setLoadMoreEnabled(true)
                        getPractiseList()
                    }
                }
            }
            return@setOnEditorActionListener true
        }
    }


    //初始化列表
    fun initRecycleView() {
        requireView().swipe_target.layoutManager = WrapContentLinearLayoutManager(
            mActivity,
            RecyclerView.VERTICAL,
            false
        )
        // Each of the three callbacks first sends a user without a token to the login screen;
        // otherwise select1 toggles collection, and select2 and select3 open the record and
        // practice screens with the item's recordId.
        mAdapter = PractiseListAdapter(mActivity, mlist, object : OnItemClicks1<PractiseListBean> {
            //收藏
            override fun select1(forecast: PractiseListBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    mActivity.startActivity<LogInActivity>()
                    return
                }
                // Only one pending record id is kept, so a later tap is ignored until the earlier
                // response arrives.
                if (!TextUtils.isEmpty(CollectId)) return
                // Set before the request so collectPractise or unCollectPractise sends this id,
                // and the response handler can find the same row again.
                CollectId = forecast.recordId

                if (forecast.isCollection) {
                    //已收藏，取消收藏
                    unCollectPractise()

                } else {
                    //未收藏，点击后根据后端接口收藏
                    collectPractise()
                }
            }

            //练习记录
            override fun select2(forecast: PractiseListBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    mActivity.startActivity<LogInActivity>()
                    return
                }
                mActivity.startActivity<RecordForPractiseActivity>("recordId" to forecast.recordId)

            }

            //去练习
            override fun select3(forecast: PractiseListBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    mActivity.startActivity<LogInActivity>()
                    return
                }
                mActivity.startActivity<PractiseActivity>("recordId" to forecast.recordId)

            }

        })
        requireView().swipe_target.adapter = mAdapter
        //itemDecoration 间距
        val itemDecoration = DividerDecoration(0, 2, 40, 40)
        requireView().swipe_target.addItemDecoration(itemDecoration)

        requireView().mRefresh.setOnRefreshListener(this)
        requireView().mRefresh.setOnLoadMoreListener(this)
        // Starts the first page load, which relies on initObserver having already assigned the
        // lateinit practiseListObserver.
        getPractiseList()
    }

    private fun initObserver() {
        practiseListObserver = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<List<PractiseListBean>>> {
                override fun onNext(t: Result<List<PractiseListBean>>?) {
                    // Success needs a non-null body, an OK response and non-null data; the other
                    // two branches end the spinner and switch load-more off.
                    if (t != null && t.isResponseOk() && t.data != null) {
                        //第一页
                        if (pageNo == 1) {
                            mlist.clear()
                            mlist = t.data!!.toMutableList()
                            //第一页重新填充数据
                            mAdapter!!.setData(mlist)
                        } else {
                            mAdapter!!.addData(t.data!!.toMutableList())
                        }
                        if (requireView().mRefresh != null) {
                            if (pageNo == 1) requireView().mRefresh.isRefreshing = false else requireView().mRefresh.isLoadingMore =
                                false
                        }
                        //加载完全部列表后 禁止再上拉加载
                        if (t.data!!.size < pageSize) {
                            if (requireView().mRefresh != null) requireView().mRefresh.setLoadMoreEnabled(
                                false
                            )
                        }

                    } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                        Toast.makeText(mActivity, t.msg, Toast.LENGTH_SHORT).show()
                        requireView().empty_tv.text = t.msg
                        if (requireView().mRefresh != null) {
                            if (pageNo == 1) requireView().mRefresh.isRefreshing = false else requireView().mRefresh.isLoadingMore =
                                false
                            requireView().mRefresh.setLoadMoreEnabled(false)
                        }
                    } else {
                        requireView().empty_tv.text = "未获取到在线练习"
                        if (requireView().mRefresh != null) {
                            if (pageNo == 1) requireView().mRefresh.isRefreshing = false else requireView().mRefresh.isLoadingMore =
                                false
                            requireView().mRefresh.setLoadMoreEnabled(false)
                        }
                    }
                    //显示空视图
                    if (pageNo == 1 && mlist.size == 0) {
                        if (requireView().relEmpty != null)
                            requireView().relEmpty.visibility = View.VISIBLE
                        val searchKey = requireView().edit_search.text.toString()
                        if (!TextUtils.isEmpty(searchKey)) {
                            requireView().empty_tv.text = String.format("未找%s相关的在线练习信息", searchKey)
                        }
                    } else {
                        if (requireView().relEmpty != null)
                            requireView().relEmpty.visibility = View.GONE
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    if (requireView().mRefresh != null) {
                        if (pageNo == 1) requireView().mRefresh.isRefreshing = false else requireView().mRefresh.isLoadingMore =
                            false
                    }
                    // Rolling back the failed page makes the next load-more ask for it again: a
                    // failure on page 3 leaves pageNo at 2, so the next pull requests 3 once more.
                    // Page 1 is never decremented.
                    if (pageNo > 1) pageNo--
                }

            }, false, true
        )
        practiseCollectObserver = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                override fun onNext(t: Result<Any>?) {
                    // A row changes only after the server confirms, and only while CollectId still
                    // names it.
                    if (t != null && t.isResponseOk()) {
                        if (!TextUtils.isEmpty(CollectId)) {
                            refreshCollectItem()
                        }
                    } else if (t != null) {
                        // A rejected request clears CollectId so the user can tap again.
                        CollectId = ""
                        if (!TextUtils.isEmpty(t.msg)) {
                            Toast.makeText(mActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        CollectId = ""
                        throw NullPointerException()
                    }
                }

                // An error also releases CollectId; otherwise the guard in select1 would ignore
                // every later collect tap.
                override fun onError(e: ResponeThrowable?) {
                    CollectId = ""
                }
            }, false, true
        )
        practiseUnCollectObserver = ProgressResultObserver(mActivity,
            object : ObserverResultResponseListener<Result<Any>> {
                // Mirrors practiseCollectObserver, but flips the row back to uncollected through
                // refreshUnCollectItem.
                override fun onNext(t: Result<Any>?) {
                    if (t != null && t.isResponseOk()) {
                        if (!TextUtils.isEmpty(CollectId)) {
                            refreshUnCollectItem()
                        }

                    } else if (t != null) {
                        CollectId = ""
                        if (!TextUtils.isEmpty(t.msg)) {
                            Toast.makeText(mActivity, t.msg, Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        CollectId = ""
                        throw NullPointerException()
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    CollectId = ""
                }
            }, false, true
        )
    }

    /**
     * Scans for the first row whose recordId equals CollectId, marks only that row as collected
     * and redraws it by position.
     */
    fun refreshCollectItem() {
        val count = mlist.size
        for (i in 0 until count) {
            if (TextUtils.equals(mlist[i].recordId, CollectId)) {
                mlist[i].isCollection = true
                mAdapter!!.notifyItemChanged(i)
                CollectId = ""
                break
            }
        }
        // Cleared even when no row matches, for example after a refresh replaced the list, so a
        // vanished item cannot block further taps.
        CollectId = ""
    }

    /**
     * Same scan as refreshCollectItem, but marks the matching row as not collected.
     */
    fun refreshUnCollectItem() {
        val count = mlist.size
        for (i in 0 until count) {
            if (TextUtils.equals(mlist[i].recordId, CollectId)) {
                mlist[i].isCollection = false
                mAdapter!!.notifyItemChanged(i)
                CollectId = ""
                break
            }
        }
        CollectId = ""
    }

    /**
     * The layout calls this only while load-more is enabled, and the next page is requested with
     * the current search text, so paging keeps the filter.
     */
    override fun onLoadMore() {
        pageNo++
        getPractiseList()
    }

    /**
     * Load-more is switched back on because an earlier short page may have disabled it; the page 1
     * reply then replaces the list.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().mRefresh.setLoadMoreEnabled(true)
        getPractiseList()
    }


    //拿到在线练习列表
    private fun getPractiseList() {
        // The search box is read on every load, so refresh and load-more also stay filtered by its
        // text.
        val phonenum = requireView().edit_search.text.toString()

        var map = mutableMapOf<String, Any>(
            "pageSize" to pageSize,
            "pageNo" to pageNo
        )
        //Token
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            // The token is added only when the user is logged in; without it the list is still
            // requested.
            map.put("token", CommonUtil.getToken()!!)
        }
        //课题名称 不传则显示全部
        if (!TextUtils.isEmpty(phonenum)) {
            map.put("practiceName", phonenum)
        }
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().httpService.getPractiseLists(map),
                practiseListObserver
            )
    }

    //收藏
    private fun collectPractise() {
        // Skips the request when CollectId is empty, for example when the tapped item's recordId
        // was empty.
        if (TextUtils.isEmpty(CollectId)) return
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.collectPractise(
                CollectId,
                CommonUtil.getToken()
            ),
            practiseCollectObserver
        )
    }

    //取消收藏
    private fun unCollectPractise() {
        // Same empty-id guard as collectPractise, before the uncollect request is sent.
        if (TextUtils.isEmpty(CollectId)) return
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.unCollectPractise(
                CollectId,
                CommonUtil.getToken()
            ),
            practiseUnCollectObserver
        )
    }
}
