/*
 * Shows a paged list of comments for the selected school hour and lets a signed-in buyer post a
 * new comment or reply to one. It reports the comment total to the host activity through
 * VideoSelectCallback. Setup values live in the arguments bundle under the keys type, content,
 * schoolHourId, isbuy and isscore; initWeight reads them, builds both ProgressObservers, wires the
 * views and loads page one. getComments sends pageNo and pageSize, and onListResult replaces or
 * appends rows by pageNo, then sets the refresh, load-more and bottom-bar states. Text goes out
 * through commitComment, where a non-empty refId marks a reply, and each finished submit reloads
 * page one.
 */
package com.hx.hxcloud.activitys.video

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.hx.hxcloud.BaseFragment
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.CommentsAdapter
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CommentsBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.interf.VideoSelectCallback
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.DividerDecoration
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import com.hx.hxcloud.widget.floatingeditor.BottomSheetEditDialog
import com.hx.hxcloud.widget.floatingeditor.EditorCallback

import kotlinx.android.synthetic.main.fragment_video_comment.*

import org.jetbrains.anko.startActivity

/**
 * Handles its own button taps, pull-to-refresh and load-more, so every view and SwipeToLoadLayout
 * callback lands in this class.
 */
class VideoCommentFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private var commentNum: Int = 0
    private var fragmentOne: VideoCommentFragment? = null
    private var videoInfo: String? = "";
    private var type: String? = "";
    private var isBuy = false
    /**
     * True makes the empty view and the create button open the editor here; false passes
     * selectSchoolHourId to the host through videoSubmitCommentsFragment instead.
     */
    private var isScore=true;//是否是上课点评
    private var selectSchoolHourId: String? = ""
    /**
     * Empty means a top-level comment. An item tap sets it to that comment's id, and opening the
     * editor for a new comment clears it again.
     */
    private var refId: String = "";
    private var mAdapter: CommentsAdapter? = null
    /**
     * One-based. Page 1 means a refresh that replaces the rows, while any higher page appends rows
     * and is finished as a load-more.
     */
    private var pageNo = 1
    /**
     * A successful page with fewer rows than this turns load-more off. For example, 7 rows against
     * 10 means there is no next page.
     */
    private var pageSize = 10
    private var mlist: MutableList<CommentsBean> = ArrayList()
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_comment

    }

    /**
     * The cast throws ClassCastException at attach if the host does not implement
     * VideoSelectCallback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    /**
     * This deprecated overload still runs on older platforms, so the check makes it set the
     * callback only below API 23.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < 23) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }


    /**
     * initObservable must run before getComments, because getComments hands over the lateinit
     * listObserver and reading it unset throws. When an argument is missing, isbuy falls back to
     * false and isscore to true.
     */
    override fun initWeight(view: View) {
        Log.d("fee", this.javaClass.simpleName)
        Logger.d("VideoInfoFragment", "onDestroyView")
        if(arguments!=null){
            type = arguments!!.getString("type")
            videoInfo = arguments!!.getString("content")
            isBuy = arguments!!.getBoolean("isbuy", false)
            isScore = arguments!!.getBoolean("isscore", true)
            selectSchoolHourId =  arguments!!.getString("schoolHourId")
        }


        initObservable()
        initView()
        getComments()
    }

    /**
     * Built from a listener typed for Result<List<CommentsBean>>, unchecked-cast to Result<Any> so
     * it fits this declared type.
     */
    lateinit var listObserver: ProgressObserver<Result<Any>>

    lateinit var commitObserver: ProgressObserver<Result<Any>>

    /**
     * Without a token, any tap opens the login screen. Without a purchase, the tap does nothing
     * and shows no message, unlike an item tap.
     */
    override fun onClick(v: View?) {
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            //登陆
            mActivity.startActivity<LogInActivity>()
        } else {
            if (!isBuy) {
                return;
            }
            if (v == emptyView) {
                //评论
                if(isScore){
                    //我拿到的是上课点评
                    refId=""
                    BottomSheetEditDialog.newInstance(
                        ChacheTv.text.toString(),
                        "请说说您的看法",
                        editorCallback,
                        true
                    )
                        .show(childFragmentManager, "FullSheetDialogFragment")
                }else{
                    //我拿到的是理论点评
                    videoSelectCallback.videoSubmitCommentsFragment(selectSchoolHourId!!)
                }
            } else if (v == ChacheTv) {
                //点击回复
                BottomSheetEditDialog.newInstance(
                    ChacheTv.text.toString(),
                    "请说说您的看法",
                    editorCallback,
                    true
                )
                    .show(childFragmentManager, "FullSheetDialogFragment")
            } else if (v == btnCreateComment) {
                //弹出评论
                if(isScore){
                    //我拿到的是上课点评
                    refId=""
                    BottomSheetEditDialog.newInstance(
                        ChacheTv.text.toString(),
                        "请说说您的看法",
                        editorCallback,
                        true
                    )
                        .show(childFragmentManager, "FullSheetDialogFragment")
                }else{
                    //我拿到的是理论点评
                    videoSelectCallback.videoSubmitCommentsFragment(selectSchoolHourId!!)
                }
            } else if (v == ChacheSend) {
                //点击评论----完成

                if (!TextUtils.isEmpty(ChacheTv.text.toString())) {
                    commitComment(ChacheTv.text.toString());
                }

            }
        }
    }
    /**
     * Shared by every BottomSheetEditDialog this fragment opens: backing out keeps the text as a
     * draft, and submitting sends it.
     */
    val editorCallback = object : EditorCallback {

        override fun onAttached(rootView: ViewGroup?) {
        }

        override fun onBack(content: String?) {
            // The draft bar replaces the create button only while the bottom bar is shown, so a
            // draft typed from the empty view is not kept.
            if(VideoCommentRel.getVisibility()==View.VISIBLE){
                btnCreateComment.setVisibility(View.GONE)
                relChache.setVisibility(View.VISIBLE)
                ChacheTv.text=content
            }
        }

        override fun onCancel() {
        }

        override fun onSubmit(content: String?) {
            // Null or empty text is dropped here, so commitComment's empty-content toast never
            // shows on this path.
            if (!TextUtils.isEmpty(content)) {
                commitComment(content!!);
            }

        }
    }
    private lateinit var videoSelectCallback: VideoSelectCallback

    /**
     * If the callback is still unset, the fragment has not attached yet, so only the arguments are
     * replaced and initWeight reads them later. Otherwise the fields are updated, saved, the page
     * is reset to 1 and the list reloads. Note that newInstance takes schoolHourId before the two
     * flags.
     */
    fun RefreshData(type: String, videoInfo: String, isbuy: Boolean, isscore: Boolean, schoolHourId: String) {
        if(!::videoSelectCallback.isInitialized){
            arguments = newInstance(type,videoInfo,schoolHourId,isbuy,isscore).arguments
        }else{
            this.type = type
            this.videoInfo = videoInfo
            this.isBuy = isbuy
            this.isScore = isscore
            this.selectSchoolHourId = schoolHourId
            saveStateToArguments()
            pageNo=1
            initObservable()
            initView()
            getComments()
        }

    }
    /**
     * Copies the fields into arguments before the view goes, so getStateToArguments can restore
     * them later.
     */
    override fun onDestroyView() {
        Logger.d("VideoCommentFragment", "onDestroyView")
        saveStateToArguments()
        super.onDestroyView()
    }

    private fun saveStateToArguments() {
        Logger.d("VideoCommentFragment", "saveStateToArguments")
        val bundle = Bundle()
        bundle.putString("type", type)
        bundle.putString("content", videoInfo)
        bundle.putString("schoolHourId", selectSchoolHourId)
        bundle.putBoolean("isbuy", isBuy)
        bundle.putBoolean("isscore", isScore)
        // Clears the existing bundle and refills it in place. If arguments is null, nothing is
        // stored.
        arguments?.clear()
        arguments?.putAll(bundle)
    }
    /**
     * Uses the same keys and defaults as initWeight, so restored values match a fresh start.
     */
    private fun getStateToArguments() {
        Logger.d("VideoCommentFragment", "getStateToArguments")
        if(arguments!=null){
            type = arguments!!.getString("type")
            videoInfo = arguments!!.getString("content")
            isBuy = arguments!!.getBoolean("isbuy", false)
            isScore = arguments!!.getBoolean("isscore", true)
            selectSchoolHourId =  arguments!!.getString("schoolHourId")
        }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("VideoCommentFragment","onHiddenChanged")
        if (!hidden) {
            // Reloads only the fields; the list and the views are left as they were.
            getStateToArguments()
        }
    }
    /**
     * The bar shows only when there are rows and isBuy is true. With an empty list it stays hidden
     * even for a buyer, which leaves the empty view as the entry point.
     */
    private fun initBottomView() {
        if (mAdapter!!.getData()!!.isNotEmpty()) {
            if (isBuy) {
                //可以评论-显示
                VideoCommentRel?.visibility = View.VISIBLE;
            } else {
                VideoCommentRel?.visibility = View.GONE;
            }
        } else {
            VideoCommentRel?.visibility = View.GONE;
        }
    }

    /**
     * Each ?. step is skipped when its view is absent, for example when RefreshData runs while the
     * fragment has no view.
     */
    fun initView() {
        emptyView?.setOnClickListener(this)
        btnCreateComment?.setOnClickListener(this)
        ChacheTv?.setOnClickListener(this)
        ChacheSend?.setOnClickListener(this)
        emptyTv?.text = Html.fromHtml(
            "暂无评论,赶快<font color=#44d29f>发表评论</font>吧"
        )
        initRecycleView()
    }

    /**
     * Each call builds a fresh adapter over mlist. The divider is added only when none exists, so
     * repeated calls from RefreshData do not stack dividers.
     */
    fun initRecycleView() {
        swipe_target?.layoutManager = WrapContentLinearLayoutManager(mActivity)
        mAdapter = CommentsAdapter(mActivity, mlist, object : OnItemClicks<CommentsBean> {
            override fun invoke(forecast: CommentsBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {
                    //登陆
                    mActivity.startActivity<LogInActivity>()
                } else {
                    if (!isBuy) {
                        ToastUtil.showLongToast("报名后才可评论")
                        return;
                    }
                    // Set before the editor opens so that the submit that follows carries this
                    // comment's id as refId.
                    refId = forecast.id;
                    //评论
                    BottomSheetEditDialog.newInstance(
                        ChacheTv.text.toString(),
                        "回复" + forecast.doctorName,
                        editorCallback,
                        true
                    )
                        .show(childFragmentManager, "FullSheetDialogFragment")
                }
            }
        })
        swipe_target?.adapter = mAdapter
        val itemDividerDecoration = DividerDecoration(R.color.transparent, 1, 40, 40)

        if (swipe_target?.itemDecorationCount == 0) {
            swipe_target?.addItemDecoration(itemDividerDecoration)
        }
        mRefresh?.setOnRefreshListener(this)
        mRefresh?.setOnLoadMoreListener(this)
    }

    private fun initObservable() {
        listObserver =
            ProgressObserver(mActivity, object : ObserverResponseListener<Result<List<CommentsBean>>> {
                override fun onNext(result: Result<List<CommentsBean>>) {
                    onListResult(result)
                }

                // Whatever the page, load-more is switched off; only the spinner that matches
                // pageNo is stopped.
                override fun onError(e: ResponeThrowable) {
                    mRefresh?.isLoadMoreEnabled = false
                    if (pageNo == 1) {
                        mRefresh?.isRefreshing = false
                    } else {
                        mRefresh?.isLoadingMore = false
                    }
                }

            } as ObserverResponseListener<Result<Any>>, false, true)

        commitObserver =
            ProgressObserver(mActivity, object : ObserverResponseListener<Result<Any>> {
                // onRefresh runs whether or not the response is OK, so page one reloads after
                // every submit that reaches onNext.
                override fun onNext(response: Result<Any>) {

                    // After a successful submit, isScore is forced back to true and the sent draft
                    // is cleared. Later taps on the empty view or create button then open the
                    // editor instead of delegating to the host.
                    if (response.isResponseOk()) {
                        isScore=true;
                        ChacheTv?.text = ""
                    }
                    onRefresh()
                }

                // Errors are ignored, so the draft, refId and isScore keep their values.
                override fun onError(e: ResponeThrowable) {

                }

            }, false, true)
    }

    private fun onListResult(result: Result<List<CommentsBean>>) {

        // Every list result first resets the bottom area to the create button, so a draft bar
        // shown earlier is hidden again.
        btnCreateComment?.visibility = View.VISIBLE;
        relChache?.visibility = View.GONE;
        if (!TextUtils.isEmpty(result.totals)) {
            val totals = result.totals
            videoSelectCallback.videoCommentChangeFormFragment(totals)
        } else {
            videoSelectCallback.videoCommentChangeFormFragment("0")
        }
        // Rows replace the list on page 1 and are appended on later pages.
        if (result.isResponseOk() && result.data.isNotEmpty()) {
            if (pageNo == 1) {
                mAdapter!!.setData(result.data.toMutableList())
            } else {
                mAdapter!!.addDatas(result.data.toMutableList())
            }

            if (mAdapter!!.getData()!!.isNotEmpty()) {
                emptyView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        } else {
            // Covers failures and empty pages. On page 1 the rows are cleared and the empty view
            // shows. On later pages the loaded rows stay; for example, an empty page 3 keeps pages
            // 1 and 2 on screen.
            if (!TextUtils.isEmpty(result.msg)) {
                ToastUtil.showLongToast(result.msg)
            }
            if (mAdapter!!.getData()!!.isNotEmpty()) {
                // 显示以翻页中的内容
                if (pageNo == 1) {
                    emptyView?.visibility = View.VISIBLE
                    mAdapter!!.setData(ArrayList())

                } else {
                    emptyView?.visibility = View.GONE
                }
            } else {
                emptyView?.visibility = View.VISIBLE
            }
        }
        initBottomView();
        if (pageNo == 1) {
            mRefresh?.isRefreshing = false
        } else {
            mRefresh?.isLoadingMore = false
        }
        // Load-more stays on only for an OK page holding at least pageSize rows; any failure turns
        // it off.
        if (result.isResponseOk()) {
            if (result.data.size < pageSize) {
                mRefresh?.isLoadMoreEnabled = false
            } else {
                mRefresh?.isLoadMoreEnabled = true
            }
        } else {
            mRefresh?.isLoadMoreEnabled = false
        }
    }

    override fun onLoadMore() {
        // Incremented before the request, so onListResult treats the reply as an appended page.
        pageNo++
        getComments()
    }

    override fun onRefresh() {
        pageNo = 1
        getComments()
    }

    fun getComments() {
        // Nothing is requested when there is no school hour id, so no result arrives to stop a
        // running spinner.
        if (TextUtils.isEmpty(selectSchoolHourId)) return
        val observable = HttpManager.getInstance().httpService.getCommentsList(
            selectSchoolHourId,
            pageSize,
            pageNo
        )
        HttpManager.getInstance().doHttpRequest(observable, listObserver)
    }

    /**
     * 提交评论
     * @param content
     */
    fun commitComment(content: String) {
        // A score of 0.0 means no score is sent, because the two-argument overload adds score only
        // when it is not zero.
        commitComment(0.0f, content)
    }

    /**
     * 提交评论/回复
     * @param start
     * @param content
     */
    fun commitComment(start: Float, content: String) {
        // A missing id returns without any message; empty content shows a toast instead.
        if (TextUtils.isEmpty(selectSchoolHourId)) return
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("请输入提交内容")
            return
        }
        val params: MutableMap<String, Any> = mutableMapOf()
        params["recordId"] = selectSchoolHourId!!
        params["token"] = CommonUtil.getToken()
        params["content"] = content
        if (!TextUtils.isEmpty(refId)) {
            //refId(`ref_id`, '回复评论id')
            params["refId"] = refId
        }
        if (start != 0.0f) {
            // toInt truncates, so a score of 4.5 is sent as 4.
            params["score"] = start.toInt()
        }
        val observable = HttpManager.getInstance().httpService.submitComment(params)
        HttpManager.getInstance().doHttpRequest(observable, commitObserver)
    }

    companion object {
        /**
         * Stores the same five keys that saveStateToArguments and getStateToArguments use, so all
         * three stay in step.
         */
        fun newInstance(
            type: String?, videoInfo: String, schoolHourId: String, isbuy: Boolean,
            isscore: Boolean
        ): VideoCommentFragment =
            VideoCommentFragment().apply {
                val bundle = Bundle()
                bundle.putString("type", type)
                bundle.putString("content", videoInfo)
                bundle.putString("schoolHourId", schoolHourId)
                bundle.putBoolean("isbuy", isbuy)
                bundle.putBoolean("isscore", isscore)
                arguments = bundle
            }
    }

}
