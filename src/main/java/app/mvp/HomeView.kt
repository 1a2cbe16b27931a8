/*
 * Screen contract for a home page that shows account info, doctor info, function modules and
 * messages, driven by a MemberPresenter.
 */
package app.mvp

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.FunModuleBean
import com.hx.hxcloud.bean.MemberInfoResult
import com.hx.hxcloud.bean.docInfoBean

interface HomeView : BaseView<MemberPresenter> {
    /**
     * 显示账号信息
     */
    fun showMemberInfo(bean: MemberInfoResult?)

    /**
     * 显示医生信息
     */
    fun showDocInfo(bean: docInfoBean?)

    /**
     * 显示功能模块
     */
    fun showFunModules(bean: List<FunModuleBean>?)

    /**
     * 通知
     */
    fun showMessage(msg: String?)

    /**
     * Called when there is nothing to show.
     */
    fun showEmpty()

    /**
     * Load and notice failures each get their own callback, so the screen can report them
     * separately.
     */
    fun showLoadError(msg: String?)

    fun showNoticeError(msg: String?)

    fun showToast(msg: String?)
}
