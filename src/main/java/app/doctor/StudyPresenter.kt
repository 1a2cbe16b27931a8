/*
 * Contract between the doctor-detail player and its presenter. Every method returns Unit, so all
 * results come back through whatever view the implementation holds.
 */
package app.doctor

import com.hx.hxcloud.bean.videoModule

/**
 * Presenter of the doctor-detail player: play time, study records, doctor info and questions.
 */
interface StudyPresenter {
    fun stop()
    fun commitRecordTime(currentTime: Long, duration: Long, isFinal: Boolean, schoolHourId: String)
    fun addCourse(moduleId: String, code: String)
    fun addStudyRecord(id: String?, module: videoModule?, isComplete: Boolean, isDuring: Boolean, watchTime: String, isStopCurrentStudyRecord: Boolean)
    /**
     * Unlike addStudyRecord, every id and the watch time here may be null; only the two flags are
     * required.
     */
    fun commitLocalStudyRecord(recordId: String?, schoolHourId: String?, moduleId: String?, module: String?,
                               isEndLast: Boolean, isCurry: Boolean, watchTime: String?)
    fun fetchDocInfo(doctorId: String)
    fun checkQuestions(teachId: String, isCanDoCert: Boolean)
}
