/*
 * Shows the outcome of a finished practice, exam or quiz and lets the user page through its
 * questions. initViews reads the intent extras, sets the title and bottom button by mode, then
 * calls loadResult, which fetches the result and turns each returned entry into a QuestionBean.
 * refreshResultContent fills resultContent with a summary fragment, and refreshStepContent fills
 * stepeContent with a question list; both also load mViewPager. Only one of the three containers
 * is shown at a time, and the inSteps and inDetail flags record which one so onClick can decide
 * where back leads.
 */
package com.hx.hxcloud.activitys.exam

import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseResultBean
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.listener.ItemClickListener2
import listener.QuestionSelectCallback

import app.util.AppUtils
import app.util.StatusBarUtils
import app.util.ToastUtils

import app.adapter.QuestionPagerAdapter

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.base2.BaseActivity

import app.exam.practise.PractiseResultFragment
import app.exam.practise.PractiseResultFragment2
import app.exam.practise.QuestionListFragment

import app.callback.ResultCallback2

import kotlinx.android.synthetic.main.activity_practise_result.*

/**
 * 练习，考试，做题结果
 *  @isExamin 0.练习结果,1考试结果,2测验结果
 */
class PractiseResultActivity : BaseActivity(),View.OnClickListener, QuestionSelectCallback  {
    // Set from the "recordId" extra in initViews and sent as the recordId request parameter in
    // loadResult.
    lateinit var recordId:String
    // 0 practice, 1 exam, 2 quiz. Any other value matches no branch in initViews, so the title
    // and bottom button keep their layout defaults.
    private var examMode = 0
    // Nothing in this class changes it, so PractiseResultFragment always receives "60" as the pass
    // score.
    private var passScore = "60"
    // Rebuilt from scratch on every successful load; the pager adapter, the list fragment, the
    // step counter and nextQuestion all read it.
    var questions: MutableList<QuestionBean>? = null
    // Filled only by the result observer in loadResult, with questions whose isNot is 2; practice
    // mode serialises it for PractiseResultFragment2.
    var errQuestions: MutableList<QuestionBean>? = null
    var practiseResult:PractiseResultBean?=null
    // Taken from supportFragmentManager in init, so the summary and list transactions use the same
    // manager that QuestionPagerAdapter receives.
    private val fragmentManager: FragmentManager
    lateinit var practiceRecordId:String
    lateinit var resultRecordId:String
    // When true, initViews continues even if recordId is empty.
    private var isOnlyResult=false
    // True while the question list in stepeContent is the visible layer.
    var inSteps=false
    // Set by a list item click made in refreshStepContent; back then returns to resultContent and
    // hides the bottom button.
    var inDetail=false
    init {
        this.fragmentManager = supportFragmentManager
    }
    override fun getLayoutId(): Int = R.layout.activity_practise_result
    // Missing extras fall back to defaults: empty strings, mode 0 and isOnlyResult false.
    override fun initViews() {
        intent.extras?.let {
            resultRecordId = it.getString("resultRecordId", "")
            examMode = it.getInt("isExamin", 0)
            isOnlyResult=it.getBoolean("isOnlyResult",false)
            recordId = it.getString("recordId","")
            practiceRecordId=it.getString("practiceRecordId","")
        }
        // recordId is required unless only the result is shown. Without it the activity finishes
        // and the setup below is skipped.
        if(isOnlyResult==false && recordId.length == 0){
            ToastUtils.show("未获取到课程信息")
            this.finish()
            return
        }
        StatusBarUtils.setStatusBar(this, false, false)
        back_img.visibility =View.VISIBLE
        right_img.setImageResource(R.mipmap.ic_steps)
        right_img.visibility = View.VISIBLE
        back_img.setOnClickListener(this)
        right_img.setOnClickListener(this)
        bottomBtn.setOnClickListener(this)
        pros_rel.visibility=View.GONE
        when (examMode) {
            0 -> {
                tv_title.text = "练习结果"
                bottomBtn.visibility = View.GONE
            }
            1 -> {
                tv_title.text = "考试结果"
                bottomBtn.visibility = View.VISIBLE
            }
            2 -> {
                tv_title.text = "测验结果"
                bottomBtn.visibility = View.VISIBLE
                bottomBtn.text="测验详情"
            }
        }
        // The first load always uses the result observer, so the opening screen is the summary
        // rather than the question list.
        loadResult(false)
    }
    // isExamin 为 true 时展示题目列表，否则展示结果
    private fun loadResult(isExamin:Boolean){
        val observer = ProgressResultObserver<Result<PractiseResultBean>>(this, object : ResultCallback2<Result<PractiseResultBean>> {
            override fun onSuccess(t: Result<PractiseResultBean>) {
                if (t.isResponseOk()) {
                    if(t.getData() != null) {
                        practiseResult = t.getData()
                        questions = ArrayList()
                        errQuestions = ArrayList()
                        var resultData = practiseResult
                        if(resultData != null){
                            // isNot maps to isError like this: 0 gives "", 1 gives "0", 2 gives
                            // "1", and any other value leaves "". For example, an entry with isNot
                            // 2 gets isError "1" and goes into both errQuestions and questions.
                            for (entry in resultData.questionList) {
                                val question= QuestionBean()
                                var qst = entry.questionMap
                                question.question=qst
                                // Copies the item list into listQuestionItem on the same question
                                // object.
                                qst.listQuestionItem = qst.questionItemList
                                question.questionId = qst.questionId
                                val item = qst.isNot;
                                var isError=""
                                when(item){
                                    0-> isError=""
                                    1->isError="0"
                                    2->isError="1"
                                }
                                qst.isError=isError
                                if(qst != null && item==2){
                                    errQuestions!!.add(question)
                                }
                                questions!!.add(question)
                            }
                        }
                        // inSteps can already be true when this response arrives. In practice
                        // mode, onClick calls loadResult(false) and then sets inSteps immediately,
                        // so the list is rebuilt here once the data exists. refreshStepContent
                        // then hides the resultContent that refreshResultContent just showed.
                        refreshResultContent()
                        if(inSteps){
                            refreshStepContent()
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(t.msg)) {
                        ToastUtils.show(this@PractiseResultActivity, t.msg!!)
                    } else {
                        ToastUtils.show(this@PractiseResultActivity, "获取数据失败请重试")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {

            }
        }, true, true)

        // Entries with a null questionMap are skipped here. Only the list is refreshed: the
        // summary fragment and errQuestions are left as they were.
        val examObserver = ProgressResultObserver<Result<PractiseResultBean>>(this, object : ResultCallback2<Result<PractiseResultBean>> {
            override fun onSuccess(t: Result<PractiseResultBean>) {
                if (t.isResponseOk() && t.getData() != null) {
                        practiseResult = t.getData()
                        questions = ArrayList()
                        var resultData = practiseResult

                        for (entry in resultData!!.questionList) {
                            if(entry.questionMap != null) {
                                val question = QuestionBean()
                                var qst = entry.questionMap
                                question.question = qst
                                qst.listQuestionItem = qst.questionItemList
                                val item = qst.isNot;
                                var isError=""
                                when(item){
                                    0-> isError=""
                                    1->isError="0"
                                    2->isError="1"
                                }
                                qst.isError = isError
                                question.questionId = qst.questionId
                                questions!!.add(question)
                            }

                        }
                        refreshStepContent()
                } else {
                    if (!TextUtils.isEmpty(t.msg)) {
                        ToastUtils.show(this@PractiseResultActivity, t.msg!!)
                    } else {
                        ToastUtils.show(this@PractiseResultActivity, "获取数据失败请重试")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {

            }
        }, true, true)
        // The request always asks for page 1 with isCorrect 2, together with the user token and
        // recordId.
        val params = mutableMapOf<String, Any>(
                Pair("token", AppUtils.getUserToken()),
                Pair("pageNo",1),
                Pair("recordId",recordId))
        params.put("isCorrect",2)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getPractiseResults(params),
                if(isExamin) examObserver else observer)
    }
    // Shows the summary layer. Exam and quiz modes use PractiseResultFragment with resultRecordId
    // and passScore. Practice mode uses PractiseResultFragment2 with errQuestions and the result
    // detail as JSON. The pager is filled even though it stays hidden, so a later list click can
    // jump straight to a position.
    private fun refreshResultContent(){
        mViewPager.visibility = View.GONE
        resultContent.visibility = View.VISIBLE
        stepeContent.visibility = View.GONE
        if(examMode != 0){
            val resultFragment = PractiseResultFragment.newInstance("", examMode,resultRecordId,passScore)
            fragmentManager.beginTransaction().replace(R.id.resultContent, resultFragment).commitAllowingStateLoss()
        }else{
            val questionListFragment = PractiseResultFragment2.newInstance(MyApplication.getInstance().gson.toJson(errQuestions),
                    MyApplication.getInstance().gson.toJson(practiseResult!!.detail))
            fragmentManager.beginTransaction().replace(R.id.resultContent, questionListFragment).commitAllowingStateLoss()
        }
        // The counter reads position over total. With 5 questions it starts at 1 and 5; selecting
        // page index 2 shows 3 and 5.
        steps.text = String.format(resources.getString(R.string.steps), 1, questions!!.size)
        mViewPager.adapter = QuestionPagerAdapter(questions!!,supportFragmentManager)
        // Each call adds another listener to the same pager; all of them write the same counter
        // text.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            override fun onPageSelected(position: Int) {
                steps.text = String.format(resources.getString(R.string.steps), position + 1, questions!!.size)
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
    // With no result or no questions, it shows the notice text and returns, leaving inSteps
    // unchanged and the other containers as they were.
    private fun refreshStepContent(){
        if(practiseResult == null || questions == null || questions!!.size ==0){
            noticeTv.visibility = View.VISIBLE
            pros_rel.visibility = View.GONE
            noticeTv.text="没有获取到此视频的考试题目"
            return
        }
        inSteps=true
        mViewPager.visibility = View.GONE
        resultContent.visibility = View.GONE
        stepeContent.visibility = View.VISIBLE
        // The list fragment receives the questions as JSON. A click hides both fragment
        // containers, shows the pager at the tapped position and marks the detail layer as active.
        val questionListFragment = QuestionListFragment.newInstance(MyApplication.getInstance().gson.toJson(questions),
                object : ItemClickListener2<QuestionBean> {
                    override fun onItemClick(data: QuestionBean, position: Int) {
                        mViewPager.visibility = View.VISIBLE
                        stepeContent.visibility = View.GONE
                        resultContent.visibility = View.GONE
                        mViewPager.currentItem = position
                        inSteps=false;
                        inDetail=true;
                    }
                })
        // commitAllowingStateLoss lets this run even after the activity state has been saved,
        // where commit() would throw.
        fragmentManager.beginTransaction().replace(R.id.stepeContent, questionListFragment).commitAllowingStateLoss()

        steps.text = String.format(resources.getString(R.string.steps), 1, questions!!.size)
        mViewPager.adapter = QuestionPagerAdapter(questions!!,supportFragmentManager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                steps.text = String.format(resources.getString(R.string.steps), position + 1, questions!!.size)
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    // Selections through this callback are ignored; paging goes through previousQuestion and
    // nextQuestion.
    override fun onQuestionSelected(data: QuestionBean?) {
    }

    // Back checks inSteps first, then inDetail; only when neither is set does it close the
    // activity.
    override fun onClick(v: View?) {
        when (v) {
            back_img -> {
                if(inSteps){
                    inSteps=false
                    mViewPager.visibility = View.GONE
                    stepeContent.visibility = View.GONE
                    resultContent.visibility = View.VISIBLE
                    if(examMode != 0){
                        // Practice mode keeps the bottom button hidden, matching initViews.
                        bottomBtn.visibility = View.VISIBLE
                    }
                }else if(inDetail){
                    inDetail=false
                    mViewPager.visibility = View.GONE
                    stepeContent.visibility = View.GONE
                    resultContent.visibility = View.VISIBLE
                    bottomBtn.visibility = View.GONE
                }else {
                    finish()
                }
            }
            // The top-right image and the bottom button share one toggle between the summary and
            // the question list.
            right_img, bottomBtn -> {
                if(inSteps){
                    inSteps=false
                    mViewPager.visibility = View.GONE
                    stepeContent.visibility = View.GONE
                    resultContent.visibility = View.VISIBLE
                    if(examMode != 0){
                        bottomBtn.visibility = View.VISIBLE
                    }
                }else{
                    // When no questions are loaded yet, a request is started. Exam and quiz modes
                    // use examObserver, which calls refreshStepContent when the data arrives. The
                    // list fragment built below uses whatever questions holds at this moment and
                    // is replaced when that refresh runs.
                    if(questions == null || questions!!.isEmpty()){
                        loadResult(if(examMode == 0) false else true)
                    }
                    inSteps=true
                    mViewPager.visibility = View.GONE
                    resultContent.visibility = View.GONE
                    stepeContent.visibility = View.VISIBLE
                    bottomBtn.visibility = View.GONE
                    val questionListFragment = QuestionListFragment.newInstance(MyApplication.getInstance().gson.toJson(questions),
                            object : ItemClickListener2<QuestionBean> {
                                // This click leaves inSteps true, so the next back press takes the
                                // first branch and returns to resultContent.
                                override fun onItemClick(data: QuestionBean, position: Int) {
                                    mViewPager.visibility = View.VISIBLE
                                    stepeContent.visibility = View.GONE
                                    resultContent.visibility = View.GONE
                                    mViewPager.currentItem = position
                                    inDetail=false
                                }
                            })
                    fragmentManager.beginTransaction().replace(R.id.stepeContent, questionListFragment).commitAllowingStateLoss()
                }
            }
        }
    }
    // On the first page this does nothing.
    override fun previousQuestion() {
        if(mViewPager.currentItem != 0){
            mViewPager.currentItem = mViewPager.currentItem-1
        }
    }
    // With 5 questions, currentItem 3 moves to 4; at 4 it shows a toast saying there is no next
    // question.
    override fun nextQuestion() {
        if(mViewPager.currentItem < questions!!.size-1){
            mViewPager.currentItem = mViewPager.currentItem + 1
        }else{
            ToastUtils.show(this,"没有下一题了")
        }
    }
}
