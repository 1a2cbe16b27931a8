package app.mvp

/**
 * Presenter of the member home: member info, doctor info and the function modules.
 */
interface MemberPresenter {
    fun updateState(id: String)
    fun loadDoctorInfo(doctorId: String)
    fun loadFunModules()
    fun loadMemberInfo(type: Int)
}
