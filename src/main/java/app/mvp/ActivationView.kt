package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView

/**
 * Driven by ActivationPresenter; hideLoading ends the activation flow after the doc info request.
 */
interface ActivationView : BaseView<Presenter> {

    fun showActivateError(s: String)

    fun showExchangeError(s: String)

    fun onExchangeSuccess()

    fun hideLoading()
}
