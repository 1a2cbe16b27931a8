package app.collections

/**
 * List helpers.
 */
object ListUtils {

    @JvmStatic
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    @JvmStatic
    @JvmName("listOfArray")
    fun <T> listOf(items: Array<out T>): List<T> = items.toList()

    @JvmStatic
    fun <T> toList(items: Array<out T>): List<T> = items.toList()

    /** A new mutable list of [items], for choice lists the caller may change. */
    @JvmStatic
    fun <T> fromArray(vararg items: T): MutableList<T> = items.toMutableList()

    /** A mutable copy of [items]; empty for null. */
    @JvmStatic
    fun <T> copyToList(items: List<T>?): MutableList<T> = items?.toMutableList() ?: mutableListOf()

    @JvmStatic
    fun <T> singletonList(item: T): List<T> = java.util.Collections.singletonList(item)

    /** Drops blank and repeated entries of [list] in place, keeping the first of each. */
    @JvmStatic
    fun normalize(list: MutableList<String>) {
        val seen = HashSet<String>()
        val it = list.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (entry.isBlank() || !seen.add(entry)) it.remove()
        }
    }
}
