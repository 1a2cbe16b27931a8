/*
 * Shows exam or quiz rules and decides what the bottom button does, based on flags that initView
 * reads from the arguments bundle. initView picks one of three modes. Plans mode shows the
 * passed-in notice text. Outer mode also fetches the exam config through loadExamConfig, which can
 * overwrite examTime, passingScore and the rule text. Otherwise it shows either a notice-only
 * screen or a formal-exam screen, with past attempts listed via loadPractiseRecords and
 * showRecords. Network callbacks and onClick read the fields that initView fills, so initView must
 * run before any of them.
 */
package app.exam.practise

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.base2.BaseFragment
import callback.ResultCallback
import app.callback.ResultCallback2
import navigation.ActivityNavigator
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.net2.ResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ToastUtils
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.QuestionActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SchoolHourConfig

/**
 * Keeps no view references. Every widget is looked up by id on the fragment's current view at the
 * moment of use, so callbacks that arrive after the view is gone do nothing.
 */
class ExamRulesFragment : BaseFragment(), View.OnClickListener {
    /**
     * When true, the bottom button only closes the screen. It defaults to true even in plans and
     * outer modes, so the exam can start there only if "isJustNotice" was passed as false.
     */
    private var justNotice = true
    private var isNationalLevelExam: Boolean = true
    /**
     * Plain text shown in plans and outer modes. It is set without HTML parsing, unlike the
     * server-loaded texts.
     */
    private var noticeDetail = ""
    /**
     * Sent as "recordId" in the records query. In formal mode it is also passed to
     * QuestionActivity under the "teachId" key.
     */
    private var recordId = ""
    /**
     * Sent to the records endpoint under the key "ext1", and passed to QuestionActivity in formal
     * mode.
     */
    private var coursesId = ""
    private var isSelectClass = false
    private var isOuter = false
    private var isPlans = false
    /**
     * Chooses between exam and quiz titles and button labels. It is also forwarded to
     * QuestionActivity, and mapped to isExam 1 or 2 for the record list.
     */
    var isExamin = false
        private set
    /**
     * Identifies the exam for getExamConfigById, verifyExamConfig, QuestionActivity and the record
     * list opened from left_img.
     */
    var teachId = ""
        private set
    /**
     * Starts from the arguments and is replaced by the server value when loadExamConfig succeeds.
     * startExam then forwards whichever value is current.
     */
    var examTime = ""
    /**
     * Defaults to "60" both here and in initView. It can be overwritten by loadExamConfig.
     */
    var passingScore = "60"
    /**
     * Only the exact string "0" blocks the bottom button with a toast. An empty string, the
     * default when the argument is missing, lets the click proceed.
     */
    private var surplusTimes = ""

    //app考试规则
    private var examRules =
            "<p>\u8003\u8bd5\u89c4\u5219\uff1a</p><p>1.\u5b8c\u6210\u6574\u4e2a\u9879\u76ee\u5b66\u4e60\u540e\u5c06\u83b7\u5f97\u8003\u8bd5\u8d44\u683c\uff0c\u5171\u6709\u4e09\u6b21\u8003\u8bd5\u673a\u4f1a\uff1b</p><p>2.\u8003\u8bd5\u6700\u9ad8\u5206\u8d85\u8fc760\u5206\u4e3a\u5408\u683c\uff1b</p><p>3.\u4e09\u6b21\u8003\u8bd5\u5747\u672a\u5408\u683c\uff0c\u5219\u65e0\u6cd5\u7533\u9886\u8be5\u9879\u76ee\u5b66\u5206\uff0c\u9700\u8981\u91cd\u65b0\u5b66\u4e60\u540e\u624d\u80fd\u518d\u6b21\u53c2\u52a0\u8003\u8bd5\u3002</p><p>4.\u8bf7\u5904\u4e8e\u7f51\u7edc\u7a33\u5b9a\u7684\u73af\u5883\u4e2d\u8fdb\u884c\u8003\u8bd5\uff0c\u4e2d\u9014\u56e0\u5404\u79cd\u9000\u51fa\u540e\u5219\u9700\u91cd\u65b0\u8003\u8bd5\u3002</p>"
    private var gjExamRule =
            "<html><body><p>1\u3001\u56fd\u5bb6\u7ea7\u7ee7\u6559\u9879\u76ee\u5b8c\u6210\u6574\u4e2a\u9879\u76ee\u5b66\u4e60\u540e\uff0c\u5c06\u83b7\u5f97\u4e09\u6b21\u8003\u8bd5\u673a\u4f1a\uff0c\u8003\u8bd5\u901a\u8fc7\u540e\u53ef\u7533\u9886\u5b66\u5206\u3002</p><p>2\u3001\u7701\u7ea7\u7ee7\u6559\u9879\u76ee\u5b8c\u6210\u6574\u4e2a\u9879\u76ee\u5b66\u4e60\u540e\u540e\uff0c\u5c06\u83b7\u5f97\u4e09\u6b21\u8003\u8bd5\u673a\u4f1a\uff0c\u8003\u8bd5\u901a\u8fc7\u540e\u53ef\u7533\u9886\u5b66\u5206\u3002</p><p>3\u3001\u8003\u8bd5\u524d\u53ef\u8fdb\u884c\u5728\u7ebf\u7ec3\u4e60\uff0c\u9898\u76ee\u6e90\u81ea\u9879\u76ee\u8bd5\u9898\u5e93\uff0c\u53ef\u8fdb\u884c\u591a\u6b21\u7ec3\u4e60\u6d4b\u8bd5\u3002</p><p>4\u3001\u8003\u8bd5\u6700\u9ad8\u5206\u8d85\u8fc760\u5206\u4e3a\u5408\u683c\u3002</p></body></html>"
    /**
     * HTML fallback for both notice modes, used with about ids "3" and "4".
     */
    private var isealExamRule =
            "<html><body><p>1\u3001\u56fd\u5bb6\u7ea7\u7ee7\u6559\u9879\u76ee\uff1a\u987b\u5b8c\u6210\u9879\u76ee\u5185\u6240\u6709\u8bfe\u7a0b\u5b66\u4e60\uff08\u7d2f\u8ba1\u5b66\u4e6030\u5206\u949f\u4ee5\u4e0a\uff09\uff0c\u5e76\u901a\u8fc7\u8003\u8bd5\uff0c\u65b9\u53ef\u7533\u9886\u5b66\u5206\u3002</p><p>2\u3001\u7701\u7ea7\u7ee7\u6559\u9879\u76ee\uff1a\u987b\u5b8c\u6574\u5b66\u4e60\u9879\u76ee\u5185\u6240\u6709\u8bfe\u7a0b\uff0c\u5982\u679c\u8981\u6c42\u8003\u8bd5\u7684\uff0c\u5fc5\u987b\u53c2\u52a0\u8003\u8bd5\uff0c\u56fd\u5bb6\u7ea7I\u7c7b\u7ee7\u6559\u9879\u76ee\u9700\u53c2\u52a0\u8003\u8bd5\u3002</p><p>3\u3001\u8003\u8bd5\u5171\u4e09\u6b21\u673a\u4f1a\uff0c 60\u5206\u4ee5\u4e0a\u5373\u4e3a\u5408\u683c\u3002</p><p>4\u3001\u7533\u9886\u65f6\u95f4\u622a\u6b62\u4e3a\u672c\u5e74\u768412\u670831\u65e5\u3002</p><p>5\u3001\u901a\u8fc7\u5176\u4ed6\u975e\u6b63\u5e38\u65b9\u6cd5\u5b8c\u6210\u5b66\u4e60\u9a97\u53d6\u5b66\u5206\u7684\uff0c\u7ecf\u540e\u53f0\u6570\u636e\u76d1\u63a7\u67e5\u5b9e\uff0c\u5c06\u4e0d\u4e88\u53d1\u653e\u5b66\u5206\u3002</p><p>6.\u56db\u5ddd\u7701\u7ee7\u7eed\u533b\u5b66\u6559\u80b2\u884c\u653f\u7ba1\u7406\u5e73\u53f0\u67e5\u8be2\u7f51\u5740\uff1a<br/><a href=\"http://203.0.113.10:8089/cmntedu/smallFeature/scoreSearchInput\"  target=\"_blank\">http://203.0.113.10:8089/cmntedu/smallFeature/scoreSearchInput</a></p></body></html>"

    companion object {
        /**
         * A null bundle is accepted. initView skips reading arguments in that case, and every
         * field keeps its declared default.
         */
        fun newInstance(params: Bundle?): ExamRulesFragment {
            val fragment = ExamRulesFragment()
            fragment.arguments = params
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.smallfeature_exam_rules_activity


    /**
     * Fetches the first page of up to 10 exam records and renders them through showRecords.
     * Without a token it opens the login screen and returns before any request. card1, which
     * initView hid, then stays hidden, because only showRecords makes it visible.
     */
    private fun loadPractiseRecords() {
        val callback = object : ResultCallback2<Result<List<PractiseRecordBean>>> {
            // A failed request is shown the same way as an empty history, with three chances left.
            override fun onError(throwable: ResponeThrowable?) {
                showRecords(null)
            }

            override fun onSuccess(result: Result<List<PractiseRecordBean>>?) {
                if (result != null) {
                    // result.data may itself be null; showRecords treats that like an empty list.
                    showRecords(result.data)
                } else {
                    showRecords(null)
                }
            }

        }
        val observer = ProgressResultObserver<Result<List<PractiseRecordBean>>>(getBaseActivity(), callback, false, true)
        // The observer above is built before this check, but it is only subscribed when a token
        // exists.
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ActivityNavigator.startActivity(getBaseActivity(), LogInActivity::class.java)
            return
        }
        val params =
            mutableMapOf<String, Any>(
                "token" to AppUtils.getUserToken(), "pageSize" to 10,
                "pageNo" to 1, "isExam" to 1
            )
        // Optional filters are added only when non-empty, so an empty recordId or coursesId leaves
        // the query unfiltered by that key.
        if (!TextUtils.isEmpty(recordId)) {
            params["recordId"] = recordId
        }
        if (!TextUtils.isEmpty(coursesId)) {
            params["ext1"] = coursesId
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getPractiseRecords(params), observer)
    }

    /**
     * Asks the server whether this exam may be taken, and launches QuestionActivity only if the
     * answer is OK. With no token it shows a login toast, opens the login screen and closes the
     * current activity.
     */
    private fun startExam() {
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ToastUtils.showToast("\u8bf7\u5148\u767b\u5f55")
            getBaseActivity().startActivity(Intent(getBaseActivity(), LogInActivity::class.java))
            getBaseActivity().finishAfterTransition()
            return
        }
        val callback = object : ResultCallback<Result<Any>> {
            override fun onError(throwable: ResponeThrowable) {
                // On a request failure the start button is hidden for good. A non-OK response
                // below only shows a toast and leaves the button usable.
                view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                if (!TextUtils.isEmpty(throwable.message)) {
                    ToastUtils.showToast(throwable.message)
                } else {
                    ToastUtils.showToast("\u8003\u8bd5\u4fe1\u606f\u9a8c\u8bc1\u5931\u8d25")
                }
            }

            override fun onNext(result: Result<Any>) {
                if (result.isResponseOk()) {
                    // Sends the current examTime and passingScore, which may already hold the
                    // values loaded by loadExamConfig. The current activity stays open.
                    ActivityNavigator.startActivity(
                        getBaseActivity(), QuestionActivity::class.java,
                        "teachId" to teachId, "isExamin" to isExamin,
                        "examTime" to examTime, "passingScore" to passingScore
                    )
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showToast(result.msg)
                    } else {
                        ToastUtils.showToast("\u8003\u8bd5\u4fe1\u606f\u9a8c\u8bc1\u5931\u8d25")
                    }
                }

            }

        }
        val observer = ResultObserver(getBaseActivity(), callback, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient
                .getInstance().apiService.verifyExamConfig(teachId, AppUtils.getUserToken()), observer
        )
    }

    /**
     * Loads server text for the given about id into notice_tv. The notice HTML passed in is the
     * fallback on a request error, a non-OK response, or an empty body. Both branches of the
     * non-OK case show the fallback, so result.msg is never displayed here.
     */
    private fun loadNotice(id: String, notice: String) {
        val callback = object : ResultCallback<Result<String>> {
            override fun onError(throwable: ResponeThrowable) {
                view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(notice)
            }

            override fun onNext(result: Result<String>) {
                if (result.isResponseOk()) {
                    if (TextUtils.isEmpty(result.data)) {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(notice)
                    } else {
                        // Newlines are turned into <br/> because HTML parsing collapses plain line
                        // breaks, so multi-line server text would otherwise run together.
                        view?.findViewById<TextView>(R.id.notice_tv)?.text =
                                Html.fromHtml(result.data.replace("\n", "<br/>"))
                    }
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(notice)
                    } else {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(notice)
                    }
                }
            }

        }
        val observer = ResultObserver(getBaseActivity(), callback, false, true)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getAbout(id), observer)
    }

    /**
     * Loads the exam configuration for teachId in outer mode. It updates examTime and passingScore
     * and shows the rule text. Any failure path replaces the notice with an error message and
     * hides the bottom button. It uses the same login guard as startExam, which closes the
     * activity when no token exists.
     */
    private fun loadExamConfig() {
        if (TextUtils.isEmpty(AppUtils.getUserToken())) {
            ToastUtils.showToast("\u8bf7\u5148\u767b\u5f55")
            getBaseActivity().startActivity(Intent(getBaseActivity(), LogInActivity::class.java))
            getBaseActivity().finishAfterTransition()
            return
        }
        val callback = object : ResultCallback<Result<SchoolHourConfig>> {
            override fun onError(throwable: ResponeThrowable) {
                view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                if (!TextUtils.isEmpty(throwable.message)) {
                    // FROM_HTML_MODE_COMPACT and the two-argument fromHtml exist only from API 24
                    // (N). Older devices fall back to the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(
                            throwable.message,
                            Html.FROM_HTML_MODE_COMPACT
                        )
                    } else {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(throwable.message)
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败", Html.FROM_HTML_MODE_COMPACT)
                    } else {
                        view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败")
                    }
                }
            }

            override fun onNext(result: Result<SchoolHourConfig>) {
                if (result.isResponseOk()) {
                    if (result.data != null) {
                        // When examTimes is exactly "0", the button stays visible with an
                        // exhausted label, but its listener is removed. This works only because
                        // initView set the listener before calling this method, so clicks then do
                        // nothing. Any other value, including null, leaves the button working.
                        if (TextUtils.equals(result.data.examTimes, "0")) {
                            view?.findViewById<Button>(R.id.bottomBtn)?.text = "考试次数已用完"
                            view?.findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(null)
                        }
                        // Stored before the rule text is shown, so a later click through startExam
                        // forwards the server's time and passing score rather than the argument
                        // values.
                        examTime = result.data.examTime
                        passingScore = result.data.passingScore
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(
                                result.data.examRuleText.replace("\n", "<br/>")
                            , Html.FROM_HTML_MODE_COMPACT
                            )
                        } else {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text =
                                Html.fromHtml(result.data.examRuleText.replace("\n", "<br/>"))
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败", Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败")
                        }
                        view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                    }
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(
                                result.msg,
                                63
                            )
                        } else {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(result.msg)
                        }
                        view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败", Html.FROM_HTML_MODE_COMPACT)
                        } else {
                            view?.findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml("获取考试信息失败")
                        }
                        view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                    }
                }
            }

        }

        val observer = ResultObserver(getBaseActivity(), callback, false, true)
        ApiClient.getInstance().subscribe2(
            ApiClient
                .getInstance().apiService.getExamConfigById(teachId, AppUtils.getUserToken()), observer
        )
    }

    /**
     * Rebuilds the score history inside notice_Lin and makes card1 visible. All existing children
     * are removed first, so repeated calls never duplicate rows. Three attempts are assumed in
     * total. For example, 2 records show "participated 2, 3 − 2 = 1 chance left". With 3 or more
     * records the bottom button is hidden. Because only the first page of 10 is requested, the
     * list never shows more than 10 rows.
     */
    @SuppressLint("SetTextI18n")
    fun showRecords(list: List<PractiseRecordBean>?) {
        view?.findViewById<CardView>(R.id.card1)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.notice_Lin)?.removeAllViews()
        val title = TextView(getBaseActivity())
        title.text = "历次分数："
        title.textSize = 14f
        title.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.session_content_text_color_session))
        view?.findViewById<LinearLayout>(R.id.notice_Lin)?.addView(title)
        if (list != null && list.isNotEmpty()) {
            val chanceTv = TextView(getBaseActivity())
            if (list.size < 3) {
                chanceTv.text = "您已参加" + list.size + "次考试，还有" + (3 - list.size) + "次考试机会"
            } else {
                chanceTv.text = "您已参加三次考试，考试机会已经用光啦"
                view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
            }
            chanceTv.textSize = 14f
            chanceTv.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.session_content_text_color_session))
            view?.findViewById<LinearLayout>(R.id.notice_Lin)?.addView(chanceTv)
            for (r in list) {
                val recordView =
                    LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_practise_record_text, null, false)
                val time = recordView?.findViewById<TextView>(R.id.time_text)
                val title = recordView?.findViewById<TextView>(R.id.title)
                // The server date is reformatted from seconds precision to minutes, then padded
                // with spaces before the score.
                time?.text = (AppUtils.convertDateFormat(r.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"))
                title?.visibility = View.GONE
                time?.append("      ")
                // myScore wins when present. Otherwise a rate such as "85%" becomes "85分". A rate
                // without "%" appends nothing, leaving only the date.
                if (!TextUtils.isEmpty(r.myScore)) {
                    time?.append("${r.myScore}分")
                } else {
                    if (!TextUtils.isEmpty(r.correctRate)) {
                        if (r.correctRate.contains("%")) {
                            time?.append(r.correctRate.replace("%", "分"))
                        }
                    }
                }
                view?.findViewById<LinearLayout>(R.id.notice_Lin)?.addView(recordView)
            }
        } else {
            // A null or empty list, including every failed load, renders this single line offering
            // three chances. The bottom button stays as it was.
            val text = TextView(getBaseActivity())
            text.text = "您尚未参加考试，还有三次考试机会"
            text.textSize = 14f
            text.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.session_content_text_color_session))
            view?.findViewById<LinearLayout>(R.id.notice_Lin)?.addView(text)
        }
    }


    /**
     * Reads every argument with a default, then sets up the screen for one mode, checked in this
     * order: isPlans, then isOuter, then the rest. Plans mode triggers no network call. Outer mode
     * calls loadExamConfig after the listener is attached. The remaining mode hides left_img and
     * card1, then loads either a notice or a formal-exam notice plus records.
     */
    override fun initView(view: View) {
        if (arguments != null) {
            requireArguments().apply {
                justNotice = getBoolean("isJustNotice", true)
                recordId = getString("id", "")
                coursesId = getString("coursesId", "")
                isSelectClass = getBoolean("isSelectClass", false)
                isOuter = getBoolean("isOuter", false)
                isPlans = getBoolean("isPlans", false)
                isExamin = getBoolean("isExamin", false)
                noticeDetail = getString("NoticeDetail", "")
                teachId = getString("teachId", "")
                examTime = getString("examTime", "")
                passingScore = getString("passingScore", "60")
                surplusTimes = getString("surplusTimes", "")
                isNationalLevelExam = getBoolean("isNationalLevelExam", true)
            }
        }
        // Plans and outer modes build the same header, notice and button. They differ only in that
        // outer mode also fetches the config, and in what onClick does with the button.
        if (isPlans) {
            if (isExamin) {
                this.view?.findViewById<TextView>(R.id.tv_title)?.text = "考试规则"
                this.view?.findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.detail_exam)
            } else {
                this.view?.findViewById<TextView>(R.id.tv_title)?.text = "测验规则"
                this.view?.findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.detail_exam2)
            }
            this.view?.findViewById<ImageView>(R.id.left_img)?.visibility = View.VISIBLE
            this.view?.findViewById<ImageView>(R.id.left_img)?.setImageResource(R.mipmap.delete_black)
            this.view?.findViewById<TextView>(R.id.notice_tv)?.text = noticeDetail
            this.view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
            this.view?.findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
            this.view?.findViewById<ImageView>(R.id.left_img)?.setOnClickListener(this)
        } else if (isOuter) {
            if (isExamin) {
                this.view?.findViewById<TextView>(R.id.tv_title)?.text = "考试规则"
                this.view?.findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.detail_exam)
            } else {
                this.view?.findViewById<TextView>(R.id.tv_title)?.text = "测验规则"
                this.view?.findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.detail_exam2)
            }
            this.view?.findViewById<ImageView>(R.id.left_img)?.visibility = View.VISIBLE
            this.view?.findViewById<ImageView>(R.id.left_img)?.setImageResource(R.mipmap.delete_black)
            this.view?.findViewById<TextView>(R.id.notice_tv)?.text = noticeDetail
            this.view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
            this.view?.findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
            this.view?.findViewById<ImageView>(R.id.left_img)?.setOnClickListener(this)
            loadExamConfig()
        } else {
            this.view?.findViewById<ImageView>(R.id.left_img)?.visibility = View.GONE
            this.view?.findViewById<CardView>(R.id.card1)?.visibility = View.GONE
            // Notice-only screens show help text. Only the select-class variant keeps a button,
            // which simply closes the screen because justNotice is true.
            if (justNotice) {
                if (isSelectClass) {
                    this.view?.findViewById<TextView>(R.id.tv_title)?.text = "获取学分说明"
                    this.view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
                    this.view?.findViewById<Button>(R.id.bottomBtn)?.text = "我已知晓"
                    this.view?.findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
                    loadNotice("4", isealExamRule)
                    // Both notice variants clear the first-entry preference. A flow that checks
                    // this key will therefore not show the notice automatically again.
                    HxPrefs.putBoolean("com.hx.hxcloud.credit_member_first_in", false)
                } else {
                    this.view?.findViewById<TextView>(R.id.tv_title)?.text = "帮助"
                    this.view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                    loadNotice("3", isealExamRule)
                    HxPrefs.putBoolean("com.hx.hxcloud.credit_member_first_in", false)
                }
            } else {
                // Formal-exam mode: the notice loads from about id "5", with examRules as the
                // fallback, and the records list fills card1.
                this.view?.findViewById<TextView>(R.id.tv_title)?.text = "正式考试"
                this.view?.findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
                this.view?.findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
                loadNotice("5", examRules)
                loadPractiseRecords()
            }
        }
        // The back arrow is shown and handled in every mode.
        this.view?.findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        this.view?.findViewById<ImageView>(R.id.back_img)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matching compares the clicked view against views found by id right now. If the fragment
        // view is gone, each lookup is null and no branch matches a real view.
        when (v) {
            view?.findViewById<ImageView>(R.id.back_img) -> {
                getBaseActivity().finish()
            }
            view?.findViewById<Button>(R.id.bottomBtn) -> {
                if (justNotice) {
                    getBaseActivity().finish()
                } else {
                    // Checked before any mode-specific start, so a surplusTimes of "0" blocks
                    // plans, outer and formal modes alike.
                    if (TextUtils.equals("0", surplusTimes)) {
                        ToastUtils.showToast("考试次数不足")
                    } else {
                        // Plans mode launches the questions directly with the argument values and
                        // closes this screen. Outer mode instead asks the server first through
                        // startExam and keeps this screen open.
                        if (isPlans) {
                            ActivityNavigator.startActivity(
                                getBaseActivity(), QuestionActivity::class.java,
                                "teachId" to teachId, "isExamin" to isExamin,
                                "examTime" to examTime, "passingScore" to passingScore
                            )
                            getBaseActivity().finish()
                        } else {
                            if (isOuter) {
                                startExam()
                            } else {
                                // Formal mode sends recordId as the exam id and always marks it as
                                // an exam. No passingScore is sent. With isSelectClass set, the
                                // click does nothing here.
                                if (!isSelectClass) {
                                    ActivityNavigator.startActivity(
                                        getBaseActivity(), QuestionActivity::class.java,
                                        "teachId" to recordId, "coursesId" to coursesId,
                                        "isExamin" to true,
                                        "examTime" to (examTime ?: "0")
                                    )
                                    getBaseActivity().finish()
                                }
                            }
                        }
                    }
                }
            }
            // Opens the record list for teachId, with isExam 1 for an exam and 2 for a quiz. Only
            // plans and outer modes make this icon visible and clickable.
            view?.findViewById<ImageView>(R.id.left_img) -> {
                ActivityNavigator.startActivity(
                    getBaseActivity(), SimpleListActivity::class.java, "style" to "SingleRecord",
                    "recordId" to teachId, "isExam" to if (isExamin) 1 else 2
                )
            }
        }
    }

    /**
     * No views are cached in fields, so nothing beyond the base teardown needs releasing here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
