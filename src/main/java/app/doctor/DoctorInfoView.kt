/*
 * Callbacks a doctor info screen receives from BasePresenter: doctor details, the submit outcome,
 * and recommended hours, with separate error and empty-list hooks.
 */
package app.doctor

import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.ui.base.BaseView

/**
 * 医生知道详情
 */
interface DoctorInfoView : BaseView<BasePresenter> {

    fun showDoctorInfo(info: docInfoBean)
    fun showDoctorError(message: String)
    fun onSubmitSuccess()
    fun showSubmitError(message: String?)

    fun showRecommendHours(videoHour: List<VideoHourDetailBean>)
    fun showHourListError(message: String?)
    fun onNoRecommendHours()
    fun showRecommendError(message: String?)
}
