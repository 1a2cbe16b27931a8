/*
 * Sends the special-topic requests through HttpManager and passes each reply on to the view. Each
 * request type has one observer, built when the presenter is created and reused by every call. The
 * observer's listener turns a Result into either a success callback or a failure message. stop
 * clears the view reference, and replies that arrive after that are dropped.
 */
package com.hx.hxcloud.http.ui.special

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.SpecialDetailBean
import com.hx.hxcloud.bean.saveOrderResult
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.bean.ResponeThrowable

class SpecialPresenterImp(tag: AppCompatActivity, view: SpecialConstract.SpecialView) : SpecialConstract.SpecialPresenter {

    var Tag: AppCompatActivity = tag
    var mView: SpecialConstract.SpecialView? = view

    /**
     * 获取 专题明细
     */
    private val detailObserver = ProgressResultObserver<Result<SpecialDetailBean>>(Tag, object : ObserverResultResponseListener<Result<SpecialDetailBean>> {
        // A success needs a non-null Result whose isResponseOk is true. Otherwise the server's msg
        // is used if it is non-empty, and a fixed fallback text is used if it is not.
        override fun onNext(t: Result<SpecialDetailBean>?) {
            if (t != null && t.isResponseOk()) {
                mView?.getSpecialDetailSuccess(t.data as SpecialDetailBean)
            } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getSpecialDetailFaild(t.msg)
            } else {
                mView?.getSpecialDetailFaild("获取专题信息失败")
            }
        }
        // A ResponeThrowable gets the same choice of message as onNext: its msg if non-empty, else
        // the fallback.
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getSpecialDetailFaild(e.msg)
            } else {
                mView?.getSpecialDetailFaild("获取专题信息失败")
            }
        }
    }, false, true)

    /**
     * 创建订单
     */
    private val saveOrderObserver = ProgressResultObserver<Result<saveOrderResult>>(Tag, object : ObserverResultResponseListener<Result<saveOrderResult>> {
        override fun onNext(t: Result<saveOrderResult>?) {
            if (t != null && t.isResponseOk()) {
                mView?.saveOrderSuccess(t.data as saveOrderResult)
            } else if (t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.saveOrderFaild(t.msg)
            } else {
                mView?.saveOrderFaild("创建订单失败")
            }
        }
        override fun onError(e: ResponeThrowable?) {
            if (e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.saveOrderFaild(e.msg)
            } else {
                mView?.saveOrderFaild("创建订单失败")
            }
        }
    }, true, true)

    /**
     * Property initializers run in declaration order, so both observers exist before the view
     * receives this presenter and can start requests.
     */
    init {
        mView?.setPresenter(this@SpecialPresenterImp)
    }

    /**
     * 获取 专题明细
     */
    override fun getSpecialDetail(param: Map<String, Any>) {
        // Builds the call from the shared httpService and hands it to HttpManager together with
        // the reused detailObserver.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.getSpecialDetail(param), detailObserver)
    }
    /**
     * 创建订单
     */
    override fun saveOrder(param: Map<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().httpService.saveOrder(param), saveOrderObserver)
    }

    /**
     * The null check makes a second stop do nothing. Progress is cancelled on both observers
     * before the view is dropped.
     */
    override fun stop() {
        if (mView != null) {
            detailObserver.onCancelProgress()
            saveOrderObserver.onCancelProgress()
            mView = null
        }
    }

}
