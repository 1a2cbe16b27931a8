/*
 * Runs the login screen: a phone number with an SMS code, or an account name with a password, is
 * sent to the server, and the reply passes through a chain of callbacks that ends on the main
 * screen or the hobby picker. initViews wires every clickable view to onClick, opens the MMKV
 * store, fills in the account fields and builds the countdown timer and the response observers. A
 * successful login stores name, id and token, sets the push alias and requests the doctor record
 * through docInfoObserver. That observer saves the record, starts ChatService and hands off to the
 * biometric check, which leads to fetchUserHobbies. The login and code buttons are locked while a
 * request runs and unlocked on the failure paths.
 */
package com.hx.hxcloud.activitys.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import navigation.ActivityNavigator
import cn.jpush.android.api.JPushInterface
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.DocInfoBeanSimpe
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.tencent.mmkv.MMKV
import app.base2.BaseActivity
import app.net2.ApiClient
import app.net2.ApiRequest as UserSession
import app.util.AppUtils
import app.util.HxPrefs as ConfigStore
import app.util.DialogFactory
import app.util.ToastUtils
import app.util.UserInfoStore
import java.util.concurrent.Executor
import com.hx.hxcloud.smack.service.ChatService
import com.google.gson.reflect.TypeToken as GenericType
import callback.ResultCallback
import maps.MapUtils

/**
 * The activity is its own click listener, so every button goes through the single onClick
 * dispatch. The lateinit observer and timer fields are assigned in initViews, and the click and
 * callback paths read them.
 */
class LogInActivity : BaseActivity(), View.OnClickListener {

    /**
     * Resend timer for the verification code. It is created in setupCountdownTimer and started
     * only after the server accepts a code request, so a failed request leaves the button usable.
     */
    lateinit var cdt: CountDownTimer
    private val tag: String = "LogInActivity"

    /**
     * Shared third step of both login flows. It receives the doctor record that is requested after
     * a successful login.
     */
    private lateinit var docInfoObserver: UserSession<Result<docInfoBean>>
    /**
     * Receives the reply to both password login and SMS-code login, so the two flows take the same
     * success and failure path.
     */
    private lateinit var loginObserver: UserSession<LoginResultInfo>
    /**
     * Its success path matches loginObserver. On error it shows the two choose-form views instead
     * of unlocking the login buttons, and it does nothing if the activity is finishing.
     */
    private lateinit var formLoginObserver: UserSession<LoginResultInfo>
    /**
     * Nullable handle that stays null until initViews opens it. Writes through it use ?., so they
     * do nothing before then.
     */
    private var docInfoStore: MMKV? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Wires the views, opens storage and prefills the account fields, then builds the timer and
     * observers last. The click handlers and callbacks depend on both being set.
     */
    override fun initViews() {
        findViewById<View>(R.id.tv_title).run { (this as TextView).text = "登录" }
        findViewById<TextView>(R.id.right_btn1).run { text = "注册"; visibility = View.GONE }
        findViewById<ImageView>(R.id.back_img).run { visibility = View.VISIBLE; setOnClickListener(this@LogInActivity) }
        findViewById<TextView>(R.id.tv_getverify).run { setOnClickListener(this@LogInActivity) }
        findViewById<TextView>(R.id.right_btn1).run { setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.TvSwitch2pwd).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.TvSwitch2msg).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.TvForgetPwd).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.LoginByVerify).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.LoginBypPwd).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.tv_protocol).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this@LogInActivity) }
        run { findViewById<TextView>(R.id.tv_privacy2).setOnClickListener(this@LogInActivity) }
        (findViewById<TextView>(R.id.chooseFormUserName))?.setOnClickListener(this@LogInActivity)
        (findViewById<TextView>(R.id.chooseFormPhoneState))?.setOnClickListener(this@LogInActivity)
        // Opened before any login reply can arrive, because the observers write name, id and token
        // into this store.
        docInfoStore = MMKV.mmkvWithID("mmkv_doc_info_save", 1, "YOUR_MMKV_CRYPT_KEY")
        findViewById<EditText>(R.id.EditUserName).run { setRawInputType(2) }
        findViewById<EditText>(R.id.EditVerify).run { setRawInputType(2) }
        applyStatusBar(false, false)
        // A "UserName" extra from the caller wins over the stored "HxUserName". The same value
        // goes into both the phone field and the account field, so either login mode starts filled
        // in.
        if (intent.hasExtra("UserName")) {
            val username = intent.getStringExtra("UserName")
            findViewById<EditText>(R.id.edit_phone).setText(username)
            findViewById<EditText>(R.id.EditUserName).setText(username)
        } else {
            findViewById<EditText>(R.id.edit_phone).setText(UserInfoStore.getDocInfoStore().decodeString("HxUserName"))
            findViewById<EditText>(R.id.EditUserName).setText(UserInfoStore.getDocInfoStore().decodeString("HxUserName"))
        }

        // These two calls assign the lateinit cdt and observers. onClick and the callbacks
        // dereference them, so both calls must finish before any request is sent.
        setupCountdownTimer()
        initObservers()
    }

    /**
     * Matches v by identity against a fresh findViewById lookup for each branch. The first match
     * wins, and a click from any other view falls through without effect.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back_img) -> finish()
            findViewById<TextView>(R.id.right_btn1) -> ActivityNavigator.navigate(this, RegisterActivity::class.java, arrayOf())
            findViewById<TextView>(R.id.tv_getverify) -> {
                // Only emptiness is checked. Any non-empty text is sent to requestVerifyCode as
                // the phone number.
                if (findViewById<EditText>(R.id.edit_phone).text.toString().isEmpty())
                    ToastUtils.show(this, "手机号不能为空")
                else
                    requestVerifyCode(findViewById<EditText>(R.id.edit_phone).text.toString())
            }
            // Switching modes only swaps which pane, RelMsg or RelPwd, is visible. Text typed in
            // the hidden pane is kept.
            findViewById<TextView>(R.id.TvSwitch2pwd) -> {
                findViewById<ConstraintLayout>(R.id.RelMsg).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.RelPwd).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.TvSwitch2msg) -> {
                findViewById<ConstraintLayout>(R.id.RelPwd).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.RelMsg).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.TvForgetPwd) -> {
                Log.d("login", findViewById<EditText>(R.id.EditUserName).text.toString())
                // Passes the current account text under "name" to ForgetPwdActivity, even when
                // that text is empty.
                ActivityNavigator.navigate(this, ForgetPwdActivity::class.java, arrayOf("name" to findViewById<EditText>(R.id.EditUserName).text.toString()))
            }
            findViewById<TextView>(R.id.LoginByVerify) -> {
                // Checks run in order: consent checkbox, then phone, then code. The button is
                // disabled before the request, and only an observer reply path or fetchUserHobbies
                // enables it again.
                if (!findViewById<CheckBox>(R.id.cb).isChecked) ToastUtils.show(this, "请确认阅读并同意《示例平台用户协议》") else {
                    if (findViewById<EditText>(R.id.edit_phone).text.toString().isEmpty()) ToastUtils.show(this, "请输入正确的手机号或者验证码") else if (findViewById<EditText>(R.id.EditVerify).text.toString().isEmpty()) ToastUtils.show(this, "请输入正确的验证码") else {
                        findViewById<TextView>(R.id.LoginByVerify)?.isEnabled = false
                        loginByVerifyCode(findViewById<EditText>(R.id.edit_phone).text.toString(), findViewById<EditText>(R.id.EditVerify).text.toString())
                    }
                }
            }
            findViewById<TextView>(R.id.LoginBypPwd) -> {
                if (!findViewById<CheckBox>(R.id.cb).isChecked) ToastUtils.show(this, "请仔细阅读并确认同意《隐私协议》") else {
                    // Example: account "abc" with an empty password only shows the toast and sends
                    // nothing.
                    if (findViewById<EditText>(R.id.EditUserName).text.isEmpty() || findViewById<EditText>(R.id.EditpPwd).text.isEmpty()) ToastUtils.show(this, "请输入正确的账号或密码") else {
                        findViewById<TextView>(R.id.LoginBypPwd).run { isEnabled = false }
                        loginByPassword(findViewById<EditText>(R.id.EditUserName).text.toString(), findViewById<EditText>(R.id.EditpPwd).text.toString())
                        // The password button comes back on its own after 1000 ms, whatever the
                        // reply. The Handler uses the looper of the thread running onClick, which
                        // is the UI thread.
                        Handler().run {
                            postDelayed({ findViewById<TextView>(R.id.LoginBypPwd).isEnabled = true }, 1000)
                        }
                    }
                }
            }
            // Each entry opens ContentWebActivity with a title and a relative page path.
            // tv_privacy and tv_privacy2 open the same page.
            findViewById<TextView>(R.id.tv_protocol) -> ActivityNavigator.navigate(this, ContentWebActivity::class.java, arrayOf("title" to "示例平台用户私协议", "weburl" to "/lesson-doctor/api/about/2"))
            findViewById<TextView>(R.id.tv_privacy) -> ActivityNavigator.navigate(this, ContentWebActivity::class.java, arrayOf("title" to "隐私协议", "weburl" to "/lesson-doctor/api/about/6"))
            findViewById<TextView>(R.id.tv_privacy2) -> ActivityNavigator.navigate(this, ContentWebActivity::class.java, arrayOf("title" to "隐私协议", "weburl" to "/lesson-doctor/api/about/6"))
        }
    }

    /**
     * Builds a timer that runs 60000 ms with 1000 ms ticks. Each tick makes the code button
     * unclickable and gray and shows the whole seconds left. onFinish makes it clickable again and
     * restores the label and the blue background.
     */
    private fun setupCountdownTimer() {
        cdt = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_getverify).isClickable = false
                // Long division drops the fraction. Example: 59400 ms left gives 59400 / 1000 =
                // 59, shown as "59秒".
                val seconds = "${millisUntilFinished / 1000}秒"
                findViewById<TextView>(R.id.tv_getverify).text = Html.fromHtml(seconds)
                findViewById<TextView>(R.id.tv_getverify).background =
                    ContextCompat.getDrawable(this@LogInActivity, R.drawable.gradient_gray)
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_getverify).isClickable = true
                findViewById<TextView>(R.id.tv_getverify).text = "获取验证码"
                findViewById<TextView>(R.id.tv_getverify).background =
                    ContextCompat.getDrawable(this@LogInActivity, R.drawable.gradient_blue_rounded_corners)
            }
        }
    }

    /**
     * Builds the three response observers once. They are reused for every login attempt, so each
     * callback reads the activity's views and stores afresh.
     */
    private fun initObservers() {
        // 3. 请求医生详细信息（依赖前两步完成）
        docInfoObserver = UserSession(
            this,
            object : ResultCallback<Result<docInfoBean>> {
                override fun onError(e: ResponeThrowable) {
                    ToastUtils.showError("获取医生详情失败")
                    findViewById<View>(R.id.LoginByVerify).isEnabled = true
                    findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                    findViewById<TextView>(R.id.tv_getverify).isClickable = true
                }

                override fun onNext(docResult: Result<docInfoBean>?) {
                    // Success needs both an ok response and non-null data. Every other case,
                    // including a null reply, falls to the message or generic-error branch.
                    if (docResult?.isResponseOk() == true && docResult.data != null) {
                        // 保存用户信息到本地多用户存储
                        UserInfoStore.saveUser(
                            docInfoStore, DocInfoBeanSimpe(
                                docResult.data?.userName, docResult.data?.pwd,
                                docResult.data?.avatarUrl, docResult.data?.doctorName
                            ), false
                        )
                        // 保存医生信息到默认存储
                        ConfigStore.putObject("HxDocInfo", docResult.data)
                        // HxUserPwd is overwritten only when the server sent a non-empty password.
                        // If it did not, the value that loginByPassword stored stays.
                        if (docResult.data?.pwd.isNullOrEmpty() == false)
                            UserInfoStore.getDocInfoStore().encode(
                                "HxUserPwd", docResult?.data?.pwd
                            )

                        // ChatService is started with the login action only on this success path,
                        // before the biometric step decides where to go next.
                        AppUtils.startServiceCompat(this@LogInActivity,
                            Intent(this@LogInActivity, ChatService::class.java).setAction("com.xmpp.action_login"))
                        checkBiometricAvailability(docResult.data)
                    } else {
                        // A server message is shown when present, or a generic error when not.
                        // Both branches unlock the two login buttons and the code button so the
                        // user can retry.
                        if (docResult?.msg.isNullOrEmpty() == false) {
                            ToastUtils.showInfo(docResult?.msg)
                            findViewById<View>(R.id.LoginByVerify).isEnabled = true
                            findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                            findViewById<TextView>(R.id.tv_getverify).isClickable = true
                        } else {
                            ToastUtils.showError("获取医生详情失败")
                            findViewById<View>(R.id.LoginByVerify).isEnabled = true
                            findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                            findViewById<TextView>(R.id.tv_getverify).isClickable = true
                        }
                    }
                }
            }, true, true
        )

        // 2. 验证码/密码登录成功后，保存基础信息并请求医生详情
        loginObserver =
            UserSession(this, object : ResultCallback<LoginResultInfo> {
                // A network or parse error shows a generic toast and restores all three controls.
                override fun onError(e: ResponeThrowable) {
                    ToastUtils.showError("登录失败")
                    findViewById<View>(R.id.LoginByVerify).isEnabled = true
                    findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                    findViewById<TextView>(R.id.tv_getverify).isClickable = true
                }

                override fun onNext(res: LoginResultInfo?) {

                    // The code button is made clickable on any reply, before the result is
                    // examined.
                    findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    if (res?.isResponseOk() == true) {
                        // The SMS login button stays disabled while the doctor request runs.
                        // docInfoObserver's failure branches or fetchUserHobbies enable it again.
                        findViewById<View>(R.id.LoginByVerify).isEnabled = false
                        // 保存用户信息
                        docInfoStore?.encode("HxUserName", res.username)
                        docInfoStore?.encode("HxUserId", res.userId)
                        docInfoStore?.encode("HxUserToken", res.token)

                        setJPushAlias(res.username)
                        // Stores the login result, then requests the doctor record with the new
                        // userId and token. The values are converted to strings, and the reply
                        // goes to docInfoObserver.
                        UserInfoStore.saveLoginResult(res)

                        // 请求医生详细信息
                        ApiClient.getInstance().subscribe2(
                            ApiClient.getInstance().apiService.getDoctorById(
                                MapUtils.pairsToMap("doctorId" to res.userId, "token" to res.token).mapValues { it.value.toString() }
                            ), docInfoObserver
                        )
                    } else if (res?.msg?.isEmpty() == false) {
                        // Reached when the reply is not ok. msg?.isEmpty() == false holds only
                        // when msg is non-null and non-empty. Otherwise the else branch shows the
                        // generic error.
                        ToastUtils.showInfo(res?.msg)
                        findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                        findViewById<View>(R.id.LoginByVerify).isEnabled = true
                        findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    } else {
                        ToastUtils.showError("登录失败")
                        findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                        findViewById<View>(R.id.LoginByVerify).isEnabled = true
                        findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    }
                }
            }, true, true)

        // 登录成功后，保存基础信息并请求医生详情
        formLoginObserver =
            UserSession(this, object : ResultCallback<LoginResultInfo> {
                override fun onError(e: ResponeThrowable) {
                    // Stops here when the activity is finishing, so no views are touched while it
                    // is being torn down.
                    if (isFinishing()) {
                        return
                    }
                    findViewById<TextView>(R.id.chooseFormPhoneState)?.setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.chooseFormUserName)?.setVisibility(View.VISIBLE)
                }

                override fun onNext(res: LoginResultInfo?) {

                    // Same success steps as loginObserver: store the result and credentials, set
                    // the push alias, then request the doctor record through docInfoObserver.
                    if (res?.isResponseOk() == true) {
                        // 保存用户信息

                        UserInfoStore.saveLoginResult(res)
                        docInfoStore?.encode("HxUserName", res.username)
                        docInfoStore?.encode("HxUserId", res.userId)
                        docInfoStore?.encode("HxUserToken", res.token)

                        setJPushAlias(res.username)
                        UserInfoStore.saveLoginResult(res)

                        // 请求医生详细信息
                        ApiClient.getInstance().subscribe2(
                            ApiClient.getInstance().apiService.getDoctorById(
                                MapUtils.pairsToMap("doctorId" to res.userId, "token" to res.token).mapValues { it.value.toString() }
                            ), docInfoObserver
                        )
                    } else if (res?.msg?.isEmpty() == false) {
                        ToastUtils.showInfo(res?.msg)
                        findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                        findViewById<View>(R.id.LoginByVerify).isEnabled = true
                        findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    } else {
                        ToastUtils.showError("登录失败")
                        findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                        findViewById<View>(R.id.LoginByVerify).isEnabled = true
                        findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    }
                }
            }, true, true)
    }


    /**
     * The password is written to HxUserPwd before the request goes out, so it is stored whether or
     * not the login succeeds.
     */
    private fun loginByPassword(username: String, password: String) {
        UserInfoStore.getDocInfoStore().encode("HxUserPwd", password)
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.signUpWithoutOrg(username, password, "app"),
            loginObserver
        )
    }

    /**
     * Uses the same loginObserver as password login, so both flows continue through the same
     * doctor-record and biometric steps.
     */
    private fun loginByVerifyCode(phone: String, code: String) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.loginDoctor(phone, code, "app"),
            loginObserver
        )
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        // The timer is cancelled only if it was created, which avoids an
        // UninitializedPropertyAccessException when the activity is destroyed before initViews.
        // Cancelling also stops ticks from touching views after destroy.
        if (::cdt.isInitialized) cdt.cancel()
        super.onDestroy()
    }

    /**
     * Uploads the hobbies chosen before login as comma-joined id and name lists. Either reply,
     * success or error, opens MainActivity and closes this screen.
     */
    fun submitHobbies(list: List<CommUnitsBean>) {
        // 提交爱好
        val submitObserver =
            UserSession(this, object : ResultCallback<Result<HobbysBean>> {
                override fun onError(e: ResponeThrowable) {
                    ActivityNavigator.navigate(this@LogInActivity, MainActivity::class.java, arrayOf())
                    finish()
                }

                override fun onNext(res: Result<HobbysBean>?) {

                    ActivityNavigator.navigate(this@LogInActivity, MainActivity::class.java, arrayOf())
                    finish()
                }
            }, false, true)

        // Example: ids 3 and 7 build "3,7," and the trailing comma is cut to give "3,7". An empty
        // list stays "".
        val unitsIdBuilder = StringBuilder().apply {
            for (hobby in list) {
                append(hobby.unitsId)
                append(",")
            }
            if (isNotEmpty()) setLength(length - 1)
        }
        val unitsNameBuilder = StringBuilder().apply {
            for (hobby in list) {
                append(hobby.unitsName)
                append(",")
            }
            if (isNotEmpty()) setLength(length - 1)
        }
        val submitParams =
            MapUtils.pairsToMutableMap(
                "token" to AppUtils.getUserToken(),
                "unitsName" to unitsNameBuilder.toString(),
                "unitsId" to unitsIdBuilder.toString()
            )


        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.saveBatchSavorUnits(submitParams.mapValues { it.value.toString() }), submitObserver
        )
    }


    /**
     * Uses the hobbies picked before login, stored as JSON under HxNotLoginSelectHobby. If there
     * are none, it opens HobbyActivity with isFirst so the user picks some, then closes this
     * screen.
     */
    private fun checkHobbySelection() {
        val hobbyJson = ConfigStore.getString("HxNotLoginSelectHobby")
        // The literal text "null" counts as missing, the same as null or empty.
        if (hobbyJson.isNullOrEmpty() || hobbyJson == "null" || hobbyJson == "") {
            ActivityNavigator.navigate(
                this,
                HobbyActivity::class.java,
                arrayOf("isFirst" to true, "title" to "感兴趣学科")
            )
            finish()
            return
        }
        val gson = MyApplication.getInstance().gson
        val type = object : GenericType<List<CommUnitsBean>>() {}.type
        // JSON that parses to null or to an empty list also leads to HobbyActivity rather than an
        // empty upload.
        val hobbyList = gson.fromJson<List<CommUnitsBean>>(hobbyJson, type)
        if (hobbyList != null && hobbyList.isNotEmpty()) {
            submitHobbies(hobbyList)
        } else {
            ActivityNavigator.navigate(
                this,
                HobbyActivity::class.java,
                arrayOf("isFirst" to true, "title" to "感兴趣学科")
            )
            finish()
        }

    }

    /**
     * Fetches the hobbies the server already has, up to 1000 in one page. A non-empty list is
     * cached and leads to MainActivity. An empty list falls back to checkHobbySelection. An error
     * or non-ok reply goes straight to MainActivity. The login controls are unlocked on every
     * reply.
     */
    private fun fetchUserHobbies() {
        val hobbiesObserver =
            UserSession(this, object : ResultCallback<Result<List<HobbysBean>>> {
                override fun onError(e: ResponeThrowable) {
                    findViewById<View>(R.id.LoginByVerify).isEnabled = true
                    findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                    findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    ActivityNavigator.navigate(this@LogInActivity, MainActivity::class.java, arrayOf())
                    finish()
                }

                override fun onNext(hobbyListRes: Result<List<HobbysBean>>?) {

                    findViewById<View>(R.id.LoginByVerify).isEnabled = true
                    findViewById<View>(R.id.LoginBypPwd).isEnabled = true
                    findViewById<TextView>(R.id.tv_getverify).isClickable = true
                    if (hobbyListRes?.isResponseOk() == true) {
                        if (hobbyListRes.data != null && hobbyListRes.data.isNotEmpty()) {
                            // The server list overwrites whatever pre-login selection was cached
                            // under the same key.
                            ConfigStore.putObject("HxNotLoginSelectHobby", hobbyListRes.data)

                            ActivityNavigator.navigate(this@LogInActivity, MainActivity::class.java, arrayOf())
                            finish()
                        } else {
                            checkHobbySelection()
                        }
                    } else {
                        ActivityNavigator.navigate(this@LogInActivity, MainActivity::class.java, arrayOf())
                        finish()
                    }
                }
            }, false, true)


        val params =
            MapUtils.pairsToMutableMap(
                "token" to AppUtils.getUserToken(),
                "pageSize" to 1000,
                "pageNo" to 1
            )

        // 发送请求
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findSavorUnits(params), hobbiesObserver
        )
    }

    /**
     * Requests an SMS code for the phone, sending an operation label and a validity value. The
     * countdown starts only on an ok reply. On failure the server message or a generic error is
     * shown, and the button stays usable.
     */
    private fun requestVerifyCode(phone: String) {
        // 请求验证码
        val codeObserver =
            UserSession(this, object : ResultCallback<Result<MutableList<String?>?>> {
                override fun onError(throwable: ResponeThrowable) {
                    ToastUtils.showError("获取验证码失败")
                }

                override fun onNext(res: Result<MutableList<String?>?>?) {

                    if (res?.isResponseOk() == true) {

                            cdt.start()
                            ToastUtils.showInfo("验证码已发送")

                    } else if (!TextUtils.isEmpty(res?.msg)) {

                            ToastUtils.showInfo(res?.msg)
                    } else {

                            ToastUtils.showError("获取验证码失败")
                    }
                }
            }, false, true)

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.validateMobile(
                phone, MapUtils.pairsToMap(
                    "opreation" to "登录",
                    "validTime" to "5"
                ).mapValues { it.value.toString() }
            ), codeObserver
        )


    }

    /**
     * Examples: "13800138000" gives takeLast(8) = "00138000", so the sequence is 138000. "abc"
     * cannot be parsed, so the sequence is 0. A name shorter than 8 characters is used whole.
     */
    fun setJPushAlias(alias: String) {
        // 以账号后 8 位数字作为序号设置极光推送别名，不是数字时序号为 0
        val tempUsername = alias.takeLast(8)
        val sequence = tempUsername.toIntOrNull() ?: 0
        Log.d(tag, "sequence=" + sequence)
        JPushInterface.setAlias(
            MyApplication.getInstance(),
            sequence,
            alias
        )
    }

    /**
     * Only BIOMETRIC_SUCCESS moves on to checkProtectedAccount. Every other result from
     * canAuthenticate, including ones not listed, goes straight to fetchUserHobbies.
     */
    private fun checkBiometricAvailability(data: docInfoBean) {
        val biometricManager = BiometricManager.from(this)
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS ->
                checkProtectedAccount(data)

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                Log.e("cc", "该设备上没有搭载可用的生物特征功能。")
                fetchUserHobbies()
            }

            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                Log.e("cc", "生物识别功能当前不可用。")
                fetchUserHobbies()
            }

            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                Log.e("cc", "用户没有录入生物识别数据。")
                fetchUserHobbies()
            }

            else -> fetchUserHobbies()
        }
    }

    /**
     * Finds the first stored account whose userName matches the doctor record and stops there with
     * break. A protected account goes on to fetchUserHobbies. Otherwise the enable-protection
     * dialog is offered once, controlled by the isShowProtected flag. If the flag is already set,
     * it goes straight to fetchUserHobbies.
     */
    private fun checkProtectedAccount(data: docInfoBean) {
        val userList = UserInfoStore.getUserList(docInfoStore)
        for (user in userList) {
            if (TextUtils.equals(user?.userName, data.userName)) {
                if (user.getProtected()) {
                    fetchUserHobbies()
                } else if (!UserInfoStore.getDefaultStore().getBoolean("isShowProtected", false)) {
                    // The flag is set before the dialog is shown, so the offer is not repeated
                    // even if this dialog is dismissed without a choice.
                    UserInfoStore.getDefaultStore().putBoolean("isShowProtected", true)
                    DialogFactory.createFourButtonDialog(
                        this@LogInActivity,
                        "添加安全验证",
                        "添加指纹验证功能，为以后使用您当前手机打开应用添加指纹验证！保证私密!<br>跳过后您也可以在“我的->设置”中手动开启或关闭！",
                        "添加",
                        "跳过",
                        false
                    ) { button ->
                        if (button == 1) {
                            // Button 1 ("添加") starts fingerprint enrollment. Any other button
                            // skips it and continues to fetchUserHobbies.
                            promptBiometricEnroll(data)
                        } else {
                            fetchUserHobbies()
                        }
                    }.showNow()
                } else {
                    fetchUserHobbies()
                }
                break
            }
        }
    }

    /**
     * Shows a system biometric prompt that requires confirmation. Its executor posts callbacks to
     * the main looper, so the view and navigation code inside them runs on the UI thread. On
     * success, the matching stored account is saved again marked as protected, then the flow
     * continues to fetchUserHobbies.
     */
    private fun promptBiometricEnroll(data: docInfoBean) {
        val mainHandler = Handler(Looper.getMainLooper())
        val executor = Executor { mainHandler.post(it) }
        val promptInfo: BiometricPrompt.PromptInfo =
            BiometricPrompt.PromptInfo.Builder()
                .setConfirmationRequired(true)
                .setTitle("身份识别")
                .setSubtitle("验证已有指纹信息，用于账号安全设置")
                .setNegativeButtonText("取消")
                .build()
        val biometricPrompt: BiometricPrompt =
            BiometricPrompt(this@LogInActivity, executor, object : BiometricPrompt.AuthenticationCallback() {
                @SuppressLint("SetTextI18n")
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Only error code 13 goes on to fetchUserHobbies. Any other error code leads
                    // to no further action here.
                    when (errorCode) {
                        13 ->
                            fetchUserHobbies()
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    val userList = UserInfoStore.getUserList(docInfoStore)
                    // 将当前账号标记为已开启指纹保护
                    if (userList != null && userList.isNotEmpty())
                        for (storedUser in userList) {
                            if (TextUtils.equals(storedUser?.userName, data.userName)) {
                                // A new DocInfoBeanSimpe is built from the stored entry's fields
                                // and flagged as protected. It is then saved with the true flag,
                                // rather than the stored entry being changed in place.
                                val protectedUser = DocInfoBeanSimpe(
                                    storedUser!!.userName,
                                    storedUser.pwd,
                                    storedUser.avatarUrl,
                                    storedUser.nickName
                                )
                                protectedUser.setProtected(true)
                                UserInfoStore.saveUser(docInfoStore, protectedUser, true)
                                break
                            }
                        }
                    // Runs after the list scan whether or not a matching account was found, so
                    // navigation always continues after a successful scan.
                    fetchUserHobbies()
                }

                // A single failed attempt only calls the parent method. The prompt stays open for
                // another try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }
            })
        biometricPrompt.authenticate(promptInfo)
    }

}
