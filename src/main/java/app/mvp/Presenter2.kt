package app.mvp

/**
 * Presenter of the exchange codes.
 */
interface Presenter2 {
    fun loadExchangeCodes(map: MutableMap<String, Any>)
}
