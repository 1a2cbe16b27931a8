/*
 * Receives results from SchoolHourContract, which SchoolHourPresenter implements: recommended
 * hours, doctor info, and the outcomes of collect, comment, apply, order, verify, add-course and
 * status requests. Its message parameters are non-null String, so the presenter passes either a
 * server message or a fixed or empty text.
 */
package app.doctor

import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.ui.base.BaseView

/**
 * 推荐课程精华课列表
 */
interface VideoHourListView : BaseView<SchoolHourContract> {

    fun onStatusError()
    fun onStatusChanged()
    fun showCollectResult(msg: String)
    fun showRecommendHours(videoHour: List<VideoHourDetailBean>)
    fun showHourListError(message: String)
    fun onSubmitSuccess()
    fun showSubmitError(message: String)
    fun onCommentSuccess()
    fun showCommentError(message: String)

    fun onApplyDone()
    fun showApplyError(message: String)


    fun showOrder(info: saveOrderResult?)
    /**
     * SchoolHourPresenter passes the created order id as msg, plus a coupon id or null.
     */
    fun onOrderCreated(msg: String, couponId: String?)
    fun showOrderError(message: String)
    fun showVerifyResult(message: String)

    fun onCollectChanged(collect: Boolean)
    fun onAddCourseSuccess()
    fun showAddCourseError(message: String)
    fun showDoctorInfo(info: docInfoBean)
    fun showDoctorError(message: String)
}
