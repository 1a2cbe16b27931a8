/*
 * Hosts the app's main screen: four tab buttons in home_tabs swap four fragments that are created
 * once and then shown or hidden inside data_container. Every tab change goes through the home_tabs
 * checked-change listener. Checking a button from code, from onStart, onNewIntent, onTabSelected
 * or the EventBus handler, runs that same listener. The second and fourth tabs need a user token
 * and send users without one to the login screen. A local broadcast refreshes the home and mine
 * fragments. Extras named "openPage" are applied once and then reset to "0".
 */
package com.hx.hxcloud.activitys.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import navigation.ActivityNavigator

import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.bean.HomeChanggeEvent
import com.hx.hxcloud.bean.docInfoBean

import kotlinx.android.synthetic.main.activity_main_hxcloud.*

import app.credit.HomeFragment
import app.credit.HomeLessonFragment
import app.credit.CourseStepFragment
import app.credit.MineFragment

import listener.ConfirmCallback
import listener.OnTabSelectListener

import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.NavigationBarFitter
import app.util.StatusBarUtils
import app.util.UserInfoStore

import app.util.ToastUtils

import app.lazy.Logger

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import app.base2.ActivityStack
import app.base2.BaseActivity

import app.request.ConfigManager
import app.request.ConfigRequester

import org.greenrobot.eventbus.ThreadMode

import tuples.PairFactory

class MainActivity : BaseActivity(),OnTabSelectListener {
    /**
     * Time of the last back press that showed the exit toast. onKeyDown compares the next press
     * against it.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Cached doctor info loaded from HxPrefs in initViews2 and again in onStart. The second tab
     * opens only when it is non-null.
     */
    private var docInfo: docInfoBean?=null
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var intentFilter: IntentFilter
    private lateinit var localReceiver: LocalReceiver
    override fun getLayoutId(): Int = R.layout.activity_main_hxcloud

    /**
     * The fragment now shown in data_container. switchFragment compares against it and updates it,
     * and onResume and onActivityResult forward to it.
     */
    lateinit var currentFragment: Fragment
    private var permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    private var permissionList: MutableList<String> = ArrayList()
    private val requestCode = 101

    /**
     * Each tab fragment is created once per activity and reused, so switching tabs keeps its state
     * instead of rebuilding it.
     */
    private val homeFragment=HomeFragment()
    private val noticeFragment=CourseStepFragment()
    private val categoryFragment=HomeLessonFragment()
    private val mineFragment=MineFragment()

    private var fragmentManager: FragmentManager = supportFragmentManager

    private var placeholder=""
    private  var openPage: String?="0"
    private  var openChild: String?="0"
    override fun initViews() {
        EventBus.getDefault().register(this)
        if (NavigationBarFitter.hasNavigationBar(this)) {
            val root = findViewById<View>(android.R.id.content)
            NavigationBarFitter.attach(root)
        }
        // These are read before initViews2 and are applied later, in onStart or onNewIntent, not
        // here.
        openPage=intent?.getStringExtra("openPage")
        openChild=intent?.getStringExtra("openChild")
        setupTabListener()
        // This must be set before initViews2, which adds currentFragment to the container. The
        // lateinit field would throw if it were read unset.
        currentFragment = homeFragment

        initViews2()

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

// 注册本地广播
        intentFilter = IntentFilter().apply {
            addAction("com.hx.hxcloud.NEW_NOTICE_BROADCAST")
        }
         localReceiver = LocalReceiver()

        // Registered only here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter)
    }

    // 本地广播接收器
inner class LocalReceiver : BroadcastReceiver() {
    /**
     * Any broadcast matching the filter refreshes both the mine and home fragments, whichever tab
     * is showing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // 接收到广播后触发的方法
        getMineFragment().onRefresh()
        getHomeFragment().onRefresh()

    }
}

    private fun setupTabListener() {
        home_tabs.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                home_tabs_btn1.id -> {
                    home_tabs_btn1.setChecked(true);
                    switchFragment(currentFragment, homeFragment);
                }

                home_tabs_btn2.id -> {
                    // The token and docInfo must both be present, or the else branch sends the
                    // user to login.
                    if (!TextUtils.isEmpty(AppUtils.getUserToken())&&docInfo!=null){
                        Log.e(getClassName(),"docInfo?.listMember = ${docInfo?.listMember}")
                        // A missing listMember skips this check and lets the tab open. A list
                        // without "4" shows the dialog instead.
                        if (docInfo?.listMember!=null && !docInfo?.listMember!!.contains("4")){
                            var servicePhone=HxPrefs.getStringOr("mmkv_service_phone","")
                            DialogFactory.createFourButtonDialog(this, "温馨提示", "目前本专区仅对示例协作单位内继教会员开放，详情请致电咨询：\n" +servicePhone, "", getResources().getString(R.string.andcomm_ok), false, object :
                                ConfirmCallback {
                                override fun onButtonClick(result: Int) {
                                    // Button result 0 dials the stored service phone. Any other
                                    // result returns to the home tab.
                                    if (result == 0) {
                                        val intent=Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+servicePhone))
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(intent)
                                    }else{
                                        home_tabs_btn1.setChecked(true);
                                        switchFragment(currentFragment,homeFragment)
                                    }
                                }
                            }
                            ).showNow()
                            // Leaves the listener without switching, so the current fragment stays
                            // visible while the dialog is open.
                            return@setOnCheckedChangeListener
                        }

                        // The flag defaults to true and is not written in this class, so the list
                        // screen opens on each entry unless other code clears it.
                        if (HxPrefs.getBoolean("com.hx.hxcloud.credit_member_first_in",true)){
                            ActivityNavigator.navigate(this@MainActivity, SimpleListActivity::class.java,
                                     PairFactory.create("style","examNotice"),
                                    PairFactory.create("isJustNotice",true),
                                    PairFactory.create("isSelectClass",true)
                            )
                        }

                        switchFragment(currentFragment, noticeFragment)
                        home_tabs_btn2.setChecked(true)
                        StatusBarUtils.setStatusBarMode(this, false, false)
                    }else{
                        // Checking the first button afterwards re-enters this listener and
                        // switches the view back to the home fragment.
                        ActivityNavigator.navigate(this@MainActivity, LogInActivity::class.java)
                        home_tabs_btn1.setChecked(true);
                    }
                }

                home_tabs_btn3.id -> {
                    switchFragment(currentFragment, categoryFragment);
                    home_tabs_btn3.setChecked(true)
                    StatusBarUtils.setStatusBarMode(this, false, false)
                }

                home_tabs_btn4.id -> {
                    // Without a token the view falls back to home and opens login. In both
                    // branches mineFragment.onRefresh still runs.
                    if (TextUtils.isEmpty(AppUtils.getUserToken())){
                        home_tabs_btn1.setChecked(true);
                        switchFragment(currentFragment,homeFragment)

                        ActivityNavigator.navigate(this@MainActivity, LogInActivity::class.java)
                    }else{
                        switchFragment(currentFragment, mineFragment);
                        home_tabs_btn4.setChecked(true)
                    }
                    mineFragment.onRefresh()
                }
            }
        }
    }

    private fun initViews2() {
        val transaction = fragmentManager.beginTransaction()
        // Fragments already attached to the container, for example ones restored by the
        // FragmentManager, are removed first so only one copy of the home fragment is present.
        fragmentManager.fragments.filter { it.id == R.id.data_container }.forEach { transaction.remove(it) }
        transaction.add(R.id.data_container,currentFragment).commitAllowingStateLoss()
        Logger.log("CCC","initViews  openPage = ${openPage} openChild = $openChild")
        // This fires the tab listener, but switchFragment(homeFragment, homeFragment) does nothing
        // because currentFragment is already homeFragment.
        home_tabs_btn1.setChecked(true)
        docInfo=HxPrefs.getObject("HxDocInfo",docInfoBean::class.java)
        val requester = ConfigRequester(this)
        val configManager = ConfigManager.getInstance()
        // These start config requests on each creation. Their results are handled by
        // ConfigRequester and ConfigManager.
        requester.requestProType("teachGrade")
        requester.requestPhone("serviceTel")
        configManager.loadConfig(this)
    }

    //获取每个fragment
    fun getHomeFragment(): HomeFragment {
        return homeFragment
    }

    fun getMineFragment():MineFragment{
        return mineFragment
    }

    //* 切换到对应Fragment。
    fun switchFragment(from: Fragment, to: Fragment) {
        // Passing the fragment already shown does nothing. For example, checking tab 3 twice
        // commits only one transaction.
        if ((currentFragment != to)) {
            currentFragment = to

            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            // A fragment is added the first time it is shown and then only hidden or shown, so
            // each fragment is added at most once. commitAllowingStateLoss lets the switch run
            // after state has been saved.
            if (!to.isAdded()) {
                // 先隐藏当前 Fragment，再添加下一个 Fragment
                // data_container resource_id
                transaction.hide(from).add(R.id.data_container, to).commitAllowingStateLoss()
            } else {
                // 先隐藏当前 Fragment，再显示下一个 Fragment
                transaction.hide(from).show(to).commitAllowingStateLoss()
            }
        }
    }
    /**
     * Runs on the main thread for any HomeChanggeEvent. The event's state and message are only
     * logged, and the notice tab is chosen in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changgeHomeState(event: HomeChanggeEvent){
        Log.e("chen","收到evenbus${event.getState()}${event.getMessage()}")
            switchFragment(currentFragment, noticeFragment)
            home_tabs_btn2.setChecked(true)
            StatusBarUtils.setStatusBarMode(this, false, false)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results are not processed
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible fragment gets the result. A hidden fragment that started the request
        // does not receive it.
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        Log.e(getClassName(),"onResume")

        // Forwards onResume to the visible fragment on each activity resume, in addition to the
        // fragment's own lifecycle callback.
        currentFragment.onResume()
        ConfigManager.getInstance().register(this)
        ConfigManager.getInstance().refresh(this)
    }

    override fun onDestroy() {
        // 取消注册本地广播
        localBroadcastManager.unregisterReceiver(localReceiver)
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // This is a two-press exit. With a first press at 5000 ms, 5000 - 0 > 1000 shows the
            // toast and stores 5000. A second press at 5600 gives 600, which is not > 1000, so the
            // task moves back and every activity finishes. A gap of exactly 1000 also counts as
            // the second press.
            if (currentTime - lastBackPressTime > 1000) {
                // 距离上一次点击超过1秒，显示提示信息
                ToastUtils.show(this, R.string.double_click_exit)
                lastBackPressTime = currentTime
                return true
            } else {
                // 移到后台（返回桌面）
                moveTaskToBack(false)

                // 结束所有Activity
                ActivityStack.getInstance().finishAll()

                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        // While started, the tab is applied here; otherwise the next onStart applies them.
        openPage=intent?.getStringExtra("openPage")
        openChild=intent?.getStringExtra("openChild")
        Logger.log("CCC","onNewIntent  openPage = ${openPage} openChild = $openChild")
        super.onNewIntent(intent)
        // For example, openPage "3" becomes 3, which checks the third button. A non-numeric value
        // becomes 0, which matches no case, but the extras are still reset.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) && openPage!=null && openPage!="0"){
            onTabSelected(openPage?.toIntOrNull() ?: 0)
            openPage="0"
            openChild="0"
        }

    }

    override fun onStart() {
        super.onStart()

        // This is reloaded on every start so that a login finished in another activity is seen by
        // the second tab's check.
        docInfo=HxPrefs.getObject("HxDocInfo",docInfoBean::class.java)
        UserInfoStore.getLoginResult()
        Logger.log("CCC","onStart  openPage = ${this.openPage} openChild = $openChild")
        // Only the strings "1" to "4" pick a tab. Any other non-"0" value is simply reset without
        // changing the tab.
        if (openPage!=null&& openPage!="0"){
            when(openPage){
                "1"->{
                    home_tabs_btn1.setChecked(true)
                }
                "2"->{
                    home_tabs_btn2.setChecked(true)
                }
                "3"->{
                    home_tabs_btn3.setChecked(true)
                }
                "4"->{
                    home_tabs_btn4.setChecked(true)
                }
            }
            openPage="0"
            openChild="0"
        }

    }

    /**
     * Maps positions 1 to 4 onto the tab buttons, and the button listener does the switching.
     * Other positions are ignored.
     */
    override fun onTabSelected(position: Int) {
        when(position){
            1-> {
                home_tabs_btn1.setChecked(true)
            }
            2->{
                home_tabs_btn2.setChecked(true)
            }
            3->{
                home_tabs_btn3.setChecked(true)
            }
            4->{
                home_tabs_btn4.setChecked(true)
            }
        }
    }
}
