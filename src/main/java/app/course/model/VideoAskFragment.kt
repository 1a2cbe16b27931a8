/*
 * Shows a paged list of questions for one school hour, and lets a registered user post a new
 * question from the input bar or reply to an existing one through a dialog. The arguments bundle
 * carries moduleId, module, schoolHourId and isPorBuy. initView(view) copies these into fields,
 * then initView() wires the refresh layout, send button and adapter, and either hides the input
 * bar or loads page one. Refresh resets pageNo to 1 and replaces the list, load-more increments
 * pageNo and appends, and a successful question or reply triggers a refresh. saveArguments writes
 * the fields back into the arguments bundle, and restoreArguments reads them again when the
 * fragment is shown.
 */
package app.course.model

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.LiveQuestionAdapter
import app.base2.AppConfig
import app.base2.BaseFragment
import callback.ResultCallback
import app.dialog2.CommentDialogListener
import app.dialog2.SearchDialogFragment
import app.lazy.Logger
import app.listener.ItemClickListener2
import app.net2.ApiClient
import app.net2.ApiRequest
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.util.AppUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.LiveQuestionsBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import org.jetbrains.anko.startActivity

class VideoAskFragment:BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Registration flag: it decides whether the input bar and list are shown and whether replies
     * are allowed. It is read through isRegistered.
     */
    private var isPorBuy = false
    /**
     * Created in initView(); the load callbacks use it, so it must exist before loadQuestions
     * runs.
     */
    lateinit var mAdapter: LiveQuestionAdapter
    /**
     * The three observers are rebuilt on every request, so each field only holds the callback of
     * the latest call of its kind.
     */
    lateinit var listObserver: ApiRequest<Result<List<LiveQuestionsBean>>>
    lateinit var resultObserver: ApiRequest<Result<Any>>
    lateinit var commitObserver: ApiRequest<Result<Any>>
    private var moduleId: String? = ""
    /**
     * Set when a list item is tapped; commitQuestion sends it as the id of the question being
     * replied to.
     */
    var questionId: String? = ""
    private var module: String? = ""
    private var schoolHourId: String? = ""
    /**
     * Sent with each list request and compared against the size of the returned page.
     */
    val pageSize = 10
    /**
     * One-based page index. onRefresh resets it and onLoadMore advances it.
     */
    var pageNo = 1

    override fun getLayoutId()= R.layout.activity_course_ask_live

    /**
     * Reads the arguments into fields before building the UI, so values stored by newInstance or
     * initArguments take effect here.
     */
    override fun initView(view: View) {
        Log.d("fee", VideoAskFragment::class.java.simpleName)
        val arguments = arguments
        if (arguments != null) {
            isPorBuy = arguments.getBoolean("isPorBuy")
            moduleId = arguments.getString("moduleId")
            module = arguments.getString("module")
            schoolHourId = arguments.getString("schoolHourId")
        }
        // Missing values are only logged and setup continues; loadQuestions and submitQuestion
        // later skip the request when schoolHourId is empty.
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(module) || TextUtils.isEmpty(schoolHourId)
        ) {
            Logger.log(tag,"参数错误");
        }
        // The UI is only built when an activity is available, because the layout manager and
        // adapter take it as their context.
        if (getBaseActivity() != null) {
            initView()
        }
    }

    override fun clearViews() {

    }


    fun isRegistered(): Boolean {
        return isPorBuy
    }

    /**
     * Can run more than once (also from initArguments); each run installs listeners again and
     * creates a fresh, empty adapter.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.Send)?.setText("提问")
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setOnLoadMoreListener(this)
        requireView().findViewById<TextView>(R.id.Send)?.setOnClickListener {
            // Only the length is checked, so text made only of spaces still counts as a question.
            if (requireView().findViewById<EditText>(R.id.ChatEdit).getText().length > 0) {
                submitQuestion(requireView().findViewById<EditText>(R.id.ChatEdit).getText().toString())
            } else {
                ToastUtils.showToast(" 请填写您的问题！")
            }

        }
        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.layoutManager = WrapContentLinearLayoutManager(getBaseActivity())
        // Tapping a question sends the user to login when there is no token, and rejects
        // unregistered users. Otherwise it stores the question id and opens the reply dialog,
        // whose send action reaches commitQuestion through commentListener.
        mAdapter = LiveQuestionAdapter(getBaseActivity(), ArrayList(), object : ItemClickListener2<LiveQuestionsBean> {
            override fun onItemClick(forecast: LiveQuestionsBean, position: Int) {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                } else {
                    if (!isRegistered()) {
                        ToastUtils.showMessage("报名后才可评论")
                        return
                    }
                    questionId = forecast.id
                    SearchDialogFragment.newInstance("", "回复问题", commentListener, true)
                        .show(childFragmentManager, "FullSheetDialogFragment")
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.swipe_target)?.adapter = mAdapter
        // Three states. When questions are disabled platform-wide, the input bar is hidden and a
        // notice is shown. A registered user gets the input bar and page one is loaded. Anyone
        // else sees only the sign-up notice, and no list request is made.
        if (AppConfig.isQuestionDisabled) {
            requireView().findViewById<RelativeLayout>(R.id.VideoChatRel)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.emptyTv)?.text = "当前平台暂未开放提问功能，请联系客服"
        } else {
            if (isPorBuy) {
                requireView().findViewById<RelativeLayout>(R.id.VideoChatRel)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
                loadQuestions()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.VideoChatRel)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.emptyTv)?.text = "报名后才能查看哦"
            }
        }
    }

    /**
     * Only onSend does anything; a null or empty reply is dropped without a message.
     */
    val commentListener: CommentDialogListener = object : CommentDialogListener {
        override fun onCancel() {

        }

        override fun onSend(input: String?) {
            if (!TextUtils.isEmpty(input)) commitQuestion(input!!)
        }

        override fun onTextChanged(text: String?) {

        }

        override fun onLayoutReady(layout: ViewGroup?) {

        }
    }

    /**
     * Posts the reply (question id, token, content); on success it reloads from page one so the
     * new reply shows. On failure it shows the server message, or a default text when that is
     * empty.
     */
    private fun commitQuestion(input: String) {
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast("请输入提交内容")
            return
        }
        commitObserver = ApiRequest(getBaseActivity(), object : ResultCallback<Result<Any>> {
            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.showToast(throwable.msg)
                } else {
                    ToastUtils.showToast("回复失败")
                }
            }

            override fun onNext(result: Result<Any>) {
                if (result.isResponseOk()) {
                    onRefresh()
                } else {
                    ToastUtils.showToast(if (TextUtils.isEmpty(result.msg)) "回复失败" else result.msg)
                }
            }
        }, false, true)
        // questionId is expected to have been set by an item tap before the dialog could send.
        val map: HashMap<String?, Any?> = hashMapOf("questionId" to questionId!!
            , "token" to AppUtils.getUserToken()
            , "content" to input)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.replyProjectQuestion(map), commitObserver)
    }

    private fun loadQuestions() {
        // Repeats the platform check, so refresh and load-more also stop here without a request.
        if (AppConfig.isQuestionDisabled) {
            requireView().findViewById<RelativeLayout>(R.id.emptyView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.emptyTv).text = "当前平台暂未开放提问功能，请联系客服"
            return
        }
        listObserver = ApiRequest(getBaseActivity(), object : ResultCallback<Result<List<LiveQuestionsBean>>> {
            // A missing refresh layout means there is no view to update, so the error is ignored.
            override fun onError(throwable: ResponeThrowable) {
                if (requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh) == null) return
                // A failed first page clears the list and shows the prompt; a failed later page
                // keeps the loaded items and hides the empty view.
                if (pageNo == 1) {
                    if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
                        mAdapter.setData(ArrayList())
                        requireView().findViewById<TextView>(R.id.emptyTv)?.text = "有疑问可在此处提出您的问题哦!"
                    }
                } else {
                    if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                        requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
                    }
                }
                // Load-more stays off after any error until the next refresh turns it back on.
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
                // Stops whichever indicator matches the request: refresh for page one, load-more
                // otherwise.
                if (pageNo == 1) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadingMore = false
                }
            }

            override fun onNext(result: Result<List<LiveQuestionsBean>>) {
                val list = result.data
                // Only a successful, non-empty page changes the list. Page one replaces the items
                // and later pages append them.
                if (result.isResponseOk() && list != null && list.isNotEmpty()) {
                    if (pageNo == 1) {
                        mAdapter.setData(list.toMutableList())
                    } else {
                        mAdapter.addItems(list.toMutableList())
                    }
                    if (mAdapter.getItems()?.isNotEmpty() == true) {
                        if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
                        }
                    } else {
                        if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.emptyTv)?.text = "暂无提问"
                        }
                    }
                } else {
                    // Reached for a failed response or an empty or null page. The server message,
                    // if any, is shown first.
                    if (!TextUtils.isEmpty(result.msg)) ToastUtils.showMessage(result.msg)
                    if (mAdapter.getItems()?.isNotEmpty() == true) {
                        // When items exist, an empty page one means the list is now empty, so it
                        // is cleared. An empty later page keeps them: if page 3 is empty, pages 1
                        // and 2 remain.
                        if (pageNo == 1) {
                            if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
                                mAdapter.setData(ArrayList())
                                requireView().findViewById<TextView>(R.id.emptyTv).text = "有疑问可在此处提出您的问题哦!"
                            }
                        } else {
                            if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                                requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.GONE
                            }
                        }
                    } else {
                        if (requireView().findViewById<RelativeLayout>(R.id.emptyView) != null) {
                            requireView().findViewById<RelativeLayout>(R.id.emptyView)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.emptyTv).text = "有疑问可在此处提出您的问题哦!"
                        }
                    }
                }
                if (pageNo == 1) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setRefreshing(false)
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.setLoadingMore(false)
                }
                // A page shorter than pageSize is the last one
                if (result.isResponseOk() && list != null) {
                    // With pageSize 10, a page of 7 turns load-more off. A full page of 10 leaves
                    // it on, and a following empty page then turns it off.
                    if (list != null && list.size < pageSize) {
                        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
                    }
                } else {
                    // A failed response or missing data also ends paging.
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = false
                }
            }
        }, false, true)

        // Without a school hour there is nothing to query, so both indicators are stopped and no
        // request is sent.
        if (TextUtils.isEmpty(schoolHourId)) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
            return
        }

        // The request sends the current pageNo, pageSize, token and schoolHourId.
        val map: HashMap<String?, Any?> = hashMapOf("pageNo" to pageNo,
            "token" to AppUtils.getUserToken(), "pageSize" to pageSize)

        map.put("schoolHourId", schoolHourId!!)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.findProjectQuestions(map), listObserver)
    }


    /**
     * Load-more is re-enabled because a short page or an error may have turned it off.
     */
    override fun onRefresh() {
        pageNo = 1
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isLoadMoreEnabled = true
        loadQuestions()
    }

    override fun onLoadMore() {
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshEnabled = true
        // pageNo is advanced before the request, so loadQuestions asks for the next page and its
        // callbacks append rather than replace.
        pageNo++
        loadQuestions()
    }

    private fun submitQuestion(input: String) {
        // Posts a new question; on success it clears the input box and reloads from page one,
        // otherwise it shows the server message or a default text.
        resultObserver = ApiRequest(getBaseActivity(),  object : ResultCallback<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.showToast(throwable.msg)
                } else {
                    ToastUtils.showToast("提问失败")
                }
            }

            override fun onNext(result: Result<Any>?) {
                if (result!!.isResponseOk()) {
                    // The clear of the input box is posted through runOnUiThread before the
                    // refresh starts.
                    getBaseActivity().runOnUiThread(Runnable { requireView().findViewById<EditText>(R.id.ChatEdit).setText("") })
                    onRefresh()
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                    } else {
                        ToastUtils.showToast("提问失败")
                    }
                }
            }
        }, false, true)

        // Without a school hour, no request is sent and no message is shown.
        if (TextUtils.isEmpty(schoolHourId)) return

        // moduleId and module are asserted non-null here, so they must have come through the
        // arguments or initArguments.
        val map: HashMap<String?, Any?> = hashMapOf("moduleId" to moduleId!!,
            "token" to AppUtils.getUserToken(),
            "schoolHourId" to schoolHourId!!)
        map.put("module", module!!)
        map.put("questionText", input)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.submitProjectQuestion(map), resultObserver)
    }

    /**
     * Before attachment, the values go into the arguments bundle for initView(view) to read later.
     * After attachment, empty ids are logged and the previous ids kept, while the registration
     * flag is always applied. The values are saved back to the arguments and the UI is rebuilt
     * from page one.
     */
    fun initArguments(pModuleId: String?, pModule: String?, pSchoolHourId: String?, pPorBuy: Boolean) {
        if (getAttachedActivity() == null) {
            // Not attached yet: the values are kept in this fragment's arguments, which initView reads
            val args = newInstance(pModuleId, pModule, pSchoolHourId, pPorBuy).arguments!!
            // An existing bundle is cleared and refilled, so keys from an earlier call don't
            // remain.
            if (arguments != null) {
                arguments?.clear()
                arguments?.putAll(args)
            } else {
                arguments = args
            }
            return
        }
        if (TextUtils.isEmpty(pModuleId) || TextUtils.isEmpty(pModule) || TextUtils.isEmpty(pSchoolHourId)) {
            Logger.log(tag,"参数错误");
        } else {
            // All three ids are replaced together, so a partly empty set never mixes with the old
            // values.
            moduleId = pModuleId
            module = pModule
            schoolHourId = pSchoolHourId
        }
        isPorBuy = pPorBuy
        saveArguments()
        // initView creates a new adapter, so items already loaded are dropped, and it loads from
        // the first page.
        pageNo = 1
        initView()
    }

    /**
     * The current fields are saved into the arguments before the view goes away, so the next
     * initView(view) reads values set by initArguments and not the ones the fragment was created
     * with.
     */
    override fun onDestroyView() {
        Logger.log("VideoAskFragment", "onDestroyView")
        saveArguments()
        super.onDestroyView()
        clearViews()
    }

    /**
     * Clears the bundle and refills it with all four keys. When there are no arguments, nothing is
     * stored.
     */
    private fun saveArguments() {
        Logger.log("VideoAskFragment", "saveStateToArguments")
        val bundle = Bundle()
        bundle.putString("moduleId", moduleId)
        bundle.putString("module", module)
        bundle.putString("schoolHourId", schoolHourId)
        bundle.putBoolean("isPorBuy", isPorBuy)
        arguments?.clear()
        arguments?.putAll(bundle)
    }

    /**
     * Mirrors saveArguments key for key; an absent registration flag reads as false.
     */
    private fun restoreArguments() {
        Logger.log("VideoAskFragment", "getStateToArguments")
        val arguments = arguments
        if (arguments != null) {
            moduleId = arguments.getString("moduleId")
            module = arguments.getString("module")
            schoolHourId = arguments.getString("schoolHourId")
            isPorBuy = arguments.getBoolean("isPorBuy")
        }
    }

    /**
     * Only becoming visible restores the fields; the list is not reloaded here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.log("VideoAskFragment", "onHiddenChanged")
        if (!hidden) {
            restoreArguments()
        }
    }

    companion object {
        /**
         * The bundle keys must match those read by initView(view) and restoreArguments.
         * initArguments also uses this to build its bundle.
         */
        fun newInstance(pModuleId: String?, pModule: String?, pSchoolHourId: String?, pPorBuy: Boolean): VideoAskFragment {
            val fragment = VideoAskFragment()
            val bundle = Bundle()
            bundle.putString("moduleId", pModuleId)
            bundle.putString("module", pModule)
            bundle.putString("schoolHourId", pSchoolHourId)
            bundle.putBoolean("isPorBuy", pPorBuy)
            fragment.arguments = bundle
            return fragment
        }
    }
}
