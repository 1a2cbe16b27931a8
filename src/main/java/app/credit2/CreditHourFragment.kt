/*
 * Shows a paged, swipe-refreshable list of credit courses in a mode chosen by the "type" argument,
 * optionally behind a search bar with a saved search history. initView reads the arguments and
 * wires the title bar. It then calls setupList to build a MultiTypeAdapter whose three binders all
 * draw rows from courseList, and either loads the first page or calls setupSearch and waits for a
 * search. Paging state lives in page, hasMore and loadingMore: onRefresh resets to page 1, the
 * scroll listener calls loadMore, and the callbacks in loadCourseList append rows and decide
 * whether more pages exist. Row actions open other screens, enroll courses through saveOrder or
 * remove them through deleteBizCourse, and then call onRefresh. When the cached doctor record has
 * first equal to "0", enrolling first runs an identity-confirmation chain through the inner
 * callback classes.
 */
package app.credit2

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult

import app.listener.BooleanCallback
import app.listener.CloudClassClickListener
import listener.ConfirmCallback
import listener.CreditHourCallback
import app.listener.IdCardCallback

import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.TextHelper
import app.util.ToastUtils

import app.adapter.StringChoiceAdapter

import credit.adapter.CreditExamRecordAdapter
import credit.adapter.CreditHourSelectAdapter
import credit.adapter.CreditSchoolHourAdapter

import app.lazy.Logger

import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder

import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver


import org.jetbrains.anko.internals.AnkoInternals


import callback.ResultCallback
import app.callback.ResultCallback2

import app.base2.BaseFragment

/**
 * Registered as the SwipeToLoadLayout refresh listener in setupList, so a pull-to-refresh lands in
 * onRefresh. The lateinit adapter and binders must be built by setupList before any load or search
 * callback touches them.
 */
class CreditHourFragment : BaseFragment(), OnRefreshListener {
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var chooseBinder: CreditHourSelectAdapter
    private lateinit var studyBinder: CreditSchoolHourAdapter
    private lateinit var examBinder: CreditExamRecordAdapter

    /**
     * 1-based page number sent as pageNo. It is reset to 1 by onRefresh and by every new search,
     * and raised by loadMore.
     */
    var page = 1
    /**
     * Either "normal" or "edit". onRightButtonClick toggles it and switches the binders' selection
     * mode to match.
     */
    private var mode = "normal"
    /**
     * List mode from the "type" argument: "1" select, "2" study, "3" exam, "4" a fourth titled
     * mode. It picks the binder in resolveBinderClass and is sent as the "type" request parameter.
     */
    private var type = "1"
    private var searchMode = false
    /**
     * Sent as the "keyword" parameter only when non-empty, so an empty value requests the
     * unfiltered list.
     */
    var keyword = ""

    /**
     * Page size sent to the server. A page that returns fewer rows than this is taken as the last
     * one.
     */
    val pageSize = 10
    lateinit var inputMethodManager: InputMethodManager
    lateinit var hisAdapter: StringChoiceAdapter
    lateinit var divider: DividerItemDecoration

    /**
     * Shared backing list for all three binders. Every load, search reset and selection scan reads
     * or mutates this one list.
     */
    private var courseList = ArrayList<CreditHourBean>()
    var searchHistory = ArrayList<String>()
    /**
     * Guards the scroll listener against starting a second page load. It is set before loadMore
     * and cleared in both load callbacks.
     */
    var loadingMore = false
    var hasMore = true

    /**
     * Doctor record cached in prefs under "HxDocInfo". It may be null, in which case enrolling
     * skips the identity check.
     */
    private var docInfo: docInfoBean? = null

    /**
     * Builds the adapter and the scroll-driven paging. It must run before setupSearch or
     * loadCourseList, because both reach adapter from their callbacks.
     */
    private fun setupList() {
        layoutManager = LinearLayoutManager(getBaseActivity())
        requireView().findViewById<RecyclerView>(R.id.swipe_target).layoutManager = layoutManager
        adapter = MultiTypeAdapter()

        chooseBinder = CreditHourSelectAdapter(object : CloudClassClickListener<CreditHourBean> {
            override fun onActionClick(item: CreditHourBean, position: Int) {
                // A doctor record whose first flag is "0" gets the identity dialog instead of the
                // enrollment. Enrollment then does not continue from here; the dialog's callback
                // chain takes over.
                if (docInfo != null) {
                    if (TextUtils.equals("0", docInfo!!.first)) {
                        DialogFactory.showIdCardDialog(getBaseActivity(), true, "为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。", docInfo?.doctorName, "", "请输入姓名", "请输入身份证号", "确认无误", DoctorNameInputCallback())
                        return
                    }
                }

                enrollCourse(item)
            }

            // Plain row taps open the course detail with type "teach" and the course start date.
            override fun onItemClick(item: CreditHourBean, position: Int) {
                AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf(
                        "id" to item.teachId,
                        "type" to "teach",
                        "time" to item.startDate
                )
                )
            }
        })

        studyBinder = CreditSchoolHourAdapter(object : CreditHourCallback<CreditHourBean, CreditSchoolHourBean> {
            override fun onChildClick(patrnt: CreditHourBean, child: CreditSchoolHourBean) {
                // Opens the course detail preselected at the tapped lesson through
                // selectSchoolHourId, with an empty time value.
                AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf(
                        "id" to patrnt.teachId,
                        "type" to "teach",
                        "selectSchoolHourId" to child.schoolHourId,
                        "time" to ""
                )
                )
            }

            override fun onParentClick(parent: CreditHourBean, action: Int) {
                // The action argument is an action code, not a row index. -1 only
                // redraws the list, 0 asks before cancelling the course, and 1 opens the detail
                // screen. Other codes do nothing.
                when (action) {
                    -1 -> {
                        adapter.notifyDataSetChanged()
                    }
                    0 -> {
                        // Only a dialog result of 1 reaches removeCourses for this single course;
                        // see CancelConfirmCallback.
                        DialogFactory.createThreeButtonDialog(getBaseActivity(), "是否确认取消，取消后学习进度将不再保存", "确认", "取消", true, CancelConfirmCallback(parent)).showNow()
                    }
                    1 -> {
                        AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf(
                                "id" to parent.teachId,
                                "type" to "teach",
                                "time" to parent.startDate
                        )
                        )
                    }
                    else -> {
                    }
                }

            }
        })
        examBinder = CreditExamRecordAdapter(object : CreditHourCallback<CreditHourBean, CreditExamRecordBean> {
            override fun onChildClick(patrnt: CreditHourBean, child: CreditExamRecordBean) {
                // The same child id goes out as both recordId and resultRecordId, with
                // isOnlyResult true, so the result screen opens for that one exam record.
                AnkoInternals.internalStartActivity(getBaseActivity(), PractiseResultActivity::class.java, arrayOf(
                        "recordId" to child.id,
                        "isExamin" to 1,
                        "resultRecordId" to child.id,
                        "isOnlyResult" to true
                )
                )
            }

            override fun onParentClick(parent: CreditHourBean, action: Int) {
                when (action) {
                    0 -> {
                        // Unlike the other binders, this passes the row's own module as the detail
                        // type rather than a fixed "teach".
                        AnkoInternals.internalStartActivity(getBaseActivity(), VideoDetailActivity::class.java, arrayOf(
                                "id" to parent.teachId,
                                "type" to parent.module,
                                "time" to parent.startDate
                        ))
                    }
                    -1 -> {
                        if (parent.module == "teach") {
                            // Codes -1 and -2 act only on rows whose module is "teach"; other
                            // modules ignore them.
                            AnkoInternals.internalStartActivity(getBaseActivity(), PractiseActivity::class.java, arrayOf(
                                    "recordId" to parent.moduleId
                            ))
                        }
                    }
                    -2 -> {
                        if (parent.module == "teach") {
                            // coursesId must be non-null here, because the !! throws otherwise.
                            AnkoInternals.internalStartActivity(getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                                    "style" to "examNotice",
                                    "id" to parent.moduleId,
                                    "coursesId" to parent.coursesId!!,
                                    "isExamin" to true,
                                    "isJustNotice" to false
                            )
                            )
                        }
                    }
                    else -> {
                    }
                }

            }

        })
        // One-to-many registration: all three binders handle CreditHourBean, and the class linker
        // picks one per item through resolveBinderClass.
        adapter.register(CreditHourBean::class.java).to(*arrayOf(chooseBinder, studyBinder, examBinder)).withClassLinker(Mapper@ { position, item ->
            return@Mapper resolveBinderClass(position, item)
        }

        )
        // The adapter is handed courseList itself, which later code clears and fills in place
        // before notifying.
        adapter.setItems(courseList)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter

        // Built-in load-more is off; paging comes only from the scroll listener below.
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadMoreEnabled(false)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshEnabled(true)
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)

        requireView().findViewById<RecyclerView>(R.id.swipe_target).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Checked only when scrolling stops, so a fling that passes the end triggers at
                // most one load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loadingMore) {

                    // Fires when the last row is visible. With 10 rows, the last index is 9 and 9
                    // >= 10 - 1, so page 2 is requested.
                    if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                        loadingMore = true


                        loadMore()
                    }
                }
            }
        })


    }

    // 根据列表类型选择对应的 binder
    private fun resolveBinderClass(position: Int, data: CreditHourBean): Class<out ItemViewBinder<CreditHourBean, *>> {
        // Position and item are ignored; the binder depends only on type. Type "4" or any unknown
        // value falls back to the select binder.
        return when (type) {
            "1" -> {
                CreditHourSelectAdapter::class.java
            }
            "2" -> {
                CreditSchoolHourAdapter::class.java
            }
            "3" -> {
                CreditExamRecordAdapter::class.java
            }
            else -> {
                CreditHourSelectAdapter::class.java
            }
        }
    }

    /**
     * Wires the search bar, the history list and their listeners. History is kept in prefs under
     * "HxHomeSearchKeysForCredit" as a Gson JSON array of strings.
     */
    private fun setupSearch() {
        inputMethodManager = (getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        val historyStr = HxPrefs.getString("HxHomeSearchKeysForCredit")
        // No saved history, or an empty saved string, leaves searchHistory at its initial empty
        // list and hides the history card.
        if (historyStr != null && !TextUtils.isEmpty(historyStr)) {
            // Gson deserializes a List<String> target into an ArrayList by default, which is what
            // the cast relies on.
            val historyKeysf = MyApplication.getInstance().gson.fromJson<Any>(historyStr, SearchHistoryTypeToken().type) as ArrayList<String>
            searchHistory = historyKeysf
            if (searchHistory.isEmpty()) {
                requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE
            } else {
                requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.VISIBLE
            }

        } else {
            requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v -> onCancelSearchClick(v) }
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener { v -> clearSearchText(v) }
        requireView().findViewById<ImageView>(R.id.remove_all).setOnClickListener { v -> clearSearchHistory(v) }
        // hisAdapter is given searchHistory, so the removal and clearing code notify it after
        // mutating that same list.
        hisAdapter = StringChoiceAdapter(getBaseActivity(), searchHistory, object : CloudClassClickListener<String> {
            override fun onActionClick(item: String, position: Int) {
                // Removes the first equal entry and persists the shortened list right away.
                searchHistory.remove(item)
                hisAdapter.notifyDataSetChanged()
                HxPrefs.putString("HxHomeSearchKeysForCredit", MyApplication.getInstance().gson.toJson(searchHistory))
            }


            override fun onItemClick(item: String, position: Int) {
                requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.VISIBLE
                // setText fires the TextWatcher, whose non-empty branch only refilters history and
                // does not make the card visible again.
                requireView().findViewById<EditText>(R.id.edit_search).setText(item)
                requireView().findViewById<EditText>(R.id.edit_search).setSelection(item.length)

                // Clears the old results before the new keyword's first page arrives, so rows from
                // the previous search never mix in.
                page = 1
                courseList.clear()
                adapter.notifyDataSetChanged()

                keyword = item
                onRefresh()
            }
        })
        divider = DividerItemDecoration(getBaseActivity(), DividerItemDecoration.VERTICAL)

        divider.setDrawable(ContextCompat.getDrawable(getBaseActivity(), R.color.line_color)!!)
        requireView().findViewById<RecyclerView>(R.id.his_listv).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.his_listv).layoutManager = LinearLayoutManager(getBaseActivity())
        requireView().findViewById<RecyclerView>(R.id.his_listv).adapter = hisAdapter
        requireView().findViewById<EditText>(R.id.edit_search)
                .setOnEditorActionListener { v, actionId, event -> onSearchSubmit(v, actionId, event) }

        requireView().findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text brings the full history back, hiding both the results and the empty
                // view.
                if (s == null || s.isEmpty()) {
                    requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.VISIBLE
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                    hisAdapter.setData(searchHistory)
                } else {
                    val mSearchList = ArrayList<String>()
                    //重新搜索
                    for (i in searchHistory.indices) {
                        // Only history entries for which contains returns true with the typed text
                        // are offered. If none qualify, the card is hidden rather than shown
                        // empty.
                        if (searchHistory[i].contains(s.toString())) {
                            mSearchList.add(searchHistory[i])
                        }
                    }
                    if (!mSearchList.isEmpty()) {
                        hisAdapter.setData(mSearchList)
                    } else {
                        requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE

                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * The cancel button closes the whole host activity, not just the search.
     */
    private fun onCancelSearchClick(view: View) {
        getBaseActivity().finish()
    }

    private fun clearSearchText(view: View) {
        // Clearing the text also fires the watcher's empty branch.
        requireView().findViewById<EditText>(R.id.edit_search).setText("")
        requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.VISIBLE
        requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.GONE
    }

    /**
     * Clears the history in memory, on screen and in prefs, where it is saved as an empty JSON
     * array.
     */
    private fun clearSearchHistory(view: View) {
        searchHistory.clear()
        hisAdapter.notifyDataSetChanged()
        HxPrefs.putString("HxHomeSearchKeysForCredit", MyApplication.getInstance().gson.toJson(searchHistory))
        requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE
    }

    /**
     * Acts only on the IME search action, but returns true for every editor action, so all of them
     * are consumed.
     */
    private fun onSearchSubmit(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val searchStr = requireView().findViewById<EditText>(R.id.edit_search).text.toString()
            if (TextUtils.isEmpty(searchStr)) {
                ToastUtils.show("请输入有效字符")
            } else {
                inputMethodManager.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.edit_search).windowToken, 0)
                // When prefs already hold history, the list is reloaded from prefs and
                // TextHelper.addToHistory merges the new term. Otherwise the term is simply
                // appended to the in-memory list.
                val histroy_str = HxPrefs.getString("HxHomeSearchKeysForCredit")
                if (TextUtils.isEmpty(histroy_str)) {
                    searchHistory.add(searchStr)
                } else {
                    val historyKeysf = MyApplication.getInstance().gson.fromJson<List<String>>(histroy_str, object : TypeToken<List<String>>() {}.type)
                    searchHistory = historyKeysf as ArrayList<String>
                    TextHelper.addToHistory(searchStr, searchHistory)

                }
                // The updated history is saved before the search starts, so a term survives even
                // if the request fails.
                HxPrefs.putString("HxHomeSearchKeysForCredit", MyApplication.getInstance().gson.toJson(searchHistory))
                requireView().findViewById<CardView>(R.id.cardv_search_his).visibility = View.GONE
                requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).visibility = View.VISIBLE


                page = 1
                courseList.clear()

                adapter.notifyDataSetChanged()

                keyword = searchStr

                onRefresh()

            }

        }
        return true
    }

    private fun onBackClick(view: View) {
        getBaseActivity().finish()
    }

    /**
     * Toggles between normal and edit mode. Binder modes change only for type "1" and "2"; the
     * other types just swap the button text and confirm button.
     */
    private fun onRightButtonClick(view: View) {
        if (mode == "normal") {
            mode = "edit"
            requireView().findViewById<TextView>(R.id.right_btn1).text = resources.getString(R.string.str_finish)
            requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.VISIBLE
            when (type) {
                "1" -> {
                    chooseBinder.setModule("select")

                }
                "2" -> {
                    studyBinder.setMode("select")
                }
                else -> {
                }
            }
        } else {
            mode = "normal"
            requireView().findViewById<TextView>(R.id.right_btn1).text = resources.getString(R.string.str_selclass)
            requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
            when (type) {
                "1" -> {
                    chooseBinder.setModule("normal")

                }
                "2" -> {
                    studyBinder.setMode("normal")
                }
                else -> {
                }
            }
        }
        // Redraws every row so the binders apply their new mode.
        adapter.notifyDataSetChanged()
    }

    /**
     * Confirm enrolls the selected courses in select mode and removes them in study mode. Other
     * types do nothing.
     */
    private fun onConfirmClick(view: View) {
        if (type == "1") {
            enrollSelectedCourses()
        } else if (type == "2") {
            removeCourses(null)

        }
    }

    /**
     * Sends one saveOrder request for all rows with isSelect set. An empty selection only shows a
     * toast.
     */
    private fun enrollSelectedCourses() {

        var selectList = ArrayList<CreditHourBean>()
        for (bean in courseList) {
            if (bean.isSelect) {
                selectList.add(bean)
            }
        }


        if (selectList.isEmpty()) {
            ToastUtils.show("请选择报名课程")
            return
        }

        val dialog = ApiRequest<Result<saveOrderResult>>(getBaseActivity(), object : ResultCallback<Result<saveOrderResult>> {
            override fun onNext(result: Result<saveOrderResult>?) {
                if (result != null && result.isResponseOk()) {
                    // A non-null data whose status is not "1" opens the order screen with the
                    // returned orderId. A status of "1", or a null data, refreshes the list and
                    // reports success.
                    if (result.data != null && !TextUtils.equals(result.data!!.status, "1")) {
                        AnkoInternals.internalStartActivity(getBaseActivity(), CreateOrderActivity::class.java, arrayOf(
                                "orderId" to result.data!!.orderId,
                                "module" to "teach"
                        )
                        )
                    } else {
                        onRefresh()
                        ToastUtils.show("添加课程成功")
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("添加课程失败")
                }
            }

            override fun onError(error: ResponeThrowable?) {
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    ToastUtils.show(error.msg)
                } else {
                    ToastUtils.show("添加课程失败")
                }
            }
        }, true, true)
        // Joins teachIds with commas. For "a", "b" the builder holds "a,b,", and the setLength
        // call trims it to "a,b".
        var idStr = StringBuilder()
        for (bean in selectList) {
            idStr.append(bean.teachId).append(",")
        }
        if (idStr.isNotEmpty()) {
            idStr.setLength(idStr.length - 1)//去掉末尾的逗号
        }
        // A LinkedHashMap keeps the token, moduleId, module insertion order for the request.
        val map = linkedMapOf<String, Any>("token" to AppUtils.getUserToken(), "moduleId" to idStr.toString(), "module" to "teach")
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.saveOrder(map), dialog)
    }


    /**
     * Single-course version of the enrollment. It handles results the same way, except that
     * success shows no toast.
     */
    private fun enrollCourse(course: CreditHourBean?) {
        val dialog = ApiRequest<Result<saveOrderResult>>(getBaseActivity(), object : ResultCallback<Result<saveOrderResult>> {
            override fun onNext(result: Result<saveOrderResult>?) {
                if (result != null && result.isResponseOk()) {
                    if (result.data != null && !TextUtils.equals(result.data!!.status, "1")) {
                        AnkoInternals.internalStartActivity(getBaseActivity(), CreateOrderActivity::class.java, arrayOf(
                                "orderId" to result.data!!.orderId,
                                "module" to "teach"
                        )
                        )
                    } else {
                        onRefresh()
                    }
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("添加课程失败")
                }
            }

            override fun onError(error: ResponeThrowable?) {
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    ToastUtils.show(error.msg)
                } else {
                    ToastUtils.show("添加课程失败")
                }
            }
        }, true, true)
        // A null course makes the template produce the text "null" as moduleId.
        val map = linkedMapOf<String, Any>("token" to AppUtils.getUserToken(), "moduleId" to "${course?.teachId}", "module" to "teach")
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.saveOrder(map), dialog)
    }

    /*
     * null 删除选择的 否则 删除单个
     * */
    private fun removeCourses(course: CreditHourBean?) {
        // With a null argument the selection is collected from courseList; otherwise only the
        // given course is removed.
        var selectList = ArrayList<CreditHourBean>()
        if (course == null) {
            for (bean in courseList) {
                if (bean.isSelect) {
                    selectList.add(bean)
                }
            }
        } else {
            selectList.add(course)
        }

        if (selectList.isEmpty()) {
            ToastUtils.show("请选择要移除的课程")
            return
        }

        val dialog = ApiRequest<Result<Any>>(getBaseActivity(), object : ResultCallback<Result<Any>> {
            override fun onNext(result: Result<Any>?) {
                if (result != null && result.isResponseOk()) {

                    // On success the confirm button is hidden before the list reloads.
                    requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
                    onRefresh()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("移除课程失败")
                }
            }

            override fun onError(error: ResponeThrowable?) {
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    ToastUtils.show(error.msg)
                } else {
                    ToastUtils.show("移除课程失败")
                }
            }
        }, true, true)
        var idStr = StringBuilder()
        for (bean in selectList) {
            // Rows without a coursesId are skipped with a toast naming their title. If every row
            // is skipped, idStr stays empty and no request is sent.
            if (!TextUtils.isEmpty(bean.coursesId)) {
                idStr.append(bean.coursesId).append(",")
            } else {
                ToastUtils.show("${bean.title}的课程id不存在")
            }

        }
        if (idStr.isNotEmpty()) {
            idStr.setLength(idStr.length - 1)//去掉末尾的逗号
            ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.deleteBizCourse(AppUtils.getUserToken(), idStr.toString()), dialog)
        }
    }

    /**
     * Reads the arguments, sets the title bar for the type, and then builds the list. The initial
     * load happens only outside search mode.
     */
    override fun initView(view: View) {
        arguments?.let {
            // A null arguments bundle, as newInstance allows, keeps the defaults: type "1" and no
            // search mode.
            type = it.getString("type", "1")
            searchMode = it.getBoolean("issearch", false)

        }
        // Search mode swaps the title bar for the search bar.
        if (searchMode) {
            requireView().findViewById<View>(R.id.title_view).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.searchRel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.title_view).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.searchRel).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.right_btn1).visibility = View.VISIBLE
        if (TextUtils.equals(mode, "normal")) {
            requireView().findViewById<TextView>(R.id.right_btn1).text = resources.getString(R.string.str_selclass)
        } else {
            requireView().findViewById<TextView>(R.id.right_btn1).text = resources.getString(R.string.str_finish)
        }

        requireView().findViewById<TextView>(R.id.right_btn1).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.back_img).setOnClickListener { v -> onBackClick(v) }
        // Loaded once per view creation. It is updated later only by loadDocInfo.
        docInfo = HxPrefs.getObject<docInfoBean>("HxDocInfo", docInfoBean::class.java)
        requireView().findViewById<TextView>(R.id.right_btn1).setOnClickListener { v -> onRightButtonClick(v) }
        requireView().findViewById<Button>(R.id.confirmBtn).setOnClickListener { v -> onConfirmClick(v) }
        when (type) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "选课"
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "学习"
            }
            "3" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "考试"
                requireView().findViewById<TextView>(R.id.right_btn1).visibility = View.GONE
                requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
            }
            "4" -> {
                requireView().findViewById<TextView>(R.id.tv_title).text = "申领"
                requireView().findViewById<TextView>(R.id.right_btn1).visibility = View.GONE
                requireView().findViewById<Button>(R.id.confirmBtn).visibility = View.GONE
            }
            else -> {
            }
        }
        // setupList must come before setupSearch and loadCourseList, since both use the adapter it
        // creates.
        setupList()
        if (searchMode) {
            setupSearch()
        } else {
            loadCourseList()
        }
    }


    /**
     * Requests one page with the current page, type and keyword. The callbacks update courseList,
     * the empty view and the paging flags.
     */
    private fun loadCourseList() {
        val dialog = ApiRequest<Result<CreditHourResult>>(getBaseActivity(), object : ResultCallback<Result<CreditHourResult>> {
            override fun onNext(result: Result<CreditHourResult>?) {
                Logger.d("dev", "getCreditHourList ProgressResultObserver onNext ")
                // The refresh spinner is stopped only for first-page loads.
                if (page == 1) {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                }
                loadingMore = false
                if (result != null && result.isResponseOk()) {
                    if (page == 1) {
                        courseList.clear()
                    }
                    // An empty first page shows the empty view with the server message, and paging
                    // stops.
                    if (page == 1 && (result.data == null || result.data!!.list.size == 0)) {

                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.empty_tv).text = result.msg
                        hasMore = false
                    } else if (result.data == null || result.data!!.list.size < pageSize) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        result.data?.let { courseList.addAll(it.list) }
                        hasMore = false
                    } else {
                        courseList.addAll(result.data!!.list)
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                    }

                } else {
                    // On a server error the first page clears the list and shows the message in the
                    // empty view, while later pages keep their rows and show a toast. Either way
                    // paging stops until the next refresh.
                    if (page == 1) {
                        courseList.clear()
                    }
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        if (page == 1) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.empty_tv).text = result.msg
                        } else {
                            ToastUtils.show(result.msg)
                        }
                    } else {
                        if (page == 1) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.empty_tv).text = "获取数据错误"
                        } else {
                            ToastUtils.show("获取数据错误")
                        }
                    }
                    hasMore = false
                }
                // courseList is handed to the adapter again before every redraw.
                adapter.setItems(courseList)
                adapter.notifyDataSetChanged()
            }

            // A transport failure clears the list on page 1 and stops the matching spinner. Either
            // way the message is toasted and also written to the empty view, and paging stops.
            override fun onError(error: ResponeThrowable?) {
                loadingMore = false
                if (page == 1) {
                    courseList.clear()

                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setRefreshing(false)
                } else {
                    requireView().findViewById<SwipeToLoadLayout>(R.id.mRefresh).setLoadingMore(false)
                }
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    ToastUtils.show(error.msg)
                    requireView().findViewById<TextView>(R.id.empty_tv).text = error.msg
                } else {
                    ToastUtils.show("获取数据错误")
                    requireView().findViewById<TextView>(R.id.empty_tv).text = "获取数据错误"
                }
                adapter.notifyDataSetChanged()
                hasMore = false
            }
        }, false, true)
        // Example body for page 2 with no keyword: pageSize 10, pageNo 2, the current type, "more"
        // set to "more" and the token, with no keyword entry.
        val map = mutableMapOf<String, Any>(
                "pageSize" to pageSize,
                "pageNo" to page,
                "type" to type,
                "more" to "more",
                "token" to AppUtils.getUserToken()
        )
        if (!TextUtils.isEmpty(keyword)) {
            map["keyword"] = keyword
        }

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.findCreditCourses(map), dialog)
    }

    /**
     * Fetches the doctor record, caches it both in prefs under "HxDocInfo" and in docInfo, and
     * then opens the notice screen in notice-only, select-class form.
     */
    fun loadDocInfo(doctorId: String) {
        val dialog = ApiRequest(getBaseActivity(), object : ResultCallback2<Result<docInfoBean>> {
            override fun onSuccess(result: Result<docInfoBean>?) {
                if (result != null && result.isResponseOk()) {
                    HxPrefs.putObject("HxDocInfo", result.data)
                    docInfo = result.data
                    AnkoInternals.internalStartActivity(getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                            "style" to "examNotice",
                            "isJustNotice" to true,
                            "isSelectClass" to true
                    )
                    )

                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("获取医生详情失败")
                }
            }

            // The error message itself is not shown, only a generic failure toast.
            override fun onError(error: ResponeThrowable?) {
                ToastUtils.show("获取医生详情失败")
            }
        }, false, true)
        val map = mapOf(
                "doctorId" to doctorId,
                "token" to AppUtils.getUserToken()
        )

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getDoctorById(map), dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the layout resource id for this fragment.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_credit_hour
    }

    /**
     * Called only from the scroll listener, which has already set loadingMore.
     */
    private fun loadMore() {
        page += 1
        loadCourseList()
    }

    /**
     * Also runs after swipe, search, enrollment and removal. It restarts paging from page 1 and
     * allows loading more again.
     */
    override fun onRefresh() {
        page = 1
        loadCourseList()
        hasMore = true
    }

    /**
     * Handles the identity dialog. It needs a non-empty name and an 18-character identity before
     * checking the identity asynchronously. A 17-character input only shows a toast.
     */
    private inner class DoctorNameInputCallback : IdCardCallback {
        override fun onConfirm(name: String, identity: String, position: Int) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show("请输入姓名")
            } else if (TextUtils.isEmpty(identity) || identity.length != 18) {
                ToastUtils.show("请输入正确的身份证号")
            } else {
                AppUtils.validateIdCardAsync(identity, IdentityVerifyCallback(name, identity))
            }
        }

    }

    /**
     * Receives the async identity check. A passing identity is submitted through verifyIdentity
     * with the cached doctor's id.
     */
    private inner class IdentityVerifyCallback(private val name: String, private val identity: String) : BooleanCallback {
        override fun onResult(result: Boolean) {
            if (result) {
                verifyIdentity(name, identity, docInfo?.doctorId)
            } else {
                ToastUtils.show("请输入正确的身份证号")
            }
        }
    }

    /**
     * Removes the given course only when the dialog reports 1; any other result leaves it in
     * place.
     */
    private inner class CancelConfirmCallback(private val bean: CreditHourBean) : ConfirmCallback {
        override fun onButtonClick(result: Int) {
            if (result == 1) {
                removeCourses(bean)
            }
        }

    }

    /**
     * Posts the confirmed name and identity with the token. On success it refetches the doctor
     * record through loadDocInfo, provided docInfo is set.
     */
    private fun verifyIdentity(doctorName: String, identity: String, doctorId: String?) {
        val dialog = ApiRequest<Result<Any>>(getBaseActivity(), object : ResultCallback<Result<Any>> {
            override fun onNext(result: Result<Any>) {
                if (result.isResponseOk()) {
                    if (docInfo != null) {
                        loadDocInfo(docInfo!!.doctorId)
                    }

                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.show(result.msg)
                } else {
                    ToastUtils.show("提交失败")
                }
            }

            override fun onError(throwable: ResponeThrowable) {
                if (!TextUtils.isEmpty(throwable.msg)) {
                    ToastUtils.show(throwable.msg)
                } else {
                    ToastUtils.show("提交失败")
                }
            }
        }, false, true)

        val map = mutableMapOf<String, Any>(
                "token" to AppUtils.getUserToken(),
                "identity" to identity,
                "doctorName" to doctorName
        )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.updateDoctorInfo(map), dialog)
    }

    /**
     * A named TypeToken subclass keeps the List<String> type argument available to Gson at runtime
     * when setupSearch reads history.
     */
    private class SearchHistoryTypeToken : TypeToken<List<String>>()

    companion object {
        /**
         * Stores the bundle as the fragment arguments; initView reads "type" and "issearch" from
         * it.
         */
        fun newInstance(bundle: Bundle?): CreditHourFragment {
            val fragment = CreditHourFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
