/*
 * Pages through questions with one PractiseQuestionFragment per QuestionBean. Each fragment is
 * numbered from 1 in list order.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.exam.practise.PractiseQuestionFragment
import com.hx.hxcloud.bean.QuestionBean

class QuestionPagerAdapter(private val list: List<QuestionBean>,
                           private val fm: FragmentManager):
        FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        // Adds 1 to the index so the first page is question 1; for example, position 4 gives
        // number 5.
        return PractiseQuestionFragment.newInstance(position + 1, list[position])
    }
}
