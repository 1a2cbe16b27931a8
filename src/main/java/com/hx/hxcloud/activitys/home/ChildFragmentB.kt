/*
 * Shows a paged list of credit-hour courses loaded from the server and lets the user remove
 * courses from it. refresh starts again at page 1 and onLoadMore asks for the next page; both go
 * through getCreditHourList, whose handlers rebuild classList and hand it to the MultiTypeAdapter.
 * The isLoading and isLoadMoreEnabled flags are shared by the scroll listener and those handlers,
 * and they decide when another page may be requested. setEditModule switches the rows into select
 * mode, and both the confirm button and a row's cancel action end in CommitSelection, which
 * deletes the courses and reloads on success. initWeight must run first, because it creates
 * layoutM, mAdapter and mClassStudyBinder.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.BaseRefeshFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.multitype.credit.ClassMoreBinder
import com.hx.hxcloud.adapter.multitype.credit.ClassStudyBinder
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil

import androidx.fragment.app.FragmentActivity

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.internals.AnkoInternals

class ChildFragmentB : BaseRefeshFragment(),View.OnClickListener {
    private lateinit var layoutM: LinearLayoutManager
    /**
     * Set before a request goes out and cleared in both onNext and onError, so the scroll listener
     * cannot start a second page load while one is running.
     */
    private var isLoading = false
    var mAdapter: MultiTypeAdapter? = null
    /**
     * Turned off once a short page, an empty first page or any failure arrives; only refresh turns
     * it back on.
     */
    private var isLoadMoreEnabled = true
    private var classList = arrayListOf<CreditHourBean>()
    private lateinit var mClassStudyBinder: ClassStudyBinder
    /**
     * Holds either "normal" or "edit"; setEditModule and a successful CommitSelection are the only
     * places that change it.
     */
    var module = "normal" // normal  edit
    /**
     * Page to request next: refresh sets it to 1 and onLoadMore increments it before the request,
     * so a response handler reads the page it asked for.
     */
    private var pageNo = 1
    private var pageSize = 10
    var noDateNotice =
        "<p><strong>暂无可学习项目</strong></p>"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.e("ChildFragment","ChildFragmentA onAttach(context: Context) ")
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Logger.e("ChildFragment","ChildFragmentA onAttach(activity: Activity) ")
    }

    override fun onDetach() {
        Logger.e("ChildFragment","ChildFragmentA onDetach")
        super.onDetach()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_classexam
    }

    override fun initWeight(view: View) {
        Logger.e("ChildFragment","ChildFragmentB initWeight")
        // The shared confirm button is relabelled as a delete button here; it stays hidden until
        // setEditModule shows it.
        requireView().findViewById<Button>(R.id.confirmBtn).text = resources.getString(R.string.delete_str)
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener(this)
        initRecycleView()
    }

    override fun onDestroyView() {
        Logger.e("ChildFragment","ChildFragmentB onDestroyView")
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Logger.e("ChildFragment","ChildFragmentB onResume")
    }

    /**
     * Toggles between normal and select display, but only when the adapter has at least one row;
     * otherwise it shows a toast. In select mode the binder shows selection controls and the
     * parent HomeFragmnet2_A (if that is the parent) is collapsed, and both are reversed when
     * leaving select mode.
     */
    fun setEditModule() {
        if( mAdapter!=null&&mAdapter!!.items.size>=1){
            if (TextUtils.equals(module,"normal")) {
                module = "edit"
                requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.VISIBLE
                mClassStudyBinder.setShowModule("select")
                if(parentFragment is HomeFragmnet2_A){
                    (parentFragment as HomeFragmnet2_A).setunExpanded()
                }
            } else {
                module = "normal"
                requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
                mClassStudyBinder.setShowModule("normal")
                if(parentFragment is HomeFragmnet2_A){
                    (parentFragment as HomeFragmnet2_A).setExpanded()
                }
            }
            // A full rebind is needed because every visible row must redraw with the binder's new
            // display mode.
            mAdapter!!.notifyDataSetChanged()
        }else{
            ToastUtil.showShortToast("没有可操作的学习课程， 快去选课吧")
        }

    }

    /**
     * Resets paging to page 1 and re-enables load-more before fetching, so a list that had reached
     * its end can page again.
     */
    override fun refresh(parent: BaseActivity) {
        mActivity = parent
        pageNo = 1
        isLoading = true
        isLoadMoreEnabled = true
        getCreditHourList()
    }

    private fun onLoadMore() {
        pageNo++
        isLoading = true
        getCreditHourList()
    }

    override fun onClick(v: View?) {
        // The clicked view is compared by identity with the confirm button, so only that button
        // triggers deletion of the selected rows.
        if( v == requireView().findViewById<Button>(R.id.confirmBtn)){
            CommitSelection(null)
        }
    }

    private fun initRecycleView() {
        // The same layoutM is kept in a field because the scroll listener reads its visible
        // positions to decide when to page.
        layoutM = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = layoutM
        mAdapter = MultiTypeAdapter()//注册布局
        // Row callbacks encode the action in position: -1 redraws the list, 1 opens the course
        // detail, and 0 asks for confirmation before removing that single course.
        mClassStudyBinder = ClassStudyBinder(object : OnItemClicks4<CreditHourBean, CreditSchoolHourBean>{
            override fun selectParent(forecast: CreditHourBean, position: Int) {
                if(position == -1){
                    mAdapter!!.notifyDataSetChanged()
                }else if(position == 1){  //查看详情
                    AnkoInternals.internalStartActivity(mActivity, VideoDetailActivity::class.java,
                        arrayOf(Pair("id", forecast.teachId),Pair("type", "teach"),
                            Pair("time", forecast.startDate)))
                }else if(position == 0){

                    DialogUtil.showCommonDialog2(
                        mActivity as FragmentActivity, "是否确认取消，取消后学习进度将不再保存",
                        "确认", "取消", true, object : CommonDialogListener {
                            override fun onCommonComplete(dialogNum: Int) {
                                // Only dialog result 1 goes on to removal; any other result leaves
                                // the course in place.
                                if(dialogNum==1){
                                    CommitSelection(forecast)
                                }
                            }
                        }).show()
                }
            }

            // Opening a child row passes its schoolHourId so the detail screen can start at that
            // hour, with an empty time instead of the course start date.
            override fun selectChild(patrnt: CreditHourBean,forecast: CreditSchoolHourBean) {
                AnkoInternals.internalStartActivity(mActivity, VideoDetailActivity::class.java,
                    arrayOf(Pair("id", patrnt.teachId),Pair("type", "teach"),
                        Pair("selectSchoolHourId", forecast.schoolHourId),Pair("time", "")))
            }


        })
        // Each CreditHourBean row goes to one of two binders, chosen by the linker below from the
        // bean's isMore flag: true uses ClassMoreBinder, false uses ClassStudyBinder.
        mAdapter!!.register(CreditHourBean::class.java)
            .to(mClassStudyBinder as ItemViewBinder<CreditHourBean, *>, ClassMoreBinder(object : OnItemClicks<CreditHourBean>{
                override fun invoke(forecast: CreditHourBean, position: Int) {

                }
            }))
            .withClassLinker { _: Int, t: CreditHourBean ->
                if(t.isMore){
                    ClassMoreBinder::class.java
                }else{
                    ClassStudyBinder::class.java
                }
            }
        mAdapter!!.items = classList
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = mAdapter
        // Loads the next page in two cases. The first is when scrolling stops with the last row
        // visible. The second is a prefetch while dragging within five rows of the end. For
        // example, with itemCount 10 and the last visible index at 5, dragging gives 5 >= 10 - 5,
        // so page 2 is requested early.
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isLoadMoreEnabled) {

                    if (!isLoading) {

                        if (layoutM.findLastVisibleItemPosition() >= layoutM.itemCount - 1) {
                            isLoading = true
                            onLoadMore()

                        }
                    }
                } else if(newState==RecyclerView.SCROLL_STATE_DRAGGING&& isLoadMoreEnabled){
                    if (!isLoading&&layoutM.findLastVisibleItemPosition() >= layoutM.itemCount - 5) {
                        isLoading = true
                        onLoadMore()

                    }
                }
            }
        })
        // Tapping the empty-state layout retries from page 1.
        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {
                    refresh(mActivity)
                }

            })
        }
    }




    /**
     * Requests one page of pageSize rows for the current pageNo, sending type 2 and the stored
     * token, and handles the reply in the observer below.
     */
    private fun getCreditHourList() {
        val observer = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<CreditHourResult>> {
                override fun onNext(t: Result<CreditHourResult>?) {
                    isLoading = false
                    if (t != null && t.isResponseOk()) {
                        // Page 1 replaces the list when the response is OK. A failed first page
                        // clears the old rows below, as onError does.
                        if(pageNo == 1){
                            classList.clear()
                        }
                        // An OK first page with no data shows the empty layout with the HTML
                        // notice and stops paging.
                        if (pageNo == 1&&(t.data == null || t.data!!.list.size == 0)) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                                visibility = View.VISIBLE
                            }
                            requireView().findViewById<TextView>(R.id.empty_tv)?.apply {
                                text = Html.fromHtml(noDateNotice)
                            }
                            isLoadMoreEnabled = false
                        } else {
                            // A page shorter than pageSize is the last one. For example, if page 2
                            // returns 7 rows (7 < 10), those 7 rows are added, a trailing
                            // CreditHourBean("2", true) row is appended and paging stops. A full
                            // page of 10 rows leaves paging on.
                            if (t.data == null || t.data!!.list.size < pageSize) {
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                                    visibility = View.GONE
                                }
                                isLoadMoreEnabled = false
                                t.data?.let { classList.addAll(it.list) }
                                classList.add(CreditHourBean("2",true))
                            } else {
                                classList.addAll(t.data!!.list)
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                                    visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        // When the response is not OK, a first page shows the server message, or
                        // the default notice, in the empty layout. Later pages keep their rows,
                        // show a toast and append the trailing row.
                        if(pageNo==1){
                            classList.clear()
                        }
                        if (t != null && !TextUtils.isEmpty(t.msg)) {
                            if(pageNo==1){
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                                    visibility = View.VISIBLE
                                }
                                requireView().findViewById<TextView>(R.id.empty_tv)?.apply {
                                    text = t.msg
                                }
                            }else{
                                ToastUtil.showShortToast(t.msg)
                                classList.add(CreditHourBean("2",true))
                            }

                        } else {
                            if(pageNo==1){
                                requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                                    visibility = View.VISIBLE
                                }
                                requireView().findViewById<TextView>(R.id.empty_tv)?.apply {
                                    text = Html.fromHtml(noDateNotice)
                                }
                            }else{
                                ToastUtil.showShortToast("获取数据错误")
                                classList.add(CreditHourBean("2",true))
                            }

                        }
                        isLoadMoreEnabled = false
                    }
                    val size = classList.size
                    // All rows are collapsed after every load, including rows from earlier pages
                    // that had been expanded.
                    for (index in 0 until size) {
                        classList[index].isExpansion = false
                    }
                    if(mAdapter!=null){
                        mAdapter!!.items  = classList
                    }
                    mAdapter?.notifyDataSetChanged()
                }

                // A transport failure clears the list and shows the empty layout on page 1. On a
                // later page it keeps the loaded rows and appends the trailing row. Either way
                // paging stops, and the error text is shown in a toast and in empty_tv.
                override fun onError(e: ResponeThrowable?) {
                    isLoading = false
                    if(pageNo==1) {
                        classList.clear()
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)?.apply {
                            visibility = View.VISIBLE
                        }
                    }else{
                        classList.add(CreditHourBean("2",true))
                    }
                    isLoadMoreEnabled = false
                    if (e != null && !TextUtils.isEmpty(e.msg)) {
                        ToastUtil.showShortToast(e.msg)
                        requireView().findViewById<TextView>(R.id.empty_tv)?.apply {
                            text = e.msg
                        }
                    } else {
                        ToastUtil.showShortToast("获取数据错误")
                        requireView().findViewById<TextView>(R.id.empty_tv)?.apply {
                            text = "获取数据错误"
                        }
                    }
                    if(mAdapter!=null) {
                        mAdapter!!.items  = classList
                    }
                    mAdapter?.notifyDataSetChanged()
                }

            }, false, true
        )
        // Built again for each call, so it always carries the current pageNo and token.
        var param = mapOf("pageSize" to pageSize, "pageNo" to pageNo,"type" to 2,
            "token" to CommonUtil.getToken()
        )
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().httpService.getCreditHourList(
                param
            ), observer
        )
    }

    /**
     * Removes either the one bean passed in, from a row's cancel action, or, when bean is null,
     * every row in classList whose isSelect is true.
     */
    fun  CommitSelection(bean: CreditHourBean?){
        var selectCourse = arrayListOf<CreditHourBean>()
        if(bean == null){
            classList.forEach {
                if(it.isSelect!!){
                    selectCourse.add(it)
                }
            }
        }else {
            selectCourse.add(bean!!)
        }
        // Nothing is sent when no row is selected; the user only gets a toast.
        if(selectCourse.isEmpty()){
            ToastUtil.showShortToast("请选择要移除的课程")
        }else{
            val observer = ProgressResultObserver(
                mActivity,
                object : ObserverResultResponseListener<Result<Any>> {
                    // After a successful delete, edit mode is left and the list reloads from page
                    // 1, so removed courses disappear and paging is re-enabled.
                    override fun onNext(t: Result<Any>?) {
                        if (t != null && t.isResponseOk()) {
                            requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
                            module = "normal"
                            mClassStudyBinder.setShowModule("normal")
                            refresh(mActivity)
                        } else{
                            if(t != null && !TextUtils.isEmpty(t.msg))
                                ToastUtil.showShortToast(t.msg)
                            else
                                ToastUtil.showShortToast("移除课程失败")
                        }

                    }

                    override fun onError(e: ResponeThrowable?) {
                        if(e != null && !TextUtils.isEmpty(e.msg))
                            ToastUtil.showShortToast(e.msg)
                        else
                            ToastUtil.showShortToast("移除课程失败")
                    }

                },true, true
            )
            // Builds a comma-joined id list. For example, coursesId "12" and "34" give "12,34,"
            // and the trailing comma is trimmed to "12,34". A course without a coursesId is
            // skipped with a toast naming its title.
            var ids = java.lang.StringBuilder()
            selectCourse.forEach {
                if(!TextUtils.isEmpty(it.coursesId)) {
                    ids.append(it.coursesId).append(",")
                }else{
                    ToastUtil.showShortToast(it.title+"的课程id不存在")
                }

            }
            // If every chosen course lacked an id, the string stays empty and no delete request is
            // made.
            if (ids.isNotEmpty()) {
                ids.setLength(ids.length - 1)
                HttpManager.getInstance()
                    .doHttpRequest(
                        HttpManager.getInstance().httpService.deleteClassHour(
                            CommonUtil.getToken(),
                            ids.toString()
                        ), observer
                    )
            }

        }
    }
}
