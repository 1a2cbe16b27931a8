/*
 * Drives a search screen made of a text box, a saved keyword history, server-supplied hot words
 * and a paged result list inside a pull-to-refresh layout. Three actions start a new search:
 * pressing the IME search key, tapping a history entry, or tapping a hot word. Each one resets
 * paging to page 1, clears the shared results list and calls search, which sends pageNo, pageSize,
 * the keyword and searchType and appends the rows that come back. Refresh and load-more reuse
 * searchKeyWords, so one of those three actions must run first. History is stored as a JSON string
 * array in HxPrefs under HxHomeSearchKeys and is mirrored in hisKeywords, and tapping a result
 * opens a detail screen chosen by the item's source code.
 */
package com.hx.hxcloud.activitys.home

import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.aspsine.swipetoloadlayout.OnLoadMoreListener
import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.news.NewsDetailActivity
import com.hx.hxcloud.activitys.special.SpecialHomeActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.bean.HourItemDetail
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SearchResult
import com.hx.hxcloud.bean.SearchResultItem
import com.hx.hxcloud.bean.searchHotWds

import kotlinx.android.synthetic.main.activity_search.*

import app.adapter.SearchResultAdapter
import app.adapter.StringChoiceAdapter
import app.base2.BaseActivity
import app.callback.ResultCallback2
import app.collections.ListUtils
import maps.MapUtils
import app.listener.CloudClassClickListener
import listener.CreditHourCallback
import app.request.ConfigManager
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import tuples.PairFactory
import app.util.ToastUtils
import app.util.AppUtils
import app.util.HxPrefs
import app.util.TextHelper

/**
 * Acts as its own click listener for the cancel, clear and remove-all views, and as the refresh
 * and load-more listener for mRefresh.
 */
class SearchActivity : BaseActivity(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * The keyword of the latest search. Each search entry point sets it before calling search, and
     * onRefresh, onLoadMore and the empty-view text all read it.
     */
    lateinit var searchKeyWords: String
    lateinit var divider: DividerItemDecoration
    lateinit var hisAdapter: StringChoiceAdapter
    /**
     * adapter is built over results, the same list object, so every clear or append to results
     * needs notifyDataSetChanged to show up on screen.
     */
    lateinit var adapter: SearchResultAdapter

    /**
     * One of 0 to 5; the hint for each is chosen in initViews.
     */
    private var searchType = 0
    /**
     * In-memory copy of the saved history. Its reference is replaced in several places, so the
     * history adapter only sees a new list once setData is called, as setHistoryList does.
     */
    var hisKeywords = ArrayList<String>()
    /**
     * 1-based page of the current search. onLoadMore raises it, and it is lowered again when that
     * page fails.
     */
    var pageNo = 1
    /**
     * A page with fewer items than this is treated as the last one.
     */
    val pageSize = 10
    val results = mutableListOf<SearchResultItem>()

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
        // searchType has to be read here, before setupAdapters, because setupAdapters passes it to
        // the result adapter's setSelectedIndex.
        if (intent.hasExtra("type")) {
            searchType = intent.getIntExtra("type", 0)
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.img_close).setOnClickListener(this)
        findViewById<View>(R.id.remove_all).setOnClickListener(this)
        setupAdapters()
        applyStatusBar(false, false)
        // Handles the IME search action. An empty keyword is rejected with a toast; otherwise the
        // keyword is saved to history and a fresh search starts at page 1. The listener returns
        // true for every action id, so the action is always consumed.
        edit_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = edit_search.text.toString()
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this@SearchActivity, "请输入有效字符", Toast.LENGTH_SHORT).show()
                    return@setOnEditorActionListener true
                }
                getInputMethodManager().hideSoftInputFromWindow(edit_search.windowToken, 0)
                // When nothing is stored, the new keyword is added to the in-memory list.
                // Otherwise the stored JSON replaces that list first, and TextHelper.addToHistory
                // then merges the keyword in.
                val old = HxPrefs.getString("HxHomeSearchKeys")
                if (TextUtils.isEmpty(old)) {
                    hisKeywords.add(keyword)
                } else {
                    val list: List<String>? =
                        MyApplication.getInstance().getGson().fromJson(old, object :
                                TypeToken<List<String>>() {}.type)
                    // The cast relies on Gson building an ArrayList when asked for a List type.
                    hisKeywords = list as ArrayList<String>
                    hisKeywords = TextHelper.addToHistory(keyword, hisKeywords)
                }
                // The whole list is written back as JSON after each search, so the stored history
                // matches hisKeywords.
                HxPrefs.putString(
                    "HxHomeSearchKeys",
                    MyApplication.getInstance().getGson().toJson(hisKeywords)
                )
                cardv_search_his.visibility = View.GONE
                cardv_search_hots.visibility = View.GONE
                mRefresh.visibility = View.VISIBLE
                // Paging is reset before search. With pageNo at 1, onSuccess and onError stop the
                // refresh spinner rather than the load-more one, and the empty view may be shown.
                pageNo = 1
                results.clear()
                adapter.notifyDataSetChanged()
                mRefresh.isLoadMoreEnabled = true
                searchKeyWords = keyword
                search(keyword)
            }
            return@setOnEditorActionListener true
        }

        edit_search.addTextChangedListener(object : TextWatcher {
            // Non-empty text returns at once, so setText with a history or hot word does not
            // reopen the panels. Only an emptied box brings back the history and hot-word cards,
            // hides the result layout and drops the rows.
            override fun afterTextChanged(it: Editable?) {
                if (it != null && it.isNotEmpty()) {
                    return
                }
                cardv_search_his.visibility = View.VISIBLE
                cardv_search_hots.visibility = View.VISIBLE
                mRefresh.visibility = View.GONE
                setHistoryList(hisKeywords)
                results.clear()
                hideEmptyView()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        setupRefresh()
        // The hint follows searchType; a value outside 0 to 5 keeps the hint from the layout.
        when (searchType) {
            0 -> edit_search.hint = "搜索"
            1 -> edit_search.hint = "搜索继续教育课程"
            2 -> edit_search.hint = "搜索视频点播课程"
            3 -> edit_search.hint = "搜索直播课程"
            4 -> edit_search.hint = "搜索新闻资讯"
            5 -> edit_search.hint = "搜索课时"
        }
        loadHotWords()
    }

    /**
     * Fetches the hot words. A request error, a failed response or an empty list hides hot_tip;
     * otherwise each keyword becomes a tappable view.
     */
    private fun loadHotWords() {
        val observer = ProgressResultObserver<Result<List<searchHotWds>>>(this, object : ResultCallback2<Result<List<searchHotWds>>> {
            override fun onError(e: ResponeThrowable) {
                hot_tip.visibility = View.GONE
            }

            override fun onSuccess(stringHotWordsResult: Result<List<searchHotWds>>) {
                if (stringHotWordsResult.isResponseOk && stringHotWordsResult.data != null) {
                    val hotWords = ArrayList<String>()
                    if (stringHotWordsResult.data.isNotEmpty()) {
                        for (word in stringHotWordsResult.data) {
                            Log.d("arr", word.keyword)
                            hotWords.add(word.keyword)
                        }
                        addHotWordViews(hotWords)
                    } else {
                        hot_tip.visibility = View.GONE
                    }
                } else {
                    // Shows the server message when there is one, and a generic failure toast
                    // otherwise.
                    if (!TextUtils.isEmpty(stringHotWordsResult.msg)) {
                        ToastUtils.show(this@SearchActivity, stringHotWordsResult.msg)
                        hot_tip.visibility = View.GONE
                    } else {
                        ToastUtils.show(this@SearchActivity, "获取数据失败请重试")
                        hot_tip.visibility = View.GONE
                    }
                }
            }
        }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findSearchHotWords(AppUtils.getUserToken()), observer)
    }

    private fun setupAdapters() {
        divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // A color resource resolves to a drawable here, and the !! turns a null result into an
        // exception.
        divider.setDrawable(ContextCompat.getDrawable(this, R.color.line_divider1)!!)
        adapter = SearchResultAdapter(this, results,
                object : CreditHourCallback<SearchResultItem, HourItemDetail> {
                    override fun onParentClick(parent: SearchResultItem, action: Int) {
                        // Routing by source: "4" opens a news detail with literatureId, "5" opens
                        // a course hour with schoolHourId, and "2" opens a special topic with
                        // moduleId. Any other source opens the video detail, with "1" mapped to
                        // teach, "3" to live and other codes to an empty type.
                        when {
                            parent.source.equals("4") -> { // 文章类型
                                ActivityNavigator.start(this@SearchActivity,
                                        NewsDetailActivity::class.java,
                                        PairFactory.create("literatureId", parent.id))
                            }
                            parent.source.equals("5") -> { // 课时类型
                                ActivityNavigator.start(this@SearchActivity,
                                        VideoHourDetailActivity::class.java,
                                        PairFactory.create("schoolHourId", parent.id))
                            }
                            parent.source.equals("2") -> { // 专题类型
                                ActivityNavigator.start(this@SearchActivity,
                                        SpecialHomeActivity::class.java,
                                        PairFactory.create("moduleId", parent.id))
                            }
                            else -> {
                                val searchType = when (parent.source) {
                                    "1" -> "teach"
                                    "2" -> "lesson"
                                    "3" -> "live"
                                    else -> ""
                                }
                                ActivityNavigator.start(this@SearchActivity,
                                        VideoDetailActivity::class.java,
                                        PairFactory.create("type", searchType),
                                        PairFactory.create("id", parent.id),
                                        PairFactory.create("time", ""))
                            }
                        }
                    }

                    // A click on one hour inside a result. Sources "5", "2" and "4" open the
                    // hour's own id child.id. Other sources open the parent.id with the hour passed
                    // as selectSchoolHourId.
                    override fun onChildClick(parent: SearchResultItem, child: HourItemDetail) {
                        when {
                            parent.source.equals("5") -> { // 选课时点播
                                ActivityNavigator.start(this@SearchActivity,
                                        VideoHourDetailActivity::class.java,
                                        PairFactory.create("schoolHourId", child.id))
                            }
                            parent.source.equals("2") -> { // 选课时点播
                                ActivityNavigator.start(this@SearchActivity,
                                        VideoHourDetailActivity::class.java,
                                        PairFactory.create("schoolHourId", child.id))
                            }
                            parent.source.equals("4") -> {
                                ActivityNavigator.start(this@SearchActivity,
                                        NewsDetailActivity::class.java,
                                        PairFactory.create("literatureId", child.id))
                            }
                            else -> {
                                val searchType = when (parent.source) {
                                    "1" -> "teach"
                                    "2" -> "lesson"
                                    "3" -> "live"
                                    else -> ""
                                }
                                ActivityNavigator.start(this@SearchActivity,
                                        VideoDetailActivity::class.java,
                                        PairFactory.create("type", searchType),
                                        PairFactory.create("id", parent.id),
                                        PairFactory.create("time", ""),
                                        PairFactory.create("selectSchoolHourId", child.id))
                            }
                        }
                    }
                })
        adapter.setSelectedIndex(searchType)
        adapter.replaceItems(results)
        // The history list is built over hisKeywords as it stands at this point; later lists reach
        // it only through setData.
        hisAdapter = StringChoiceAdapter(this, hisKeywords,
                object : CloudClassClickListener<String> {
                    // A history tap runs the same fresh-search reset as the IME action. Before
                    // saving, the word is passed through TextHelper.addToHistory.
                    override fun onItemClick(string: String, pos: Int) {
                        cardv_search_his.visibility = View.GONE
                        cardv_search_hots.visibility = View.GONE
                        mRefresh.visibility = View.VISIBLE
                        edit_search.setText(string)
                        edit_search.setSelection(string.length)
                        pageNo = 1
                        results.clear()
                        adapter.notifyDataSetChanged()
                        mRefresh.isLoadMoreEnabled = true
                        searchKeyWords = string
                        hisKeywords = TextHelper.addToHistory(string, hisKeywords)
                        HxPrefs.putString(
                            "HxHomeSearchKeys",
                            MyApplication.getInstance().getGson().toJson(hisKeywords)
                        )
                        search(string)
                    }

                    // Removes the first entry equal to the string, refreshes the list and saves
                    // it, while leaving the result panel as it is.
                    override fun onActionClick(string: String, pos: Int) {
                        hisKeywords.remove(string)
                        hisAdapter.setData(hisKeywords)
                        HxPrefs.putString(
                            "HxHomeSearchKeys",
                            MyApplication.getInstance().getGson().toJson(hisKeywords)
                        )
                    }
                })
        his_listv.addItemDecoration(divider)
        his_listv.layoutManager = LinearLayoutManager(this)
        his_listv.adapter = hisAdapter
        swipe_target.layoutManager = LinearLayoutManager(this)
        swipe_target.adapter = adapter
    }

    override fun onClick(v: View) {
        if (v === tv_cancel) {
            finish()
        } else if (v === img_close) {
            // setText("") also fires afterTextChanged, which repeats the panel and history restore
            // done below.
            edit_search.setText("")
            setHistoryList(hisKeywords)
            cardv_search_his.visibility = View.VISIBLE
            cardv_search_hots.visibility = View.VISIBLE
            results.clear()
            mRefresh.visibility = View.GONE
        } else if (v === remove_all) {
            // History is stored as an empty string, which onResume treats the same as "[]", so the
            // history card stays hidden.
            hisKeywords.clear()
            hisAdapter.notifyDataSetChanged()
            HxPrefs.putString("HxHomeSearchKeys", "")
            cardv_search_his.visibility = View.GONE
        }
    }

    private fun setupRefresh() {
        swipe_target.layoutManager = LinearLayoutManager(this)
        mRefresh.setOnRefreshListener(this)
        mRefresh.setOnLoadMoreListener(this)
    }

    /**
     * Pull-to-refresh restarts the current keyword at page 1 and discards every loaded page.
     */
    override fun onRefresh() {
        pageNo = 1
        results.clear()
        adapter.notifyDataSetChanged()
        mRefresh.isLoadMoreEnabled = true
        search(searchKeyWords)
    }

    /**
     * Example: with pages 1 and 2 loaded, pageNo becomes 3. If page 3 fails, onError sets it back
     * to 2, so the next load-more asks for page 3 again.
     */
    override fun onLoadMore() {
        pageNo++
        search(searchKeyWords)
    }

    private fun search(keyword: String) {
        hideEmptyView()
        val observer = ProgressResultObserver<Result<SearchResult>>(this, object :
                ResultCallback2<Result<SearchResult>> {
            override fun onError(e: ResponeThrowable) {
                // On page 1 the refresh spinner stops and the empty view shows; on later pages
                // only the load-more spinner stops and the rows already loaded stay visible.
                if (pageNo == 1) {
                    mRefresh.isRefreshing = false
                    showEmptyView()
                } else {
                    mRefresh.isLoadingMore = false
                    pageNo--
                }
            }

            override fun onSuccess(searchResultResult: Result<SearchResult>) {
                if (pageNo == 1) {
                    mRefresh.isRefreshing = false
                } else {
                    mRefresh.isLoadingMore = false
                }
                if (searchResultResult.isResponseOk && searchResultResult.data != null) {
                    if (searchResultResult.data.list != null && !searchResultResult.data.list.isEmpty()) {
                        // Rows are appended, so page 1 relies on the caller having cleared results
                        // first.
                        results.addAll(searchResultResult.data.list)
                        adapter.setKeyword(keyword)
                        // Highlight keywords from the server, when present, are passed to the
                        // adapter after the typed keyword.
                        searchResultResult.data.whereParameters?.keyWordList?.let {
                            adapter.setKeywords(it)
                        }
                        adapter.notifyDataSetChanged()
                        // Example: a page of 7 items with pageSize 10 means there are no more
                        // pages, so load-more is turned off; a full page of 10 leaves it on.
                        if (searchResultResult.data.list.size < pageSize) {
                            mRefresh.isLoadMoreEnabled = false
                        }
                        hideEmptyView()
                    } else {
                        // An empty page after page 1 keeps the earlier rows and only stops
                        // load-more.
                        if (pageNo == 1) {
                            showEmptyView()
                        }
                        mRefresh.isLoadMoreEnabled = false
                    }
                } else {
                    // A failed response also ends paging; the empty view shows only on page 1, and
                    // the toast prefers the server message.
                    if (!TextUtils.isEmpty(searchResultResult.msg)) {
                        if (pageNo == 1) {
                            showEmptyView()
                        }
                        ToastUtils.show(this@SearchActivity, searchResultResult.msg)
                        mRefresh.isLoadMoreEnabled = false
                    } else {
                        if (pageNo == 1) {
                            showEmptyView()
                        }
                        ToastUtils.show(this@SearchActivity, "获取数据失败请重试")
                        mRefresh.isLoadMoreEnabled = false
                    }
                }
            }
        }, true, true)

        // pageNo and pageSize are always sent, keyWord only when it is non-empty, and type carries
        // searchType.
        val params = MapUtils.buildMap(
                PairFactory.create("pageNo", pageNo),
                PairFactory.create("pageSize", pageSize))

        if (!TextUtils.isEmpty(keyword)) {
            params["keyWord"] = keyword
        }
        params["type"] = searchType
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.searchList(params), observer)
    }

    override fun onResume() {
        super.onResume()
        val old = HxPrefs.getString("HxHomeSearchKeys")
        // Both an empty string and "[]" mean there is no saved history.
        if (!TextUtils.isEmpty(old) && !TextUtils.equals("[]", old)) {
            // The history card shows only while there are no results, and its list is rebuilt from
            // storage each time the screen resumes.
            if (results.size <= 0) {
                cardv_search_his.visibility = View.VISIBLE
                val list: List<String>? = MyApplication.getInstance().getGson()
                        .fromJson(old, object : TypeToken<List<String>>() {}.type)
                setHistoryList(list as ArrayList<String>)
            } else {
                cardv_search_his.visibility = View.GONE
            }
        } else {
            cardv_search_his.visibility = View.GONE
        }
        ConfigManager.getInstance().register(this)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun showEmptyView() {
        relEmpty.visibility = View.VISIBLE
        // With no keyword the plain message is shown. With a keyword, the keyword is inserted in
        // red through an HTML font tag that Html.fromHtml renders.
        if (TextUtils.isEmpty(searchKeyWords)) {
            empty_tv.text = Html.fromHtml(String.format(
                    "没有找到相关信息，请换其他关键词试试,", searchKeyWords))
        } else {
            empty_tv.text = Html.fromHtml(String.format(
                    "没有找到关键词为<font color=#FF2222>%s</font>的相关信息" + "<br><br>请换其他关键词试试", searchKeyWords))
        }
    }

    private fun hideEmptyView() {
        relEmpty.visibility = View.GONE
    }

    /**
     * Replaces hisKeywords with the given list after ListUtils.normalize and hands that list to
     * the history adapter.
     */
    private fun setHistoryList(list: ArrayList<String>) {
        ListUtils.normalize(list)
        hisKeywords = list
        hisAdapter.setData(hisKeywords)
    }

    private fun addHotWordViews(hotwds: MutableList<String>) {
        hot_tip.visibility = View.VISIBLE
        for (word in hotwds) {
            val wordTv = TextView(this)
            wordTv.text = word
            // The tag keeps the word so onHotWordClick can read it back.
            wordTv.tag = word
            wordTv.setTextColor(ContextCompat.getColor(this, R.color.color_333))
            wordTv.textSize = 12f
            wordTv.gravity = Gravity.CENTER
            wordTv.setBackgroundResource(R.drawable.rect_blue_out)
            // These padding values are in pixels.
            wordTv.setPadding(12, 5, 12, 5)
            wordTv.setOnClickListener(this::onHotWordClick)
            // Words are appended to the layout. loadHotWords runs only from initViews, so they
            // are added once per activity.
            mWarpLinearLayout.addView(wordTv)
        }
    }

    /**
     * Runs the same fresh-search reset as a history tap, but unlike the other entry points it does
     * not add the word to the saved history.
     */
    private fun onHotWordClick(v: View) {
        cardv_search_his.visibility = View.GONE
        cardv_search_hots.visibility = View.GONE
        edit_search.setText(v.tag.toString())
        edit_search.setSelection(v.tag.toString().length)
        mRefresh.visibility = View.VISIBLE
        pageNo = 1
        results.clear()
        adapter.notifyDataSetChanged()
        mRefresh.isLoadMoreEnabled = true
        searchKeyWords = v.tag.toString()
        search(v.tag.toString())
    }
}
