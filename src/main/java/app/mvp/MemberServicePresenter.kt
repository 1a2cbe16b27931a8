/*
 * Loads the service package list and passes the outcome to a MemberServiceView. A single observer,
 * built once, handles every loadServices call. A response is shown only when it is OK and carries
 * non-null data. Otherwise the server message, the error message, or a fixed fallback goes to
 * showServicesError. The init block registers this presenter with the view.
 */
package app.mvp

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import com.hx.hxcloud.bean.MemberServiceBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class MemberServicePresenter(private val activity: AppCompatActivity, val view: MemberServiceView) :
    ServicePresenter {

    private val servicesRequest = ProgressResultObserver<Result<List<MemberServiceBean>>>(activity, object :
        ResultCallback2<Result<List<MemberServiceBean>>> {
        override fun onSuccess(result: Result<List<MemberServiceBean>>?) {
            if (view != null) {
                // An OK response with null data counts as a failure, so showServices never gets a
                // null list.
                if (result != null && result.isResponseOk() && result.data != null)
                    view?.showServices(result.data)
                else if (result != null && !TextUtils.isEmpty(result.msg))
                    view?.showServicesError(result.msg)
                else
                    view?.showServicesError("暂无可消费的服务")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (view != null) {
                if (e != null && !TextUtils.isEmpty(e.msg))
                    view?.showServicesError(e.msg)
                else
                    view?.showServicesError("暂无可消费的服务")
            }
        }
    }, true, true)


    init {
        view?.setPresenter(this)
    }

    /**
     * The caller's params go straight to getSetmealList, and the result arrives in
     * servicesRequest.
     */
    fun loadServices(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getSetmealList(params), servicesRequest)
    }
}
