/*
 * Declares the callbacks a presenter uses to push study-plan results to the view: first and
 * further pages of plans, plan status, credit application and play record, plus messages for
 * loading, empty, network, refresh, load-more, submit and other errors.
 */
package plan

import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyPlayRecord
import com.hx.hxcloud.http.ui.base.BaseView

/**
 * 溯学计划模块
 */
interface StudyPlanView : BaseView<PlanPresenter> {
    fun showLoadingMessage(message: String)

    fun showNetworkError(message: String)

    fun showLoadError(message: String)

    fun showPlanList(list: List<PlanItemBean>)

    fun showRefreshError(message: String)

    fun showEmptyMessage(message: String)

    fun showLoadMoreError(message: String)

    fun showMorePlans(list: List<PlanItemBean>)

    fun showPlanItems(mOnlineList: List<PlanItemBean>)

    fun showPlanStatus(mStatus: String)

    /**
     * The record may be null, so implementations must handle its absence.
     */
    fun showPlayRecord(mPlanRecord: StudyPlayRecord?)

    fun showCreditApply(mCreditApply: CreditApplyBean)

    fun showSubmitError(message: String)

    fun showPlanError(message: String)

    fun showToast(toast: String)
}
