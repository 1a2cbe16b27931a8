/*
 * Loads an order's detail, saves new orders and fetches the current doctor's record, sending each
 * result to OrderView. Every public method passes one service call to ApiClient.subscribe2 with a
 * dedicated observer field that is reused across calls. The order replies use
 * ProgressResultObserver with ResultCallback2. The doctor reply uses ResultObserver with
 * ResultCallback and its onNext hook. The doctor record is cached in HxPrefs, and its pwd is kept
 * in UserInfoStore when it is present.
 */
package app.mvp

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import callback.ResultCallback
import app.callback.ResultCallback2
import app.net2.ResultObserver
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.UserInfoStore
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult

class OrderPresenterImpl
  (private val activity: AppCompatActivity, private val view: OrderView) :
  OrderPresenter {


  val orderView: OrderView
    get() = view

  // There are three outcomes. Ok with data calls onOrderSaved. Otherwise, a status of "100" calls
  // onOrderSubmitted with whatever data came back, which may be null. Any remaining case,
  // including a null result, calls showOrderError with the server msg or a fixed message.
  private val saveOrderCallback: ProgressResultObserver<Result<saveOrderResult>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<saveOrderResult>> {
            override fun onSuccess(result: Result<saveOrderResult>?) {
              val order = result?.data

              if (result != null && result.isResponseOk && order != null) {
                view.onOrderSaved(order)
              } else if (result != null && result.status == "100") {
                view.onOrderSubmitted(result.data)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showOrderError(result.msg)
                } else {
                  view.showOrderError("订单创建失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showOrderError(e.msg)
              } else {
                view.showOrderError("订单创建失败")
              }
            }
          },
          true,
          true
      )

  // The order is shown only when the result is ok and data is non-null; every other outcome
  // reports through showOrderError.
  private val orderDetailCallback: ProgressResultObserver<Result<OrderItemBean>> =
      ProgressResultObserver(
          activity,
          object : ResultCallback2<Result<OrderItemBean>> {
            override fun onSuccess(result: Result<OrderItemBean>?) {
              val order = result?.data

              if (result != null && result.isResponseOk && order != null) {
                view.showOrderItem(order)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showOrderError(result.msg)
                } else {
                  view.showOrderError("获取订单详情失败")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showOrderError(e.msg)
              } else {
                view.showOrderError("获取订单详情失败")
              }
            }
          },
          true,
          true
      )

  private val docInfoCallback: ResultObserver<Result<docInfoBean>> =
      ResultObserver(
          activity,
          object : ResultCallback<Result<docInfoBean>> {
            // Caches under the same "HxDocInfo" key that MemberPresenterImpl's doctor observer
            // writes. pwd is stored only when data is non-null and pwd is non-empty; otherwise
            // this observer leaves "HxUserPwd" untouched.
            override fun onNext(result: Result<docInfoBean>?) {
              if (result != null && result.isResponseOk) {
                HxPrefs.putObject("HxDocInfo", result.data)

                if (result.data != null &&
                  !TextUtils.isEmpty(result.data.pwd)
                ) {
                  UserInfoStore.getDocInfoStore().putString(
                      "HxUserPwd",
                      result.data.pwd
                  )
                }

                view.showOrderDocInfo(result.data)
              } else {
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                  view.showPayError(result.msg)
                } else {
                  view.showPayError("")
                }
              }
            }

            override fun onError(e: ResponeThrowable?) {
              if (e != null && !TextUtils.isEmpty(e.msg)) {
                view.showPayError(e.msg)
              } else {
                view.showPayError("")
              }
            }
          },
          false,
          true
      )

  // Runs after the three observer fields above are initialized, because Kotlin runs initializers
  // in declaration order.
  init {
    view.setPresenter(this)
  }

  // The token and order id go to getOrderById as separate arguments rather than in a request map.
  override fun loadOrderDetail(orderId: String) {
    val call =
        ApiClient.getInstance().apiService.getOrderById(AppUtils.getUserToken(), orderId)

    ApiClient.getInstance().subscribe2(call, orderDetailCallback)
  }

  // The doctor id is read from the "HxUserId" entry of the doctor-info store, instead of being
  // taken as a parameter as in MemberPresenterImpl.loadDoctorInfo.
  override fun loadDoctorInfo() {
    val userId =
        UserInfoStore.getDocInfoStore().getString("HxUserId", "")

    val body: MutableMap<String, String?> = mutableMapOf(
        "doctorId" to userId!!,
        "token" to AppUtils.getUserToken()
    )

    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.getDoctorById(body),
        docInfoCallback
    )
  }

  // The caller's map is sent unchanged; this presenter adds no token or other field to it.
  override fun saveOrder(map: MutableMap<String, Any>) {
    ApiClient.getInstance().subscribe2(
        ApiClient.getInstance().apiService.saveOrder(map),
        saveOrderCallback
    )
  }
}
