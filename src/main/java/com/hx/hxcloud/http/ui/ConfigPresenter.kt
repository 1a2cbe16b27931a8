/*
 * Fetches a project-type configuration from the server and caches its two type values through
 * SPHelper. The constructor builds one observer bound to the given activity. Each call to
 * getProJectType sends the request through HttpManager with that same observer. A successful
 * response carries a JSON string in its data field, which is parsed into ProTypeBean and written
 * under the "IProType" and "IIProType" keys, while errors are ignored.
 */
package com.hx.hxcloud.http.ui

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.hx.hxcloud.SampleApplicationLike
import app.lazy.Logger
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.ProTypeBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper

/**
 * par Presenter
 * */
class ConfigPresenter(var Tag: AppCompatActivity) {
    /**
     * Built once in init and reused by every getProJectType call, so all responses go through the
     * same parse-and-store handler.
     */
    private var ProTypeObserver: ProgressResultObserver<Result<String>>

    init {
        ProTypeObserver =
            ProgressResultObserver(Tag, object : ObserverResultResponseListener<Result<String>> {
                override fun onNext(t: Result<String>?) {
                    // A null response, one that is not ok, or one with empty data is dropped, and
                    // nothing stored changes.
                    if (t != null && t.isResponseOk() && !TextUtils.isEmpty(t.data)) {
                        val protypeJson = SampleApplicationLike.getInstance().gson.fromJson<ProTypeBean>(
                            t.data,
                            ProTypeBean::class.java
                        )
                        Logger.d("ccc","ProTypeBean 1 = ${protypeJson.iProType}  2 = ${protypeJson.iiProType}")
                        // Each value is written only when non-empty, so an empty field leaves
                        // whatever was stored under that key before.
                        if (!TextUtils.isEmpty(protypeJson.iProType))
                            SPHelper.putString("IProType",protypeJson.iProType)
                        if (!TextUtils.isEmpty(protypeJson.iiProType))
                            SPHelper.putString("IIProType",protypeJson.iiProType)
                    }
                }

                // Failures are swallowed here and the cached values stay as they were.
                override fun onError(e: ResponeThrowable?) {
                }
            }, false, true)
    }

    fun getProJectType(configKey: String?) {
        // configKey is passed to getHotKeyWds as given, null included.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getHotKeyWds(configKey), ProTypeObserver)
    }

}
