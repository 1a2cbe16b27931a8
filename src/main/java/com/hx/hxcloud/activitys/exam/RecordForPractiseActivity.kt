/*
 * Shows the answer records for one record id as three tabs, each holding the same fragment type
 * with its own argument bundle. initViews sets up the title bar and back button, reads an optional
 * recordId extra and builds the three fragments. It then hands them, with the fixed titles, to a
 * TabPagerAdapter bound to the ViewPager and TabLayout. Views are looked up through
 * findCachedView, which stores findViewById results in viewCache.
 */
package com.hx.hxcloud.activitys.exam

import app.adapter.TabPagerAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base2.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.R
import app.exam.practise.PractiseRecordFragment
import app.util.StatusBarUtils

class RecordForPractiseActivity : BaseActivity() {
    /**
     * Maps a view id to the view found for it, filled lazily by findCachedView.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Tab titles are paired with fragments by index, so their order must match the order in which
     * fragments are added below.
     */
    private val tabTitles = arrayOf("练习", "测验", "考试")
    private var recordId = ""
    private lateinit var pagerAdapter: TabPagerAdapter
    private lateinit var fragments: MutableList<Fragment>
    private lateinit var practiceFragment: PractiseRecordFragment
    private lateinit var examFragment: PractiseRecordFragment
    private lateinit var quizFragment: PractiseRecordFragment

    override fun getLayoutId(): Int = R.layout.activity_practise_result

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)
        (findCachedView(R.id.tv_title) as TextView).text = "答题记录"
        (findCachedView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.back_img) as ImageView).setOnClickListener{ finish() }
        if (null != intent && intent.hasExtra("recordId")) {
            recordId = intent?.getStringExtra("recordId") ?: ""
        }
        fragments = mutableListOf()
        val bundle4Exam = Bundle()
        val bundle4Practice = Bundle()
        val bundle4Quiz = Bundle()
        // With no recordId extra, the bundles carry no recordId key at all rather than an empty
        // string.
        if (recordId.isNotEmpty()) {
            bundle4Exam.putString("recordId", recordId)
            bundle4Practice.putString("recordId", recordId)
            bundle4Quiz.putString("recordId", recordId)
        }
        // isExam is the only argument that differs among the three fragments.
        bundle4Exam.putInt("isExam", 2)
        bundle4Practice.putInt("isExam", 0)
        bundle4Quiz.putInt("isExam", 1)
        practiceFragment = PractiseRecordFragment.newInstance(bundle4Practice)
        examFragment = PractiseRecordFragment.newInstance(bundle4Quiz)
        quizFragment = PractiseRecordFragment.newInstance(bundle4Exam)
        fragments.add(practiceFragment)
        fragments.add(quizFragment)
        fragments.add(examFragment)
        pagerAdapter = TabPagerAdapter(
            supportFragmentManager, fragments, tabTitles.toList()
        )

        (findCachedView(R.id.mViewPager) as ViewPager).adapter = pagerAdapter
        (findCachedView(R.id.mTabLayout) as TabLayout).setupWithViewPager(findCachedView(R.id.mViewPager) as ViewPager)
        (findCachedView(R.id.mViewPager) as ViewPager).currentItem = 0
    }


    /**
     * Only non-null results are stored, so an id with no view in the layout is searched again on
     * every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
