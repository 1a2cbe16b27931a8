/*
 * Builds a tabbed screen of claim records with one tab per year, counting down from the current
 * year to a start year chosen by AppConfig.laterStartYear. Each year gets a
 * CreditClaimYearFragment whose "year" argument is that year's string, and the same string goes
 * into years as the tab title at the same index. Both lists go to a TabPagerAdapter on the child
 * fragment manager. The TabLayout is then bound to the ViewPager, and the first (newest) year is
 * selected.
 */
package app.credit2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hx.hxcloud.R
import app.adapter.TabPagerAdapter
import app.base2.AppConfig
import app.base2.BaseFragment
import app.util.AppUtils

class CreditClaimTabFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): CreditClaimTabFragment {
            val fragment = CreditClaimTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Built in initView from fragments and a copy of years, and kept only as a reference here.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    private var fragments: MutableList<Fragment>? = null
    /**
     * Tab titles, kept parallel by index to fragments.
     */
    private val years = ArrayList<String>()

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = "申领记录"
        view.findViewById<ImageView>(R.id.back_img).apply {
            visibility = View.VISIBLE
            setOnClickListener { getBaseActivity().finish() }
        }

        // Reading the year as a four-digit string and parsing it gives an Int that the descending
        // loop below can count with.
        val currentYear = AppUtils.formatNow("yyyy").toInt()
        val startYear = if (AppConfig.laterStartYear) 2019 else 2016

        // Clearing years and replacing fragments means a second run of initView rebuilds the tabs
        // instead of adding to them.
        years.clear()
        fragments = ArrayList()

        // Tabs run from the current year back to the start year
        for (year in currentYear downTo startYear) {
            years.add(year.toString())
            val bundle = Bundle().apply {
                putString("year", year.toString())
            }
            fragments!!.add(CreditClaimYearFragment.newInstance(bundle))
        }

        // If the current year is N and the start year is S, there are N - S + 1 tabs. Above four,
        // the tabs scroll instead of using the layout's default mode.
        if (years.size > 4) {
            view.findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        }

        // toList() hands the adapter a separate list, so a later years.clear() does not empty the
        // titles it holds.
        pagerAdapter = TabPagerAdapter(childFragmentManager, fragments, years.toList())
        view.findViewById<ViewPager>(R.id.mViewPager).apply {
            adapter = pagerAdapter
        }

        // setupWithViewPager builds its tabs from the adapter already set on the pager, so the
        // adapter has to be assigned first.
        view.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(
            view.findViewById<ViewPager>(R.id.mViewPager)
        )
        // Index 0 is the current year, because the loop adds years in descending order.
        view.findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
    }

    override fun getLayoutId(): Int = R.layout.layout_simple_table

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
