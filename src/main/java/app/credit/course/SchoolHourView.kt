/*
 * Declares the callbacks SchoolHourPresenterImpl calls: a Loaded method and an Error method for
 * subjects, and another pair for school hours.
 */
package app.credit.course

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.CommUnitsBean
import com.hx.hxcloud.bean.CreditSchoolHourBean

interface SchoolHourView : BaseView<SchoolHourPresenter> {
    fun onSubjectsLoaded(data:List<CommUnitsBean>);
    fun onSubjectsError(msg:String)
    fun onSchoolHoursLoaded(data:List<CreditSchoolHourBean>)
    fun onSchoolHoursError(msg:String)
}
