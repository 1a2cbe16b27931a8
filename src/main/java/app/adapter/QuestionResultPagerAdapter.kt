/*
 * Pages through questions for a result view, with one QuestionFragment per QuestionBean. Each
 * fragment is numbered from 1 and receives the resultType given at construction.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.exam.practise.PractiseResultFragment
import app.exam.practise.QuestionFragment
import com.hx.hxcloud.bean.QuestionBean

class QuestionResultPagerAdapter(private val list: List<QuestionBean>,
                                 private val fm: FragmentManager,
                                 private val title: String?,
                                 private val resultType: Int):
        FragmentPagerAdapter(fm) {

    /**
     * A lateinit property that getItem does not touch. Reading it before a caller assigns it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ResultPage: PractiseResultFragment

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        // Every page gets the same resultType. The question number is the index plus 1, so
        // position 0 becomes 1.
        return QuestionFragment.newInstance(position + 1, list[position], resultType)
    }
}
