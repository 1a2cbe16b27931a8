/*
 * Callbacks that PayPresenter drives: it attaches itself from its init, then reports the order,
 * the reloaded doctor, or failures through onPayError.
 */
package app.mvp

import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.docInfoBean

/**
 * The order payment screen as its presenter sees it.
 */
interface PayView {
    fun attachPresenter(basePresenter: PayPresenterBase?)

    fun onOrderCreated(state: String, msg: String)

    fun onOrderDetail(orderDetail: OrderItemBean)

    fun onPaySuccess(msg: String)

    fun onDocInfoLoaded(doc: docInfoBean)

    fun onPayError(state: String, msg: String)

    fun onPayMessage(msg: String)
}
