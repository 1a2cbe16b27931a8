package app.union

/**
 * Presenter of a union's home page.
 */
interface UnionPresenter {
    fun loadUnionInfo(id: String)
    fun loadTopAds(p: Map<String, Any>)
    fun loadBottomAds(p: Map<String, Any>)
    fun loadVideos(p: Map<String, Any>)
    fun loadLiveVideos(p: Map<String, Any>)
    fun loadVideoDetail(p: Map<String, Any>)
    fun loadHourVideos(p: Map<String, Any>)
    fun loadReplays(p: Map<String, Any>)
    fun loadNews(p: Map<String, Any>)
}
