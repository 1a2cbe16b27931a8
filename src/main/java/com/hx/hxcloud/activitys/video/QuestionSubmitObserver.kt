/*
 * Turns a failed ResultCallback into a toast, showing e.msg when e is non-null and msg is
 * non-empty, and a fixed fallback text otherwise.
 */
package com.hx.hxcloud.activitys.video

import android.text.TextUtils
import callback.ResultCallback
import app.util.ToastUtils
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class QuestionSubmitObserver internal constructor() : ResultCallback<Result<Any>> {

    override fun onError(e: ResponeThrowable?) {
        // TextUtils.isEmpty treats a null msg as empty too.
        if (e != null && !TextUtils.isEmpty(e.msg)) {
            ToastUtils.showToast(e.msg)
        } else {
            ToastUtils.showToast("提问失败")
        }
    }

    override fun onNext(value: Result<Any>?) {
        if (value!!.isResponseOk) {
        }
    }
}
