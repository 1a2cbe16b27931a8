/*
 * Shows a paged list of sign-up records for the module id passed in the arguments, with pull-down
 * refresh and pull-up load more. Each request sends moduleId, pageSize and pageNo. Page 1 replaces
 * the list, and later pages are appended through the adapter. After every response the loading
 * indicator for the current page is stopped. Load more is switched off when a page is short or
 * fails, and the empty view appears only when page 1 has nothing. The listeners change pageNo
 * before each request, so every response is handled against the pageNo value at the time it
 * arrives.
 */
package com.hx.hxcloud.activitys.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.adapter.JoinUserAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.JoinUserBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.fragmnet_live_list.*

class JoinUserListFragment :BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    companion object{
        /**
         * Stores the id under "moduleId", the key initWeight reads back.
         */
        internal fun newInstance(moduleId:String):JoinUserListFragment{
            val fragmnet = JoinUserListFragment()
            val bundle = Bundle()
            bundle.putString("moduleId",moduleId)
            fragmnet.arguments = bundle
            return fragmnet
        }
    }
    lateinit var moduleId:String
    // One-based page index; refresh resets it to 1 and load more increments it before requesting.
    var pageNo = 1
    var pageSize = 20
    var mAdapter: JoinUserAdapter? = null
    var mlist : MutableList<JoinUserBean> = mutableListOf()

    override fun onLoadMore() {
        pageNo++
        getJoinUser()
    }

    override fun onRefresh() {
        pageNo = 1
        // Re-enables load more, because a previous short or failed page switched it off.
        mRefresh.isLoadMoreEnabled = true
        getJoinUser()
    }

    override fun getLayoutId(): Int {
      return R.layout.fragmnet_live_list
    }

    override fun initWeight(view: View) {
        arguments?.let {
            moduleId = it.getString("moduleId")
        }
        // An empty module id shows a toast and finishes the host activity.
        if(TextUtils.isEmpty(moduleId)){
            Toast.makeText(mActivity,"参数错误",Toast.LENGTH_SHORT).show()
            mActivity.finish()
        }
        tv_title.text = "报名记录"
        relOffices.visibility = View.GONE
        relSort.visibility = View.GONE
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { mActivity.finish() }
        initRecycleView()
    }

    fun initRecycleView(){
        swipe_target.layoutManager = WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        // Item clicks are ignored; the callback body is empty.
        mAdapter = JoinUserAdapter(mActivity, mlist,object : OnItemClicks<JoinUserBean> { override fun invoke(forecast: JoinUserBean, position: Int) {

        }})
        swipe_target.adapter = mAdapter
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
        // First load runs with pageNo 1, which is handled as a full replacement.
        getJoinUser()
    }
    private fun getJoinUser(){
        val oberver= ProgressResultObserver(mActivity,object :ObserverResultResponseListener<Result<List<JoinUserBean>>>{
            override fun onNext(t: Result<List<JoinUserBean>>?) {
                if(t!=null&&t.isResponseOk()&&t.data!=null){
                    if (pageNo == 1) {
                        mlist.clear()
                        // mlist is replaced by a new list built from the response, and that list
                        // is handed to the adapter, so it holds the page-1 data.
                        mlist = t.data!!.toMutableList()
                        mAdapter!!.setData(mlist)
                    } else {
                        // Later pages go only through the adapter's addData.
                        mAdapter!!.addData(t.data!!.toMutableList())
                    }
                }else{
                    if(t!=null&&!TextUtils.isEmpty(t.msg)) {
                        Toast.makeText(mActivity, t.msg, Toast.LENGTH_SHORT).show()
                        empty_tv?.text = t.msg
                    }else{
                        empty_tv?.text ="未获取到购买信息"
                    }
                }
                if(mRefresh!=null){
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                    }
                    if(t != null && t.isResponseOk()&& t.data!=null){
                        // A short page marks the end of the list. For example, with pageSize 20, a
                        // reply of 13 items disables load more. A reply of exactly 20 leaves it
                        // enabled, so the next page may come back empty.
                        if(t.data!!.size<pageSize){
                            mRefresh?.isLoadMoreEnabled= false
                        }
                    }else{
                        mRefresh?.isLoadMoreEnabled= false
                    }
                }

                // Only checked on page 1. After a failed page-1 response mlist keeps its earlier
                // contents, so the empty view stays hidden if data was shown before.
                if(pageNo==1&&mlist.size==0){
                    relEmpty?.visibility = View.VISIBLE
                }else{
                    relEmpty?.visibility = View.GONE
                }
            }

            // Errors leave the list untouched; they only stop the indicator and disable load more
            // until the next refresh.
            override fun onError(e: ResponeThrowable?) {
                if(mRefresh!=null){
                    if (pageNo == 1) {
                        mRefresh.isRefreshing = false
                    } else {
                        mRefresh.isLoadingMore = false
                    }
                    mRefresh.isLoadMoreEnabled= false
                }
            }
        },false,true)
        // The server pages with the same pageSize that the short-page check above compares
        // against.
        val map = mutableMapOf<String, Any>("moduleId" to moduleId,"pageSize" to pageSize,"pageNo" to pageNo)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getBuyList(map),oberver)
    }
}
