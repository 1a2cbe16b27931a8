package app.mvp

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean

import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs

/**
 * Presenter behind PayView: loads the order to pay and, after a package is paid, reloads the
 * doctor it is bound to. Failures reach the view through onPayError with the server's status and
 * message (or a fixed text).
 */
class PayPresenter(activity: AppCompatActivity, private val view: PayView) : PayPresenterBase {

    private val orderRequest = ProgressResultObserver<Result<OrderItemBean>>(activity, object : ResultCallback2<Result<OrderItemBean>> {
        override fun onError(throwable: ResponeThrowable) {
            view.onPayError("", if (!TextUtils.isEmpty(throwable.msg)) throwable.msg else "获取订单失败")
        }

        override fun onSuccess(t: Result<OrderItemBean>) {
            if (t.isResponseOk && t.data != null) {
                view.onOrderDetail(t.data)
            } else {
                view.onPayError(t.status ?: "", if (!TextUtils.isEmpty(t.msg)) t.msg else "获取订单失败")
            }
        }
    }, true, true)

    private val docInfoRequest = ProgressResultObserver<Result<docInfoBean>>(activity, object : ResultCallback2<Result<docInfoBean>> {
        override fun onError(throwable: ResponeThrowable) {
            view.onPayError("", if (!TextUtils.isEmpty(throwable.msg)) throwable.msg else "获取医生详情失败")
        }

        override fun onSuccess(t: Result<docInfoBean>) {
            if (t.isResponseOk && t.data != null) {
                // Cached under the same "HxDocInfo" key the other screens read.
                HxPrefs.putObject("HxDocInfo", t.data)
                view.onDocInfoLoaded(t.data)
            } else {
                view.onPayError(t.status ?: "", if (!TextUtils.isEmpty(t.msg)) t.msg else "获取医生详情失败")
            }
        }
    }, true, true)

    /**
     * Hands this presenter to the view, which starts loading through it.
     */
    init {
        view.attachPresenter(this)
    }

    override fun loadOrder(orderId: String) {
        val observable = ApiClient.getInstance().apiService.getOrderById(AppUtils.getUserToken(), orderId)
        ApiClient.getInstance().subscribe2(observable, orderRequest)
    }

    /**
     * Reloads the doctor's record by id, so the package just paid shows in it, and caches it.
     */
    override fun bindDoctor(doctorId: String) {
        val params = mapOf("doctorId" to doctorId, "token" to AppUtils.getUserToken())
        val observable = ApiClient.getInstance().apiService.getDoctorById(params)
        ApiClient.getInstance().subscribe2(observable, docInfoRequest)
    }
}
