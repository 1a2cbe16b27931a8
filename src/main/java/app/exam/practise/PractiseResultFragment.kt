/*
 * Shows the outcome of an exam, test or practice session as a score panel, a summary sentence and
 * a list of wrong questions. Results come from one of two sources. One is a question JSON passed
 * in the arguments, which initView parses and tallies locally. The other is a recordId, which
 * loadPractiseResult sends to the server before showResult renders the reply. Both paths assign
 * errorList before the adapter reads it, and examType both switches between exam and practice
 * logic and picks the wording.
 */
package app.exam.practise

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.ExamRsultBean
import com.hx.hxcloud.bean.PractiseResultBean
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.util.AppUtils
import app.util.ToastUtils

import app.adapter.QuestionGridAdapter

import app.base2.BaseFragment

import app.net2.ApiClient
import app.net2.ProgressResultObserver

import app.callback.ResultCallback2

import tuples.PairFactory

import maps.MapUtils

import kotlinx.android.synthetic.main.layout_fragment_practise_result2.*

class PractiseResultFragment : BaseFragment() {

    /**
     * 是否是考试
     */
    private var isExam = false

    /**
     * 考试类型
     */
    private var examType: Int = 0


    // Questions counted wrong and right; errorList also feeds the wrong-question list and is
    // reassigned when server results load.
    lateinit var errorList: MutableList<QuestionBean>
    lateinit var rightList: MutableList<QuestionBean>
    // All questions parsed from the questions argument; only set on the local JSON path.
    lateinit var mList: List<QuestionBean>
    // Threshold in percent, defaulting to 60 when the argument is missing or not digits.
    private var passingScore: Int = 60
    // Raw server response, kept for its totals and pass flag; mPractiseResult is its data payload.
    var mResult: Result<PractiseResultBean>? = null
    var mPractiseResult: PractiseResultBean? = null

    private var recordId: String? = null
    private var passingScoreText: String? = null

    companion object {
        /**
         * Packs the question JSON, mode, recordId and passing score into arguments; initView uses
         * recordId only when the JSON is empty.
         */
        fun newInstance(
            list: String,
            isExam: Int,
            recordId: String?,
            passingScore: String?
        ) = PractiseResultFragment().apply {
            arguments = Bundle().apply {
                putString("questions", list)
                putInt("isExam", isExam)
                putString("recordId", recordId)
                putString("passingScore", passingScore)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        // The arguments!! calls assume the fragment was built through newInstance.
        val questionsStr = arguments!!.getString("questions")
        examType = arguments!!.getInt("isExam", 0)
        // examType 0 means practice; any other value is exam mode, with 1 selecting the 考试 wording
        // and other values the 测验 wording.
        isExam = examType != 0
        recordId = arguments!!.getString("recordId", "")
        passingScoreText = arguments!!.getString("passingScore", "")
        // For example "80" gives 80, while "" or a value failing isDigits keeps 60.
        passingScore = if (TextUtils.isEmpty(passingScoreText) || !AppUtils.isDigits(passingScoreText)) {
            60
        } else {
            passingScoreText?.toInt() ?: 60
        }
        if (!TextUtils.isEmpty(questionsStr)) {
            errorList = mutableListOf<QuestionBean>()
            rightList = mutableListOf<QuestionBean>()
            val gson = MyApplication.getInstance().gson
            // The TypeToken subclass keeps the List<QuestionBean> element type, which a plain
            // class literal would lose to erasure.
            mList = gson.fromJson(questionsStr, QuestionListTypeToken().type)

            // Exam mode counts every answer not marked "0" as wrong, including unmarked ones,
            // while practice mode counts only "1" and drops the rest; with 5 "0", 2 "1" and 3 ""
            // marks, exam mode tallies 5 of 10 and practice 5 of 7.
            for (i in 0..mList.size - 1) {
                if (mList.get(i).question.isError == "0") {
                    rightList.add(mList.get(i))
                } else {
                    if(isExam){
                        errorList.add(mList.get(i))
                    } else{
                        if(mList.get(i).question.isError == "1"){
                            errorList.add(mList.get(i))
                        }
                    }
                }
            }
            if (isExam) { //以考试模式判断试卷正确率
                // Score is the right share of all questions scaled to 100; for 3 right of 4 the
                // quotient 0.75 becomes 75.
                val score = Math.round(AppUtils.divide2(
                    rightList.size.toDouble(), mList.size.toDouble(), 2
                ) * 100).toInt()
                rel_score.visibility = View.VISIBLE
                resultTv.visibility = View.VISIBLE
                tv_score.setText(String.format("%d", score))
                val correctRate = AppUtils.divide2(
                    rightList.size.toDouble(), mList.size.toDouble(), 2
                ) * 100

                // This guard leaves the summary blank when no questions were parsed.
                if (!mList.isEmpty()) {
                    noticeTv.setText(String.format("本次" + (if (examType == 1) "考试" else "测验") + "共完成%d题，回答正确%d题，回答错误%d题，正确率为%.2f %%",
                        mList.size, rightList.size, errorList.size, correctRate))
                }
            } else {//以练习模式判断试卷正确率
                // The denominator is right plus wrong, so questions dropped by the loop do not
                // lower the practice rate.
                val correctRate = AppUtils.divide2(
                    rightList.size.toDouble(),
                    (rightList.size + errorList.size).toDouble(),
                    2
                ) * 100

                rel_score.visibility = View.GONE
                resultTv.visibility = View.GONE
                // With no right answers the rate is printed as a literal 0.0 instead of being
                // computed.
                if (rightList.size == 0) {
                    noticeTv.setText(String.format("本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                        rightList.size + errorList.size, rightList.size, errorList.size, 0.0))
                } else {
                    if (correctRate < passingScore) {
                        noticeTv.setText(String.format("本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                            rightList.size + errorList.size, rightList.size, errorList.size, correctRate))
                    } else {
                        noticeTv.setText(String.format("本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                            rightList.size + errorList.size, rightList.size, errorList.size, correctRate))
                    }
                }
            }

            // The wrong-question list is only attached when there is something to show.
            if (errorList.size > 0) {
                mListV.layoutManager = LinearLayoutManager(getBaseActivity())

                val mAdapter = QuestionGridAdapter(getBaseActivity(),errorList)
                mListV.adapter = mAdapter
            }

        }
       else if(!TextUtils.isEmpty(recordId)){
            // Without JSON, a non-empty recordId triggers a server fetch; with neither, the layout
            // stays as inflated.
            loadPractiseResult()
        }


    }


    @SuppressLint("SetTextI18n")
    fun showResult(){
        // Called from onSuccess after mResult, mPractiseResult and errorList are set; the ?. calls
        // are skipped if the synthetic views are null when the reply arrives.
        if(mPractiseResult!=null){

            if(mPractiseResult!!.detail!=null){
                if(isExam){ //为考试时
                    // A missing myScore is derived from correctCount over the response's totals;
                    // otherwise the server score is parsed and truncated to an integer for
                    // display.
                    val score = if (TextUtils.isEmpty(mPractiseResult!!.detail.myScore)) {
                        Math.round(AppUtils.divide2(mPractiseResult!!.detail.correctCount.toDouble(), mResult!!.totals.toDouble(), 2) * 100).toDouble()
                    } else {
                        mPractiseResult!!.detail.myScore.toDouble()
                    }
                    rel_score?.visibility = View.VISIBLE
                    resultTv?.visibility = View.VISIBLE

                    tv_score?.setText(String.format("%d", score.toInt()))

                    // The pass banner depends only on the server's isBy equalling "1", not on
                    // passingScore.
                    if(TextUtils.equals("1",mResult?.data?.detail?.isBy)){ //显示考试通过
                        resultTv?.setText(if (examType == 1) "恭喜您通过本次考试" else "恭喜您通过本次测验")
                        rel_score?.setBackgroundResource(R.mipmap.bg_good_score)
                    }
                    else{ //显示考试未过
                        resultTv?.setText("很遗憾，" + (if (examType == 1) "考试" else "测验") + "未通过\n" +
                            "（提示：" + (if (examType == 1) "考试" else "测验") + "前多练习能增加通过几率哦）")
                        rel_score?.setBackgroundResource(R.mipmap.bg_bad_score)
                    }


                    // In exam mode the summary is only written when the reply carries a
                    // questionList; counts and the preformatted correctRate string come from
                    // detail.
                    if (mPractiseResult!!.questionList != null) {
                        noticeTv?.setText(String.format("本次" + (if (examType == 1) "考试" else "测验") + "共完成%d题，回答正确%d题，回答错误%d题，正确率为%s",
                            mPractiseResult!!.detail.questionCount ,mPractiseResult!!.detail.correctCount,
                            mPractiseResult!!.detail.errorCount,mPractiseResult!!.detail.correctRate))
                    }
                }
                else{
                    noticeTv?.setText(String.format("本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%s  ",
                        mPractiseResult!!.detail.questionCount ,mPractiseResult!!.detail.correctCount,
                        mPractiseResult!!.detail.errorCount,mPractiseResult!!.detail.correctRate))

                    rel_score?.visibility = View.GONE
                    resultTv?.visibility = View.GONE
                }
            }

            // Here errorList holds the wrong questions rebuilt in onSuccess.
            if(errorList.size>0){
                mListV?.layoutManager = LinearLayoutManager(getBaseActivity())
                val mAdapter = QuestionGridAdapter(getBaseActivity(),errorList) //错题列表
                mListV?.adapter = mAdapter
            }
        }

    }

    // Shows err in resultErrTv and does nothing if that view is not available.
    fun showErrorMessage(err: String) {
        if (resultErrTv != null) {
            resultErrTv?.visibility = View.VISIBLE
            resultErrTv?.setText(err)
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.layout_fragment_practise_result2
    }


    /**
     * 展现考试计算结果
     */
    @SuppressLint("SetTextI18n")
    fun showExamResult(bean: ExamRsultBean) {
        // Same pass or fail banner as showResult, but driven by the isBy of the given bean.
        if (TextUtils.equals(bean.isBy, "1")) {
            resultTv.setText(if (examType == 1) "恭喜您通过本次考试" else "恭喜您通过本次测验")
            rel_score.setBackgroundResource(R.mipmap.bg_good_score)
        } else {
            resultTv.setText("很遗憾，" + (if (examType == 1) "考试" else "测验") + "未通过\n" +
                "（提示：" + (if (examType == 1) "考试" else "测验") + "前多练习能增加通过几率哦）")
            rel_score.setBackgroundResource(R.mipmap.bg_bad_score)
        }
    }


    private fun loadPractiseResult() {
        // The callback stores the reply, rebuilds errorList from it and then renders through
        // showResult; onError leaves the screen unchanged.
        val observer = ProgressResultObserver<Result<PractiseResultBean>>(getBaseActivity(), object : ResultCallback2<Result<PractiseResultBean>> {

            override fun onSuccess(newsListResult: Result<PractiseResultBean>) {
                // A failed response shows the server message, or a fixed retry prompt when that
                // message is empty.
                if (newsListResult.isResponseOk()) {
                    mResult = newsListResult
                    if (newsListResult.getData() != null) {
                        mPractiseResult = newsListResult.getData()
                        errorList = mutableListOf<QuestionBean>()
                        if(mPractiseResult!=null){
                            for(bean in mPractiseResult!!.questionList){
                                if(bean.questionMap!=null){
                                    // Only entries with isNot 2 are kept, each wrapped in a new
                                    // QuestionBean around the same question map object.
                                    if(bean.questionMap.isNot==2){
                                        val questionBean = QuestionBean()
                                        val questionMapBean = bean.questionMap
                                        questionBean.question = questionMapBean;
                                        // The item list is also assigned to listQuestionItem, so
                                        // both fields refer to the same list.
                                        questionMapBean.listQuestionItem = questionMapBean.questionItemList
                                        questionBean.questionId = questionMapBean.questionId
                                        // 将作答状态 isNot 转换为 isError 标记
                                        questionMapBean.isError = when (questionMapBean.isNot) {
                                            0 -> ""
                                            1 -> "0"
                                            2 -> "1"
                                            else -> ""
                                        }
                                        errorList.add(questionBean)
                                    }

                                }
                            }
                        }

                        // When the data is null, showResult is skipped and the screen stays as it
                        // was.
                        showResult()
                    }

                } else {
                    if (!TextUtils.isEmpty(newsListResult.msg)) {
                        ToastUtils.show(newsListResult.msg)
                    } else {
                        ToastUtils.show("获取数据失败请重试")
                    }
                }
            }

            override fun onError(e: ResponeThrowable) {
            }
        }, false, true)
        // Requests page 1 with page size 100 in both modes; exam mode also sends isCorrect 2.
        val params = MapUtils.createMap(
            PairFactory.create("token", AppUtils.getUserToken()),
            PairFactory.create("pageNo", 1)
        )
        if(isExam){
            params["pageSize"] = 100
            params["isCorrect"] = 2
        }
        else{
            params["pageSize"] = 100
        }
        // A null or empty recordId is sent as an empty string.
        if(TextUtils.isEmpty(recordId)){
            params["recordId"] = ""
        }
        else{
            params["recordId"] = recordId!!
        }

        // subscribe2 runs the request with observer, whose onSuccess drives the rendering.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getPractiseResults(params), observer
        )
    }
}
