package app.mvp

/**
 * Presenter of the member order: the order, the buyer and saving the order.
 */
interface OrderPresenter {
    fun loadOrderDetail(orderId: String)
    fun loadDoctorInfo()
    fun saveOrder(map: MutableMap<String, Any>)
}
