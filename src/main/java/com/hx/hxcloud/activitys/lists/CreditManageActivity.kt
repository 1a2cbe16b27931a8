/*
 * Shows one CreditApplyFragment per year in tabs, newest first, counting down from the current
 * year to an earliest year chosen by AppConfig.shortCreditHistory. initViews fills years and
 * fragments in the same loop, so a tab title and its page share an index. It then wires the
 * adapter, ViewPager and TabLayout and selects the intent's year. Each later onResume forwards to
 * the visible fragment.
 */
package com.hx.hxcloud.activitys.lists

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.R
import app.adapter.TabPagerAdapter
import app.base2.AppConfig
import app.base2.BaseActivity
import app.credit.CreditApplyFragment
import kotlinx.android.synthetic.main.activity_credit_apply_manage2.*
import app.util.AppUtils
import app.util.StatusBarUtils
import java.util.ArrayList

class CreditManageActivity : BaseActivity() {

    private var pagerAdapter: TabPagerAdapter? = null
    private var fragments: ArrayList<Fragment>? = null
    /**
     * Counts onResume calls so that the first one, which follows initViews, is not forwarded.
     */
    private var resumeCount = 0

    private val years = ArrayList<String>()
    private var year = ""


    //点击返回键
    private fun onBackClicked(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_credit_apply_manage2
    }

    override fun initViews() {
        StatusBarUtils.setStatusBar(this, false, false)
        tv_title.text = "学分管理"
        back_img.visibility = View.VISIBLE
        back_img.setOnClickListener { onBackClicked(it) }
        if (intent.hasExtra("year")) {
            // Without the extra, year stays empty and the first tab is selected.
            year = intent?.getStringExtra("year") ?: AppUtils.formatNow("yyyy")
        }
        val nowYear = AppUtils.formatNow("yyyy")
        //学分历史起始年份
        var current: Int = nowYear.toInt()
        val fromYear: Int = if (AppConfig.shortCreditHistory) 2019 else 2016

        years.clear()
        fragments = ArrayList()
        // The break ends the loop once current reaches fromYear; if the current year is fromYear +
        // 5, six tabs are made.
        while (fromYear <= current) {
            years.add("$current")
            val arg = Bundle()
            arg.putString("year", "$current")
            fragments!!.add(CreditApplyFragment.newInstance(arg))
            if (current == fromYear) {
                break
            }
            --current
        }

        // With more than four tabs, the strip switches to scrolling mode.
        if (years.size > 4) {
            mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
        pagerAdapter = TabPagerAdapter(supportFragmentManager, fragments,
                years.toMutableList())
        mViewPager.adapter = pagerAdapter
        mTabLayout.setupWithViewPager(mViewPager)
        // indexOf gives -1 for a year outside the list, and coerceAtLeast(0) then picks the newest
        // year.
        mViewPager.currentItem = years.indexOf(year).coerceAtLeast(0)
    }

    override fun onResume() {
        super.onResume()
        if (resumeCount > 0) {
            // The pager's current item indexes fragments directly because both were built in the
            // same order.
            fragments!![mViewPager!!.currentItem].onResume()
        }
        ++resumeCount
    }

}
