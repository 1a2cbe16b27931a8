/*
 * Screen contract for showing a list of member codes, or an error message.
 */
package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.MemberCodeBean

interface MemberCodeView : BaseView<Presenter2> {
    fun showMemberCodes(data: List<MemberCodeBean>?)

    fun showCodesError(msg: String?)
}
