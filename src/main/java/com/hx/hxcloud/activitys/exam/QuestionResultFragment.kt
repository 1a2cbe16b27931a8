/*
 * Shows the outcome of an exam, quiz or practice session: a score badge, a pass or fail message, a
 * summary line of counts and rate, and a list of wrongly answered questions. initWeight reads the
 * arguments written by newInstance. When a JSON question list is supplied, it splits the questions
 * into right and wrong and computes every figure locally. Otherwise, if a recordId is present,
 * getRecordDetail fetches the stored result and initResultFragmnet renders it from counts the
 * server supplies. Passing means a percentage of at least passingScoreInt, and isExamInt selects
 * exam, quiz or practice wording.
 */
package com.hx.hxcloud.activitys.exam

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.adapter.QuestionsAdapter
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.PractiseResultBean
import com.hx.hxcloud.bean.QuestionBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil

class QuestionResultFragment : BaseFragment() {
    /**
     * Set only by getRecordDetail after a successful response with non-null data;
     * initResultFragmnet renders from it and does nothing while it is null.
     */
    var mPractiseResult: PractiseResultBean? = null
    /**
     * Assigned only when the questions argument is non-empty, so any read on the server path would
     * throw as an uninitialised lateinit.
     */
    lateinit var mList: List<QuestionBean>
    var recordId: String? = null
    /**
     * Raw flag from the arguments: 1 picks exam wording, any other nonzero value picks quiz
     * wording, and 0 means practice.
     */
    var isExamInt: Int = 0
    var isExam: Boolean = false
    /**
     * Holds the questions shown in the list; rebuilt from scratch on both the local and the server
     * path.
     */
    lateinit var errorList: MutableList<QuestionBean>
    lateinit var rightList: MutableList<QuestionBean>
    /**
     * Percentage threshold for passing, compared inclusively against the computed rate.
     */
    var passingScoreInt: Int = 60
    var passingScore: String? = null
    /**
     * Kept so initResultFragmnet can use its totals as the divisor when the server gives no score.
     */
    var mResult: Result<PractiseResultBean>? = null

    @SuppressLint("SetTextI18n")
    override fun initWeight(view: View) {
        // The arguments!! calls require the fragment to be built with an arguments bundle, as
        // newInstance does; without one they throw.
        val listStr = arguments!!.getString("questions")
        isExamInt = arguments!!.getInt("isExam", 0)
        isExam = isExamInt != 0
        recordId = arguments!!.getString("recordId", "")
        passingScore = arguments!!.getString("passingScore", "")
        // An empty or non-integer passing score falls back to 60, so "80" gives 80 while "abc"
        // gives 60.
        if (TextUtils.isEmpty(passingScore) || !CommonUtil.isIntNum(passingScore)) {
            passingScoreInt = 60
        } else {
            passingScoreInt = passingScore?.toInt() ?: 60
        }
        if (!TextUtils.isEmpty(listStr)) {
            errorList = ArrayList()
            rightList = ArrayList()
            // The anonymous TypeToken subclass keeps the generic List<QuestionBean> type, so Gson
            // builds QuestionBean elements.
            mList = SampleApplicationLike.getInstance().gson.fromJson(listStr, object : TypeToken<List<QuestionBean>>() {}.type)
            // isError "0" means right. In an exam, every other value counts as wrong, including an
            // empty one. In practice only "1" counts as wrong, so other values land in neither
            // list.
            for (i in 0..(mList.size - 1)) {
                if (mList.get(i).question.isError == "0") {
                    rightList.add(mList.get(i))
                } else {
                    if (isExam) {
                        errorList.add(mList.get(i))
                    } else {
                        if (mList.get(i).question.isError == "1") {
                            errorList.add(mList.get(i))
                        }
                    }
                }
            }

            if (isExam) {
                // Rate over all questions, unanswered included: for 7 right out of 10, a quotient
                // of 0.7 gives 70.0, which passes the default threshold of 60.
                val correctRate: Double =
                    CommonUtil.div(rightList.size.toDouble(), mList.size.toDouble(), 2) * 100
                // Inclusive, so a rate exactly equal to passingScoreInt shows the pass message and
                // badge.
                if (correctRate >= passingScoreInt) {
                    requireView().findViewById<TextView>(R.id.resultTv).setText(
                        if (isExamInt == 1) {
                            "恭喜您通过本次考试"
                        } else {
                            "恭喜您通过本次测验"
                        }
                    )
                    requireView().findViewById<RelativeLayout>(R.id.rel_score)
                        .setBackgroundResource(R.mipmap.icon_pass)
                } else {
                    requireView().findViewById<TextView>(R.id.resultTv).setText(
                        "很遗憾，" + (if (isExamInt == 1) {
                            "考试"
                        } else {
                            "测验"
                        }) + "未通过\n（提示：" + (if (isExamInt == 1) {
                            "考试"
                        } else {
                            "测验"
                        }) + "前多练习能增加通过几率哦）"
                    )

                    requireView().findViewById<RelativeLayout>(R.id.rel_score)
                        .setBackgroundResource(R.mipmap.icon_not_pass)
                }
                requireView().findViewById<RelativeLayout>(R.id.rel_score).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.resultTv).visibility = View.VISIBLE
                // toInt drops the fraction, so the badge shows a whole number while the summary
                // line prints two decimals.
                requireView().findViewById<TextView>(R.id.tv_score).text =
                    java.lang.String.format("%d", correctRate.toInt())
                // Same computation as correctRate above, used for the two-decimal figure in the
                // summary text.
                val correctRateStr: Double =
                    CommonUtil.div(rightList.size.toDouble(), mList.size.toDouble(), 2) * 100
                // The summary is written only when at least one question was parsed.
                if (mList.size > 0) {
                    requireView().findViewById<TextView>(R.id.noticeTv).text = java.lang.String.format(
                        "本次" + (if (isExamInt == 1) {
                            "考试"
                        } else {
                            "测验"
                        }) + "共完成%d题，回答正确%d题，回答错误%d题，正确率为%.2f %%",
                        mList.size,
                        rightList.size,
                        errorList.size,
                        correctRateStr
                    )
                }
            } else {
                // The practice divisor counts only right and wrong answers, so 3 right, 1 wrong
                // and 2 left out give 3 of 4, i.e. 75.
                val correctRate: Double =
                    CommonUtil.div(rightList.size.toDouble(), (rightList.size + errorList.size).toDouble(), 2) * 100
                requireView().findViewById<RelativeLayout>(R.id.rel_score).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.resultTv).visibility = View.GONE
                // With no right answers the rate is printed as a literal 0.00 instead of the
                // computed value.
                if (rightList.size == 0) {
                    requireView().findViewById<TextView>(R.id.noticeTv).text = java.lang.String.format(
                        "本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                        rightList.size + errorList.size,
                        rightList.size,
                        errorList.size,
                        0.00
                    )
                } else if (correctRate < passingScoreInt) {
                    // This branch and the next format the computed rate identically, whichever
                    // side of the passing score it falls on.
                    requireView().findViewById<TextView>(R.id.noticeTv).text = java.lang.String.format(
                        "本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                        rightList.size + errorList.size,
                        rightList.size,
                        errorList.size,
                        correctRate
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.noticeTv).text = java.lang.String.format(
                        "本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%.2f %% ",
                        rightList.size + errorList.size,
                        rightList.size,
                        errorList.size,
                        correctRate
                    )
                }
            }
            // The list is set up only when there are wrong answers; otherwise the RecyclerView is
            // left without an adapter.
            if (errorList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.mListV).layoutManager = LinearLayoutManager(mActivity)
                val exerciseAdapter = QuestionsAdapter(mActivity, errorList)
                requireView().findViewById<RecyclerView>(R.id.mListV).adapter = exerciseAdapter
            }
        } else {
            //如果没有数据就请求数据
            if (!TextUtils.isEmpty(recordId)) {
                // Server fallback; with no recordId as well, nothing is filled in and the layout
                // stays in its initial state.
                getRecordDetail()
            }
        }
    }

    /**
     * Shows err in resultErrTv. requireView throws if the fragment has no view yet, so this must
     * be called after the view is created.
     */
    fun setErrInfo(err: String) {
        if (requireView().findViewById<TextView>(R.id.resultErrTv) != null) {
            requireView().findViewById<TextView>(R.id.resultErrTv)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.resultErrTv)?.text = err
        }
    }

    private fun getRecordDetail() {
        val observer = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<PractiseResultBean>> {
                override fun onNext(newsListResult: Result<PractiseResultBean>) {
                    // On a non-OK response nothing is rendered; only a toast appears, using the
                    // server message when there is one and a generic retry message otherwise.
                    if (newsListResult.isResponseOk()) {
                        mResult = newsListResult
                        if (newsListResult.data != null) {
                            this@QuestionResultFragment.mPractiseResult = newsListResult.data
                            // A fresh list replaces any earlier one, so a repeated response does
                            // not duplicate entries.
                            errorList = ArrayList()

                            this@QuestionResultFragment.mPractiseResult?.let {
                                for (QuestionMapListBean in it.questionList) {
                                    // Only entries whose questionMap is present and has isNot == 2
                                    // are kept, so the list holds wrong answers only.
                                    if (QuestionMapListBean.questionMap != null && QuestionMapListBean.questionMap.isNot == 2) {

                                        val question = QuestionBean()
                                        question.question = QuestionMapListBean.questionMap
                                        question.question.listQuestionItem = QuestionMapListBean.questionMap.questionItemList
                                        question.questionId = QuestionMapListBean.questionMap.questionId
                                        // Translates isNot into the local isError convention: 1
                                        // becomes right "0", 2 becomes wrong "1", anything else
                                        // becomes empty. After the filter above, only the value 2
                                        // reaches this point.
                                        question.question.isError = when (QuestionMapListBean.questionMap.isNot) {
                                            0 -> ""
                                            1 -> "0"
                                            2 -> "1"
                                            else -> ""
                                        }

                                        errorList.add(question)
                                    }
                                }
                            }
                            // Rendering runs only after the list is complete, and only when data
                            // was non-null.
                            initResultFragmnet()
                        }
                    } else {
                        if (!TextUtils.isEmpty(newsListResult.msg)) {
                            ToastUtil.showShortToast(newsListResult.msg)
                        } else {
                            ToastUtil.showShortToast("获取数据失败请重试")
                        }
                    }
                }

                // Request errors produce no visible feedback from this listener.
                override fun onError(e: ResponeThrowable) {

                }
            }, false, true
        )
        // Requests only the first page, up to 100 entries; in exam mode isCorrect is also sent as
        // 2.
        val params = HashMap<String, Any>()
        params["token"] = CommonUtil.getToken()
        params["pageNo"] = 1
        if (isExam) {
            params["pageSize"] = 100
            params["isCorrect"] = 2
        } else {
            params["pageSize"] = 100
        }
        // A missing recordId is sent as an empty string rather than left out.
        if (!TextUtils.isEmpty(recordId)) {
            params["recordId"] = recordId!!
        } else {
            params["recordId"] = ""
        }
        HttpManager.getInstance().doHttpRequest(
            HttpManager.getInstance().getHttpService().getPractiseResultList(params), observer
        )

    }

    /**
     * Renders the server result: it does nothing when mPractiseResult is null, and it skips the
     * score and summary when detail is null but still fills the wrong-answer list.
     */
    fun initResultFragmnet() {
        var data = mPractiseResult
        var score:Double=0.0
        if (data != null) {
            if (data!!.detail != null) {
                if (isExam) {
                    // Without myScore the score is correctCount over the response totals times
                    // 100, so 8 correct of 10 gives 80. Otherwise myScore is parsed as a double.
                    if(TextUtils.isEmpty(mPractiseResult!!.detail.myScore)){
                        score =CommonUtil.div(
                            mPractiseResult!!.detail.correctCount.toDouble(),
                            mResult!!.totals.toDouble(), 2
                        ) * 100
                    }else{
                        score = mPractiseResult!!.detail.myScore.toDouble()
                    }
                    requireView().findViewById<RelativeLayout>(R.id.rel_score)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.resultTv)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_score)?.text =
                        java.lang.String.format("%d", score.toInt())

                    // Same inclusive threshold as the local path.
                    if (score >= passingScoreInt) {
                        requireView().findViewById<TextView>(R.id.resultTv)?.text =
                            if (isExamInt == 1) {
                                "恭喜您通过本次考试"
                            } else {
                                "恭喜您通过本次测验"
                            }
                        requireView().findViewById<RelativeLayout>(R.id.rel_score)
                            ?.setBackgroundResource(R.mipmap.icon_pass)
                    } else {
                        requireView().findViewById<TextView>(R.id.resultTv)?.text =
                            "很遗憾，" + (if (isExamInt == 1) {
                                "考试"
                            } else {
                                "测验"
                            }) + "未通过\n（提示：" + (if (isExamInt == 1) {
                                "考试"
                            } else {
                                "测验"
                            }) + "前多练习能增加通过几率哦）"
                        requireView().findViewById<RelativeLayout>(R.id.rel_score)
                            ?.setBackgroundResource(R.mipmap.icon_not_pass)
                    }
                    // correctRate is inserted with %s, so its formatting comes as-is from the
                    // server, unlike the two-decimal local figure.
                    if (mPractiseResult!!.questionList != null) {
                        requireView().findViewById<TextView>(R.id.noticeTv)?.text =
                            java.lang.String.format(
                                "本次" + (if (isExamInt == 1) {
                                    "考试"
                                } else {
                                    "测验"
                                }) + "共完成%d题，回答正确%d题，回答错误%d题，正确率为%s",
                                mPractiseResult!!.detail.questionCount,
                                mPractiseResult!!.detail.correctCount,
                                mPractiseResult!!.detail.errorCount,
                                mPractiseResult!!.detail.correctRate
                            )
                    }
                } else {
                    // Practice mode shows only the summary line and hides the score badge and pass
                    // message.
                    requireView().findViewById<TextView>(R.id.noticeTv)?.text =
                        java.lang.String.format(
                            "本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%s  ",
                            mPractiseResult!!.detail.questionCount,
                            mPractiseResult!!.detail.correctCount,
                            mPractiseResult!!.detail.errorCount,
                            mPractiseResult!!.detail.correctRate
                        )
                    requireView().findViewById<RelativeLayout>(R.id.rel_score)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.resultTv)?.visibility = View.GONE
                }
            }
            // As on the local path, the adapter is attached only when wrong answers exist.
            if (errorList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.mListV)
                    ?.setLayoutManager(LinearLayoutManager(mActivity))
                val exerciseAdapter = QuestionsAdapter(mActivity, errorList)
                requireView().findViewById<RecyclerView>(R.id.mListV)?.setAdapter(exerciseAdapter)
            }
        }
    }

    /**
     * Layout supplying every view id looked up above.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_question_result
    }

    companion object {
        /**
         * Builds the fragment with the argument keys that initWeight reads back; changing a key
         * here requires changing it there as well.
         */
        internal fun newInstance(
            list: String,
            isExam: Int,
            recordId: String?,
            passingScore: String?,
        ): QuestionResultFragment =
            QuestionResultFragment().apply {
                arguments = Bundle().apply {
                    putString("questions", list)
                    putInt("isExam", isExam)//1为考试，0 为练习
                    putString("recordId", recordId)
                    putString("passingScore", passingScore)
                }
            }
    }
}
