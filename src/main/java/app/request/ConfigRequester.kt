/*
 * Fetches configuration values through ApiClient's getConfigValue and stores them in HxPrefs. Each
 * request method subscribes its call with its own ProgressResultObserver, built once when the
 * requester is constructed. The observer's callback handles only a non-null, OK response with
 * non-empty data and writes preference keys; errors are ignored. requestProType parses the data as
 * JSON into ProTypeBean, while requestPhone stores the raw data string.
 */
package app.request

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.lazy.Logger
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.HxPrefs as PrefsUtil
import com.hx.hxcloud.MyApplication
import com.hx.hxcloud.bean.ProTypeBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class ConfigRequester(activity: AppCompatActivity) {
    private val activity: AppCompatActivity = activity

    /**
     * Built once and reused for every requestProType call.
     */
    private val proTypeRequest = ProgressResultObserver<Result<String>>(
        activity,
        ProTypeCallback(),
        false,
        true
    )

    private val phoneRequest = ProgressResultObserver<Result<String>>(
        activity, PhoneCallback(),
        false,
        true
    )


    class ProTypeCallback : ResultCallback2<Result<String>> {
        override fun onSuccess(result: Result<String>?) {
            if (result != null && result.isResponseOk() && !TextUtils.isEmpty(result.getData())) {
                // Parsing goes through the application's shared Gson instance.
                val proTypeBean = MyApplication.getInstance()
                    .getGson().fromJson(result.getData(), ProTypeBean::class.java) as ProTypeBean
                Logger.log("ccc", "ProTypeBean 1 = ${proTypeBean.iProType}  2 = ${proTypeBean.iiProType}")
                // Each field is written only when non-empty, so a blank value keeps the previously
                // stored preference.
                if (!TextUtils.isEmpty(proTypeBean.iProType)) {
                    PrefsUtil.putString("IProType", proTypeBean.iProType)
                }
                if (!TextUtils.isEmpty(proTypeBean.iiProType)) {
                    PrefsUtil.putString("IIProType", proTypeBean.iiProType)
                }
            }
        }

        // Failures are dropped, and the stored preferences stay unchanged.
        override fun onError(throwable: ResponeThrowable) {

        }
    }


    class PhoneCallback : ResultCallback2<Result<String>> {
        override fun onSuccess(result: Result<String>?) {

            if (result != null && result.isResponseOk() && !TextUtils.isEmpty(result.getData())) {
                // Written only when the response is OK and the data is non-empty.
                PrefsUtil.putString("mmkv_service_phone", result.data)
            }
        }

        override fun onError(throwable: ResponeThrowable) {

        }
    }

    /**
     * type is passed unchanged to getConfigValue, and the result goes to proTypeRequest.
     */
    fun requestProType(type: String) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getConfigValue(type),
            proTypeRequest
        )
    }

    fun requestPhone(type: String) {
        ApiClient.getInstance().subscribe2(
            ApiClient.getInstance().getApiService().getConfigValue(type),
            phoneRequest
        )
    }
}
