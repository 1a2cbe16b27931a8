/*
 * Shows the summary of a finished practice session and lists its questions. newInstance passes the
 * questions and the record as JSON strings. initView parses them with the application Gson, writes
 * the counts into noticeTv and binds the question list to mListV through QuestionListAdapter. The
 * score panel is hidden on every call.
 */
package app.exam.practise

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.QuestionListAdapter
import app.base2.BaseFragment
import app.collections.ListUtils
import com.google.gson.reflect.TypeToken as TypeCapture
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.PractiseRecordBean
import com.hx.hxcloud.bean.QuestionBean

class PractiseResultFragment2 : BaseFragment() {

    /**
     * Set only when the record argument is non-empty; reading it otherwise throws because it is
     * lateinit.
     */
    lateinit var RecordBean: PractiseRecordBean

    lateinit var mList: List<QuestionBean>
    lateinit var errorList: MutableList<QuestionBean>
    lateinit var correctList: MutableList<QuestionBean>

    override fun getLayoutId(): Int {
        return R.layout.layout_fragment_practise_result2
    }

    override fun clearViews() {

    }

    override fun initView(view: View) {
        //初始化界面
        val questionStr = arguments!!.getString("questions")
        val recordBeanStr = arguments!!.getString("record")
        requireView().findViewById<RelativeLayout>(R.id.rel_score).visibility = View.GONE
        if (!TextUtils.isEmpty(recordBeanStr)) {
            RecordBean = MyApplication.getInstance().gson.fromJson(recordBeanStr, PractiseRecordBean::class.java)
            val tvNotice = requireView().findViewById<TextView>(R.id.noticeTv)
            // The counts must be integers for %d, while correctRate is inserted with %s as given.
            val notice = String.format(
                "本次共练习%d题，回答正确%d题，回答错误%d题，正确率为%s ",
                RecordBean.questionCount, RecordBean.correctCount, RecordBean.errorCount, RecordBean.correctRate
            )
            tvNotice.text = notice
        }
        if (!TextUtils.isEmpty(questionStr)) {
            errorList = mutableListOf()
            correctList = mutableListOf()
            // The anonymous TypeToken subclass keeps the List<QuestionBean> element type, so Gson
            // builds QuestionBean items.
            mList = MyApplication.getInstance().gson.fromJson(questionStr, object : TypeCapture<List<QuestionBean>>() {
            }.type)
            // errorList ends up holding a copy of every parsed question, whatever its result.
            errorList = ListUtils.copyToList(mList)
            // An empty list leaves the RecyclerView without a layout manager or adapter.
            if (errorList.size > 0) {
                requireView().findViewById<RecyclerView>(R.id.mListV).layoutManager = LinearLayoutManager(getBaseActivity())
                val adapter = QuestionListAdapter(getBaseActivity(), errorList)
                requireView().findViewById<RecyclerView>(R.id.mListV).adapter = adapter
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object Factory {
        /**
         * Both strings must be JSON in the shapes initView parses: a QuestionBean list and a
         * PractiseRecordBean.
         */
        fun newInstance(list: String, record: String): PractiseResultFragment2 {
            val fragment = PractiseResultFragment2()
            val args = Bundle()
            args.putString("questions", list)
            args.putString("record", record)

            fragment.arguments = args
            return fragment
        }
    }
}
