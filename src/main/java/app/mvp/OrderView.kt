/*
 * Screen contract for the order flow, driven by an OrderPresenter: it shows doctor info and an
 * order item, reports saved and submitted orders, and has separate order, pay and save errors.
 */
package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult

interface OrderView : BaseView<OrderPresenter> {
    fun showOrderDocInfo(bean: docInfoBean?)

    fun showOrderItem(bean: OrderItemBean?)

    fun onOrderSaved(bean: saveOrderResult?)

    fun onOrderSubmitted(bean: saveOrderResult?)

    fun showOrderError(errorMsg: String?)

    fun showPayError(errorMsg: String?)

    fun showSaveError(errorMsg: String?)
}
