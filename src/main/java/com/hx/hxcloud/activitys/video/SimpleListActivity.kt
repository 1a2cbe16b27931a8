/*
 * Hosts one screen fragment at a time in a single container, choosing it from the string extra
 * "style" and the optional "type", "unionId" and "showType" extras. initViews creates the stack
 * and shows the first fragment, and onNewIntent picks a further one from a later intent and shows
 * it the same way. showFragment is the only place that swaps the container, records
 * currentFragment and pushes onto fragmentStack, and backLastPage walks that stack back or
 * finishes the activity. Activity results and permission results go only to currentFragment, and
 * the ConfigManager registration spans resume to pause.
 */
package com.hx.hxcloud.activitys.video

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import androidx.fragment.app.FragmentTransaction
import app.base2.BaseActivity
import app.base2.BaseFragment
import com.hx.hxcloud.R
import app.callback.FragmentHost
import app.course.model.EnrollRecordFragment
import app.course.model.LiveListFragment
import app.course.model.SortFilterFragment
import app.course.model.TeachListFragment
import app.course.model.UnionFragment
import app.credit.SettingsFragment
import credit.AdListFragment
import app.credit2.CreditClaimTabFragment
import app.credit2.CreditHourFragment
import app.credit2.OrderListFragment
import app.credit2.StudyHistoryFragment
import app.exam.practise.ExamRulesFragment
import app.exam.practise.PractiseListFragment
import app.exam.practise.PractiseRecordFragment2
import app.member.ImproveInfoFragment
import app.member.MemberListFragment
import app.member.PurchaseSuccessFragment
import app.member.ShareSuccessFragment
import app.request.ConfigManager
import app.util.NavigationBarFitter
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.video.list.VideoListFragment
import com.hx.hxcloud.activitys.lists.NoticeListFragment
import imagepreview.ImageDetailFragment
import news.NewsListFragment
import java.util.Stack

class SimpleListActivity : BaseActivity(), FragmentHost {

    /**
     * The fragment most recently chosen by a style branch. Activity and permission results are
     * forwarded to it alone, not to fragments lower in fragmentStack.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Null until initViews creates it, so showFragment, which dereferences it with !!, must not
     * run earlier. Each shown fragment is pushed here, so the top is the one in the container.
     */
    private var fragmentStack: Stack<BaseFragment>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_single_fragment
    }

    /**
     * replace removes whatever fragment was in fragmentPlace, and nothing is added to the fragment
     * manager's back stack, so going back relies on fragmentStack alone. commitAllowingStateLoss
     * lets the commit go through after the activity state has been saved, where commit would
     * throw, at the risk of the change being lost on restore.
     */
    private fun showFragment(fragment: BaseFragment) {
        currentFragment = fragment
        fragmentStack!!.add(fragment)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentPlace, fragment)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.commitAllowingStateLoss()
    }

    override fun initViews() {

        //接收参数
        val style = intent.getStringExtra("style")
        // Defaults to the empty string when "type" is absent. The ?: also covers an extra stored
        // with a null value, so the fragment factories never get a null tabStyle.
        var tabStyle = ""
        if (intent.hasExtra("type")) {
            tabStyle = intent?.getStringExtra("type") ?: ""
        }
        // Created before the when block so that showFragment at the end of this method has a stack
        // to push onto.
        fragmentStack = Stack()
        var uuid = ""
        // Only the "notice" branch reads showType, and it gets 1 whenever the extra is missing.
        var showType = 1
        if (intent.hasExtra("unionId")) {
            uuid = intent?.getStringExtra("unionId") ?: ""
        }
        if (intent.hasExtra("showType")) {
            showType = intent.getIntExtra("showType", 1)
        }
        // "CodeList" fits the content view to a navigation bar only when the device has one. Every
        // other style, including a missing or unknown one, sets the status bar style instead.
        if (style == "CodeList") {
            if (NavigationBarFitter.hasNavigationBar(this)) {
                NavigationBarFitter.attach(findViewById(android.R.id.content))
            }
        } else {
            StatusBarUtils.setStatusBarStyle(this, false, false)
        }

        // There is no else branch, so a null or unrecognised style leaves currentFragment null.
        // The branches that pass intent.extras!! (creditlist, applyRecord, examNotice,
        // SingleRecord, certificate) throw a NullPointerException when the intent carries no
        // extras.
        when (style) {
            "adList" -> {
                currentFragment = AdListFragment.newInstance(intent.extras)
            }
            "Recommend" -> {
                currentFragment = SortFilterFragment.newInstance(tabStyle)
            }
            "MemberCenter" -> {
                currentFragment = MemberListFragment.newInstance(intent.extras)
            }
            "MemberBuySuc" -> {
                currentFragment = PurchaseSuccessFragment.newInstance(intent.extras)
            }
            "creditlist" -> {
                currentFragment = CreditHourFragment.newInstance(intent.extras!!)
            }
            "applyRecord" -> {
                currentFragment = CreditClaimTabFragment.newInstance(intent.extras!!)
            }
            "ActivateCode" -> {
                currentFragment = ImproveInfoFragment.newInstance(intent.extras)
            }
            "CodeList" -> {//激活码
                currentFragment = ShareSuccessFragment.newInstance(intent.extras)
            }
            "notice" -> {
                currentFragment = NoticeListFragment.newInstance(uuid, showType)
            }
            "order" -> {
                currentFragment = OrderListFragment()
            }
            "his" -> {
                currentFragment = StudyHistoryFragment()
            }
            "settingPage" -> {
                currentFragment = SettingsFragment.newInstance(intent.extras)
            }
            "news" -> {
                currentFragment = NewsListFragment()
            }
            "newVideo" -> {
                currentFragment = UnionFragment.create(tabStyle, uuid)
            }
            "live" -> {//直播列表界面
                currentFragment = LiveListFragment.newInstance(tabStyle, uuid)
            }
            "cloud" -> {//课程列表界面
                // Fully qualified because "cloudUnion" below uses the imported
                // app.video.list.VideoListFragment, a different class with the same simple name.
                currentFragment = app.course.model.VideoListFragment.newInstance(tabStyle, uuid)
            }
            "teach" -> {//教研列表界面
                currentFragment = TeachListFragment.newInstance(tabStyle, uuid)
            }
            "join" ->{
                currentFragment = EnrollRecordFragment.newInstance(tabStyle)
            }
            "cloudUnion" -> {
                currentFragment = VideoListFragment.newInstance(tabStyle, uuid)
            }
            "examNotice" -> {//考试规则
                currentFragment = ExamRulesFragment.newInstance(intent.extras!!)
            }
            "practise" -> {//练习题列表
                currentFragment = PractiseListFragment()
            }
            "SingleRecord" -> { //答题记录
                currentFragment = PractiseRecordFragment2.newInstance(intent.extras!!)
            }
            "certificate" -> {//课后证书
                currentFragment = ImageDetailFragment.newInstance(intent.extras!!)
            }
        }

        // With no fragment chosen, only a toast appears and the activity stays open with an empty
        // container. fragmentStack stays empty, so the next back finishes it.
        if (currentFragment != null) {
            showFragment(currentFragment!!)
        } else {
            ToastUtils.showToast("参数错误")
        }
    }


    /**
     * Pops the visible fragment, then pops the one beneath it and passes that to showFragment,
     * which pushes it back and shows it. Example: stack [A, B] becomes [] after both pops and [A]
     * after showFragment, with A visible. With one fragment or none on the stack, the stack is
     * cleared and finishAfterTransition closes the activity.
     */
    override fun backLastPage() {
        if (fragmentStack != null && fragmentStack!!.size > 1) {
            Log.d(getClassName(), "backLastPage: mFragmentStack.pop() ")
            fragmentStack?.pop()
            val tempFragment = fragmentStack!!.pop()
            if (fragmentStack!!.size >= 0) {
                showFragment(tempFragment)
            } else {
                fragmentStack?.clear()
                this.finishAfterTransition()
            }
        } else {
            Log.d(getClassName(), "backLastPage: mFragmentStack.clear(); ")
            fragmentStack?.clear()
            this.finishAfterTransition()
        }
    }


    /**
     * super runs first, and then the result goes to currentFragment only. The safe call skips
     * forwarding while no fragment has been chosen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The system back action and the BACK key both route through backLastPage, so back steps
     * through fragmentStack before the activity finishes.
     */
    override fun onBackPressed() {
        backLastPage()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks the key as handled, so super.onKeyDown never sees KEYCODE_BACK.
        // Other keys fall through to it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A new intent reuses the keys and defaults of initViews. It pushes the new fragment on top
     * of the existing stack, so back returns to the screen shown before. Extras are passed without
     * !!, and "CodeList" has no branch here.
     */
    override fun onNewIntent(intent: Intent?) {
        // A null intent skips straight to super.onNewIntent at the end.
        if (intent != null) {
            var tabStyle = ""
            if (intent.hasExtra("type")) {
                tabStyle = intent.getStringExtra("type") ?: ""
            }
            var uuid = ""
            if (intent.hasExtra("unionId")) {
                uuid = intent.getStringExtra("unionId") ?: ""
            }
            var showType = 1
            if (intent.hasExtra("showType")) {
                showType = intent.getIntExtra("showType", 1)
            }

            // A missing or unknown style leaves currentFragment on the visible fragment. Nothing
            // new is shown.
            when (intent.getStringExtra("style")) {
                "adList" -> {
                    currentFragment = AdListFragment.newInstance(intent.extras)
                }
                "Recommend" -> {
                    currentFragment = SortFilterFragment.newInstance(tabStyle)
                }
                "MemberCenter" -> {
                    currentFragment = MemberListFragment.newInstance(intent.extras)
                }
                "MemberBuySuc" -> {
                    currentFragment = PurchaseSuccessFragment.newInstance(intent.extras)
                }
                "creditlist" -> {
                    currentFragment = CreditHourFragment.newInstance(intent.extras)
                }
                "applyRecord" -> {
                    currentFragment = CreditClaimTabFragment.newInstance(intent.extras)
                }
                "ActivateCode" -> {
                    currentFragment = ImproveInfoFragment.newInstance(intent.extras)
                }
                "notice" -> {
                    currentFragment = NoticeListFragment.newInstance(uuid, showType)
                }
                "order" -> {
                    currentFragment = OrderListFragment()
                }
                "his" -> {
                    currentFragment = StudyHistoryFragment()
                }
                "settingPage" -> {
                    currentFragment = SettingsFragment.newInstance(intent.extras)
                }
                "news" -> {
                    currentFragment = NewsListFragment()
                }
                "newVideo" -> {
                    currentFragment = UnionFragment.create(tabStyle, uuid)
                }
                "live" -> {//直播列表界面
                    currentFragment = LiveListFragment.newInstance(tabStyle, uuid)
                }
                "cloud" -> {//课程列表界面
                    currentFragment = app.course.model.VideoListFragment.newInstance(tabStyle, uuid)
                }
                "teach" -> {//教研列表界面
                    currentFragment = TeachListFragment.newInstance(tabStyle, uuid)
                }
                "join" ->{
                    currentFragment = EnrollRecordFragment.newInstance(tabStyle)
                }
                "cloudUnion" -> {
                    currentFragment = VideoListFragment.newInstance(tabStyle, uuid)
                }
                "examNotice" -> {//考试规则
                    currentFragment = ExamRulesFragment.newInstance(intent.extras)
                }
                "practise" -> {//练习题列表
                    currentFragment = PractiseListFragment()
                }
                "SingleRecord" -> { //答题记录
                    currentFragment = PractiseRecordFragment2.newInstance(intent.extras)
                }
                "certificate" -> {//课后证书
                    currentFragment = ImageDetailFragment.newInstance(intent.extras)
                }
                else -> {
                    // The early return means the super call at the end is skipped, so
                    // super.onNewIntent runs once on this path too.
                    super.onNewIntent(intent)
                    return
                }
            }

            // For a matched style, showFragment pushes onto the stack created in initViews, so
            // initViews must have run before any new intent arrives.
            if (currentFragment != null) {
                showFragment(currentFragment!!)
            }
        }
        super.onNewIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // As in onActivityResult, only currentFragment receives the results, after super has
        // handled them.
        currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /**
     * The fragment manager resumes the shown fragment. The config listener is added on every
     * resume and removed on every pause.
     */
    override fun onResume() {
        super.onResume()
        ConfigManager.getInstance().register(this)
    }

    override fun onPause() {
        // Unregistering before super.onPause mirrors registering after super.onResume, so the
        // registration is held only between those two calls.
        ConfigManager.getInstance().unregister(this)
        super.onPause()
    }

}
