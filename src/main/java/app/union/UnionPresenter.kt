/*
 * Loading calls of a union's home page: the union's info is fetched by its id, and each other
 * section by a map of request parameters.
 */
package app.union

/**
 * Presenter of a union's home page.
 */
interface UnionPresenter {
    fun loadUnionInfo(id: String)
    fun loadTopAds(params: Map<String, Any>)
    fun loadBottomAds(params: Map<String, Any>)
    fun loadVideos(params: Map<String, Any>)
    fun loadLiveVideos(params: Map<String, Any>)
    fun loadVideoDetail(params: Map<String, Any>)
    fun loadHourVideos(params: Map<String, Any>)
    fun loadReplays(params: Map<String, Any>)
    fun loadNews(params: Map<String, Any>)
}
