/*
 * Callback reporting an operation's success, cancellation, or failure with a message.
 */
package com.hx.hxcloud.wxapi

interface OnResponseListener {
    fun onSuccess()

    fun onCancel()

    fun onFail(message: String)
}
