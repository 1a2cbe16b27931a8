/*
 * Wraps a sequence as an Iterable; each iterator() call iterates the sequence again.
 */
package app.sequence

/**
 * 将SequenceSource的sequence还原成Iterable
 * */
public fun <T> Sequence<T>.asIterable(): Iterable<T> {
    return object : Iterable<T> {
        override fun iterator() = this@asIterable.iterator()
    }
}
