/*
 * Lets the user pick one of the accounts kept in an MMKV store and log back in with a biometric
 * check instead of typing a password. Tapping a protected account swaps the list for a login card
 * and opens the biometric prompt. Success sends the stored user name and password through
 * loginObserver, whose success handler requests the doctor's details through docInfoObserver. That
 * handler saves the account, starts the chat service and initialises statistics. fetchHobbies then
 * chooses MainActivity or HobbyActivity, possibly after checkLocalHobbies and submitHobbies post
 * locally chosen subjects. The steps share docInfoStore, selectedDoc and accountAdapter.
 */
package com.hx.hxcloud.activitys.splash

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.BaseActivity
import app.ui.schoolhour.DocInfoAdapter
import callback.ResultCallback
import cn.jpush.android.api.JPushInterface
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.R
import com.hx.hxcloud.activitys.home.MainActivity
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.DocInfoBeanSimpe
import com.hx.hxcloud.bean.HobbysBean
import com.hx.hxcloud.bean.LoginResultInfo
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import android.content.Intent
import com.hx.hxcloud.smack.service.ChatService
import kotlinx.android.synthetic.main.activity_biometric_login.*
import app.listener.CloudClassClickListener
import app.net2.ApiClient
import app.net2.ApiRequest
import org.jetbrains.anko.internals.AnkoInternals
import me.drakeet.multitype.MultiTypeAdapter
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ImageLoader
import app.util.StatusBarUtils
import app.util.ToastUtils
import app.util.UserInfoStore
import java.util.concurrent.Executor

class BiometricLoginActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_biometric_login
    }

    /**
     * The order matters: initObservers assigns the lateinit observers before any click can start a
     * login, and docInfoStore is opened before initAccountList reads the saved users from it.
     */
    override fun initViews() {

        StatusBarUtils.setStatusBar(this@BiometricLoginActivity)
        // Opens the named, encrypted MMKV instance that UserInfoStore lists, removes and saves
        // accounts through; the list on this screen comes only from this instance.
        docInfoStore = MMKV.mmkvWithID("mmkv_doc_info_save", 1, "MMKV_CRYPT_KEY_PLACEHOLDER")
        initObservers()
        initAccountList()
    }

    /**
     * Set only by showSelectedDoc and read with !! by the prompt callbacks, so it has to be set
     * before authentication succeeds or the negative button is pressed.
     */
    private var selectedDoc: DocInfoBeanSimpe? = null
    /**
     * Null until initViews assigns it; every UserInfoStore call for the account list receives this
     * instance.
     */
    private var docInfoStore: MMKV? = null

    /**
     * Renders every DocInfoBeanSimpe row with DocInfoAdapter and wires the screen's other buttons.
     */
    private fun initAccountList() {
        accountAdapter = MultiTypeAdapter()
        accountAdapter!!
            .register(DocInfoBeanSimpe::class.java)
            .to(
                DocInfoAdapter(object : CloudClassClickListener<DocInfoBeanSimpe> {
                    // Reloads the whole list from the store after removing the row, so the view
                    // matches what was persisted. Removing the last account leaves nothing to
                    // pick, so the screen goes to password login and finishes.
                    override fun onActionClick(forecast: DocInfoBeanSimpe, position: Int) {
                        // 删除（MMKV）
                        UserInfoStore.removeUser(docInfoStore, forecast)
                        accountAdapter?.setItems(UserInfoStore.getUserList(docInfoStore))
                        accountAdapter?.notifyDataSetChanged()
                        if (accountAdapter?.itemCount == 0) {
                            // 跳转到账号登录界面
                            AnkoInternals.internalStartActivity(this@BiometricLoginActivity, LogInActivity::class.java, arrayOf())
                            this@BiometricLoginActivity.finish()
                        }
                    }

                    override fun onItemClick(forecast: DocInfoBeanSimpe, position: Int) {
                        // Protected accounts switch to the login card and prompt for biometrics.
                        // Other accounts open LogInActivity with the user name prefilled, and this
                        // activity stays on the back stack.
                        if (forecast.protected) {// 需要身份认证
                            selectCard?.visibility = View.GONE
                            loginCard?.visibility =
                                View.VISIBLE
                            bottomLayout?.visibility = View.VISIBLE
                            showSelectedDoc(forecast)
                        } else {// 直接跳转到登录界面
                            AnkoInternals.internalStartActivity(
                                this@BiometricLoginActivity,
                                LogInActivity::class.java,
                                arrayOf("UserName" to forecast.userName)
                            )
                        }

                    }
                })
            ).withClassLinker { _, _ -> DocInfoAdapter::class.java }
        accountsList.layoutManager = LinearLayoutManager(this@BiometricLoginActivity)
        accountsList.adapter = accountAdapter
        // An empty store gives an empty list here; the redirect to LogInActivity happens only
        // after a deletion empties it.
        accountAdapter?.setItems(UserInfoStore.getUserList(docInfoStore))
        changeYouAccount?.setOnClickListener {
            AnkoInternals.internalStartActivity(this@BiometricLoginActivity, LogInActivity::class.java, arrayOf())
        }
        registerBtn?.setOnClickListener {

            AnkoInternals.internalStartActivity(this@BiometricLoginActivity, RegisterActivity::class.java, arrayOf())
        }
        // Undoes the three visibility changes made in onItemClick; selectedDoc keeps its last
        // value.
        back_img?.setOnClickListener {
            selectCard?.visibility = View.VISIBLE
            loginCard?.visibility = View.GONE
            bottomLayout?.visibility = View.GONE
        }
        // Reopens the prompt for the already selected account, for example after the user
        // dismissed it.
        fingerPrintCard?.setOnClickListener {
            showBiometricPrompt()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectedDoc(simpe: DocInfoBeanSimpe) {
        selectedDoc = simpe
        // The label is set only when userName is non-empty, preferring nickName and otherwise
        // masking the user name; with an empty userName the view keeps its previous text.
        if (!TextUtils.isEmpty(simpe.userName)) {

            if (!TextUtils.isEmpty(simpe.nickName)) {
                accountInfoTv?.text = "账号：${simpe.nickName}"

            } else {

                accountInfoTv?.text =
                    AppUtils.maskString(simpe.userName)
            }
        }
        // A URL starting with "http" is loaded as-is. Any other non-empty value is treated as a
        // path under ApiClient.baseUrl, so "/img/a.png" becomes baseUrl + "/img/a.png". Null or
        // empty shows the placeholder mipmap.
        if ((simpe.avatarUrl != null && !TextUtils.isEmpty(simpe.avatarUrl)) && simpe.avatarUrl.startsWith(
                "http"
            )

        ) {
            ImageLoader.loadCircleWithHolder(
                this, simpe.avatarUrl, R.mipmap.txpp_xxh, headerIconImg
            )
            // The early return stops the prompt from being opened a second time by the call at the
            // end of the method.
            showBiometricPrompt()
            return
        }
        if (simpe.avatarUrl != null && !TextUtils.isEmpty(simpe.avatarUrl)) {
            ImageLoader.loadCircleWithHolder(
                this, ApiClient.baseUrl + simpe.avatarUrl, R.mipmap.txpp_xxh, headerIconImg
            )

        } else {
            ImageLoader.loadCircle(
                this, R.mipmap.txpp_xxh, headerIconImg
            )
        }

        showBiometricPrompt()

    }

    private var accountAdapter: MultiTypeAdapter? = null

    // 生物识别回调切换到主线程执行
    private val executor = Executor { runnable -> handler.post(runnable) }
    /**
     * Handles the doctor-detail response that loginObserver requests; reading it before
     * initObservers throws UninitializedPropertyAccessException.
     */
    private lateinit var docInfoObserver: ApiRequest<Result<docInfoBean>>
    private lateinit var loginObserver: ApiRequest<LoginResultInfo>
    private fun initObservers() {

        docInfoObserver = ApiRequest<Result<docInfoBean>>(this, object : ResultCallback<Result<docInfoBean>>{
            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showError("获取医生详情失败")
            }

            override fun onNext(result: Result<docInfoBean>?) {
                // Order on success: save the account, cache the full bean under "HxDocInfo", store
                // the password, start ChatService with the login action, initialise statistics,
                // and only then fetch hobbies, whose outcome leaves this screen.
                if (result != null && result.isResponseOk && result.data != null) {
                    //保存当前医生信息
                    UserInfoStore.saveUser(
                        docInfoStore,
                        DocInfoBeanSimpe(
                            result.data.userName,
                            result.data.pwd,
                            result.data.avatarUrl, result.data.doctorName
                        ),
                        false
                    )
                    HxPrefs.putObject("HxDocInfo", result.data)
                    // An empty password in the response leaves the value already stored by
                    // loginWithPassword in place.
                    if (result.data != null && !TextUtils.isEmpty(result.data.pwd)) {
                        UserInfoStore.getDocInfoStore()
                            .encode("HxUserPwd", result.data.pwd)
                    }
                    AppUtils.startServiceCompat(this@BiometricLoginActivity,
                        Intent(this@BiometricLoginActivity, ChatService::class.java).setAction("com.xmpp.action_login"))
                    //初始化友盟统计平台
                    initUmengSdk()
                    fetchHobbies()
                } else {
                    // 空数据或其他错误
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showMessage(result.msg)
                    } else {
                        ToastUtils.showError("获取医生详情失败")
                    }
                }
            }
        },true,true)


        loginObserver = ApiRequest<LoginResultInfo>(this, object : ResultCallback<LoginResultInfo> {
            override fun onError(throwable: ResponeThrowable?) {

                ToastUtils.showError("登录失败")
            }

            override fun onNext(info: LoginResultInfo?) {
                // Persists name, id and token, registers the push alias and saves the login
                // result. It then chains to getDoctorById with the id and token from this
                // response, and docInfoObserver continues the flow.
                if (info != null && info.isResponseOk) {
                    UserInfoStore.getDocInfoStore().encode("HxUserName", info.username)
                    UserInfoStore.getDocInfoStore().encode("HxUserId", info.userId)
                    UserInfoStore.getDocInfoStore().encode("HxUserToken", info.token)
                    setPushAlias(info.username)
                    //保存当前登陆账号信息
                    UserInfoStore.saveLoginResult(info)
                    ApiClient.getInstance().subscribe2(
                        ApiClient.getInstance().apiService.getDoctorById(
                            mapOf(
                                "doctorId" to info.userId,
                                "token" to info.token

                            )
                        ), docInfoObserver)

                } else {
                    // 空数据或其他错误
                    if (info != null && !TextUtils.isEmpty(info.msg)) {
                        ToastUtils.showMessage(info.msg)
                    } else {
                        ToastUtils.showError("登录失败")
                    }
                }

            }
        },true,true)
    }

    // 拉取已保存的兴趣学科，无数据时检查本地未登录时选择的兴趣
    private fun fetchHobbies() {
        // Errors and non-OK responses go straight to MainActivity and finish without retrying.
        // Only an OK reply with no data falls through to checkLocalHobbies.
        val observer = ApiRequest<Result<List<HobbysBean>>>(this, object : ResultCallback<Result<List<HobbysBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                AnkoInternals.internalStartActivity(this@BiometricLoginActivity, MainActivity::class.java, arrayOf())
                this@BiometricLoginActivity.finish()
            }

            override fun onNext(t: Result<List<HobbysBean>>?) {
                if (t != null && t.isResponseOk) {
                    if (t.data != null && t.data.isNotEmpty()) {
                        // Caches the server list under the same key that checkLocalHobbies reads.
                        HxPrefs.putObject("HxNotLoginSelectHobby", t.data)
                        AnkoInternals.internalStartActivity(this@BiometricLoginActivity, MainActivity::class.java, arrayOf())
                        this@BiometricLoginActivity.finish()
                        return
                    }
                    checkLocalHobbies()
                } else {
                    AnkoInternals.internalStartActivity(this@BiometricLoginActivity, MainActivity::class.java, arrayOf())
                    this@BiometricLoginActivity.finish()
                }
            }
        }, false, true)
        // Asks for a single page of up to 1000 items, so the full list is expected in one reply.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.findSavorUnits(
                mutableMapOf<String, Any>(
                    "token" to AppUtils.getUserToken(),
                    "pageSize" to 1000, "pageNo" to 1
                )
            ),
            observer
        )
    }

    // 提交本地选择的兴趣，没有则进入兴趣选择界面
    private fun checkLocalHobbies() {
        // A stored literal "null" counts as no selection, the same as a missing or empty value.
        val hobbyJson = HxPrefs.getString("HxNotLoginSelectHobby")
        if (TextUtils.isEmpty(hobbyJson) || TextUtils.equals("null", hobbyJson) ||
            TextUtils.equals("", hobbyJson)
        ) {
            AnkoInternals.internalStartActivity(
                this@BiometricLoginActivity, HobbyActivity::class.java,
                arrayOf("isFirst" to true, "title" to "感兴趣学科")
            )
            this@BiometricLoginActivity.finish()

        } else {
            // The TypeToken subclass keeps the List<CommUnitsBean> element type that Gson would
            // otherwise lose to erasure.
            val loadData =
                MyApplication.getInstance().getJsonParser().fromJson<List<CommUnitsBean>>(
                    hobbyJson,
                    CommUnitsListType().type
                )
            // A parsed empty list is handled like a missing one, sending the user to first-time
            // subject selection.
            if (loadData != null && loadData.isNotEmpty()) {
                submitHobbies(loadData)
            } else {
                AnkoInternals.internalStartActivity(
                    this@BiometricLoginActivity, HobbyActivity::class.java,
                    arrayOf("isFirst" to true, "title" to "感兴趣学科")
                )
                this@BiometricLoginActivity.finish()
            }
        }
    }

    private fun loginWithPassword(user: String, pwd: String) {

        // The password is stored before the request is sent, so it is kept whatever the login
        // outcome; loginObserver handles the reply.
        UserInfoStore.getDocInfoStore().encode("HxUserPwd", pwd)

        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService
                .signUpWithoutOrg(
                    user,
                    pwd, "app"
                ),
            loginObserver
        )
    }

    //以下生物识别
    private fun showBiometricPrompt() {
        // Because a negative button is set, pressing it arrives as ERROR_NEGATIVE_BUTTON in
        // onAuthenticationError. Confirmation-required asks for an explicit confirm after passive
        // biometrics such as face.
        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setConfirmationRequired(true)
            .setTitle("身份识别")
            .setSubtitle("验证已有指纹信息，用于账号安全设置")
            .setNegativeButtonText("使用账户密码重新登录")
            .build()

        // A new prompt is built on each call, bound to this activity and to executor so every
        // callback runs on the main thread.
        val biometricPrompt = BiometricPrompt(
            this, executor, object : BiometricPrompt.AuthenticationCallback() {
                @SuppressLint("SetTextI18n")
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    // Only the negative button leaves this screen, opening password login for the
                    // same user name. Other errors, such as cancel or lockout, leave the login
                    // card showing, where fingerPrintCard can reopen the prompt.
                    if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        AnkoInternals.internalStartActivity(
                            this@BiometricLoginActivity, LogInActivity::class.java,
                            arrayOf("UserName" to selectedDoc?.userName!!)
                        )
                        this@BiometricLoginActivity.finish()
                    }
                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)

                    // The biometric result only gates this call; the credentials come from
                    // selectedDoc.
                    loginWithPassword(selectedDoc?.userName!!, selectedDoc?.pwd!!)

                }

                // A single failed match needs no handling, since the prompt stays open for another
                // try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()

                }
            })

        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Created during construction on the main thread, so it posts to the main looper, which
     * executor relies on.
     */
    private val handler = Handler()

    //提交兴趣
    fun submitHobbies(list: List<CommUnitsBean>) {
        // Both outcomes open MainActivity and finish, so a failed submission does not block entry.
        val observer = ApiRequest<Result<HobbysBean>>(this, object : ResultCallback<Result<HobbysBean>> {
            override fun onError(throwable: ResponeThrowable?) {
                AnkoInternals.internalStartActivity(this@BiometricLoginActivity, MainActivity::class.java, arrayOf())
                this@BiometricLoginActivity.finish()
            }

            override fun onNext(result: Result<HobbysBean>?) {
                AnkoInternals.internalStartActivity(this@BiometricLoginActivity, MainActivity::class.java, arrayOf())
                this@BiometricLoginActivity.finish()
            }
        }, false, true)


        //拼接List
        val ids = StringBuilder()
        val names = StringBuilder()
        // Builds parallel comma-separated strings, so units (1, "A") and (2, "B") give "1,2" and
        // "A,B".
        for (i in list.indices) {
            val bean = list[i]
            ids.append(bean.unitsId).append(",")
            names.append(bean.unitsName).append(",")
        }
        //清除最后一个逗号
        if (ids.isNotEmpty()) {
            // Drops the trailing comma; the guard covers an empty list, where setLength(-1) would
            // throw.
            ids.setLength(ids.length - 1)
        }
        if (names.isNotEmpty()) {
            names.setLength(names.length - 1)
        }
        // Sends both strings with the current token; the reply goes to the observer above.
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().apiService.saveBatchSavorUnits(
                mutableMapOf(
                    "token" to AppUtils.getUserToken(),
                    "unitsName" to names.toString(), "unitsId" to ids.toString()
                )
            ),
            observer
        )


    }

    /**
     * 初始化Umeng统计
     */
    fun initUmengSdk() {
        //设置AppKey及渠道名称
        UMConfigure.init(
            this@BiometricLoginActivity,
            "YOUR_UMENG_APPKEY",
            "Umeng",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )

    }

    fun setPushAlias(alias: String) {

        // The alias's last eight characters become the push sequence number, so "doc12345678"
        // gives 12345678. A tail that does not parse as an integer gives 0, and eight digits
        // always fit in an Int.
        val uid = alias.takeLast(8).toIntOrNull() ?: 0
        JPushInterface.setAlias(
            MyApplication.getInstance(),
            uid,
            alias
        )
    }


}
