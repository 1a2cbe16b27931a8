/*
 * Runs the launch sequence: it restores a saved login or asks for privacy consent, fetches ads,
 * optionally checks biometrics for the saved account, and then opens the intro, ad, main,
 * biometric-login or login screen. The chain is initViews → checkSavedLogin → loadDocInfo or
 * showPrivacyDialog → loadAdList → checkBiometricAvailability → checkLocalAccounts → proceed →
 * navigateNext. Each step starts the next from a network callback, a dialog button, a biometric
 * result or a delayed post on mainHandler. startTime, adList and mmkv are shared across these
 * steps and must be set before the later ones read them.
 */
package com.hx.hxcloud.activitys.splash

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import app.base2.BaseActivity
import app.net2.ApiClient
import app.net2.ApiRequest
import app.util.AppUtils
import app.util.DialogFactory
import app.util.HxPrefs
import app.util.UserInfoStore
import navigation.ActivityNavigator
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.bean.ADbean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.tencent.mmkv.MMKV
import listener.ConfirmCallback
import callback.ResultCallback
import tuples.PairFactory
import maps.MapUtils
import java.util.concurrent.Executor

class SplashActivity : BaseActivity() {
    
    /**
     * Filled only by loadAdList; navigateNext shows just element 0, so later ads are kept but
     * never shown here.
     */
    var adList: MutableList<ADbean> = mutableListOf()
        private set
    /**
     * All delayed navigation is posted here, so onDestroy can cancel it in one call.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Runs BiometricPrompt callbacks on the main thread, because they start activities and call
     * finish().
     */
    private val mainExecutor: Executor = Executor { command ->
        mainHandler.post(command)
    }

    // 记录启动时间
    private var startTime: Long = 0
    /**
     * Assigned in initViews before checkSavedLogin starts the chain, and read later by
     * checkLocalAccounts.
     */
    private lateinit var mmkv: MMKV

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        // A null token removes every pending runnable, so a delayed start or finish cannot fire
        // after the activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initViews() {
        // Keep this literal in sync with the one navigateNext compares against "version_name".
        findViewById<TextView>(R.id.tv_version_name)?.text = "1.5.0"

        // 当前进入了APP
        UserInfoStore.getDefaultStore().encode("isNewOpen", true)

        // Holds the saved-account data that checkLocalAccounts reads through UserInfoStore.
        mmkv = MMKV.mmkvWithID("mmkv_doc_info_save", MMKV.SINGLE_PROCESS_MODE, "hxCloud")

        Log.e(this.getClassName(), AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"))
        // Must run after mmkv is assigned, since every path through the chain can reach
        // checkLocalAccounts.
        checkSavedLogin()
    }

    /**
     * Both callbacks continue to checkBiometricAvailability, so a failed or empty ad request never
     * stops the launch.
     */
    fun loadAdList() {
        val mListener: ResultCallback<Result<List<ADbean>>> = object : ResultCallback<Result<List<ADbean>>> {
           override fun onError(throwable: ResponeThrowable) {
                // 请求失败时继续后续流程
                checkBiometricAvailability()
            }

            override fun onNext(result: Result<List<ADbean>>?) {
                if (result != null) {
                    if (result.isResponseOk()) {
                        if (result.data != null && result.data.isNotEmpty()) {
                            // Results are appended, so a second call would add duplicates after
                            // the first batch.
                            adList.addAll(result.data)
                        }
                    }
                }
                // 有广告或没有广告 都进入下一步操作
                checkBiometricAvailability()
            }
        }
        val request = ApiRequest(
            this@SplashActivity,
            mListener,
            false,
            true
        )
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.getAdvertisements("run"),
            request
        )
    }

    // 版本变化时进入介绍页，否则进入广告页或主页
    fun navigateNext() {
        // A stored "version_name" that differs from "1.5.0", including an empty one on first
        // install, sends the user to IntroduceActivity.
        if (!TextUtils.equals(
                "1.5.0",
                UserInfoStore.getDefaultStore().getString("version_name", "")
            )
        ) {
            // Gives the splash a minimum display time. For example, if 400 ms have passed since
            // startTime, navigation waits another 1000 ms, about 1400 ms in all. After the privacy
            // dialog, at least 1500 ms have always passed, so navigation happens at once.
            if (System.currentTimeMillis() - startTime < 1500) {
                mainHandler.postDelayed({
                    ActivityNavigator.start(this@SplashActivity, IntroduceActivity::class.java)
                    finish()
                }, 1000)
            } else {
                ActivityNavigator.start(this@SplashActivity, IntroduceActivity::class.java)
                finish()
            }
        } else {
            if (System.currentTimeMillis() - startTime < 1500) {
                mainHandler.postDelayed({
                    // adList is read when the runnable runs, not when it is posted.
                    if (!adList.isEmpty()) {
                        ActivityNavigator.start(
                            this@SplashActivity,
                            AdPageActivity::class.java,
                            PairFactory.create("ad", adList[0])
                        )
                    } else {
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    }
                    finish()
                }, 1000)
            } else {
                if (!adList.isEmpty()) {
                    ActivityNavigator.start(
                        this@SplashActivity,
                        AdPageActivity::class.java,
                        PairFactory.create("ad", adList[0])
                    )
                } else {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                }
                finish()
            }
        }
    }

    /**
     * Validates the stored token and user id with the server. Any error, failed result or null
     * result sends the user to LogInActivity; only success continues to loadAdList.
     */
    fun loadDocInfo(token: String, userid: String) {
        val mListener: ResultCallback<Result<docInfoBean>> = object : ResultCallback<Result<docInfoBean>> {
            override fun onError(throwable: ResponeThrowable) {
                ActivityNavigator.start(this@SplashActivity, LogInActivity::class.java)
                finish()
            }

            override fun onNext(result: Result<docInfoBean>?) {
                if (result != null && result.isResponseOk()) { // 接口请求成功
                    // The SDK is initialized only after the saved session is accepted, or after
                    // the user agrees in the privacy dialog.
                    MyApplication.getInstance().initSdk()
                    HxPrefs.putObject("HxDocInfo", result.data)

                    // 保存用户的密码信息
                    if (result.data != null && !TextUtils.isEmpty(result.data.pwd)) {
                        UserInfoStore.getDocInfoStore().encode("HxUserPwd", result.data.pwd)
                    }
                    loadAdList()
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    // 有提示信息 去登录页
                    ActivityNavigator.start(this@SplashActivity, LogInActivity::class.java)
                   finish()
                } else {
                    // 无提示信息 去登录页
                    ActivityNavigator.start(this@SplashActivity, LogInActivity::class.java)
                    finish()
                }
            }
        }
        val request = ApiRequest(this@SplashActivity, mListener, false, true)
        val mService = ApiClient.getInstance().apiService
        // Both values are turned into strings before they are sent as request parameters.
        val mObservable = mService.getDoctorById(MapUtils.createMap(PairFactory.create("doctorId", userid), PairFactory.create("token", token)).mapValues { it.value.toString() })
        ApiClient.getInstance().subscribe2(mObservable, request)
    }

    /**
     * Shown only when no saved token and user id exist. Button type 1 closes the app, type 2
     * initializes the SDK and continues, and any other type continues without initializing the
     * SDK.
     */
    protected fun showPrivacyDialog() {
        val privacyMessage = "<html><style type=\"text/css\">\n" +
            "p {text-indent: 2em}\n" +
            "</style><body><p>请你务必认真阅读，充分理解“用户协议”和“隐私协议”的详细信息。" + resources.getString(R.string.app_name) + "郑重提醒用户注意本协议中的各项条款，请用户仔细阅读，自主考虑风险。未成年人应在法定监护人的陪同下阅读本协议。\u00a0" +
            "你可阅读<font onClick=window.AndroidWebView.userPro() color=#53d987>《用户协议》</font>和<font onClick=window.AndroidWebView.privatePro() color=#53d987>《隐私协议》</font>了解信息，如你同意，请点击同意开始接受我们的服务。" +
            "</p></body></html>"
        val alertDialog = DialogFactory.createWebDialog(this, "隐私协议",
            resources.getString(R.string.app_name),
            resources.getString(R.string.agree),
            privacyMessage,
            object : ConfirmCallback {
                override fun onButtonClick(type: Int) {
                    when (type) {
                        1 -> finish()
                        2 -> {
                            MyApplication.getInstance().initSdk()
                            loadAdList()
                        }
                        else -> loadAdList()
                    }
                }
            })
        alertDialog.showNow()
    }

    /**
     * Runs only when biometrics are available. It decides between a biometric check, the
     * multi-account biometric login screen, and normal navigation.
     */
    private fun checkLocalAccounts() {
        val userInfo = UserInfoStore.getSingleUser(mmkv)
        val listUsers = UserInfoStore.getUserList(mmkv)

        // 数据迁移
        val hxUserTokenOld = HxPrefs.getString("HxUserToken")
        val hxUserIdOld = HxPrefs.getString("HxUserId")
        // Copies the old token and id into the doc-info store only when the new store has none
        // there. This method runs after checkSavedLogin, so the copied values take effect on the
        // next launch.
        if (!TextUtils.isEmpty(hxUserTokenOld) && TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken"))) {
            UserInfoStore.getDocInfoStore().encode("HxUserToken", hxUserTokenOld)
        }
        if (!TextUtils.isEmpty(hxUserIdOld) && TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId"))) {
            UserInfoStore.getDocInfoStore().encode("HxUserId", hxUserIdOld)
        }

        // Single-user mode is the default when the flag was never written; it also needs a saved
        // user, or the multi-user branch runs.
        if (mmkv.decodeBool("just_save_single_user_info", true) && userInfo != null) {
            // 只保存单个用户信息
            if (userInfo.`protected`) {
                // 需要身份验证
                Log.e("cc", "需要验证身份信息。")

                Log.e("cc", "需要验证身份信息 有token。")
                authenticateUser()
            } else {
                // 无需验证身份信息
                Log.e("cc", "不需要验证身份信息")
                proceed()
            }
        } else { // 保存多个用户信息
            if (listUsers != null && listUsers.isNotEmpty()) {
                // 本地有多条信息保存
                Log.e("cc", "本地有多条信息保存。")
                // The 1500 ms wait keeps the splash visible before the account picker opens.
                mainHandler.postDelayed({
                    ActivityNavigator.start(this@SplashActivity, BiometricLoginActivity::class.java)
                    finish()
                }, 1500)
            } else {
                // 本地没有信息保存
                Log.e("cc", "本地没有信息保存。")
                proceed()
            }
        }
    }

    // 生物识别能力检测
    private fun checkBiometricAvailability() {
        // Any result other than BIOMETRIC_SUCCESS skips the account checks and goes straight to
        // navigation.
        val biometricManager = BiometricManager.from(this)
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                Log.e("cc", "初始化生物特功能成功。")
                checkLocalAccounts()
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Log.e("cc", "用户没有录入生物识别数据。")
                proceed()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("cc", "该设备上没有搭载可用的生物特征功能。")
                proceed()
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e("cc", "生物识别功能当前不可用。")
                proceed()
            }
            else -> proceed()
        }
    }

    private fun checkSavedLogin() {
        // 获取当前系统时间并记录
        startTime = System.currentTimeMillis()
        // TextUtils.isEmpty treats null as empty, so passing this check means both values are
        // non-null when read again below.
        if ( !TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserToken")) && !TextUtils.isEmpty(UserInfoStore.getDocInfoStore().decodeString("HxUserId")) ) {
            val defaultToken = UserInfoStore.getDocInfoStore().decodeString("HxUserToken")!!
            val defaultUserId = UserInfoStore.getDocInfoStore().decodeString("HxUserId")!!
            loadDocInfo(defaultToken, defaultUserId)
        } else {
            // The 1500 ms delay keeps the splash visible before the dialog appears.
            mainHandler.postDelayed({ showPrivacyDialog() }, 1500) // 未登录时显示隐私协议弹窗
        }
    }

    /**
     * Single entry point to navigation shared by the biometric, account and ad steps.
     */
    private fun proceed() {
        navigateNext()
    }

    private fun authenticateUser() {
        val prompt = BiometricPrompt(this, mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                proceed()
            }

            // Cancelling with the negative button also arrives here, so it leads to login rather
            // than the app. A failed match goes to onAuthenticationFailed, which is not
            // overridden, so the prompt stays open for another try.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                ActivityNavigator.start(this@SplashActivity, LogInActivity::class.java)
                finish()
            }
        })
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(resources.getString(R.string.app_name))
            .setNegativeButtonText(resources.getString(android.R.string.cancel))
            .build()
        // The prompt has a negative button and no device-credential option, which the builder
        // requires for this configuration.
        prompt.authenticate(promptInfo)
    }
}
