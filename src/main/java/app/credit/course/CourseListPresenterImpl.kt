/*
 * Turns course-related network requests into calls on a CourseListView. Each kind of request has
 * its own ProgressResultObserver, built once in init, and the load methods send an ApiClient
 * request through the matching observer. That observer's callback then picks the view's Loaded or
 * Error method for that kind. The view is shared state that every callback reads, and release()
 * cancels the observers and clears it, so a result that arrives later goes nowhere. Construction
 * also registers the presenter with the view, so the view can call the load methods as soon as it
 * is created.
 */
package app.credit.course

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result

class CourseListPresenterImpl(private val activity: AppCompatActivity, view: CourseListView) : CourseListPresenter {
    /**
     * Anyone can read this, but only this class can change it. release() is the only place it
     * becomes null, and every callback below reads it again before touching the view.
     */
    var view: CourseListView? = view
        private set

    /**
     * One observer per request kind, built once in init and reused for every call of its load
     * method. Two overlapping calls of the same load method therefore share one observer.
     */
    private val progressRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val detailRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val followRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val courseListRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    /**
     * The only observer typed for CreditHourBean lists, to match the home courses request made in
     * loadCreditHours().
     */
    private val creditHourRequest: ProgressResultObserver<Result<List<CreditHourBean>>>

    private val historyRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val recordRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val planRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>
    private val studyRequest: ProgressResultObserver<Result<List<CloudAndTeachClassBean>>>

    init {
        // The callbacks read the property, so nothing reaches the view after release().
        progressRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            // Request failures arrive here. TextUtils.isEmpty treats a null msg and an empty msg
            // alike, so both fall back to the fixed text and the view never receives an empty
            // message from this path.
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onProgressError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onProgressError("暂无课程")
                    }
                }
            }

            // A success still has three outcomes. OK with data goes to onProgressLoaded. Otherwise
            // a non-empty msg goes to onProgressError, and anything else gets the fixed text. Only
            // null data is rejected, so an OK response with an empty list counts as loaded, not as
            // an error.
            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    // For example, an OK result whose data is null and whose msg is "done" fails
                    // this test and reaches onProgressError("done") in the next branch. If its msg
                    // were also empty, it would get the fixed text.
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onProgressLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onProgressError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onProgressError("暂无课程")
                }
            }
        }, false, true)

        // Uses the same three-way routing as progressRequest but targets the detail callbacks;
        // loadDetail() is what feeds it.
        detailRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onDetailError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onDetailError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onDetailLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onDetailError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onDetailError("暂无课程")
                }
            }
        }, false, true)

        followRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onDetailError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onDetailError("暂无课程")
                    }
                }
            }

            // Successful responses go to onFollowLoaded or onFollowError under the same null, OK
            // and msg checks as the other observers.
            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onFollowLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onFollowError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onFollowError("暂无课程")
                }
            }
        }, false, true)

        // Fed by loadStudy(). It routes results to the study callbacks with the same checks as
        // progressRequest.
        studyRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onStudyError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onStudyError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onStudyLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onStudyError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onStudyError("暂无课程")
                }
            }
        }, false, true)


        // Routes results to the plan callbacks. Its null, OK and msg checks match those of
        // progressRequest.
        planRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onPlanError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onPlanError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onPlanLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onPlanError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onPlanError("暂无课程")
                }
            }
        }, false, true)

        // Routes results to the history callbacks with the same checks and the same fixed fallback
        // text.
        historyRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onHistoryError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onHistoryError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onHistoryLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onHistoryError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onHistoryError("暂无课程")
                }
            }
        }, false, true)

        // Fed by loadRecords(). Results reach onRecordLoaded or onRecordError.
        recordRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onRecordError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onRecordError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view!=null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onRecordLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onRecordError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onRecordError("暂无课程")
                }
            }
        }, false, true)


        // Fed by loadCourseList(). Results reach onCourseListLoaded or onCourseListError under the
        // same rules.
        courseListRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CloudAndTeachClassBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onCourseListError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onCourseListError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CloudAndTeachClassBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onCourseListLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onCourseListError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onCourseListError("暂无课程")
                }
            }
        }, false, true)

        // Fed by loadCreditHours(). Its fallback text is the same one the course list observers
        // use.
        creditHourRequest = ProgressResultObserver(activity, object : ResultCallback2<Result<List<CreditHourBean>>> {
            override fun onError(throwable: ResponeThrowable?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (throwable != null && !TextUtils.isEmpty(throwable!!.msg)) {
                        this@CourseListPresenterImpl.view?.onCreditHourError(throwable!!.msg)
                    } else {
                        this@CourseListPresenterImpl.view?.onCreditHourError("暂无课程")
                    }
                }
            }

            override fun onSuccess(value: Result<List<CreditHourBean>>?) {
                if (this@CourseListPresenterImpl.view != null) {
                    if (value != null && value!!.isResponseOk() && value!!.data != null) {
                        this@CourseListPresenterImpl.view?.onCreditHourLoaded(value!!.data)
                    } else if (value != null && !TextUtils.isEmpty(value!!.msg)) {
                        this@CourseListPresenterImpl.view?.onCreditHourError(value!!.msg)
                    } else this@CourseListPresenterImpl.view?.onCreditHourError("暂无课程")
                }
            }
        }, false, true)


        // This runs last, after every observer field is assigned, so a load call made from inside
        // setPresenter already finds its observer. Here view is the non-null constructor
        // parameter, not the property.
        view?.setPresenter(this)
    }

    /**
     * Asks the home courses endpoint for page 1 with a page size of 3. The answer reaches
     * onCreditHourLoaded or onCreditHourError through creditHourRequest.
     */
    override fun loadCreditHours() {
        val param = hashMapOf<String, Any>(
                "home" to "home",
                "pageNo" to 1,
                "pageSize" to 3)

        // The token is added only when it is non-empty. With a null or empty token the map holds
        // just home, pageNo 1 and pageSize 3.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            param.put("token", AppUtils.getUserToken())
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getHomeCourses(param), creditHourRequest)
    }

    /**
     * loadDetail, loadRecords, loadCourseList and loadStudy all pass the caller's map unchanged to
     * getUnionAll. They differ only in the observer, which decides which view callbacks receive
     * the answer. Unlike loadCreditHours, none of them adds a token.
     */
    override fun loadDetail(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getUnionAll(param), detailRequest)
    }

    /**
     * Uses the same endpoint as loadDetail, but the answer goes to the record callbacks.
     */
    override fun loadRecords(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getUnionAll(param), recordRequest)
    }

    /**
     * The answer goes to onCourseListLoaded or onCourseListError.
     */
    override fun loadCourseList(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getUnionAll(param), courseListRequest)
    }

    /**
     * The answer goes to onStudyLoaded or onStudyError.
     */
    override fun loadStudy(param: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getUnionAll(param), studyRequest)
    }

    /**
     * The null check makes a second call do nothing. Each observer is cancelled before view is
     * cleared. Because every callback reads view again, a response that still arrives afterwards
     * is dropped instead of reaching the old view.
     */
    override fun release() {
        if (view != null) {
            courseListRequest.cancel()
            detailRequest.cancel()
            followRequest.cancel()

            planRequest.cancel()
            historyRequest.cancel()
            studyRequest.cancel()
            recordRequest.cancel()
            creditHourRequest.cancel()
            // Cleared last, so view is still set while the cancel() calls run. Nothing in the
            // class sets it again, so later load calls still send requests but their results go
            // nowhere.
            view = null
        }
    }
}
