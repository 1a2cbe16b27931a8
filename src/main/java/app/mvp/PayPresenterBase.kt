/*
 * Calls that PayView's screen makes on its presenter; PayPresenter implements them.
 */
package app.mvp

interface PayPresenterBase {
    fun loadOrder(orderId: String)

    fun bindDoctor(doctorId: String)
}
