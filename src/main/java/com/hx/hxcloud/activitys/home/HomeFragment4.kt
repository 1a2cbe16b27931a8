/*
 * Shows the signed-in doctor's profile page. initWeight reads the cached doctor and login records
 * from SPHelper into docInfo and loginInfo and fills the header, member badge and counters. It
 * then routes every clickable row to this fragment as one OnClickListener, asks the server for
 * unread notices and asks Beta for upgrade info. onClick checks the tapped view against each row
 * in turn and opens another screen, clears caches, shows the share dialog, or logs out by blanking
 * stored credentials and local records before opening the login screen. Every view lookup goes
 * through getView()!!, so these methods must only run while the fragment's view exists.
 */
package com.hx.hxcloud.activitys.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cn.jpush.android.api.JPushInterface

import com.hx.hxcloud.BaseFragment
import com.hx.hxcloud.R
import com.hx.hxcloud.SampleApplicationLike
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.lists.CollectionListFragment
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.lists.SingleChatActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.base.Constant
import com.hx.hxcloud.bean.Result
import app.net2.ApiClient
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.NoticeListBean
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.greendao.DbController
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.interf.ChangeHomeSelect
import app.callback.ShareCallback
import com.hx.hxcloud.share.ShareDialogFragment
import app.share.ShareConstants
import com.hx.hxcloud.smack.service.ChatService
import com.hx.hxcloud.utils.BitmapUtil
import com.hx.hxcloud.utils.CommonUtil
import app.util.FileUtils2
import app.util.FileUtils
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper
import app.util.StatusBarUtils
import com.hx.hxcloud.utils.ToastUtil
import com.hx.hxcloud.widget.SettingItemView
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

/**
 * Serves as the click listener for every view registered in initViewClick, and as the
 * ShareCallback handed to ShareDialogFragment.
 */
class HomeFragment4 : BaseFragment(),View.OnClickListener,ShareCallback{

    /**
     * Captured once in getUpgradeInfo; loadUpgradeInfo treats null as "already the latest
     * version".
     */
    private var upgradeInfo: UpgradeInfo? = null
    /**
     * Kept so that a second tap on the share row, an EventBus event or an activity result can
     * reach the dialog that is showing.
     */
    private var shareDialog:ShareDialogFragment? = null
    /**
     * Cached doctor profile loaded in initUserInfo; on logout its userName picks which local
     * records to delete and can supply the push alias.
     */
    private var docInfo: docInfoBean? = null
    private var noticeList:ArrayList<NoticeListBean> = ArrayList<NoticeListBean>()
    /**
     * Login record; on logout its username is tried first when deriving the push alias number.
     */
    private var loginInfo:LoginResultInfo? = null
    /**
     * Cast from the host in onAttach, so a host that does not implement ChangeHomeSelect fails
     * with ClassCastException when attaching; logout uses it to switch tabs.
     */
    private lateinit var mChangeHomeSelect: ChangeHomeSelect //activity接口对象
    /**
     * Created in initWeight and null before it, which is why the logout branch calls it with safe
     * calls.
     */
    private var mDbController:DbController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ChangeHomeSelect; the Activity overload below repeats this cast
        // only below API 23.
        mChangeHomeSelect = context as ChangeHomeSelect
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT<23) {
            mChangeHomeSelect = activity as ChangeHomeSelect
        }
    }

    /**
     * Set-up entry; it needs the created view. Order: size the spacer, create the db controller,
     * reset counters to "0" so they show a value before data arrives, fill the profile, register
     * clicks, start the notice request and upgrade check, then sum the cache size.
     */
    override fun initWeight(view: View) {
        // Gives the spacer view the status bar's height so the content below starts under the
        // status bar.
        getView()!!.findViewById<View>(R.id.v_statusbar).let {
            val params = it.layoutParams
            params.height = StatusBarUtils.getStatusBarHeight(mActivity as Activity)
            it.layoutParams = params
        }
        mDbController = DbController.getInstance(mActivity as Context)
        getView()!!.findViewById<TranslucentScrollView>(R.id.mScrollView).setPullZoomView(getView()!!.findViewById<RelativeLayout>(R.id.topFrame))
        getView()!!.findViewById<TextView>(R.id.cardItem1No).text = "0"
        getView()!!.findViewById<TextView>(R.id.cardItemCreditNo).text = "0"
        getView()!!.findViewById<TextView>(R.id.cardItem2No).text = "0"
        getView()!!.findViewById<TextView>(R.id.cardItem3No).text = "0"
        // Resource label followed by the service number; the tel_kf branch in onClick dials the
        // same number.
        getView()!!.findViewById<TextView>(R.id.tel_kf).text = resources.getString(R.string.service_phone) + "000-00000000"
        initUserInfo()
        initViewClick()
        getNoticeList()
        getUpgradeInfo()

        try
        {
            // Shown cache size is the app cache dir plus the saved-image folder, plus the external
            // files folder when available; clearing in onClick deletes these same places.
            var cache_size = FileUtils2.getFolderSize(mActivity!!.getCacheDir()) +
                    FileUtils2.getFolderSize(File(Constant.PATH_SAVE_IMG))
            // getExternalFilesDir returns null when shared storage is unavailable, so that folder
            // is skipped then.
            if (mActivity!!.getExternalFilesDir(null) != null)
            {
                cache_size += FileUtils2.getFolderSize(File(FileUtils.getExternalFilesPath((mActivity as Context))))
            }
            val str_cache_size = FileUtils2.formatSize(cache_size)
            getView()!!.findViewById<SettingItemView>(R.id.SettingCacheClear).setRightText(str_cache_size!!)
        } catch (e: Exception)
        {
            // Any failure while measuring or formatting only leaves the row's previous right text
            // in place.
            e.printStackTrace()
        }
    }

    /**
     * Hook for re-reading the profile and notice count; getView()!! still requires a created view
     * before the null check runs.
     */
    fun onRefresh()
    {
        if (null != getView()!!.findViewById<TextView>(R.id.cardItem1No)){
            initUserInfo()
            getNoticeList()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfo() {
        // A null mContext means the fragment is not attached, so views are left alone.
        if (null == mContext){
            return
        }
        docInfo = SPHelper.getObj("HxDocInfo",docInfoBean::class.java)
        loginInfo = SPHelper.getObj("HxUserInfo",LoginResultInfo::class.java)
        docInfo?.let {
            if (null != getView()!!.findViewById<TextView>(R.id.userName))
                getView()!!.findViewById<TextView>(R.id.userName).text = docInfo!!.doctorName
            if (!TextUtils.isEmpty(docInfo!!.avatarUrl))
            {
                val avatarUrl = docInfo!!.avatarUrl
                val mContext = mActivity as Context
                // Absolute URLs load as given; any other value is treated as a server-relative
                // path, e.g. "/a.png" becomes ApiClient.apiUrl + "/a.png", with the default head
                // image as placeholder.
                if (avatarUrl.contains("http://") || avatarUrl.contains("https://"))
                {
                    BitmapUtil.displayCircleImg(mContext, docInfo!!.avatarUrl, getView()!!.findViewById<ImageView>(R.id.user_icon))
                } else
                {
                    BitmapUtil.displayCircleImg(mContext, ApiClient.apiUrl + docInfo!!.avatarUrl, R.mipmap.icon_head_portrait_default,getView()!!.findViewById<ImageView>(R.id.user_icon))
                }
            } else
            {
                BitmapUtil.displayCircleByResource(mActivity as Context, R.mipmap.icon_head_portrait_default, getView()!!.findViewById<ImageView>(R.id.user_icon))
            }
            var hospitalName:String
            getView()!!.findViewById<TextView>(R.id.cardItemCreditNo).text = docInfo!!.credit
            // The literal text "null" counts as empty, so a serialized null also falls back to
            // "hospital not set".
            if (!TextUtils.isEmpty(docInfo!!.hospitalName) && !TextUtils.equals("null", docInfo!!.hospitalName))
            {
                hospitalName = docInfo!!.hospitalName
            } else
            {
                hospitalName = "未设置医院"
            }
            getView()!!.findViewById<TextView>(R.id.hospital_info).text = hospitalName!!
            getView()!!.findViewById<TextView>(R.id.userInfo1).text = CommonUtil.nullToEmpty(docInfo!!.officeName)
            // member picks the badge: "2" annual card, "4" continuing-education, "3"
            // medical-alliance, "1" ordinary with no expiry line; any other value or null hides
            // both lines.
            if (TextUtils.equals(docInfo?.member,"2")){
                getView()!!.findViewById<TextView>(R.id.userInfo2).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.userInfo2).text = "年卡会员"
                // The expiry line is visible only when endDate is non-empty; ExchangeTimeformat
                // turns yyyy-MM-dd HH:mm:ss into yyyy-MM-dd, keeping only the date part.
                if (TextUtils.isEmpty(docInfo!!.endDate))
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.GONE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("年卡:%s 过期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                } else
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.VISIBLE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("年卡%s到期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                }
            }else if (TextUtils.equals(docInfo?.member,"4")){
                getView()!!.findViewById<TextView>(R.id.userInfo2).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.userInfo2).text = "继教会员"
                if (TextUtils.isEmpty(docInfo!!.endDate))
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.GONE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("%s 过期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                } else
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.VISIBLE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("会员:%s到期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                }
            }else if (TextUtils.equals(docInfo?.member,"3")){
                getView()!!.findViewById<TextView>(R.id.userInfo2).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.userInfo2).text = "医联体会员"
                if (TextUtils.isEmpty(docInfo!!.endDate))
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.GONE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("年卡:%s 过期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                } else
                {
                    getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.VISIBLE
                    getView()!!.findViewById<TextView>(R.id.userInfo3).text = String.format("会员:%s到期", CommonUtil.ExchangeTimeformat(docInfo!!.endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                }
            }else if (TextUtils.equals(docInfo?.member,"1")){
                getView()!!.findViewById<TextView>(R.id.userInfo2).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.userInfo2).text = "普通会员"
                getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.GONE
            }else{
                getView()!!.findViewById<TextView>(R.id.userInfo2).visibility = View.GONE
                getView()!!.findViewById<TextView>(R.id.userInfo3).visibility = View.GONE
            }
            // These counters come from the cached profile; cardItem1No can later be overwritten by
            // showNoticeConut with the server's unread count.
            getView()!!.findViewById<TextView>(R.id.cardItem1No).text = String.format("%d", docInfo?.msgCount)
            getView()!!.findViewById<TextView>(R.id.cardItem2No).text = String.format("%d", docInfo?.myBuyCount)
            getView()!!.findViewById<TextView>(R.id.cardItem3No).text = String.format("%d", docInfo?.myCollectionCount)
            // Fixed literal, not read from the package; getUpgradeInfo may replace it afterwards
            // during initWeight.
            getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion).setRightText("v1.2.7")
            // The elvis operator binds before >, so a null msgCount counts as 0 and hides the
            // badge image.
            if (docInfo?.msgCount?:0 > 0)
                getView()!!.findViewById<ImageView>(R.id.cardItem1Img).visibility = View.VISIBLE
            else
                getView()!!.findViewById<ImageView>(R.id.cardItem1Img).visibility = View.GONE
        }
    }

    /**
     * Each view registered here needs a matching branch in onClick; a view with no branch is
     * ignored there.
     */
    private fun initViewClick() {
        getView()!!.findViewById<ConstraintLayout>(R.id.userInfoLayout).setOnClickListener(this)
        getView()!!.findViewById<RelativeLayout>(R.id.cardItem1).setOnClickListener(this)
        getView()!!.findViewById<RelativeLayout>(R.id.cardItem2).setOnClickListener(this)
        getView()!!.findViewById<RelativeLayout>(R.id.cardItem3).setOnClickListener(this)
        getView()!!.findViewById<RelativeLayout>(R.id.cardItemCredit).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingStudyRecord).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingOrderRecord).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingExamRecord).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingShare).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingFeedback).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingCacheClear).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingAboutUs).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.SettingExit).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.tel_kf).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.Privacy_Policy).setOnClickListener(this)
        getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion).setOnClickListener(this)
    }

    /**
     * Looks each row up again on every click and compares it by reference; the first matching
     * branch runs and the rest are skipped.
     */
    override fun onClick(v: View?) {
        if (v == getView()!!.findViewById<RelativeLayout>(R.id.cardItem1)){
            Log.d(tag, "消息中心")
            // SimpleListActivity picks its list from the style extra: notice here, order or his in
            // other branches.
            mActivity!!.startActivity<SimpleListActivity>(Pair("style","notice"),Pair("unionId",""))
        }else if (v == getView()!!.findViewById<RelativeLayout>(R.id.cardItem2)){
            Log.d(tag, "我的购买")
            mActivity!!.startActivity<SimpleListActivity>(Pair("style","order"))
        }else if (v == getView()!!.findViewById<RelativeLayout>(R.id.cardItem3)){
            Log.d(tag, "我的收藏")
            // Launched with the Anko startActivity like the other screens, with no extras.
            mActivity!!.startActivity<CollectionListFragment>()
        }else if (v == getView()!!.findViewById<RelativeLayout>(R.id.cardItemCredit)){
            mActivity!!.startActivity<CreditManageActivity>()
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingStudyRecord)){
            Log.d(tag, "我的学习")
            mActivity!!.startActivity<SimpleListActivity>(Pair("style","his"))
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingOrderRecord)){
            mActivity!!.startActivity<SimpleListActivity>(Pair("style","order"))
            Log.d(tag, "我的订单")
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingExamRecord)){
            mActivity!!.startActivity<RecordForPractiseActivity>(Pair("recordId",""))
            Log.d(tag, "练习记录")
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingShare)){
            Log.d(tag, "分享")
            // Tapping share while the dialog is showing closes it instead of stacking a second
            // one.
            if (shareDialog?.isShowing() == true){
                shareDialog?.dismiss()
                return
            }
            shareDialog = ShareDialogFragment.newInstance(mActivity as FragmentActivity, getShareContent(), this)
            // Shown through childFragmentManager, so the dialog belongs to this fragment.
            shareDialog?.show(childFragmentManager, "")
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingFeedback)){
            Log.d(tag, "反馈和帮助")
            // Feedback opens a chat screen titled from resources, with targetId "appcon".
            mActivity!!.startActivity<SingleChatActivity>(Pair("title","${mActivity!!.resources.getString(R.string.mine_feedback)}"),Pair("targetId","appcon"))
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingCacheClear)){
            Log.d(tag, "清除缓存")
            // Deletes the app cache, the saved-image folder and the external files folder.
            FileUtils2.clearAllCache(mActivity as Context)
            FileUtils2.deleteFolder(File(Constant.PATH_SAVE_IMG))
            FileUtils2.deleteFolder(File(FileUtils.getExternalFilesPath(mActivity as Context)))
            ToastUtil.showShortToast("清除成功")

            try
            {
                // After clearing, the row shows only the size of the external cache dir.
                val str_cache_size = FileUtils2.formatSize(FileUtils2.getFolderSize(mActivity!!.getExternalCacheDir()))
                getView()!!.findViewById<SettingItemView>(R.id.SettingCacheClear).setRightText(str_cache_size!!)

            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingAboutUs)){
            Log.d(tag, "关于我们")
            // weburl is a server path; ContentWebActivity receives only the path, not a full
            // address.
            mActivity!!.startActivity<ContentWebActivity>(Pair("title", "关于我们"), Pair("weburl", "/lesson-doctor/api/about/1"))
        }else if (v == getView()!!.findViewById<TextView>(R.id.tel_kf)) {
            //用intent启动拨打电话
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:000-00000000"))
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }else if (v == getView()!!.findViewById<TextView>(R.id.SettingExit)) {
            val userInfo = loginInfo
            val docInfo =  this.docInfo
            // Sends the logout action to ChatService before local data is cleared.
            CommonUtil.GoogleStartService(mActivity as Context, Intent(mActivity as Context, ChatService::class.java).setAction("com.xmpp.action_logout"))
            val logincode:Int
            // An 11-character username gives the alias number from its last 8 characters, e.g.
            // "13812345678" becomes substring(3, 11) "12345678", i.e. 12345678.
            if (null != userInfo
                && !TextUtils.isEmpty(userInfo?.username)
                && userInfo?.username?.length==11
            ) {
                logincode = userInfo.username.substring(userInfo.username.length - 8, userInfo.username.length).toInt()
            }else if (null != docInfo
                    && !TextUtils.isEmpty(docInfo?.userName)
                    && docInfo?.userName?.length==11
            ) {
                // Used only when loginInfo gives no 11-character username; otherwise the alias
                // number stays 0.
                logincode = docInfo.userName.substring(docInfo.userName.length - 8, docInfo.userName.length).toInt()
            }else { logincode = 0 }
            // With a profile, records are deleted by its userName; without one delMyRecords is
            // called instead.
            if (null != docInfo) {
                mDbController?.delRecordsByUserName(docInfo?.userName)
            }else {
                mDbController?.delMyRecords()
            }
            // Resets two video preferences and overwrites the stored password, ids, token and both
            // cached profiles with empty strings.
            SPHelper.putInt(Constant.VIDEO_OPERATION_PRESS_INT, 0)
            SPHelper.putInt(Constant.VIDEO_OPERATION_VOICE_LIGHT_INT, 0)
            SPHelper.putString("HxUnionsBundId", "")
            SPHelper.putString("HxUserPwd", "")
            SPHelper.putString("HxUserId", "")
            SPHelper.putString("HxUserToken", "")
            SPHelper.putString("HxUserInfo", "")
            SPHelper.putString("HxDocInfo", "")
            val instance = SampleApplicationLike.getInstance()
            // logincode is passed to deleteAlias as its int sequence argument.
            JPushInterface.deleteAlias(instance.application, logincode)
            // Switches the host to tab 1 before the login screen opens on top.
            mChangeHomeSelect.changgeHomeTable(1)
            mActivity!!.startActivity<LogInActivity>()
        }else if (v == getView()!!.findViewById<ConstraintLayout>(R.id.userInfoLayout)) {
            // Started through the activity with request code 71; onActivityResult below re-reads
            // the profile when 71 returns RESULT_OK.
            AnkoInternals.internalStartActivityForResult(mActivity as Activity, UserInfoActivity::class.java, 71, arrayOf<Pair<String, Any?>>())
        }else if (v == getView()!!.findViewById<TextView>(R.id.Privacy_Policy)){
            mActivity!!.startActivity<ContentWebActivity>(Pair("title","隐私协议"), Pair("weburl","/lesson-doctor/api/about/6"))
        } else if (v == getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion)) {
            // Tapping the version row either reports "already latest" or starts an upgrade check.
            loadUpgradeInfo()
        }
    }
    /**
     * Reads Beta's cached upgrade info once; only a versionCode above 65 marks the row with "new
     * version found" and the icon.
     */
    private fun getUpgradeInfo()
    {
        val drawable = ContextCompat.getDrawable(mActivity as Context, R.mipmap.new_version)
        // Bounds are set to the drawable's intrinsic size before it is handed to the row.
        drawable!!.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        if (getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion) == null)
            return

        // Stored even when versionCode is 65 or below, so loadUpgradeInfo still runs a check for
        // any non-null value.
        upgradeInfo = Beta.getUpgradeInfo()
        if ((upgradeInfo != null) && upgradeInfo!!.versionCode > 65)
        {
            getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion)?.setRightText("发现新版本")
            getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion)?.setRightDrawableRight(drawable)
        }
    }

    /**
     * Decides only from upgradeInfo captured at set-up: null shows a toast, anything else runs
     * Beta.checkUpgrade.
     */
    private fun loadUpgradeInfo()
    {
        if (getView()!!.findViewById<SettingItemView>(R.id.SettingCurrentVersion) == null)
            return

        if (upgradeInfo == null)
        {
            ToastUtil.showShortToast("当前已是最新版本")
            return
        }
        Beta.checkUpgrade()
    }

    /**
     * Fixed web-page share content; no field depends on the signed-in user.
     */
    private fun getShareContent(): ShareContent {
        var shareContent = ShareContent()
        shareContent.type = ShareConstants.ShareType.TYPE_WEB
        shareContent.description = "示例医学教育平台"
        shareContent.shareTitle = "示例课堂"
        shareContent.url = "http://share.example/app/"
        return shareContent
    }

    /**
     * Registered only between onStart and onStop, so shareCallback gets events only while the
     * fragment is started.
     */
    override fun onStart() {
        super.onStart()
        //EventBus注册
        EventBus.getDefault().register(this)
    }
    /**
     * Unregisters before super.onStop, mirroring the registration in onStart.
     */
    override fun onStop() {
        //反注册
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Any MessageEvent closes an open share dialog; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun shareCallback(messageEvent: MessageEvent){
        if (shareDialog?.isShowing() == true){
            shareDialog?.dismiss()
        }
    }

    /**
     * While the share dialog shows, every result goes to it; request 71 is handled only when no
     * dialog is showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (shareDialog?.isShowing() == true){
            shareDialog?.onActivityResult(requestCode, resultCode, data)
        }else{
            if (resultCode == Activity.RESULT_OK && requestCode == 71){
                initUserInfo()
            }
        }
    }

    /**
     * 拉取未读通知列表并显示数量
     */
    private fun getNoticeList() {
        // With no token no request is sent and the count stays as last shown.
        if (TextUtils.isEmpty(CommonUtil.getToken())) {
            return
        }
        if (null == getView()!!.findViewById<TextView>(R.id.cardItem1No)) {
            return
        }

        // Errors are ignored; the count changes only when data is a non-empty collection, so an
        // empty page leaves the previous number.
        val observer = ProgressResultObserver<Result<Any>>(mActivity as Context, object : ObserverResultResponseListener<Result<Any>> {
            override fun onError(e: ResponeThrowable?) {
            }

            override fun onNext(t: Result<Any>?) {
                if ((t != null) && (t.data != null) && !(t.data as Collection<Any>).isEmpty()) {
                    showNoticeConut((t.data as Collection<Any>).size)
                }
            }
        }, false, true)

        val params = mutableMapOf<String, Any>()
        // Asks for the first page with pageSize 20, so the count shown is the size of that one
        // page.
        params["readState"] = 0
        params["pageNo"] = 1
        params["pageSize"] = 20
        if (!TextUtils.isEmpty(CommonUtil.getToken()))
            // The token check is repeated here before the non-null assertion on getToken.
            params["token"] = CommonUtil.getToken()!!
        // The request runs through HttpManager and reports back on the observer above.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getNoticeList(params), observer);
    }

    /**
     * Writes the notice count over the msgCount value set by initUserInfo.
     */
    private fun showNoticeConut(size: Int) {
        if (null == getView()!!.findViewById<TextView>(R.id.cardItem1No)) {
            return
        }

       getView()!!.findViewById<TextView>(R.id.cardItem1No).text = size.toString()
    }

    /**
     * Layout that BaseFragment inflates; every id looked up in this fragment must exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine_new
    }
}
