/*
 * Shows credit apply records as one tab per year, counting down from the current year to a fixed
 * lower bound. Each tab is a CreditApplyChildFragment that receives its year as the "year"
 * argument. initWeight builds the titles and fragments together, so index i of both lists is the
 * same year, then hands both to the pager adapter and links it to the tab strip.
 */
package com.hx.hxcloud.activitys.lists

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.BuildConfig
import com.hx.hxcloud.R
import app.adapter.TabPagerAdapter as mFragmentPagerAdapter
import com.hx.hxcloud.utils.CommonUtil

import kotlinx.android.synthetic.main.layout_simple_table.*

class CreditApplyListFragment :BaseFragment() {
    private var fragments: MutableList<Fragment>? = null
    private var titles = arrayListOf<String>()
    private lateinit var mPageAdapter: mFragmentPagerAdapter
    private var openTimes: Int = 0

    companion object {
        /**
         * Passes the given bundle through unchanged as the fragment's arguments.
         */
        internal fun newInstance(bundle: Bundle): CreditApplyListFragment {
            val fragment = CreditApplyListFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun initWeight(view: View) {
        tv_title.text = "申领记录"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { mActivity.finish() }
        //从今年倒数到起始年份，每年一个标签页
        var today = CommonUtil.getTodayTime("yyyy").toInt()
        titles.clear()
        fragments = ArrayList()
        // The range is inclusive and descending, so tab 0 is the current year. The lower bound is
        // 2019 when BuildConfig.IS_OUTERNET is true and 2016 otherwise; a current year three above
        // the bound gives four tabs.
        for (i in today downTo if (BuildConfig.IS_OUTERNET) 2019 else 2016) {
            titles.add(i.toString())
            val bundle = Bundle()
            bundle.putString("year", i.toString())
            fragments!!.add(CreditApplyChildFragment.newInstance(bundle))
        }

        // With five or more years the tab strip scrolls instead of fitting every tab into the
        // fixed width.
        if (titles.size > 4) {
            mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }

        // toMutableList hands the adapter a new copy of titles, not the field itself.
        mPageAdapter = mFragmentPagerAdapter(childFragmentManager, fragments, titles.toMutableList())
        mViewPager.adapter = mPageAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        mViewPager.currentItem = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_simple_table
    }
}
