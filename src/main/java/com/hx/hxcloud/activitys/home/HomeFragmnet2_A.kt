/*
 * Shows a four-step home flow as four step buttons above a ViewPager that holds four child
 * fragments. initWeight builds the buttons, the child pages and the adapter, then asks the server
 * which step the user is on. The reply picks a page through openOtherPage, which resets and
 * highlights the steps, sets the title, moves the pager and refreshes the matching child. Step
 * clicks in onClick run the same sequence. From the second resume on, onResume refreshes the child
 * whose label matches the title. The host context must implement ChangeHomeSelect.
 */
package com.hx.hxcloud.activitys.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import app.adapter.TabPagerAdapter as mFragmentPagerAdapter
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.ChangeHomeSelect
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import kotlinx.android.synthetic.main.fragment_home2a.*
import org.jetbrains.anko.startActivity

/**
 * The step buttons, title text and pager position are kept in step by hand: every page change goes
 * through the same set of steps in openOtherPage or onClick.
 */
class HomeFragmnet2_A : BaseFragment(), View.OnClickListener {



    /**
     * Every lateinit child fragment and the adapter are assigned here before getCurrentType runs,
     * because its callback calls openOtherPage, which uses them.
     */
    override fun initWeight(view: View) {

        Logger.d("ccc", "HomeFragmnet2_A initWeight")

        step1?.text = "选课"
        step2?.text = "学习"
        step3?.text = "考试"
        step4?.text = "申领"

        // 添加点击事件
        setDefaultStyleStep()
        step1?.setOnClickListener(this)
        step2?.setOnClickListener(this)
        step3?.setOnClickListener(this)
        step4?.setOnClickListener(this)
        left_btn1?.setOnClickListener(this)
        right_btn1?.setOnClickListener(this)
        right_btn2?.setOnClickListener(this)


        // The child fragment manager is used so the four pages belong to this fragment and not to
        // the host activity.
        fm = childFragmentManager
        mChildFragmentA = ChildFragmentA()
        mChildFragmentB = ChildFragmentB()
        mChildFragmentC = ChildFragmentC()
        mChildFragmentD = ChildFragmentD()
        // The order of this list gives the pager positions 0 to 3, and it must match listTitleStr,
        // the step buttons and the indexes used by openOtherPage.
        listFragment.add(mChildFragmentA)
        listFragment.add(mChildFragmentB)
        listFragment.add(mChildFragmentC)
        listFragment.add(mChildFragmentD)
        currentFragment = mChildFragmentA
        mPageAdapter = mFragmentPagerAdapter(fm, listFragment, listTitleStr)
        childVp?.adapter = mPageAdapter
        // With four pages, a limit of 4 keeps every other page alive, so switching steps does not
        // recreate a child fragment.
        childVp?.offscreenPageLimit = 4
        left_img?.visibility = View.VISIBLE
        left_img?.setOnClickListener(this)

        right_btn1?.text = resources.getString(R.string.help)
        left_btn1?.text = resources.getString(R.string.help)
        right_btn2?.text = resources.getString(R.string.credit_manager)
        right_btn2?.visibility = View.VISIBLE

        // Runs last so the pager and children are ready when the asynchronous reply selects a
        // page.
        getCurrentType()
    }


    /**
     * These labels are also written to tv_title, and onResume compares them against it, so
     * changing one spelling without the others stops that page from refreshing.
     */
    val listTitleStr = listOf("选课", "学习", "考试", "申领")
    val listFragment: MutableList<Fragment> = ArrayList()
    lateinit var fm: FragmentManager
    lateinit var mChildFragmentA: ChildFragmentA
    lateinit var mChildFragmentB: ChildFragmentB
    lateinit var mChildFragmentC: ChildFragmentC
    lateinit var mChildFragmentD: ChildFragmentD
    lateinit var currentFragment: BaseFragment
    private var mPageAdapter: mFragmentPagerAdapter? = null

    /**
     * Counts resumes. On the first resume it is 0, so no refresh happens then and the initial page
     * is left to getCurrentType.
     */
    private var openTimes = 0


    override fun onResume() {
        super.onResume()
        Logger.e("ChildFragment", "HomeFragmnet2_A onResume")

        // Refreshes only the child whose label is in tv_title. If no page has been chosen yet, the
        // title matches none of the labels and nothing is refreshed.
        if(openTimes > 0  && mContext != null) {

            if (TextUtils.equals(tv_title.text, "选课")){
                mChildFragmentA.refresh(mActivity)
            }
            else if(TextUtils.equals(tv_title.text, "学习")){
                mChildFragmentB.refresh(mActivity)
            }
            else if(TextUtils.equals(tv_title.text, "考试")){
                mChildFragmentC.refresh(mActivity)
            }
            else if(TextUtils.equals(tv_title.text, "申领")){
                mChildFragmentD.refresh(mActivity)
            }
        }

        openTimes++
    }


    /**
     * Accepts pages 0 to 3 only. Any other value falls through the when and changes nothing. For
     * example, a server step of 3 arrives here as page 2 and selects the third step.
     */
    fun openOtherPage(page: Int) {

        when (page) {
            0 -> {
                tv_title?.text = "选课"
                // All four steps are reset first so that only the step highlighted next looks
                // selected.
                setDefaultStyleStep()
                step1?.setBackgroundResource(R.drawable.circle_green_selected)
                step1?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                step1?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                childVp.currentItem = 0
                mChildFragmentA.refresh(mActivity)
            }

            1->{
                tv_title?.text = "学习"
                setDefaultStyleStep()
                step2?.setBackgroundResource(R.drawable.circle_green_selected)
                step2?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                step2?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

                childVp?.currentItem = 1
                mChildFragmentB.refresh(mActivity)
            }
            2->{
                tv_title?.text = "考试"
                setDefaultStyleStep()
                step3?.setBackgroundResource(R.drawable.circle_green_selected)
                step3?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                step3?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                childVp?.currentItem = 2
                mChildFragmentC.refresh(mActivity)
            }
            3->{
                tv_title?.text = "申领"
                setDefaultStyleStep()
                step4?.setBackgroundResource(R.drawable.circle_green_selected)
                step4?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
                step4?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                childVp?.currentItem = 3
                mChildFragmentD.refresh(mActivity)
            }
        }
    }


    override fun getLayoutId() = R.layout.fragment_home2a

    /**
     * Each step branch repeats the matching case of openOtherPage. The remaining branches open
     * other screens with fixed extras.
     */
    override fun onClick(v: View?) {
        if (v == step1) {
            tv_title?.text = "选课"
            setDefaultStyleStep()
            step1?.setBackgroundResource(R.drawable.circle_green_selected)
            step1?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            step1?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            childVp?.currentItem = 0
            mChildFragmentA.refresh(mActivity)
        }

        else if(v == step2){
            tv_title?.text = "学习"
            setDefaultStyleStep()
            step2?.setBackgroundResource(R.drawable.circle_green_selected)
            step2?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            step2?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            childVp?.currentItem = 1
            mChildFragmentB.refresh(mActivity)
        }

        else if(v == step3){
            tv_title.text = "考试"
            setDefaultStyleStep()
            step3.setBackgroundResource(R.drawable.circle_green_selected)
            step3.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            step3.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            childVp.currentItem = 2
            mChildFragmentC.refresh(mActivity)
        }

        else if(v == step4){
            tv_title?.text = "申领"
            setDefaultStyleStep()
            step4?.setBackgroundResource(R.drawable.circle_green_selected)
            step4?.setTextColor(ContextCompat.getColor(mActivity, R.color.white))
            step4?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            childVp?.currentItem = 3
            mChildFragmentD.refresh(mActivity)
        }



        else if(v == right_btn1 || v == left_btn1){
            // Both help buttons open the same notice list screen.
            mActivity.startActivity<SimpleListActivity>("style" to "examNotice", "isJustNotice" to true, "isSelectClass" to true)
        }


        else if(v == right_btn2){
            mActivity.startActivity<CreditManageActivity>()
        }

        else if(v == left_img){
            // The left image opens the credit list in search mode with type "1".
            mActivity.startActivity<SimpleListActivity>("style" to "creditlist", "type" to "1", "issearch" to true)
        }


    }


    // 步骤 恢复默认样式
    private fun setDefaultStyleStep(){
        step1?.setBackgroundResource(R.drawable.circle_green_unselect)
        step2?.setBackgroundResource(R.drawable.circle_green_unselect)
        step3?.setBackgroundResource(R.drawable.circle_green_unselect)
        step4?.setBackgroundResource(R.drawable.circle_green_unselect)
        step1?.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        step2?.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        step3?.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        step4?.setTextColor(ContextCompat.getColor(mActivity, R.color.theme_color))
        step1?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        step2?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        step3?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        step4?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }


    /**
     * 获取当前所处的步骤并打开对应页面
     */
    private fun getCurrentType() {
        // The server value is a 1-based step. A value of 1 gives page 0 and a value of 4 gives
        // page 3.
        val observer = ProgressResultObserver(
            mActivity,
            object : ObserverResultResponseListener<Result<Int>> {
                override fun onNext(t: Result<Int>?) {
                    if(t!= null && t.isResponseOk){
                        // A successful reply with a value of 0 or less selects no page, so the
                        // title and steps keep their initial look. data must not be null, or the
                        // !! throws.
                        if (t.data!! > 0 ){
                            openOtherPage(t.data!! - 1)
                        }

                    }
                    else{
                        // A failed reply and a network error both fall back to the first page.
                        openOtherPage(0)
                    }
                }

                override fun onError(e: ResponeThrowable?) {
                    openOtherPage(0)
                }
            },
            true, true
        )
        HttpManager.getInstance()
            .doHttpRequest(
                HttpManager.getInstance().httpService.getCurrentType(CommonUtil.getToken()),
                observer
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the first child page. The other three do not receive them
        // through this fragment.
        mChildFragmentA.onActivityResult(requestCode, resultCode, data)
    }

    fun setExpanded(){
        // Expands the app bar with animation. setunExpanded collapses it the same way.
        appBar.setExpanded(true, true)
    }
    fun setunExpanded(){
        appBar.setExpanded(false, true)
    }



    private var mChangeHomeSelect: ChangeHomeSelect? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement ChangeHomeSelect.
        mChangeHomeSelect = context as ChangeHomeSelect
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API 23 and later, assignment is left to the Context overload. Below API 23, it is
        // done here as well.
        if (Build.VERSION.SDK_INT < 23) {
            mChangeHomeSelect = activity as ChangeHomeSelect
        }
    }


}
