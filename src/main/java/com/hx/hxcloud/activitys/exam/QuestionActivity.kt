/*
 * Runs a timed exam or practice quiz: it loads questions for teachId, lets the user page through
 * them and answer, then posts the answers with a computed score and shows the result. initViews
 * either opens a result-only screen for resultRecordId, or wires the submit button and calls
 * loadQuestions, whose reply builds the answering pager and starts the countdown. A submission can
 * come from the submit button, the exit dialog or the timer running out, and each one swaps the
 * pager for PractiseResultFragment before submitExamScore posts. On a good reply the pager is
 * rebuilt as a marked review. Two flags track progress: isSubmitted once the result screen
 * replaces answering, and isFinished once the server has replied.
 */
package com.hx.hxcloud.activitys.exam

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.adapter.QuestionPagerAdapter
import app.adapter.QuestionResultPagerAdapter
import app.base2.BaseActivity
import app.dialog.ConfirmDialog
import app.util.ToastUtils
import app.exam.practise.PractiseResultFragment
import app.exam.practise.QuestionListFragment
import app.lazy.Logger
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.StatusBarUtils
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ExamRsultBean
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.QuestionItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.interf.CustomClickListener
import listener.ConfirmCallback
import app.listener.ItemClickListener2
import listener.QuestionSelectCallback
import app.callback.ResultCallback2
import kotlinx.android.synthetic.main.activity_question.*

@SuppressLint("Registered")
class QuestionActivity: BaseActivity(), View.OnClickListener , QuestionSelectCallback{
    // True for a formal exam, false for a quiz; it picks the titles, the mode 1 or 2 passed to
    // fragments and adapters, and whether unanswered questions are submitted.
    var isExamin = false
        private set
    private var isOnlyResult = false
    // Sent only as the ext1 parameter of the submission.
    lateinit var coursesId: String
    // Key for loading the questions; when it is empty the activity closes unless it is in
    // result-only mode.
    lateinit var teachId: String
    // When non-empty together with isOnlyResult, only the stored result is shown; any non-empty
    // value also stops confirmExit from offering to submit.
    lateinit var  resultRecordId : String

    // Null until the load succeeds. Each bean's question.isError is read as the answer state:
    // empty means unanswered, "1" wrong, "0" right.
    var questions: MutableList<QuestionBean>? = null

    var resultFragment: PractiseResultFragment ?= null

    val fragmentMgr: FragmentManager = supportFragmentManager

    //True while the question overview list is shown
    private var isShowingForecast = false
    // Set once the result screen has replaced answering, through setShowingForecast(true) or the
    // expired-timer path in startTimer; back navigation, confirmExit and onResume read it.
    private var isSubmitted = false
    // Set by setSubmitted(true) when submitExamScore receives any reply in onSuccess, whether ok
    // or not; isSubmitted() returns this flag, not the field above.
    private var isFinished = false
    // Wall-clock start of answering in milliseconds; startTimer measures the deadline from it, so
    // time spent paused still counts.
    private var timerStartTime : Long = 0;
    // Null whenever the activity is paused or no countdown runs, because onPause cancels and drops
    // it.
    var countDownTimer: CountDownTimer? = null
        private set
    // Number of onResume calls so far; the first call moves it from 0 to 1.
    var resumeCount = 0
        private set

    // Length of the exam in minutes; 0 turns the countdown off.
    private var examMinutes = 0

   var passingScore =  "" //合格分数
       private set
    private var examTime = ""
   private var passingScoreValue = 60
    override fun getLayoutId(): Int {
        return R.layout.activity_question
    }

    override fun initViews() {

        Logger.debug("ccc", "QuestionActivity")

        val extras = intent.extras

        // extras!! throws if the intent carries no extras; keys that are absent fall back to "" or
        // false.
        resultRecordId = extras!!.getString("resultRecordId", "")
        coursesId = extras.getString("coursesId", "")
        teachId = extras.getString("teachId", "")
        isExamin = extras.getBoolean("isExamin", false)
        isOnlyResult = extras.getBoolean("isOnlyResult", false)

         examTime = extras.getString("examTime", "")
         passingScore = extras.getString("passingScore", "")

        // Falls back to 60 when the text is empty or AppUtils.isDigits rejects it, e.g. "80" gives
        // 80 and "" gives 60; the raw passingScore string is what reaches the result fragments.
        if(TextUtils.isEmpty(passingScore) || !AppUtils.isDigits(passingScore)) {
            passingScoreValue = 60
        } else {
            passingScoreValue = passingScore.toInt()
        }


        // A missing or non-digit examTime gives 0, which startTimer treats as no time limit.
        if(TextUtils.isEmpty(examTime) || !AppUtils.isDigits(examTime)) {
            examMinutes = 0
        } else {
            examMinutes = examTime.toInt()
        }


        // The answering flow cannot load questions without teachId, so it stops here; result-only
        // mode skips this check.
        if(!isOnlyResult && teachId.isEmpty()) {
            ToastUtils.show("未获取到课程信息")
            finish()
            return

        }

        StatusBarUtils.setStatusBar(this, false, false)

        // Both branches hide stepIcon; it is shown again only after a submission.
        if(isExamin) {
            tv_title.text = "正式考试"
            stepIcon.visibility = View.GONE
        } else {
            tv_title.text = "测验"
            stepIcon.visibility = View.GONE
        }



        // Recorded on every initViews and copied to the "timer_start" preference; that stored
        // value is cleared to 0 on submit, on timer end and in onDestroy.
        timerStartTime = System.currentTimeMillis()
        HxPrefs.putLong("timer_start", timerStartTime)

        // Result-only mode needs both the flag and a record id; if the record id is empty, the
        // answering flow below runs instead.
        if(isOnlyResult && !TextUtils.isEmpty(resultRecordId)) {

            if(isExamin) {
                tv_title.text = "考试结果"
            } else {
                tv_title.text = "测验结果"
            }

            right_btn1.visibility = View.GONE
            pros_rel.visibility = View.GONE
            mViewPager.visibility = View.GONE
            stepeContent.visibility = View.GONE

            resultContent.visibility = View.VISIBLE

            // Passes the record id in place of question JSON, with mode 1 for exams and 2 for
            // quizzes.
            resultFragment = PractiseResultFragment.newInstance("", if(isExamin) 1 else 2, resultRecordId, passingScore)
            if (resultFragment != null) {
                fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
            }
        } else {
            right_btn1.text = "提交"
            right_btn1.visibility = View.VISIBLE
            pros_rel.visibility = View.VISIBLE
            right_btn1.setOnClickListener(object : CustomClickListener() {

                // This branch only shows the toast and posts nothing.
                override fun onFastClick(view: View?) {
                    ToastUtils.show("成绩已提交")
                }

                override fun onSingleClick(view: View?) {
                    //检查是否有未完成的题目
                    val unfinishList: MutableList<QuestionBean> = ArrayList()
                    val unfinishIndex = StringBuilder()
                    // Relies on questions having been loaded. A question with an empty isError
                    // counts as unfinished.
                    for (j in questions!!.indices) {
                        if (TextUtils.isEmpty(questions!!.get(j).question.isError)) {

                            // The size is checked before each add, so at most 11 questions are
                            // listed: with 15 unanswered, numbers 1 to 11 appear, each followed by
                            // a comma.
                            if (unfinishList.size > 10) {
                                //最多列出11题
                                break;
                            }

                            unfinishList.add(questions!!.get(j))

                            unfinishIndex.append("第" + (j + 1) + "题")
                            unfinishIndex.append(",")


                        }
                    }
                    if (!unfinishList.isEmpty()) {
                        // Choice 0 keeps the user answering. Choice 1 runs the same
                        // result-screen-and-submit steps as the branch below, but it does not
                        // check isSubmitted() and leaves the "timer_start" preference as it is.
                        ConfirmDialog.newInstance(this@QuestionActivity, "温馨提示", "返回题目", "继续提交", unfinishIndex.toString() + "未完成，请作答后提交（建议完成所有题目后再提交试卷，否则可能会导致考试不合格）", false, true, true, object : ConfirmCallback {
                            override fun onButtonClick(choice: Int) {
                                if (choice == 0) {
                                    //cancel

                                } else if (choice == 1) {
                                    //go on
                                    countDownTimer?.cancel()
                                    pros_rel.visibility = View.GONE

                                    mViewPager.visibility = View.GONE
                                    stepeContent.visibility = View.GONE
                                    resultContent.visibility = View.VISIBLE

                                    // The fragment receives a Gson JSON snapshot of the answers as
                                    // they stand at this moment.
                                    resultFragment = PractiseResultFragment.newInstance(MyApplication.getInstance().gson.toJson(questions), if(isExamin) 1 else 2, "", passingScore)
                                    if (resultFragment != null) {
                                        fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
                                    }

                                    // This sets the isSubmitted field, not isShowingForecast, so
                                    // back navigation returns to the result screen afterwards.
                                    setShowingForecast(true)

                                    submitExamScore(questions!!)

                                }
                            }
                        }).show(supportFragmentManager, "")

                    } else {

                        pros_rel.visibility = View.GONE

                        mViewPager.visibility = View.GONE
                        stepeContent.visibility = View.GONE
                        resultContent.visibility = View.VISIBLE

                        resultFragment = PractiseResultFragment.newInstance(MyApplication.getInstance().gson.toJson(questions), if(isExamin) 1 else 2, "", passingScore)
                        if (resultFragment != null) {
                            fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
                        }

                        setShowingForecast(true)

                        stepIcon.visibility = View.VISIBLE
                        right_btn1.visibility = View.VISIBLE

                        // It posts again only if no reply has arrived yet. After onError the
                        // button stays visible and another click retries, while any onSuccess,
                        // even one with a not-ok body, sets isFinished and stops further posts
                        // from here.
                        if (!isSubmitted()) {
                            submitExamScore(questions!!)
                        }

                        HxPrefs.putLong("timer_start", 0L)

                        time?.text = ""
                        if(countDownTimer != null) {
                            countDownTimer!!.cancel()
                        }

                    }
                }
            })
            pros_rel.setOnClickListener(this)
            // once handed in, the bar is hidden and the step icon opens the answer sheet
            stepIcon.setOnClickListener { onClick(pros_rel) }
            // The answering pager and the timer wait for this reply.
            loadQuestions()
        }

            // The back button shows in both modes; onClick sends it to the overview toggle, finish
            // or confirmExit.
            back_img.visibility = View.VISIBLE
            back_img.setOnClickListener(this)
    }

    override fun onQuestionSelected(bean: QuestionBean) {

    }

    private fun loadQuestions() {
        // On a failed request the submit button is hidden, so the user cannot submit an empty
        // paper.
        val callback = ProgressResultObserver<Result<MutableList<QuestionBean>>>(this, object : ResultCallback2<Result<MutableList<QuestionBean>>> {
            override fun onError(throwable: ResponeThrowable) {
                right_btn1.visibility = View.GONE
            }
            override fun onSuccess(newsListResult: Result<MutableList<QuestionBean>>) {

                if (newsListResult.isResponseOk && newsListResult.data != null) {
                    // Beans without a question are dropped, so indices and counts elsewhere refer
                    // to the filtered list.
                    questions = ArrayList()
                    for (bean in newsListResult.data) {
                        if (bean.question != null) questions!!.add(bean)
                    }

                    showQuestionPager()

                    //如果是第一次进入
                    if(resumeCount < 2) {
                        // With resumeCount at 0 or 1 the timer starts here. Once the activity has
                        // resumed twice, starting it is left to onResume, which does so only after
                        // questions is non-null.
                        startTimer()
                    }
                } else {
                    if (!TextUtils.isEmpty(newsListResult.msg)) {
                        ToastUtils.show(this@QuestionActivity, newsListResult.msg)
                        right_btn1.visibility = View.GONE
                    }else{
                        ToastUtils.show(this@QuestionActivity, "获取数据失败请重试")
                        right_btn1.visibility = View.GONE
                    }
                }
            }

        }, true, true)
        // Asks for 20 questions and sends isExam as the strings "1" and "2", whereas the
        // submission sends the Ints 1 and 2.
        val searchMap: MutableMap<String, Any> = mutableMapOf("count" to 20, "isExam" to if(isExamin==true)"1" else "2")
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().listQuestions(teachId, AppUtils.getUserToken(), searchMap), callback)
    }

    // Joins the itemId of every item whose isMySelect is "1", separated by commas; e.g. items A
    // (selected), B and C (selected) give "A,C", and no selection gives "".
    private fun joinSelectedItemIds(list: List<QuestionItemBean>): String {
        val sb = StringBuffer()
        for (itemBean in list) {
            if (itemBean.isMySelect == "1") {
                sb.append(itemBean.itemId)
                sb.append(",")
            }
        }
        if (sb.length > 0)
            sb.setLength(sb.length - 1) // delete the trailing ","
        return sb.toString()
    }

    private fun showQuestionPager() {

        if(questions != null) {

            if(questions!!.isEmpty()){
                noticeTv.visibility = View.VISIBLE
                pros_rel.visibility = View.GONE
                right_btn1.visibility = View.GONE
                noticeTv.text = "没有获取到考试题目"
                return
            }


            // The counter starts at 1 of the total; onPageSelected keeps it in step as pages
            // change.
            steps.text = java.lang.String.format(resources.getString(R.string.steps), 1, questions!!.size)

            // The answering adapter receives the same list objects, so answers marked on its pages
            // change the beans that submitExamScore reads.
            mViewPager.adapter = QuestionResultPagerAdapter(questions!!, supportFragmentManager, "", if(isExamin) 1 else 2)

            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Index questions.size is one past the last question. When the pager reaches
                    // it, the adapter's ResultPage is handed the current list so it shows the
                    // latest answers.
                    if(position == questions!!.size) {
                        val adapter = mViewPager.adapter as QuestionResultPagerAdapter
                        adapter.ResultPage.mList = questions!!
                    }

                    steps.text = java.lang.String.format(resources.getString(R.string.steps), position + 1, questions!!.size)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        } else {
            noticeTv.visibility = View.VISIBLE
            pros_rel.visibility = View.GONE
            right_btn1.visibility = View.GONE
            noticeTv.text = "没有获取到考试题目"
        }
    }

    // Called with 1 after a successful submission, so the counter shows page 1 of the rebuilt
    // pager.
    private fun showResultPager(currentIndex: Int) {
        if(questions != null) {

            if(questions!!.isEmpty()){
                noticeTv.visibility = View.VISIBLE
                pros_rel.visibility = View.GONE
                right_btn1.visibility = View.GONE
                noticeTv.text = "没有获取到考试题目"
                return
            }

            // The old adapter and listeners are detached before the fragments are removed, so the
            // old listener cannot write to the counter during the swap.
            mViewPager.adapter = null
            mViewPager.clearOnPageChangeListeners()
            // The answering pages stay in the FragmentManager under the tags the new adapter asks
            // for, so they would come back in place of the marked ones: remove them first.
            supportFragmentManager.beginTransaction().also { transaction ->
                for (i in questions!!.indices) supportFragmentManager.findFragmentByTag("android:switcher:${mViewPager.id}:$i")?.let { transaction.remove(it) }
            }.commitNowAllowingStateLoss()
            // The answering pages mark isError and isMySelect; the marked pages read isNot and isSelect.
            for (bean in questions!!) {
                // For example, isError "0" gives isNot 1, "1" gives 2, and an unanswered question
                // gives 0.
                bean.question.isNot = when (bean.question.isError) { "0" -> 1; "1" -> 2; else -> 0 }
                bean.question.listQuestionItem.forEach { it.isSelect = it.isMySelect == "1" }
            }

            // Here currentIndex is shown as given, whereas the listener below adds 1 to the
            // zero-based position.
            steps.text = java.lang.String.format(resources.getString(R.string.steps), currentIndex, questions!!.size)

            mViewPager.adapter = QuestionPagerAdapter(questions!!, supportFragmentManager)

            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {

                    steps.text = java.lang.String.format(resources.getString(R.string.steps), position + 1, questions!!.size)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })


        } else {
            noticeTv.visibility = View.VISIBLE
            pros_rel.visibility = View.GONE
            right_btn1.visibility = View.GONE
            noticeTv.text = "没有获取到考试题目"
        }
    }

    // Stays on the first page instead of going below index 0.
    override fun previousQuestion() {
        if(mViewPager.currentItem != 0){
            mViewPager.currentItem = mViewPager.currentItem - 1
        }
    }

    // Stops at the last question, so it never moves to the extra page at index questions.size.
    override fun nextQuestion() {
        if (mViewPager.currentItem < questions!!.size - 1) {
            mViewPager.currentItem = mViewPager.currentItem + 1;
        } else {
            ToastUtils.show(this, "没有下一题了， 点击提交查看结果")
        }
    }

    // Posts the answers and a score. Every reply in onSuccess marks isFinished; a good one
    // switches to the review pager and passes the result to resultFragment, and every failure
    // reports through resultFragment when one exists.
    private fun submitExamScore(data: List<QuestionBean>) {
        val callback = ProgressResultObserver<Result<ExamRsultBean>>(this, object : ResultCallback2<Result<ExamRsultBean>> {
            override fun onError(throwable: ResponeThrowable) {
                ToastUtils.show(this@QuestionActivity, "提交考试成绩失败请重试")
                if (resultFragment != null) {
                    resultFragment!!.showErrorMessage("提交考试成绩失败请点击‘提交’重试")
                }
            }

            override fun onSuccess(newsListResult: Result<ExamRsultBean>) {
                // This runs before the ok check, so a rejected submission also counts as finished
                // and onClick on back_img will then just finish.
                setSubmitted(true)
                if (newsListResult.isResponseOk && newsListResult.data != null) {
                    // The button is hidden even though its label changes; the overview item click
                    // can show it again with the label "成绩".
                    right_btn1.visibility = View.GONE
                    right_btn1.text = "成绩"

                    stepIcon.visibility = View.VISIBLE

                    showResultPager(1)

                    if (resultFragment != null) {
                        resultFragment!!.showExamResult(newsListResult.data)
                    }
                } else {
                    if (!TextUtils.isEmpty(newsListResult.msg)) {
                        if (resultFragment != null) {

                            resultFragment!!.showErrorMessage(newsListResult.msg)
                        }
                        ToastUtils.show(this@QuestionActivity, newsListResult.msg)
                    }else {
                        ToastUtils.show(this@QuestionActivity, "提交考试成绩失败请重试")
                        if (resultFragment != null) {
                            resultFragment!!.showErrorMessage("提交考试成绩失败请点击‘提交’重试")
                        }
                    }
                }
            }
        }, true, true)

        // Shared fields of the request; each answer is added below as indexed
        // listQuestionItemUser[i] form keys.
        val searchMap: MutableMap<String, Any> = mutableMapOf("token" to AppUtils.getUserToken(), "teachId" to teachId, "ext1" to coursesId, "isExam" to if(isExamin) 1 else 2)


        var errorList: MutableList<QuestionBean> = ArrayList()
        var rightList: MutableList<QuestionBean> = ArrayList()
        val selectList: MutableList<QuestionBean> = ArrayList()
        for (i in data.indices) {
            //考试提交全部题目，测验只提交已作答的题目
            if(isExamin || !TextUtils.isEmpty(data[i].question.isError)) {
                selectList.add(data[i])
            }
        }

        // With nothing to send, no request is made. The callback never runs, isFinished stays
        // false and only the submit button is hidden.
        if(selectList.isEmpty()) {
            right_btn1.visibility = View.GONE
            return
        }

        for (i in 0 until selectList.size) {
            // An entry is written unless the joined ids are exactly "0". The index follows
            // selectList, so a skipped question leaves a gap in the numbering.
            if (joinSelectedItemIds(selectList.get(i).question.listQuestionItem) != "0") {
                // isCorrect is 0 when nothing is selected or the question is marked wrong, and 1
                // otherwise.
                searchMap.put("listQuestionItemUser[" + i + "].isCorrect",  if(TextUtils.isEmpty(joinSelectedItemIds(selectList.get(i).question.listQuestionItem)) || selectList.get(i).question.isError == "1") 0 else 1)
                searchMap.put("listQuestionItemUser[" + i + "].questionId", selectList.get(i).questionId)
                searchMap.put("listQuestionItemUser[" + i + "].itemId", joinSelectedItemIds(selectList.get(i).question.listQuestionItem))
            }


            // Submitted questions with an empty isError are counted in neither list, but they
            // still count in the denominator of the score.
            if (selectList.get(i).question.isError == "1") {
                errorList.add(selectList.get(i))
            } else if (selectList.get(i).question.isError == "0") {
                rightList.add(selectList.get(i))
            }
        }

        // This is AppUtils.divide2 of right over submitted, times 100. In an exam with 10
        // questions, 6 right, 2 wrong and 2 unanswered, all 10 are submitted; in a quiz with the
        // same answers only 8 are. A result of 0.67 becomes myScore 67 after rounding.
        val value = AppUtils.divide2(rightList.size.toDouble(),selectList.size.toDouble(), 2)*100

        Logger.debug("CCC", "errorList.size = " + errorList.size + " allList.size = " + selectList.size + " value = " + value + " ")

        searchMap.put("isExam", if(isExamin==true)1 else 2)
        searchMap.put("myScore", Math.round(value).toInt())



        // The logged copy leaves out the token.
        Logger.debug("CCC", (searchMap - "token").toString())


        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().submitTeachExamRecord(searchMap), callback)

    }


    override fun onClick(view: View) {
        if (view === back_img) {

            // isShowingForecast is true only while the overview list is open. Closing it restores
            // either the result screen or the answering pager, depending on the isSubmitted field.
            if(isShowingForecast) {
                //显示成绩
                isShowingForecast = false
                if(isSubmitted) {
                    mViewPager.visibility = View.GONE
                    resultContent.visibility = View.VISIBLE
                } else {
                    mViewPager.visibility = View.VISIBLE
                    resultContent.visibility = View.GONE
                    right_btn1.visibility = View.VISIBLE
                }
                stepeContent.visibility = View.GONE
            } else {

                // Once a reply has arrived, back closes at once; otherwise confirmExit may offer
                // to submit.
                if (isFinished) { //已经结束
                    finish()
                } else {
                    // not finished
                    confirmExit()
                }
            }

        } else if (view === pros_rel) {


            // In a quiz the overview opens at any time; in an exam it opens only after a reply to
            // the submission.
            if (isFinished || isExamin == false) {

                if(isShowingForecast) {
                    //显示成绩
                    isShowingForecast = false
                    if(isSubmitted) {
                        mViewPager.visibility = View.GONE
                        resultContent.visibility = View.VISIBLE
                    } else {
                        mViewPager.visibility = View.VISIBLE
                        resultContent.visibility = View.GONE
                        right_btn1.visibility = View.VISIBLE
                    }
                    stepeContent.visibility = View.GONE
                }  else {

                    //显示
                    isShowingForecast = true

                    mViewPager.visibility = View.GONE
                    resultContent.visibility = View.GONE
                    stepeContent.visibility = View.VISIBLE


                    // 上面 forecast list fragment
                    fragmentMgr.beginTransaction().replace(R.id.stepeContent, QuestionListFragment.newInstance(MyApplication.getInstance().gson.toJson(questions),object: ItemClickListener2<QuestionBean> {
                        // Jumps the pager to the tapped question and hides the list, leaving
                        // isShowingForecast true, so the next back press runs the restore branch
                        // above.
                        override fun onItemClick(forecast: QuestionBean, position: Int) {
                            mViewPager.visibility = View.VISIBLE
                            stepeContent.visibility = View.GONE
                            resultContent.visibility = View.GONE

                            stepIcon.visibility = View.VISIBLE
                            mViewPager.currentItem = position

                            right_btn1.visibility = View.VISIBLE

                            // After a reply the button is relabelled and loses its listener, so
                            // browsing the review cannot submit again.
                            if (isSubmitted()) {
                                right_btn1.text = "成绩"
                                right_btn1.setOnClickListener(null)
                            }
                        }

                    })).commitAllowingStateLoss()
                }
            }
        }
    }

    override fun onDestroy() {
        // Clears the stored start time, so the next opening of this screen records a fresh one.
        HxPrefs.putLong("timer_start", 0L)
        super.onDestroy()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is always consumed and goes to confirmExit, even after a
        // submission, where the isSubmitted field decides whether to ask.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun confirmExit() {
        if(questions !=  null) {

            var hasAnswer = false
            for(i in 0 until questions!!.size) {
                if(!TextUtils.isEmpty(questions!!.get(i).question.isError)) {
                    hasAnswer = true
                    break
                }
            }

            // The dialog appears only if something was answered, the result screen has not
            // replaced answering yet, and this is not a result-only record.
            if (hasAnswer && !isSubmitted && TextUtils.isEmpty(resultRecordId)) {

                ConfirmDialog.newInstance(this, "温馨提示", "不保存", "提交", "您还未完成考试，是否保存此次考试成绩（建议完成所有题目后再提交试卷，否则可能会导致考试不合格）", false, true, true, object : ConfirmCallback {
                    override fun onButtonClick(choice: Int) {
                        // Choice 0 closes without posting; choice 1 runs the same submit steps as
                        // the submit button.
                        if (choice == 0) {
                            //cancel
                            finish()
                        } else if (choice == 1) {
                            countDownTimer?.cancel()
                            pros_rel.visibility = View.GONE

                            mViewPager.visibility = View.GONE
                            stepeContent.visibility = View.GONE
                            resultContent.visibility = View.VISIBLE

                            resultFragment = PractiseResultFragment.newInstance(MyApplication.getInstance().gson.toJson(questions), if(isExamin) 1 else 2, "", passingScore)
                            if (resultFragment != null) {
                                fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
                            }

                            setShowingForecast(true)

                            submitExamScore(questions!!)

                        }
                    }
                }
                ).show(supportFragmentManager, "")
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

   
    override fun onPause() {
        super.onPause()

        // Cancelling here stops onTick and onFinish from running while the activity is not in
        // front; onResume builds a new timer.
        if(countDownTimer != null) {
            countDownTimer!!.cancel()
        }

        countDownTimer = null


    }

    override fun onResume() {
        super.onResume()

        // Skips the first resume, since loadQuestions starts the timer then, and skips resumes
        // after the result screen is shown. The remaining time is worked out again from the start
        // time.
        if(resumeCount >0 && questions != null && !isSubmitted) {
            startTimer()
        }

        resumeCount++;

    }

    private fun startTimer() {
        //下次进入从上次开始
        Log.d("timer", "initTimer")

        // initViews already sets timerStartTime, so the stored preference is read only if it is
        // still 0.
        if(timerStartTime == 0L) {
            timerStartTime = HxPrefs.getLong("timer_start", 0)
        }

        if(examMinutes == 0) {
            time.text = ""
            return
        }

        // For example, a start time T with 30 minutes gives a deadline of T + 1,800,000 ms. If the
        // user was paused for 5 minutes of that, the timer resumes with 5 minutes fewer.
        val endTime = timerStartTime + examMinutes*60*1000

        var ms =  endTime-System.currentTimeMillis()



        // With one second or less left, no countdown is built and the paper is handed in at once
        // by the else branch.
        if(ms > 1000) {

            countDownTimer = object : CountDownTimer(ms, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Minutes are not capped at 59, e.g. 65,500 ms shows "01:05" and 90 minutes
                    // shows "90:00".
                    val minuteS = millisUntilFinished / (1000 * 60)
                    val secondS = millisUntilFinished % (1000 * 60) / 1000

                    var minuteText = minuteS.toString()
                    var secondText = secondS.toString()

                    if (minuteS < 10) {
                        minuteText = "0$minuteS"
                    }
                    if (secondS < 10) {
                        secondText = "0$secondS"
                    }

                    time.text = "剩余时间：$minuteText:$secondText"

                }

                @SuppressLint("SetTextI18n")
                override fun onFinish() {


                    // When time runs out, the alert and the result screen are shown and the
                    // answers are posted without asking and without checking isSubmitted().
                    val endTitle = if (!isExamin) "测验结束" else "考试结束"
                    time.text = endTitle

                    HxPrefs.putLong("timer_start", 0L)

                    val content = endTitle + ", 点击查看考试成绩"

                    DialogFactory.showAlertDialog(this@QuestionActivity, endTitle, content, "OK")


                    mViewPager.visibility = View.GONE
                    pros_rel.visibility = View.GONE
                    stepeContent.visibility = View.GONE
                    resultContent.visibility = View.VISIBLE

                    resultFragment = PractiseResultFragment.newInstance(MyApplication.getInstance().gson.toJson(questions),if(isExamin) 1 else 2, "", passingScore)
                    if (resultFragment != null) {
                        fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
                    }

                    setShowingForecast(true)

                    submitExamScore(questions!!)
                }
            }
            countDownTimer!!.start()

        } else {

            // This branch runs when the deadline passed before a timer could start, for example
            // while the activity was paused; it submits straight away.
            HxPrefs.putLong("timer_start", 0L)
            val endTitle = if (!isExamin) "测验结束" else "考试结束"
            time.text = endTitle

            val content = endTitle + ", 点击查看考试成绩"

            DialogFactory.showAlertDialog(this@QuestionActivity, endTitle, content, "OK")


            mViewPager.visibility = View.GONE
            pros_rel.visibility = View.GONE
            stepeContent.visibility = View.GONE
            resultContent.visibility = View.VISIBLE

            resultFragment = PractiseResultFragment.newInstance(MyApplication.getInstance().gson.toJson(questions), if(isExamin) 1 else 2, "", passingScore)
            if (resultFragment != null) {
                fragmentMgr.beginTransaction().replace(R.id.resultContent, resultFragment!!).commitAllowingStateLoss()
            }

            // Sets the flag directly, with the same effect as setShowingForecast(true) in the
            // other paths.
            isSubmitted = true
            submitExamScore(questions!!)
        }
    }

    // Writes isFinished, which isSubmitted() returns; submitExamScore passes true on every
    // onSuccess.
    fun setSubmitted(finished : Boolean) {
        isFinished = finished
    }

    // Writes the isSubmitted field. Every caller passes true right after the result screen
    // replaces the pager; it leaves isShowingForecast as it is.
    fun setShowingForecast(submitted : Boolean) {
        this.isSubmitted = submitted
    }

    // Returns isFinished, meaning a reply to the submission has arrived, not the isSubmitted
    // field.
    fun isSubmitted() = isFinished
}
