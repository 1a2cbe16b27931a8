/*
 * Runs the home screen's section requests and hands each reply to the matching success or failure
 * callback on the view. Each public getter passes a request from HttpManager to its own observer
 * field. Eight sections share the getVideoForAll endpoint and differ only in the map the caller
 * supplies, while the credit-hour list builds its own map and calls getHomeCredit. Every observer
 * checks the nullable mView first, so once stop() clears it, replies that arrive later are
 * dropped.
 */
package com.hx.hxcloud.http.ui.home

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.CloudAndTeachClassBean
import com.hx.hxcloud.bean.CreditHourBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable

/**
 * The activity goes into every observer, and the view gets its callbacks here and also receives
 * this presenter from the init block at the end.
 */
class Home1PresenterImp(tag: AppCompatActivity, view: Home1Constract.Home1View) : Home1Constract.Home1Presenter{
    /**
     * Kotlin runs property initializers in declaration order, so this must be assigned before the
     * observer fields below, which read it as they are built.
     */
    var Tag: AppCompatActivity = tag
    /**
     * Nullable so that stop() can detach the view; each callback tests it before doing anything.
     */
    var mView:Home1Constract.Home1View? = view

    /**
     * The map is passed through unchanged, so the caller's keys alone decide which set of videos
     * the shared endpoint returns for this section.
     */
    override fun getTodayList(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), todayObserver)
    }

    /**
     * Same endpoint and argument handling as getTodayList; only the observer differs, so this
     * reply reaches the forecast callbacks.
     */
    override fun getForecast(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), forecastObserver)
    }

    override fun getRecommend(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), recommendObserver)
    }

    /**
     * Like the other video sections, this builds nothing itself, and an empty map is sent as
     * given.
     */
    override fun getLimitedTimeFree(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), freeObserver)
    }

    override fun getNearstVideos(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), nearstObserver)
    }

    override fun getLiveingNew(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), liveingObserver)
    }

    override fun getVod(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), vodObserver)
    }

    /**
     * Last of the eight getVideoForAll sections; each one owns a separate observer, so replies
     * from calls made together are routed by observer rather than by content.
     */
    override fun getReview(param: MutableMap<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getVideoForAll(param), reviewObserver)
    }

    /**
     * The map asks for the first page with three items, for example {home=home, pageNo=1,
     * pageSize=3}.
     */
    override fun getCreditHourList() {
        var map = mutableMapOf<String, Any>("home" to "home","pageNo" to 1,"pageSize" to 3)
        // The token key is added only when a non-empty token exists, so a signed-out user sends
        // just the three fixed keys.
        if (!TextUtils.isEmpty(CommonUtil.getToken())) {
            map.put("token", CommonUtil.getToken())
        }
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getHomeCredit(map), creditObserver)
    }

    /**
     * The null check makes a second call do nothing, because mView is already null after the
     * first.
     */
    override fun stop() {
        if (null != mView){
            // Each of the nine observers has onCancelProgress called, one per request type started
            // by this presenter.
            todayObserver.onCancelProgress()
            forecastObserver.onCancelProgress()
            recommendObserver.onCancelProgress()
            freeObserver.onCancelProgress()
            nearstObserver.onCancelProgress()
            liveingObserver.onCancelProgress()
            vodObserver.onCancelProgress()
            reviewObserver.onCancelProgress()
            creditObserver.onCancelProgress()
            // Cleared after the observers are cancelled; from now on every onNext and onError
            // skips its branch.
            mView = null
        }
    }

    /**
     * 获取今日课程
     */
    private val todayObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // The reply is sorted into three cases. Ok with non-null data goes to success. Otherwise a
        // non-empty msg is shown, which also covers an ok reply with null data. A null reply or an
        // empty msg falls back to the fixed text.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    // At runtime the cast checks only that data is a List; the element type is
                    // erased and not checked at this point.
                    mView?.getTodayListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getTodayListFaild(t.msg)
                }else{
                    mView?.getTodayListFaild("暂无课程")
                }
            }
        }

        // Failures reported as a ResponeThrowable use its msg when it is non-empty and the same
        // fixed text otherwise, so the view always gets a string.
        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getTodayListFaild(e.msg)
                }else{
                    mView?.getTodayListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取未来课程
     */
    private val forecastObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting as the today observer, sent to the forecast callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getForecastListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getForecastListFaild(t.msg)
                }else{
                    mView?.getForecastListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getForecastListFaild(e.msg)
                }else{
                    mView?.getForecastListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取为你推荐
     */
    private val recommendObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the recommend callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getRecommendListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getRecommendListFaild(t.msg)
                }else{
                    mView?.getRecommendListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getRecommendListFaild(e.msg)
                }else{
                    mView?.getRecommendListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取限时免费
     */
    private val freeObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the limited-time-free callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getLimitedTimeFreeSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getLimitedTimeFreeFaild(t.msg)
                }else{
                    mView?.getLimitedTimeFreeFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getLimitedTimeFreeFaild(e.msg)
                }else{
                    mView?.getLimitedTimeFreeFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取最近浏览记录
     */
    private val nearstObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the nearest-videos callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getNearstVideosListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getNearstVideosListFaild(t.msg)
                }else{
                    mView?.getNearstVideosListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getNearstVideosListFaild(e.msg)
                }else{
                    mView?.getNearstVideosListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取直播新品
     */
    private val liveingObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the live callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getLiveingNewListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getLiveingNewListFaild(t.msg)
                }else{
                    mView?.getLiveingNewListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getLiveingNewListFaild(e.msg)
                }else{
                    mView?.getLiveingNewListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取录播新品
     */
    private val vodObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the vod callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getVodListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getVodListFaild(t.msg)
                }else{
                    mView?.getVodListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getVodListFaild(e.msg)
                }else{
                    mView?.getVodListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取回顾复习
     */
    private val reviewObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // Same three-way sorting, sent to the review callbacks.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getReviewListSuccess(t.data as List<CloudAndTeachClassBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getReviewListFaild(t.msg)
                }else{
                    mView?.getReviewListFaild("暂无课程")
                }
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getReviewListFaild(e.msg)
                }else{
                    mView?.getReviewListFaild("暂无课程")
                }
            }
        }
    },false,true)

    /**
     * 获取首页的课时包
     */
    private val creditObserver = ProgressResultObserver<Result<*>>(Tag,object : ObserverResultResponseListener<Result<*>> {
        // The only observer whose success list is cast to CreditHourBean rather than
        // CloudAndTeachClassBean, matching the getHomeCredit request.
        override fun onNext(t: Result<*>?) {
            if (mView != null){
                if (null != t && t.isResponseOk() && t.data != null){
                    mView?.getCreditHourListSuccess(t.data as List<CreditHourBean>)
                }else if(null != t && !TextUtils.isEmpty(t.msg)){
                    mView?.getCreditHourListFaild(t.msg)
                }else{
                    // The empty-case text is the same fixed string the course sections use.
                    mView?.getCreditHourListFaild("暂无课程")
                }
            }
        }

        // Error handling matches the other observers: a non-empty message is passed on, otherwise
        // the fixed text.
        override fun onError(e: ResponeThrowable?) {
            if (mView != null){
                if (null != e && !TextUtils.isEmpty(e.msg)) {
                    mView?.getCreditHourListFaild(e.msg)
                }else{
                    mView?.getCreditHourListFaild("暂无课程")
                }
            }
        }
    },false,true)

    // The observers above must exist before the view receives the presenter
    init {
        // Placed after every field, so by the time the view can call back into this presenter,
        // Tag, mView and all nine observers are set.
        mView?.setPresenter(this)
    }
}
