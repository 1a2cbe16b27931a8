/*
 * Pages through questions with one QuestionFragment per entry, which FragmentPagerAdapter creates
 * on demand from the list and the exam flag. A single QuestionResultFragment is built at
 * construction from the exam flag and record id and returned by getResultPage. It is not among the
 * pages that getCount reports.
 */
package com.hx.hxcloud.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.hx.hxcloud.activitys.exam.QuestionFragment
import com.hx.hxcloud.activitys.exam.QuestionResultFragment
import com.hx.hxcloud.bean.QuestionBean

class QuestionPagerAdapter : FragmentPagerAdapter {
    private var fm: FragmentManager
    private var mlist: List<QuestionBean>
    private lateinit var ResultPage: QuestionResultFragment
    private var mRecordId: String?

    //是否是考试
    private var isExamin: Int = 0

    /**
     * Replaces the list that getItem and getCount read.
     */
    fun setList(list: List<QuestionBean>) {
        mlist = list
    }


    constructor(
        list: List<QuestionBean>,
        fm: FragmentManager,
        mRecordId: String?,
        isExam: Int
    ) : super(fm) {
        mlist = list
        this.fm = fm
        this.mRecordId = mRecordId
        this.isExamin = isExam
        ResultPage = QuestionResultFragment.newInstance("", isExam, mRecordId, null)
    }


    /**
     * Question numbers are one-based, so position 0 yields number 1 and position 4 yields number
     * 5.
     */
    override fun getItem(position: Int): Fragment {
        return QuestionFragment.newInstance(position + 1, mlist.get(position), isExamin)
    }

    override fun getCount(): Int {
        return mlist.size
    }

    fun getResultPage(): QuestionResultFragment {
        return ResultPage
    }
}
