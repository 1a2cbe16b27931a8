/*
 * Supplies a view pager with one question-scan fragment per question in the list and numbers the
 * pages from 1 rather than 0.
 */
package com.hx.hxcloud.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.hx.hxcloud.activitys.exam.QuestionResultFragment
import com.hx.hxcloud.activitys.exam.QuestionScanFragment
import com.hx.hxcloud.bean.QuestionBean

class QuestionScanPagerAdapter(list: List<QuestionBean>, private val fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mlist = list
    private var ResultPage: QuestionResultFragment? = null


    /**
     * Only the list reference is swapped and no change notification is sent here, so the pager
     * sees the new count only after a separate refresh.
     */
    fun setList(list: List<QuestionBean>) {
        mlist = list
    }

    override fun getItem(position: Int): Fragment {
        // A zero-based page index becomes a one-based question number, e.g. position 4 builds the
        // fragment for question 5 with the fifth bean.
        return QuestionScanFragment.newInstance(position + 1, mlist[position])
    }

    override fun getCount(): Int {
        return mlist.size
    }

}
