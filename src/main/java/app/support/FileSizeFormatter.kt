/*
 * Formatting helpers for file sizes in binary units, float rounding, and zero-padded page labels.
 */
package app.support

import kotlin.math.log2
import kotlin.math.pow

/** returns size like 72.89 KB for 74.638 bytes  */
fun formatFileSize(size: Long): String {
    // The unit index is floor(log2(size))/10, with 0, 1 or 2 decimals for B, KB and larger. For
    // example, 2,500,000 gives 21/10 = 2, so "2.38 MB", and 0 is coerced to 1, giving "0 B".
    val unitIndex: Int = log2(size.coerceAtLeast(1L).toDouble()).toInt() / 10
    return String.format(
        "%." + (if (unitIndex != 0) (if (unitIndex != 1) 2 else 1) else 0) + "f " + arrayOf<String>(
            "", "K", "M", "G", "T", "P",
            "E", "Z", "Y"
        )[unitIndex] + "B",
        size / 2.0.pow(unitIndex * 10.0)
    )
}

fun roundToDecimals(number: Float, decimals: Int): Float {
    var multiplier = 1.0f
    for (i in 0 until decimals) {
        multiplier *= 10
    }
    return Math.rint((number * multiplier).toDouble()).toFloat() / multiplier
}

fun formatPageNumber(pageIndex: Int?): String {
    // 7 gives "p007", 1234 gives "p1234", and null, zero or negative give "p000".
    return if ((pageIndex ?: -1) > 0) 'p'.toString() + pageIndex.toString()
        .padStart(3, '0') else "p000"
}
