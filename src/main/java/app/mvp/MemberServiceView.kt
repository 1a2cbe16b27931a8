/*
 * Screen contract for listing service packages or showing why none could be loaded.
 */
package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.MemberServiceBean

interface MemberServiceView : BaseView<ServicePresenter> {
    fun showServices(data: List<MemberServiceBean>)
    fun showServicesError(msg: String)
}
