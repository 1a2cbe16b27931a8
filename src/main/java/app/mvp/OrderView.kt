package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.OrderItemBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult

/**
 * Order screen callbacks. Load, pay and save failures each have their own error method.
 */
interface OrderView : BaseView<OrderPresenter> {
    fun showOrderDocInfo(bean: docInfoBean?)

    fun showOrderItem(bean: OrderItemBean?)

    fun onOrderSaved(bean: saveOrderResult?)

    fun onOrderSubmitted(bean: saveOrderResult?)

    fun showOrderError(s: String?)

    fun showPayError(s: String?)

    fun showSaveError(s: String?)
}
