/*
 * Connects a plan screen to the HTTP layer: each presenter method builds a request from
 * HttpManager's httpService and passes it to doHttpRequest together with an observer stored in a
 * field. Each observer turns the response or error into one success or failure callback on mView.
 * A response is a success when isResponseOk holds, and some observers also require non-null data.
 * Otherwise the server message is used if non-empty, else a fixed fallback text. mView is the
 * shared state: stop sets it to null, and every callback checks it, so responses that arrive after
 * stop are dropped.
 */
package com.hx.hxcloud.http.ui.plan

import android.text.TextUtils
import android.util.ArrayMap

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CreditApplyBean
import com.hx.hxcloud.bean.PlanItemBean
import com.hx.hxcloud.bean.StudyPlayRecord
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable

/**
 * Tag and mView must stay declared above the observer fields, because property initializers run in
 * declaration order and each observer reads Tag when it is constructed.
 */
class PlanPresenterImp(tag: AppCompatActivity, view: PlanConstract.PlanView) : PlanConstract.PlanPresenter {
    var Tag = tag
    /**
     * Nullable so that stop can detach the view; once it is null, no observer calls back.
     */
    var mView: PlanConstract.PlanView? = view

    /**
     * Every call reuses the single liveObserver instance, and the same holds for each request
     * method and its own observer field.
     */
    override fun getLivesList() {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getStudyLivingList(CommonUtil.getToken()), liveObserver)
    }

    override fun getPlayRecord() {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.findPlayRecord(CommonUtil.getToken()), recordObserver)
    }

    /**
     * Only the count is delivered, taken from the result's totals field rather than its data.
     */
    override fun getPlayRecordNum() {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.findPlayRecordNum(CommonUtil.getToken()), recordNumObserver)
    }


    /**
     * The state code picks which plans are listed: isDone true sends "2" and false sends "0".
     * getCurrentPlansList sends "1" to the same endpoint.
     */
    override fun getPlanedList(isDone: Boolean) {
        val params: MutableMap<String, Any> = ArrayMap()
        // The token is added only when one exists, so a missing token leaves the key out of the
        // request.
        CommonUtil.getToken()?.let {
            params["token"] = CommonUtil.getToken()!!
        }
        if (isDone) {
            params["state"] = "2"
        } else {
            params["state"] = "0"
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getStudyPlanList(params), planObserver)
    }

    /**
     * Unlike getPlanedList, this puts the token into the map without a null check.
     */
    override fun getCurrentPlansList() {
        val params: MutableMap<String, Any> = ArrayMap()
        params["token"] = CommonUtil.getToken()
        params["state"] = "1"
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getStudyPlanList(params), currentObserver)
    }

    /**
     * The caller builds the whole parameter map; on success the view receives a fixed saved
     * message, not the server's text.
     */
    override fun savePlansList(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.savePlans(param), saveObserver)
    }

    override fun delPlansList(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.delPlans(param), delObserver)
    }

    /**
     * The view receives the credit data only when both the response is OK and data is non-null.
     */
    override fun getCreditManager(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getCreditInfo(param), creditObserver)
    }

    /**
     * Returning early makes a second call harmless, since mView is already null after the first
     * call.
     */
    override fun stop() {
        if (mView == null) {
            return
        }
        // Only these three observers get onCancelProgress. The others still finish, but their
        // callbacks do nothing once mView is null.
        liveObserver.onCancelProgress()
        planObserver.onCancelProgress()
        currentObserver.onCancelProgress()
        mView = null
    }


    /**
     * The same three-step fallback applies to every observer. An OK response with null data drops
     * to the message branch, and if msg is also empty the fixed text is sent.
     */
    private val recordObserver = ProgressResultObserver<Result<StudyPlayRecord>>(Tag, object : ObserverResultResponseListener<Result<StudyPlayRecord>> {
        override fun onNext(t: Result<StudyPlayRecord>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk() && null != t.data) {
                    mView?.getPlayRecordSuccess(t.data!!)
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { message -> mView?.getPlayRecordFaild(message) }
                } else {
                    mView?.getPlayRecordFaild("暂无您的学习记录")
                }
            }
        }

        // Transport or parse failures arrive here instead of onNext and follow the same
        // message-or-fallback choice, so the view sees one failure callback for both paths.
        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { message -> mView?.getPlayRecordFaild(message) }
                } else {
                    mView?.getPlayRecordFaild("暂无您的学习记录")
                }
            }
        }
    }, false, true)

    /**
     * Typed as Result<Any> because only totals is read. An OK response counts as success even when
     * data is null.
     */
    private val recordNumObserver = ProgressResultObserver<Result<Any>>(Tag, object : ObserverResultResponseListener<Result<Any>> {
        override fun onNext(t: Result<Any>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    mView?.getPlayRecordNumSuccess(t.totals)
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { message -> mView?.getPlayRecordNumFaild(message) }
                } else {
                    mView?.getPlayRecordNumFaild("暂无您的学习记录")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { message -> mView?.getPlayRecordNumFaild(message) }
                } else {
                    mView?.getPlayRecordNumFaild("暂无您的学习记录")
                }
            }
        }
    }, false, true)

    /**
     * Fails with the same fixed text as the plan lists when the server gives no message.
     */
    private val creditObserver = ProgressResultObserver<Result<CreditApplyBean>>(Tag, object : ObserverResultResponseListener<Result<CreditApplyBean>> {
        override fun onNext(t: Result<CreditApplyBean>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk() && null != t.data) {
                    mView?.getCreditManagerSuccess(t.data!!)
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.getCreditManagerFaild(it) }
                } else {
                    mView?.getCreditManagerFaild("暂无计划")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.getCreditManagerFaild(it) }
                } else {
                    mView?.getCreditManagerFaild("暂无计划")
                }
            }
        }
    }, false, true)

    /**
     * Unlike recordObserver, an OK response with null data still counts as success here.
     */
    private val liveObserver = ProgressResultObserver<Result<*>>(Tag, object : ObserverResultResponseListener<Result<*>> {
        override fun onNext(t: Result<*>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    // The cast is unchecked for the element type, and null data becomes an empty
                    // list, so the view gets a list on every OK response.
                    mView?.getLivesListSuccess(t.data as MutableList<PlanItemBean>? ?: mutableListOf())
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.getLivesListFaild(it) }
                } else {
                    mView?.getLivesListFaild("暂无计划")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.getLivesListFaild(it) }
                } else {
                    mView?.getLivesListFaild("暂无计划")
                }
            }
        }
    }, false, true)

    /**
     * Serves both the finished and unfinished plan queries from getPlanedList. The view cannot
     * tell from the callback which state was requested.
     */
    private val planObserver = ProgressResultObserver<Result<*>>(Tag, object : ObserverResultResponseListener<Result<*>> {
        override fun onNext(t: Result<*>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    mView?.getPlanedListSuccess(t.data as MutableList<PlanItemBean>? ?: mutableListOf())
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.getPlanedListFaild(it) }
                } else {
                    mView?.getPlanedListFaild("暂无计划")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.getPlanedListFaild(it) }
                } else {
                    mView?.getPlanedListFaild("暂无计划")
                }
            }
        }
    }, false, true)

    /**
     * Handles only the state "1" query. It is kept apart from planObserver so that current plans
     * reach their own view callbacks.
     */
    private val currentObserver = ProgressResultObserver<Result<*>>(Tag, object : ObserverResultResponseListener<Result<*>> {
        override fun onNext(t: Result<*>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    mView?.getCurrentPlansSuccess(t.data as MutableList<PlanItemBean>? ?: mutableListOf())
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.getCurrentPlansFaild(it) }
                } else {
                    mView?.getCurrentPlansFaild("暂无计划")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.getCurrentPlansFaild(it) }
                } else {
                    mView?.getCurrentPlansFaild("暂无计划")
                }
            }
        }
    }, false, true)

    /**
     * Save and delete share msgResultSuccess and msgResultFaild on the view, and only the fixed
     * texts differ between the two observers.
     */
    private val saveObserver = ProgressResultObserver<Result<String>>(Tag, object : ObserverResultResponseListener<Result<String>> {
        override fun onNext(t: Result<String>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    // The success text is fixed and ignores any msg the server returned.
                    mView?.msgResultSuccess("保存成功")
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.msgResultFaild(it) }
                } else {
                    mView?.msgResultFaild("保存失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.msgResultFaild(it) }
                } else {
                    mView?.msgResultFaild("保存失败")
                }
            }
        }
    }, false, true)

    /**
     * Mirrors saveObserver with remove-specific fallback texts. Because both report through the
     * same view methods, the view learns which action finished only from the message text.
     */
    private val delObserver = ProgressResultObserver<Result<String>>(Tag, object : ObserverResultResponseListener<Result<String>> {
        override fun onNext(t: Result<String>?) {
            if (mView != null) {
                if (t != null && t.isResponseOk()) {
                    mView?.msgResultSuccess("移除成功")
                } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                    t.msg?.let { mView?.msgResultFaild(it) }
                } else {
                    mView?.msgResultFaild("移除失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null) {
                if (e != null && !TextUtils.isEmpty(e.msg)) {
                    e.msg?.let { mView?.msgResultFaild(it) }
                } else {
                    mView?.msgResultFaild("移除失败")
                }
            }
        }
    }, false, true)

    // Runs after the observers above are created, so the view may start requests right away
    init {
        mView?.setPresenter(this)

    }

}
