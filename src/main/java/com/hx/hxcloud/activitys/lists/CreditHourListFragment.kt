/*
 * Shows a paged list of credit-hour course entries in one of four modes chosen by the "type"
 * argument, with an optional search mode that keeps a saved keyword history. initWeight reads the
 * arguments and sets up the title bar and buttons. It then builds the list through initRecycleView
 * and either loads page 1 or wires up the search views. getCreditHourList is the only list loader:
 * onRefresh resets pageNo to 1, reaching the bottom while scrolling increments it, and a request
 * counter drops replies that are no longer current. Edit mode puts the binders into selection
 * display so the confirm button can enrol or remove the checked rows, while row callbacks open
 * detail screens or call CommitSelection, submitDocInf and getDocDetail.
 */
package com.hx.hxcloud.activitys.lists

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.PractiseResultActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoDetailActivity
import com.hx.hxcloud.adapter.SimpleStringAdapter
import com.hx.hxcloud.adapter.multitype.credit.ClassChooseBinder
import com.hx.hxcloud.adapter.multitype.credit.ClassExamBinder
import com.hx.hxcloud.adapter.multitype.credit.ClassStudyBinder
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditExamRecordBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.CreditHourResult
import com.hx.hxcloud.bean.CreditSchoolHourBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.OnItemClicks2
import com.hx.hxcloud.interf.OnItemClicks4
import com.hx.hxcloud.interf.SimpleCallBack2
import com.hx.hxcloud.utils.CodeUtils
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import com.hx.hxcloud.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_study_history_list.*

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.MultiTypeAdapter

import org.jetbrains.anko.startActivity

/**
 * Implements OnRefreshListener so the swipe layout's pull-to-refresh calls onRefresh, which
 * restarts paging from the first page.
 */
class CreditHourListFragment : BaseFragment(),OnRefreshListener{
    companion object {
        /**
         * Attaches the caller's bundle as arguments; initWeight later reads "type" (default "1")
         * and "issearch" (default false) from it.
         */
        internal fun newInstance(bundle: Bundle): CreditHourListFragment {
            val ret = CreditHourListFragment()
            ret.arguments = bundle
            return ret
        }
    }

    /**
     * Either "normal" or "edit"; only the right_btn1 click handler changes it, and it decides the
     * button label and whether the choose/study binders show selection controls.
     */
    var module = "normal"
    /**
     * List mode: "1" choose, "2" study, "3" exam and "4" claim, going by the titles set below. It
     * is sent as the "type" request parameter and also picks the row binder in the class linker,
     * where any other value falls back to ClassChooseBinder.
     */
    var type = "1"
    override fun getLayoutId(): Int {
        return R.layout.fragment_study_history_list
    }
    var isSearch = false
    /**
     * The click listeners set here use mAdapter and the binders, which are only assigned in
     * initRecycleView further down; this works because clicks can only arrive after this method
     * has returned.
     */
    override fun initWeight(view: View) {
         if(arguments!=null){
             type = arguments!!.getString("type","1")
              isSearch = arguments!!.getBoolean("issearch",false)
         }

        // Search mode swaps the title bar for the search bar; the two are never shown together.
        if(isSearch){
            title_view.visibility = View.GONE
            searchRel.visibility =View.VISIBLE
        }else{
            title_view.visibility = View.VISIBLE
            searchRel.visibility =View.GONE
        }
        back_img.visibility = View.VISIBLE
        right_btn1.visibility = View.VISIBLE
        if(TextUtils.equals(module,"normal")){
            right_btn1.text = resources.getString(R.string.hobby_Edit)
        }else{
            right_btn1.text = resources.getString(R.string.confirm)
        }
        right_btn1.visibility = View.GONE
        back_img.setOnClickListener {
            mActivity.finish()
        }
        // Doctor profile cached by earlier screens under "HxDocInfo"; it may be null, and the
        // per-item enrol path treats null as "no restrictions, not first time".
        docInfo = SPHelper.getObj("HxDocInfo",docInfoBean::class.java)
        // Toggles between normal and edit. In edit the confirm button appears and the choose or
        // study binder switches to "select" display; types 3 and 4 have no selection display, so
        // only the label and confirm button change. notifyDataSetChanged rebinds every row so the
        // new display takes effect.
        right_btn1.setOnClickListener {
            if(TextUtils.equals(module,"normal")){
                module = "edit"
                right_btn1.text = resources.getString(R.string.confirm)
                confirmBtn.visibility = View.VISIBLE
                //设置适配器显示类型
                when(type){
                    "1" -> if(type == "1"){
                        mClassChooseBinder.setShowModule("select")
                    }
                    "2" -> if(type == "2"){
                        mClassStudyBinder.setShowModule("select")
                    }
                    "3" -> if(type == "3"){

                    }
                    "4" -> if(type == "4"){

                    }
                }
            }else{
                module = "normal"
                right_btn1.text = resources.getString(R.string.hobby_Edit)
                confirmBtn.visibility = View.GONE
                when(type){
                    "1" -> if(type == "1"){
                        mClassChooseBinder.setShowModule("normal")
                    }
                    "2" -> if(type == "2"){
                        mClassStudyBinder.setShowModule("normal")
                    }
                    "3" -> if(type == "3"){

                    }
                    "4" -> if(type == "4"){

                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
        // Type 1 enrols all checked rows, type 2 removes all checked rows (passing null means "use
        // the isSelect flags"), and other types do nothing.
        confirmBtn.setOnClickListener {
            when(type){
                "1" -> addSelection()
                "2" -> deleteSelection(null)
                "3" -> {

                }
                "4" -> {

                }
            }

        }
        // Exam and claim lists get no edit or confirm button at all.
        when(type){
            "1" -> tv_title.text = "选课"
            "2" -> tv_title.text = "学习"
            "3" -> {
                tv_title.text = "考试"
                right_btn1.visibility = View.GONE
                confirmBtn.visibility = View.GONE
            }
            "4" -> {
                tv_title.text = "申领"
                right_btn1.visibility = View.GONE
                confirmBtn.visibility = View.GONE
            }
        }
        // initRecycleView must run before either branch, because both the search flow and
        // getCreditHourList use mAdapter and classList. In search mode nothing is fetched until a
        // keyword is submitted.
        initRecycleView()
        if(isSearch){
            initSearchViews()
        }else{
            getCreditHourList()
        }

    }

    /**
     * Search history is stored as a JSON string array under "HxHomeSearchKeysForCredit", and each
     * handler that changes hisList writes the whole list back there.
     */
    private  fun  initSearchViews(){
        imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var searchjsonStr = SPHelper.getString("HxHomeSearchKeysForCredit")
        if (searchjsonStr != null && !TextUtils.isEmpty(searchjsonStr)) {
            val gson = SampleApplicationLike.getInstance().gson
            // Gson turns a List type into an ArrayList, which is what this cast relies on.
            hisList = gson.fromJson<List<String>>(searchjsonStr, object : com.google.gson.reflect.TypeToken<List<String>>() {

            }.type) as ArrayList<String>
            if (hisList.isEmpty()) {
                cardv_search_his.visibility = View.GONE
            } else {
                cardv_search_his.visibility = View.VISIBLE
            }
        } else {
            cardv_search_his.visibility = View.GONE
        }
        tv_cancel.setOnClickListener { mActivity.finish() }
        // Clearing the text also fires afterTextChanged with empty text, which shows the history
        // list again and hides the results.
        img_close.setOnClickListener {
            edit_search.setText("")
            cardv_search_his.visibility = View.VISIBLE
            mRefresh.visibility = View.GONE
        }
        // Persists the now empty list, so the stored value becomes an empty JSON array rather than
        // being removed.
        remove_all.setOnClickListener {
            hisList.clear()
            mHisAdapter.notifyDataSetChanged()

            val gson = SampleApplicationLike.getInstance().gson
            val searchJsonStr = gson.toJson(hisList)
            SPHelper.putString("HxHomeSearchKeysForCredit", searchJsonStr)
            cardv_search_his.visibility = View.GONE
        }
        // Tapping a history entry acts like submitting it as a keyword: page 1, cleared list, new
        // searchKeWds, then a fresh load.
        mHisAdapter = SimpleStringAdapter(mActivity, hisList, object : OnItemClicks2<String> {
            override fun select(forecast: String, position: Int) {
                cardv_search_his.visibility = View.GONE
                mRefresh.visibility = View.VISIBLE
                edit_search.setText(forecast)
                edit_search.setSelection(forecast.length)
                pageNo = 1
                classList.clear()
                mAdapter.notifyDataSetChanged()
                searchKeWds = forecast
                onRefresh()
            }

            // When a filter is typed, the adapter shows a separate filtered copy, so that copy is
            // rebuilt from hisList here for the deleted entry to disappear from view.
            override fun delete(forecast: String, position: Int) {
                hisList.remove(forecast)
                val typed = edit_search.text.toString()
                if (typed.isNotEmpty()) {
                    mHisAdapter.data = ArrayList(hisList.filter { it.contains(typed) })
                }
                mHisAdapter.notifyDataSetChanged()

                val gson = SampleApplicationLike.getInstance().gson
                val searchJsonStr = gson.toJson(hisList)
                SPHelper.putString("HxHomeSearchKeysForCredit", searchJsonStr)
            }
        })
        divider = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The divider drawable comes from a colour resource; the !! throws if the resource cannot
        // be resolved.
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.color.line_color)!!)

        his_listv.addItemDecoration(divider)
        his_listv.layoutManager = LinearLayoutManager(mActivity)
        his_listv.adapter = mHisAdapter

        // Only the IME search action is handled, and the lambda returns true for every action, so
        // the keyboard's default action handling never runs.
        edit_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchStr = edit_search.text.toString()
                if (TextUtils.isEmpty(searchStr)) {
                    ToastUtil.showShortToast("请输入有效字符")
                } else {

                    imm.hideSoftInputFromWindow(edit_search.windowToken, 0)
                    // Reloads the stored history before adding the keyword, so the saved list, not
                    // only the in-memory one, decides what is kept.
                    val searchjsonStr = SPHelper.getString("HxHomeSearchKeysForCredit")
                    if (TextUtils.isEmpty(searchjsonStr)) {
                        hisList.add(searchStr)
                    } else {
                        val gson = SampleApplicationLike.getInstance().gson

                        hisList = gson.fromJson<List<String>>(searchjsonStr, object : com.google.gson.reflect.TypeToken<List<String>>() {

                        }.type) as ArrayList<String>

                        CodeUtils.addStringInList(searchStr, hisList)

                    }
                    val searchJsonStr = SampleApplicationLike.getInstance().gson.toJson(hisList)
                    SPHelper.putString("HxHomeSearchKeysForCredit", searchJsonStr)
                    cardv_search_his.visibility = View.GONE
                    mRefresh.visibility = View.VISIBLE
                    // Resetting pageNo and clearing the list before onRefresh makes the new
                    // keyword start from an empty first page instead of appending to old results.
                    pageNo = 1
                    classList.clear()
                    mAdapter.notifyDataSetChanged()
                    searchKeWds = searchStr
                    onRefresh()
                }

            }
            true
        }
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty text shows the full history and hides the result list. Other text shows only
            // history entries containing it; for example, with history ["heart", "heartbeat",
            // "lung"], typing "heart" shows two entries, and typing "x" hides the history card.
            override fun afterTextChanged(editable: Editable?) {
                if (editable == null || editable!!.length == 0) {
                    cardv_search_his.visibility = View.VISIBLE
                    mRefresh.visibility = View.GONE
                    emptyLayout.visibility = View.GONE
                    mHisAdapter.data = hisList
                } else {

                    //模糊查询
                    val tempSearchList = ArrayList<String>()
                    for (name in hisList) {
                        if (name.contains(editable!!.toString())) {
                            tempSearchList.add(name)
                        }
                    }

                    if (tempSearchList.isNotEmpty()) {
                        cardv_search_his.visibility = View.VISIBLE
                        mHisAdapter.data = tempSearchList
                    } else {
                        cardv_search_his.visibility = View.GONE
                    }

                }
            }
        })
    }
    var hisList = ArrayList<String>()
    /**
     * Sent as "keyword" only when non-empty; once set it stays in effect for every later page and
     * refresh.
     */
    var searchKeWds = ""

    /**
     * Used by the scroll listener to find the last visible row.
     */
    private lateinit var layoutM: LinearLayoutManager

    internal var docInfo: docInfoBean? = null


    /**
     * Page size requested from the server, and also the end-of-data test: a page with fewer than
     * 10 items turns paging off.
     */
    val pageSize: Int = 10
    /**
     * One-based page number; the reply handlers read it when the reply arrives to tell a first
     * page from a later one.
     */
    var pageNo: Int = 1

    /**
     * Turned off by an empty or short page or by any error, and turned back on only by onRefresh.
     */
    var isLoadMoreEnabled = true
    /**
     * Stops the scroll listener from starting a second load-more while one is still pending; the
     * reply handlers clear it.
     */
    var isLoading = false
    /**
     * The same list object is given to the adapter as its items, so changes here show up after a
     * notify.
     */
    private var classList = ArrayList<CreditHourBean>()
    private lateinit var mClassChooseBinder:ClassChooseBinder
    private lateinit var mClassStudyBinder:ClassStudyBinder
    private lateinit var mClassExamBinder: ClassExamBinder
    private lateinit var mAdapter: MultiTypeAdapter
    lateinit var mHisAdapter: SimpleStringAdapter
    lateinit var imm: InputMethodManager

    lateinit var divider: DividerItemDecoration
    /**
     * Builds one adapter with three binders for the same bean class, wires their row callbacks,
     * and sets up refresh and scroll paging.
     */
    private fun initRecycleView() {
        layoutM = LinearLayoutManager(mActivity)
        swipe_target.layoutManager = layoutM
        mAdapter = MultiTypeAdapter()
        // select opens the course detail. delete is the single-course enrol path: it checks
        // membership first, then asks first-time users to confirm their identity, and otherwise
        // enrols the course directly.
        mClassChooseBinder = ClassChooseBinder(object : OnItemClicks2<CreditHourBean>{
            override fun select(forecast: CreditHourBean, position: Int) {
                //跳课程详情界面
                mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId,"type" to "teach","time" to forecast.startDate)
            }

            override fun delete(forecast: CreditHourBean, position: Int) {
                if(docInfo!=null){
                    // Blocks the action only when listMember is present and lacks "4"; a null
                    // docInfo or null listMember lets it through. Choosing button 0 opens the
                    // dialer with the number filled in, and ACTION_DIAL does not place the call
                    // itself.
                    if(docInfo?.listMember!=null && !((docInfo?.listMember!!.contains("4"))) ){
                        val permissionDialog = DialogUtil.showCommonDialog3(mActivity as FragmentActivity, "温馨提示", "目前本专区仅对示例机构内继教会员开放，详情请致电咨询：\n000-00000000", "", resources.getString(R.string.confirm1) ,false,object : CommonDialogListener {
                            override fun onCommonComplete(dialogNum: Int) {
                                if (dialogNum == 0) {
                                    val telPhone = "000-00000000"
                                    val intent = Intent(Intent.ACTION_DIAL,Uri.parse("tel:$telPhone"))
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                }
                            }
                        })
                        permissionDialog.show()
                        return
                    }
                }
                if(docInfo!=null){
                    // When first is "0", the user must confirm a name and an 18-character ID
                    // number; for example a 15-character entry is rejected with a toast. Valid
                    // input goes to submitDocInf, and this path does not call CommitSelection for
                    // the tapped course.
                    if(TextUtils.equals("0",docInfo?.first)){//第一次提交申请需要验证身份信息
                        DialogUtil.showEdit1Dialog2(mActivity as FragmentActivity,true,"为确保后续顺利申领学分，请确认以下个人信息正确无误，若有误请直接更正。",docInfo?.doctorName,"","请输入姓名","请输入身份证号","确认无误", object :
                            SimpleCallBack2{
                                override fun backResult(result1: String, result2: String, type: Int) {
                                    if (TextUtils.isEmpty(result1)){
                                        ToastUtil.showShortToast("请输入姓名")
                                        return
                                    }else{
                                        if(TextUtils.isEmpty(result2) || result2.length !=18){
                                            ToastUtil.showShortToast("请输入正确的身份证号")
                                            return
                                        }else{
                                            submitDocInf(result1,result2,docInfo?.doctorId)
                                            return
                                        }
                                    }
                                }
                            })
                    }else{
                        //正常提交
                        CommitSelection(forecast)
                    }
                }else{
                    //正常提交
                    CommitSelection(forecast)
                }
            }

        })
        // The position argument carries an action code rather than a row index: -1 only rebinds
        // all rows, 0 asks before removing the course, and 1 opens the course detail.
        mClassStudyBinder = ClassStudyBinder(object : OnItemClicks4<CreditHourBean,CreditSchoolHourBean>{
            override fun selectParent(forecast: CreditHourBean, position: Int) {
                when (position) {
                    -1 -> {
                        mAdapter.notifyDataSetChanged()
                    }
                    0 -> {
                        val dialog = DialogUtil.showCommonDialog2(mActivity as FragmentActivity, "是否确认取消，取消后学习进度将不再保存", "确认", "取消", true,object:
                            CommonDialogListener {
                            override fun onCommonComplete(dialogNum: Int) {
                               // Only button 1 of the dialog removes the course, passing this row
                               // so deleteSelection ignores the checkboxes.
                               if(dialogNum == 1){
                                   deleteSelection(forecast)
                               }
                            }

                        })
                        dialog.show()
                    }
                    1 -> {
                        //点击课程详情
                        mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId,"type" to "teach","time" to forecast.startDate)
                    }
                }

            }

            override fun selectChild(patrnt: CreditHourBean, forecast: CreditSchoolHourBean) {
                // Opens the course at a chosen school hour and passes an empty time, unlike the
                // parent-row path, which passes startDate.
                mActivity.startActivity<VideoDetailActivity>("id" to patrnt.teachId,"type" to "teach","selectSchoolHourId" to forecast.schoolHourId,"time" to "")
            }

        })

        mClassExamBinder = ClassExamBinder(object : OnItemClicks4<CreditHourBean,CreditExamRecordBean>{
            // Action codes: -2 opens the exam notice and -1 opens the exam practice screen, both
            // only for module "teach"; 0 opens the detail with the item's own module as the type.
            override fun selectParent(forecast: CreditHourBean, position: Int) {
                when(position){
                    -2 -> {
                        //点击考试公告
                        if (forecast.module=="teach"){
                            // coursesId is passed as is and may be null for a "teach" item.
                            mActivity.startActivity<SimpleListActivity>("style" to "examNotice","id" to forecast.moduleId,"coursesId" to forecast.coursesId,"isExamin" to true,"isJustNotice" to false)
                        }

                    }
                    -1 -> {
                        //考试历史
                        if (forecast.module =="teach"){
                            mActivity.startActivity<PractiseActivity>("recordId" to forecast.moduleId)
                        }
                    }
                    0->{
                        //点击课程进入详情
                        mActivity.startActivity<VideoDetailActivity>("id" to forecast.teachId,"type" to forecast.module,"time" to forecast.startDate)
                    }
                }
            }

            override fun selectChild(patrnt: CreditHourBean, forecast: CreditExamRecordBean) {
                //查看考试结果
                mActivity.startActivity<PractiseResultActivity>("recordId" to forecast.id,"isExamin" to 1, "resultRecordId" to forecast.id,"isOnlyResult" to true)
            }
        })
        // The linker decides by the fragment's type, not by the item, so every row in the list
        // uses the same binder; type "4" and unknown values use ClassChooseBinder.
        mAdapter.register(CreditHourBean::class.java)
            .to(mClassChooseBinder,mClassStudyBinder,mClassExamBinder)
            .withClassLinker(object : ClassLinker<CreditHourBean>{
                override fun index(position: Int, t: CreditHourBean): Class<out me.drakeet.multitype.ItemViewBinder<CreditHourBean, *>> {
                    when(type){
                        "1" ->  return ClassChooseBinder::class.java
                        "2" ->  return ClassStudyBinder::class.java
                        "3" ->  return ClassExamBinder::class.java
                    }
                    return ClassChooseBinder::class.java
                }
            })
        mAdapter.items = classList
        swipe_target.adapter = mAdapter
        // The swipe layout's own load-more is off; paging comes from the scroll listener below,
        // while pull-to-refresh stays enabled.
        mRefresh.setLoadMoreEnabled(false)
        mRefresh.setRefreshEnabled(true)
        mRefresh.setOnRefreshListener(this)

        swipe_target.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page when scrolling stops with the last item visible. For
                // example, with 10 rows and position 9 visible, 9 >= 10 - 1 passes. With an empty
                // list, findLastVisibleItemPosition returns NO_POSITION (-1), which also passes,
                // but after an empty first page isLoadMoreEnabled is already false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isLoadMoreEnabled) {
                        if (!isLoading) {
                            val lastPosition = layoutM.findLastVisibleItemPosition()
                            if (lastPosition >= layoutM.itemCount - 1) {
                                isLoading = true
                                onLoadMore()
                            }
                        }
                    }
                }
            }
        })
    }


    private fun onLoadMore() {
        // pageNo is advanced before the request, so the reply handlers see the page actually being
        // fetched.
        pageNo ++
        getCreditHourList()
    }

    /**
     * Re-enables paging for the new first page; a short or failed reply will turn it off again.
     */
    override fun onRefresh() {
        pageNo = 1
        getCreditHourList()
        isLoadMoreEnabled = true
    }

    /**
     * Each request takes the next value, and its callbacks return early unless it is still the
     * latest. For example, if page 2 is fetched as seq 2 and a refresh then starts seq 3, the late
     * page-2 reply is dropped instead of being appended to the new first page.
     */
    private var requestSeq = 0

    /**
     * Because the callbacks read the shared pageNo and the sequence check drops older replies,
     * pageNo always matches the request whose reply is being handled.
     */
    private fun getCreditHourList() {
        val seq = ++requestSeq
        val startRowPro = ProgressResultObserver(mActivity,object : ObserverResultResponseListener<Result<CreditHourResult>>{
            override fun onError(e: ResponeThrowable?) {
                if (seq != requestSeq) return
                isLoading = false
                // A failed first page clears the list and shows the error in the empty layout. A
                // failed later page keeps the rows already loaded and only stops the load-more
                // indicator, and in both cases paging stays off until the next refresh.
                if (pageNo == 1){
                    classList.clear()
                    emptyLayout.visibility = View.VISIBLE
                    mRefresh.setRefreshing(false)
                }else{
                    mRefresh.setLoadingMore(false)
                }
                if(e!=null &&  !TextUtils.isEmpty(e!!.msg)){
                    ToastUtil.showShortToast(e!!.msg)
                    empty_tv.text = e!!.msg
                }else{
                    ToastUtil.showShortToast("获取数据错误")
                    empty_tv.text = "获取数据错误"
                }
                mAdapter.notifyDataSetChanged()
                isLoadMoreEnabled = false
            }

            override fun onNext(t: Result<CreditHourResult>?) {
                Logger.d("chen","getCreditHourList ProgressResultObserver onNext ")
                if (seq != requestSeq) return
                if (pageNo==1){
                    mRefresh.setRefreshing(false)
                }
                isLoading = false
                // Worked cases: page 1 with 0 items shows the empty layout with the server
                // message; 7 items are added and paging stops; 10 items are added and paging stays
                // on. A later page with 0 items takes the short-page branch, adding nothing and
                // stopping paging, while null data on a later page changes nothing and leaves
                // paging on.
                if (t!=null && t!!.isResponseOk){
                    if (pageNo==1){
                        classList.clear()
                    }
                    if (pageNo==1 && (t.data == null || t.data.list.size==0)){
                        //初次加载为空显示 empty——page
                        emptyLayout.visibility = View.VISIBLE
                        empty_tv.text = t.msg
                        isLoadMoreEnabled = false
                    } else if (t.data != null && t.data.list.size < pageSize) {
                        //判断列表内容是否小于定义的页数
                        emptyLayout.visibility = View.GONE
                        classList.addAll(t.data.list)
                        isLoadMoreEnabled = false
                    }else if (t.data != null){
                        classList.addAll(t.data.list)
                        emptyLayout.visibility = View.GONE
                    }
                }else{
                    // A reply that is not OK shows its message in the empty layout on page 1, or
                    // as a toast on later pages, and always stops paging.
                    if (pageNo==1){
                        classList.clear()
                    }
                    if (t!=null && !TextUtils.isEmpty(t.msg)){
                        if (pageNo==1){
                            emptyLayout.visibility = View.VISIBLE
                            empty_tv.text = t.msg
                        }else{
                            ToastUtil.showShortToast(t.msg)
                        }
                    }else{
                        if (pageNo==1){
                            emptyLayout.visibility = View.VISIBLE
                            empty_tv.text = "获取数据错误"
                        }else{
                            ToastUtil.showShortToast("获取数据错误")
                        }
                    }
                    isLoadMoreEnabled = false
                }
                // Sets the same list again and rebinds everything, which also applies any binder
                // display change.
                mAdapter.items = classList
                mAdapter.notifyDataSetChanged()
            }
        },false,true)
        // "more" is always sent with this fixed value, and the token is read fresh for each
        // request.
        val uHashMap = mutableMapOf<String, Any>("pageSize" to pageSize, "pageNo" to pageNo, "type" to type,"more" to "more","token" to CommonUtil.getToken())
        if(!TextUtils.isEmpty(searchKeWds)){
            uHashMap["keyword"] = searchKeWds
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getCreditHourList(uHashMap),startRowPro)
    }

    /**
     * With null, the targets are all rows whose isSelect flag is set; otherwise only the given
     * row. Their coursesId values are joined with commas, for example "a" and "b" become "a,b"
     * after the trailing comma is cut. Rows without a coursesId get a toast and are left out, and
     * if none remain no request is sent.
     */
    internal fun deleteSelection(mselectItemInfo: CreditHourBean?) {
        //获取要删除课程的id
        var list = ArrayList<CreditHourBean>()
        if(mselectItemInfo==null){
            for(info in classList){
                if(info.isSelect){
                    list.add(info)
                }
            }
        }else{
            list.add(mselectItemInfo!!)
        }
        if(list.isEmpty()){
            ToastUtil.showShortToast("请选择要移除的课程")
            return
        }
        var loadingPro = ProgressResultObserver(mActivity,object : ObserverResultResponseListener<Result<Any>>{
            override fun onNext(t: Result<Any>?) {
                if (null != t  && t.isResponseOk) {
                    //刷新数据
                    confirmBtn.visibility = View.GONE
                    onRefresh()
                }else{
                    if (t!=null && !TextUtils.isEmpty(t.msg)){
                        ToastUtil.showShortToast(t.msg)
                    }else{
                        ToastUtil.showShortToast("移除课程失败")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {
                if(e!=null && (!TextUtils.isEmpty(e.msg))){
                    ToastUtil.showShortToast(e.msg)
                }else{
                    ToastUtil.showShortToast("移除课程失败")
                }
            }
        },true,true)
        //拼接课程的course_id
        val selectIndexList = StringBuilder()
        for (question in list) {
            if(!TextUtils.isEmpty(question.coursesId)){
                selectIndexList.append(question.coursesId).append(",")
            }else{
                ToastUtil.showShortToast(question.title+"的课程id不存在")
            }
        }
        if(selectIndexList.isNotEmpty()){
            selectIndexList.setLength(selectIndexList.length-1)
            //进行数据提交
            HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.deleteClassHour(CommonUtil.getToken(),selectIndexList.toString()),
                loadingPro)
        }
    }

    /**
     * Enrols every checked row by joining their teachId values with commas and sending them with
     * module "teach"; on success the list reloads and a success toast appears.
     */
    private fun addSelection() {
        //获取选课的列表id
        var list = ArrayList<CreditHourBean>()
        for(info in classList){
            if(info.isSelect){
                list.add(info)
            }
        }
        if(list.isEmpty()){
            ToastUtil.showShortToast("请选择报名课程")
            return
        }
        var loadingPro = ProgressResultObserver(mActivity,object : ObserverResultResponseListener<Result<Any>>{
            override fun onNext(t: Result<Any>?) {
                if (null != t  && t.isResponseOk) {
                    onRefresh()
                    ToastUtil.showShortToast("添加课程成功")
                }else{
                    if (t!=null && !TextUtils.isEmpty(t.msg)){
                        ToastUtil.showShortToast(t.msg)
                    }else{
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {
                if(e!=null && (!TextUtils.isEmpty(e.msg))){
                    ToastUtil.showShortToast(e.msg)
                }else{
                    ToastUtil.showShortToast("添加课程失败")
                }
            }
        },true,true)
        //拼接课程的teach_id
        val selectIndexList = StringBuilder()
        for (question in list) {
            selectIndexList.append(question.teachId).append(",")
        }
        if(selectIndexList.isNotEmpty()){
            selectIndexList.setLength(selectIndexList.length-1)
        }
        //进行数据提交
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.addNewClassHour(CommonUtil.getToken(),selectIndexList.toString(),"teach"),loadingPro)
    }

    /**
     * Single-course version of addSelection, used from the choose binder's row action; it sends
     * only this item's teachId and reloads the list on success.
     */
    internal fun CommitSelection(mselectItemInfo: CreditHourBean?) {


        var loadingPro = ProgressResultObserver(mActivity,object : ObserverResultResponseListener<Result<Any>>{
            override fun onNext(t: Result<Any>?) {
                if (null != t  && t.isResponseOk) {
                    onRefresh()
                }else{
                    if (t!=null && !TextUtils.isEmpty(t.msg)){
                        ToastUtil.showShortToast(t.msg)
                    }else{
                        ToastUtil.showShortToast("添加课程失败")
                    }
                }
            }
            override fun onError(e: ResponeThrowable?) {
                if(e!=null && (!TextUtils.isEmpty(e.msg))){
                    ToastUtil.showShortToast(e.msg)
                }else{
                    ToastUtil.showShortToast("添加课程失败")
                }
            }
        },true,true)
        val selectIndexList = StringBuilder().append(mselectItemInfo?.teachId)

        //进行数据提交
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.addNewClassHour(CommonUtil.getToken(),selectIndexList.toString(),"teach"),loadingPro)
    }

    //对医生信息进行提交
    internal fun submitDocInf(doctorName:String,identity:String,userId:String?) {

        val commitDocPro = ProgressResultObserver(mActivity,object :
            ObserverResultResponseListener<Result<Any>> {

            override fun onNext(result: Result<Any>) {

                if (result!=null && result.isResponseOk){
                    if (docInfo!=null){
                        getDocDetail(docInfo!!.doctorId)
                    }
                }else{
                    if (result!=null && !TextUtils.isEmpty(result.msg)){
                        ToastUtil.showShortToast(result.msg)
                    }else{
                        ToastUtil.showShortToast("提交失败")
                    }
                }

            }

            override fun onError(e: ResponeThrowable) {
                if (e!=null && !TextUtils.isEmpty(e.msg)){
                    ToastUtil.showShortToast(e.msg)
                }else{
                    ToastUtil.showShortToast("提交失败")
                }
            }
        },false,true)
        val map = mutableMapOf<String, Any>("token" to CommonUtil.getToken(),"identity" to  identity,"doctorName" to doctorName)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.upDateUserInfo(map),commitDocPro)

    }

    /**
     * Stores the fresh profile both in preferences and in docInfo, so later row actions see the
     * updated "first" value and do not ask for identity again, then opens the notice list.
     */
    fun getDocDetail(doctorId:String){
        //提交申领后，重新获取医生信息
        val docObserver = ProgressObserver(mActivity,object : ObserverResponseListener<Result<docInfoBean>>{
            override fun onNext(t: Result<docInfoBean>?) {
                if (t!=null&& t.isResponseOk){
                    SPHelper.putObj("HxDocInfo",t!!.data)
                    docInfo = t!!.data
                    mActivity.startActivity<SimpleListActivity>("style" to "examNotice","isJustNotice" to true,"isSelectClass" to true)
                }else{
                    if (t!=null && (!TextUtils.isEmpty(t.msg))){
                        ToastUtil.showShortToast(t.msg)
                    }else{
                        ToastUtil.showShortToast("获取医生详情失败")
                    }
                }

            }

            // The error detail is not shown; every failure gives the same toast.
            override fun onError(e: ResponeThrowable?) {
               ToastUtil.showShortToast("获取医生详情失败")
            }
        },false, true)


        val map = mapOf( "doctorId" to doctorId,"token" to CommonUtil.getToken())

        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getDocDetail(map),docObserver)
    }
}
