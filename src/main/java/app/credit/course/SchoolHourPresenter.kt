package app.credit.course

/**
 * Presenter of the school-hour picker: the subjects, and the courses of one module.
 */
interface SchoolHourPresenter {
    fun loadSubjects()
    fun loadModuleCourses(coursesId: String, moduleId: String, module: String)
}
