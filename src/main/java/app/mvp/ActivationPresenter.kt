/*
 * Sends code activation and code exchange requests and reports their outcomes to an
 * ActivationView. The three response observers are built once as fields and reused for every
 * request. A successful activation does not notify the view; it calls requestDocInfo, which
 * refetches the doctor record, caches it, and then calls hideLoading. An exchange reports either
 * success or an error message. The init block registers this presenter with its view.
 */
package app.mvp

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import callback.ResultCallback
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.UserInfoStore
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean

class ActivationPresenter(private val activity: AppCompatActivity, val view: ActivationView) : Presenter {
    /**
     * Handles activateRequest responses. On success it moves on to requestDocInfo. On failure it
     * shows the server or error message, or a fixed fallback when that message is empty.
     */
    private val activateRequest = ProgressResultObserver<Result<Any>>(activity, object : ResultCallback2<Result<Any>> {
        override fun onSuccess(result: Result<Any>?) {
            if (view != null) {
                if (result != null && result.isResponseOk())
                    // After activation succeeds, the doctor record is refreshed so the cached info
                    // reflects the new state. The view hears about the end of the flow only
                    // through hideLoading.
                    requestDocInfo()
                else if (result != null && !TextUtils.isEmpty(result.msg))
                    view?.showActivateError(result.msg)
                else
                    view?.showActivateError("激活失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (view != null) {
                if (e != null && !TextUtils.isEmpty(e.msg))
                    view?.showActivateError(e.msg)
                else
                    view?.showActivateError("激活失败")
            }
        }
    }, true, true)


    /**
     * Handles exchange responses. On success it calls onExchangeSuccess, and on failure it shows
     * the server or error message, falling back to a fixed prompt.
     */
    private val exchangeRequest = ProgressResultObserver<Result<Any>>(activity, object : ResultCallback2<Result<Any>> {
        override fun onSuccess(result: Result<Any>?) {
            if (view != null) {
                if (result != null && result.isResponseOk())
                    view?.onExchangeSuccess()
                else if (result != null && !TextUtils.isEmpty(result.msg))
                    view?.showExchangeError(result.msg)
                else
                    view?.showExchangeError("请输入正确的兑换码")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (view != null) {
                if (e != null && !TextUtils.isEmpty(e.msg))
                    view?.showExchangeError(e.msg)
                else
                    view?.showExchangeError("请输入正确的兑换码")
            }
        }
    }, false, true)


    /**
     * Built on ApiRequest with onNext/onError, not ProgressResultObserver. Both callbacks end in
     * hideLoading, so the loading state ends whether or not the fetch succeeds.
     */
    private val docInfoRequest = ApiRequest<Result<docInfoBean>>(activity, object : ResultCallback<Result<docInfoBean>> {
        override fun onError(params: ResponeThrowable?) {
            view?.hideLoading()
        }


        override fun onNext(params: Result<docInfoBean>?) {
            if (params != null && params.isResponseOk()) {
                // The whole doctor record is cached under "HxDocInfo" when the response is OK,
                // even if data is null.
                HxPrefs.putObject("HxDocInfo", params.data)
                // The stored password is overwritten only when the response carries a non-empty
                // pwd, so an empty value keeps the previous one.
                if (params.data != null && !TextUtils.isEmpty(params.data.pwd)) {
                    UserInfoStore.getDocInfoStore().putString("HxUserPwd", params.data.pwd)
                }
            }
            view?.hideLoading()
        }
    }, false, true)

    init {
        // Hands this presenter to the view as it is built, before any request can be made.
        view?.setPresenter(this)
    }

    override fun activate(params: Map<String, String>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.activateRedCode(params), activateRequest)
    }

    public fun requestDocInfo() {
        // The doctor id is read from the "HxUserId" entry, which defaults to an empty string when
        // that entry is missing.
        val userId = UserInfoStore.getDocInfoStore().getString("HxUserId", "");
        val map = mapOf("doctorId" to userId!!, "token" to AppUtils.getUserToken());
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getDoctorById(map), docInfoRequest);
    }

    /**
     * The map is passed as-is to verifyRedCode, and the answer arrives in exchangeRequest.
     */
    override fun exchange(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.verifyRedCode(params), exchangeRequest)
    }

}
