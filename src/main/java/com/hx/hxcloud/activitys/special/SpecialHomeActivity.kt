/*
 * Shows one special module's lesson list with a study-state filter, a sort choice and keyword
 * search, and drives enrolment, purchase, practice, test, exam and certificate actions from a
 * bottom bar. Every list request goes through loadList, which builds a parameter map from
 * moduleId, keyword, learnStatus and sortKey and hands it to the presenter. The presenter answers
 * through showSpecialDetail or showDetailError, and only a non-empty answer is stored in detail.
 * Almost every action reads detail, so each assumes a successful load has already happened. Orders
 * are built in createOrder, sometimes after verifyCode checks an invite code, and their results
 * come back through showSaveOrderResult or showOrderError.
 */
package com.hx.hxcloud.activitys.special

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseActivity

import app.callback.ResultCallback2

import com.aspsine.swipetoloadlayout.OnRefreshListener
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.MWebActivity
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult

import app.dialog.ConfirmDialog
import app.dialog.InputDialog

import listener.ConfirmCallback
import listener.InputListener
import app.listener.ItemClickListener2

import me.drakeet.multitype.MultiTypeAdapter

import navigation.ActivityNavigator

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.adapter.StringListAdapter

import app.ui.schoolhour.SchoolHourAdapter

import specialorder.Presenter
import specialorder.SpecialOrderPresenter
import specialorder.SpecialOrderView

import app.util.ToastUtils as ToastHelper

import app.util.AppUtils
import app.util.DialogFactory
import app.util.ToastUtils

import java.util.Objects
import kotlin.jvm.internal.Ref

/**
 * Serves as the presenter's view, the pull-to-refresh listener and the one click handler for every
 * control registered in initListeners. onClick tells controls apart by comparing the clicked view
 * with findViewById results.
 */
class SpecialHomeActivity : BaseActivity(), OnRefreshListener, SpecialOrderView, View.OnClickListener {
    /**
     * Null until setPresenter receives one. loadList and createOrder call it with safe calls, so
     * any request made before then does nothing.
     */
    private  var presenter: SpecialOrderPresenter? = null
    /**
     * Module whose detail is requested. It is read once from the moduleId extra, and an empty
     * value makes initListeners finish the screen.
     */
    private  var moduleId: String? = null
    /**
     * Search term sent by loadList, which leaves it out when it is null or empty. The search box
     * sets it, onRefresh resets it to null and the cancel button resets it to empty, while popup
     * selections keep it.
     */
    private  var keyword: String? = null
    /**
     * Arrow images that applyArrowDrawable swaps on the two filter headers.
     */
    private lateinit var openDrawable: Drawable
    private lateinit var closeDrawable: Drawable
    /**
     * Drop-down lists built in initPopups; they must exist before onClick can open them.
     */
    private lateinit var studyStatePopup: PopupWindow
    private lateinit var sortPopup: PopupWindow
    /**
     * Holds the lesson rows. It is created in initRecyclerView, so result callbacks and popup
     * selections need initViews to have run first.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Last detail whose lesson list was non-empty. An empty list or an error leaves the previous
     * value in place, and the ordering, exam and certificate actions all read it.
     */
    private var detail: SpecialDetailBean? = null
    /**
     * Sort parameter and learning-status filter. The empty string means loadList leaves the
     * parameter out of the request.
     */
    private var sortKey = ""
    private var learnStatus = ""
    /**
     * Labels for the study-state popup, which its item handler maps to learnStatus "", "1" and
     * "2".
     */
    private val studyStateItems: List<String> = listOf("全部", "未完成", "已完成")
    /**
     * Labels for the sort popup. Its item handler maps each one to a sortKey, and the first one to
     * no sort parameter.
     */
    private val sortItems: List<String> = listOf("智能排序", "最近更新", "报名最多")
    /**
     * Passing closed = true shows closeDrawable, which is used while a popup is open; false
     * restores openDrawable.
     */
    private fun applyArrowDrawable(closed: Boolean, view: TextView) {
        if (closed) {
            view.setCompoundDrawables(null, null, closeDrawable, null)
        } else {
            view.setCompoundDrawables(null, null, openDrawable, null)
        }
    }

    /**
     * Builds the form-style parameter map for a one-item order and passes it to the presenter. It
     * needs detail with a non-empty moduleId or lessonId and a stored user token; without a token
     * it opens the login screen instead. recordId prefers moduleId over lessonId, and the title
     * falls back to a fixed label. A null or empty code is not sent.
     */
    fun createOrder(code: String?) {
        // While detail is still null, both fields read as empty, so a tap before any successful
        // load only shows the configuration error toast.
        if ( !(TextUtils.isEmpty(detail?.moduleId)) || !(TextUtils.isEmpty(detail?.lessonId))) {
            val map: MutableMap<String, Any> = LinkedHashMap<String, Any>()
            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                ActivityNavigator.start(this, LogInActivity::class.java)
                return
            } else {
                map["token"] = AppUtils.getUserToken()!!
            }
            // Maps the module type to a numeric module code: live gives 12, teach 11, lesson 10
            // and schoolHour 13. Any other type sends no module key.
            when (detail?.module) {
                "live" -> {
                    map["module"] = "12"
                }
                "teach" -> {
                    map["module"] = "11"
                }
                "lesson" -> {
                    map["module"] = "10"
                }
                "schoolHour" -> {
                    map["module"] = "13"
                }
            }
            map["currency"] = "RMB"
            if (!TextUtils.isEmpty(code)) {
                map["code"] = code!!
            }
            val moduleId: String
            moduleId = if ( !(TextUtils.isEmpty(detail?.moduleId)) ) {
                detail?.moduleId!!
            } else {
                detail?.lessonId!!
            }
            val title = if (!TextUtils.isEmpty(detail?.title)) {
                detail?.title!!
            } else {
                "专题"
            }
            // Indexed key names fill the fields of the single entry orderItems[0], whose quantity
            // is fixed at 1 further down.
            map["orderItems[0].recordId"] = moduleId
            map["orderItems[0].recordName"] = title
            // Lessons with a null hourModuleMap are left out. Example: A not bought, B bought and
            // C without a map yield [A].
            val hashMap: MutableList<String> = ArrayList<String>()
            if (detail?.listSchoolHour != null) {
                for (i in 0 until (detail?.listSchoolHour?.size!!)!!) {
                    if (detail?.listSchoolHour!![i].hourModuleMap != null) {
                        // 选取未购买的课时
                        if (!(detail?.listSchoolHour!![i].hourModuleMap!!.isBuy)) {
                            hashMap.add(detail?.listSchoolHour!![i].schoolHourId!!)
                        }
                    }
                }
            }
            // The id list and the logo go into ext as one JSON string produced by the
            // application's Gson instance.
            val orderExtBean =
                OrderExtBean(hashMap, if ( detail?.logoFile==null) null else detail?.logoFile)
            val extStr: String = MyApplication.getInstance().gson.toJson(orderExtBean)
            map["orderItems[0].ext"] = extStr
            map["orderItems[0].quantity"] = 1
            presenter?.createOrder(map)
        } else {
            ToastHelper.show(this, "配置出错")
        }
    }

    /**
     * Asks for confirmation before ordering and needs detail to be loaded. A price of "", null,
     * "0", "null" or "0.0" counts as free and switches the wording and the button label to the
     * sign-up variant; any other string, "0.00" included, uses the purchase wording. Only action 2
     * from the dialog places the order, passing the verified code along.
     */
    private fun showBuyDialog(code: String?) {
        var txt = "购买"
        var alert: String?
        var tips: String?
        when(detail!!.androidPrice)
        {
            "",null,"0","null","0.0" ->{
                alert = "您还未报名"
                tips = "是否报名观看"
                txt = "报名"
            }
            else->{
                alert = "您还未购买此视频"
                tips = "是否购买本系列视频"
            }
        }
        run {
            ConfirmDialog.newInstance(
                this, alert, "取消",
                txt,
                tips, false, true, false,
                object : ConfirmCallback {
                    override fun onButtonClick(action: Int) {
                        if (action == 2) {
                            createOrder(code)
                        }
                    }
                }
            )
                .show(supportFragmentManager, "")
        }
    }

    /**
     * Collects an invite code and forwards it with the module id and the type. verifyCode uses the
     * type to choose the follow-up: 1 and 2 come from the two join buttons, and 3 leads to the
     * purchase dialog.
     */
    private fun showInviteDialog(type: Int, id: String) {
        InputDialog.newInstance(
            this,
            resources.getString(R.string.invite_num_for_videos),
            "",
            true,
            object : InputListener {
                override fun onInput(dialogNum: String) {
                    verifyCode(dialogNum, id, type)
                }
            }).show(
            supportFragmentManager,
            localClassName
        )
    }

    /**
     * Checks the entered code against the module. The observer only gives feedback: the server
     * message when there is one, otherwise a fixed success or failure text. The lambda passed to
     * subscribeWithProgress runs the follow-up only when the response is OK and posts it through
     * the activity's main handler; if getMainHandler returns null, nothing follows.
     */
    private fun verifyCode(message: String, moduleId: String, type: Int) {
        val activity: BaseActivity = this
        val observer: ProgressResultObserver<Objects> = ProgressResultObserver<Objects>(
            this@SpecialHomeActivity,
            object : ResultCallback2<Result<Objects>> {
                override fun onError(ex: ResponeThrowable?) {
                    ToastHelper.show(this@SpecialHomeActivity, "验证失败")
                }

                override fun onSuccess(tResult: Result<Objects>?) {
                    if (tResult!!.isResponseOk) {
                        if (TextUtils.isEmpty(tResult.msg)) {
                            ToastHelper.show(this@SpecialHomeActivity, "验证成功")
                        } else {
                            ToastHelper.show(this@SpecialHomeActivity, tResult.msg)
                        }
                    } else if (!TextUtils.isEmpty(tResult.msg)) {
                        ToastHelper.show(this@SpecialHomeActivity, tResult.msg)
                    } else {
                        ToastHelper.show(this@SpecialHomeActivity, "验证失败")
                    }
                }
            },
            true,
            true
        )
        /**
         * 报名验证
         */
        ApiClient.getInstance().subscribeWithProgress(
            ApiClient.getInstance().getApiService().verifyModuleCode(moduleId, message),
            observer
        ) { tResult ->
            if (tResult.isResponseOk) {
                activity.getMainHandler()?.post(Runnable {
                    // Types 1 and 2 place the order at once, using the verified code as the order
                    // code; type 3 asks for confirmation first.
                    when (type) {
                        2 -> {
                            createOrder(message)
                        }
                        1 -> { //立即报名
                            createOrder(message)
                        }
                         3->{
                             showBuyDialog(message)
                         }
                    }
                })
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_special_home
    /**
     * Order matters here: initPopups creates the drawables and popups, and initRecyclerView
     * creates the adapter that the result callbacks write into.
     */
    override fun initViews() {
        initListeners()
        initPopups()
        initRecyclerView()
    }

    fun initViews(savedInstanceState: View?) {

    }

    /**
     * Reads the module id, wires every click target to onClick and sets up the search box. An
     * empty moduleId shows an error and starts finishing the screen, but the rest of this method
     * still runs.
     */
    fun initListeners() {
        // On API 23 and later this asks for dark status-bar icons. The assignment replaces any
        // other system UI flags already set on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        findViewById<ImageView>(R.id.back_img).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.back_img).setOnClickListener {
            finish()
        }
        if (this.intent.hasExtra("moduleId")) {
            moduleId = this.intent.getStringExtra("moduleId")
        }
        if (TextUtils.isEmpty(moduleId)) {
            ToastUtils.showToast("参数错误")
            finishAfterTransition()
        }
        findViewById<ImageView>(R.id.tab_search).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relStudyState).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relSort).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.relEmpty).setOnClickListener(this)
        findViewById<TextView>(R.id.joinTv).setOnClickListener(this)
        findViewById<TextView>(R.id.joinBuy).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem1).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem2).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem3).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem4).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_close).visibility = View.GONE
        // The search action stores the typed text as keyword, clears the field and reloads; the
        // keyword then stays in effect until cancel or refresh resets it. Returning true consumes
        // every editor action, not only search.
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text: String = findViewById<EditText>(R.id.edit_search).text.toString()
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(this, "请输入有效字符", Toast.LENGTH_SHORT).show()
                } else {
                    getInputMethodManager().hideSoftInputFromWindow(
                        findViewById<EditText>(R.id.edit_search).windowToken,
                        0
                    )
                    keyword = text
                    // Clearing the field fires afterTextChanged, which hides the clear button
                    // again.
                    findViewById<EditText>(R.id.edit_search).setText("")
                    loadList()
                }
            }
            true
        }
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Shows the clear button only while the box holds text.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.img_close).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.img_close).visibility = View.VISIBLE
                }
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun showSpecialDetail(date: SpecialDetailBean) {
        // Ends the pull-to-refresh spinner whichever branch follows.
        findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
        if (!TextUtils.isEmpty(date.title)) {
            findViewById<TextView>(R.id.tv_title)?.text = date.title
        } else {
            findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.special_str)
        }
        if (date.listSchoolHour != null) {
            if (date.listSchoolHour!!.isNotEmpty()) {
                findViewById<View>(R.id.mRefresh)?.visibility = View.VISIBLE
                // Passes the module's isCode flag to every lesson through setCodeForParent before
                // the adapter binds them.
                for (schoolHourListBean in date.listSchoolHour!!) {
                    schoolHourListBean.setCodeForParent(date.isCode)
                }
                // detail is assigned only on this path, so an empty result keeps the previous
                // detail.
                detail = date
                adapter.items = date.listSchoolHour
                adapter.notifyDataSetChanged()
                findViewById<ConstraintLayout>(R.id.bottomLay)?.visibility = View.VISIBLE
                if (findViewById<View>(R.id.relEmpty) == null) {
                    updateJoinButtons()
                } else {
                    findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.GONE
                    updateJoinButtons()
                }
                return
            }
        }
        // Empty or missing list: detail is not touched on this path.
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        if (findViewById<View>(R.id.mRefresh) != null) {
            findViewById<View>(R.id.mRefresh).visibility = View.GONE
        }
        if (findViewById<ConstraintLayout>(R.id.bottomLay) != null){
            findViewById<ConstraintLayout>(R.id.bottomLay).visibility = View.GONE
        }
        if (findViewById<RelativeLayout>(R.id.relEmpty) != null) {
            findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(keyword)) {
            if (findViewById<View>(R.id.empty_tv) != null) {
                findViewById<TextView>(R.id.empty_tv).text = "暂无“$keyword”相关课程"
            }
        } else {
            if (findViewById<View>(R.id.empty_tv) != null) {
                findViewById<TextView>(R.id.empty_tv).text = "暂无课程"
            }
        }
        // Runs with whatever detail was kept from an earlier load, while the bottom bar it updates
        // is already hidden.
        updateJoinButtons()
    }

    /**
     * Status "1" is handled as a finished enrolment: a success toast, then a reload to fetch the
     * new state. Any other status hands the order id and module type to CreateOrderActivity, which
     * requires detail to be set.
     */
    override fun showSaveOrderResult(order: saveOrderResult) {
        if ("1" == order.status) {
            ToastHelper.show(this, "报名成功")
            onRefresh()
        } else {
            ActivityNavigator.start(
                this,
                CreateOrderActivity::class.java,
                "orderId" to order.orderId,
                "orderModule" to detail?.module!!
            )
        }
    }

    /**
     * Stores the presenter and loads the list at once; a null presenter is ignored. Before this
     * runs, loadList has no presenter to call.
     */
    override fun setPresenter(presenter: Presenter?) {
        if (presenter != null) {
            this.presenter = presenter as SpecialOrderPresenter
            onRefresh()
        }
    }

    /**
     * Each branch compares v with a looked-up view, so a control reaches this method only if
     * initListeners registered it.
     */
    override fun onClick(v: View?) {
        // The search icon toggles between showing the search bar and showing the title.
        if (v == findViewById<ImageView>(R.id.tab_search)) {
            if (findViewById<ConstraintLayout>(R.id.searchLayout).visibility == View.VISIBLE) {
                findViewById<View>(R.id.searchLayout).visibility = View.GONE
                findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.searchLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_title).visibility = View.GONE
            }
        } else if (v == findViewById<TextView>(R.id.tv_cancel)) {
            // Cancel hides the bar, clears the keyword and reloads the unfiltered list.
            findViewById<ConstraintLayout>(R.id.searchLayout).visibility = View.GONE
            findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
            keyword = ""
            onRefresh()
        } else if (v == findViewById<ImageView>(R.id.img_close)) {
            findViewById<EditText>(R.id.edit_search).setText("")
        } else if (v == findViewById<RelativeLayout>(R.id.relStudyState)) {
            // Each filter header toggles its popup. The arrow changes when the popup opens, and
            // the popup's dismiss listener changes it back.
            if (!studyStatePopup.isShowing) {
                studyStatePopup.showAsDropDown(v)
                applyArrowDrawable(true, findViewById<TextView>(R.id.offices)!!)
            } else {
                studyStatePopup.dismiss()
            }
        } else if (v == findViewById<RelativeLayout>(R.id.relSort)) {
            if (!sortPopup.isShowing) {
                sortPopup.showAsDropDown(v)
                applyArrowDrawable(true, findViewById<TextView>(R.id.sort)!!)
            } else {
                sortPopup.dismiss()
            }
        } else if (v == findViewById<RelativeLayout>(R.id.relEmpty)) {
            // Tapping the empty view retries the load.
            onRefresh()
        } else if (v == findViewById<TextView>(R.id.joinTv)) {
            // Both join buttons need a login. When the module needs a code, the invite dialog
            // comes first, with type 1 for joinTv and 2 for joinBuy. Otherwise the order is placed
            // with an empty code, which createOrder leaves out.
            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                ActivityNavigator.start(this, LogInActivity::class.java)
                return
            } else {
                if (detail != null) {
                    if (detail!!.isCode) {
                        //开启验证码
                        showInviteDialog(1, detail!!.moduleId!!)
                        return
                    }
                }
                createOrder("")
            }
        } else if (v == findViewById<TextView>(R.id.joinBuy)) {
            if (TextUtils.isEmpty(AppUtils.getUserToken())) {
                ActivityNavigator.start(this, LogInActivity::class.java)
                return
            } else {
                if (detail != null) {
                    if (detail!!.isCode) {
                        //开启验证码
                        showInviteDialog(2, detail!!.moduleId!!)
                        return
                    }
                }
                createOrder("")
            }
        } else if (v == findViewById<TextView>(R.id.btnItem1)) {
            // Practice passes detail.moduleId as recordId, so detail must be loaded.
            ActivityNavigator.start(
                this,
                PractiseActivity::class.java,
                "recordId" to detail!!.moduleId)
        } else if (v == findViewById<TextView>(R.id.btnItem2))
        {
            // The test is open only when progressRate is exactly the string "100". A null
            // testExamTimes means no limit, "0" means no attempts are left, and any other value is
            // shown as the remaining count in a confirmation dialog.
            if (detail != null) {
                if (TextUtils.equals("100", detail!!.progressRate)) {
                    if (detail!!.testExamTimes == null) { //不限制考试次数
                        // When rule text exists, the notice screen opens first with the same test
                        // extras (isExamin false); otherwise the question screen opens directly.
                        if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.testExamRuleText)) { //考试须知
                            ActivityNavigator.start(
                                this, SimpleListActivity::class.java,
                                "style" to "examNotice",
                                "isPlans" to true,
                                "isJustNotice" to false,
                                "NoticeDetail" to detail!!.examConfig!!.testExamRuleText!!,
                                "teachId" to detail!!.moduleId,
                                "isExamin" to false,
                                "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else "",
                                "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                            )
                        } else {
                            ActivityNavigator.start(
                                this, QuestionActivity::class.java,
                                "teachId" to detail!!.moduleId,
                                "isExamin" to false,
                                "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else "",
                                "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                            )
                        }
                    } else {
                        if (TextUtils.equals("0", detail!!.testExamTimes)) {
                            DialogFactory.showAlertDialog(
                                this,
                                "温馨提示",
                                "您已用完所有测验次数,不可再次测验",
                                "OK"
                            )
                        } else {
                            // Example: testExamTimes "2" shows the remaining count, and only
                            // action 2 starts the test, through the same notice-or-question choice
                            // as the unlimited case.
                            DialogFactory.createFourButtonDialog(
                                this,
                                "温馨提示",
                                "剩余测验次数" + detail!!.testExamTimes + "次，预祝测试满分通过！",
                                resources.getString(R.string.cancel),
                                resources.getString(R.string.start_ceshi_str),
                                true,
                                object :
                                    ConfirmCallback {
                                    override fun onButtonClick(action: Int) {
                                        if (action == 2) {
                                            if (detail?.examConfig != null && !TextUtils.isEmpty(detail?.examConfig?.testExamRuleText)) { //考试须知
                                                ActivityNavigator.start(
                                                    this@SpecialHomeActivity,
                                                    SimpleListActivity::class.java,
                                                    "style" to "examNotice",
                                                    "isPlans" to true,
                                                    "isJustNotice" to false,
                                                    "NoticeDetail" to detail?.examConfig?.testExamRuleText!!,
                                                    "teachId" to detail!!.moduleId,
                                                    "isExamin" to false,
                                                    "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else "",
                                                    "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                                )
                                            } else {
                                                ActivityNavigator.start(
                                                    this@SpecialHomeActivity,
                                                    QuestionActivity::class.java,
                                                    "teachId" to detail!!.moduleId,
                                                    "isExamin" to false,
                                                    "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else "",
                                                    "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                                )
                                            }
                                        }
                                    }
                                }).showNow()
                        }
                    }
                } else {
                    DialogFactory.showAlertDialog(
                        this,
                        "温馨提示",
                        "您尚未完成学习，不可进行测验，当前学习进度" + detail?.progressRate + "%",
                        "OK"
                    )
                }
            }
        } else if (v == findViewById<TextView>(R.id.btnItem3))
        {
            // The exam is refused once a certificate URL exists. Otherwise it needs progressRate
            // "100": a null examTimes means no limit and "0" blocks it. With attempts left, the
            // exam starts without the confirmation dialog the test uses. Exam launches pass
            // isExamin true and examTime in place of textExamTime.
            if (!(detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.certificateUrl))) {
                if (detail != null) {
                    if (TextUtils.equals("100", detail!!.progressRate)) {
                        if (detail!!.examTimes == null) { //不限制考试次数
                            if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.examRuleText)) { //考试须知
                                ActivityNavigator.start(
                                    this,
                                    SimpleListActivity::class.java,
                                    "style" to "examNotice",
                                    "isPlans" to true,
                                    "isJustNotice" to false,
                                    "NoticeDetail" to detail?.examConfig?.examRuleText!!,
                                    "teachId" to detail!!.moduleId,
                                    "isExamin" to true,
                                    "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else "",
                                    "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                )
                            } else {
                                ActivityNavigator.start(
                                    this,
                                    QuestionActivity::class.java,
                                    "teachId" to detail!!.moduleId,
                                    "isExamin" to true,
                                    "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else "",
                                    "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                )
                            }
                        } else {
                            if (TextUtils.equals("0", detail!!.examTimes)) {
                                DialogFactory.showAlertDialog(
                                    this,
                                    "温馨提示",
                                    "您已用完所有考试次数,不可再次考试",
                                    "OK"
                                )
                            } else {
                                if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.examRuleText)) { //考试须知
                                    ActivityNavigator.start(
                                        this,
                                        SimpleListActivity::class.java,
                                        "style" to "examNotice",
                                        "isPlans" to true,
                                        "isJustNotice" to false,
                                        "NoticeDetail" to detail?.examConfig?.examRuleText!!,
                                        "teachId" to detail!!.moduleId,
                                        "isExamin" to true,
                                        "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else "",
                                        "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                    )
                                } else {
                                    ActivityNavigator.start(
                                        this,
                                        QuestionActivity::class.java,
                                        "teachId" to detail!!.moduleId,
                                        "isExamin" to true,
                                        "examTime" to if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else "",
                                        "passingScore" to if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "",
                                    )
                                }

                            }
                        }
                    } else {
                        DialogFactory.showAlertDialog(
                            this,
                            "温馨提示",
                            "您尚未完成学习，不可进行考试，当前学习进度" + detail?.progressRate + "%",
                            "OK"
                        )
                    }
                }
            }
            else
            {
                DialogFactory.showAlertDialog(this, "温馨提示",
                    "您已通过考试，无需再次考试", "OK")
            }
        }else if (v == findViewById<TextView>(R.id.btnItem4))
        {
            // Opens the certificate in the web screen with the user token appended as a query
            // parameter.
            if ((detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.certificateUrl)))
            {
                var url: String = detail!!.examConfig!!.certificateUrl!!
                // Example: "cert/view?id=5" becomes "cert/view?id=5&token=T" and "cert/view"
                // becomes "cert/view?token=T". A null token is appended as the text null.
                val result = (if (url.contains("?")) url + "&token=" + AppUtils.getUserToken()
                else url + "?token=" + AppUtils.getUserToken())
                // Any URL containing "http" anywhere is opened as is. Everything else is treated
                // as relative and prefixed with ApiClient.baseUrl.
                if (result.contains("http")) {
                    ActivityNavigator.start(
                        this,
                        MWebActivity::class.java,
                        getString(R.string.weburl) to result,
                        "title" to "证书")
                } else {
                    // 相对地址拼接服务器地址
                    ActivityNavigator.start(
                        this,
                        MWebActivity::class.java,
                        getString(R.string.weburl) to ApiClient.baseUrl + result,
                        "title" to "证书")
                }
            }
            else
            {
                ToastUtils.showToast( "暂未出具证书")
            }
        }
    }

    /**
     * Builds the request parameters from the current filter state and passes them to the
     * presenter. moduleId is always put, even when null; the token is put whenever it is non-null;
     * learnStatus, keyword and sort are added only when non-empty. Example: learnStatus "1", no
     * keyword and sortKey "buy" give token, moduleId, learnStatus and sort.
     */
    fun loadList() {
        val map: MutableMap<String, Any?> = ArrayMap<String, Any?>()
        if (AppUtils.getUserToken() != null) {
            map["token"] = AppUtils.getUserToken()
        }
        map["moduleId"] = moduleId
        if (!TextUtils.isEmpty(learnStatus)) {
            map["learnStatus"] = learnStatus
        }
        if (!TextUtils.isEmpty(keyword)) {
            map["keyword"] = keyword
        }
        if (!TextUtils.isEmpty(sortKey)) {
            map["sort"] = sortKey
        }
        // The map is declared with nullable values so null entries can be stored; the cast only
        // changes the static type.
        @Suppress("UNCHECKED_CAST")
        presenter?.loadSpecialDetail(map as Map<String, Any>)
    }

    /**
     * Sets default labels and down arrows on both filter headers and builds two popups, each half
     * the screen wide. Choosing an item stores the filter, closes the popup, shows the chosen
     * label, empties the list and reloads. The keyword is kept, so a search stays applied.
     */
    fun initPopups() {
        findViewById<TextView>(R.id.offices).text = "学习状态"
        findViewById<TextView>(R.id.sort).text = "智能排序"
        findViewById<TextView>(R.id.offices).compoundDrawablePadding = 10
        findViewById<TextView>(R.id.sort).compoundDrawablePadding = 10
        openDrawable = ContextCompat.getDrawable(this, R.mipmap.btn_drop_down_gray)!!
        closeDrawable = ContextCompat.getDrawable(this, R.mipmap.btn_drop_down_green)!!
        // Bounds must be set here because setCompoundDrawables draws with the bounds as given and
        // does not apply the intrinsic size itself.
        openDrawable.setBounds(0, 0, openDrawable.minimumWidth, openDrawable.minimumHeight)
        closeDrawable.setBounds(0, 0, closeDrawable.minimumWidth, closeDrawable.minimumHeight)
        findViewById<TextView>(R.id.offices).setCompoundDrawables(null, null, openDrawable, null)
        findViewById<TextView>(R.id.sort).setCompoundDrawables(null, null, openDrawable, null)
        studyStatePopup = DialogFactory.createRecyclerPopup(
            this, AppUtils.getScreenWidth(this) / 2, 0, StringListAdapter(
                this, studyStateItems,
                object : ItemClickListener2<String> {
                    override fun onItemClick(forecast: String, position: Int) {
                        // "" means all, "1" unfinished and "2" finished, and the value is sent as
                        // learnStatus.
                        when (forecast) {
                            "全部" -> setStudyState("")
                            "未完成" -> setStudyState("1")
                            "已完成" -> setStudyState("2")
                        }
                        studyStatePopup.dismiss()
                        applyArrowDrawable(false, findViewById<TextView>(R.id.offices)!!)
                        findViewById<TextView>(R.id.offices).text = forecast
                        // Clearing before the reload keeps rows from the old filter off screen
                        // while the new request runs.
                        adapter.items.clear()
                        adapter.notifyDataSetChanged()
                        loadList()
                    }
                }
            )
        )
        sortPopup = DialogFactory.createRecyclerPopup(
            this, AppUtils.getScreenWidth(this) / 2, 0, StringListAdapter(
                this, sortItems,
                object : ItemClickListener2<String> {
                    override fun onItemClick(forecast: String, position: Int) {
                        // Each label maps to a sort key. The default label maps to the empty key,
                        // which leaves sort out of the request.
                        when (forecast) {
                            "智能排序" -> setSortKey("")
                            "时间排序" -> setSortKey("createDate")
                            "最近更新" -> setSortKey("updateDate")
                            "报名最多" -> setSortKey("buy")
                            "播放最多" -> setSortKey("paly")
                            "推荐" -> setSortKey("recommend")
                        }
                        sortPopup.dismiss()
                        applyArrowDrawable(false, findViewById<TextView>(R.id.sort)!!)
                        findViewById<TextView>(R.id.sort).text = forecast
                        adapter.items.clear()
                        adapter.notifyDataSetChanged()
                        loadList()
                    }
                }
            )
        )
        // Runs on every dismissal, whether it comes from a selection, a second header tap or
        // anything else.
        studyStatePopup.setOnDismissListener {
            applyArrowDrawable(
                false,
                findViewById<TextView>(R.id.offices)!!
            )
        }
        sortPopup.setOnDismissListener {
            applyArrowDrawable(
                false,
                findViewById<TextView>(R.id.sort)!!
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateJoinButtons() {
        detail?.run {
            if (this.listSchoolHour!=null)
            {
                if (this.listSchoolHour!!.isNotEmpty())
                {
                    findViewById<TextView>(R.id.gratisInfo).visibility = View.GONE
                    // hourMap must be present on this path, since its isBuy flag picks between the
                    // Joined and unJoin bars.
                    if (this.hourMap?.isBuy!!)  //已购买或报名
                    {
                        findViewById<ConstraintLayout>(R.id.unJoin).visibility = View.GONE
                        this.examConfig?.let {
                            // When all four flags are 0, the Joined bar is hidden. Otherwise a
                            // flag equal to 1 enables its button, and any other value greys the
                            // button out and makes it unclickable. The pairing is pushBtn to
                            // btnItem1, pushBtn2 to btnItem2, pushBtn1 to btnItem3 and pushBtn3 to
                            // btnItem4.
                            if (it.pushBtn == 0 && it.pushBtn2 == 0 && it.pushBtn1 == 0 &&
                                it.pushBtn3 == 0
                            ) {
                                findViewById<ConstraintLayout>(R.id.Joined)?.visibility = View.GONE
                                return
                            } else {
                                findViewById<ConstraintLayout>(R.id.Joined)?.visibility =
                                    View.VISIBLE
                                when (it.pushBtn) {
                                    1 -> {
                                        findViewById<TextView>(R.id.btnItem1)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.drawable.shape_enrolled_continue)
                                        findViewById<TextView>(R.id.btnItem1)?.isClickable = true
                                    }
                                    else -> {
                                        findViewById<TextView>(R.id.btnItem1)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.color.btn_unable_bg)
                                        findViewById<TextView>(R.id.btnItem1)?.isClickable = false
                                    }
                                }
                                when (it.pushBtn2) {
                                    1 -> {
                                        findViewById<TextView>(R.id.btnItem2)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.drawable.shape_enrolled_continue)
                                        findViewById<TextView>(R.id.btnItem2)?.isClickable = true
                                    }
                                    else -> {
                                        findViewById<TextView>(R.id.btnItem2)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.color.btn_unable_bg)
                                        findViewById<TextView>(R.id.btnItem2)?.isClickable = false
                                    }
                                }
                                when (it.pushBtn1) {
                                    1 -> {
                                        findViewById<TextView>(R.id.btnItem3)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.drawable.shape_enrolled_continue)
                                        findViewById<TextView>(R.id.btnItem3)?.isClickable = true
                                    }
                                    else -> {
                                        findViewById<TextView>(R.id.btnItem3)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.color.btn_unable_bg)
                                        findViewById<TextView>(R.id.btnItem3)?.isClickable = false
                                    }
                                }
                                when (it.pushBtn3) {
                                    1 -> {
                                        findViewById<TextView>(R.id.btnItem4)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.drawable.shape_enrolled_continue)
                                        findViewById<TextView>(R.id.btnItem4)?.isClickable = true
                                    }
                                    else -> {
                                        findViewById<TextView>(R.id.btnItem4)?.background =
                                            ContextCompat.getDrawable(this@SpecialHomeActivity, R.color.btn_unable_bg)
                                        findViewById<TextView>(R.id.btnItem4)?.isClickable = false
                                    }
                                }
                            }
                        } ?: findViewById<ConstraintLayout>(R.id.Joined)?.run {
                            // A null examConfig hides the Joined bar.
                            this.visibility = View.GONE
                        }
                    }
                    else
                    {
                        // Not bought: shows the join bar with the number of people who signed up.
                        findViewById<ConstraintLayout>(R.id.unJoin).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.Joined).visibility = View.GONE
                        findViewById<TextView>(R.id.joinInfo).run {
                            this.text = "已有${this@SpecialHomeActivity.detail?.buyTimes}人报名"
                        }
                        // A non-empty price other than "0" is paid unless a limited free window is
                        // open. Example: isfGratis 1 with both dates set and the current time
                        // between them shows joinTv as free, with the dates cut to yyyy-MM-dd.
                        // Outside the window, or without both dates, joinBuy shows the price.
                        if (!TextUtils.isEmpty(detail?.androidPrice) && !TextUtils.equals("0",detail?.androidPrice))
                        {
                            if (this.getIsfGratis() == 1) {    //限时免费课程
                                if (!TextUtils.isEmpty(this.getGratisStartDate()) && !TextUtils.isEmpty(this.getGratisEndDate()))
                                {
                                    // Both bounds are checked with isTimeOrdered on yyyy-MM-dd
                                    // HH:mm:ss strings: now against the end date, then the start
                                    // date against now.
                                    if (AppUtils.isTimeOrdered(AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), this.gratisEndDate, "yyyy-MM-dd HH:mm:ss")
                                        && AppUtils.isTimeOrdered(this.gratisStartDate, AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss")
                                    )
                                    {
                                        findViewById<TextView>(R.id.joinTv).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.joinBuy).visibility = View.GONE
                                        findViewById<TextView>(R.id.joinTv).text = "立即报名(免费)"
                                        findViewById<TextView>(R.id.gratisInfo).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.gratisInfo).setText("限时免费：" + AppUtils.convertDateFormat(this.getGratisStartDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "至" + AppUtils.convertDateFormat(detail?.getGratisEndDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                                        // The return skips the remaining branches and leaves
                                        // gratisInfo visible.
                                        return
                                    }
                                    else
                                    {
                                        findViewById<TextView>(R.id.joinTv).visibility = View.GONE
                                        findViewById<TextView>(R.id.joinBuy).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.joinBuy).text = "立即报名(RMB:" + this.getAndroidPrice() + ")"
                                    }
                                }
                                else
                                {
                                    findViewById<TextView>(R.id.joinTv).visibility = View.GONE
                                    findViewById<TextView>(R.id.joinBuy).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.joinBuy).text = "立即报名(RMB:" + this.getAndroidPrice() + ")"
                                }
                            }
                            else
                            {
                                findViewById<TextView>(R.id.joinTv).visibility = View.GONE
                                findViewById<TextView>(R.id.joinBuy).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.joinBuy).text = "立即报名(RMB:" + this.getAndroidPrice() + ")"
                            }
                        }
                        else
                        {
                                // Empty or "0" price: the plain join button is shown without a
                                // price label.
                                findViewById<TextView>(R.id.joinTv).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.joinBuy).visibility = View.GONE
                                findViewById<TextView>(R.id.joinTv).text = "立即报名"
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops any search keyword and closes the search bar before reloading; learnStatus and sortKey
     * stay as chosen. Pull-to-refresh, presenter arrival, cancel, retry and a finished enrolment
     * all trigger it.
     */
    override fun onRefresh() {
        keyword = null
        if (findViewById<ConstraintLayout>(R.id.searchLayout).visibility == View.VISIBLE) {
            findViewById<View>(R.id.searchLayout).visibility = View.GONE
            findViewById<View>(R.id.tv_title).visibility = View.VISIBLE
        }
        loadList()
    }

    override fun showOrderError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Error counterpart of the empty-list path: it hides and shows the same views and puts the
     * presenter's message in the empty view. detail is left as it was.
     */
    override fun showDetailError(msg: String) {
        findViewById<TextView>(R.id.tv_title).text = resources.getString(R.string.special_str)
        findViewById<SwipeToLoadLayout>(R.id.mRefresh)?.isRefreshing = false
        if (findViewById<View>(R.id.mRefresh) != null) {
            findViewById<View>(R.id.mRefresh).visibility = View.GONE
        }
        if (findViewById<ConstraintLayout>(R.id.bottomLay) != null){
            findViewById<ConstraintLayout>(R.id.bottomLay).visibility = View.GONE
        }
        if (findViewById<RelativeLayout>(R.id.relEmpty) != null) {
            findViewById<RelativeLayout>(R.id.relEmpty).visibility = View.VISIBLE
        }
        if (findViewById<TextView>(R.id.empty_tv) != null) {
            findViewById<TextView>(R.id.empty_tv).text = msg
        }
        if (!TextUtils.isEmpty(keyword))
        {
            ToastUtils.showToast("暂无“$keyword”相关课程")
        }
    }

    /**
     * A new presenter is built on every resume, with this activity as both context and view. The
     * instance is not stored here, so the activity keeps a presenter only once setPresenter
     * receives one, and that call also reloads.
     */
    override fun onResume() {
        super.onResume()
        SpecialOrderPresenter(this,this)
    }

    /**
     * Registers one row type, and the class linker always picks SchoolHourAdapter. A row tap opens
     * the lesson detail with the parent module id, its isCode flag and the lesson id, so detail
     * must be loaded. Load-more is off, and swipe-down calls onRefresh.
     */
    fun initRecyclerView() {
        adapter = MultiTypeAdapter()
        adapter.register(SchoolHourSpecial::class.java).to(SchoolHourAdapter(
            object : ItemClickListener2<SchoolHourSpecial> {
            override fun onItemClick(forecast: SchoolHourSpecial, position: Int) {
                ActivityNavigator.start(
                    this@SpecialHomeActivity,
                    VideoHourDetailActivity::class.java,
                    "parentModuleId" to detail!!.getModuleId(),
                    "isParentCode" to detail!!.isCode,
                    "schoolHourId" to forecast.getSchoolHourId())
            }
        })).withClassLinker { _, _ -> SchoolHourAdapter::class.java }
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).setOnRefreshListener(this)
        findViewById<SwipeToLoadLayout>(R.id.mRefresh).isLoadMoreEnabled = false
    }

    /**
     * Only stores the value, which takes effect at the next loadList.
     */
    fun setSortKey(key: String) {
        sortKey = key
    }

    /**
     * Only stores the value, which loadList reads as learnStatus.
     */
    fun setStudyState(state: String) {
        learnStatus = state
    }

}

/**
 * Confirm-dialog callback that places an order through the given activity with a stored code.
 * title is a Kotlin Ref holder, so its element is read at click time rather than at construction.
 */
class SignUpOptionListener : ConfirmCallback {
    private val title:             Ref.ObjectRef<String>
    private val activity:             SpecialHomeActivity
    private val order:             String

    constructor(title: Ref.ObjectRef<String>, activity: SpecialHomeActivity, order: String) : super() {
        this.title = title
        this.activity = activity
        this.order = order
    }

    /**
     * Only position 1 acts, and both branches then call createOrder with the stored code.
     */
    override fun onButtonClick(position: Int) {
        if (position == 1) {
            if (TextUtils.equals(title.element, "报名")) {
                activity.createOrder(order)
            } else {
                activity.createOrder(order)
            }
        }
    }


}
