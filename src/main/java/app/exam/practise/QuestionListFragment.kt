/*
 * Shows a six-column answer-sheet grid of questions passed in as a JSON string argument, and
 * forwards each tap to a listener supplied by the caller. newInstance stores the JSON in the
 * arguments and the listener in a field. initView then parses the JSON with QuestionTypeToken and
 * builds the adapter.
 */
package app.exam.practise

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.bean.QuestionBean
import app.adapter.QuestionSheetAdapter
import app.base2.BaseFragment
import app.listener.ItemClickListener2
import kotlinx.android.synthetic.main.fragment_questions.*

class QuestionListFragment: BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_questions
    }

    // Assigned only when initView parses the JSON, so reading it before then, or after the early
    // return, throws.
    lateinit var mList: List<QuestionBean>
    var listener: ItemClickListener2<QuestionBean>? = null

    override fun initView(view: View) {
        val bundle = arguments!!
        val questionsJson = bundle.getString("questions")
        // An empty string, or the literal "null" that Gson writes for a null list, leaves the grid
        // without an adapter.
        if (TextUtils.isEmpty(questionsJson) || TextUtils.equals("null", questionsJson)) {
            return
        }
        val type = QuestionTypeToken().type
        mList = MyApplication.getInstance().gson.fromJson(questionsJson, type)
        mListV.layoutManager = GridLayoutManager(getBaseActivity(), 6)
        val adapter = QuestionSheetAdapter(getBaseActivity(), mList, object : ItemClickListener2<QuestionBean> {
            override fun onItemClick(forecast: QuestionBean, position: Int) {
                listener?.onItemClick(forecast, position)
            }
        })
        mListV.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(list: String, listener: ItemClickListener2<QuestionBean>): QuestionListFragment {
            val fragment = QuestionListFragment()
            val bundle = Bundle()
            bundle.putString("questions", list)
            fragment.arguments = bundle
            fragment.listener = listener
            return fragment
        }
    }
}
