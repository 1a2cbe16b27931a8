/*
 * Presenter that turns the union screen's data requests into HTTP calls and hands each result back
 * to the view. Each public get method builds a call on HttpManager's service and pairs it with one
 * of nine ProgressResultObserver fields, one per kind of data. That observer's listener then
 * chooses between the view's success and failure callbacks. All listeners reach the view through
 * the nullable mView, so once stop() has cleared it, any response that still arrives is dropped.
 * The expected order is to construct the presenter (which registers itself with the view), issue
 * requests, then call stop().
 */
package com.hx.hxcloud.http.ui.union

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.UnionADbean
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import com.hx.hxcloud.http.HttpManager
import com.hx.hxcloud.http.ProgressResultObserver
import com.hx.hxcloud.http.interf.ObserverResultResponseListener
import com.hx.hxcloud.utils.CommonUtil
import com.hx.hxcloud.bean.ResponeThrowable

/**
 * 联盟Presenter实现
 */
class UnionPresenterImp(tag : AppCompatActivity, view: UnionConstract.UnionView):UnionConstract.UnionPresenter {

    /**
     * Nullable so stop() can detach the view. Every listener uses a safe call on it, so after
     * detaching the callbacks do nothing instead of reaching the view.
     */
    var mView : UnionConstract.UnionView? = view
    var Tag : AppCompatActivity = tag

    /**
     * Handles the union detail response. Unlike the list observers below, success here needs only
     * isResponseOk(), so t.data is passed to the view even when it is null. On failure the
     * server's msg (or the error's msg) is preferred, with a fixed text when that is empty.
     */
    private val detailObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<UnionListBean>> {
        override fun onNext(t: Result<UnionListBean>?) {
            if(t != null && t.isResponseOk()) {
                mView?.getUnionDetailSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUnionDetailFaild(t.msg)
            } else {
                mView?.getUnionDetailFaild("获取联盟信息失败")
            }
        }

        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUnionDetailFaild(e.msg)
            } else {
                mView?.getUnionDetailFaild("获取联盟信息失败")
            }
        }
    },false,true)

    /**
     * Top banner images. Every failure path, whether a bad response or a transport error, calls
     * getPhotoListFaild with no argument, so any msg from the server never reaches the view.
     */
    private val photoObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<UnionADbean>>> {
        override fun onNext(t: Result<MutableList<UnionADbean>>?) {
            if(t != null && t.isResponseOk()) {
                mView?.getPhotoListSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getPhotoListFaild()
            } else {
                mView?.getPhotoListFaild()
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getPhotoListFaild()
            } else {
                mView?.getPhotoListFaild()
            }
        }
    },false,true)

    /**
     * Handled the same way as photoObserver but reported to the middle-banner callbacks. Both
     * requests use the same endpoint, so this observer is what keeps the two results apart on the
     * view.
     */
    private val middleObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<UnionADbean>>> {
        override fun onNext(t: Result<MutableList<UnionADbean>>?) {
            if(t != null && t.isResponseOk()) {
                mView?.getMiddleListSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getMiddleListFaild()
            } else {
                mView?.getMiddleListFaild()
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getMiddleListFaild()
            } else {
                mView?.getMiddleListFaild()
            }
        }
    },false,true)




    /**
     * Today's list. Success needs both isResponseOk() and non-null data. For example, an OK
     * response with data null and msg "x" falls to the second branch and the view gets
     * getUNTodayListFaild("x"). The same response with an empty msg gets the fixed "暂无数据" text
     * instead.
     */
    private val todayObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>> {
        override fun onNext(t: Result<MutableList<VideoHourDetailBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getUNTodayListSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUNTodayListFaild(t.msg)
            } else {
                mView?.getUNTodayListFaild("暂无数据")
            }
        }


        // A transport error is reported through the same failure callback as a bad response, so
        // the view cannot tell the two apart.
        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUNTodayListFaild(e.msg)
            } else {
                mView?.getUNTodayListFaild("暂无数据")
            }

        }
    },false,true)



    /**
     * Same three-way decision as todayObserver, routed to the forecast callbacks.
     */
    private val forecastObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>> {
        override fun onNext(t: Result<MutableList<VideoHourDetailBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getUNForecastSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUNForecastFaild(t.msg)
            } else {
                mView?.getUNForecastFaild("暂无数据")
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUNForecastFaild(e.msg)
            } else {
                mView?.getUNForecastFaild("暂无数据")
            }

        }
    },false,true)



    /**
     * Same three-way decision as todayObserver, routed to the vod callbacks.
     */
    private val vodObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>> {
        override fun onNext(t: Result<MutableList<VideoHourDetailBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getUNvodSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUNvodFaild(t.msg)
            } else {
                mView?.getUNvodFaild("暂无数据")
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUNvodFaild(e.msg)
            } else {
                mView?.getUNvodFaild("暂无数据")
            }

        }
    },false,true)



    /**
     * Same three-way decision as todayObserver, routed to the review callbacks.
     */
    private val reviewObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>> {
        override fun onNext(t: Result<MutableList<VideoHourDetailBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getUNReviewSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUNReviewFaild(t.msg)
            } else {
                mView?.getUNReviewFaild("暂无数据")
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUNReviewFaild(e.msg)
            } else {
                mView?.getUNReviewFaild("暂无数据")
            }

        }
    },false,true)




    /**
     * Same three-way decision as todayObserver, routed to the credit zone callbacks.
     */
    private val creditObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<VideoHourDetailBean>>> {
        override fun onNext(t: Result<MutableList<VideoHourDetailBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getCreditZoneSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getCreditZoneFaild(t.msg)
            } else {
                mView?.getCreditZoneFaild("暂无数据")
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getCreditZoneFaild(e.msg)
            } else {
                mView?.getCreditZoneFaild("暂无数据")
            }

        }
    },false,true)




    /**
     * Same rule as the hour-list observers, but the list holds UnionNewsBean items from the news
     * endpoint.
     */
    private val newsObserver = ProgressResultObserver(tag, object : ObserverResultResponseListener<Result<MutableList<UnionNewsBean>>> {
        override fun onNext(t: Result<MutableList<UnionNewsBean>>?) {
            if(t != null && t.isResponseOk() && t.data != null) {
                mView?.getUNNewsSuccess(t.data)
            }else if(t != null && !TextUtils.isEmpty(t.msg)) {
                mView?.getUNNewsFaild(t.msg)
            } else {
                mView?.getUNNewsFaild("暂无数据")
            }
        }


        override fun onError(e: ResponeThrowable?) {
            if(e != null && !TextUtils.isEmpty(e.msg)) {
                mView?.getUNNewsFaild(e.msg)
            } else {
                mView?.getUNNewsFaild("暂无数据")
            }

        }
    },false,true)

    /**
     * Runs after every observer field above has been initialised, because Kotlin runs property
     * initialisers and init blocks in declaration order. The view therefore receives a presenter
     * whose observers already exist.
     */
    init {
        mView?.setPresenter(this)
    }

    override fun getUnionDetail(unionId: String) {
        val params = LinkedHashMap<String,Any>()
        // The token is added only when CommonUtil.getToken() is non-empty; with no token the map
        // goes out empty. unionId travels as its own argument to the service, not inside params.
        if(!TextUtils.isEmpty(CommonUtil.getToken()) ) {
            params["token"] =  CommonUtil.getToken()
        }
        // Repeated calls pass the same detailObserver instance each time; the same holds for every
        // request method below and its observer.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsDetail(unionId,params),detailObserver)
    }

    //获取联盟广告图
    override fun getAlliancePhotoList(param: Map<String, Any>) {
        // param is handed to the service unchanged; this presenter adds nothing to it.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getAlliancePhotoList(param),photoObserver)
    }

    //获取联盟中部广告图
    override fun getMiddlePhotoList(param: Map<String, Any>) {
        // Same endpoint as getAlliancePhotoList, so any difference in the returned images has to
        // come from param. The only other difference is that the result goes to middleObserver.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getAlliancePhotoList(param),middleObserver)
    }

    //今日列表
    override fun getUNTodayList(param: Map<String, Any>) {
        // getUnionsHourList serves this method and the next four. param is the only thing sent
        // that can tell the lists apart, while the observer decides which view callbacks receive
        // the result.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsHourList(param),todayObserver)
    }

    //预告
    override fun getUNForecast(param: Map<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsHourList(param),forecastObserver)
    }
    //点播
    override fun getUNvod(param: Map<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsHourList(param),vodObserver)
    }
    //重播
    override fun getUNReview(param: Map<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsHourList(param),reviewObserver)
    }
    //信用专区
    override fun getCreditZone(param: Map<String, Any>) {
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsHourList(param),creditObserver)
    }
    //资讯
    override fun getUNNews(param: Map<String, Any>) {
        // News uses its own endpoint, getUnionsNewsHourList, and its result list holds
        // UnionNewsBean rather than VideoHourDetailBean.
        HttpManager.getInstance().doHttpRequest(HttpManager.getInstance().getHttpService().getUnionsNewsHourList(param),newsObserver)
    }

    override fun stop() {
        // The early return makes a second call to stop() do nothing, since mView is already null
        // by then.
        if(mView == null ) return
        // Calls onCancelProgress on each of the nine observers in turn, one line per observer.
        detailObserver.onCancelProgress()
        photoObserver.onCancelProgress()
        middleObserver.onCancelProgress()
        todayObserver.onCancelProgress()
        forecastObserver.onCancelProgress()
        vodObserver.onCancelProgress()
        reviewObserver.onCancelProgress()
        creditObserver.onCancelProgress()
        newsObserver.onCancelProgress()
        // Cleared only after all observers have been told to cancel. Any response delivered
        // afterwards finds mView null and is ignored by the safe calls.
        mView = null
    }

}
