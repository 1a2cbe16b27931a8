/*
 * Declares the callbacks a doctor detail screen receives from StudyPresenter: success hooks for
 * apply, collect and submit, doctor info and order data, and one error hook per request kind, most
 * taking a nullable message.
 */
package app.doctor

import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.ui.base.BaseView

/**
 * 医生知道详情
 */
interface DoctorDetailView : BaseView<StudyPresenter> {

    fun onApplySuccess()
    fun showLoadError(recordId: String)
    fun onCollectSuccess()
    fun showCollectError(message: String?)
    /**
     * Carries a numeric code alongside the message, unlike the other error hooks here.
     */
    fun showScoreError(code: Int, message: String?)
    fun showDoctorInfo(docinfo: docInfoBean)
    fun showDoctorError(message: String)
    fun onSubmitSuccess()
    fun showOrder(info: saveOrderResult)
    fun showCommentError(message: String?)
    fun showCancelError(message: String?)
    fun showApplyError(message: String?)
    fun showVerifyError(message: String?)
    fun showUpdateError(message: String?)
    fun showAddCourseError(message: String?)
    fun showSubmitError(message: String?)
    fun showHourError(message: String?)
    fun showNoticeError(message: String?)
}
