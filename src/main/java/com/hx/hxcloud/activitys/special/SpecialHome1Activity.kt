/*
 * Shows one special-topic module. It requests the module's detail through a presenter, fills a
 * collapsing header and a lesson list, and drives a bottom bar for joining, buying, practice,
 * test, exam and certificate. setPresenter stores the presenter and requests the detail.
 * showSpecialDetail keeps a response that has lessons in detail, binds the list and calls
 * updateButtonStates. Join and buy taps pick lessons by card level, price and free window, may
 * first verify an invite code, and then submitOrder sends one order whose result
 * showSaveOrderResult handles. Most tap paths read detail with !!, so they expect a detail with
 * lessons to be loaded.
 */
package com.hx.hxcloud.activitys.special

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hx.hxcloud.BaseActivity
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.PractiseActivity
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.lists.CreateOrderActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity
import com.hx.hxcloud.activitys.web.MWebActivity
import app.ui.schoolhour.SchoolHourAdapter
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.OrderExtBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourSpecial
import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.HttpManager
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2
import specialorder.Presenter
import specialorder.SpecialOrderPresenter
import specialorder.SpecialOrderView
import com.hx.hxcloud.interf.CommonDialogListener
import com.hx.hxcloud.interf.CodeDialogListener
import app.listener.ItemClickListener2
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.utils.DialogUtil
import app.util.ImageLoader
import app.util.HxPrefs as SharedPrefsUtils
import app.util.StatusBarUtils
import app.util.ToastUtils
import com.hx.hxcloud.widget.NumCodeDialogFragment
import com.umeng.analytics.MobclickAgent
import io.reactivex.functions.Consumer
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.util.LinkedHashMap
import java.util.Objects
import kotlin.math.abs

/**
 * Implements SpecialOrderView so the presenter can push detail, errors and order results back, and
 * handles every bottom-bar and retry tap through its single onClick.
 */
class SpecialHome1Activity : BaseActivity(), View.OnClickListener, SpecialOrderView {

    /**
     * Holds a value only after setPresenter receives a non-null presenter; while it is null,
     * requestEnrollStatus and submitOrder send nothing.
     */
    private var presenter: Presenter? = null
    /**
     * Assigned in setupRecycler during initWeight; showSpecialDetail uses it, so the detail must
     * not arrive before initWeight has run.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Read from the "moduleId" intent extra in setupToolbar and sent with every detail request; an
     * empty value closes the page.
     */
    private var moduleId: String? = null
    /**
     * Replaced only when a detail with a non-empty lesson list arrives, so an empty response
     * leaves the previous detail, or null, in place. Click handlers, the list item click and
     * submitOrder all read it.
     */
    private var detail: SpecialDetailBean? = null


    override fun getLayoutId(): Int = R.layout.activity_special_home_1

    /**
     * Does nothing; view setup happens in initWeight instead.
     */
    fun initViews(view: View) {}

    /**
     * Each non-null presenter handed in is stored and at once triggers a fresh detail request; a
     * null argument changes nothing.
     */
    override fun setPresenter(basePresenter: Presenter?) {
        basePresenter?.let {
            // The cast throws ClassCastException if a Presenter of any other class is passed in.
            presenter = it as SpecialOrderPresenter?
            requestEnrollStatus()
        }
    }

    /**
     * Called from initWeight; fades the toolbar background from transparent while the header is
     * expanded to opaque white once it is collapsed.
     */
    private fun setupAppBarListener() {
        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // verticalOffset runs from 0 when fully expanded to -totalScrollRange when collapsed, so the ratio
            // runs from 0 to 1. For example, verticalOffset = -150 with a range of 300 gives 0.5.
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // 计算当前偏移量的百分比
                val offsetPercentage =
                    if (appBarLayout != null) (abs(verticalOffset * 1.0f)) / appBarLayout.totalScrollRange else 1.0f

                // Toolbar  根据滑动比例设置透明度
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                // Only the alpha changes: at a ratio of 0.5, white's alpha of 255 becomes 127. A
                // null layout counts as fully collapsed and gives opaque white. A zero scroll
                // range makes the ratio 0/0, which is NaN, and NaN converts to alpha 0.
                toolbar?.setBackgroundColor(blendColorAlpha(Color.WHITE, offsetPercentage))
            }

        })
    }

    /**
     * 设置颜色的透明度
     */
    fun blendColorAlpha(color: Int, offsetPercentage: Float): Int {
        // Keeps the color's red, green and blue channels and scales only its alpha by the ratio;
        // toInt truncates, so 255 × 0.3 = 76.5 gives 76.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val newAlpha = (Color.alpha(color) * offsetPercentage).toInt()
        return Color.argb(newAlpha, red, green, blue)
    }

    /**
     * Dispatches by comparing the tapped view with views looked up by id on each tap. The
     * branches, in order, are retry, join, buy, practice, test, exam and certificate.
     */
    override fun onClick(v: View?) {
        // The empty/error overlay acts as a retry button once showDetailError or an empty lesson
        // list has made it visible.
        if (v == findViewById<RelativeLayout>(R.id.relEmpty)) {
            //加载失败，重新加载
            requestEnrollStatus()
        } else if (v == findViewById<TextView>(R.id.joinTv)) {
            // Login is checked before any lesson filtering, so a signed-out user never reaches the
            // card-level dialogs.
            if (TextUtils.isEmpty(CommonUtil.getToken())) {
                //未登录，跳转登录页
                startActivity<LogInActivity>()
            } else {
                // Non-forced selection: lessons currently in their free window, plus unbought
                // lessons that the card level allows and whose price is empty or zero. If any
                // lesson matches, the whole list goes into one order.
                val hours = getEligibleHours(false)
                if (hours.isNotEmpty()) {
                    // Modules flagged isCode first ask for an invite code, and the order is placed
                    // only after verifyAndEnroll gets an ok response; moduleId is asserted
                    // non-null here.
                    if (detail != null && detail!!.isCode) {
                        showInviteCodeDialog(hours, detail!!.moduleId!!)
                    } else {
                        submitOrder("", hours)
                    }
                } else {
                    // Nothing free was found, so the dialog depends on the card level from
                    // getMemberCardLevel, where 3 means both an effective credit card and a study
                    // card.
                    val memberLevel = getMemberCardLevel()
                    if (memberLevel == 3) {
                        // For level 3 only a cancel label is given; the listener still opens the
                        // member center if the dialog reports button 2.
                        DialogUtil.showCommonDialog1(
                            this@SpecialHome1Activity,
                            "此专提课程您没有报名权限",
                            "取消",
                            true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(buttonId: Int) {
                                    if (buttonId == 2) {
                                        this@SpecialHome1Activity.startActivity<SimpleListActivity>(
                                            "style" to "MemberCenter",
                                            "type" to "member"
                                        )
                                    }
                                }
                            }).show()
                    } else {
                        // Levels 1 and 2 are told to buy a study card; level 0, no card, is told
                        // it may buy either card.
                        val message = if (memberLevel == 1 || memberLevel == 2) {
                            "请先购买本年度的学习卡"
                        } else {
                            "请先购买本年度的学分卡或学习卡"
                        }
                        // Button 2 (成为会员) leads to the member center list; any other button only
                        // closes the dialog.
                        DialogUtil.showCommonDialog2(
                            this@SpecialHome1Activity,
                            message,
                            "取消", "成为会员", true,
                            object : CommonDialogListener {
                                override fun onCommonComplete(buttonId: Int) {
                                    if (buttonId == 2) {
                                        this@SpecialHome1Activity.startActivity<SimpleListActivity>(
                                            "style" to "MemberCenter",
                                            "type" to "member"
                                        )
                                    }
                                }
                            }).show()
                    }
                }
            }
        } else if (v == findViewById<TextView>(R.id.joinBuy)) {//立即购买
            // updateButtonStates shows this button instead of joinTv when the module has a
            // non-empty price other than "0" and is outside its free window. It first tries the
            // same non-forced selection as joinTv.
            if (TextUtils.isEmpty(CommonUtil.getToken())) {
                startActivity<LogInActivity>()
            } else {
                val hours = getEligibleHours(false)
                if (hours.isNotEmpty()) {
                    if (detail != null && detail!!.isCode) {
                        showInviteCodeDialog(hours, detail!!.moduleId!!)
                    } else {
                        submitOrder("", hours)
                    }
                } else {
                    // Fallback order for the buy button: first the non-forced eligible hours (free
                    // price or free window), then the forced eligible hours (priced hours the card
                    // level allows), then every unbought hour whatever the card. The membership
                    // dialog appears only when all three are empty. unboughtHours is computed even when eligibleHours is
                    // used.
                    val eligibleHours = getEligibleHours(true)
                    // Computed together with the forced list. At level 0 the forced list already
                    // holds every unbought lesson, so this fallback only adds lessons at levels 1
                    // to 3, where memberType narrows the forced list.
                    val unboughtHours = getUnboughtHours()
                    if (eligibleHours.isNotEmpty()) {
                        if (detail != null && detail!!.isCode) {
                            showInviteCodeDialog(eligibleHours, detail!!.moduleId!!)
                        } else {
                            submitOrder("", eligibleHours)
                        }
                    } else {
                        // Last resort: lessons that the card level does not cover are still put
                        // into an order.
                        if (unboughtHours.isNotEmpty()) {
                            if (detail != null && detail!!.isCode) {
                                showInviteCodeDialog(unboughtHours, detail!!.moduleId!!)
                            } else {
                                submitOrder("", unboughtHours)
                            }
                        } else {
                            // Reached only when no unbought lesson is left; the dialogs here are
                            // the same as on the join button.
                            val memberLevel = getMemberCardLevel()
                            if (memberLevel == 3) {
                                DialogUtil.showCommonDialog1(
                                    this@SpecialHome1Activity,
                                    "此专提课程您没有报名权限",
                                    "取消",
                                    true,
                                    object : CommonDialogListener {
                                        override fun onCommonComplete(buttonId: Int) {
                                            if (buttonId == 2) {
                                                this@SpecialHome1Activity.startActivity<SimpleListActivity>(
                                                    "style" to "MemberCenter",
                                                    "type" to "member"
                                                )
                                            }
                                        }
                                    }).show()
                            } else {
                                val message = if (memberLevel == 1 || memberLevel == 2) {
                                    "请先购买本年度的学习卡"
                                } else {
                                    "请先购买本年度的学分卡或学习卡"
                                }
                                DialogUtil.showCommonDialog2(
                                    this@SpecialHome1Activity,
                                    message,
                                    "取消", "成为会员", true,
                                    object : CommonDialogListener {
                                        override fun onCommonComplete(buttonId: Int) {
                                            if (buttonId == 2) {
                                                this@SpecialHome1Activity.startActivity<SimpleListActivity>(
                                                    "style" to "MemberCenter",
                                                    "type" to "member"
                                                )
                                            }
                                        }
                                    }).show()
                            }
                        }
                    }
                }
            }
        } else if (v == findViewById<TextView>(R.id.btnItem1)) {
            //跳转练习
            startActivity<PractiseActivity>(
                "recordId" to detail!!.moduleId
            )
        } else if (v == findViewById<TextView>(R.id.btnItem2)) {
            // Test (测验) button: the whole chain needs a loaded detail and full progress before any
            // test screen opens.
            if (detail != null) {
                // progressRate is compared as text, so only exactly "100" passes; "100.0" or "99"
                // leads to the progress dialog below.
                if (detail!!.progressRate == "100") {
                    // A null attempt count skips the remaining-attempts confirmation and opens the
                    // test straight away.
                    if (detail!!.testExamTimes == null) {
                        // With rule text, the notice screen (SimpleListActivity, style examNotice)
                        // opens first and carries the test parameters; without it,
                        // QuestionActivity starts directly. isExamin is false on every test path
                        // and true on every exam path.
                        if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.testExamRuleText)) {
                            //有规则
                            val testExamRuleText = detail!!.examConfig!!.testExamRuleText
                            // The test reads textExamTime and testExamRuleText from examConfig,
                            // while the exam branch reads examTime and examRuleText; passingScore
                            // is shared by both.
                            val textExamTime =
                                if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else ""
                            val passingScore =
                                if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                            startActivity<SimpleListActivity>(
                                "style" to "examNotice",
                                "isPlans" to true,
                                "NoticeDetail" to testExamRuleText!!,
                                "teachId" to detail!!.moduleId,
                                "isExamin" to false,
                                "examTime" to textExamTime,
                                "isJustNotice" to false,
                                "passingScore" to passingScore
                            )
                        } else {
                            //没有规则
                            val textExamTime =
                                if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else ""
                            val passingScore =
                                if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                            startActivity<QuestionActivity>(
                                "teachId" to detail!!.moduleId,
                                "isExamin" to false,
                                "examTime" to textExamTime,
                                "passingScore" to passingScore
                            )
                        }
                    } else {
                        // The count is text, and only "0" blocks. Any other value, such as "2", is
                        // shown in a confirmation saying 2 attempts remain.
                        if (TextUtils.equals("0", detail!!.testExamTimes)) {
                            DialogUtil.showDialog(
                                this@SpecialHome1Activity,
                                "温馨提示",
                                "您已用完所有测验次数,不可再次测验",
                                "OK"
                            )
                        } else {
                            // Button 2 is continue. detail is read again when the tap arrives, and
                            // the same rule/no-rule choice as above decides which screen opens.
                            DialogUtil.showCommonDialog3(
                                this@SpecialHome1Activity, "温馨提示",
                                "剩余测验次数${detail!!.testExamTimes}次，预祝测试满分通过！",
                                resources.getString(R.string.cancel),
                                resources.getString(R.string.continue_operate), true,
                                object : CommonDialogListener {
                                    override fun onCommonComplete(buttonId: Int) {
                                        //2确定
                                        if (buttonId == 2) {
                                            // A missing examConfig leads, like empty rule text,
                                            // straight to QuestionActivity, here with an empty
                                            // time and score.
                                            if (detail?.examConfig != null) {
                                                val testExamRuleText =
                                                    detail?.examConfig?.testExamRuleText
                                                if (!TextUtils.isEmpty(testExamRuleText)) {
                                                    //有规则
                                                    val textExamTime =
                                                        if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else ""
                                                    this@SpecialHome1Activity.startActivity<SimpleListActivity>(
                                                        "style" to "examNotice",
                                                        "isPlans" to true,
                                                        "NoticeDetail" to
                                                            testExamRuleText!!,
                                                        "teachId" to detail!!.moduleId,
                                                        "isExamin" to false,
                                                        "examTime" to textExamTime,
                                                        "isJustNotice" to false,
                                                        "passingScore" to
                                                            (if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "")
                                                    )
                                                } else {
                                                    //没有规则
                                                    val textExamTime =
                                                        if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else ""
                                                    this@SpecialHome1Activity.startActivity<QuestionActivity>(
                                                        "teachId" to
                                                            detail!!.moduleId,
                                                        "isExamin" to false,
                                                        "examTime" to textExamTime,
                                                        "passingScore" to
                                                            (if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "")
                                                    )
                                                }
                                            } else {
                                                //没有规则
                                                val textExamTime =
                                                    if (detail!!.examConfig != null) detail!!.examConfig!!.textExamTime else ""
                                                this@SpecialHome1Activity.startActivity<QuestionActivity>(
                                                    "teachId" to detail!!.moduleId,
                                                    "isExamin" to false,
                                                    "examTime" to textExamTime,
                                                    "passingScore" to
                                                        (if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else "")
                                                )
                                            }
                                        }
                                    }
                                }).show()
                        }
                    }
                } else {
                    // Progress that is not "100" blocks the test and reports the current rate; for
                    // example, 60 shows 当前学习进度60%.
                    DialogUtil.showDialog(
                        this@SpecialHome1Activity,
                        "温馨提示",
                        "您尚未完成学习，不可进行测验，当前学习进度${detail?.progressRate}%",
                        "OK"
                    )
                }
            }
        } else if (v == findViewById<TextView>(R.id.btnItem3)) {//考试
            // Exam (考试) button: a non-empty certificateUrl is taken as a passed exam and blocks a
            // retake.
            if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.certificateUrl)) {//证书链接
                DialogUtil.showDialog(
                    this@SpecialHome1Activity,
                    "温馨提示",
                    "您已通过考试，无需再次考试", "OK"
                )
            } else {
                if (detail != null) {
                    // Uses the same text comparison with "100" as the test branch.
                    if (detail!!.progressRate == "100") {
                        // A null examTimes skips the attempts check and "0" blocks. Any other
                        // count goes straight to the exam with no confirmation dialog, unlike the
                        // test branch.
                        if (detail!!.examTimes == null) {
                            // Rule text routes through the examNotice screen with isExamin true;
                            // otherwise QuestionActivity opens directly.
                            if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.examRuleText)) {
                                //有规则
                                val examRuleText = detail!!.examConfig!!.examRuleText
                                val examTime =
                                    if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else ""
                                val passingScore =
                                    if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                                startActivity<SimpleListActivity>(
                                    "style" to "examNotice",
                                    "isPlans" to true,
                                    "NoticeDetail" to examRuleText!!,
                                    "teachId" to detail!!.moduleId,
                                    "isExamin" to true,
                                    "examTime" to examTime,
                                    "isJustNotice" to false,
                                    "passingScore" to passingScore
                                )
                            } else {
                                //没有规则
                                val examTime =
                                    if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else ""
                                val passingScore =
                                    if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                                startActivity<QuestionActivity>(
                                    "teachId" to detail!!.moduleId,
                                    "isExamin" to true,
                                    "examTime" to examTime,
                                    "passingScore" to passingScore
                                )
                            }
                        } else {
                            if (TextUtils.equals("0", detail!!.examTimes)) {
                                DialogUtil.showDialog(
                                    this@SpecialHome1Activity,
                                    "温馨提示",
                                    "您已用完所有考试次数,不可再次考试",
                                    "OK"
                                )
                            } else {
                                // The same rule/no-rule split as above, reached when attempts
                                // remain.
                                if (detail?.examConfig != null) {
                                    val examRuleText = detail?.examConfig?.examRuleText
                                    if (!TextUtils.isEmpty(examRuleText)) {
                                        //有规则
                                        val examTime =
                                            if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else ""
                                        val passingScore =
                                            if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                                        startActivity<SimpleListActivity>(
                                            "style" to "examNotice",
                                            "isPlans" to true,
                                            "NoticeDetail" to
                                                examRuleText!!,
                                            "teachId" to detail!!.moduleId,
                                            "isExamin" to true,
                                            "examTime" to examTime,
                                            "isJustNotice" to false,
                                            "passingScore" to passingScore
                                        )
                                    } else {
                                        //没有规则
                                        val examTime =
                                            if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else ""
                                        val passingScore =
                                            if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                                        startActivity<QuestionActivity>(
                                            "teachId" to detail!!.moduleId,
                                            "isExamin" to true,
                                            "examTime" to examTime,
                                            "passingScore" to passingScore
                                        )
                                    }
                                } else {
                                    //没有规则
                                    val examTime =
                                        if (detail!!.examConfig != null) detail!!.examConfig!!.examTime else ""
                                    val passingScore =
                                        if (detail!!.examConfig != null) detail!!.examConfig!!.passingScore else ""
                                    startActivity<QuestionActivity>(
                                        "teachId" to detail!!.moduleId,
                                        "isExamin" to true,
                                        "examTime" to examTime,
                                        "passingScore" to passingScore
                                    )
                                }
                            }
                        }
                    } else {
                        // Incomplete progress blocks the exam and reports the current rate.
                        DialogUtil.showDialog(
                            this@SpecialHome1Activity,
                            "温馨提示",
                            "您尚未完成学习，不可进行考试，当前学习进度${detail!!.progressRate}%",
                            "OK"
                        )
                    }
                }
            }
        } else if (v == findViewById<TextView>(R.id.btnItem4)) {
            // Certificate button: opens the certificate page only when examConfig carries a
            // certificateUrl; otherwise it shows a toast.
            if (detail!!.examConfig != null && !TextUtils.isEmpty(detail!!.examConfig!!.certificateUrl)) {//证书链接
                val baseUrl = detail!!.examConfig!!.certificateUrl
                // The login token is appended as a query parameter: "cert?id=7" becomes
                // "cert?id=7&token=T", and "cert" becomes "cert?token=T".
                val url = if (baseUrl!!.contains("?")) {
                    "$baseUrl&token=${CommonUtil.getToken()}"
                } else {
                    "$baseUrl?token=${CommonUtil.getToken()}"
                }

                // A URL containing "http" is opened as it is; anything else is treated as relative
                // and prefixed with HttpManager.BASE_URL. The check runs on the URL after the
                // token has been appended.
                if (url.contains("http")) {
                    startActivity<MWebActivity>(
                        getString(R.string.url) to url,
                        "title" to "证书"
                    )
                } else {
                    startActivity<MWebActivity>(
                        getString(R.string.url) to
                                "${HttpManager.BASE_URL}$url", "title" to "证书"
                    )
                }

            } else {
                ToastUtils.showMessage("暂未出具证书")
            }
        }
    }

    /**
     * Shows the numeric code dialog, tagged with localClassName; the entered code and the same
     * lesson list go on to verifyAndEnroll.
     */
    private fun showInviteCodeDialog(hours: List<SchoolHourSpecial>, moduleId: String) {
        NumCodeDialogFragment.newInstance(
            this, resources.getString(R.string.invite_num_for_videos), "", true, object : CodeDialogListener {
                override fun onCommonComplete(dialogNum: String) {
                    verifyAndEnroll(dialogNum, moduleId, hours)
                }
            }).show(supportFragmentManager, localClassName)
    }

    //先验证邀请码，然后在下单
    private fun verifyAndEnroll(
        dialogNum: String,
        moduleId: String,
        hours: List<SchoolHourSpecial>
    ) {

        // This callback only shows toasts for success, failure and errors; placing the order is
        // left to the consumer passed further down.
        val httpCallback: ResultCallback2<Result<Objects>> =
            object : ResultCallback2<Result<Objects>> {
                override fun onError(throwable: ResponeThrowable?) {
                    this@SpecialHome1Activity.toast("验证失败")
                }

                override fun onSuccess(result: Result<Objects>?) {
                    // result is asserted non-null. In both outcomes the server's message is
                    // preferred over the default text.
                    if (result!!.isResponseOk) {
                        if (TextUtils.isEmpty(result.msg)) {
                            this@SpecialHome1Activity.toast("验证成功")
                        } else {
                            this@SpecialHome1Activity.toast(result.msg)
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            this@SpecialHome1Activity.toast(result.msg)
                        } else {
                            this@SpecialHome1Activity.toast("验证失败")
                        }
                    }
                }
            }
        val helper =
            ProgressResultObserver<Result<Objects>>(this, httpCallback, true, true)
        // Sends moduleId and the entered code to verifyModuleCode; helper receives the result for
        // the toasts, and the consumer decides whether to order.
        HttpManager.getInstance().subscribeWithProgress(
            HttpManager.getInstance().apiService
                .verifyModuleCode(moduleId, dialogNum),
            helper,
            Consumer<Result<Objects>> { result ->
                if (result.isResponseOk) {
                    // Only an ok response leads to an order, and the verified code is sent along
                    // with it. If BaseHandler is null, the safe call skips the order entirely.
                    BaseHandler?.post {
                        //继续下单
                        submitOrder(dialogNum, hours)
                    }
                }
            }
        )
    }

    //获取可报名的课时列表
    private fun getEligibleHours(
        s: Boolean
    ): List<SchoolHourSpecial> {
        // The card level is read from stored member info on every call rather than cached here.
        val memberCardLevel = getMemberCardLevel()
        return filterHoursByMemberType(memberCardLevel, s)
    }

    /**
     * Levels are 0 for none, 1 for a credit card only, 2 for a study card only and 3 for both.
     * Missing member info gives 0.
     */
    private fun getMemberCardLevel(): Int {
        //有效学分卡(commonCreditCard)计1，学习卡(studyCard)计2
        val memberInfoResult = SharedPrefsUtils.getObject(
            "share_preference_key_for_member_info", MemberInfoResult::class.java
        )
        var memberCreditCard = 0
        var studyCard = 0
        if (memberInfoResult != null
            && memberInfoResult.commonCreditCard != null
            && memberInfoResult.commonCreditCard.isNotEmpty()
        ) {
            // Several effective credit cards still add only 1, because the loop stops at the first
            // one it finds.
            for (member in memberInfoResult.commonCreditCard) {
                if (member.isEffective) {
                    //有效值
                    memberCreditCard++
                    break
                }
            }
        }
        // studyCard counts whenever it is non-null, with no check that it is effective.
        if (memberInfoResult != null && memberInfoResult.studyCard != null) {
            studyCard = 2
        }
        // For example, two effective credit cards plus a study card give 1 + 2 = 3.
        return memberCreditCard + studyCard
    }

    //根据会员类型过滤可报名的课时
    private fun filterHoursByMemberType(
        memberCardLevel: Int,
        forceEnroll: Boolean
    ): List<SchoolHourSpecial> {
        // Builds a fresh list from detail's lessons, so detail must be loaded. In non-forced mode,
        // a lesson in its free window is kept without any card check.
        val filteredHours: MutableList<SchoolHourSpecial> = ArrayList<SchoolHourSpecial>()
        for (schoolHour in detail!!.listSchoolHour) {
            //是否有免费直达链接直接返回，不过滤类型
            if (!forceEnroll && getFreeGratisSpecial(schoolHour) != null) {
                filteredHours.add(schoolHour)
                continue
            }
            // memberType is matched with contains, as text. "1" admits every level, "4" also
            // admits levels 1 and 3, and "5" also admits levels 2 and 3. A value such as "45"
            // matches both "4" and "5", and an empty memberType never matches.
            when (memberCardLevel) {
                3 -> {
                    if (!TextUtils.isEmpty(schoolHour.memberType)
                        && (schoolHour.memberType!!.contains("4")
                                || schoolHour.memberType!!.contains("5")
                                || schoolHour.memberType!!.contains("1"))
                    ) {
                        // A lesson that matches still has to pass filterSpecialByPrice: it must be
                        // unbought and, in non-forced mode, also free of charge.
                        if (filterSpecialByPrice(schoolHour, forceEnroll) != null) {
                            filteredHours.add(schoolHour)
                        }
                    }
                }

                1 -> {
                    if (!TextUtils.isEmpty(schoolHour.memberType)
                        && (schoolHour.memberType!!.contains("4")
                                || schoolHour.memberType!!.contains("1"))
                    ) {
                        if (filterSpecialByPrice(schoolHour, forceEnroll) != null) {
                            filteredHours.add(schoolHour)
                        }
                    }
                }

                2 -> {
                    if (!TextUtils.isEmpty(schoolHour.memberType)
                        && (schoolHour.memberType!!.contains("5")
                                || schoolHour.memberType!!.contains("1"))
                    ) {
                        if (filterSpecialByPrice(schoolHour, forceEnroll) != null) {
                            filteredHours.add(schoolHour)
                        }
                    }
                }

                else -> {
                    // Level 0, or any value outside 1 to 3, admits only memberType "1" in
                    // non-forced mode.
                    if (!TextUtils.isEmpty(schoolHour.memberType)
                        && schoolHour.memberType!!.contains("1")
                    ) {
                        if (filterSpecialByPrice(schoolHour, forceEnroll) != null) {
                            filteredHours.add(schoolHour)
                        }
                    } else {
                        // In forced mode, level 0 accepts lessons of any memberType, so the forced
                        // list becomes every unbought lesson that has an hourModuleMap.
                        if (forceEnroll) {
                            if (filterSpecialByPrice(schoolHour, forceEnroll) != null) {
                                filteredHours.add(schoolHour)
                            }
                        }
                    }
                }
            }
        }

        return filteredHours
    }

    //免费直达时间判断，判断是否需要判断会员类型
    private fun getFreeGratisSpecial(speciaSchoolHour: SchoolHourSpecial?): SchoolHourSpecial? {
        // Returns the lesson when it has an hourModuleMap, is not bought, has isfGratis 1 and both
        // window dates, and now falls after the start and before the end as judged by
        // CommonUtil.isTime1BeforeTime2; otherwise it returns null. The start date is read as
        // yyyy-MM-dd and widened to the full pattern, while the end date is compared as given, in
        // yyyy-MM-dd HH:mm:ss.
        if (speciaSchoolHour != null
            && speciaSchoolHour.hourModuleMap != null
            && !speciaSchoolHour.hourModuleMap!!.isBuy
            && speciaSchoolHour.isfGratis == 1 && !TextUtils.isEmpty(speciaSchoolHour.gratisStartDate) && !TextUtils.isEmpty(
                speciaSchoolHour.gratisEndDate
            ) &&
            //有免费链接
            CommonUtil.isTime1BeforeTime2(
                CommonUtil.ExchangeTimeformat(
                    speciaSchoolHour.gratisStartDate,
                    "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"
                ),
                CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
            ) &&
            //当前时间在开始时间后
            CommonUtil.isTime1BeforeTime2(
                CommonUtil.getTodayTime(
                    "yyyy-MM-dd HH:mm:ss"
                ), speciaSchoolHour.gratisEndDate, "yyyy-MM-dd HH:mm:ss"
            )
        ) { //当前时间在结束时间前
            return speciaSchoolHour
        } else {
            return null
        }
    }

    /**
     * A null lesson, a missing hourModuleMap or a bought lesson always gives null. Otherwise,
     * forced mode returns the lesson, and normal mode returns it only if it is free.
     */
    private fun filterSpecialByPrice(
        s: SchoolHourSpecial?,
        isForceJoin: Boolean
    ): SchoolHourSpecial? {
        if (s != null && s.hourModuleMap != null && !s.hourModuleMap!!.isBuy) {
            if (isForceJoin) {//强制购买
                return s
            }
            // A price counts as free when it is empty or exactly "0", "0.0" or "0.00"; a value
            // such as "0.01" or "0.000" counts as paid and gives null.
            val emptyPrice =
                (TextUtils.isEmpty(s.androidPrice)
                        || TextUtils.equals("0", s.androidPrice)
                        || TextUtils.equals("0.0", s.androidPrice)
                        || TextUtils.equals("0.00", s.androidPrice))
            if ((emptyPrice && !isForceJoin)) {
                //一般报名流程，无需强制报名，无购买价格
                return s
            }
        }
        return null
    }

    //获取未购买的课时列表，用于立即购买逻辑兜底
    private fun getUnboughtHours(): List<SchoolHourSpecial> {
        val unboughtHours: MutableList<SchoolHourSpecial> = ArrayList<SchoolHourSpecial>()
        for (schoolHour in detail!!.listSchoolHour) {
            if (!schoolHour.hourModuleMap!!.isBuy) {
                unboughtHours.add(schoolHour)
            }
        }
        return unboughtHours
    }

    /**
     * Page analytics end with TAG here and start in onResume, so the two calls stay paired.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG) //统计页面
        // A new SpecialOrderPresenter is created on every resume, with this activity passed as
        // both arguments. The instance is not stored here; presenter is filled only when
        // setPresenter is called, and each such call reloads the detail.
        SpecialOrderPresenter(this, this)
    }

    /**
     * Order matters: setupToolbar reads moduleId and attaches the click listeners, and
     * setupRecycler creates adapter, which showSpecialDetail needs.
     */
    override fun initWeight() {
        StatusBarUtils.setStatusBar(this, false, false)
        setupToolbar()
        setupRecycler()
        //AppBarLayout监听
        setupAppBarListener()
    }

    private fun setupToolbar() {

        // Replaces the header image's layout params with the full screen width and half that
        // height; for example, 1080 px wide gives 540 px, and integer division drops the half
        // pixel on odd widths.
        findViewById<ImageView>(R.id.iv).layoutParams =
            ConstraintLayout.LayoutParams(CommonUtil.getSreenMetrics(this).widthPixels,
                CommonUtil.getSreenMetrics(this).widthPixels / 2)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.setNavigationIcon(R.mipmap.back)
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Back closes the page through finishAfterTransition, so any shared-element exit
                // transition plays.
                this@SpecialHome1Activity.finishAfterTransition()
            }
        })

        val specialClass = findViewById<TextView>(R.id.specialClass)
        specialClass?.text = "【专题课时】"


        if (intent.hasExtra("moduleId")) {
            moduleId = intent.getStringExtra("moduleId")
        }

        // A missing or empty moduleId shows 参数错误 and closes the page. The method does not return,
        // so the listeners below are still attached.
        if (TextUtils.isEmpty(moduleId)) {
            ToastUtils.showMessage("参数错误")
            this@SpecialHome1Activity.finishAfterTransition()
        }

        // All seven clickable views share onClick, which tells them apart by id.
        findViewById<RelativeLayout>(R.id.relEmpty).setOnClickListener(this)
        findViewById<TextView>(R.id.joinTv).setOnClickListener(this)
        findViewById<TextView>(R.id.joinBuy).setOnClickListener(this)

        findViewById<TextView>(R.id.btnItem1).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem2).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem3).setOnClickListener(this)
        findViewById<TextView>(R.id.btnItem4).setOnClickListener(this)
    }

    /**
     * Registers a single binder for SchoolHourSpecial; the class linker always picks
     * SchoolHourAdapter.
     */
    fun setupRecycler() {
        adapter = MultiTypeAdapter()

        adapter.register(SchoolHourSpecial::class.java)
            .to(SchoolHourAdapter(object : ItemClickListener2<SchoolHourSpecial> {
                override fun onItemClick(forecast: SchoolHourSpecial, position: Int) {
                    // A lesson tap opens its detail page with the parent moduleId and isCode.
                    // detail is set just before the list is filled, so it is present by the time
                    // rows can be tapped.
                    this@SpecialHome1Activity.startActivity<VideoHourDetailActivity>(
                        "parentModuleId" to detail!!.moduleId,
                        "isParentCode" to detail!!.isCode,
                        "schoolHourId" to forecast.schoolHourId
                    )
                }
            }))
            .withClassLinker(object : ClassLinker<SchoolHourSpecial> {
                override fun index(
                    position: Int,
                    t: SchoolHourSpecial
                ): Class<out ItemViewBinder<SchoolHourSpecial, *>> {
                    return SchoolHourAdapter::class.java
                }
            })

        // swipe_target gets a vertical LinearLayoutManager and the shared adapter.
        findViewById<RecyclerView>(R.id.swipe_target).layoutManager =
            LinearLayoutManager(this@SpecialHome1Activity)
        findViewById<RecyclerView>(R.id.swipe_target).adapter = adapter
    }

    /**
     * Shows the empty overlay with the error text; the overlay is also the retry target in
     * onClick.
     */
    override fun showDetailError(msg: String) {
        findViewById<RelativeLayout>(R.id.relEmpty)?.visibility = View.VISIBLE
        val emptyTv = findViewById<TextView>(R.id.empty_tv)
        emptyTv?.text = msg
    }

    /**
     * Order errors are only shown as a toast; the page state stays as it was.
     */
    override fun showOrderError(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Fills the header from the response even when it has no lessons. It then either stores the
     * response and shows the list with the bottom bar, or clears the list and shows 暂无课程.
     */
    @SuppressLint("SetTextI18n")
    override fun showSpecialDetail(date: SpecialDetailBean) {

        findViewById<RelativeLayout>(R.id.relEmpty)?.visibility = View.GONE
        if (!TextUtils.isEmpty(date.title)) {
            val specialTitle = findViewById<TextView>(R.id.specialTitle)
            specialTitle?.text = date.title

            findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)?.title = date.title
        } else {
            val specialTitle = findViewById<TextView>(R.id.specialTitle)
            // Without a title, the default string is used and the collapsing toolbar keeps
            // whatever title it had before.
            specialTitle.text = resources.getString(R.string.special_title)
        }

        if (date.logoFile != null && !TextUtils.isEmpty(date.logoFile!!.webAddr)) {
            ImageLoader.loadRoundedUrl(
                this@SpecialHome1Activity, ImageLoader.toFullUrl(date.logoFile!!.webAddr),
                findViewById(R.id.iv), 5
            )
        } else {
            ImageLoader.loadImage(this, R.mipmap.img_special_default, findViewById(R.id.iv))
        }

        val specialAuthor = findViewById<TextView>(R.id.specialAuthor)
        specialAuthor?.text = "主讲：${date.doctorName}"

        val specialJoinNo = findViewById<TextView>(R.id.specialJoinNo)
        specialJoinNo?.text = "已有${date.buyTimes}人报名"

        val specialIntro = findViewById<TextView>(R.id.specialIntro)
        specialIntro?.text = "专题介绍：${date.summary}"


        // detail is replaced only in this branch, so after an empty response updateButtonStates
        // still sees the earlier detail, if there was one, while the bottom bar is hidden.
        if (date.listSchoolHour != null && date.listSchoolHour.isNotEmpty()) {
            //强制邀请码传递给子项
            for (hour in date.listSchoolHour) {
                // Each lesson is given the module's isCode before the adapter gets the list, so
                // the flag travels with every row item.
                hour.isCodeForParent = date.isCode
            }
            detail = date
            adapter.items = date.listSchoolHour
            adapter.notifyDataSetChanged()

            findViewById<ConstraintLayout>(R.id.bottomLay)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relEmpty)?.visibility = View.GONE
        } else {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            findViewById<ConstraintLayout>(R.id.bottomLay)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relEmpty)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_tv)?.text = "暂无课程"
        }
        // Runs for both outcomes; it returns early unless detail has lessons.
        updateButtonStates()
    }

    /**
     * The token is added only when CommonUtil.getToken() is non-null. moduleId is always put, even
     * when it is null. Nothing is sent while presenter is null.
     */
    fun requestEnrollStatus() {
        val options: MutableMap<String, Any?> = ArrayMap()
        if (CommonUtil.getToken() != null) {
            options["token"] = CommonUtil.getToken()
        }
        options["moduleId"] = moduleId
        presenter?.loadSpecialDetail(options)
    }

    /**
     * Status "1" is treated as enrolled (报名成功), so the page toasts and reloads the detail. Any
     * other status opens CreateOrderActivity with the orderId and detail's module, which is
     * asserted non-null.
     */
    override fun showSaveOrderResult(order: saveOrderResult) {
        if (order.status == "1") {
            //报名成功
            this@SpecialHome1Activity.toast("报名成功")
            //刷新详情
            requestEnrollStatus()
        } else {
            //跳转下单页
            startActivity<CreateOrderActivity>(
                "orderId" to order.orderId,
                "orderModule" to detail?.module!!
            )
        }

    }

    /**
     * Places one order for the whole module as a single item; the chosen lessons go only into the
     * ext JSON.
     */
    private fun submitOrder(code: String, schoolHourSpecials: List<SchoolHourSpecial>) {

        // Either moduleId or lessonId is needed to name the order item; with neither, it toasts
        // 配置出错 and stops.
        if (TextUtils.isEmpty(detail?.moduleId) && TextUtils.isEmpty(detail?.lessonId)) {
            toast("配置出错")
            return
        }

        val options: MutableMap<String, Any> = LinkedHashMap()
        // Login is checked again, so any path that arrives without a token goes to the login page
        // instead of ordering.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            //未登录，跳转登录页
            startActivity<LogInActivity>()
        } else {
            //已登陆,支付
            options["token"] = CommonUtil.getToken()
            // 课程：10；专题：13；直播：12；面授：11
            detail?.module?.let {
                // A module value other than the four listed, or a null module, leaves the "module"
                // key out of the request.
                when (it) {
                    "lesson" -> {
                        options["module"] = "10"
                    }

                    "schoolHour" -> {
                        options["module"] = "13"
                    }

                    "live" -> {
                        options["module"] = "12"
                    }

                    "teach" -> {
                        options["module"] = "11"

                    }
                }
            }

            options["currency"] = "RMB"
            //邀请码
            if (!TextUtils.isEmpty(code)) {
                options["code"] = code
            }

            // moduleId is preferred over lessonId as the record id; the check at the top
            // guarantees that one of them is non-empty.
            options["orderItems[0].recordId"] =
                (if (!TextUtils.isEmpty(detail?.moduleId)) detail?.moduleId else detail?.lessonId)!!
            options["orderItems[0].recordName"] =
                if (!TextUtils.isEmpty(detail?.title)) detail?.title!! else "专题"

            //传递数组过去
            val listIds = schoolHourSpecials.mapNotNull {
                if (it.hourModuleMap==null){
                    null
                }else{
                    if (it.hourModuleMap!!.isBuy) null else it.schoolHourId!!
                }
            }
            val orderExtBena = OrderExtBean(listIds, detail?.logoFile)

            // The ext object is serialized with the application's shared Gson and sent as a string
            // field.
            options["orderItems[0].ext"] = MyApplication.getInstance().gson.toJson(orderExtBena)

            options["orderItems[0].quantity"] = 1

            presenter?.createOrder(options)

        }
    }

    /**
     * Sets up the bottom bar from detail. Bought modules get the study and exam buttons; unbought
     * ones get a price label and exactly one of joinTv or joinBuy.
     */
    @SuppressLint("SetTextI18n")
    fun updateButtonStates() {
        if (detail?.listSchoolHour == null || detail!!.listSchoolHour.isEmpty()) {
            return
        }
        findViewById<TextView>(R.id.gratisInfo).visibility = View.GONE
        // hourMap decides the bought state for the whole module and is asserted non-null.
        if (detail?.hourMap?.isBuy!!) {
            //已购买
            findViewById<TextView>(R.id.specialAmount)?.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.unJoin).visibility = View.GONE
            if (detail?.examConfig != null) {
                // When all four flags are 0, the button row is hidden; otherwise each button is
                // enabled when its flag is 1.
                if (detail?.examConfig!!.pushBtn==0 &&
                    detail?.examConfig!!.pushBtn2==0 &&
                    detail?.examConfig!!.pushBtn1==0 &&
                    detail?.examConfig!!.pushBtn3==0){
                    findViewById<ConstraintLayout>(R.id.Joined)?.visibility = View.GONE
                }else{
                    // The flags map out of order: btnItem1 uses pushBtn, btnItem2 uses pushBtn2,
                    // btnItem3 uses pushBtn1 and btnItem4 uses pushBtn3.
                    findViewById<ConstraintLayout>(R.id.Joined)?.visibility = View.VISIBLE
                    //配置按钮样式
                    setButtonState(
                        R.id.btnItem1,
                        detail?.examConfig?.pushBtn == 1
                    )
                    setButtonState(
                        R.id.btnItem2,
                        detail?.examConfig?.pushBtn2 == 1
                    )
                    setButtonState(
                        R.id.btnItem3,
                        detail?.examConfig?.pushBtn1 == 1
                    )
                    setButtonState(
                        R.id.btnItem4,
                        detail?.examConfig?.pushBtn3 == 1
                    )
                }
            } else {
                findViewById<ConstraintLayout>(R.id.Joined)?.visibility = View.GONE
            }
        } else {
            //未购买
            findViewById<TextView>(R.id.specialAmount)?.visibility = View.VISIBLE
            //价格显示
            if (TextUtils.isEmpty(detail?.androidPrice)
                || TextUtils.equals("0", detail?.androidPrice)
                || TextUtils.equals("0.00", detail?.androidPrice)
                || TextUtils.equals("null", detail?.androidPrice)
            ) {
                // An empty price, "0", "0.00" or the text "null" shows 免费; any other value, even
                // "0.0", is shown as ¥ followed by the raw text.
                findViewById<TextView>(R.id.specialAmount)?.text = "免费"
            } else {
                findViewById<TextView>(R.id.specialAmount)?.text =
                    "¥ ${detail?.androidPrice}"
            }

            findViewById<ConstraintLayout>(R.id.unJoin).visibility = View.VISIBLE
            // The check that follows groups as (price non-empty and not "0") or (inside the free
            // window), because && binds tighter than ||; a price of "0.00" therefore counts as
            // priced there.
            findViewById<ConstraintLayout>(R.id.Joined).visibility = View.GONE


            //有价格或在免费直达期内
            if (!TextUtils.isEmpty(detail?.androidPrice) &&
                !TextUtils.equals("0", detail?.androidPrice) ||
                (detail?.isfGratis == 1 && !TextUtils.isEmpty(detail?.gratisStartDate) && !TextUtils.isEmpty(
                    detail?.gratisEndDate
                ) &&
                        //当前时间在开始时间后
                        CommonUtil.isTime1BeforeTime2(
                            CommonUtil.ExchangeTimeformat(
                                detail?.gratisStartDate, "yyyy-MM-dd",
                                "yyyy-MM-dd HH:mm:ss"
                            ), CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
                        ) &&
                        //当前时间在结束时间前
                        CommonUtil.isTime1BeforeTime2(
                            CommonUtil.getTodayTime(
                                "yyyy-MM-dd HH:mm:ss"
                            ), detail?.gratisEndDate, "yyyy-MM-dd HH:mm:ss"
                        ))
            ) {
                // Inside, the free window is tested again in the same way. Being in the window
                // wins over any price, so a paid module in its window shows joinTv as free, along
                // with the window text.
                if (detail?.isfGratis == 1 && !TextUtils.isEmpty(detail?.gratisStartDate) && !TextUtils.isEmpty(
                        detail?.gratisEndDate
                    ) &&
                    CommonUtil.isTime1BeforeTime2(
                        CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"),
                        detail?.gratisEndDate, "yyyy-MM-dd HH:mm:ss"
                    ) &&
                    CommonUtil.isTime1BeforeTime2(
                        CommonUtil.ExchangeTimeformat(
                            detail?.gratisStartDate, "yyyy-MM-dd",
                            "yyyy-MM-dd HH:mm:ss"
                        ), CommonUtil.getTodayTime("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"
                    )
                ) {
                    //限时免费信息显示
                    findViewById<TextView>(R.id.joinTv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.joinBuy).visibility = View.GONE
                    findViewById<TextView>(R.id.joinTv).text = "立即报名(免费)"
                    findViewById<TextView>(R.id.gratisInfo).visibility = View.VISIBLE
                    // The start date is widened to the full pattern before display, and the end
                    // date is shown as stored.
                    findViewById<TextView>(R.id.gratisInfo).text =
                        "限时免费：${CommonUtil.ExchangeTimeformat(
                            detail?.gratisStartDate, "yyyy-MM-dd",
                            "yyyy-MM-dd HH:mm:ss"
                        )}至${detail?.gratisEndDate}"
                } else {
                    findViewById<TextView>(R.id.joinTv).visibility = View.GONE
                    // Outside the window, the buy button takes over. A price of "0.00" reaching
                    // this point shows plain 立即报名, while "199", for example, shows 立即报名(RMB:199).
                    findViewById<TextView>(R.id.joinBuy).visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(detail?.androidPrice)
                        && !TextUtils.equals("0", detail?.androidPrice)
                        && !TextUtils.equals("0.00", detail?.androidPrice)
                        && !TextUtils.equals("null", detail?.androidPrice)
                    ) {
                        findViewById<TextView>(R.id.joinBuy).text =
                            "立即报名(RMB:${detail?.androidPrice})"
                    } else {
                        findViewById<TextView>(R.id.joinBuy)?.text = "立即报名"
                    }
                }
            } else {
                // An empty or "0" price with no active window gets the plain join button, which
                // only tries the non-forced selection.
                findViewById<TextView>(R.id.joinTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.joinBuy).visibility = View.GONE
                findViewById<TextView>(R.id.joinTv).text = "立即报名"
            }
        }
    }

    /**
     * Active buttons get the shape_enrolled_continue background and become clickable; inactive
     * ones get the disabled color as their background and lose clickability. setupToolbar attached
     * the listeners earlier, and setOnClickListener makes a view clickable again, so this call has
     * to come after it to block taps.
     */
    private fun setButtonState(buttonId: Int, isActive: Boolean) {
        val button = findViewById<TextView>(buttonId)
        if (isActive) {
            button?.background = ContextCompat.getDrawable(
                this@SpecialHome1Activity, R.drawable.shape_enrolled_continue
            )
            button?.isClickable = true
        } else {
            button?.background = ContextCompat.getDrawable(
                this@SpecialHome1Activity, R.color.btn_unable_bg
            )
            button?.isClickable = false
        }
    }
}
