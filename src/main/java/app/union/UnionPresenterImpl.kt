/*
 * Connects the union screen's view to the network layer. Each load method builds an ApiClient
 * request and passes it to subscribe2 along with one observer held in a field. That observer turns
 * the outcome into one UnionView call per callback branch. There are nine observers, one per
 * screen section, and all of them are created in declaration order before the init block gives
 * this presenter to the view. Video and news observers forward a list only when the response is ok
 * and carries data; otherwise they show the server message or a fixed fallback text. The ad
 * observers accept any ok response and report failures without text.
 */
package app.union

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.net2.ApiClient
import app.net2.ProgressResultObserver
import app.util.AppUtils
import com.hx.hxcloud.bean.ResponeThrowable
import com.hx.hxcloud.bean.Result
import com.hx.hxcloud.bean.UnionADbean
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean
import app.callback.ResultCallback2

/**
 * Keeps the activity only to pass it to each observer, and keeps the view as the only receiver of
 * results. No other state is stored, so each load's outcome goes straight to the view with no
 * caching.
 */
class UnionPresenterImpl(private val activity: AppCompatActivity, private val view: UnionView) : UnionPresenter {

    /**
     * Receives replay lists from loadReplays. Example: an ok response with data [a, b] calls
     * showReplays([a, b]). An ok response with null data falls through to the message branch: with
     * msg "x" the view gets showReplayError("x"), and with no msg it gets the fixed fallback text.
     */
    private val replayVideosCall = ProgressResultObserver<Result<List<VideoHourDetailBean?>?>?>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean?>?>?> {
        override fun onSuccess(data: Result<List<VideoHourDetailBean?>?>?) {
            // All three conditions must hold. An ok response with null data counts as a failure,
            // while an ok response with an empty list still goes to showReplays.
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showReplays(data.data as List<VideoHourDetailBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showReplayError(data.msg)
                }
            } else {
                view.apply {
                    showReplayError("暂无数据")
                }
            }
        }

        // Failures reported by ProgressResultObserver arrive here. Their msg is preferred, and a
        // null throwable or empty msg gets the same fallback text as onSuccess, so the view sees a
        // single error shape.
        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showReplayError(throwable.msg)
                }
            } else {
                view.apply {
                    showReplayError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Uses the same decision chain as replayVideosCall but routes to showHourVideos on an ok
     * response with data. Otherwise it calls showHourVideosError with the server msg or the
     * fallback text.
     */
    private val hourVideosCall = ProgressResultObserver<Result<List<VideoHourDetailBean?>?>?>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean?>?>?> {
        override fun onSuccess(data: Result<List<VideoHourDetailBean?>?>?) {
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showHourVideos(data.data as List<VideoHourDetailBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showHourVideosError(data.msg)
                }
            } else {
                view.apply {
                    showHourVideosError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showHourVideosError(throwable.msg)
                }
            } else {
                view.apply {
                    showHourVideosError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Uses the same chain again for loadVideoDetail, ending in showVideoDetails or
     * showVideoDetailError.
     */
    private val videoDetailCall = ProgressResultObserver<Result<List<VideoHourDetailBean?>?>?>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean?>?>?> {
        override fun onSuccess(data: Result<List<VideoHourDetailBean?>?>?) {
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showVideoDetails(data.data as List<VideoHourDetailBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showVideoDetailError(data.msg)
                }
            } else {
                view.apply {
                    showVideoDetailError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showVideoDetailError(throwable.msg)
                }
            } else {
                view.apply {
                    showVideoDetailError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Uses the same chain for loadLiveVideos, ending in showLiveVideos or showLiveError.
     */
    private val liveVideosCall = ProgressResultObserver<Result<List<VideoHourDetailBean?>?>?>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean?>?>?> {
        override fun onSuccess(data: Result<List<VideoHourDetailBean?>?>?) {
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showLiveVideos(data.data as List<VideoHourDetailBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showLiveError(data.msg)
                }
            } else {
                view.apply {
                    showLiveError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showLiveError(throwable.msg)
                }
            } else {
                view.apply {
                    showLiveError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Uses the same chain for loadVideos, ending in showVideos or showVideosError.
     */
    private val videosCall = ProgressResultObserver<Result<List<VideoHourDetailBean?>?>?>(activity, object : ResultCallback2<Result<List<VideoHourDetailBean?>?>?> {
        override fun onSuccess(data: Result<List<VideoHourDetailBean?>?>?) {
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showVideos(data.data as List<VideoHourDetailBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showVideosError(data.msg)
                }
            } else {
                view.apply {
                    showVideosError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showVideosError(throwable.msg)
                }
            } else {
                view.apply {
                    showVideosError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Unlike the list observers, this sends any ok response to showBottomAds even when data is
     * null, which is why showBottomAds takes a nullable list.
     */
    private val bottomAdsCall = ProgressResultObserver<Result<List<UnionADbean?>?>?>(activity, object : ResultCallback2<Result<List<UnionADbean?>?>?> {
        override fun onSuccess(data: Result<List<UnionADbean?>?>?) {
            if (null != data && data.isResponseOk) {
                view.apply {
                    showBottomAds(data.data as List<UnionADbean>?)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showBottomAdsError()
                }
            } else {
                view.apply {
                    showBottomAdsError()
                }
            }
        }

        // Errors likewise reach the view without their msg, whichever branch runs.
        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showBottomAdsError()
                }
            } else {
                view.apply {
                    showBottomAdsError()
                }
            }
        }
    }, false, true)

    /**
     * Mirrors bottomAdsCall for the top slot. Ok responses, with or without data, go to
     * showTopAds, and every failure path ends in showTopAdsError without text.
     */
    private val topAdsCall = ProgressResultObserver<Result<List<UnionADbean?>?>?>(activity, object : ResultCallback2<Result<List<UnionADbean?>?>?> {
        override fun onSuccess(data: Result<List<UnionADbean?>?>?) {
            if (null != data && data.isResponseOk) {
                view.apply {
                    showTopAds(data.data as List<UnionADbean>?)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showTopAdsError()
                }
            } else {
                view.apply {
                    showTopAdsError()
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showTopAdsError()
                }
            } else {
                view.apply {
                    showTopAdsError()
                }
            }
        }
    }, false, true)

    /**
     * Uses the same chain as the video observers but for UnionNewsBean lists, ending in showNews
     * or showNewsError.
     */
    private val newsCall = ProgressResultObserver<Result<List<UnionNewsBean?>?>?>(activity, object : ResultCallback2<Result<List<UnionNewsBean?>?>?> {
        override fun onSuccess(data: Result<List<UnionNewsBean?>?>?) {
            if (null != data && data.isResponseOk && null != data.data) {
                view.apply {
                    showNews(data.data as List<UnionNewsBean>)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showNewsError(data.msg)
                }
            } else {
                view.apply {
                    showNewsError("暂无数据")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showNewsError(throwable.msg)
                }
            } else {
                view.apply {
                    showNewsError("暂无数据")
                }
            }
        }
    }, false, true)

    /**
     * Unlike the list observers, its type has no nullable layers. Its fallback text also differs
     * from the others and is used when neither the response nor the throwable supplies a msg.
     */
    private val unionInfoCall = ProgressResultObserver<Result<UnionListBean>>(activity, object : ResultCallback2<Result<UnionListBean>> {
        override fun onSuccess(data: Result<UnionListBean>?) {
            // Only isResponseOk is checked here, so data.data goes to showUnionInfo without the
            // null test the list observers make.
            if (null != data && data.isResponseOk) {
                view.apply {
                    showUnionInfo(data.data)
                }
            } else if (null != data && !TextUtils.isEmpty(data.msg)) {
                view.apply {
                    showUnionError(data.msg)
                }
            } else {
                view.apply {
                    showUnionError("获取联盟信息失败")
                }
            }
        }

        override fun onError(throwable: ResponeThrowable?) {
            if (null != throwable && !TextUtils.isEmpty(throwable.msg)) {
                view.apply {
                    showUnionError(throwable.msg)
                }
            } else {
                view.apply {
                    showUnionError("获取联盟信息失败")
                }
            }
        }
    }, false, true)

    // Registered only after all observers above have been created.
    init {
        // Kotlin runs property initializers and init blocks in source order. If this ran before
        // the fields above and the view started a load inside setPresenter, the loader would pass
        // an observer field that is still null.
        view.setPresenter(this)
    }

    /**
     * Fetches one union by id. The id goes to getAllianceById as its own argument, and the token,
     * when present, travels in the extra map.
     */
    override fun loadUnionInfo(id: String) {
        val args = mutableMapOf<String, Any>()
        // The token is added only when non-empty. With token "abc", args becomes {token=abc}; with
        // a null or empty token, args stays empty and the request is sent without one.
        if (!TextUtils.isEmpty(AppUtils.getUserToken())) {
            // getUserToken is read a second time here, and the !! relies on it still returning the
            // non-empty value checked just above.
            args["token"] = AppUtils.getUserToken()!!
        }
        // Pairs the request with unionInfoCall, so the outcome reaches showUnionInfo or
        // showUnionError.
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.getAllianceById(id, args),
                unionInfoCall)
    }

    /**
     * Top and bottom ads share getUnionAds. Only the params choose which set comes back, and the observer
     * decides where it is shown.
     */
    override fun loadTopAds(params: Map<String, Any>) {
        // Nothing here adds to params, so the caller's params must already select the top set.
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.getAlliancePhotos(params),
                topAdsCall)
    }

    /**
     * Sends the same request as loadTopAds and differs only in the observer. Calling both with the
     * same params shows the same ads in both slots.
     */
    override fun loadBottomAds(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.getAlliancePhotos(params),
                bottomAdsCall)
    }

    /**
     * Five loaders call getUnionVideos. The entries in params select the content, and the observer
     * routes the result to its section.
     */
    override fun loadVideos(params: Map<String, Any>) {
        // Passes params to findAllianceVideos unchanged, and results go to showVideos or
        // showVideosError.
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findAllianceVideos(params),
                videosCall)
    }

    /**
     * Sends the same request as loadVideos, but the result lands in the live section through
     * liveVideosCall.
     */
    override fun loadLiveVideos(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findAllianceVideos(params),
                liveVideosCall)
    }

    /**
     * The result goes to showVideoDetails as a list, so every item the params match is delivered,
     * not a single entry.
     */
    override fun loadVideoDetail(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findAllianceVideos(params),
                videoDetailCall)
    }

    /**
     * Routes through hourVideosCall to showHourVideos or showHourVideosError.
     */
    override fun loadHourVideos(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findAllianceVideos(params),
                hourVideosCall)
    }

    /**
     * Routes through replayVideosCall. The same observer instance is passed on every call to this
     * loader, whatever the params.
     */
    override fun loadReplays(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findAllianceVideos(params),
                replayVideosCall)
    }

    /**
     * News uses its own findUnionNews request, and params pass through unchanged, with the result
     * going to newsCall.
     */
    override fun loadNews(params: Map<String, Any>) {
        ApiClient.getInstance().subscribe2(
                ApiClient.getInstance().apiService.findUnionNews(params),
                newsCall)
    }

    /**
     * Exposes the constructor's view. It is not one of the UnionPresenter overrides, so only
     * callers that hold a UnionPresenterImpl can reach it.
     */
    fun getView(): UnionView {
        return view
    }
}
