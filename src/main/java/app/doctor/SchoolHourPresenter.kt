/*
 * Drives the course-hour screen by turning each contract call into one API request. Each method
 * builds its parameters, usually with the user token, and sends them through ApiClient.subscribe2
 * paired with one of the observer fields below. Each observer turns the outcome into a call on the
 * view, preferring the server's message and otherwise using a fixed Chinese text. Collect and
 * cancel share one observer and tell it their intent through isCollected. Property initializers
 * run top to bottom, and then init hands this presenter to the view.
 */
package app.doctor

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import callback.ResultCallback
import app.callback.ResultCallback2
import app.net2.ApiClient
import app.net2.ApiRequest
import app.net2.ProgressResultObserver
import app.util.AppUtils
import app.util.HxPrefs
import app.util.ToastUtils
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.bean.saveOrderResult
import java.util.LinkedHashMap
import java.util.Objects

/**
 * With a null view, requests are still sent, but every response is dropped, since each callback
 * reaches the view through a safe call.
 */
class SchoolHourPresenter(tag: AppCompatActivity, val view: VideoHourListView?) : SchoolHourContract {

    /**
     * The observer properties below read activity while they are being constructed, and Kotlin
     * initializes properties in declaration order, so this field must stay above them.
     */
    private val activity: AppCompatActivity = tag
    /**
     * Set before each collect or cancel request so that collectCallback knows which action its
     * response belongs to; it reads whatever value the last call set.
     */
    var isCollected: Boolean = true
        private set
    /**
     * Read only by orderCallback, which forwards it with orders whose status is not "1".
     */
    val couponId: String? = null
    /**
     * Setting true first makes a success report onCollectChanged(true) and makes a failure without
     * a message show "收藏失败"; note that module is passed before moudleId.
     */
    override fun collectHour(schoolHourId: String, moudleId: String, module: String) {
        isCollected = true
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.createCollection(AppUtils.getUserToken(), schoolHourId, module, moudleId), collectCallback)
    }

    /**
     * Setting false makes collectCallback report onCollectChanged(false), or "取消失败" on a failure
     * without a message.
     */
    override fun cancelCollect(schoolHourId: String) {
        isCollected = false
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.removeCollection(AppUtils.getUserToken(), schoolHourId), collectCallback)
    }

    /**
     * The module is fixed to "teach". An empty code leaves its key out, so a blank code sends
     * three fields and a non-empty one sends four.
     */
    override fun enrollWithCode(moduleId: String, code: String) {
        val param = LinkedHashMap<String, String>()
        param.put("token", AppUtils.getUserToken())
        param.put("moduleId", moduleId)
        param.put("module", "teach")
        if (!TextUtils.isEmpty(code))
            param.put("code", code)
        // Shares addCourseCallback with addCourse, so an enrollment that needs payment arrives
        // through showOrder.
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.saveBizCourse(param), addCourseCallback)
    }

    override fun addCourse(schoolHourId: String, moudleId: String, module: String) {

        // Only the token, the id under "schoolHourIds" and inApp = 1 go into the request.
        val param = LinkedHashMap<String, Any>()
        param.put("token", AppUtils.getUserToken())
        param.put("schoolHourIds", schoolHourId)
        param.put("inApp", 1)

        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.addStudyPlans(param), addCourseCallback)
    }


    /**
     * 获取医生信息
     *
     * @param doctorId
     */
    override fun loadDoctorInfo(doctorId: String) {
        // The token is sent even when empty, unlike in loadRecommendHours.
        val map = mapOf("doctorId" to doctorId, "token" to AppUtils.getUserToken())
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getDoctorById(map), doctorInfoCallback)
    }

    override fun loadRecommendHours(module: String, hourId: String) {
        val param = LinkedHashMap<String, Any>()
        // The token is added only when non-empty, so the list can still be requested without one.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            param.put("token", AppUtils.getUserToken())
        }
        param.put("module", module)
        // This asks for the first page of at most 3 recommended items, with the current hour
        // passed as "repeat".
        param.put("pageNo", 1)
        param.put("pageSize", 3)
        param.put("recommend", 1)
        param.put("repeat", hourId)
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.getRecommendList(param), recommendCallback)
    }

    override fun submitComment(schoolHourId: String, content: String, score: Int) {
        val param = mutableMapOf<String, Any>("recordId" to schoolHourId, "token" to AppUtils.getUserToken(), "content" to content)
        // A score of 0 leaves the key out, so the request carries only recordId, token and
        // content; a score of 4 adds "score" = 4.
        if (score != 0) {
            param.put("score", score)
        }
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.submitComment(param), commentCallback)
    }


    override fun updateHourStatus(hourId: String, type: String) {
        // The arguments go as token, type, hourId; statusCallback sends no message to the view in
        // any case.
        ApiClient.getInstance().subscribe2(ApiClient.getInstance().apiService.updateModuleTimes(AppUtils.getUserToken(), type, hourId), statusCallback)
    }

    /**
     * Reports recommended hours, or an error text that falls back to an empty string.
     */
    private val recommendCallback = ProgressResultObserver<Result<List<VideoHourDetailBean>>>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean>>> {
        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showHourListError(responeThrowable.msg)
            } else {
                view?.showHourListError("")
            }
        }

        override fun onSuccess(result: Result<List<VideoHourDetailBean>>) {
            // An OK result with null data still counts as an error and shows the server message or
            // "".
            if (result.isResponseOk() && result.data != null) {
                view?.showRecommendHours(result.data)
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showHourListError(result.msg)
            } else {
                view?.showHourListError("")
            }
        }
    }, false, true)

    /**
     * Uses ApiRequest with ResultCallback, whose results may be null; every transport error shows
     * the same fixed text and ignores the throwable's message.
     */
    private val doctorInfoCallback = ApiRequest(activity, object : ResultCallback<Result<docInfoBean>> {
        override fun onError(responeThrowable: ResponeThrowable?) {
            view?.showDoctorError("获取医生详情失败")
        }

        override fun onNext(result: Result<docInfoBean>?) {
            if (result != null && result.isResponseOk()) {
                // Caches the doctor under "HxDocInfo" in HxPrefs before the view is updated.
                HxPrefs.putObject("HxDocInfo", result.data)
                view?.showDoctorInfo(result.data)
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showDoctorError(result.msg)
            } else {
                view?.showDoctorError("获取医生详情失败")
            }

        }
    }, false, true)

    /**
     * Reads isCollected at response time to choose between the collect and cancel wording.
     */
    private val collectCallback = ProgressResultObserver<Result<Objects>>(activity, object : ResultCallback2<Result<Objects>> {


        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showCollectResult(responeThrowable.msg)
            } else {
                view?.showCollectResult(if (isCollected) "收藏失败" else "取消失败")
            }
        }

        override fun onSuccess(result: Result<Objects>) {
            if (result.isResponseOk()) {
                view?.onCollectChanged(isCollected)
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showCollectResult(result.msg)
            } else {
                view?.showCollectResult(if (isCollected) "收藏失败" else "取消失败")
            }

        }
    }, false, true)

    /**
     * Maps a submit outcome to onSubmitSuccess, or to showSubmitError with "提交失败" as the fallback.
     */
    private val submitCallback = ProgressResultObserver<Result<Any?>>(activity, object : ResultCallback2<Result<Any?>> {
        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showSubmitError(responeThrowable.msg)
            } else {
                view?.showSubmitError("提交失败")
            }
        }

        override fun onSuccess(result: Result<Any?>) {
            if (result.isResponseOk()) {
                view?.onSubmitSuccess()
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showSubmitError(result.msg)
            } else {
                view?.showSubmitError("提交失败")
            }
        }
    }, false, true)

    /**
     * Every failure, whether a transport error or a non-OK result, collapses into onStatusError
     * with no message.
     */
    private val statusCallback = ProgressResultObserver<Result<Objects>>(activity, object : ResultCallback2<Result<Objects>> {


        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.onStatusError()
            } else {
                view?.onStatusError()
            }
        }

        override fun onSuccess(result: Result<Objects>) {
            if (result.isResponseOk()) {
                view?.onStatusChanged()
            } else {
                view?.onStatusError()
            }

        }
    }, false, true)

    /**
     * Reports onCommentSuccess, or showCommentError with the server message or "提交失败".
     */
    private val commentCallback = ProgressResultObserver<Result<Any?>>(activity, object : ResultCallback2<Result<Any?>> {
        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showCommentError(responeThrowable.msg)
            } else {
                view?.showCommentError("提交失败")
            }
        }

        override fun onSuccess(result: Result<Any?>) {
            if (result.isResponseOk()) {
                view?.onCommentSuccess()
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showCommentError(result.msg)
            } else {
                view?.showCommentError("提交失败")
            }

        }
    }, false, true)

    /**
     * Needs an OK result with data; otherwise it shows the server message or "获取数据失败请重试".
     */
    private val orderCallback = ProgressResultObserver<Result<saveOrderResult>>(activity, object : ResultCallback2<Result<saveOrderResult>> {
        override fun onError(responeThrowable: ResponeThrowable) {
            if (!TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showOrderError(responeThrowable.msg)
            } else {
                view?.showOrderError("获取数据失败请重试")
            }
        }

        override fun onSuccess(result: Result<saveOrderResult>) {
            if (result.isResponseOk() && result.data != null) {
                val sendId = result.data.orderId
                // Status "1" shows "报名成功" and passes a null coupon; any other status, such as "0",
                // passes the order id together with couponId.
                if (result.data.status == "1") {
                    ToastUtils.showToast("报名成功")
                    view?.onOrderCreated(sendId, null)
                } else
                    view?.onOrderCreated(sendId, couponId)
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showOrderError(result.msg)
            } else {
                view?.showOrderError("获取数据失败请重试")
            }
        }

    }, true, true)

    /**
     * A transport error always shows "验证失败". An OK result shows the server message if one is
     * present, otherwise "验证成功".
     */
    private val verifyCallback = ProgressResultObserver<Result<Any?>>(activity, object : ResultCallback2<Result<Any?>> {
        override fun onError(responeThrowable: ResponeThrowable) {
            view?.showVerifyResult("验证失败")
        }

        override fun onSuccess(result: Result<Any?>) {
            if (result.isResponseOk()) {
                if (TextUtils.isEmpty(result.msg)) {
                    view?.showVerifyResult("验证成功")
                } else {
                    view?.showVerifyResult(result.msg)
                }
            } else if (!TextUtils.isEmpty(result.msg)) {
                view?.showVerifyResult(result.msg)
            } else {
                view?.showVerifyResult("验证失败")
            }
        }
    },
            true, true)

    /**
     * Handles both enrollWithCode and addCourse, and both the observer and its results are
     * nullable.
     */
    private val addCourseCallback = ProgressResultObserver<Result<saveOrderResult>?>(activity, object : ResultCallback2<Result<saveOrderResult>?> {
        override fun onError(responeThrowable: ResponeThrowable?) {
            if (responeThrowable != null && !TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showAddCourseError(responeThrowable.msg)
            } else {
                view?.showAddCourseError("添加课程失败")
            }
        }

        override fun onSuccess(result: Result<saveOrderResult>?) {
            if (result != null && result.isResponseOk()) {
                // A non-empty status other than "1", for example "0", sends the order to
                // showOrder. Status "1", an empty status or null data counts as added.
                if (result.data != null && !TextUtils.isEmpty(result.data.status) && !TextUtils.equals(result.data.status, "1")) {
                    view?.showOrder(result.data)
                } else {
                    view?.onAddCourseSuccess()
                }

            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showAddCourseError(result.msg)
            } else {
                view?.showAddCourseError("添加课程失败")
            }

        }
    }, true, true)

    /**
     * Reports onApplyDone, or showApplyError with the server message or "申领失败"; a null result
     * takes the fallback.
     */
    private val applyCallback = ProgressResultObserver<Result<Any?>?>(activity, object : ResultCallback2<Result<Any?>?> {
        override fun onError(responeThrowable: ResponeThrowable?) {
            if (responeThrowable != null && !TextUtils.isEmpty(responeThrowable.msg)) {
                view?.showApplyError(responeThrowable.msg)
            } else {
                view?.showApplyError("申领失败")
            }
        }

        override fun onSuccess(result: Result<Any?>?) {
            if (result != null && result.isResponseOk()) {
                view?.onApplyDone()

            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                view?.showApplyError(result.msg)
            } else {
                view?.showApplyError("申领失败")
            }
        }
    }, true, true)

    // Registered last, once every callback above has been created.
    init {
        view?.setPresenter(this)
    }
}
