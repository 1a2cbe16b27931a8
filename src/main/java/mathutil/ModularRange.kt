/*
 * Finds the last value a stepped progression from start toward end actually reaches, with Int and
 * Long versions sharing the same logic. The gap is reduced modulo the step size by helpers that
 * keep results in the range from zero up to the step, so negative values are handled.
 */
package mathutil

/**
 * For example, start 1, end 9, step 3: positiveModDiff gives (0 - 1) mod 3 = 2, so the result is
 * 7. If start already reaches end, end is returned as is. A zero step throws.
 */
fun lastProgressionElement(start: Int, end: Int, step: Int): Int {
    if (step > 0) {
        if (start >= end)
            return end
        else
            return end - positiveModDiff(end, start, step)
    } else if (step < 0) {
        if (start <= end)
            return end
        else
            return end + positiveModDiff(start, end, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}

fun lastProgressionElement(start: Long, end: Long, step: Long): Long {
    if (step > 0) {
        if (start >= end)
            return end
        else
            return end - positiveModDiffLong(end, start, step)
    } else if (step < 0) {
        if (start <= end)
            return end
        else
            return end + positiveModDiffLong(start, end, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}

private fun positiveModDiff(first: Int, second: Int, b: Int): Int = positiveMod(positiveMod(first, b) - positiveMod(second, b), b)
private fun positiveModDiffLong(first: Long, second: Long, b: Long): Long = positiveModLong(positiveModLong(first, b) - positiveModLong(second, b), b)

private fun positiveMod(a: Int, b: Int): Int = run {
    val modResult = a % b
    if (modResult < 0) modResult + b else modResult
}

private fun positiveModLong(a: Long, b: Long): Long = run {
    val modResult = a % b
    if (modResult < 0) modResult + b else modResult
}
