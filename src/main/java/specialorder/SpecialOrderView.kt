/*
 * Callbacks the presenter drives: a success method and an error method for the detail load and for
 * order creation.
 */
package specialorder

import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.ui.base.BaseView

interface SpecialOrderView : BaseView<Presenter> {

    fun showSpecialDetail(bean: SpecialDetailBean)

    fun showSaveOrderResult(result: saveOrderResult)

    fun showOrderError(msg: String)

    fun showDetailError(msg: String)

}
