/*
 * Shows a paged, searchable list of online practice items, with pull-to-refresh and load-more, and
 * lets the user collect or uncollect an item. initView wires the search box, builds the three
 * response observers, then sets up the RecyclerView, which sends the first page request. pageNo is
 * shared state: refresh and search set it to 1, load-more increments it, and the list observer
 * reads it to choose between replacing and appending, and lowers it again after an error. Collect
 * and uncollect taps store the tapped id in selectedRecordId, and the matching observer reads and
 * clears it when the reply arrives.
 */
package app.exam.practise

import android.text.TextUtils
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
import app.adapter.PractiseListAdapter
import app.base2.BaseFragment
import app.callback.ResultCallback2
import app.dialog.SpacingDecoration
import app.listener.ItemClickListener
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import app.util.AppUtils
import app.util.StatusBarUtils
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.bean.PractiseListBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.WrapContentLinearLayoutManager
import org.jetbrains.anko.startActivity

//在线练习
class PractiseListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Assigned in initObservers; it must be set before loadPractiseList runs, or the lateinit read
     * throws.
     */
    private lateinit var practiseListObserver : ProgressResultObserver<Result<List<PractiseListBean>>>
    private lateinit var practiseCollectObserver : ProgressResultObserver<Result<Any>>      //收藏练习
    private lateinit var practiseUnCollectObserver : ProgressResultObserver<Result<Any>>    //取消收藏

    /**
     * Empty means no collect or uncollect request is pending; otherwise it holds the recordId that
     * the pending reply applies to.
     */
    var selectedRecordId : String = ""
    /**
     * markCollected and markUncollected search this list and pass the found index to
     * notifyItemChanged, so its order has to match the rows the adapter shows.
     */
    var practiseList : MutableList<PractiseListBean> = mutableListOf<PractiseListBean>()
    var adapter : PractiseListAdapter? = null

    /**
     * One-based page index sent as "pageNo"; the list callbacks also read it to tell a refresh
     * reply (1) from a load-more reply (above 1).
     */
    var pageNo : Int = 1
    /**
     * Sent with every request; a reply shorter than this is treated as the last page and turns
     * load-more off.
     */
    val pageSize = 20

    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tv_title).text = "在线练习"
        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { getBaseActivity().finish() }
        StatusBarUtils.setStatusBar(getBaseActivity(), dark = false, showStatusBar = false)

        initSearchViews()
        // initObservers must run before initRecyclerView, because initRecyclerView ends by calling
        // loadPractiseList, which passes practiseListObserver.
        initObservers()
        initRecyclerView()
    }

    private fun initSearchViews() {
        requireView().findViewById<EditText>(R.id.edit_search).hint = "输入课题名称"
        requireView().findViewById<TextView>(R.id.tv_search).text = "输入课题名称"

        // The first tap swaps the static label for the editable field and opens the keyboard; once
        // the field is visible, later taps do nothing.
        requireView().findViewById<ConstraintLayout>(R.id.searchRel).setOnClickListener {
            //点击搜索
            val editSearch = requireView().findViewById<EditText>(R.id.edit_search)
            if (editSearch.visibility == View.GONE) {
                editSearch.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_search).visibility = View.GONE
                editSearch.requestFocus()
                getBaseActivity().getInputMethodManager().showSoftInput(editSearch, InputMethodManager.SHOW_FORCED)
            }
        }

        //关闭搜索
        requireView().findViewById<ImageView>(R.id.imgClose).setOnClickListener{
            // Clearing the text matters because loadPractiseList reads the field, so the reload
            // goes out without practiceName, as an unfiltered first page.
            requireView().findViewById<ImageView>(R.id.imgClose).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.edit_search).setText("")
            pageNo = 1

            // A short page from the search may have turned load-more off, so it is turned back on
            // for the unfiltered list.
            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
            loadPractiseList()
        }

        // The listener returns true for every editor action, so all of them are consumed, not only
        // the search action.
        requireView().findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            //判断是否为空  搜索
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val editText = requireView().findViewById<EditText>(R.id.edit_search)
                // isEmpty does not trim, so text made only of spaces passes and is sent as the
                // search key.
                if (TextUtils.isEmpty(editText.text.toString())) {
                    Toast.makeText(getBaseActivity(), "请输入有效字符", Toast.LENGTH_SHORT).show()
                }else{
                    requireView().findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
                    getBaseActivity().getInputMethodManager().hideSoftInputFromWindow(editText.windowToken, 0)
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.VISIBLE
                    pageNo = 1
                    // Clears the old rows before the request, so earlier results do not stay on
                    // screen while the search runs.
                    practiseList.clear()
                    adapter!!.notifyDataSetChanged()

                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
                    loadPractiseList()
                }
            }
            true
        }
    }

    fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            WrapContentLinearLayoutManager(getBaseActivity(), RecyclerView.VERTICAL, false)
        // In all three callbacks, an empty user token sends the user to the login screen instead
        // of acting on the item.
        adapter = PractiseListAdapter(getBaseActivity(), practiseList, object : ItemClickListener<PractiseListBean>{
            override fun onPrimaryClick(forecast: PractiseListBean, position : Int ) {
                //课题收藏
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                }else {
                    // The response callbacks read the id from this field, not from the tapped
                    // item. A second tap before the first reply arrives is ignored.
                    if (!TextUtils.isEmpty(selectedRecordId)) return
                    // collectRecord and cancelCollectRecord send this field, not the bean, so it
                    // must be set before either call.
                    selectedRecordId = forecast.recordId
                    // The item's current isCollection value picks the request: true sends
                    // removePractise, false sends submitPractise.
                    if (forecast.isCollection) {
                        //取消收藏
                        cancelCollectRecord()
                    }else {
                        //收藏
                        collectRecord()
                    }
                }
            }

            override fun onItemClick(forecast: PractiseListBean, position: Int) {
                //查看课题记录
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                }else {
                    getBaseActivity().startActivity<RecordForPractiseActivity>(
                        "recordId" to forecast.recordId
                    )
                }
            }

            override fun onSecondaryClick(practiseListBean: PractiseListBean, position: Int) {
                if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                    getBaseActivity().startActivity<LogInActivity>()
                } else {
                    getBaseActivity().startActivity<PractiseActivity>(
                        "recordId" to practiseListBean.recordId
                    )
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        val inset = 40
        val decoration =  SpacingDecoration(0,2,inset,inset)     //初始化分割线
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(decoration)

        // This fragment itself handles both gestures: onRefresh resets to page 1, and onLoadMore
        // asks for the next page.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnLoadMoreListener(this)

        // Loads page 1 with whatever text the search field holds, which is empty on first entry.
        loadPractiseList()
    }

    //定义-获取在线练习列表
    private fun initObservers() {
        practiseListObserver =
            ProgressResultObserver(getBaseActivity(), object : ResultCallback2<Result<List<PractiseListBean>>> {
                override fun onSuccess(result: Result<List<PractiseListBean>>?) {
                    // A reply counts as data only when it is non-null, isResponseOk() is true and
                    // data is non-null; anything else falls to the message branches below.
                    if (result != null && result.isResponseOk() && result.data != null) {
                        // Page 1 replaces the rows; a later page is appended. For example, with
                        // pageNo 2 the twenty new items are added after the first twenty.
                        if (pageNo == 1) {
                            practiseList.clear()
                            // The old list object is emptied, then the field is pointed at a fresh
                            // copy of the reply, and that copy is handed to the adapter.
                            practiseList = result.data.toMutableList()
                            adapter!!.setItems(practiseList)
                        } else {
                            adapter!!.addItems(result.data.toMutableList())
                        }

                        // The view can be gone by the time a reply arrives; this check stops
                        // requireView from throwing in that case.
                        if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                            if (pageNo==1){
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                            }else{
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                            }
                        }

                        // For example, a page of 20 items leaves load-more on, while a page of 7
                        // turns it off until a refresh or a new search turns it back on.
                        if (result.data!!.size < pageSize) {
                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    } else {
                        // A failed reply with a message shows the message in a toast and in the
                        // empty label, stops the spinner and turns load-more off.
                        if (result != null && !TextUtils.isEmpty(result.msg)) {
                            Toast.makeText(getBaseActivity(), result.msg, Toast.LENGTH_SHORT).show()
                            view?.findViewById<TextView>(R.id.empty_tv)?.text = result.msg

                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                if (pageNo==1){
                                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                                }else{
                                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        } else {
                            // With no usable message, the fallback text is shown instead, and the
                            // spinner and load-more are handled the same way.
                            view?.findViewById<TextView>(R.id.empty_tv)?.text = "未获取到在线练习"

                            if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                                if (pageNo==1){
                                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                                }else{
                                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                                }
                                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
                            }
                        }
                    }

                    // Runs after success and after a failed reply alike: the empty panel shows
                    // only when page 1 leaves the list with no rows. If a search key is present,
                    // the label names that key.
                    if (pageNo == 1 && practiseList.size == 0) {
                        if (view?.findViewById<RelativeLayout>(R.id.relEmpty) != null) {
                            requireView().findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.VISIBLE
                        }

                        val keyWord = view?.findViewById<EditText>(R.id.edit_search)?.text?.toString()
                        if (!TextUtils.isEmpty(keyWord)) {
                            view?.findViewById<TextView>(R.id.empty_tv)?.text = "未找%s相关的在线练习信息".format(keyWord)
                        }
                    } else {
                        if (view?.findViewById<RelativeLayout>(R.id.relEmpty) != null) {
                            requireView().findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.GONE
                        }
                    }
                }

                // A network or transport error only stops the spinner and adjusts the page; the
                // list and the empty panel stay as they were.
                override fun onError(e: ResponeThrowable?) {

                    if (view?.findViewById<SwipeToLoadLayout>(R.id.mRefresh) != null) {
                        if (pageNo==1){
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isRefreshing = false
                        }else{
                            requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadingMore = false
                        }
                    }
                    // Lowers the page so the next load-more asks for the same page again. For
                    // example, if page 3 fails, pageNo goes back to 2, and the next pull asks for
                    // 3. Page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo--
                    }
                }
            }, false, true)

        // On an accepted reply it flips the item's flag through markCollected. On a rejected reply
        // it clears selectedRecordId, so taps are accepted again, and shows any server message.
        practiseCollectObserver = ProgressResultObserver<Result<Any>>(getBaseActivity(), object : ResultCallback2<Result<Any>> {
            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    //标记收藏状态
                    if (!TextUtils.isEmpty(selectedRecordId)) {
                        markCollected()
                    }
                } else {
                    selectedRecordId = ""
                    if (!TextUtils.isEmpty(result!!.msg)) {
                        Toast.makeText(getBaseActivity(), result.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // Clearing the id here frees the tap guard after a failed request; the item's flag is
            // left unchanged.
            override fun onError(e: ResponeThrowable?) {
                selectedRecordId = ""
            }
        },false, true)

        // Mirrors the collect observer, but calls markUncollected after an accepted reply.
        practiseUnCollectObserver = ProgressResultObserver<Result<Any>>(getBaseActivity(),object : ResultCallback2<Result<Any>> {
            override fun onSuccess(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {
                    //标记取消收藏状态
                    if (!TextUtils.isEmpty(selectedRecordId)) {
                        markUncollected()
                    }
                } else {
                    selectedRecordId = ""
                    if (!TextUtils.isEmpty(result!!.msg)) {
                        Toast.makeText(getBaseActivity(), result.msg, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(e: ResponeThrowable?) {
                selectedRecordId = ""
            }
        },false, true)
    }

    //加载更多
    override fun onLoadMore() {
        // The page is raised before the request goes out; the list observer's onError lowers it
        // again if the request fails.
        pageNo++
        loadPractiseList()
    }

    //刷新
    override fun onRefresh() {
        // Refresh keeps the current search text as the filter, because loadPractiseList reads the
        // field, and turns load-more back on.
        pageNo = 1

        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(true)
        loadPractiseList()
    }

    /**
     * Scans for the first row whose recordId matches selectedRecordId, sets its flag and redraws
     * only that row.
     */
    fun markCollected() {
        for ((i,practise) in practiseList.withIndex()) {
            if (TextUtils.equals(practise.recordId, selectedRecordId)) {
                practise.isCollection = true
                adapter!!.notifyItemChanged(i)
                selectedRecordId = ""
                break
            }
        }
        // The id is cleared even when no row matches, for example after a refresh has replaced the
        // list, so the tap guard is always released.
        selectedRecordId = ""
    }

    /**
     * Same as markCollected, but sets isCollection to false.
     */
    fun markUncollected() {
        for ((i,practise) in practiseList.withIndex()) {
            if (TextUtils.equals(practise.recordId, selectedRecordId)) {
                practise.isCollection = false
                adapter!!.notifyItemChanged(i)
                selectedRecordId = ""
                break
            }
        }
        selectedRecordId = ""
    }

    //查询在线练习列表
    private fun loadPractiseList() {
        // The key is read when each request is built, so refresh and load-more keep the current
        // filter until the field is cleared.
        val key = requireView().findViewById<EditText>(R.id.edit_search).text.toString()

        val params = mutableMapOf<String, Any>(
            "pageSize" to pageSize,
            "pageNo" to pageNo
        )

        // The token is added only when the user is logged in; otherwise the list is requested
        // without it.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
        }

        // practiceName is added only for a non-empty key; without it the request asks for the
        // unfiltered list.
        if (!TextUtils.isEmpty(key)) {
            params["practiceName"] = key
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.listPractise(params),
            practiseListObserver
        )
    }

    //收藏课题记录
    private fun collectRecord() {
        // Without a selected id no request is sent, and the field stays empty, so the next tap is
        // accepted.
        if (TextUtils.isEmpty(selectedRecordId)) {
            return
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.submitPractise(selectedRecordId, AppUtils.getUserToken()),
            practiseCollectObserver
        )
    }

    //取消收藏课题记录
    private fun cancelCollectRecord() {
        // Same guard as collectRecord, applied before removePractise.
        if (TextUtils.isEmpty(selectedRecordId)) {
            return
        }

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.removePractise(selectedRecordId, AppUtils.getUserToken()),
            practiseUnCollectObserver
        )
    }

    /**
     * The layout must contain every id looked up through requireView in this fragment; only some
     * of the lookups in the response callbacks are null-checked.
     */
    override fun getLayoutId(): Int {
        //页面布局资源
        return R.layout.activity_union_list
    }
}
