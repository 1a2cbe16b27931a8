package app.doctor

/**
 * Presenter of the school-hour list and detail: collecting, enrolling, rating and the doctor.
 */
interface SchoolHourContract {
    fun collectHour(schoolHourId: String, moudleId: String, module: String)
    fun cancelCollect(schoolHourId: String)
    fun enrollWithCode(moduleId: String, code: String)
    fun addCourse(schoolHourId: String, moudleId: String, module: String)
    fun loadDoctorInfo(doctorId: String)
    fun loadRecommendHours(module: String, hourId: String)
    fun submitComment(schoolHourId: String, content: String, score: Int)
    fun updateHourStatus(hourId: String, type: String)
}
