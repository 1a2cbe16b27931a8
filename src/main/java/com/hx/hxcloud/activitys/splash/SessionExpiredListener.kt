/*
 * Dialog callback for ForgetPwdActivity: on state 2 it opens LogInActivity and closes the reset
 * screen; any other state does nothing.
 */
package com.hx.hxcloud.activitys.splash

import listener.ConfirmCallback
import org.jetbrains.anko.startActivity

class SessionExpiredListener(private val activity: ForgetPwdActivity): ConfirmCallback {

    override fun onButtonClick(state: Int) {
        if (state == 2) {
            activity.startActivity<LogInActivity>()
            activity.finish()
        }
    }
}
