/*
 * Runs a password-reset screen on the sign-up layout: initViews relabels that layout, wires clicks
 * and builds a 60-second timer and two response observers. Tapping the code button sends the phone
 * number to validateMobile, and only a successful reply starts the timer, which keeps the button
 * unclickable and shows the seconds left. Tapping Commit checks the form locally, then sends
 * phone, code and new password to modifyPassword. On success a dialog opens, and its
 * SessionExpiredListener leads to LogInActivity.
 */
package com.hx.hxcloud.activitys.splash

import android.os.CountDownTimer
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.hx.hxcloud.activitys.web.ContentWebActivity
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import app.util.DialogFactory
import app.util.ToastUtils
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.callback.ResultCallback2
import app.base2.BaseActivity
import com.hx.hxcloud.R

class ForgetPwdActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built by startCountdown but not started there; validObserver starts it after a code has been
     * sent, and onDestroy cancels it so no tick runs after the activity is destroyed.
     */
    lateinit var countDownTimer: CountDownTimer

    private lateinit var validObserver: ProgressResultObserver<Result<Any>>

    private lateinit var modifyObserver: ProgressResultObserver<Result<Any>>

    override fun initViews() {

        // The phone number passed in under "name"; when it is null or blank the phone field keeps
        // whatever the layout gives it.
        val phones = intent.getStringExtra("name")

        this.tv_title.text = "找回密码"
        this.Commit.text = "确定"
        this.EditPws.hint = "请输入新密码"
        this.EditPwsAgain.hint = "再次输入密码"
        this.back_img.visibility = View.VISIBLE
        // The sign-up agreement text and checkbox are hidden on this screen.
        this.tv_protocol.visibility = View.GONE
        this.cb.visibility = View.GONE

        this.tv_getverify.setOnClickListener(this)
        this.Commit.setOnClickListener(this)
        this.back_img.setOnClickListener(this)
        this.tv_privacy2.setOnClickListener(this)

        this.EditVerify.setRawInputType(InputType.TYPE_CLASS_NUMBER)

        if (!phones.isNullOrBlank()) {
            this.edit_phone.setText(phones)
        }

        applyStatusBar(false, false)
        // Order matters: the timer is created before the observers, so validObserver can never
        // start an uninitialised timer.
        startCountdown()
        initObservers()
    }

    private fun requestVerifyCode(phone: String) {
        val params = mapOf(
            "opreation" to "找回密码",
            "validTime" to "5"
        )
        val call = ApiClient.getInstance().apiService.validateMobile(phone, params)
        ApiClient.getInstance().subscribe2(call, validObserver)
    }

    private fun startCountdown() {
        // 60000 ms in total with a tick every 1000 ms; integer division drops the fraction, so
        // 59400 ms left shows as 59s.
        this.countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_getverify.isClickable = false
                tv_getverify.text = Html.fromHtml("<font color=#FC787F >${millisUntilFinished / 1000}s </font> <font color=##ff646464 >后重发")
            }

            override fun onFinish() {
                tv_getverify.isClickable = true
                tv_getverify.text = "获取验证码"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sign_up
    }

    override fun onDestroy() {
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
        }
        super.onDestroy()
    }


    private fun initObservers() {
        validObserver = ProgressResultObserver(this, object : ResultCallback2<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showError("获取验证码失败")
            }

            override fun onSuccess(result: Result<Any>?) {

                // Three outcomes: an OK reply starts the countdown, a failed reply with a message
                // shows that message, and anything else (null, or no message) shows a generic
                // failure.
                if (result != null && result.isResponseOk()) {
                    countDownTimer.start()
                    ToastUtils.showInfo("验证码已发送")
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showInfo(result.msg)
                } else {
                    ToastUtils.showError("获取验证码失败")
                }

            }
        }, false, true)


        modifyObserver = ProgressResultObserver(this, object : ResultCallback2<Result<Any>> {
            override fun onError(throwable: ResponeThrowable?) {
                ToastUtils.showError("密码重置失败")
            }

            override fun onSuccess(result: Result<Any>?) {

                // A null reply is ignored silently, and a failed reply without a message also
                // shows nothing.
                if (result == null) return

                if (result.isResponseOk()) {
                    // Navigation is left to the dialog's callback; SessionExpiredListener acts
                    // only on state 2.
                    DialogFactory.createTwoButtonDialog(this@ForgetPwdActivity, "密码设置成功，请返回登录", "确认", true, SessionExpiredListener(this@ForgetPwdActivity)).showNow()
                } else if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showInfo(result.msg)
                }

            }
        }, false, true)
    }

    private fun resetPassword(userName: String, validateCode: String, newPassword: String) {
        val params = mapOf(
            "validateCode" to validateCode,
            "newPassword" to newPassword,
            "userName" to userName
        )
        val cell = ApiClient.getInstance().apiService.modifyPassword(params)
        ApiClient.getInstance().subscribe2(cell, modifyObserver)
    }


    override fun onClick(v: View?) {

        when (v) {
            back_img -> finish()
            tv_getverify -> {
                if (!TextUtils.isEmpty(edit_phone.text.toString())) {
                    requestVerifyCode(edit_phone.text.toString())
                } else {
                    ToastUtils.showError("请输入手机号")
                }
            }
            Commit -> {

                // EditPwsAgain is not checked for emptiness here; an empty confirmation simply
                // fails the match below.
                if (edit_phone.text.isEmpty()
                    || EditVerify.text.isEmpty()
                    || EditPws.text.isEmpty()
                ) {
                    toast("请完善信息")
                    return
                }

                // The length rule is reported before the mismatch: "abc12" typed twice gets the
                // length toast, while "abcdef" and "abcdeg" get the mismatch toast.
                if (EditPws.text.toString() == EditPwsAgain.text.toString()
                    && EditPws.text.toString().length >= 6
                ) {
                    resetPassword(
                        edit_phone.text.toString(),
                        EditVerify.text.toString(),
                        EditPws.text.toString()
                    )
                } else {
                    if (EditPws.text.toString().length < 6) {
                        toast("为了您的账户安全，密码不得少于6个字符")
                        return
                    }
                    toast("两次密码输入不一致")
                    return
                }

            }

            tv_privacy2 -> {
                // Opens the privacy page in ContentWebActivity, passing a relative path as weburl.
                startActivity<ContentWebActivity>(
                    "title" to "隐私协议",
                    "weburl" to "/lesson-doctor/api/about/6"
                )
            }
        }
    }
}
