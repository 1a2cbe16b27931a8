/*
 * Declares three operations that take a parameter map and five loads, one of which takes a boolean
 * state.
 */
package plan

/**
 * Presenter of the study plan.
 */
interface PlanPresenter {
    fun remove(param: Map<String, Any?>)
    fun save(param: Map<String, Any?>)
    fun applyCredit(param: Map<String, Any?>)
    fun loadActivePlans()
    fun loadPlanList()
    fun loadPlansByState(state: Boolean)
    fun loadStudyRecord()
    fun loadTotals()
}
