/*
 * A fragment that shows a paged list of comments for one item, keyed by schoolHourId, and lets a
 * logged-in user who has bought it post comments and replies. initView reads the arguments Bundle,
 * builds the two ApiRequest callbacks, binds the views and adapter, then loads page 1.
 * listObserver merges each page into CommentsAdapter, toggles the empty view and comment bar, and
 * reports the total count to the host's VideoSelectCallback. Posting goes through
 * submitScoredComment to commitObserver, which reloads from page 1. The fields are mirrored into
 * the arguments Bundle so they survive view destruction and hiding.
 */
package app.course.model

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CommentsAdapter
import app.base2.AppConfig
import app.base2.BaseFragment
import callback.ResultCallback
import app.dialog.SpacingDecoration
import app.dialog2.CommentDialogListener
import app.dialog2.SearchDialogFragment
import app.lazy.Logger
import app.listener.ItemClickListener2
import app.callback.VideoSelectCallback
import app.net2.ApiClient
import app.net2.ApiRequest
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.util.AppUtils
import app.util.ToastUtils
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.CommentsBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import org.jetbrains.anko.startActivity

/**
 * The host activity must implement VideoSelectCallback, because onAttach casts the context to it
 * and throws ClassCastException otherwise.
 */
class VideoCommentFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Set in onAttach. updateVideoInfo checks isInitialized to tell whether the fragment has been
     * attached yet.
     */
    private lateinit var videoSelectCallback: VideoSelectCallback

    /**
     * type and content are only copied to and from the arguments Bundle in this class; nothing
     * here reads them otherwise.
     */
    private var type: String? = ""

    private var content: String? = ""

    /**
     * Unless true, the comment bar stays hidden, and every click other than the login redirect
     * does nothing or shows a toast.
     */
    private var isBuy: Boolean = false

    /**
     * When false, the create-comment actions ask the host for a score via requestScore instead of
     * opening the comment dialog. A successful submit sets it back to true.
     */
    private var isScore = true

    /**
     * When null or empty, loadComments and submitScoredComment return without sending any request.
     */
    private var schoolHourId: String? = ""

    /**
     * Id of the comment being replied to. It is set on item click and cleared only when a
     * top-level comment dialog is opened, and it is sent only when non-empty.
     */
    private var refId = ""

    /**
     * 1-based page number. onRefresh resets it to 1 and onLoadMore increments it before
     * requesting, so page 1 replaces the list and later pages append to it.
     */
    private var page = 1
    /**
     * A response with fewer than this many items disables load-more; for example, 7 items on page
     * 2 ends paging.
     */
    private var pageSize = 10

    /**
     * Initial backing list handed to CommentsAdapter; later updates go through the adapter's
     * replaceItems and addItems.
     */
    private var comments: MutableList<CommentsBean> = mutableListOf<CommentsBean>()

    /**
     * Callbacks for SearchDialogFragment. Typed text is mirrored into the draft bar, and send
     * submits it as a comment or, when refId is set, as a reply.
     */
    val listener: CommentDialogListener = object : CommentDialogListener {
        override fun onTextChanged(searchText: String?) {
            val commentLayout = requireView().findViewById<RelativeLayout>(R.id.VideoCommentRel)
            // The draft bar replaces the create button only while the comment bar itself is
            // visible, so nothing appears when commenting is hidden.
            if (commentLayout.visibility == VISIBLE) {
                //显示
                requireView().findViewById<TextView>(R.id.btnCreateComment).visibility =
                    GONE
                requireView().findViewById<RelativeLayout>(R.id.relChache).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.ChacheTv).text = searchText
            }
        }

        override fun onSend(searchText: String?) {
            // isEmpty treats null as empty, so the !! on the next line cannot throw.
            if (TextUtils.isEmpty(searchText)) return
            submitComment(searchText!!)
        }

        override fun onLayoutReady(parentView: ViewGroup?) {}
        override fun onCancel() {}
    }


    /**
     * Reads the same keys that newInstance and saveStateToArguments write. Missing booleans fall
     * back to isbuy=false and isscore=true, and missing strings become null.
     */
    private fun restoreStateFromArguments() {
        Logger.d("VideoCommentFragment", "getStateToArguments")
        val saveData = arguments
        if (saveData != null) {
            type = saveData.getString("type")
            content = saveData.getString("content")
            isBuy = saveData.getBoolean("isbuy", false)
            isScore = saveData.getBoolean("isscore", true)
            schoolHourId = saveData.getString("schoolHourId")
        }
    }


    /**
     * The comment bar is shown only when comments are enabled, the adapter list is non-empty and
     * isBuy is true. With two comments and isBuy=false it is hidden; with zero comments it is
     * hidden regardless of isBuy.
     */
    private fun updateCommentVisibility() {
        if (AppConfig.commentDisabled) {
            //disable 评论
            view?.findViewById<TextView>(R.id.btnCreateComment)?.visibility =
                GONE
            view?.findViewById<RelativeLayout>(R.id.VideoCommentRel)?.visibility =
                GONE
            return
        }
        // Requires initRecyclerView to have created the adapter. It is called from listObserver
        // after the list has been updated.
        val list = adapter!!.getItems()!!
        if (list.isNotEmpty()) {
            if (isBuy) {
                view?.findViewById<RelativeLayout>(R.id.VideoCommentRel)?.visibility =
                    VISIBLE
            } else {
                view?.findViewById<RelativeLayout>(R.id.VideoCommentRel)?.visibility =
                    GONE
            }
        } else {
            //这里不用判断了
            view?.findViewById<RelativeLayout>(R.id.VideoCommentRel)?.visibility =
                GONE
        }
    }

    /**
     * Both observers are lateinit, so initObservers must run before loadComments or any submit.
     * initView and updateVideoInfo call it first.
     */
    lateinit var listObserver: ApiRequest<Result<Any>>

    lateinit var commitObserver: ApiRequest<Result<Any>>

    /**
     * Each call builds fresh callbacks and replaces the previous ones. Both callbacks reach views
     * through the nullable view, so results arriving after the view is gone touch nothing.
     */
    private fun initObservers() {

        listObserver = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Any>> {
                // Stops whichever spinner matches the page in flight and turns load-more off. It
                // stays off until a later full page or a new initRecyclerView call turns it back
                // on.
                override fun onError(e: ResponeThrowable) {
                    view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                        ?.setLoadMoreEnabled(false)
                    if (page == 1) {
                        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            ?.setRefreshing(false)
                    } else {
                        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            ?.setLoadingMore(false)
                    }
                }

                // Resets the draft bar to the plain create button and reports the total to the
                // host, then merges the page into the adapter.
                override fun onNext(result: Result<Any>) {
                    view?.findViewById<TextView>(R.id.btnCreateComment)?.visibility =
                        VISIBLE
                    view?.findViewById<RelativeLayout>(R.id.relChache)?.visibility =
                        GONE
                    // A null or empty totals value is reported as "0".
                    if (!TextUtils.isEmpty(result.totals)) {
                        videoSelectCallback.updateCommentCount(result.totals)
                    } else {
                        videoSelectCallback.updateCommentCount("0")
                    }

                    if (result.isResponseOk()) {
                        // data is cast to List<CommentsBean> without a type check.
                        val data: List<CommentsBean> =
                            result.data as List<CommentsBean>
                        // A non-empty page replaces the list on page 1 and is appended on later
                        // pages.
                        if (data.isNotEmpty()) {
                            if (page == 1) {
                                adapter!!.replaceItems(data.toMutableList())
                            } else {
                                adapter!!
                                    .addItems(data.toMutableList())
                            }
                            if (adapter!!.getItems()!!.isNotEmpty()) {
                                view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                    GONE
                            } else {
                                view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                    VISIBLE
                            }
                        } else {
                            // An empty page clears the list and shows the empty view only on page
                            // 1. For example, page 3 returning [] keeps the earlier items and
                            // hides the empty view.
                            if (!TextUtils.isEmpty(result.msg)) {
                                ToastUtils.showMessage(result.msg)
                            }
                            if (adapter!!.getItems()!!.isNotEmpty()) {
                                if (page == 1) {
                                    view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                        VISIBLE
                                    adapter!!.replaceItems(ArrayList<CommentsBean>())
                                } else {
                                    view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                        GONE
                                }
                            } else {
                                view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                    VISIBLE
                            }
                        }
                    } else {
                        // A failed response gets the same list and empty-view handling as an empty
                        // page.
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showMessage(result.msg)
                        }
                        if (adapter!!.getItems()!!.isNotEmpty()) {
                            if (page == 1) {
                                view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                    VISIBLE
                                adapter!!.replaceItems(ArrayList<CommentsBean>())
                            } else {
                                view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                    GONE
                            }
                        } else {
                            view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility =
                                VISIBLE
                        }
                    }
                    // Runs after the adapter list changes, because the comment bar's visibility
                    // depends on whether that list is empty.
                    updateCommentVisibility()
                    if (page == 1) {
                        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            ?.setRefreshing(false)
                    } else {
                        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            ?.setLoadingMore(false)
                    }

                    // Load-more stays on only for a full page. For example, 10 items keeps it on,
                    // 7 turns it off, and a failed response turns it off.
                    if (result.isResponseOk()) {
                        if ((result.data as List<CommentsBean>).size < pageSize) {
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setLoadMoreEnabled(false)
                        } else {
                            view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                                ?.setLoadMoreEnabled(true)
                        }
                    } else {
                        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
                            ?.setLoadMoreEnabled(false)
                    }

                }
            },
            false,
            true,
        )

        // After a successful post, isScore becomes true and the draft text is cleared. Either way
        // the list reloads from page 1 through onRefresh; errors are ignored.
        commitObserver = ApiRequest(
            getBaseActivity(),
            object : ResultCallback<Result<Any>> {
                override fun onError(e: ResponeThrowable) {
                }

                override fun onNext(result: Result<Any>) {
                    if (result.isResponseOk()) {
                        isScore = true
                        view?.findViewById<TextView>(R.id.ChacheTv)?.text = ""
                    }
                    onRefresh()
                }
            },
            false,
            true,
        )

    }

    /**
     * Overwrites the existing arguments Bundle in place with clear then putAll, so arguments must
     * already exist; without them nothing is saved.
     */
    private fun saveStateToArguments() {
        Logger.d("VideoCommentFragment", "saveStateToArguments")
        val state = Bundle()
        state.putString("type", type)
        state.putString("content", content)
        state.putString("schoolHourId", schoolHourId)
        state.putBoolean("isbuy", isBuy)
        state.putBoolean("isscore", isScore)
        if (arguments != null) {
            arguments!!.clear()
            arguments!!.putAll(state)
        }
    }

    //添加评论
    fun submitScoredComment(stars: Float, content: String) {

        // Without a schoolHourId there is nothing to attach the comment to. Empty content shows a
        // hint instead of sending.
        if (TextUtils.isEmpty(schoolHourId))
            return
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showHint("请输入提交内容")
            return
        }
        // recordId carries schoolHourId. refId is added only for replies, and score only when
        // stars is non-zero, truncated toward zero, so 4.5 is sent as 4.
        val mapParams: MutableMap<String, Any?> =
            mutableMapOf(
                "recordId" to schoolHourId!!,
                "token" to AppUtils.getUserToken(),
                "content" to content,
            )
        if (!TextUtils.isEmpty(refId)) {
            mapParams["refId"] = refId
        }
        if (stars != 0f) {
            mapParams["score"] = stars.toInt()
        }
        // The response is delivered to commitObserver, which reloads the list.
        ApiClient.getInstance()
            .subscribe2(
                ApiClient
                    .getInstance()
                    .apiService
                    .submitComment(mapParams),
                commitObserver,
            )
    }

    /**
     * Sends an unscored comment; stars of 0 leaves the score key out of the request.
     */
    fun submitComment(content: String) {
        submitScoredComment(0f, content)
    }

    /**
     * Requests page number page with size pageSize, so callers set page before calling. The result
     * is handled by listObserver.
     */
    fun loadComments() {

        if (TextUtils.isEmpty(schoolHourId))
            return
        Logger.d("devlog", "VideoCommentFragment  》》 getComments selectSchoolHourId =" + schoolHourId + "  " + id)
        val subscribe = ApiClient
            .getInstance()
            .getApiService()
            .getComments(schoolHourId, pageSize, page)

        ApiClient
            .getInstance()
            .subscribe2(
                subscribe,
                listObserver,
            )
    }

    /**
     * Stays null until initRecyclerView runs. listObserver and updateCommentVisibility dereference
     * it with !!.
     */
    private var adapter: CommentsAdapter? = null
    /**
     * Reads the arguments the same way restoreStateFromArguments does. Observers must exist before
     * loadComments, and views must exist before results arrive, which is why the calls are in this
     * order.
     */
    override fun initView(rootView: View) {
        Log.d("fee", this::class.java.simpleName)
        Logger.d("VideoInfoFragment", "onDestroyView")
        val savedData = arguments
        if (savedData != null) {
            type = savedData.getString("type")
            content = savedData.getString("content")
            isBuy = savedData.getBoolean("isbuy", false)
            isScore = savedData.getBoolean("isscore", true)
            schoolHourId = savedData.getString("schoolHourId")
        }


        initObservers()
        initViews()

        loadComments()
    }


    /**
     * Creates a new adapter on each call, so calling it again drops the previously shown items. An
     * item tap sends logged-out users to login and shows a toast to users who have not bought;
     * otherwise it stores the tapped comment's id as refId and opens a reply dialog pre-filled
     * with the current draft.
     */
    private fun initRecyclerView() {

        val recyclerView = view?.findViewById<RecyclerView>(R.id.swipe_target)
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(getBaseActivity())
        adapter = CommentsAdapter(
            getBaseActivity(), comments,
            // the listener.
            ItemClickListener2 { forecast, index ->
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                } else {

                    if (!isBuy) {
                        ToastUtils.showMessage("报名后才可评论")
                    } else {
                        refId = forecast.id
                        SearchDialogFragment.newInstance(requireView().findViewById<TextView>(R.id.ChacheTv).text.toString(), "回复" + forecast.doctorName,
                            listener, true).show(getChildFragmentManager(),
                            "FullSheetDialogFragment")
                    }


                }
            },
        )
        recyclerView?.adapter = adapter
        val spacingDecoration = SpacingDecoration(
            R.color.transparent, 1, 40, 40,
        )
        // initViews can run more than once through updateVideoInfo, so the spacing decoration is
        // added only when none exists, to avoid stacking gaps.
        if (recyclerView?.itemDecorationCount == 0) {
            recyclerView?.addItemDecoration(spacingDecoration)
        }
        // Pull-to-refresh starts disabled; load-more starts enabled.
        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            ?.setRefreshEnabled(false)
        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            ?.setOnLoadMoreListener(this)
        view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh)
            ?.setLoadMoreEnabled(true)
    }


    /**
     * The empty view starts visible and stays that way until the first response decides otherwise.
     * All four tappable views route through onClick.
     */
    private fun initViews() {

        //初始化视图
        view?.findViewById<RelativeLayout>(R.id.emptyView)?.visibility = VISIBLE
        view?.findViewById<RelativeLayout>(R.id.emptyView)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.btnCreateComment)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.ChacheTv)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.ChacheSend)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.emptyTv)?.text = Html.fromHtml("暂无评论,赶快<font color=#44d29f>发表评论</font>吧")

        initRecyclerView()

    }

    /**
     * Switches the fragment to another item. When called before attach, it only stores the values
     * as arguments for initView; otherwise it applies them, saves them and reloads from page 1.
     */
    fun updateVideoInfo(
        type: String,
        videoInfo: String,
        isBuy: Boolean,
        isScore: Boolean,
        schoolHourId: String,
    ) {
        // Before onAttach has set videoSelectCallback, this only stores the values in arguments
        // and returns, so initView reads them later.
        if (!::videoSelectCallback.isInitialized) {
            arguments = newInstance(
                type,
                videoInfo,
                schoolHourId,
                isBuy,
                isScore,
            ).arguments
            return
        }
        this.type = type
        content = videoInfo
        this.isBuy = isBuy
        this.isScore = isScore
        this.schoolHourId = schoolHourId
        saveStateToArguments()
        // A new item starts from the first page, and initViews builds a new adapter, so comments
        // from the previous item are dropped.
        page = 1
        initObservers()
        initViews()

        loadComments()


    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_video_comment
    }


    /**
     * Advances to the next page before loading; listObserver appends the result because page is no
     * longer 1.
     */
    override fun onLoadMore() {
        ++page
        loadComments()
    }

    /**
     * This overload stores the host as the callback.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        videoSelectCallback = context as VideoSelectCallback
    }

    /**
     * Also stores the host through the Activity overload, but only below API 23.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            videoSelectCallback = activity as VideoSelectCallback
        }
    }


    /**
     * Checks run in order: no token opens login, not bought ignores the tap, and only then is the
     * tapped view identified.
     */
    override fun onClick(v: View?) {

        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            getBaseActivity().startActivity<LogInActivity>()
            return
        }
        if (!isBuy) return
        if (v == view?.findViewById<RelativeLayout>(R.id.emptyView)) {
            if (AppConfig.commentDisabled) {
                //disable 评论
                ToastUtils.showMessage("当前平台暂未开放评论功能，请联系客服")
                return
            }
            // When isScore is false, the host is asked to collect a score for schoolHourId instead
            // of the dialog opening.
            if (isScore) {
                refId = ""
                SearchDialogFragment.newInstance(requireView().findViewById<TextView>(R.id.ChacheTv).text.toString(), "请说说您的看法",
                    listener, true).show(getChildFragmentManager(),
                    "FullSheetDialogFragment")
            } else {
                videoSelectCallback.requestScore(schoolHourId!!)
            }
        } else if (v == view?.findViewById<TextView>(R.id.ChacheTv)) {
            // Reopens the dialog on the existing draft without clearing refId, so a reply in
            // progress stays a reply.
            SearchDialogFragment.newInstance(requireView().findViewById<TextView>(R.id.ChacheTv).text.toString(), "请说说您的看法",
                listener, true).show(getChildFragmentManager(),
                "FullSheetDialogFragment")
        } else if (v == view?.findViewById<TextView>(R.id.btnCreateComment)) {
            if (AppConfig.commentDisabled) {
                //disable 评论
                ToastUtils.showMessage("当前平台暂未开放评论功能，请联系客服")
                return
            }
            if (isScore) {
                refId = ""
                SearchDialogFragment.newInstance(requireView().findViewById<TextView>(R.id.ChacheTv).text.toString(), "请说说您的看法",
                    listener, true).show(getChildFragmentManager(),
                    "FullSheetDialogFragment")
            } else {
                videoSelectCallback.requestScore(schoolHourId!!)
            }
        } else if (v == view?.findViewById<TextView>(R.id.ChacheSend)) {
            if (AppConfig.commentDisabled) {
                //disable 评论
                ToastUtils.showMessage("当前平台暂未开放评论功能，请联系客服")
                return
            }
            // Sends the mirrored draft text directly, using refId if a reply target is set.
            val draft = requireView().findViewById<TextView>(R.id.ChacheTv).text.toString()

            if (TextUtils.isEmpty(draft)) return

            submitComment(draft)
        }
        return
    }

    override fun onDestroyView() {
        Logger.d("VideoCommentFragment", "onDestroyView")
        // Saves the fields into arguments before the view goes, so initView can restore them when
        // the view is recreated.
        saveStateToArguments()
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("VideoCommentFragment", "onHiddenChanged")
        // Reloads the fields from arguments when the fragment becomes visible again; the list
        // itself is not reloaded.
        if (!hidden) {
            restoreStateFromArguments()
        }
    }


    companion object {
        /**
         * The keys written here are the ones initView, restoreStateFromArguments and
         * saveStateToArguments use.
         */
        fun newInstance(
            type: String?,
            content: String,
            schoolHourId: String,
            isBuy: Boolean,
            isScore: Boolean,
        ): VideoCommentFragment {
            val args = Bundle()
            args.putString("type", type)
            args.putString("content", content)
            args.putString("schoolHourId", schoolHourId)
            args.putBoolean("isbuy", isBuy)
            args.putBoolean("isscore", isScore)


            return VideoCommentFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Reloads the first page so the list is replaced; commitObserver calls this after each post.
     */
    override fun onRefresh() {
        page = 1
        loadComments()
    }
}
