/*
 * Shows a settings screen in a fragment. It lists cache size, version, share, feedback, about and
 * privacy entries, a biometric account-protection switch, and a logout action. initView loads the
 * stored account data, wires every row to onClick, and checks biometric support before attaching
 * the switch listener. Views are looked up through findViewCached, which keeps them in viewCache
 * until onDestroyView clears it. The protection switch runs a biometric prompt. Its result is
 * written back into the saved user list, or the switch is reverted without raising a new prompt.
 */
package app.credit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout

import cn.jpush.android.api.JPushInterface

import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.lists.SingleChatActivity
import com.hx.hxcloud.activitys.splash.LogInActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.DocInfoBeanSimpe
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.ShareContent
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.smack.service.ChatService
import com.hx.hxcloud.widget.SettingItemView
import com.tencent.bugly.beta.Beta
import com.tencent.mmkv.MMKV

import app.callback.FragmentHost
import app.callback.ShareCallback

import app.share.ShareDialogFragment
import app.share.ShareConstants

import app.util.FileUtils2
import app.util.HxPrefs
import app.util.FileUtils
import app.util.ToastUtils
import app.util.UserInfoStore

import app.lazy.Constants
import app.net2.ApiClient
import app.base2.BaseFragment
import com.hx.hxcloud.greendao.DbController

import org.jetbrains.anko.internals.AnkoInternals

import java.io.File
import java.util.concurrent.Executor

class SettingsFragment : BaseFragment(), View.OnClickListener, ShareCallback {

    /**
     * Key-value store opened in initView with a fixed ID. It holds the saved user list that the
     * protection flag is read from and written to.
     */
    private var mmkv: MMKV? = null
    /**
     * Doctor record read from HxPrefs in initView. Its userName picks the matching entry in the
     * saved user list, and it is the fallback source for the push alias on logout.
     */
    private var docInfo: docInfoBean? = null
    /**
     * Stored login result. On logout its username is tried first when deriving the push alias.
     */
    private var loginInfo: LoginResultInfo? = null
    private var shareHelper: DbController? = null
    /**
     * Kept so a second tap on the share row can dismiss the open dialog, and so onActivityResult
     * can forward results to it.
     */
    private var shareDialog: ShareDialogFragment? = null
    /**
     * Host activity cast in onAttach. The back button uses it when it is set.
     */
    private var listener: FragmentHost? = null
    /**
     * Maps view IDs to found views. Entries are only ever added with non-null views and are
     * dropped in clearViews.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private val handler: Handler = Handler()
    /**
     * Posts each biometric callback onto the looper of the thread that created the fragment, so
     * callbacks can touch the switch directly.
     */
    private val executor: Executor = Executor { handler.post(it) }
    /**
     * While true, the switch listener ignores checked changes. This lets code set the switch
     * without starting another authentication.
     */
    private var suppressSwitchListener = false

    /**
     * Sets the switch while the flag is raised. Without the flag, reverting the switch after a
     * failed prompt would fire the listener and open a new prompt for the reverted value.
     */
    private fun setAccountSwitchSilently(checked: Boolean) {
        suppressSwitchListener = true
        findViewCached<SwitchCompat>(R.id.account_switch)?.isChecked = checked
        suppressSwitchListener = false
    }

    /**
     * Adds the byte sizes of the app cache directory, Constants.CACHE_DIR and the external files
     * path, then shows the formatted total on the cache row. The external folder counts as 0 when
     * getExternalFilesDir returns null. Any exception is printed and leaves the old text in place.
     */
    private fun showCacheSize() {
        try {
            val cacheSize = FileUtils2.getFolderSize(getBaseActivity().cacheDir) +
                    FileUtils2.getFolderSize(File(Constants.CACHE_DIR)) +
                    (getBaseActivity().getExternalFilesDir(null)?.let {
                        FileUtils2.getFolderSize(File(FileUtils.getExternalFilesPath(getBaseActivity())))
                    } ?: 0L)
            val sizeText = FileUtils2.formatSize(cacheSize)
            findViewCached<SettingItemView>(R.id.SettingCacheClear)!!.setRightText(sizeText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Creates the fragment with the given bundle as its arguments. A null bundle leaves the
         * arguments null.
         */
        fun newInstance(args: Bundle?): SettingsFragment {
            return SettingsFragment().apply {
                arguments = args
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_settings

    override fun initView(view: View) {
        findViewCached<ImageView>(R.id.back_img)?.visibility = View.VISIBLE
        // The elvis fallback runs only when the left side is null, for example when no host is
        // attached. In that case the activity is finished directly.
        findViewCached<ImageView>(R.id.back_img)!!.setOnClickListener {
            listener?.backLastPage() ?: getBaseActivity().finishAfterTransition()
        }

        // Must run before checkBiometricAvailability, which reads the user list from this store
        // through updateAccountSwitch.
        mmkv = MMKV.mmkvWithID("mmkv_doc_info_save", 1, "hxCloud")
        shareHelper = DbController.getInstance(getBaseActivity())

        docInfo = HxPrefs.getObject("HxDocInfo", docInfoBean::class.java)
        loginInfo = UserInfoStore.getLoginResult()

        findViewCached<TextView>(R.id.tv_title)?.text = resources.getString(R.string.str_setting)
        findViewCached<SettingItemView>(R.id.SettingCurrentVersion)!!
            .setRightText("v1.5.0")

        // Computed once here. After that it is refreshed only after clearing the cache in onClick.
        showCacheSize()

        findViewCached<SettingItemView>(R.id.SettingShare)?.setOnClickListener(this)
        findViewCached<SettingItemView>(R.id.SettingFeedback)?.setOnClickListener(this)
        findViewCached<SettingItemView>(R.id.SettingCacheClear)?.setOnClickListener(this)
        findViewCached<SettingItemView>(R.id.SettingAboutUs)?.setOnClickListener(this)
        findViewCached<TextView>(R.id.SettingExit)?.setOnClickListener(this)
        findViewCached<SettingItemView>(R.id.SettingCurrentVersion)?.setOnClickListener(this)
        findViewCached<TextView>(R.id.Privacy_Policy)?.setOnClickListener(this)

        // Runs before the checked-change listener is attached. The isChecked set inside
        // updateAccountSwitch therefore does not trigger an authentication.
        checkBiometricAvailability()
        findViewCached<SwitchCompat>(R.id.account_switch)?.setOnCheckedChangeListener { _, isChecked ->
            if (!suppressSwitchListener) authenticateForProtection(isChecked)
        }
    }

    /**
     * Shows the protection row only when canAuthenticate reports success. It hides the row for no
     * hardware, unavailable hardware or nothing enrolled. Any other result code leaves the row's
     * visibility as the layout set it.
     */
    private fun checkBiometricAvailability() {
        val biometricManager = BiometricManager.from(getBaseActivity())
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                findViewCached<ConstraintLayout>(R.id.accountContrl)?.visibility = View.VISIBLE
                updateAccountSwitch()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("cc", "该设备上没有搭载可用的生物特征功能。")
                findViewCached<ConstraintLayout>(R.id.accountContrl)?.visibility = View.GONE
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e("cc", "生物识别功能当前不可用。")
                findViewCached<ConstraintLayout>(R.id.accountContrl)?.visibility = View.GONE
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Log.e("cc", "用户没有录入生物识别数据。")
                findViewCached<ConstraintLayout>(R.id.accountContrl)?.visibility = View.GONE
            }
        }
    }

    /**
     * Takes the protected flag of the first saved entry whose userName equals docInfo's. A null
     * list or no match gives false.
     */
    private fun updateAccountSwitch() {
        val list = UserInfoStore.getUserList(mmkv)
        var isProtected = false
        list?.let { data ->
            for (simpe in data) {
                if (TextUtils.equals(simpe.userName, docInfo?.userName)) {
                    isProtected = simpe.getProtected()
                    break
                }
            }
        }
        findViewCached<SwitchCompat>(R.id.account_switch)?.isChecked = isProtected
    }

    /**
     * Shows a prompt that needs explicit confirmation. On success, the switch is set to the
     * requested value and the matching entry is saved again. On error, and on every rejected
     * attempt, the switch is silently set back to the opposite value.
     */
    private fun authenticateForProtection(protect: Boolean) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setConfirmationRequired(true)
            .setTitle("身份识别")
            .setSubtitle("验证已有指纹信息，用于账号安全设置")
            .setNegativeButtonText("取消")
            .build()

        val biometricPrompt = BiometricPrompt(getBaseActivity(), executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                setAccountSwitchSilently(protect)
                val list = UserInfoStore.getUserList(mmkv)
                list?.let { data ->
                    for (simpe in data) {
                        if (TextUtils.equals(simpe.userName, docInfo?.userName)) {
                            // Builds a fresh entry from the four copied fields plus the new
                            // protected flag, instead of changing the listed object.
                            val updated = DocInfoBeanSimpe(simpe.userName, simpe.pwd, simpe.avatarUrl, simpe.nickName)
                            updated.setProtected(protect)
                            UserInfoStore.saveUser(mmkv, updated, true)
                            break
                        }
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                setAccountSwitchSilently(!protect)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                setAccountSwitchSilently(!protect)
            }
        })

        biometricPrompt.authenticate(promptInfo)
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with each cached row view, and the first branch that matches
        // runs. If a lookup returns null, that branch can only match a null view.
        when (v) {
            findViewCached<SettingItemView>(R.id.SettingShare) -> {
                Log.d(tag, "分享")
                // A second tap closes an open dialog instead of stacking a new one.
                if (shareDialog?.isDialogShowing() == true) {
                    shareDialog?.dismiss()
                } else {
                    shareDialog = ShareDialogFragment.newInstance(getBaseActivity(), buildShareContent(), this)
                    shareDialog?.show(childFragmentManager, "")
                }
            }

            findViewCached<SettingItemView>(R.id.SettingFeedback) -> {
                Log.d(tag, "反馈和帮助")
                AnkoInternals.internalStartActivity(getBaseActivity(), SingleChatActivity::class.java,
                    arrayOf(
                        "title" to getBaseActivity().resources.getString(R.string.mine_feedback),
                        "targetId" to "appcon"
                    )
                )
            }

            findViewCached<SettingItemView>(R.id.SettingCacheClear) -> {
                Log.d(tag, "清除缓存")
                // Clears the same three locations that showCacheSize measures, so the refreshed
                // total reflects what was deleted.
                FileUtils2.clearAllCache(getBaseActivity())
                FileUtils2.deleteFolder(File(Constants.CACHE_DIR))
                FileUtils2.deleteFolder(File(FileUtils.getExternalFilesPath(getBaseActivity())))
                ToastUtils.showToast("清除成功")
                showCacheSize()
            }

            findViewCached<SettingItemView>(R.id.SettingAboutUs) -> {
                Log.d(tag, "关于我们")
                AnkoInternals.internalStartActivity(getBaseActivity(), ContentWebActivity::class.java,
                    arrayOf(
                        "title" to "关于我们",
                        "weburl" to "/lesson-doctor/api/about/1"
                    )
                )
            }

            findViewCached<TextView>(R.id.Privacy_Policy) -> {
                AnkoInternals.internalStartActivity(getBaseActivity(), ContentWebActivity::class.java,
                    arrayOf(
                        "title" to "隐私协议",
                        "weburl" to "/lesson-doctor/api/about/6"
                    )
                )
            }

            findViewCached<SettingItemView>(R.id.SettingCurrentVersion) -> {
                onVersionClicked()
            }

            findViewCached<TextView>(R.id.SettingExit) -> {
                getBaseActivity().stopService(Intent(getBaseActivity(), ChatService::class.java))
                // Stays 0 when neither account name has exactly 11 characters.
                var targetId = 0

                // The push alias is the last 8 digits of an 11-digit user name
                loginInfo?.takeIf { !TextUtils.isEmpty(it.username) && it.username.length == 11 }
                    ?.let { info ->
                        targetId = info.username.substring(info.username.length - 8).toInt()
                    } ?: run {
                    // Runs only when the login result gives no 11-character username. The let
                    // branch returns Unit, which is never null, so this run block is skipped
                    // whenever the first branch matched. For example, userName "13812345678" keeps
                    // its last 8 characters "12345678", giving 12345678.
                    docInfo?.takeIf { !TextUtils.isEmpty(it.userName) && it.userName.length == 11 }
                        ?.let { doc ->
                            targetId = doc.userName.substring(doc.userName.length - 8).toInt()
                        }
                }

                // Clears the level, approval flag, ids, password and token in both stores, the
                // doctor info and the saved login result, before switching to the login screen.
                HxPrefs.putInt(Constants.KEY_DOCTOR_LEVEL, 0)
                HxPrefs.putInt(Constants.KEY_APPROVING, 0)
                HxPrefs.putString("HxUnionsBundId", "")
                HxPrefs.putString("HxUserPwd", "")
                HxPrefs.putString("HxUserId", "")
                HxPrefs.putString("HxUserToken", "")
                HxPrefs.putString("HxDocInfo", "")
                UserInfoStore.getDocInfoStore().putString("HxUserPwd", "")
                UserInfoStore.getDocInfoStore().putString("HxUserId", "")
                UserInfoStore.getDocInfoStore().putString("HxUserToken", "")
                UserInfoStore.saveLoginResult(null)

                // Removes the push alias computed above after the stored credentials are cleared.
                // The activity result is then set and the login screen is started before this
                // activity finishes.
                JPushInterface.deleteAlias(MyApplication.getContext(), targetId)
                getBaseActivity().setResult(Activity.RESULT_OK)
                AnkoInternals.internalStartActivity(getBaseActivity(), LogInActivity::class.java, arrayOf())
                getBaseActivity().finish()
            }
        }
    }

    /**
     * Passes results on to the share dialog only while it is showing. Otherwise they are dropped
     * after the base call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (shareDialog?.isDialogShowing() == true) {
            shareDialog?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun onVersionClicked() {
        Beta.checkUpgrade()
    }

    /**
     * Builds a web-type share whose link is the API base URL followed by the demo class path.
     */
    private fun buildShareContent(): ShareContent {
        return ShareContent().apply {
            type = ShareConstants.ShareType.TYPE_WEB
            description = "示例机构远程医学教育平台"
            shareTitle = "演示课堂"
            url = ApiClient.baseUrl + "democlass/index.html"
        }
    }

    /**
     * Dropping cached views here means a recreated view hierarchy is looked up fresh, instead of
     * reusing views from the destroyed one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the context to the host interface. This is the path used on current API levels.
        listener = context as FragmentHost
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // On API levels below M, the listener is assigned from the activity overload instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener = activity as FragmentHost
        }
    }

    override fun clearViews() {
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        if (viewCache[id] == null) {
            view?.findViewById<View>(id)?.also { viewCache[id] = it }
        }
        return viewCache[id] as T?
    }
}
