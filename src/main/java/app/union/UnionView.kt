/*
 * Declares the screen contract that UnionPresenterImpl drives. The presenter is handed over
 * through BaseView, and each section has a success method and an error method. List and news
 * errors carry a message string, the two ad errors take none, and both ad success methods accept a
 * null list.
 */
package app.union

import com.hx.hxcloud.http.ui.base.BaseView
import com.hx.hxcloud.bean.UnionADbean
import com.hx.hxcloud.bean.UnionListBean
import com.hx.hxcloud.bean.UnionNewsBean
import com.hx.hxcloud.bean.VideoHourDetailBean

interface UnionView : BaseView<UnionPresenter> {
    fun showUnionError(error: String)
    fun showUnionInfo(unionInfo: UnionListBean)
    fun showTopAdsError()
    fun showTopAds(ads: List<UnionADbean>?)
    fun showBottomAdsError()
    fun showBottomAds(ads: List<UnionADbean>?)
    fun showVideosError(error: String)
    fun showVideos(videos: List<VideoHourDetailBean>)
    fun showLiveError(error: String)
    fun showLiveVideos(videos: List<VideoHourDetailBean>)
    fun showVideoDetailError(error: String)
    fun showVideoDetails(videos: List<VideoHourDetailBean>)
    fun showHourVideosError(error: String)
    fun showHourVideos(videos: List<VideoHourDetailBean>)
    fun showReplayError(error: String)
    fun showReplays(videos: List<VideoHourDetailBean>)
    fun showNewsError(error: String)
    fun showNews(videos: List<UnionNewsBean>)
}
