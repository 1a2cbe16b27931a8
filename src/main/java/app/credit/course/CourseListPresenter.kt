package app.credit.course

/**
 * Presenter of the course lists: each load reports to the [CourseListView].
 */
interface CourseListPresenter {
    fun loadCreditHours()
    fun loadDetail(param: Map<String, Any>)
    fun loadRecords(param: Map<String, Any>)
    fun loadCourseList(param: Map<String, Any>)
    fun loadStudy(param: Map<String, Any>)
    fun release()
}
