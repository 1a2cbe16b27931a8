/*
 * Shows a rules, help or exam notice screen and can open QuestionActivity for an exam or quiz,
 * depending on flags in the arguments Bundle. initWeight copies the arguments into the fields and
 * then picks one of four layouts. A plans screen shows the passed NoticeDetail. The other layouts
 * load HTML text through getDetail, and the formal exam layout also loads past scores through
 * getPractiseList and initHisList. onClick forwards the fields as extras, so they must be filled
 * by initWeight first.
 */
package com.hx.hxcloud.activitys.exam

import android.annotation.SuppressLint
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

import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable

import io.reactivex.Observer

import org.jetbrains.anko.internals.AnkoInternals

class ExamNoticeFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.actrivity_exam_notice
    }


    companion object {
        /**
         * The Bundle keys read by initWeight are isJustNotice, id, coursesId, isSelectClass,
         * isPlans, isExamin, NoticeDetail, teachId, examTime and passingScore. Any key that is
         * missing falls back to the default in initWeight.
         */
        fun newInstance(bundle: Bundle): ExamNoticeFragment {
            val fragment = ExamNoticeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var isExamin: Boolean = false
    var isPlans: Boolean = false
    var isSelectClass: Boolean = false
    /**
     * The JVM setter is named setId, so Java code sets this through setId(String). In the
     * non-plans exam path it is sent as teachId to QuestionActivity and as recordId in the score
     * query.
     */
    @set:JvmName("setId")
    var id_2: String = ""
    var coursesId: String = ""
    /**
     * Defaults to true, so a Bundle without the flag gets a help or credit notice rather than the
     * formal exam screen.
     */
    var isJustNotice: Boolean = true
    var NoticeDetail: String = ""
    var teachId: String = ""
    var examTime: String = ""
    /**
     * Forwarded to QuestionActivity only in the plans path.
     */
    var passingScore: String = "60"
    /**
     * Fallback HTML for getDetail("5"), shown when the server text is empty or the request fails.
     */
    var htmlExam: String = "<p>考试规则：</p><p>1.完成整个项目学习后将获得考试资格，共有三次考试机会；</p><p>2.考试最高分超过60分为合格；</p><p>3.三次考试均未合格，则无法申领该项目学分，需要重新学习后才能再次参加考试。</p><p>4.请处于网络稳定的环境中进行考试，中途因各种退出后则需重新考试。</p>"
    /**
     * Fallback HTML for getDetail("3").
     */
    var htmlHelp: String = "<html><body><p>1、国家级I类继教项目完成整个项目学习后，将获得三次考试机会，考试通过后可申领学分。</p><p>2、省级II类继教项目完成整个项目学习后不参加考试，可直接申领学分。</p><p>3、考试前可进行在线练习，题目源自项目试题库，可进行多次练习测试。</p><p>4、考试最高分超过60分为合格。</p></body></html>"
    /**
     * Fallback HTML for getDetail("4").
     */
    var htmlScoreHelp: String = "<html><body><p>1、国家级继教项目：须完成项目内所有课程学习（累计学习30分钟以上），并通过考试，方可申领学分。</p><p>2、省级继教项目：须完整学习项目内所有课程，不用参加考试，国家级I类继教项目需参加考试。</p><p>3、考试共三次机会， 60分以上即为合格。</p><p>4、申领时间截止为次年的1月15日。</p><p>5、通过其他非正常方法完成学习骗取学分的，经后台数据监控查实，将不予发放学分。</p><p>6.四川省继续医学教育行政管理平台查询网址：<br/><a href=\"http://202.61.90.26:8089/cmntedu/smallFeature/scoreSearchInput\"  target=\"_blank\">http://202.61.90.26:8089/cmntedu/smallFeature/scoreSearchInput</a></p></body></html>"

    /**
     * Calls requireView(), so it must run after the fragment view exists. The flags are checked in
     * order: isPlans, then isJustNotice, then isSelectClass. For example, isPlans=false with
     * isJustNotice=false gives the formal exam branch, which loads rule text and the score
     * history.
     */
    override fun initWeight(view: View) {
        arguments?.let {
            isJustNotice = it.getBoolean("isJustNotice", true)
            id_2 = it.getString("id", "")
            coursesId = it.getString("coursesId", "")
            isSelectClass = it.getBoolean("isSelectClass", false)
            isPlans = it.getBoolean("isPlans", false)
            isExamin = it.getBoolean("isExamin", false)
            NoticeDetail = it.getString("NoticeDetail", "")
            teachId = it.getString("teachId", "")
            examTime = it.getString("examTime", "")
            passingScore = it.getString("passingScore", "60")
        }
        if (isPlans) {
            // isExamin only switches the title and button text between exam and quiz here. It is
            // also forwarded when the button is clicked.
            if (isExamin) {
                requireView().findViewById<TextView>(R.id.tv_title)?.text = "考试规则"
                requireView().findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.start_kaoshi_str)
            } else {
                requireView().findViewById<TextView>(R.id.tv_title)?.text = "测验规则"
                requireView().findViewById<Button>(R.id.bottomBtn)?.text = resources.getString(R.string.start_ceshi_str)
            }
            requireView().findViewById<ImageView>(R.id.left_img)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.left_img)?.setImageResource(R.mipmap.btn_learning_record)
            // Set as plain text, unlike the getDetail branches, which render HTML.
            requireView().findViewById<TextView>(R.id.notice_tv)?.text = NoticeDetail
            requireView().findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.left_img)?.setOnClickListener(this)
        } else {
            requireView().findViewById<ImageView>(R.id.left_img)?.visibility = View.GONE
            // Hidden here, but initHisList makes card1 visible again once the score history
            // returns.
            requireView().findViewById<CardView>(R.id.card1)?.visibility = View.GONE
            if (isJustNotice) {
                if (isSelectClass) {
                    requireView().findViewById<TextView>(R.id.tv_title)?.text = "获取学分说明"
                    requireView().findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.bottomBtn)?.text = "我已知晓"
                    requireView().findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
                    getDetail("4", htmlScoreHelp)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_title)?.text = "帮助"
                    // The help screen has no action button, so back_img is its only exit.
                    requireView().findViewById<Button>(R.id.bottomBtn)?.visibility = View.GONE
                    getDetail("3", htmlHelp)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_title)?.text = "正式考试"
                requireView().findViewById<Button>(R.id.bottomBtn)?.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.bottomBtn)?.setOnClickListener(this)
                getDetail("5", htmlExam)
                getPractiseList()
            }
        }
        requireView().findViewById<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.back_img)?.setOnClickListener(this)
    }

    /**
     * Tells the views apart by comparing v with views looked up again by id on each click.
     */
    override fun onClick(v: View?) {
        when {
            v == requireView().findViewById<ImageView>(R.id.back_img) -> {
                mActivity.finish()
            }
            v == requireView().findViewById<Button>(R.id.bottomBtn) -> {
                // The plans path forwards teachId and isExamin as received. The other path always
                // sends isExamin=true, with id_2 as teachId.
                if (isPlans) {
                    AnkoInternals.internalStartActivity(
                            mActivity,
                            QuestionActivity::class.java,
                            arrayOf(
                                    "teachId" to teachId,
                                    "isExamin" to isExamin,
                                    "examTime" to examTime,
                                    "passingScore" to passingScore
                            )
                    )
                } else {
                    // With isSelectClass the button only acknowledges the notice: no activity is
                    // started and the screen just closes.
                    if (!isSelectClass) {
                        var time = "0"
                        if (examTime != null) {
                            time = examTime
                        }
                        AnkoInternals.internalStartActivity(
                                mActivity,
                                QuestionActivity::class.java,
                                arrayOf(
                                        "teachId" to id_2,
                                        "coursesId" to coursesId,
                                        "isExamin" to true,
                                        "examTime" to time
                                )
                        )
                    }
                }
                // Runs in both paths, so this screen closes after the question screen opens or
                // after the acknowledgement.
                mActivity.finish()
            }
            v == requireView().findViewById<ImageView>(R.id.left_img) -> {
                // 1 lists exam records, 2 lists quiz records
                var examType = 1
                if (!isExamin) {
                    examType = 2
                }
                // Opens the record list for teachId. It does not close this screen, so the user
                // can return to the rules.
                AnkoInternals.internalStartActivity(
                        mActivity,
                        SimpleListActivity::class.java,
                        arrayOf(
                                "style" to "SingleRecord",
                                "recordId" to teachId,
                                "isExam" to examType
                        )
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun initHisList(list: List<PractiseRecordBean>?) {
        // The records can arrive after the user has left and the view is gone.
        if (view == null) return
        requireView().findViewById<CardView>(R.id.card1)?.visibility = View.VISIBLE
        // Clearing first keeps rows from piling up if the history is delivered more than once.
        requireView().findViewById<LinearLayout>(R.id.notice_Lin)?.removeAllViews()
        val headerTv = TextView(mActivity)
        headerTv.text = "历次分数："
        headerTv.textSize = 14f
        headerTv.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
        requireView().findViewById<LinearLayout>(R.id.notice_Lin)?.addView(headerTv)
        if (list != null && list.isNotEmpty()) {
            val chancesTv = TextView(mActivity)
            // The attempt count is the list size. A size of 1 shows 1 taken and 3 - 1 = 2 left. A
            // size of 3 or more shows the used-up message and hides bottomBtn, so no new exam can
            // be started from here.
            if (list.size < 3) {
                chancesTv.text = "您已参加" + list.size + "次考试，还有" + (3 - list.size) + "次考试机会"
            } else {
                chancesTv.text = "您已参加三次考试，考试机会已经用光啦"
                requireView().findViewById<Button>(R.id.bottomBtn).visibility = View.GONE
            }
            chancesTv.textSize = 14f
            chancesTv.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
            requireView().findViewById<LinearLayout>(R.id.notice_Lin)?.addView(chancesTv)
            for (bean in list) {
                // Each row is inflated without a parent and then added to notice_Lin below.
                val view = LayoutInflater.from(mActivity).inflate(R.layout.item_class_exam_child, null, false)
                val tvTitle = view?.findViewById<TextView>(R.id.item_child_name)
                val tvBtn = view?.findViewById<TextView>(R.id.item_child_btn)
                // Reformats createDate from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, dropping the
                // seconds.
                tvTitle?.text = CommonUtil.ExchangeTimeformat(bean.createDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                tvBtn?.visibility = View.GONE
                tvTitle?.append("      ")
                // myScore is shown when present. Otherwise correctRate is used only if it contains
                // "%", which is replaced by the score unit, so "80%" becomes "80分". A rate without
                // "%" adds nothing after the spacing.
                if (!TextUtils.isEmpty(bean.myScore)) {
                    tvTitle?.append(bean.myScore + "分")
                } else {
                    if (!TextUtils.isEmpty(bean.correctRate)) {
                        val correctRate = bean.correctRate
                        if (correctRate.contains("%")) {
                            tvTitle?.append(correctRate.replace("%", "分", false))
                        }
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.notice_Lin)?.addView(view)
            }
        } else {
            // Reached for a null list as well, which includes the null result and error cases from
            // getPractiseList.
            val chancesTv = TextView(mActivity)
            chancesTv.text = "您尚未参加考试，还有三次考试机会"
            chancesTv.textSize = 14f
            chancesTv.setTextColor(ContextCompat.getColor(mActivity!!, R.color.tc_title))
            requireView().findViewById<LinearLayout>(R.id.notice_Lin)?.addView(chancesTv)
        }
    }

    /**
     * Asks for the first page of past attempts, with pageSize 10 and isExam=1, and passes the data
     * to initHisList.
     */
    private fun getPractiseList() {
        val mProgressObserver = ProgressResultObserver<Result<*>>(mActivity!!, object : ObserverResultResponseListener<Result<*>> {
            override fun onNext(t: Result<*>?) {
                // A null result falls back to the no-attempt message instead of leaving card1
                // hidden.
                if (t != null) {
                    // The untyped data is cast to the record list before display.
                    initHisList(t.data as List<PractiseRecordBean>?)
                } else {
                    initHisList(null)
                }
            }

            // On a request error the card still appears, with the no-attempt message.
            override fun onError(e: ResponeThrowable?) {
                initHisList(null)
            }
        }, false, true)
        // Without a token, the login screen opens and no request is sent, so card1 stays hidden.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            AnkoInternals.internalStartActivity(mActivity, LogInActivity::class.java, arrayOf())
            return
        }
        val map = mutableMapOf<String, Any>(
                "token" to CommonUtil.getToken(),
                "pageSize" to 10,
                "pageNo" to 1,
                "isExam" to 1
        )
        // recordId and ext1 are added only when non-empty, so blank ids are left out of the query
        // instead of being sent as empty strings.
        if (!TextUtils.isEmpty(id_2)) {
            map["recordId"] = id_2
        }
        if (!TextUtils.isEmpty(coursesId)) {
            map["ext1"] = coursesId
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getPractiseRecordList(map), mProgressObserver as Observer<*>)
    }

    /**
     * Loads notice HTML for the given type through getAboutUs. Only a successful response with
     * non-empty data replaces defaultHtml. An unsuccessful response, with or without a message,
     * and a request error both show defaultHtml, so notice_tv always ends up with some rules text.
     */
    private fun getDetail(type: String, defaultHtml: String) {
        val mProgressObserver = ProgressObserver(mActivity!!, object : ObserverResponseListener<Result<String>> {
            override fun onNext(newsResult: Result<String>) {
                if (newsResult.isResponseOk()) {
                    if (TextUtils.isEmpty(newsResult.data)) {
                        // The server reported success but sent no text, so the fallback is shown.
                        requireView().findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(defaultHtml)
                    } else {
                        requireView().findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(newsResult.data)
                    }
                } else {
                    if (!TextUtils.isEmpty(newsResult.msg)) {
                        requireView().findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(defaultHtml)
                    } else {
                        requireView().findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(defaultHtml)
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {
                requireView().findViewById<TextView>(R.id.notice_tv)?.text = Html.fromHtml(defaultHtml)
            }
        }, false, true)

        // The observer is created with the flags false and true, the same as in getPractiseList.
        HttpManager.getInstance().doHttpRequest(
                HttpManager.getInstance().httpService.getAboutUs(type),
                mProgressObserver as Observer<*>
        )
    }

}
