/*
 * Runs one practice session. initViews reads the record id, loadPractise fetches the questions,
 * setupPager builds a paging view over them, and the user moves between pages with
 * previousQuestion and nextQuestion. Three panels share the screen: the question pager, a result
 * panel and a question-list panel. The flags resultShown, prosOpen and submitted decide which
 * panel the back button and the header buttons bring back. Submitting hands a JSON copy of the
 * questions to PractiseResultFragment and sends the answered questions to the server through
 * submitExam, while leaving before a successful submit goes through confirmExit.
 */
package com.hx.hxcloud.activitys.exam

import com.hx.hxcloud.adapter.QuestionPagerAdapter
import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity
import app.callback.ResultCallback2
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ExamRsultBean
import com.hx.hxcloud.bean.PractiseDetailBean
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.QuestionItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.NoScrollViewPager
import app.dialog.ConfirmDialog
import app.exam.practise.PractiseResultFragment
import app.exam.practise.QuestionListFragment
import listener.ConfirmCallback
import app.listener.ItemClickListener2
import listener.QuestionSelectCallback
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.ToastUtils as ToastHelper
import app.util.AppUtils
import app.util.HxPrefs
import app.util.StatusBarUtils
import app.util.ToastUtils

class PractiseActivity : BaseActivity(), View.OnClickListener, QuestionSelectCallback {
    lateinit var recordId: String

    /**
     * Holds only questions whose question object was non-null in the server reply. It stays null
     * until loadPractise succeeds, and most handlers read it with !!, so they rely on a completed
     * load.
     */
    var questions: MutableList<QuestionBean>? = null
    /**
     * Position index taken from the server reply; setupPager uses it to reopen the pager further
     * along.
     */
    var resumeIndex = 0
    /**
     * submitExam sets this to the index of the last question with a non-empty isError, which is
     * the last answered one, and sends it under the key "index".
     */
    private var lastWrongIndex = 0
    /**
     * True while the question-list panel is open; the back icon and the pros_rel header then close
     * the panel instead of leaving.
     */
    private var prosOpen = false
    /**
     * Set once the result panel has been shown; picking a question from the list sets it back to
     * false.
     */
    var resultShown = false

    /**
     * Set only by a successful submitExam reply. It hides the submit button, skips the exit prompt
     * and stops a second submission.
     */
    var submitted = false

    private var startTime: Long = 0

    /**
     * Cancelled and cleared both in onPause and when the submit button is tapped.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Counts onResume calls; it is only logged.
     */
    var openTimes = 0

    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * Looks up a view once and keeps it. Because getOrPut treats a stored null as absent, an id
     * not found in the layout is looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id)
        }
    }

    /**
     * Same manager as supportFragmentManager; the result and question-list fragment transactions
     * go through it.
     */
    val mFragmentManager: FragmentManager = supportFragmentManager

    override fun getLayoutId(): Int {
        return R.layout.activity_practise
    }

    /**
     * Passed unchanged to PractiseResultFragment.newInstance.
     */
    var timeLimit: String = "60"

    private var maxAttempts: Int = 3

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initViews() {
        // A missing intent or extra becomes an empty string. That ends the screen with a toast
        // before any view work or network call.
        recordId = if (intent != null) intent.getStringExtra("recordId") ?: "" else ""
        if (recordId.isEmpty()) {
            ToastUtils.showToast("未获取到课程信息")
            finish()
            return
        }
        startTime = System.currentTimeMillis()
        // Stores the start time in preferences under "timer_start"; onDestroy writes 0 back to the
        // same key.
        HxPrefs.putLong("timer_start", startTime)
        Log.d("devtag","initWeight")
        StatusBarUtils.setStatusBarMode(this, false, false)
        (findCachedView(R.id.tv_title) as TextView).setText("练习")
        (findCachedView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        val resultTv = findCachedView(R.id.right_btn1) as TextView
        resultTv.text = "提交"
        resultTv.visibility = View.VISIBLE
        (findCachedView(R.id.back_img) as ImageView).setOnClickListener(this)
        resultTv.setOnClickListener(this)
        (findCachedView(R.id.pros_rel) as ConstraintLayout).setOnClickListener(this)

        // Loading starts only after the header listeners are wired, so the submit button already
        // works when the questions arrive.
        loadPractise()

    }

    override fun onDestroy() {
        // Clears the start time written in initViews so the key does not outlive the screen.
        HxPrefs.putLong("timer_start", 0)
        super.onDestroy()
    }


    /**
     * Fetches the practice detail for recordId with the user token. A good reply rebuilds
     * questions and calls setupPager. A refused reply shows the server message or a fallback
     * toast, and both a refused reply and a network error hide the submit button, since there is
     * nothing to hand in.
     */
    private fun loadPractise() {
        val observer = ProgressResultObserver<Result<PractiseDetailBean>>(this, object : ResultCallback2<Result<PractiseDetailBean>> {
            override fun onSuccess(newsListResult: Result<PractiseDetailBean>) {
                if (newsListResult.isResponseOk && newsListResult.data != null) {
                    //答題列表
                    questions = ArrayList()
                    // Entries with a null question are dropped, so pager positions count only
                    // usable questions and can differ from positions in the raw reply.
                    for (item in newsListResult.data!!.listQuestion) {
                        if (item.question != null) {
                            questions!!.add(item)
                        }
                    }
                    resumeIndex = newsListResult.data!!.index

                    setupPager()
                    android.util.Log.d("devtag","openTimes=${openTimes}")

                } else if (!TextUtils.isEmpty(newsListResult.msg)) {
                    ToastHelper.show(this@PractiseActivity, newsListResult.msg)
                    (findCachedView(R.id.right_btn1) as TextView).visibility = View.GONE
                } else {
                    ToastHelper.show(this@PractiseActivity, "获取数据失败请重试")
                    (findCachedView(R.id.right_btn1) as TextView).visibility = View.GONE
                }
            }

            override fun onError(error: ResponeThrowable) {
                (findCachedView(R.id.right_btn1) as TextView).visibility = View.GONE
            }

        }, true, true)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getPractiseDetail(recordId, AppUtils.getUserToken()), observer
        )
    }

    /**
     * Joins the item ids of options marked isMySelect "1" with commas; for example, options 5 and
     * 9 give "5,9". The trailing comma is trimmed, and with no selected option the result is an
     * empty string.
     */
    private fun joinSelectedItemIds(listQuestionItem: List<QuestionItemBean>): String {
        val sb = StringBuffer()
        for (item in listQuestionItem) {
            if (item.isMySelect == "1") {
                sb.append(item.itemId).append(",")
            }
        }
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun setupPager() {
        // An empty or missing list shows a notice and hides the progress header and the submit
        // button instead of building the pager.
        if (questions == null || questions!!.size == 0) {
            (findCachedView(R.id.noticeTv) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.pros_rel) as ConstraintLayout).visibility = View.GONE
            (findCachedView(R.id.right_btn1) as TextView).visibility = View.GONE
            (findCachedView(R.id.noticeTv) as TextView).text = "没有获取到考试题目"
        } else {

            (findCachedView(R.id.steps) as TextView).text =
                String.format(resources.getString(R.string.steps), 1, questions!!.size)

            (findCachedView(R.id.mViewPager) as NoScrollViewPager).adapter = QuestionPagerAdapter(
                questions!!, supportFragmentManager, recordId, 0
            )
            (findCachedView(R.id.mViewPager) as NoScrollViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // The step label reads position + 1 out of the question count, so page 0 shows as
                // 1 of N.
                override fun onPageSelected(position: Int) {

                    // A position equal to the question count is one past the last question; there,
                    // the adapter's result page receives the current list.
                    if (position == questions!!.size) {
                        (((findCachedView(R.id.mViewPager) as NoScrollViewPager).adapter as QuestionPagerAdapter).getResultPage()).mList = questions!!
                    }


                    (findCachedView(R.id.steps) as TextView).text =
                        String.format(resources.getString(R.string.steps), position + 1, questions!!.size)

                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // Jumps to resumeIndex + 1 only when 0 < resumeIndex < size - 1. With 10 questions,
            // resumeIndex 3 opens page 4 and resumeIndex 8 opens page 9, while 0 or 9 leave the
            // pager on page 0.
            if (resumeIndex > 0 && resumeIndex < questions!!.size - 1) {
                (findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem = resumeIndex + 1
            }


        }
    }


    /**
     * Prompts only when at least one question has a non-empty isError, no result is on screen and
     * nothing has been submitted. Otherwise, or when questions is still null, it finishes at once.
     */
    private fun confirmExit() {
        if (questions != null) {
            var show = false
            for (i in 0..questions!!.size - 1) {
                if (!TextUtils.isEmpty(questions!![i].question.isError)) {
                    show = true
                    break
                }
            }
            if (show && !resultShown && !submitted) {
                ConfirmDialog.newInstance(
                    this@PractiseActivity,
                    "温馨提示",
                    "不保存",
                    "提交",
                    "您还未提交练习，现在退出将不会保存本次练习的记录",
                    false,
                    true,
                    true,
                    object : ConfirmCallback {
                        override fun onButtonClick(index: Int) {
                            // Button 0 leaves without saving. Button 1 does what the submit button
                            // does: it shows the result panel, sets resultShown and sends the
                            // answers.
                            if (index == 0) {
                                finish()
                            } else if (index == 1) {
                                (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.GONE
                                (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.VISIBLE
                                (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.GONE
                                val questionsJson = MyApplication.getInstance().gson.toJson(questions)

                                mFragmentManager.beginTransaction()
                                    .replace(R.id.fragment, PractiseResultFragment.newInstance(questionsJson, 0, "", timeLimit))
                                    .commitAllowingStateLoss()
                                resultShown = true
                                submitExam(questions!!)
                            }
                        }


                    }).show(supportFragmentManager, "")
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    @SuppressLint("CheckResult")
    private fun submitExam(questionList: List<QuestionBean>) {
        val observer = ProgressResultObserver<Result<ExamRsultBean>>(this, object : ResultCallback2<Result<ExamRsultBean>> {
            override fun onSuccess(newsListResult: Result<ExamRsultBean>) {
                // Set only when the server takes the data. A refusal or onError leaves it false,
                // so the paper can be handed in again and leaving the screen still prompts.
                if (newsListResult.isResponseOk && newsListResult.data != null) {
                    submitted = true
                    findCachedView(R.id.right_btn1)?.visibility = View.GONE
                } else if (!TextUtils.isEmpty(newsListResult.msg)) {
                    ToastHelper.show(this@PractiseActivity, newsListResult.msg)
                } else {
                    ToastHelper.show(this@PractiseActivity, "提交成绩失败请重试")

                }
            }

            override fun onError(error: ResponeThrowable) {

            }
        }, true, true)

        val params = mutableMapOf<String, Any>("token" to AppUtils.getUserToken(), "teachId" to recordId, "isExam" to 0)
        val wrongQuestions = mutableListOf<QuestionBean>()
        val answeredQuestions = mutableListOf<QuestionBean>()
        for (j in 0..questionList.size - 1) {
            if (!TextUtils.isEmpty(questionList[j].question.isError)) {
                answeredQuestions.add(questionList[j])
                lastWrongIndex = j
            }
        }

        if (answeredQuestions.isEmpty()) {
            (findCachedView(R.id.right_btn1) as TextView).visibility = View.GONE
            return
        }

        for (i in 0..answeredQuestions.size - 1) {
            //做题记录
            val listQuestionItem = answeredQuestions[i].question.listQuestionItem

            val selectedIds = joinSelectedItemIds(listQuestionItem)
            // Entries are keyed by the index i in answeredQuestions. A question whose joined ids
            // equal "0" is left out, and its index is skipped in the keys.
            if (selectedIds != "0") {
                // isError "1" is sent as isCorrect 0, and any other non-empty value is sent as 1.
                params["listQuestionItemUser[$i].isCorrect"] = if (answeredQuestions[i].question.isError == "1") 0 else 1
                params["listQuestionItemUser[$i].questionId"] = answeredQuestions[i].questionId
                var listQuestionItem = answeredQuestions[i].question.listQuestionItem

                params["listQuestionItemUser[$i].itemId"] = joinSelectedItemIds(listQuestionItem)
            }
            // Wrong answers are counted whether or not the entry was written to params.
            if (answeredQuestions[i].question.isError == "1") {
                wrongQuestions.add(answeredQuestions[i])
            }
        }


        /*
        累計答題結果
        * */
        val correctPercent = if (wrongQuestions.size == answeredQuestions.size) {
            // answeredQuestions is non-empty after the early return, so this branch means every
            // answered question has isError "1"; for example, 3 wrong of 3 scores 0.
            0.0
        } else if (wrongQuestions.size == 0 && answeredQuestions.size != 0) {
            100.0
        } else {
            // Mixed results score 100 times one minus the wrong rate from divide2; toInt below
            // drops any fraction.
            val wrongRate = AppUtils.divide2(wrongQuestions.size.toDouble(), answeredQuestions.size.toDouble(), 2)
            (100 * (1 - wrongRate))
        }
        // Puts the same isExam value of 0 that the map was created with.
        params.put("isExam", 0)
        params.put("index", lastWrongIndex)
        params.put("myScore", correctPercent.toInt())

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.submitTeachExamRecord(params), observer
        )
    }


    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        // Back icon: with the list panel open, it closes the panel and brings back the result
        // panel if resultShown is set, or else the pager and submit button. With the panel closed,
        // it leaves directly after a successful submit and otherwise asks through confirmExit.
        if (v == (findCachedView(R.id.back_img) as ImageView)) {
            if (prosOpen) {
                prosOpen = false
                if (resultShown) {
                    (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.GONE
                    (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.VISIBLE
                    (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.GONE
                    (findCachedView(R.id.right_btn1) as TextView).visibility = View.VISIBLE
                }
                (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.GONE
            } else {
                if (submitted) {
                    finish()
                } else {
                    confirmExit()
                }
            }
        } else if (v == (findCachedView(R.id.right_btn1) as TextView)) {
            (findCachedView(R.id.time) as TextView?)?.text = ""
            // Submit button: the timer is stopped and the time label cleared before the result
            // panel replaces the pager and the list panel.
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            countDownTimer = null
            (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.GONE
            (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.GONE
            // The result fragment gets a JSON string made at this moment, so answers changed later
            // are not reflected in it.
            val questionsJson = MyApplication.getInstance().gson.toJson(questions)

            mFragmentManager.beginTransaction().replace(R.id.fragment, PractiseResultFragment.newInstance(questionsJson, 0, "", timeLimit))
                .commitAllowingStateLoss()
            resultShown = true
            // A repeat tap after a successful submit only shows the result again, with no new
            // request.
            if (!submitted) {
                submitExam(questions!!)
            }
        } else if (v == (findCachedView(R.id.pros_rel) as ConstraintLayout)) {
            // Uses the same close logic as the back icon. The open branch hides both other panels
            // and shows the question list built from a JSON string of questions.
            if (prosOpen) {
                prosOpen = false
                if (resultShown) {
                    (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.GONE
                    (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.VISIBLE
                } else {
                    (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.VISIBLE
                    (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.GONE
                    (findCachedView(R.id.right_btn1) as TextView).visibility = View.VISIBLE
                }
                (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.GONE
            } else {
                prosOpen = true
                //题目列表
                (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.GONE
                (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.GONE
                (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.VISIBLE
                val questionsJson = MyApplication.getInstance().gson.toJson(questions)

                mFragmentManager.beginTransaction()
                    .replace(R.id.stepFragment, QuestionListFragment.newInstance(questionsJson, object : ItemClickListener2<QuestionBean> {
                        // Picking a question returns to the pager at that position and clears
                        // resultShown, so leaving afterwards can prompt again if nothing was
                        // submitted.
                        override fun onItemClick(forecast: QuestionBean, position: Int) {
                            (findCachedView(R.id.mViewPager) as NoScrollViewPager).visibility = View.VISIBLE
                            (findCachedView(R.id.stepeContent) as RelativeLayout).visibility = View.GONE
                            (findCachedView(R.id.resultContent) as RelativeLayout).visibility = View.GONE
                            (findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem = position
                            (findCachedView(R.id.right_btn1) as TextView).visibility = View.VISIBLE
                            resultShown = false
                        }
                    }))
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun previousQuestion() {
        // Moves back one page unless the pager is already on page 0.
        if ((findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem != 0) {
            (findCachedView(R.id.mViewPager) as NoScrollViewPager).setCurrentItem(
                (findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem - 1
            )
        }
    }

    override fun nextQuestion() {
        // Stops at index size - 1, the last question; past it, only a toast asks the user to
        // submit.
        if ((findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem < questions!!.size - 1) {
            (findCachedView(R.id.mViewPager) as NoScrollViewPager).setCurrentItem(
                (findCachedView(R.id.mViewPager) as NoScrollViewPager).currentItem + 1
            )
        } else {
            ToastHelper.show(this, "没有下一题了， 点击提交查看结果")
        }
    }

    override fun onQuestionSelected(question: QuestionBean) {

    }

    override fun onPause() {
        super.onPause()
        // Cancels and drops countDownTimer, as the submit button does.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key always goes through confirmExit and is consumed, even while the
        // question-list panel is open, unlike the back icon, which first closes that panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun onResume() {
        super.onResume()
        android.util.Log.d("devtag","openTimes=${openTimes}")

        // Incremented after logging, so the log shows the count before this resume.
        openTimes++
    }

}
