/*
 * Sends doctor-profile, study-plan and recommended-video requests through HttpManager and routes
 * each reply to a VideoInfoView callback. Each request kind has one observer, built as a field and
 * reused on every call, which turns a response or an error into a success or failure call on
 * mView. The init block registers the presenter with its view. stop cancels progress on the
 * observers and clears mView, so any later replies are dropped by the null-checked calls.
 */
package com.hx.hxcloud.http.ui.video

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.bean.docInfoBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressObserver
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResponseListener
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.utils.SPHelper

import java.util.LinkedHashMap

class VideoInfoPresenter(tag: AppCompatActivity,view:VideoInfoConstract.VideoInfoView):VideoInfoConstract.Presenter{

    /**
     * Must stay declared above the observer fields, because property initializers run in source
     * order and each observer is built with Tag.
     */
    var Tag:AppCompatActivity = tag
    /**
     * Nullable so that stop can detach the view; every callback goes through ?. and does nothing
     * once mView is null.
     */
    var mView: VideoInfoConstract.VideoInfoView? = view

    /**
     * Shared by submitDocInf and submitDocInf2, so both report through submitDocInfSuccess and
     * submitDocInfFaild; a non-ok result or an error with an empty msg falls back to fixed text.
     */
    private val submitDocInfObserver = ProgressResultObserver<Result<Any>>(Tag, object:ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            if(result.isResponseOk()){
                mView?.submitDocInfSuccess()
            }else{
                if(!TextUtils.isEmpty(result.msg)){
                    mView?.submitDocInfFaild(result.msg)
                }else {
                    mView?.submitDocInfFaild("提交失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if(!TextUtils.isEmpty(e.msg)){
                mView?.submitDocInfFaild(e.msg)
            }else {
                mView?.submitDocInfFaild("提交失败")
            }
        }

    }, false, true)
    private val DocInfoObserver = ProgressObserver<Result<docInfoBean>>(Tag, object:ObserverResponseListener<Result<docInfoBean>>{

        override fun onNext(t: Result<docInfoBean>?) {
            if(t != null && t.isResponseOk()) {
                //更新缓存的医生信息
                SPHelper.putObj("HxDocInfo", t.data)
                mView?.updateDocInfoSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)){
                mView?.updateDocInfoFaild(t.msg)
            }else{
                mView?.updateDocInfoFaild("获取医生详情失败")
            }
        }

        // Reports the fixed fallback text and ignores the error's own message, unlike the other
        // observers.
        override fun onError(e: ResponeThrowable?) {
            mView?.updateDocInfoFaild("获取医生详情失败")
        }

    }, false, true)
    private val saveObserver = ProgressResultObserver<Result<Any>>(Tag, object:ObserverResultResponseListener<Result<Any>>{
        override fun onNext(result: Result<Any>) {
            if(result.isResponseOk()){
                mView?.saveStudyPlanSuccess()
            }else{
                if(!TextUtils.isEmpty(result.msg)){
                    mView?.saveStudyPlanFaild(result.msg)
                }else {
                    mView?.saveStudyPlanFaild("添加失败")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if(!TextUtils.isEmpty(e.msg)){
                mView?.saveStudyPlanFaild(e.msg)
            }else {
                mView?.saveStudyPlanFaild("添加失败")
            }
        }

    }, false, true)
    private val videoHourObserver = ProgressResultObserver<Result<MutableList<VideoHourDetailBean>>>(Tag, object:ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>>{
        override fun onNext(result: Result<MutableList<VideoHourDetailBean>>) {
            // A result that is ok but has null data still counts as a failure.
            if(result.isResponseOk() && result.data != null){
                mView?.getVideoHourSuccess(result.data)
            }else{
                if(!TextUtils.isEmpty(result.msg)){
                    mView?.getVideoHourFaild(result.msg)
                }else {
                    // With no msg, the view gets an empty string rather than fixed text.
                    mView?.getVideoHourFaild("")
                }
            }
        }

        override fun onError(e: ResponeThrowable) {
            if(!TextUtils.isEmpty(e.msg)){
                mView?.getVideoHourFaild(e.msg)
            }else {
                mView?.getVideoHourFaild("")
            }
        }

    }, false, true)

    init {
        mView?.setPresenter(this)
    }

    override fun submitDocInf(name: String, ADnumber: String, doctorId: String?) {
        //以键值对的形式添加数据
        val map = mutableMapOf<String, Any>("token" to CommonUtil.getToken(),"identity" to ADnumber,"doctorName" to name)
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().upDateUserInfo(map),
                submitDocInfObserver)
    }

    override fun submitDocInf2(type: Int, name: String, id: String) {
        //以键值对的形式添加数据
        val map = mutableMapOf<String, Any>("token" to CommonUtil.getToken())
        // Fills fields by type. For example, type 2 with name "X" and id "7" sends token,
        // hospitalName=X and hospitalId=7. Types 1 and 4 use only name, and any other type sends
        // the token alone.
        when(type){
            1 ->{
                map["doctorName"] = name
            }
            2 ->{
                map["hospitalName"]=name
                map["hospitalId"]=id
            }
            3 ->{
                map["officeName"]=name
                map["office"]=id
            }
            4 ->{
                map["identity"]=name
            }
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService()
                .upDateUserInfo(map),submitDocInfObserver)
    }

    override fun getDocDetail(doctorId: String) {
        // The reply goes to DocInfoObserver, which also refreshes the cached doctor info.
        val map = mapOf<String,String>("doctorId" to doctorId,"token" to CommonUtil.getToken())
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getDocDetail(map),
                DocInfoObserver)
    }

    override fun saveStudyPlan(param: MutableMap<String, Any>) {
        // param is sent as given; no token is added here, unlike the other requests.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().addPlans(param),
                saveObserver)
    }

    override fun getVideoHour(module: String, hourId: String) {
        // LinkedHashMap keeps the keys in insertion order.
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The token is included only when it is non-empty, so the request can go out without one.
        if(!TextUtils.isEmpty(CommonUtil.getToken())){
            map["token"] = CommonUtil.getToken()
        }
        map["module"] = module
        // Always asks for the first page of three recommended items, with hourId sent as repeat.
        map["pageNo"] = 1
        map["pageSize"] = 3
        map["recommend"] = 1
        map["repeat"] = hourId
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getRecommendList(map),
                videoHourObserver)
    }

    /**
     * A second call does nothing because mView is already null. Progress is cancelled on all four
     * observers.
     */
    override fun stop() {
        if(mView != null){
            submitDocInfObserver.onCancelProgress()
            DocInfoObserver.onCancelProgress()
            saveObserver.onCancelProgress()
            videoHourObserver.onCancelProgress()
            mView = null
        }
    }

}
