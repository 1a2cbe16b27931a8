/*
 * Shows the personal-center tab. It fills a profile header and four counters from the doctor info
 * cached in HxPrefs, loads the notice count, member info and owned modules, and sends taps on its
 * rows to other screens. onResume drives each refresh: it reloads the cached info, rebinds the
 * click listeners and requests the notice count. Once setPresenter has stored a
 * MemberPresenterImpl, onResume also asks it for member data, which comes back through the
 * HomeView callbacks. Both logout and account deletion wipe the stored credentials, remove the
 * JPush alias, switch the host to tab 1 and open the login screen, so homeSwitcher must already be
 * set in onAttach.
 */
package app.credit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import listener.ConfirmCallback
import listener.OnTabSelectListener
import app.callback.ShareCallback
import app.lazy.Constants
import app.lazy.LazyFragment
import app.mvp.HomeView
import app.mvp.MemberPresenter
import app.mvp.MemberPresenterImpl
import navigation.ActivityNavigator
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.share.ShareConstants
import app.share.ShareDialogFragment
import com.hx.hxcloud.greendao.DbController
import app.util.AppUtils
import app.util.DialogFactory
import app.util.FileUtils
import app.util.FileUtils2
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.util.UserInfoStore

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.exam.RecordForPractiseActivity
import com.hx.hxcloud.activitys.home.UserInfoActivity
import com.hx.hxcloud.activitys.lists.CollectionListFragment
import com.hx.hxcloud.activitys.lists.CreditManageActivity
import com.hx.hxcloud.activitys.lists.SingleChatActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.video.SimpleListActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.FunModuleBean
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.MessageEvent
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.smack.service.ChatService
import com.hx.hxcloud.widget.SettingItemView
import com.hx.hxcloud.widget.WarpLinearLayout
import com.hx.hxcloud.widget.translucent.TranslucentScrollView
import com.tencent.bugly.beta.Beta
import com.tencent.mmkv.MMKV

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cn.jpush.android.api.JPushInterface

/**
 * 个人中心（我的）界面
 */

class MineFragment : LazyFragment(), View.OnClickListener,
	ShareCallback, HomeView {
	private var themeHelper: DbController? = null

	/**
	 * Holds the host activity cast in onAttach; a host that does not implement OnTabSelectListener
	 * throws ClassCastException there.
	 */
	private lateinit var homeSwitcher: OnTabSelectListener


	// 我的信息
	private var doctorInfo: docInfoBean? = null

	// 登录信息，用于退出后取消极光推送的绑定username
	private var loginInfo: LoginResultInfo? = null

	/**
	 * Kept so that a second tap on Share, a MessageEvent or an activity result can reach the
	 * dialog that is showing.
	 */
	private var shareDialog: ShareDialogFragment? = null


	private var memberInfo: MemberInfoResult? = null

	/**
	 * Assigned only through setPresenter. While it is null, onResume builds a new
	 * MemberPresenterImpl instead of loading data, and confirming account deletion does nothing.
	 */
	var presenter: MemberPresenterImpl? = null
		private set

	private var funModules: List<FunModuleBean>? = null

	override fun getLayoutId(): Int {
		return R.layout.fragment_mine_new
	}

	override fun initView(view: View) {
		// Sizes the status-bar spacer to the real status bar height so the content starts below
		// it; if the view is missing, layoutParams stays null and nothing changes.
		val layoutParams: ViewGroup.LayoutParams? = requireView().findViewById<View>(R.id.v_statusbar)?.getLayoutParams()
		layoutParams?.height = StatusBarUtils.getStatusBarHeight(getBaseActivity())
		requireView().findViewById<View>(R.id.v_statusbar)?.setLayoutParams(layoutParams)
		requireView().findViewById<View>(R.id.v_statusbar)?.background = ContextCompat.getDrawable(getBaseActivity(), R.drawable.main_gradient_bg)
		themeHelper = DbController.getInstance(getBaseActivity())
		// The top frame is the header that the scroll view zooms when the user pulls down.
		requireView().findViewById<TranslucentScrollView>(R.id.mScrollView)
			.setPullZoomView(requireView().findViewById<RelativeLayout>(R.id.topFrame))
		// The counters start at "0" until refreshUserInfo or the notice request fills them.
		requireView().findViewById<TextView>(R.id.cardItem1No).text = "0"
		requireView().findViewById<TextView>(R.id.cardItemCreditNo).text = "0"
		requireView().findViewById<TextView>(R.id.cardItem2No).text = "0"
		requireView().findViewById<TextView>(R.id.cardItem3No).text = "0"

		// With no stored service phone, the label shows only the tel_text prefix.
		val serPhone = HxPrefs.getStringOr("mmkv_service_phone", "")
		requireView().findViewById<TextView>(R.id.tel_kf).text = resources.getString(R.string.tel_text) + serPhone
	}

	override fun initLazy() {}

	/**
	 * Updates only the favourites counter; a null doc leaves doctorInfo and the screen as they
	 * were.
	 */
	override fun showDocInfo(doc: docInfoBean?) {
		if (doc == null) return
		doctorInfo = doc
		view?.findViewById<TextView>(R.id.cardItem3No)?.text =
			String.format("%d", doc.myCollectionCount)
	}

	// 注销账户后退出登录
	override fun showEmpty() {
		// Sends the logout action to ChatService instead of stopping it, unlike the exit button,
		// which calls stopService.
		AppUtils.startServiceCompat(getBaseActivity(),
			Intent(getBaseActivity(), ChatService::class.java).setAction("com.xmpp.action_logout"))

		val jpushAlias: Int
		// Takes the alias from the in-memory login result first and the doctor info second, using
		// the last eight characters of an 11-character user name parsed as an Int. For example,
		// "00012345678" gives substring(3, 11) = "12345678" and alias 12345678. Any other length,
		// or both sources missing, gives 0. The alias is computed before the stored login result
		// is cleared below.
		jpushAlias = if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username) && loginInfo!!.username.length == 11) {
			loginInfo!!.username.substring(loginInfo!!.username.length - 8, loginInfo!!.username.length).toInt()
		} else if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo!!.userName) && doctorInfo!!.userName.length == 11) {
			doctorInfo!!.userName.substring(doctorInfo!!.userName.length - 8,
				doctorInfo!!.userName.length).toInt()
		} else {
			0
		}

		// Resets the login flag and type and blanks the password, token, ids and cached doctor
		// info in both HxPrefs and the doc-info MMKV store.
		HxPrefs.putInt(Constants.LOGIN_FLAG, 0)
		HxPrefs.putInt(Constants.LOGIN_TYPE, 0)
		HxPrefs.putString("HxUnionsBundId", "")
		HxPrefs.putString("HxUserPwd", "")
		UserInfoStore.getDocInfoStore().encode("HxUserPwd", "")
		HxPrefs.putString("HxUserToken", "")
		HxPrefs.putString("HxDocInfo", "")
		UserInfoStore.getDocInfoStore().encode("HxUserId", "")
		UserInfoStore.getDocInfoStore().encode("HxUserToken", "")
		UserInfoStore.saveLoginResult(null)

		// Removes the push alias computed above, then switches the host to tab 1 and opens the
		// login activity.
		JPushInterface.deleteAlias(MyApplication.getAppContext(), jpushAlias)
		homeSwitcher.onTabSelected(1)
		//跳转到登录界面
		ActivityNavigator.start(getBaseActivity(),
			LogInActivity::class.java)
	}

	override fun showMessage(msg: String?) {}

	override fun clearViews() {}

	// 加载会员信息
	override fun showMemberInfo(list: MemberInfoResult?) {
		// Only stores the result; no view is updated from it here.
		memberInfo = list
	}

	/**
	 * 加载已拥有模块列表
	 * @param list 会员共享权限列表
	 */
	override fun showFunModules(list: List<FunModuleBean>?) {
		if (list == null) return
		// A null or empty list leaves funModules and the row untouched. With exactly one module,
		// its name becomes the row title; with several, the row is shown with its layout text.
		if (list.isNotEmpty()) {
			funModules = list
			if (list.size == 1) {
				view?.findViewById<TextView>(R.id.item4_tv)?.text = list[0].name
			}
			view?.findViewById<RelativeLayout>(R.id.membershipItem4)?.visibility =
				View.VISIBLE

		}
	}

	override fun showToast(msg: String?) {
		ToastUtils.showShort(msg)
	}

	/**
	 * Any load error hides the whole member info block; msg is ignored.
	 */
	override fun showLoadError(msg: String?) {
		(requireView().findViewById(R.id.memberInfoLayout) as WarpLinearLayout).visibility =
			View.GONE
	}

	// 显示会员信息
	@SuppressLint("SetTextI18n")
	private fun refreshUserInfo() {
		// Skipped while detached, because requireView and the image loader need the activity.
		if (getAttachedActivity() == null) return
		// Re-reads the doctor info and login result from storage on every call, replacing both
		// fields; if no doctor info is stored, the views keep their earlier values.
		doctorInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
		loginInfo = UserInfoStore.getLoginResult()
		if (doctorInfo != null) {
			val userName = doctorInfo!!.doctorName
			val userIcon = doctorInfo!!.avatarUrl
			val userCredit = doctorInfo!!.credit
			// The literal string "null" is treated the same as a missing hospital name.
			val userHospital =
				if (!doctorInfo?.hospitalName.isNullOrEmpty() && doctorInfo?.hospitalName != "null") doctorInfo!!.hospitalName else "未设置医院"

			requireView().findViewById<TextView>(R.id.userName)?.text = userName
			if (!TextUtils.isEmpty(userIcon)) {
				ImageLoader.loadCircleWithHolder(getBaseActivity(),
					ImageLoader.toFullUrl(userIcon), R.drawable.avatar_empty,
					requireView().findViewById(R.id.user_icon))
			} else {
				ImageLoader.loadCircle(getBaseActivity(), R.drawable.avatar_empty,
					requireView().findViewById<ImageView>(R.id.user_icon))
			}
			requireView().findViewById<TextView>(R.id.cardItemCreditNo)?.text = userCredit
			requireView().findViewById<TextView>(R.id.hospital_info)?.text = userHospital
			requireView().findViewById<TextView>(R.id.userInfo1)?.text =
				(AppUtils.nonNullOrEmpty(doctorInfo!!.officeName))
			// Member codes "1" to "4" map to four labels; any other value, including null, hides
			// the label.
			requireView().findViewById<TextView>(R.id.userInfo2)?.apply {
				visibility = View.GONE
				if (TextUtils.equals(doctorInfo?.member, "2")) {
					visibility = View.VISIBLE
					text = "年卡会员"
				} else if (TextUtils.equals(doctorInfo?.member, "4")) {
					visibility = View.VISIBLE
					text = "继教会员"
				} else if (TextUtils.equals(doctorInfo?.member, "3")) {
					visibility = View.VISIBLE
					text = "医联体会员"
				} else if (TextUtils.equals(doctorInfo?.member, "1")) {
					visibility = View.VISIBLE
					text = "普通会员"
				} else {
					visibility = View.GONE
				}
			}


			requireView().findViewById<TextView>(R.id.cardItem1No)?.text =
				String.format("%d", doctorInfo!!.msgCount)

			requireView().findViewById<TextView>(R.id.cardItem2No)?.text =
				String.format("%d", doctorInfo!!.myBuyCount)

			requireView().findViewById<TextView>(R.id.cardItem3No)?.text =
				String.format("%d", doctorInfo!!.myCollectionCount)

			// The unread marker follows msgCount from the cached info, even though
			// loadMessageCount may later overwrite the counter text.
			if(doctorInfo!!.msgCount>0) {
				requireView().findViewById<ImageView>(R.id.cardItem1Img).visibility=View.VISIBLE
			}else{
				requireView().findViewById<ImageView>(R.id.cardItem1Img).visibility=View.GONE
			}

			requireView().findViewById<SettingItemView>(R.id.SettingCurrentVersion)?.setRightText("v1.5.0")

		}
	}

	/**
	 * Every listed view shares this fragment as its listener, and onClick tells them apart by
	 * identity.
	 */
	private fun setClickListeners() {

		requireView().findViewById<ConstraintLayout>(R.id.userInfoLayout)?.setOnClickListener(this)
		requireView().findViewById<RelativeLayout>(R.id.cardItem1)?.setOnClickListener(this)
		requireView().findViewById<RelativeLayout>(R.id.cardItem2)?.setOnClickListener(this)
		requireView().findViewById<RelativeLayout>(R.id.cardItem3)?.setOnClickListener(this)
		requireView().findViewById<RelativeLayout>(R.id.cardItemCredit)?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingStudyRecord)
			?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingOrderRecord)
			?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingExamRecord)
			?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingShare)?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingFeedback)?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingCacheClear)
			?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingAboutUs)?.setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.SettingExit)?.setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.destroyUserinfo)?.setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.tel_kf)?.setOnClickListener(this)
		requireView().findViewById<TextView>(R.id.Privacy_Policy)?.setOnClickListener(this)
		requireView().findViewById<SettingItemView>(R.id.SettingCurrentVersion)
			?.setOnClickListener(this)
		requireView().findViewById<ImageView>(R.id.settingImg)?.setOnClickListener(this)

		// Exit and account deletion are shown only when a user token is stored.
		if (TextUtils.isEmpty(AppUtils.getUserToken())) {
			requireView().findViewById<TextView>(R.id.SettingExit)?.visibility = View.GONE
			requireView().findViewById<TextView>(R.id.destroyUserinfo)?.visibility = View.GONE
		} else {
			requireView().findViewById<TextView>(R.id.SettingExit)?.visibility = View.VISIBLE
			requireView().findViewById<TextView>(R.id.destroyUserinfo)?.visibility = View.VISIBLE
		}
	}

	private fun showVersionInfo() {
		// Bugly asks its upgrade server: it offers a newer version or tells the user there is none.
		Beta.checkUpgrade()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		homeSwitcher = context as OnTabSelectListener
	}

	/**
	 * 用户点击响应事件
	 * @param view 控件
	 */
	override fun onClick(view: View?) {
		// Each branch compares the tapped view with a fresh findViewById result, so the first
		// matching id wins and an unknown view falls through with no action.
		if (view == requireView().findViewById<View>(R.id.cardItem1)) { //我的消息
			Log.d(getTag(), "消息中心")
			ActivityNavigator.start(getBaseActivity(), SimpleListActivity::class.java,
				"style" to "notice",
				"unionId" to "")
		} else if (view == requireView().findViewById<View>(R.id.cardItem2)) { // 线上订单
			Log.d(getTag(), "我的购买")
			ActivityNavigator.start(getBaseActivity(), SimpleListActivity::class.java,
				"style" to "order")
		} else if (view == requireView().findViewById<View>(R.id.cardItem3)) { // 我的收藏
			Log.d(getTag(), "我的收藏")
			ActivityNavigator.start(getBaseActivity(), CollectionListFragment::class.java)
		} else if (view == requireView().findViewById<View>(R.id.cardItemCredit)) { // 学分管理
			ActivityNavigator.start(getBaseActivity(), CreditManageActivity::class.java)
		} else if (view == requireView().findViewById<View>(R.id.SettingStudyRecord)) { // 我的学习
			Log.d(getTag(), "我的学习")
			ActivityNavigator.start(getBaseActivity(), SimpleListActivity::class.java,
				"style" to "his")
		} else if (view == requireView().findViewById<View>(R.id.SettingOrderRecord)) {
			ActivityNavigator.start(getBaseActivity(), SimpleListActivity::class.java,
				"style" to "order")

			Log.d(getTag(), "我的订单")
		} else if (view == requireView().findViewById<View>(R.id.SettingExamRecord)) { // 考试记录
			ActivityNavigator.start(getBaseActivity(), RecordForPractiseActivity::class.java,
				"recordId" to "")
			Log.d(getTag(), "练习记录")
		} else if (view == requireView().findViewById<View>(R.id.SettingShare)) {
			// 分享

			Log.d(tag, "分享")

			// The Share row toggles: a tap while the dialog shows closes it; otherwise a new
			// dialog is built with this fragment as the ShareCallback.
			if (shareDialog != null && shareDialog!!.isDialogShowing()) {
				shareDialog!!.dismiss()
			} else {
				shareDialog = ShareDialogFragment.newInstance(getBaseActivity(), buildShareContent(), this)
				shareDialog!!.show(this.childFragmentManager, "")
			}
		} else if (view == requireView().findViewById<View>(R.id.SettingFeedback)) {
			Log.d(getTag(), "反馈和帮助")
			// 进入反馈页面（即聊天界面）
			ActivityNavigator.start(getBaseActivity(),
				SingleChatActivity::class.java,
				"title" to getBaseActivity().resources.getString(R.string.im_title),
				"targetId" to "appcon")
		} else if (view == requireView().findViewById<View>(R.id.SettingCacheClear)) {
			// 清除缓存
			Log.d(getTag(), "清除缓存")
			// clearAllCache is called before the deletes below.
			FileUtils2.clearAllCache(getBaseActivity())

			// After clearAllCache, two more folders are deleted: the fixed Constants.CACHE_PATH
			// and the path from FileUtils.getCachePath.
			FileUtils2.deleteFolder(File(Constants.CACHE_PATH))
			FileUtils2.deleteFolder(File(FileUtils.getCachePath(getBaseActivity())))
			ToastUtils.showSuccess("清除成功")
			// The row then shows the remaining size of the external cache directory; if reading
			// that size throws, the old text stays.
			try {
				val currentSize =
					FileUtils2.formatSize(FileUtils2.getFolderSize(getBaseActivity().externalCacheDir))
				requireView().findViewById<SettingItemView>(R.id.SettingCacheClear)
					?.setRightText(currentSize)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		} else if (view == requireView().findViewById<View>(R.id.SettingAboutUs)) {
			// 关于我们
			Log.d(getTag(), "关于我们")
			ActivityNavigator.start(getBaseActivity(), ContentWebActivity::class.java,
				"title" to "关于我们",
				"weburl" to "/lesson-doctor/api/about/1")
		} else if (view == requireView().findViewById<View>(R.id.tel_kf)) {
			// tel
			val serPhone = HxPrefs.getStringOr("mmkv_service_phone", "")
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$serPhone"))
			dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			startActivity(dialIntent)
		} else if (view == requireView().findViewById<View>(R.id.SettingExit)) {
			// Clears the same state as showEmpty, but stops the chat service directly instead of
			// sending it the logout action.
			val intent = Intent(getBaseActivity(), ChatService::class.java)
			getBaseActivity().stopService(intent) // 停止聊天服务
			// 退出app

			val jpushAlias: Int
			jpushAlias = if (loginInfo != null && !TextUtils.isEmpty(loginInfo!!.username) && loginInfo!!.username.length == 11) {
				loginInfo!!.username.substring(loginInfo!!.username.length - 8, loginInfo!!.username.length).toInt()
			} else if (doctorInfo != null && !TextUtils.isEmpty(doctorInfo!!.userName) && doctorInfo!!.userName.length == 11) {
				doctorInfo!!.userName.substring(doctorInfo!!.userName.length - 8,
					doctorInfo!!.userName.length).toInt()
			} else {
				0
			}

			HxPrefs.putInt(Constants.LOGIN_FLAG, 0)
			HxPrefs.putInt(Constants.LOGIN_TYPE, 0)
			HxPrefs.putString("HxUnionsBundId", "")
			HxPrefs.putString("HxUserPwd", "")
			UserInfoStore.getDocInfoStore().encode("HxUserPwd", "")
			HxPrefs.putString("HxUserToken", "")
			HxPrefs.putString("HxDocInfo", "")
			UserInfoStore.getDocInfoStore().encode("HxUserId", "")
			UserInfoStore.getDocInfoStore().encode("HxUserToken", "")
			UserInfoStore.saveLoginResult(null)

			JPushInterface.deleteAlias(MyApplication.getAppContext(), jpushAlias)
			homeSwitcher.onTabSelected(1)
			//跳转到登录界面
			ActivityNavigator.start(getBaseActivity(),
				LogInActivity::class.java)

		} else if (view == requireView().findViewById<View>(R.id.userInfoLayout)) {
			// Request code 71 is handled in onActivityResult by re-reading the user info.
			ActivityNavigator.startForResult(getBaseActivity(),
				UserInfoActivity::class.java, 71)
		} else if (view == requireView().findViewById<View>(R.id.Privacy_Policy)) {
			ActivityNavigator.start(getBaseActivity(),
				ContentWebActivity::class.java,
				"title" to "隐私协议",
				"weburl" to "/lesson-doctor/api/about/6")
		} else if (view == requireView().findViewById<View>(R.id.SettingCurrentVersion)) {
			showVersionInfo()
		} else if (view == requireView().findViewById<View>(R.id.settingImg)) { // 设置
			ActivityNavigator.start(getBaseActivity(), SimpleListActivity::class.java,
				"style" to "settingPage")
		} else if (view == requireView().findViewById<View>(R.id.destroyUserinfo)) {
			// Only button result 1 starts deletion. It reads HxUserId from MMKV with "" as the
			// default, and with a null presenter the confirmation has no effect.
			DialogFactory.createFourButtonDialog(getBaseActivity(), "警告",
				"注销后该账户将彻底删除，并且部分功能将不能使用，是否继续注销？", "注销", "点错了", true,
				ConfirmCallback { result ->
					if (result == 1) {
						val mmkv: MMKV = UserInfoStore.getDocInfoStore()

						val uid = mmkv.decodeString("HxUserId", "") ?: ""
						if (presenter != null) {
							presenter!!.updateState(uid)
						}

					}
				}).showNow()
		}
	}

	/**
	 * A public entry for refreshing; it does nothing until the view holding the counters exists.
	 */
	fun onRefresh() {
		// 更新用户信息
		if (view?.findViewById<TextView>(R.id.cardItem1No) != null) {
			refreshUserInfo()
			loadMessageCount()
		}
	}

	override fun onResume() {
		super.onResume()
		Log.e(getTagName(), "onResume")
		refreshUserInfo()
		// Listeners are rebound on every resume. Exit and account deletion are hidden when there
		// is no token, and shown again when there is one.
		setClickListeners()
		loadMessageCount()
		// The new presenter is not stored here, since presenter is filled only by setPresenter.
		// Until that happens, member info, modules and doctor info are not requested.
		if (presenter == null) {
			MemberPresenterImpl(getBaseActivity(), this as HomeView)
		} else {
			// 加载会员信息
			presenter?.loadMemberInfo(-1)
			// 加载拥有模块列表
			presenter?.loadFunModules()
			// 加载用户信息
			doctorInfo?.doctorId?.let { presenter?.loadDoctorInfo(it) }
		}
	}

	override fun onStart() {
		super.onStart()
		// Subscribed only between onStart and onStop, so share-close events arrive only while the
		// fragment is started.
		EventBus.getDefault().register(this)
	}

	override fun onStop() {
		EventBus.getDefault().unregister(this)
		super.onStop()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	/**
	 * A null argument is ignored; any other MemberPresenter must be a MemberPresenterImpl, or the
	 * cast throws.
	 */
	override fun setPresenter(memberPresenter: MemberPresenter?) {
		if (memberPresenter != null) {
			presenter = memberPresenter as MemberPresenterImpl

			// As in onResume, doctor info is loaded only when doctorInfo and its doctorId are
			// already loaded.
			doctorInfo?.doctorId?.let { presenter!!.loadDoctorInfo(it) }
		}
	}

	/**
	 * Any MessageEvent, whatever its content, closes a showing share dialog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun shareCallback(messageEvent: MessageEvent) {
		if (null != shareDialog && shareDialog!!.isDialogShowing()) {
			shareDialog!!.dismiss()
		}
	}

	/**
	 * 我的消息获取
	 */
	private fun loadMessageCount() {
		// Without a token no request is made, and the counter keeps its current value.
		if (TextUtils.isEmpty(AppUtils.getUserToken())) return; // 未登录
		// 初始化消息消息数目
		val findViewById = view?.findViewById<TextView>(R.id.cardItem1No)

		if (findViewById == null) return;
		// The count is the size of the returned list, so with pageSize 20 it stays at or below 20
		// when the server keeps to the page size. An empty list or an error leaves the counter
		// unchanged.
		val observer = ProgressResultObserver<Result<*>>(
			getBaseActivity()!!, object : ResultCallback2<Result<*>> {
				override fun onSuccess(result: Result<*>?) {
					if (result != null && result.data != null) {
						if (!(result.data as List<*>).isEmpty()) {
							setMessageCount((result.data as List<*>).size)
						}
					}
				}

				override fun onError(throwable: ResponeThrowable) {}
			}, false, true)

		// Requests page 1, 20 per page, of notices with readState 0.
		val params = mutableMapOf<String, Any>(
			"readState" to 0,
			"pageNo" to 1,
			"pageSize" to 20)
		if (!TextUtils.isEmpty(AppUtils.getUserToken())) {

			params["token"] = AppUtils.getUserToken() as String
		}
		ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findNotices(params), observer)
	}

	/**
	 * Does nothing once the view is gone, because both view and the lookup are null-checked.
	 */
	private fun setMessageCount(count: Int) {
		view?.findViewById<TextView>(R.id.cardItem1No)?.text = count.toString()
	}

	/**
	 * Builds a fixed web share that points at a page under ApiClient.baseUrl.
	 */
	private fun buildShareContent(): ShareContent {
		val shareContent = ShareContent()
		shareContent.type = ShareConstants.ShareType.TYPE_WEB
		shareContent.description ="青禾医院远程医学教育平台"
		shareContent.shareTitle = "青禾学堂"
		shareContent.url = ApiClient.baseUrl + "qinghexuetang/index.html"

		return shareContent
	}

	override fun showNoticeError(msg: String?) {
	}

	/**
	 * Below API level M the listener is also taken from the activity here; onAttach(Context)
	 * assigns it whenever that overload is called.
	 */
	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			homeSwitcher = activity as OnTabSelectListener
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// While the share dialog is showing, every result goes to it and nothing else is handled.
		if (shareDialog != null && shareDialog!!.isDialogShowing()) {
			shareDialog!!.onActivityResult(requestCode, resultCode, data)
			return
		}
		// Only RESULT_OK results act: -1 switches the host to tab 1, and 71, from the user info
		// screen, re-reads the profile.
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				-1 -> homeSwitcher.onTabSelected(1)
				71 -> refreshUserInfo()
			}
		}
	}
}
