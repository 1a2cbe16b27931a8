/*
 * Runs the sign-up screen: the user requests an SMS code, which starts a 60-second resend
 * countdown, then submits phone, code and password. A successful registration is followed by a
 * chain of requests: an optional login, the doctor details, then the saved subjects, then a submit
 * of locally cached subjects. Each of these requests is handled by a ResultCallback observer built
 * once in initObservers, and each observer starts the next request or opens the next screen. Along
 * the way, credentials and profile data are written into UserInfoStore and HxPrefs. Views are
 * looked up through viewCache, so onClick can compare the clicked view by identity.
 */
package com.hx.hxcloud.activitys.splash

import android.os.CountDownTimer
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseActivity
import callback.ResultCallback
import cn.jpush.android.api.JPushInterface
import com.google.gson.reflect.TypeToken
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.RegisterBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import app.net2.ApiClient
import app.net2.ApiRequest
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ToastUtils
import app.util.UserInfoStore

class RegisterActivity : BaseActivity(), View.OnClickListener {

    // ApiRequest 观察者
    private lateinit var registerObserver: ApiRequest<Result<LoginResultInfo>>
    /**
     * Handles the verification-code request; on success it starts cdt, so setupCountDownTimer must
     * have run before any response can arrive.
     */
    private lateinit var Validobserver: ApiRequest<Result<Any>>
    private lateinit var DocInfoObserver: ApiRequest<Result<docInfoBean>>
    private lateinit var loginObserver: ApiRequest<LoginResultInfo>
    private lateinit var hobbiesObserver: ApiRequest<Result<List<HobbysBean>>>

    // View缓存，避免重复findViewById
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Assigned only in setupCountDownTimer, which is why onDestroy checks isInitialized before
     * cancelling it.
     */
    lateinit var cdt: CountDownTimer

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun initViews() {

        val tvTitle = findCachedView(R.id.tv_title) as TextView

        tvTitle.text = "注册"
        (findCachedView(R.id.right_btn1) as TextView).text = "登录"
        (findCachedView(R.id.Commit) as TextView).text = "注册"
        (findCachedView(R.id.EditPws) as EditText).hint = "请输入密码"
        (findCachedView(R.id.EditPwsAgain) as EditText).hint = "再次输入密码"

        (findCachedView(R.id.back_img) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.right_btn1) as TextView).visibility = View.VISIBLE

        // 设置点击事件
        (findCachedView(R.id.tv_getverify) as TextView).setOnClickListener(this)
        (findCachedView(R.id.Commit) as TextView).setOnClickListener(this)
        (findCachedView(R.id.back_img) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.right_btn1) as TextView).setOnClickListener(this)
        (findCachedView(R.id.tv_protocol) as TextView).setOnClickListener(this)
        (findCachedView(R.id.tv_privacy2) as TextView).setOnClickListener(this)

        (findCachedView(R.id.EditVerify) as EditText).setRawInputType(InputType.TYPE_CLASS_NUMBER)

        applyStatusBar(false, false)

        // Click listeners are attached above, but clicks are only dispatched on the main thread
        // after initViews returns, so the observers and the timer are ready before any request is
        // sent.
        initObservers()
        setupCountDownTimer()
    }

    private fun initObservers() {
        // docInfo 观察者
        DocInfoObserver = ApiRequest(this, object : ResultCallback<Result<docInfoBean>> {
            // Last common step of both the register path and the login path: it caches the doctor
            // details and goes on to fetchHobbies.
            override fun onNext(result: Result<docInfoBean>?) {
                if (result != null && result.isResponseOk) {
                    HxPrefs.putObject("HxDocInfo", result.data)
                    // The password is stored only when the server returns a non-empty one;
                    // otherwise the value written by login(), if any, is kept.
                    if (result.data != null && !TextUtils.isEmpty(result.data.pwd)) {
                        UserInfoStore.getDocInfoStore().encode("HxUserPwd", result.data.pwd)
                    }
                    // 获取到docInfo后，继续获取用户兴趣/学科  走接口
                    fetchHobbies()
                } else {
                    // 显示服务器错误，并跳转到登录页面
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage(result.msg)
                    } else {
                        ToastUtils.showToast("获取医生详情失败")
                    }
                    // On failure the login screen is opened, but this activity is not finished
                    // here.
                    startActivity<LogInActivity>()
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                // 接口异常或网络异常，显示错误并跳转到登录页面
                ToastUtils.showToast("获取医生详情失败")
                startActivity<LogInActivity>()
            }
        }, false, true)

        // login 观察者
        loginObserver = ApiRequest(this, object : ResultCallback<LoginResultInfo> {
            // Only reached through login(), which runs when registration succeeded but returned no
            // user data.
            override fun onNext(info: LoginResultInfo?) {
                if (info != null && info.isResponseOk) {
                    UserInfoStore.getDocInfoStore()?.encode("HxUserName", info.username)
                    UserInfoStore.getDocInfoStore()?.encode("HxUserId", info.userId)
                    UserInfoStore.getDocInfoStore()?.encode("HxUserToken", info.token)
                    // The alias is derived from the username; see setPushAlias for how the numeric
                    // request code is taken from its last eight characters.
                    setPushAlias(info.username)
                    UserInfoStore.saveLoginResult(info)

                    val params = mapOf(
                        "doctorId" to info.userId,
                        "token" to info.token
                    )
                    // The doctor lookup uses the userId and token just returned, so it does not
                    // depend on reading them back from the store.
                    ApiClient.getInstance().subscribe2(
                        ApiClient.getInstance().getApiService().getDoctorById(params),
                        DocInfoObserver
                    )
                } else {
                    if (info != null && !TextUtils.isEmpty(info.msg)) {
                        ToastUtils.showMessage(info.msg)
                    } else {
                        ToastUtils.showToast("登录失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showToast("登录失败")
            }
        }, false, true)

        // 获取验证码 观察者
        Validobserver = ApiRequest(this, object : ResultCallback<Result<Any>> {
            override fun onNext(result: Result<Any>?) {
                if (result != null && result.isResponseOk) {
                    cdt.start()
                    ToastUtils.showMessage("验证码已发送")
                } else {
                    // 处理其他错误情况
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage(result.msg)
                    } else {
                        ToastUtils.showToast("获取验证码失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showToast("获取验证码失败")
            }

        }, false, true)

        // 注册请求 观察者
        registerObserver = ApiRequest(this, object : ResultCallback<Result<LoginResultInfo>> {
            override fun onNext(result: Result<LoginResultInfo>?) {
                // 统一处理响应结果
                if (result != null && result.isResponseOk) {
                    // With no data in the response, the phone and password are read from the
                    // fields again at response time and used to log in.
                    if (result.data == null) {
                        // 注册成功但没有用户数据，尝试登录
                        ToastUtils.showToast("注册成功")
                        login(
                            (findCachedView(R.id.edit_phone) as EditText).text.toString(),
                            (findCachedView(R.id.EditPws) as EditText).text.toString()
                        )
                        // login() is asynchronous, so this write happens before loginObserver
                        // later overwrites the same key with the server's username.
                        UserInfoStore.getDocInfoStore().encode(
                            "HxUserName",
                            (findCachedView(R.id.edit_phone) as EditText).text.toString()
                        )
                    } else {
                        // 注册成功且有用户数据
                        ToastUtils.showToast("注册成功")
                        // Same steps as the success branch of loginObserver, using the data that
                        // the registration response already carries.
                        UserInfoStore.getDocInfoStore().encode("HxUserName", result.data.username)
                        UserInfoStore.getDocInfoStore().encode("HxUserId", result.data.userId)
                        UserInfoStore.getDocInfoStore().encode("HxUserToken", result.data.token)
                        setPushAlias(result.data.username)

                        UserInfoStore.saveLoginResult(result.data)

                        val params = mapOf(
                            "doctorId" to result.data.userId,
                            "token" to result.data.token
                        )
                        ApiClient.getInstance().subscribe2(
                            ApiClient.getInstance().getApiService().getDoctorById(params),
                            DocInfoObserver
                        )
                    }

                } else {
                    // 处理其他错误情况
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage(result.msg)
                    } else {
                        ToastUtils.showToast("注册失败")
                    }
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showToast("注册失败")
            }
        }, false, true)

        // hobbies 观察者
        hobbiesObserver = ApiRequest(this, object : ResultCallback<Result<List<HobbysBean>>> {
            override fun onNext(result: Result<List<HobbysBean>>?) {
                if (result != null && result.isResponseOk) {
                    // A non-empty server list is cached under the same key that checkLocalHobbies
                    // reads, and the return skips the local check.
                    if (result.data != null && result.data.isNotEmpty()) {
                        HxPrefs.putObject("HxNotLoginSelectHobby", result.data)
                        // 有感兴趣学科，跳转到主页面
                        startActivity<MainActivity>()
                        finish()
                        return
                    }
                    // 没有感兴趣学科，检查本地缓存
                    checkLocalHobbies()
                } else {
                    // A non-OK response or an error goes straight to MainActivity, skipping both
                    // the local cache and the subject picker.
                    startActivity<MainActivity>()
                    finish()
                }
            }

            override fun onError(throwable: ResponeThrowable?) {
                // 获取学科接口异常，直接跳转到主页面
                startActivity<MainActivity>()
                finish()
            }
        }, false, true)
    }

    private fun login(phone: String, password: String) {
        // The password is stored before the request is sent, so it stays stored even if the login
        // fails.
        UserInfoStore.getDocInfoStore().encode("HxUserPwd", password)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().signUpWithoutOrg(phone, password, "app"), loginObserver)
    }

    /**
     *  获取验证码
     * @param phone 手机号
     */
    private fun requestVerifyCode(phone: String) {
        // Keys and values are sent as written, including the key spelling and the string "5".
        val params = mapOf(
            "opreation" to "注册",
            "validTime" to "5"
        )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().validateMobile(phone,params),Validobserver)
    }

    /**
     * 设置倒计时定时器
     */
    private fun setupCountDownTimer() {
        // 60000 ms in total with a tick every 1000 ms. The label shows whole seconds by integer
        // division, for example 42500 ms left → "42s", and the view is kept unclickable on every
        // tick until onFinish restores it.
        cdt = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                (findCachedView(R.id.tv_getverify) as TextView).isClickable = false
                (findCachedView(R.id.tv_getverify) as TextView).text = Html.fromHtml(
                    "<font color=#FC787F >" + millisUntilFinished / 1000 + "s </font> <font color=#646464 >后重发"
                )
            }

            override fun onFinish() {
                (findCachedView(R.id.tv_getverify) as TextView).isClickable = true
                (findCachedView(R.id.tv_getverify) as TextView).text = "获取验证码"
            }
        }
    }

    override fun onDestroy() {
        // Guards against a destroy that happens before initViews; cancel stops ticks from touching
        // views after the screen is gone.
        if (::cdt.isInitialized) {
            cdt.cancel()
        }
        super.onDestroy()
    }

    /**
     * 注册账户
     */
    private fun registerAccount() {
        // Values are read as they stand at call time; the non-empty, length and match checks were
        // already done in onClick.
        val params = mapOf(
            "validateCode" to (findCachedView(R.id.EditVerify) as EditText).text.toString(),
            "from" to "app",
            "userName" to (findCachedView(R.id.edit_phone) as EditText).text.toString(),
            "password" to (findCachedView(R.id.EditPws) as EditText).text.toString()
        )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().signInDoctor(params), registerObserver)
    }

    private fun fetchHobbies() {
        // Requests a single first page of up to 1000 entries, so no further pages are fetched.
        val params = mutableMapOf<String, Any>(
            "token" to AppUtils.getUserToken(),
            "pageSize" to 1000,
            "pageNo" to 1,
            )
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findSavorUnits(params), hobbiesObserver)
    }

    /**
     * 检查本地缓存的学科
     */
    private fun checkLocalHobbies() {
        val localHobbiesJson = HxPrefs.getString("HxNotLoginSelectHobby")
        // An empty string and the literal text "null" are both treated as no cache.
        if (!TextUtils.isEmpty(localHobbiesJson) && !TextUtils.equals("null", localHobbiesJson)) {
            // 将Json字符串解析为List<CommUnitsBean>
            val type = object : TypeToken<List<CommUnitsBean>>() {}.type
            // fromJson may yield null for unparsable or empty JSON; isNullOrEmpty below covers
            // both null and an empty list.
            val localHobbies = MyApplication.getInstance().gson.fromJson<List<CommUnitsBean>>(localHobbiesJson, type)
            if (!localHobbies.isNullOrEmpty()) {
                // 有本地缓存的学科，直接提交
                submitHobbies(localHobbies)
            } else {
                // 没有本地缓存的学科，跳转到选择页面
                startActivity<HobbyActivity>("isFirst" to true, "title" to "感兴趣学科")
                finish()
            }
        } else {
            // 没有本地缓存的学科，跳转到选择页面
            startActivity<HobbyActivity>("isFirst" to true, "title" to "感兴趣学科")
            finish()
        }
    }

    /**
     * Only called with a non-empty list from checkLocalHobbies.
     */
    fun submitHobbies(list: List<CommUnitsBean>) {
        // This local observer shadows the hobbiesObserver field. It opens MainActivity whatever
        // the result holds, and the same happens on error.
        val hobbiesObserver = ApiRequest(this, object : ResultCallback<Result<HobbysBean>> {
            override fun onNext(result: Result<HobbysBean>?) {
                // 提交后跳转到主页面
                startActivity<MainActivity>()
                finish()
            }

            override fun onError(throwable: ResponeThrowable?) {
                // 提交失败，也跳转到主页面
                startActivity<MainActivity>()
                finish()
            }
        }, false, true)

        // Builds comma-joined ids and names with a trailing comma that is cut off below. For
        // example, ids 3 and 7 give "3,7," and then "3,7".
        var unitlds = StringBuilder("")
        var unitsNames = StringBuilder("")

         list.forEach {

            unitlds.append(it.unitsId).append(",")
            unitsNames.append(it.unitsName).append(",")
        }

        //移除最后一个逗号(,)
        if (unitlds.isNotEmpty()) {

            // The isNotEmpty check keeps setLength from receiving -1 when there were no items.
            unitlds.setLength(unitlds.length - 1)
        }
        //移除最后一个逗号(,)
        if (unitsNames.isNotEmpty()) {

            unitsNames.setLength(unitsNames.length - 1)
        }
        val params = mutableMapOf(
            "token" to AppUtils.getUserToken(),
            "unitsName" to unitsNames.toString(),
            "unitsId" to unitlds.toString(),
        )

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().saveBatchSavorUnits( params), hobbiesObserver)
    }

    /**
     * 获取缓存的View，避免重复findViewById
     */
    fun findCachedView(id: Int): View? {
        // The early return skips caching when findViewById finds nothing, so a later call retries
        // the lookup; callers cast the result with as, so a null would throw there.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    fun setPushAlias(alias: String) {
        // For example, "user00001234" → "00001234" → 1234; any last eight characters that are not
        // numeric give 0.
        var alis = alias.takeLast(8)
        val tagInt: Int = alis.toIntOrNull() ?: 0
        JPushInterface.setAlias(
            MyApplication.getInstance(),
            tagInt,
            alias
        ) //其参数的意思分别为:上下文对象/广播请求码/设置的别名
    }

    /**
     * Identity comparison works because findCachedView returns the same cached instance that had
     * the listener attached.
     */
    override fun onClick(v: View) {
        if (v === findCachedView(R.id.back_img)) {
            finish()
        } else if (v === findCachedView(R.id.tv_getverify)) {
            if (!TextUtils.isEmpty((findCachedView(R.id.edit_phone) as EditText).text.toString())){
                requestVerifyCode((findCachedView(R.id.edit_phone) as EditText).text.toString())
            }else{
                ToastUtils.showToast("请输入手机号")
            }

        } else if (v === findCachedView(R.id.Commit)) {
            // The agreement checkbox is checked first, so no other validation message appears
            // until it is ticked.
            if (!(findCachedView(R.id.cb) as CheckBox).isChecked) {
                toast("请先阅读并同意《示例学院用户协议》")
                return
            }
            if (!TextUtils.isEmpty((findCachedView(R.id.edit_phone) as EditText).text.toString()) &&
                !TextUtils.isEmpty((findCachedView(R.id.EditVerify) as EditText).text.toString()) &&
                !TextUtils.isEmpty((findCachedView(R.id.EditPws) as EditText).text.toString())) {

                // Registration needs matching passwords of at least 6 characters. When both checks
                // fail, the length message wins, for example "abc" against "abd" reports the
                // length.
                if ((findCachedView(R.id.EditPws) as EditText).text.toString() == (findCachedView(R.id.EditPwsAgain) as EditText).text.toString() && (findCachedView(R.id.EditPws) as EditText).text.toString().length >= 6) {
                    registerAccount()
                } else {
                    if ((findCachedView(R.id.EditPws) as EditText).text.toString().length < 6) {
                        toast("为了您的账户安全，密码不得少于6个字符")
                    } else {
                        toast("两次密码输入不一致")
                    }
                }
            } else {
                toast("请完善信息")
            }
        } else if (v === findCachedView(R.id.right_btn1)) {
            // 跳转到登录页面
            startActivity<LogInActivity>()
            finish()
        } else if (v === findCachedView(R.id.tv_protocol)) {
            // 跳转到用户协议
            startActivity<ContentWebActivity>(
                "title" to "示例学院用户协议",
                "weburl" to "/lesson-doctor/api/about/2")
        } else if (v === findCachedView(R.id.tv_privacy2)) {
            // 跳转到隐私协议
            startActivity<ContentWebActivity>(
                "title" to "隐私协议",
                "weburl" to "/lesson-doctor/api/about/6")
        }
    }
}
