/*
 * Shows a paged list of questions for one lesson, identified by schoolHourId, and lets the user
 * post a new question or reply to an existing one, all through HttpManager requests with
 * ProgressObserver callbacks. The four values moduleId, module, schoolHourId and isPorBuy arrive
 * as arguments from newInstance and are read in initWeight. They are written back into the
 * arguments by onDestroyView and RefreshData, and read again by onHiddenChanged. initViews wires
 * the listeners and builds a fresh adapter, then either loads page 1 or shows the empty view when
 * isPorBuy is false. pageNo is shared paging state: onRefresh resets it, onLoadMore increments it,
 * and the list callback reads it to choose between replacing and appending items.
 */
package com.hx.hxcloud.activitys.video

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.adapter.LiveQuestionsAdapter
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.LiveQuestionsBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.interf.OnItemClicks
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import com.hx.hxcloud.widget.floatingeditor.BottomSheetEditDialog
import com.hx.hxcloud.widget.floatingeditor.EditorCallback

import org.jetbrains.anko.startActivity

class VideoAskFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener  {
    /**
     * Each of these three observers is replaced by a new ProgressObserver on every call of
     * commitComment, getQuestionsList or submitQuestions. Being lateinit, reading one before its
     * method has run throws.
     */
    lateinit var commitObserver: ProgressObserver<Result<Any>>
    lateinit var listObserver: ProgressObserver<Result<List<LiveQuestionsBean>>>
    lateinit var resultObserver: ProgressObserver<Result<Any>>
    /**
     * The three ids start empty and may become null from the arguments. getQuestionsList and
     * submitQuestions return early on an empty schoolHourId, and submitQuestions unwraps moduleId
     * and module with !!.
     */
    var moduleId: String? = ""
    var module: String? = ""
    var schoolHourId: String? = ""
    /**
     * Gates both loading the list in initViews and opening the reply dialog from an item click.
     */
    var isPorBuy: Boolean = false
    /**
     * Id of the question being replied to. The item click sets it before the dialog opens, and
     * commitComment reads it with !!.
     */
    var refId: String? = ""
    /**
     * Page numbers are 1-based. pageSize is both the request size and the threshold for disabling
     * load-more: a page of 7 items (7 < 10) turns load-more off, while a page of exactly 10 keeps
     * it on.
     */
    var pageNo = 1
    val pageSize = 10
    /**
     * Created in initViews, and the list callbacks read it. initViews must therefore run before
     * any list response arrives.
     */
    lateinit var mAdapter: LiveQuestionsAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_chat
    }

    companion object {
        /**
         * Stores the four values under the same keys that initWeight and getStateToArguments read
         * back. A null string is stored as null.
         */
        internal fun newInstance(moduleId :String?,module: String?,schoolHourId: String?,isPorBuy :Boolean):VideoAskFragment{
            val fragment = VideoAskFragment()
            val args =  Bundle()
            args.putString("moduleId",moduleId)
            args.putString("module",module)
            args.putString("schoolHourId",schoolHourId)
            args.putBoolean("isPorBuy",isPorBuy)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Missing ids are only logged, and setup continues anyway. Views are built only when mActivity
     * is non-null.
     */
    override fun initWeight(view: View) {
        Log.d("fee", this.javaClass.simpleName)
        arguments?.let {
            isPorBuy = it.getBoolean("isPorBuy")
            moduleId = it.getString("moduleId");
            module = it.getString("module");
            schoolHourId = it.getString("schoolHourId");
        }
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(module) || TextUtils.isEmpty(
                schoolHourId
            )
        ) {
            Logger.d(tag, "参数错误")
        }


        if (mActivity != null) {
            initViews()
        }
    }

    override fun onDestroyView() {
        Logger.d("VideoAskFragment", "onDestroyView")
        // Saving before super.onDestroyView lets the current ids, including those changed by
        // RefreshData, outlive the destroyed view.
        saveStateToArguments()
        super.onDestroyView()
    }

    /**
     * The new bundle is built from the fields before the old arguments are cleared, so no value is
     * lost between the two steps. When arguments is null, nothing is saved.
     */
    private fun saveStateToArguments(){
        Logger.d("VideoAskFragment", "saveStateToArguments")
        val bundle = Bundle().apply {
            putString("moduleId", moduleId)
            putString("module", module)
            putString("schoolHourId", schoolHourId)
            putBoolean("isPorBuy", isPorBuy)
        }
        if (arguments != null) {
            arguments!!.clear()
        }
        arguments?.putAll(bundle)
    }

    private fun getStateToArguments(){
        Logger.d("VideoAskFragment", "getStateToArguments")
        arguments?.let {
            moduleId = it.getString("moduleId")
            module = it.getString("module")
            schoolHourId = it.getString("schoolHourId")
            isPorBuy = it.getBoolean("isPorBuy")
        }
    }

    /**
     * Only the fields are restored when the fragment becomes visible again. The list is not
     * reloaded here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("VideoAskFragment","onHiddenChanged")
        if (!hidden){
            getStateToArguments()
        }
    }

    /**
     * pageNo is incremented before the request, so the callback sees a page above 1 and appends
     * the results instead of replacing them.
     */
    override fun onLoadMore() {
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
        pageNo++
        getQuestionsList()
    }

    /**
     * Load-more is re-enabled because a short page or an error may have turned it off. The safe
     * call on view skips the layout change when there is no view.
     */
    override fun onRefresh() {
        pageNo = 1
        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = true
        getQuestionsList()
    }

    /**
     * New ids are accepted only when all three are non-empty. Otherwise the old ones are kept, but
     * isPorBuy is always updated. The result is then persisted to the arguments.
     */
    fun RefreshData(
        moduleId: String?,
        module: String?,
        schoolHourId: String?,
        isPorBuy: Boolean
    ) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(module) || TextUtils.isEmpty(
                schoolHourId
            )
        ) {
            Logger.d(tag, "参数错误")
        } else {
            this.moduleId = moduleId
            this.module = module
            this.schoolHourId = schoolHourId
        }
        this.isPorBuy = isPorBuy
        saveStateToArguments()
        // Without a context there are no views to rebuild, so only the fields and arguments set
        // above are kept for when the view is created.
        if (mContext == null){
            return
        }
        // Resetting to page 1 before initViews makes its load replace the list, which initViews
        // also gives a new, empty adapter.
        pageNo = 1

        initViews()


    }



    /**
     * Only onSubmit acts. Non-empty text goes to commitComment as a reply to the question whose id
     * is stored in refId.
     */
    val editorCallback = object : EditorCallback {
        override fun onSubmit(content: String?) {
            if (!TextUtils.isEmpty(content)){
                commitComment(content!!)
            }


        }

        override fun onBack(content: String?) {

        }

        override fun onCancel() {

        }

        override fun onAttached(rootView: ViewGroup?) {

        }

    }

    /**
     * Looks up ChatEdit through mContext rather than this fragment's view, and hides the keyboard
     * using that field's window token.
     */
    fun hideSoftInput() {
        mContext?.let {
            Log.e(it.TAG,"hideSoftInput")
            val imm = mActivity.imm
            val text = mContext!!.findViewById<EditText>(R.id.ChatEdit)
            imm.hideSoftInputFromWindow(text.windowToken, 0)

        }
    }

    /**
     * Every call sets the listeners again and replaces mAdapter with a new empty one. Any items
     * loaded before are therefore dropped until the next response arrives.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.Send)?.let {
            it.text = "提问"
        }

        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
            it.setOnRefreshListener(this)
        }

        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
            it.setOnLoadMoreListener(this)
        }

        // A non-empty ChatEdit is posted as a new question. An empty one only shows a toast.
        requireView().findViewById<TextView>(R.id.Send)?.let {
            it.setOnClickListener {
                if (requireView().findViewById<EditText>(R.id.ChatEdit).text.isNotEmpty()) {
                    submitQuestions(requireView().findViewById<EditText>(R.id.ChatEdit).text.toString())
                } else {
                    ToastUtil.showShortToast(" 请填写您的问题！")
                }
            }
        }



        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.let {
            it.layoutManager = WrapContentLinearLayoutManager(mActivity!!)
        }


        // A tap on an item first sends users without a token to LogInActivity, then blocks the
        // reply when isPorBuy is false. Only after both checks does it store the item id and open
        // the bottom-sheet editor in childFragmentManager.
        mAdapter = LiveQuestionsAdapter(mActivity!!,mutableListOf(),object : OnItemClicks<LiveQuestionsBean> {
            override fun invoke(forecast: LiveQuestionsBean, position: Int) {
                if (TextUtils.isEmpty(CommonUtil.getToken())) {


                    mActivity!!.startActivity<LogInActivity>()
                    return
                }

                if (!isPorBuy){
                    ToastUtil.showLongToast("报名后才可评论")
                    return
                }

                refId = forecast.id
                var FullSheetDialogFragment = BottomSheetEditDialog.newInstance("","回复问题",editorCallback,true)
                FullSheetDialogFragment.show( childFragmentManager,"FullSheetDialogFragment");

            }


        })

        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.let {
            it.adapter = mAdapter
        }

        // When isPorBuy is true, the question area is shown and page 1 is requested. When it is
        // false, only the empty view with its message is shown, and no request is made.
        if (isPorBuy){
            requireView().findViewById<RelativeLayout>(R.id.VideoChatRel)?.let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                it.visibility = View.GONE
            }

            getQuestionInfo()
        }else{
            requireView().findViewById<RelativeLayout>(R.id.VideoChatRel)?.let {
                it.visibility = View.GONE
            }

            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                it.visibility = View.VISIBLE
            }

            requireView().findViewById<TextView>(R.id.emptyTv)?.let {
                it.text = "报名后才能查看哦"
            }
        }




    }

    /**
     * Sends questionId from refId, the token and the text to commitQuestionReply. On success,
     * onRefresh reloads page 1 so the new reply appears. On failure, the server message is shown,
     * or a default text when that message is empty.
     */
    private fun commitComment(content:String) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("请输入提交内容")
            return
        }

        commitObserver = ProgressObserver<Result<Any>>(
            mActivity!!,
            object : ObserverResponseListener<Result<Any>> {

                override fun onNext(result: Result<Any>) {
                    if (result.isResponseOk()) {
                        onRefresh()
                    } else {
                        ToastUtil.showShortToast(if (TextUtils.isEmpty(result.msg)) "回复失败" else result.msg)
                    }


                }

                override fun onError(e: ResponeThrowable) {
                    ToastUtil.showShortToast(if (TextUtils.isEmpty(e.msg)) "回复失败" else e.msg)
                }
            },
            false,
            true
        )

        val map = mutableMapOf<String,Any>("questionId" to this.refId!!,"token" to CommonUtil.getToken(),"content" to content)
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().commitQuestionReply(map),
            commitObserver
        )

    }

    private fun getQuestionInfo() {
        getQuestionsList()
    }

    /**
     * The observer is built before the schoolHourId check. With an empty schoolHourId the method
     * returns silently, with no request and no toast.
     */
    private fun submitQuestions(question: String) {
        resultObserver = ProgressObserver<Result<Any>>(
            mActivity!!,
            object : ObserverResponseListener<Result<Any>> {
                override fun onError(e: ResponeThrowable?) {
                    if (e != null && !TextUtils.isEmpty(((e!!).msg))) {
                        ToastUtil.showShortToast(e!!.msg)
                    } else {
                        ToastUtil.showShortToast("提问失败")
                    }
                }

                // On success, the input is cleared and page 1 is reloaded. On failure, the server
                // message is shown, or a default text.
                override fun onNext(t: Result<Any>?) {
                    if (t!!.isResponseOk()) {
                        requireView().findViewById<EditText>(R.id.ChatEdit).setText("")
                        onRefresh()
                    } else if (!TextUtils.isEmpty(t.msg)) {
                        ToastUtil.showShortToast(t!!.msg)
                    } else {
                        ToastUtil.showShortToast("提问失败")
                    }
                }
            },
            false,
            true
        )


        if (TextUtils.isEmpty(schoolHourId)) {
            return
        }
        val map =mutableMapOf<String,Any>("moduleId" to this.moduleId!!,"token" to CommonUtil.getToken(),"schoolHourId" to this.schoolHourId!!)
        map["module"] = this.module!!
        map["questionText"] = question
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().submitQuestions(map),resultObserver)

    }


    /**
     * Each response resolves three things from pageNo and the result: the adapter contents, the
     * empty view, and which swipe indicator to stop. Load-more is then disabled when there is
     * nothing more to fetch.
     */
    private fun getQuestionsList() {
        listObserver = ProgressObserver<Result<List<LiveQuestionsBean>>>(
            mActivity!!,
            object : ObserverResponseListener<Result<List<LiveQuestionsBean>>> {
                override fun onNext(result: Result<List<LiveQuestionsBean>>) {
                    // A failed or empty response on page 1 clears a non-empty list and shows the
                    // hint. On a later page the empty view is hidden, so the items already shown
                    // stay visible.
                    if (!result.isResponseOk() || result.data == null || result.data.isEmpty()) {
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtil.showLongToast(result.msg)
                        }
                        if (mAdapter.getData()!!.isNotEmpty()) {
                            if (pageNo == 1) {
                                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                                    it.visibility = View.VISIBLE
                                    mAdapter.setData(mutableListOf())
                                    requireView().findViewById<TextView>(R.id.emptyTv)?.let {
                                        it.text = "有疑问可在此处提出您的问题哦!"
                                    }
                                }
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                                    it.visibility = View.GONE
                                }
                            }
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                                it.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.emptyTv)?.let {
                                    it.text = "有疑问可在此处提出您的问题哦!"
                                }
                            }
                        }
                    } else {
                        // Success on page 1 replaces the adapter data, and on later pages it
                        // appends. The empty view then follows whether the adapter holds any
                        // items.
                        if (pageNo == 1) {
                            if (!result.data.isEmpty())
                                mAdapter.setData(result.data.toMutableList())
                        } else {
                            mAdapter.addData(result.data.toMutableList())
                        }

                        if (!mAdapter.getData()!!.isNotEmpty()){
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                                it.visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.emptyTv)?.let {
                                    it.text = "暂无提问"
                                }
                            }
                        }else{
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                                it.visibility = View.GONE

                            }
                        }

                    }

                    // Page 1 was started by a refresh, and later pages by load-more, so only the
                    // matching indicator is stopped.
                    if (pageNo == 1) {

                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                            it.isRefreshing = false
                        }
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                            it.isLoadingMore = false
                        }
                    }

                    // Example: page 2 returns 4 items, which is fewer than 10, so load-more is
                    // turned off. A failed response or null data turns it off as well.
                    if (result.isResponseOk() && result.data != null) {
                        if (result.data.size < pageSize) {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                                it.isLoadMoreEnabled = false
                            }
                        }
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                            it.isLoadMoreEnabled = false
                        }
                    }


                }

                // Does nothing when the layout has no mRefresh. On page 1 the list is cleared and
                // the hint is shown. Load-more is disabled on every error, so the user must
                // refresh to fetch more.
                override fun onError(e: ResponeThrowable) {
                    if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) == null) {
                        return
                    }
                    if (pageNo == 1) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                            it.visibility = View.VISIBLE
                            mAdapter.setData(mutableListOf())
                            requireView().findViewById<TextView>(R.id.emptyTv)?.let {
                                it.text = "有疑问可在此处提出您的问题哦!"
                            }
                        }
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.emptyView)?.let {
                            it.visibility = View.GONE
                        }
                    }

                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                        it.isLoadMoreEnabled = false
                    }
                    if (pageNo == 1) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                            it.isRefreshing = false
                        }
                    } else {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.let {
                            it.isLoadingMore = false
                        }
                    }
                }
            },
            false,
            true
        )


        // Without schoolHourId no request is made, and both indicators are stopped directly. The
        // !! requires mRefresh to exist in the layout.
        if (TextUtils.isEmpty(schoolHourId)) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!!.isRefreshing = false
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)!!.isLoadingMore = false
            return
        }

        // pageNo is read at call time, so it must already be updated by onRefresh or onLoadMore
        // before this method runs.
        var map = mutableMapOf<String,Any>("pageNo" to pageNo,"token" to CommonUtil.getToken(),"pageSize" to pageSize)
        map["schoolHourId"] = schoolHourId!!
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().QuestionsAndAnswerList(
                map
            ),
            listObserver
        )

    }
}
