/*
 * Runs a four-step elective flow (choose course, study, exam, claim) as child fragments inside a
 * NoScrollViewPager, with four step labels acting as its tab bar. initView builds the children
 * once, wires the pager and click listeners, then calls loadCurrentStep. That call asks the server
 * for the user's step, and selectStep highlights that label, moves the pager and refreshes that
 * child. Label clicks repeat the same highlight, move and refresh sequence. onResume treats the
 * title text as the record of the current step, and all view lookups go through findCachedView,
 * whose cache onDestroyView clears.
 */
package app.credit

import aiven.guide.view.layer.c_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.adapter.TabPagerAdapter
import app.base2.BaseFragment
import app.lazy.LazyFragment
import app.lazy.Logger
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.UserInfoStore
import c.a_2
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.widget.NoScrollViewPager
import listener.OnTabSelectListener
import org.jetbrains.anko.internals.AnkoInternals
import app.callback.ResultCallback2

/**
 *
 * 选修系统页面
 */

 class CourseStepFragment :  LazyFragment(), View.OnClickListener  {
    /**
     * initView sets this to courseFragment on every view creation; selectStep and onClick leave it
     * unchanged when the page changes.
     */
    lateinit var currentFragment:BaseFragment
    /**
     * Filled in onAttach by casting the host; nothing in this class reads it back.
     */
    private var host: OnTabSelectListener? = null
    /**
     * Takes childFragmentManager, so the pager's pages are nested under this fragment rather than
     * the activity.
     */
    lateinit var pageFragmentManager: androidx.fragment.app.FragmentManager
    // 选课
    lateinit var courseFragment:CreditCourseFragment
    // 学习进度
    lateinit var studyFragment:CreditHourFragment
    //考试中心
    lateinit var examFragment:CreditHourFragment2
    /**
     * Fourth page (index 3); unlike the other three it is refreshed through initWithParent instead
     * of reload or refresh.
     */
    lateinit var applyFragment:CreditClaimFragment
    // pager适配器
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Counts onResume calls so only resumes after the first reload a child; the first onResume
     * sees 0 and just increments it to 1.
     */
    private var resumeCount=0


    // 标题
    private val titles = listOf(
        "选课",
        "学习",
        "考试",
        "申领"
    )
    // fragment列表
    private val fragments = mutableListOf<androidx.fragment.app.Fragment>()


    /**
     * The server reports the step 1-based while selectStep is 0-based. For example, data 3 gives
     * selectStep(2), the exam page. An error or a non-OK result falls back to step 0. An OK result
     * of 0 or less selects nothing, so every label stays grey from initView's reset.
     */
    private fun loadCurrentStep()
    {
        // The observer is tied to the base activity; both callbacks call selectStep, which touches
        // the lateinit children, so this must run after initView has created them.
        val progressObserver = ProgressResultObserver<Result<Int>>(getBaseActivity(),object:
            ResultCallback2<Result<Int>> {
            override fun onError(throwable: ResponeThrowable) {
                selectStep(0)
            }

            override fun onSuccess(result: Result<Int>?) {
                if (result != null && result.isResponseOk) {
                    val step=result.data;
                    if(step>0)
                    {
                        selectStep(step-1);
                    }
                } else {
                    selectStep(0)
                }
            }

        }, true, true)

        // Builds the course-type request with the current user token; subscribe2 delivers its
        // outcome to progressObserver above.
        val call=ApiClient.getInstance().apiService.getBizCourseType(AppUtils.getUserToken())
        ApiClient.getInstance().subscribe2(call, progressObserver)
    }

    /**
     * Returns all four labels to grey background, black text and normal weight, so the highlight
     * applied afterwards leaves exactly one label marked. The nullable casts skip any label
     * missing from the layout.
     */
    private fun resetStepStyles() {
        (findCachedView(R.id.step1) as TextView?)?.setBackgroundResource(R.drawable.grays_corner_radius_40_bg)
        (findCachedView(R.id.step2) as TextView?)?.setBackgroundResource(R.drawable.grays_corner_radius_40_bg)
        (findCachedView(R.id.step3) as TextView?)?.setBackgroundResource(R.drawable.grays_corner_radius_40_bg)
        (findCachedView(R.id.step4) as TextView?)?.setBackgroundResource(R.drawable.grays_corner_radius_40_bg)
        (findCachedView(R.id.step1) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black))
        (findCachedView(R.id.step2) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black))
        (findCachedView(R.id.step3) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black))
        (findCachedView(R.id.step4) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.black))
        (findCachedView(R.id.step1) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        (findCachedView(R.id.step2) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        (findCachedView(R.id.step3) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        (findCachedView(R.id.step4) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
    }

    /**
     * Maps index 0..3 to a title, a label (step1..step4), a pager item and a child refresh; any
     * other index does nothing. For example, selectStep(2) sets the title "考试", highlights step3,
     * shows pager item 2 and calls examFragment.refresh. The title strings must match the ones
     * onResume compares, or later resumes reload nothing.
     */
    fun selectStep(index: Int) {
        when (index) {
            0 -> {
                findCachedView(R.id.tv_title)?.let {
                    (it as TextView).text = "选课"
                }
                // The reset must come before the highlight; reversed, the chosen label would be
                // painted grey again.
                resetStepStyles()
                (findCachedView(R.id.step1) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
                (findCachedView(R.id.step1) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                (findCachedView(R.id.step1) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 0
                // Reloads the page just shown, so switching back to a step always fetches fresh
                // content.
                courseFragment.reload(getBaseActivity())
            }
            1 -> {
                findCachedView(R.id.tv_title)?.let {
                    (it as TextView).text = "学习"
                }
                resetStepStyles()
                (findCachedView(R.id.step2) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
                (findCachedView(R.id.step2) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                (findCachedView(R.id.step2) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 1
                studyFragment.reload(getBaseActivity())
            }
            2 -> {
                findCachedView(R.id.tv_title)?.let {
                    (it as TextView).text = "考试"
                }
                resetStepStyles()
                (findCachedView(R.id.step3) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
                (findCachedView(R.id.step3) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                (findCachedView(R.id.step3) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 2
                examFragment.refresh(getBaseActivity())
            }
            3 -> {
                findCachedView(R.id.tv_title)?.let {
                    (it as TextView).text = "申领"
                }
                resetStepStyles()
                (findCachedView(R.id.step4) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
                (findCachedView(R.id.step4) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
                (findCachedView(R.id.step4) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 3
                // The claim page is refreshed through initWithParent with the base activity,
                // matching the onResume and onClick paths for this step.
                applyFragment.initWithParent(getBaseActivity())
            }
            else -> {}
        }
    }

    /**
     * Sets the label texts and click listeners, hides back_img, then builds the pager. Children
     * are created only while the list is empty. A recreated view therefore reuses the same four
     * instances, and the lateinit fields are assigned only in that branch.
     */
    override fun initView(view: View) {
        Logger.debug("ccc", "HomeFragmnet2_A initWeight")

        findCachedView(R.id.step1)?.let {
            (it as TextView).text="选课"
        }
        findCachedView(R.id.step2)?.let {
            (it as TextView).text="学习"
        }
        findCachedView(R.id.step3)?.let {
            (it as TextView).text="考试"
        }
        findCachedView(R.id.step4)?.let {
            (it as TextView).text="申领"
        }
        resetStepStyles()
        (findCachedView(R.id.step1) as? TextView)?.setOnClickListener(this)
        (findCachedView(R.id.step2) as? TextView)?.setOnClickListener(this)
        (findCachedView(R.id.step3) as? TextView)?.setOnClickListener(this)
        (findCachedView(R.id.step4) as? TextView)?.setOnClickListener(this)
        (findCachedView(R.id.left_btn1) as TextView?)?.setOnClickListener(this)
        (findCachedView(R.id.right_btn1) as TextView?)?.setOnClickListener(this)
        (findCachedView(R.id.right_btn2) as TextView?)?.setOnClickListener(this)
        (findCachedView(R.id.back_img) as ImageView?)?.visibility=View.GONE

        //初始化Page视图
        pageFragmentManager=childFragmentManager

        // Guards against adding the pages twice when the view is rebuilt while the fragment
        // instance survives.
        if (fragments.isEmpty()) {
            courseFragment=CreditCourseFragment()
            studyFragment=CreditHourFragment()
            examFragment= CreditHourFragment2()
            applyFragment=CreditClaimFragment()

            fragments.add(courseFragment)
            fragments.add(studyFragment)
            fragments.add(examFragment)
            fragments.add(applyFragment)
        }
        currentFragment=courseFragment
        // A new adapter is built over the same fragment list on each view creation, because the
        // pager view itself is new.
        pagerAdapter = TabPagerAdapter(pageFragmentManager, fragments, titles)
        (findCachedView(R.id.childVp) as NoScrollViewPager?)?.adapter =pagerAdapter
        (findCachedView(R.id.childVp) as NoScrollViewPager?)?.offscreenPageLimit=4
        (findCachedView(R.id.left_img) as ImageView?)?.visibility=View.VISIBLE
        (findCachedView(R.id.left_img) as ImageView?)?.setOnClickListener(this)

        (findCachedView(R.id.right_btn1) as TextView?)?.text=resources.getString(R.string.menu_exam_notice)
        (findCachedView(R.id.left_btn1) as TextView?)?.text=resources.getString(R.string.menu_exam_notice)
        (findCachedView(R.id.right_btn2) as TextView?)?.text=resources.getString(R.string.menu_credit_manager)
        (findCachedView(R.id.right_btn2) as TextView?)?.visibility=View.VISIBLE

        // Called last, so the pager, adapter and children exist before the server response
        // triggers selectStep.
        loadCurrentStep()
    }
    /**
     * The guide appears only when the stored flag is unset and the screen is portrait. In
     * landscape the flag stays unset, so the guide can still show on a later portrait load.
     */
    override fun initLazy() {
        val newConfig=resources.configuration.orientation
        if (!UserInfoStore.getDefaultStore().getBoolean("guide_page_at_homepage_fragment_2", false)) {
            if(newConfig==Configuration.ORIENTATION_PORTRAIT){
                showGuide()
            }
        }
    }

    /**
     * Drops cached views so references to a destroyed view hierarchy are not handed out by
     * findCachedView.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_credit;
    }

    /**
     * Results are forwarded only to the course page; the other three children never receive them
     * from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        courseFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The cast throws ClassCastException if the host does not implement OnTabSelectListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        host =context as OnTabSelectListener
    }

    /**
     * Identifies the clicked view by comparing it with cached lookups. The four step branches
     * carry out the same sequence as selectStep for indices 0 to 3.
     */
    override fun onClick(v: View?) {
        if (v == findCachedView(R.id.step1)) {
            findCachedView( R.id.tv_title)?.let{(it as TextView?)?.text="选课"}
            resetStepStyles()
            (findCachedView(R.id.step1) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
            (findCachedView(R.id.step1) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
            (findCachedView(R.id.step1) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 0
            courseFragment.reload(getBaseActivity())
        } else if (v == findCachedView(R.id.step2)) {
            findCachedView( R.id.tv_title)?.let{(it as TextView?)?.text="学习"}
            resetStepStyles()
            (findCachedView(R.id.step2) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
            (findCachedView(R.id.step2) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
            (findCachedView(R.id.step2) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 1
            studyFragment.reload(getBaseActivity())
        } else if (v == findCachedView(R.id.step3)) {
            (findCachedView(R.id.tv_title) as TextView).text = "考试"
            this.resetStepStyles()
            (findCachedView(R.id.step3) as TextView).setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
            (findCachedView(R.id.step3) as TextView).setTextColor(ContextCompat.getColor(this.getBaseActivity(), R.color.white))
            (findCachedView(R.id.step3) as TextView).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            (findCachedView(R.id.childVp) as NoScrollViewPager).setCurrentItem(2)
            examFragment.refresh(getBaseActivity())
        } else if (v == findCachedView(R.id.step4)) {
            findCachedView( R.id.tv_title)?.let{(it as TextView?)?.text="申领"}
            resetStepStyles()
            (findCachedView(R.id.step4) as TextView?)?.setBackgroundResource(R.drawable.solid_primary_corner_radius_40_bg)
            (findCachedView(R.id.step4) as TextView?)?.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white))
            (findCachedView(R.id.step4) as TextView?)?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            (findCachedView(R.id.childVp) as NoScrollViewPager?)?.currentItem = 3
            applyFragment.initWithParent(getBaseActivity())
        }else if(v== findCachedView(R.id.right_btn1) || v== findCachedView(R.id.left_btn1) ){
            AnkoInternals.internalStartActivity(getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                    "style" to "examNotice",
                    "isJustNotice" to true,
                    "isSelectClass" to true
            ))
        } else if(v== findCachedView(R.id.right_btn2)) {
            // Opens credit management with no extras.
            AnkoInternals.internalStartActivity(getBaseActivity(), CreditManageActivity::class.java, arrayOf())
        }else if(v==findCachedView(R.id.left_img)){
            AnkoInternals.internalStartActivity(getBaseActivity(), SimpleListActivity::class.java, arrayOf(
                    "style" to "creditlist",
                    "type" to "1",
                    "issearch" to true
            ))
        }
    }

    /**
     * Clears the cache after the view is destroyed, so the next view creation looks views up
     * afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * On resumes after the first, the title text decides which child to refresh. For example, a
     * title of "学习" reloads studyFragment.
     */
    override fun onResume() {
        super.onResume()
        Logger.info("ChildFragment", "HomeFragmnet2_A onResume")
        // Skips the refresh while detached, because the refresh calls need the base activity.
        if (resumeCount>0 && getAttachedActivity()!=null){
            // The non-null assertion throws if tv_title cannot be found in the current view.
            findCachedView(R.id.tv_title)!!.let{
                if(TextUtils.equals((it as TextView).text,"选课")){
                    courseFragment.reload(getBaseActivity())
                }
                else if(TextUtils.equals((it as TextView).text,"学习")){
                    studyFragment.reload(getBaseActivity())
                }
                else if(TextUtils.equals((it as TextView).text,"考试")){
                    examFragment.refresh(getBaseActivity())
                }
                else if(TextUtils.equals((it as TextView).text,"申领")){
                    applyFragment.initWithParent(getBaseActivity())
                }
            }
        }
        // Incremented on every resume, including the first one, which the check above skipped.
        resumeCount++;
    }

    /**
     * Looks the id up in viewCache first. On a miss it searches the fragment's current view and
     * caches only non-null results, so an absent id is searched again on each call. Before the
     * view exists or after it is destroyed, the method returns null.
     */
    fun findCachedView(id: Int):View?{
        var found= viewCache[id]
        if(null==found){
            found=view?.findViewById<View?>(id)
            found?.let {
                viewCache[id]=found
            }
        }
        return found
    }
    /**
     * 引导气泡所需的参数，其中包括定位控件、离控件边距等参数设置
     * @param fragment 提供上下文的当前页面
     * @return 一个构建气泡时所需参数的封装类
     */
    private fun buildGuideBubble(fragment: CourseStepFragment): e.b_2 {
        // Passes R.id.appBar and a 5 dp value, converted to pixels with the fragment's activity,
        // into the builder chain.
        return e.b_2.j().m(false)
                .k(R.id.appBar)
                .n(AppUtils.dpToPx(5, fragment.getBaseActivity()))
    }

    /**
     * 引导图片所需的参数，其中包括图片、对齐方式、大小和偏移等参数设置
     * @return 一个构建高亮区域引导时所需参数的封装类
     */
    private fun buildGuideHighlight(fragment: CourseStepFragment): f.a_2 {
        // Passes the guide image, the ALIGN_RIGHT and ALIGN_BOTTOM constants, a 240 by 240 dp size
        // and an offset pair of -280 dp and 0, all converted to pixels.
        return f.a_2.e(fragment.getBaseActivity()).g(R.mipmap.guide_tip_step_two)
                .f(a_2.a_3.ALIGN_RIGHT, a_2.b_2.ALIGN_BOTTOM)
                .i(AppUtils.dpToPx(240, fragment.getBaseActivity()), AppUtils.dpToPx(240, fragment.getBaseActivity()))
                .h((-AppUtils.dpToPx(280, fragment.getBaseActivity())).toFloat(), (0.toFloat()))
    }

    /**
     * 添加并显示引导遮罩页，并记录已显示
     */
    private fun showGuide() {
        //配置要展示的引导遮罩层
        a_2.e(this).d(Int.MIN_VALUE)
                .f("guide_page_at_homepage_fragment_2")
                .g { buildGuideBubble(this) }
                .f { buildGuideHighlight(this) }
                .j(GuideCallback())
                .k()
        // Uses the same key that initLazy checks and that is passed to f above. The flag is
        // written right after the builder chain, so the guide is recorded as shown however it is
        // later dismissed.
        UserInfoStore.getDefaultStore().putBoolean("guide_page_at_homepage_fragment_2", true)
    }

    /**
     * 引导页回调处理
     */
   class GuideCallback : a_2.e_2() {
        /**
         * Calls c() on the controller; a null controller is skipped by the safe call.
         */
        override fun a(controller: a_2?, layer: c_2?, tag: String?) {
            controller?.c()
        }

        /**
         * Calls a() and then c() on the controller, in that order.
         */
        override fun d(controller: a_2?, layer: c_2?, tag: String?) {
            controller?.a()
            controller?.c()
        }

        /**
         * Always returns true.
         */
        override fun c(controller: a_2?): Boolean {
            return true
        }
    }

    /**
     * Assigns host only below Android M, with the same cast and the same ClassCastException risk
     * as onAttach(Context).
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            host =activity as OnTabSelectListener
        }
    }

}
