/*
 * Shows a finished practice session. newInstance stores the questions and the record as JSON
 * strings in the arguments. initWeight, run from onViewCreated, parses both with the application
 * Gson. The record fills the summary line, and the questions feed a QuestionsScanAdapter.
 */
package com.hx.hxcloud.activitys.exam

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
import com.hx.hxcloud.adapter.QuestionsScanAdapter
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.bean.QuestionBean

class QuestionResultScanFragment : BaseFragment() {
    lateinit var mList:List<QuestionBean>
    lateinit var errorList:MutableList<QuestionBean>
    lateinit var rightList:MutableList<QuestionBean>
    lateinit var RecordBean:PractiseRecordBean
    override fun initWeight(view: View) {
        // newInstance always sets both keys, so a fragment with no arguments fails on this
        // assertion.
        val questions = arguments!!.getString("questions")
        val recordStr = arguments!!.getString("record")

        val rel_score = requireView().findViewById<RelativeLayout>(R.id.rel_score)
        rel_score.visibility = View.GONE

        if(!TextUtils.isEmpty(recordStr)){
            // RecordBean is set only when a record string exists, so reading it otherwise throws
            // the lateinit exception.
            RecordBean = SampleApplicationLike.getInstance().gson.fromJson(recordStr,PractiseRecordBean::class.java)
            // The summary reads: practised N questions, C correct, E wrong, accuracy R, with the
            // rate inserted as given.
            requireView().findViewById<TextView>(R.id.noticeTv).text = java.lang.String.format("本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%s ",RecordBean.questionCount,RecordBean.correctCount,RecordBean.errorCount,RecordBean.correctRate)
        }

        if (!TextUtils.isEmpty(questions)) {
            errorList = ArrayList()
            rightList = ArrayList()
            // The anonymous TypeToken keeps the generic element type, so Gson builds QuestionBean
            // items.
            mList = SampleApplicationLike.getInstance().gson.fromJson(questions, object : TypeToken<List<QuestionBean>>() {}.type)
            // The adapter receives this mutable copy of every parsed question.
            errorList = mList.toMutableList()
            // With an empty list no layout manager or adapter is set, so the list shows nothing.
            if (errorList.isNotEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.mListV).layoutManager = LinearLayoutManager(mActivity)
                val adapter = QuestionsScanAdapter(mActivity,errorList )
                requireView().findViewById<RecyclerView>(R.id.mListV).adapter = adapter
            }
        }
    }

    override fun getLayoutId(): Int {
       return R.layout.fragment_question_result
    }
    companion object {
        internal fun newInstance(list:String,record:String): QuestionResultScanFragment {
            val fragment = QuestionResultScanFragment()
            val args = Bundle()
            args.putString("questions", list)
            args.putString("record", record)
            fragment.arguments = args
            return fragment
        }
    }
}
