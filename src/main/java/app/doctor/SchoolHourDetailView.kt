/*
 * Callbacks a school-hour detail screen gets from StudyRecordContract: the detail bean, which may
 * be null, a load signal, and a failure hook per action; score failures also carry a numeric code.
 */
package app.doctor

import com.hx.hxcloud.bean.SchoolHourDetailBean
import com.hx.hxcloud.http.ui.base.BaseView

interface SchoolHourDetailView : BaseView<StudyRecordContract> {

    fun showScoreFailure(code: Int, message: String?)
    fun showSchoolHourDetail(info: SchoolHourDetailBean?)
    fun showSchoolHourError(message: String?)
    fun onHourLoaded()
    fun showCommentFailure(message: String?)
    fun showApplyFailure(message: String?)
    fun showVerifyFailure(message: String?)

    fun showUpdateFailure(message: String?)
    fun showAddFailure(message: String?)
    fun showLoadFailure(string: String?)
    fun showCancelFailure(message: String?)
}
