/*
 * Reports a verification result in a toast: an error means failure, an OK response shows its
 * message or a success text, and otherwise the message or a failure text is shown.
 */
package app.course.model

import android.text.TextUtils

import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

import app.util.ToastUtils

import java.util.Objects

import app.callback.ResultCallback2

class VerifyResultCallback : ResultCallback2<Result<Objects>> {
    override fun onError(throwable: ResponeThrowable?) {
        ToastUtils.show("验证失败")
    }

    override fun onSuccess(result: Result<Objects>?) {
        // The result is forced non-null, so a null result throws instead of toasting.
        if (result!!.isResponseOk) {
            if (TextUtils.isEmpty(result.msg)) {
                ToastUtils.show("验证成功")
            } else {
                ToastUtils.show(result.msg)
            }
        } else if (!TextUtils.isEmpty(result.msg)) {
            ToastUtils.show(result.msg)
        } else {
            ToastUtils.show("验证失败")
        }
    }
}
