/*
 * Presenter that sends doctor-profile updates, doctor lookups, study-plan additions and
 * recommendation queries through ApiClient, and routes each reply to a DoctorInfoView. Each
 * request kind has its own observer field, built once with the activity, so its replies reach the
 * matching view methods. Every handler reads the current view and does nothing when it is null.
 * The view is handed this presenter at construction. release() cancels all four observers and
 * drops the view, after which handlers reach no view. A successful doctor lookup also caches the
 * data in HxPrefs under "HxDocInfo", the key ImproveInfoFragment reads to prefill its form.
 */
package app.doctor

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean

import callback.ResultCallback
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs

class DoctorInfoPresenter(private val activity: AppCompatActivity, view: DoctorInfoView) : BasePresenter {
    /**
     * Nullable so release() can clear it; the private setter keeps other classes from replacing
     * it.
     */
    var view: DoctorInfoView? = view
        private set

    /**
     * Shared by bindDoctor and updateDoctorField. An error or a non-OK result goes to
     * showSubmitError, with the server message when it is non-empty and the fixed "submission
     * failed" text otherwise; only an OK result calls onSubmitSuccess.
     */
    private val bindRequest = ProgressResultObserver<Result<Any>>(activity, object : ResultCallback2<Result<Any>> {
        override fun onError(throwable: ResponeThrowable) {
            val view = this@DoctorInfoPresenter.view
            if (!TextUtils.isEmpty(throwable.msg)) {
                if (view != null) {
                    view!!.showSubmitError(throwable.msg)
                }
            } else {
                if (view != null) {
                    view!!.showSubmitError("提交失败")
                }
            }
        }

        override fun onSuccess(result: Result<Any>) {
            val view = this@DoctorInfoPresenter.view
            if (result.isResponseOk) {
                if (view != null) {
                    view!!.onSubmitSuccess()
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                if (view != null) {
                    view!!.showSubmitError(result.msg)
                }
            } else {
                if (view != null) {
                    view!!.showSubmitError("提交失败")
                }
            }
        }

    }, false, true)
    /**
     * Lookup handler: an error, a null result, or a non-OK result without a message all end in the
     * same fixed "failed to get doctor details" text.
     */
    private val docInfoRequest = ApiRequest(activity, object : ResultCallback<Result<docInfoBean>> {
        override fun onError(throwable: ResponeThrowable?) {
            val view = this@DoctorInfoPresenter.view
            if (view != null) {
                view!!.showDoctorError("获取医生详情失败")
            }
        }

        override fun onNext(result: Result<docInfoBean>?) {
            val view = this@DoctorInfoPresenter.view
            if (result != null && result.isResponseOk) {
                // Cached whether or not a view is still attached, since the write comes before the
                // view check.
                HxPrefs.putObject("HxDocInfo", result.data)
                if (view != null) {
                    view!!.showDoctorInfo(result.data)
                }
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                if (view != null) {
                    view!!.showDoctorError(result.msg)
                }
            } else {
                if (view != null) {
                    view!!.showDoctorError("获取医生详情失败")
                }
            }
        }

    }, false, true)
    /**
     * Study-plan handler: success calls onNoRecommendHours, and failures go to showRecommendError
     * with the server message or the fixed "add failed" text.
     */
    private val addRequest = ProgressResultObserver<Result<Any>>(activity, object : ResultCallback2<Result<Any>> {
        override fun onError(throwable: ResponeThrowable) {
            val view = this@DoctorInfoPresenter.view
            if (!TextUtils.isEmpty(throwable.msg)) {
                if (view != null) {
                    view!!.showRecommendError(throwable.msg)
                }
            } else {
                if (view != null) {
                    view!!.showRecommendError("添加失败")
                }
            }
        }

        override fun onSuccess(result: Result<Any>) {
            val view = this@DoctorInfoPresenter.view
            if (result.isResponseOk) {
                if (view != null) {
                    view!!.onNoRecommendHours()
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                if (view != null) {
                    view!!.showRecommendError(result.msg)
                }
            } else {
                if (view != null) {
                    view!!.showRecommendError("添加失败")
                }
            }
        }

    }, false, true)

    /**
     * Recommendation handler: success needs both an OK flag and non-null data. Otherwise the
     * server message, or an empty string when there is none, goes to showHourListError.
     */
    private val hourDetailRequest = ProgressResultObserver<Result<List<VideoHourDetailBean>>>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean>>> {
        override fun onError(throwable: ResponeThrowable) {
            val view = this@DoctorInfoPresenter.view
            if (!TextUtils.isEmpty(throwable.msg)) {
                if (view != null) {
                    view!!.showHourListError(throwable.msg)
                }
            } else {
                if (view != null) {
                    view!!.showHourListError("")
                }
            }
        }

        override fun onSuccess(result: Result<List<VideoHourDetailBean>>) {
            val view = this@DoctorInfoPresenter.view
            if (result.isResponseOk && result.data != null) {
                if (view != null) {
                    view!!.showRecommendHours(result.data)
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                if (view != null) {
                    view!!.showHourListError(result.msg)
                }
            } else {
                if (view != null) {
                    view!!.showHourListError("")
                }
            }
        }

    }, false, true)

    init {
        // Registers this presenter with the view. It runs after the observer fields above exist,
        // because initializers and init blocks run in declaration order.
        this.view?.setPresenter(this)
    }

    override fun bindDoctor(name: String, ADnumber: String, docName: String?) {
        // Sends name as doctorName and ADnumber as identity, together with the user token.
        val params: MutableMap<String, Any?> = mutableMapOf(
                "token" to AppUtils.getUserToken(),
                "identity" to ADnumber,
                "doctorName" to name)
        val observable = ApiClient.getInstance().apiService.updateDoctorInfo(params)
        ApiClient.getInstance().subscribe2(observable, bindRequest)
    }


    /**
     * status: 1.姓名 ,2.医院，3科室 4证件号
     * name: 1.doctorName 2.hospitalName 3.officeName 4.identity
     * id: 2.hospitalId 3.office
     *
     * */
    override fun updateDoctorField(status: Int, name: String, id: String) {
        val params: MutableMap<String, Any?> = mutableMapOf("token" to AppUtils.getUserToken())
        // Only the field picked by status is sent with the token. For example, status 2 with name
        // "A" and id "5" sends token, hospitalName=A and hospitalId=5. Any status outside 1–4
        // sends the token alone.
        when (status) {
            1 -> params["doctorName"] = name
            2 -> {
                params["hospitalName"] = name
                params["hospitalId"] = id
            }
            3 -> {
                params["officeName"] = name
                params["office"] = id
            }
            4 -> params["identity"] = name
        }
        val observable = ApiClient.getInstance().apiService.updateDoctorInfo(params)
        // Reuses bindRequest, so field updates report through the same submit callbacks as
        // bindDoctor.
        ApiClient.getInstance().subscribe2(observable, bindRequest)
    }

    override fun loadDoctorInfo(doctorId: String) {
        val params = mapOf("doctorId" to doctorId, "token" to AppUtils.getUserToken())
        val observable = ApiClient.getInstance().apiService.getDoctorById(params)
        ApiClient.getInstance().subscribe2(observable, docInfoRequest)
    }

    fun addDoctor(param: MutableMap<String, Any>) {
        // Mutates the caller's map, adding inApp=1 before sending it.
        param.put("inApp", 1)
        val observable = ApiClient.getInstance().apiService.addStudyPlans(param)
        ApiClient.getInstance().subscribe2(observable, addRequest)
    }

    fun loadRecommendations(module: String, hourId: String) {
        val params: MutableMap<String, Any> = LinkedHashMap()
        // When the user has no token, the request carries no token key at all.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            params["token"] = AppUtils.getUserToken()
        }
        params["module"] = module
        // Asks for the first page of three recommended items, with hourId passed under the repeat
        // key.
        params["pageNo"] = 1
        params["pageSize"] = 3
        params["recommend"] = 1
        params["repeat"] = hourId
        val observable = ApiClient.getInstance().apiService.getRecommendList(params)
        ApiClient.getInstance().subscribe2(observable, hourDetailRequest)
    }

    override fun release() {
        // The null check makes repeat calls no-ops: the first call cancels and clears, and later
        // ones skip.
        if (view != null) {
            bindRequest.cancel()
            docInfoRequest.cancel()
            addRequest.cancel()
            hourDetailRequest.cancel()
            view = null
        }
    }
}
