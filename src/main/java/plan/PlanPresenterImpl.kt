/*
 * Sends plan, record and credit requests for a StudyPlanView and reports each reply back to it.
 * Each of the eight public methods builds or forwards request parameters, most often just the
 * stored user token. It passes the service call and one of eight pre-built observers to
 * ApiClient.subscribe2. The view is stored and given this presenter in init, after all observers
 * are created. The callbacks read the view through getView only when a reply arrives. Every
 * callback follows the same order: an ok response is reported, otherwise a non-empty server or
 * error message is shown, otherwise a fixed Chinese fallback text.
 */
package plan

import android.text.TextUtils
import android.util.ArrayMap
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.StudyPlayRecord

/**
 * Each public load or submit method starts one request and routes its reply to a fixed observer,
 * so only the view methods differ between requests. Every observer runs with false
 * and true.
 */
class PlanPresenterImpl(private var activity: AppCompatActivity, view: StudyPlanView) : PlanPresenter {
    /**
     * Nullable, and assigned in init, which runs after every observer property below is
     * initialised; callbacks look it up on each reply rather than capturing it.
     */
    private var view: StudyPlanView? = null

    /**
     * Handles the play-record reply. Errors and unusable answers both go to showSubmitError, and
     * the fallback text says there is no study record yet.
     */
    private var studyRecordRequest: ProgressResultObserver<Result<StudyPlayRecord>> = ProgressResultObserver(
            activity,
            object : ResultCallback2<Result<StudyPlayRecord>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (getView() != null) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                            getView()?.showSubmitError(throwable.msg)
                        } else {
                            getView()?.showSubmitError("暂无您的学习记录")
                        }

                    }
                }

                // Example: an ok response whose data is null is not shown as a record. It falls to
                // the message branch and, if msg is also empty, shows the no-record fallback.
                override fun onSuccess(result: Result<StudyPlayRecord>?) {
                    if (getView() != null) {
                        if (result != null && result.isResponseOk() && result.data != null) {
                            getView()?.showPlayRecord(result.data)
                        } else {
                            if (result != null && !TextUtils.isEmpty(result.msg)) {
                                getView()?.showSubmitError(result.msg)
                            } else {
                                getView()?.showSubmitError("暂无您的学习记录")
                            }
                        }

                    }
                }

            },
            false, true
    )
    /**
     * Handles the reply to countCompletedPlans. The value passed on is the result's totals field,
     * not data, so data is never checked here.
     */
    private var totalsRequest = ProgressResultObserver<Result<Any>>(
            activity, object : ResultCallback2<Result<Any>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (getView() != null) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showNetworkError(throwable.msg)
                } else {
                    getView()?.showNetworkError("暂无您的学习记录")
                }

            }
        }

        override fun onSuccess(result: Result<Any>?) {
            if (getView() != null) {
                // Only the ok flag is required; totals is forwarded as it is, whatever the server
                // put there.
                if (result != null && result.isResponseOk()) {
                    getView()?.showLoadingMessage(result.totals)
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        getView()?.showNetworkError(result.msg)
                    } else {
                        getView()?.showNetworkError("暂无您的学习记录")
                    }
                }

            }

        }

    }, false, true
    )
    /**
     * Handles the credit reply. Every failure, including an ok response without data, surfaces as
     * a toast whose fallback text says there is no plan yet.
     */
    private var creditApplyRequest = ProgressResultObserver<Result<CreditApplyBean>>(
            activity,
            object : ResultCallback2<Result<CreditApplyBean>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (getView() != null) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                            getView()?.showToast(throwable.msg)
                        else {
                            getView()?.showToast("暂无计划")
                        }

                    }
                }

                override fun onSuccess(result: Result<CreditApplyBean>?) {

                    if (getView() != null) {
                        if (result != null && result.isResponseOk() && result.data != null) {
                            getView()?.showCreditApply(result.data)
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showToast(result.msg)
                        } else {
                            getView()?.showToast("暂无计划")
                        }

                    }

                }

            }, false, true
    )
    /**
     * Used only by loadPlanList; a list goes to showPlanList and failures go to showPlanError.
     */
    private var planListRequest = ProgressResultObserver<Result<List<PlanItemBean>>>(
            activity,
            object : ResultCallback2<Result<List<PlanItemBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (getView() != null) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                            getView()?.showPlanError(throwable.msg)
                        else {
                            getView()?.showPlanError("暂无计划")
                        }

                    }
                }

                override fun onSuccess(result: Result<List<PlanItemBean>>?) {

                    if (getView() != null) {
                        // Unlike the record and credit callbacks, an ok response is passed on even
                        // when data is null, as an empty list.
                        if (result != null && result.isResponseOk()) {
                            getView()?.showPlanList(result.data ?: emptyList())
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showPlanError(result.msg)
                        } else {
                            getView()?.showPlanError("暂无计划")
                        }

                    }

                }

            }, false, true
    )
    /**
     * Used only by loadPlansByState, so the list arrives through showPlanItems and failures
     * through showPlanStatus, whichever state was asked for.
     */
    private var filteredPlanRequest = ProgressResultObserver<Result<List<PlanItemBean>>>(
            activity,
            object : ResultCallback2<Result<List<PlanItemBean>>> {
                override fun onError(throwable: ResponeThrowable?) {
                    if (getView() != null) {
                        if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                            getView()?.showPlanStatus(throwable.msg)
                        else {
                            getView()?.showPlanStatus("暂无计划")
                        }

                    }
                }

                override fun onSuccess(result: Result<List<PlanItemBean>>?) {
                    if (getView() != null) {

                        // As in the plan-list callback, a null list on an ok response becomes an
                        // empty list. The view then shows an empty state instead of an error.
                        if (result != null && result.isResponseOk()) {
                            getView()?.showPlanItems(result.data ?: emptyList())
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            getView()?.showPlanStatus(result.msg)
                        } else {
                            getView()?.showPlanStatus("暂无计划")
                        }
                    }

                }

            }, false, true
    )
    /**
     * Used only by loadActivePlans. It shares the findStudyPlans endpoint with filteredPlanRequest
     * but reports through showMorePlans and showEmptyMessage instead.
     */
    private var activePlanRequest = ProgressResultObserver<Result<List<PlanItemBean>>>(
            activity, object : ResultCallback2<Result<List<PlanItemBean>>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (getView() != null) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg))
                    getView()?.showEmptyMessage(throwable.msg)
                else {
                    getView()?.showEmptyMessage("暂无计划")
                }

            }
        }

        override fun onSuccess(result: Result<List<PlanItemBean>>?) {
            if (getView() != null) {
                if (result != null && result.isResponseOk()) {
                    getView()?.showMorePlans(result.data ?: emptyList())
                } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                    getView()?.showEmptyMessage(result.msg)
                } else {
                    getView()?.showEmptyMessage("暂无计划")
                }
            }

        }

    }, false, true
    )
    /**
     * Handles the save reply. saveRequest and removeRequest are built the same way and differ only
     * in their fixed texts, which mean save succeeded or failed versus removal succeeded or
     * failed.
     */
    private var saveRequest = ProgressResultObserver<Result<String>>(
            activity, object : ResultCallback2<Result<String>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (getView() != null) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showLoadMoreError(throwable.msg)
                } else {
                    getView()?.showLoadMoreError("保存失败")
                }
            }
        }

        override fun onSuccess(result: Result<String>?) {
            if (getView() != null) {
                // The String body of the result is ignored; an ok response always shows the fixed
                // success text, never anything the server returned.
                if (result != null && result.isResponseOk()) {
                    getView()?.showRefreshError("保存成功")
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        getView()?.showLoadMoreError(result.msg)
                    } else {
                        getView()?.showLoadMoreError("保存失败")
                    }
                }

            }
        }

    }, false, true
    )
    /**
     * Handles the removal reply, following the same branches as saveRequest but with removal
     * texts.
     */
    private var removeRequest = ProgressResultObserver<Result<String>>(
            activity, object : ResultCallback2<Result<String>> {
        override fun onError(throwable: ResponeThrowable?) {
            if (getView() != null) {
                if (throwable != null && !TextUtils.isEmpty(throwable.msg)) {
                    getView()?.showLoadMoreError(throwable.msg)
                } else {
                    getView()?.showLoadMoreError("移除失败")
                }
            }
        }

        override fun onSuccess(result: Result<String>?) {
            if (getView() != null) {
                if (result != null && result.isResponseOk()) {
                    getView()?.showRefreshError("移除成功")
                } else {
                    if (result != null && !TextUtils.isEmpty(result.msg)) {
                        getView()?.showLoadMoreError(result.msg)
                    } else {
                        getView()?.showLoadMoreError("移除失败")
                    }
                }

            }
        }

    }, false, true
    )

    /**
     * Runs after all property initialisers above, so every observer already exists before the view
     * can call back into the presenter.
     */
    init {
        this.view = view
        // Registers this presenter with the view; from here on the view can call the load and
        // submit methods.
        view.setPresenter(this)
    }

    /**
     * The caller's map goes to the service unchanged, so it must already carry every key the
     * delete call needs, such as the token.
     */
    override fun remove(param: Map<String, Any?>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().deleteStudyPlan(param), removeRequest)
    }

    /**
     * Like remove, this forwards the caller's map untouched; the reply is handled by saveRequest.
     */
    override fun save(param: Map<String, Any?>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().savePlan(param), saveRequest)
    }

    /**
     * Sends the caller's map to getCreditList. On an ok reply with data, the CreditApplyBean
     * reaches showCreditApply.
     */
    override fun applyCredit(param: Map<String, Any?>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getCreditList(param), creditApplyRequest)
    }

    /**
     * Queries findStudyPlans with state "1". The token is put even when AppUtils returns null,
     * unlike in loadPlansByState.
     */
    override fun loadActivePlans() {
        val map: ArrayMap<String, Any?> = ArrayMap()
        map.put("token", AppUtils.getUserToken())
        map.put("state", "1")
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().findStudyPlans(map),
                activePlanRequest)
    }

    /**
     * Read by every observer callback; returns whatever init stored.
     */
    fun getView(): StudyPlanView? {
        return view
    }

    /**
     * Sends only the token as a plain argument instead of a parameter map.
     */
    override fun loadPlanList() {
        ApiClient.getInstance()
                .subscribe2(ApiClient.getInstance().getApiService().findLiveBroadcastPlans(AppUtils.getUserToken()), planListRequest)
    }

    /**
     * Example: state true sends state "2" and false sends "0"; both replies go to
     * filteredPlanRequest.
     */
    override fun loadPlansByState(state: Boolean) {
        val map: ArrayMap<String, Any?> = ArrayMap()
        // When no token is stored, the token key is left out entirely instead of being sent with a
        // null value.
        if (AppUtils.getUserToken() != null)
            map.put("token", AppUtils.getUserToken())
        if (state) {
            map.put("state", "2")
        } else {
            map.put("state", "0")
        }
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().getApiService().findStudyPlans(map), filteredPlanRequest)

    }

    /**
     * Token-only request; its reply reaches showPlayRecord or showSubmitError through
     * studyRecordRequest.
     */
    override fun loadStudyRecord() {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().getStudyPlayRecord(AppUtils.getUserToken()), studyRecordRequest)
    }

    /**
     * Token-only request whose reply is handled by totalsRequest, which shows the totals field.
     */
    override fun loadTotals() {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().getApiService().countCompletedPlans(AppUtils.getUserToken()), totalsRequest)
    }
}
