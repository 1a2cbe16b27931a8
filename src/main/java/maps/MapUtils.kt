package maps

/**
 * Builds request-parameter maps from `key to value` pairs. Entries whose value is null are left
 * out (a request cannot carry a null parameter); the order of the pairs is kept.
 */
object MapUtils {

    @JvmStatic
    fun of(vararg pairs: Pair<String, Any?>): MutableMap<String, Any> = build(pairs)

    @JvmStatic
    fun pairsToMap(vararg pairs: Pair<String, Any?>): MutableMap<String, Any> = build(pairs)

    @JvmStatic
    fun pairsToMutableMap(vararg pairs: Pair<String, Any?>): MutableMap<String, Any> = build(pairs)

    @JvmStatic
    fun createMap(vararg pairs: Pair<String, Any?>): MutableMap<String, Any> = build(pairs)

    @JvmStatic
    fun buildMap(vararg pairs: Pair<String, Any?>): MutableMap<String, Any> = build(pairs)

    private fun build(pairs: Array<out Pair<String, Any?>>): MutableMap<String, Any> {
        val map = LinkedHashMap<String, Any>()
        for ((key, value) in pairs) {
            if (value != null) map[key] = value
        }
        return map
    }
}
