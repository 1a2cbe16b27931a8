/*
 * Contract between the school-hour player and its presenter. Each call returns nothing, so
 * progress and record results reach the screen some other way.
 */
package app.doctor

import com.hx.hxcloud.bean.SchoolHourDetailBean

/**
 * Presenter of the school-hour player: play progress and study records.
 */
interface StudyRecordContract {
    fun stop()
    fun reportPlayProgress(playDate: Long, totalLength: Long, state: Boolean, schoolHourId: String)
    fun addStudyRecord(playRecord: String?, bean: SchoolHourDetailBean?, isSaveHistory: Boolean, isCurrentStart: Boolean,
                       watchTime: String, isStopCurrentStudyRecord: Boolean)
    /**
     * This takes plain ids where addStudyRecord takes a bean, and all of them, plus strPosition,
     * may be null.
     */
    fun commitLocalStudyRecord(recordId: String?, recordSchoolId: String?, recordModuleId: String?, schoolHourModule: String?,
                               isSaveHistory: Boolean, isStopCurrentStudyRecord: Boolean, strPosition: String?)
    fun fetchSchoolHourDetail(schoolHourId: String)
}
