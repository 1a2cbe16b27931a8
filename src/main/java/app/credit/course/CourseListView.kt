/*
 * Declares the callbacks a course list screen implements so that CourseListPresenterImpl can
 * report results. Each request kind has a Loaded method that takes the returned list and an Error
 * method that takes a message. The presenter calls one of the pair for each response.
 */
package app.credit.course

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CreditHourBean

interface CourseListView : BaseView<CourseListPresenter> {
    fun onCourseListError(msg: String)
    fun onCourseListLoaded(data: List<CloudAndTeachClassBean>)
    fun onDetailError(msg: String)
    fun onDetailLoaded(data: List<CloudAndTeachClassBean>)
    fun onFollowError(msg: String)
    fun onFollowLoaded(data: List<CloudAndTeachClassBean>)
    fun onProgressError(msg: String)
    fun onProgressLoaded(data: List<CloudAndTeachClassBean>)

    fun onPlanError(msg: String)
    fun onPlanLoaded(data: List<CloudAndTeachClassBean>)

    fun onHistoryError(msg: String)
    fun onHistoryLoaded(data: List<CloudAndTeachClassBean>)

    fun onRecordError(msg: String)
    fun onRecordLoaded(data: List<CloudAndTeachClassBean>)

    fun onCreditHourError(msg: String)
    /**
     * Credit hours are the only kind delivered as CreditHourBean rather than
     * CloudAndTeachClassBean.
     */
    fun onCreditHourLoaded(data: List<CreditHourBean>)
    fun onStudyError(msg: String)
    fun onStudyLoaded(data: List<CloudAndTeachClassBean>)
}
