/*
 * Shows a short toast with the result of a live-code verification request. When the server sends a
 * message, that message is shown for both success and failure; otherwise a fixed success or
 * failure text is used. Transport errors reaching onError also show the fixed failure text.
 */
package com.hx.hxcloud.activitys.video

import android.text.TextUtils

import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.ToastUtil

import java.util.Objects

class VideoInfoVerifyLiveCodeObserver : ObserverResultResponseListener<Result<Objects>> {
    override fun onNext(data: Result<Objects>?) {
            // A null result raises a NullPointerException here instead of showing a toast.
            if(data==null){
                throw NullPointerException()
            }
            if (data.isResponseOk) {
                if(TextUtils.isEmpty(data.msg)){
                    ToastUtil.showShortToast("验证成功")
                }else {
                    ToastUtil.showShortToast(data.msg)
                }
            } else {
                if (!TextUtils.isEmpty(data.msg)) {
                    ToastUtil.showShortToast(data.msg)
                }else{
                    ToastUtil.showShortToast("验证失败")
                }
            }
    }
    override fun onError(e: ResponeThrowable?) {
        ToastUtil.showShortToast("验证失败")

    }

}
