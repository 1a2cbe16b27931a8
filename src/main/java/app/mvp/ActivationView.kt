/*
 * Callbacks ActivationPresenter uses to report activation errors, exchange outcomes and loading
 * end.
 */
package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView

interface ActivationView : BaseView<Presenter> {

    fun showActivateError(msg: String)

    fun showExchangeError(msg: String)

    fun onExchangeSuccess()

    fun hideLoading()
}
