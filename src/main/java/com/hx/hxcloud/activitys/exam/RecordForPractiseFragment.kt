/*
 * Shows a paged, pull-to-refresh list of practice, exam or quiz records fetched from the server.
 * isExam (0, 1 or 2, read from the arguments) chooses the request filter, the empty-list text and
 * where a tapped row leads. initWeight creates the response observer first, then the list and
 * swipe listeners, then requests data; getPractiseList hands its request to the lateinit observer,
 * and onNext dereferences mAdapter, so that order matters. Refresh and load-more only change
 * pageNo before requesting; the one shared observer reads pageNo to decide whether a reply
 * replaces or extends the list and which spinner to stop.
 */
package com.hx.hxcloud.activitys.exam

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.PractiseRecordListAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.DividerDecoration
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager

import org.jetbrains.anko.startActivity

/**
 * 记录
 */
class RecordForPractiseFragment : BaseFragment(),OnRefreshListener, OnLoadMoreListener{
    /**
     * Stays null until initRecycleView builds it; onNext and the click handler rely on that having
     * happened.
     */
    var mAdapter:PractiseRecordListAdapter? = null
    /**
     * Replaced wholesale by a first-page reply, while later pages go only to the adapter through
     * addData, so the empty check below sees page-1 data.
     */
    var mlist: MutableList<PractiseRecordBean> = mutableListOf()
    /**
     * Sent with the request only when non-empty, and passed on as practiceRecordId when a mode-0
     * row is tapped.
     */
    var recordId = ""
    var isExam = 0
    /**
     * 1-based page number shared by the request builder and the observer, which reads it to tell a
     * refresh from a load-more.
     */
    var pageNo = 1
    var pageSize = 20
    override fun getLayoutId(): Int {
        return R.layout.fragment_study_history_list
    }

    override fun initWeight(view: View) {
        requireView().findViewById<View>(R.id.title_view).visibility=View.GONE
        requireView().findViewById<Button>(R.id.confirmBtn).visibility=View.GONE
        // Keys match the bundle a caller builds for newInstance; a missing key leaves recordId
        // empty and isExam at 0.
        if (arguments!=null){
            recordId=arguments!!.getString("recordId","")
            isExam=arguments!!.getInt("isExam",0)
        }
        initObserver()
        initRecycleView()
        getPractiseList()
    }



    /**
     * If this page fails, onError steps pageNo back, so a failed page 3 leaves pageNo at 2 and the
     * next pull asks for 3 again.
     */
    override fun onLoadMore() {
        pageNo++
        getPractiseList()
    }

    /**
     * Load-more is switched back on because a short page or an error reply may have turned it off.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = true
        getPractiseList()
    }




    private fun initObserver() {
        practiseListObserver = ProgressResultObserver(mActivity,object : ObserverResultResponseListener<Result<List<PractiseRecordBean>>> {
            override fun onNext(t: Result<List<PractiseRecordBean>>?) {
                // A reply can arrive after the view is destroyed, when requireView would throw, so
                // it is dropped.
                if (view == null) return
                if (t!=null&& t.isResponseOk&&t.data!=null){
                    if (pageNo==1){
                        mlist.clear()
                        mlist=t.data!!.toMutableList()
                        mAdapter!!.setData(mlist)
                    }else{
                        mAdapter!!.addData(t.data!!.toMutableList())
                    }
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!=null){
                        if (pageNo==1){
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing=false
                        }else{
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore=false
                        }
                    }
                    // A page shorter than pageSize is taken as the last one: with pageSize 20, a
                    // reply of 13 rows turns load-more off, while exactly 20 leaves it on, and a
                    // following empty page then turns it off.
                    if (t.data!!.size < pageSize) {
                        //移除下拉加载控件
                        if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!=null){
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
                        }
                    }
                }else if (t!=null&& !TextUtils.isEmpty(t.msg)){
                    // A refused reply carrying a message shows it both as a toast and in the empty
                    // view, and ends paging until the next refresh.
                    ToastUtil.showShortToast(t.msg)
                    val emptyTv = requireView().findViewById<TextView>(R.id.empty_tv)
                    emptyTv?.text = t.msg
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!=null){
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
                        }
                        //移除下拉加载控件
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
                    }
                }else{
                    // With neither data nor a message, the empty text comes from isExam, and any
                    // value other than 1 or 2 gets the same text as 0.
                    val emptyTv = requireView().findViewById<TextView>(R.id.empty_tv)
                    emptyTv?.text = when(isExam){
                        0->"暂无练习记录"
                        1->"暂无考试记录"
                        2->"暂无测验记录"
                        else->"暂无练习记录"
                    }
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!=null){
                        if (pageNo == 1) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
                        }
                        //移除下拉加载控件
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
                    }
                }
                // The empty layout appears only when the first page leaves mlist empty; any reply
                // for a later page hides it.
                if(pageNo==1&&mlist.size==0){
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility=View.VISIBLE
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility=View.GONE
                }
            }

            // On failure the first page keeps whatever rows are already shown behind the empty
            // layout, while a later page only stops its spinner and rolls pageNo back for a retry.
            override fun onError(e: ResponeThrowable?) {
                if (view == null) return
                if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!=null){
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.visibility=View.VISIBLE
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
                        pageNo--
                    }
                }
            }
        },false,true)

    }


    fun initRecycleView(){
        val layoutManager =
            WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = layoutManager
        mAdapter =
            PractiseRecordListAdapter(mActivity, mlist, object : OnItemClicks<PractiseRecordBean> { override fun invoke(forecast: PractiseRecordBean, position: Int) {
                    // Mode 0 passes the row's id together with the fragment's recordId; modes 1
                    // and 2 pass the row's id as both recordId and resultRecordId, with isExamin
                    // set to the mode and isOnlyResult true; other modes ignore the tap.
                    when(isExam){
                        0->{
                            mActivity.startActivity<PractiseResultActivity>(
                                "recordId" to forecast.recordId,
                                "practiceRecordId" to recordId
                            )
                        }
                        1-> {//考试
                            mActivity.startActivity<PractiseResultActivity>(
                                "recordId" to forecast.recordId,
                                "isExamin" to 1,
                                "resultRecordId" to forecast.recordId,
                                "isOnlyResult" to true,
                            )
                        }
                        2->{//测验
                            mActivity.startActivity<PractiseResultActivity>(
                                "recordId" to forecast.recordId,
                                "isExamin" to 2,
                                "resultRecordId" to forecast.recordId,
                                "isOnlyResult" to true,
                            )
                        }
                    }
            }}, isExam)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        val itemDecoration = DividerDecoration(0, 2, 40, 40)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(itemDecoration)
        //下拉刷新
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        //上拉加载
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)
        // Issues a page-1 request once the adapter and both swipe listeners are attached.
        getPractiseList()
    }







    private fun getPractiseList() {
        // Without a stored token the login screen opens and no request is sent, so the observer is
        // not called.
        if (TextUtils.isEmpty(CommonUtil.getToken())){
            mActivity.startActivity<LogInActivity>()
            return
        }
        // token, pageSize, pageNo and isExam go with every request.
        val map = mutableMapOf<String, Any>("token" to CommonUtil.getToken(), "pageSize" to pageSize, "pageNo" to pageNo)
        if (!TextUtils.isEmpty(recordId)){
            map["recordId"] = recordId
        }
        map["isExam"] = isExam
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getPractiseRecordList(map), practiseListObserver)
    }

    /**
     * Assigned in initObserver; calling getPractiseList before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var practiseListObserver: ProgressResultObserver<Result<List<PractiseRecordBean>>>

    companion object{
        // Callers put a String "recordId" and an Int "isExam" in the bundle, and initWeight reads
        // them with the defaults "" and 0.
        fun newInstance(bundle: Bundle): RecordForPractiseFragment {
            val fragment = RecordForPractiseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
