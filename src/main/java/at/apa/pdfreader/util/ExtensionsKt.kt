/*
 * Helpers to round a float to decimal places, convert dp to pixels, and test for landscape
 * orientation.
 */
package at.apa.pdfreader.util

import android.content.Context
import android.content.res.Configuration

import kotlin.math.pow
import kotlin.math.roundToInt

fun round(f: Float, places: Int): Float {
    val factor = 10.0.pow(places)
    // Example: round(3.14159f, 2) scales by 100.0 to 314.159, rounds to 314, then divides back to
    // 3.14.
    return ((f * factor).roundToInt() / factor).toFloat()
}

fun dpToPx(dp: Int, context: Context): Int {
    val density = context.resources.displayMetrics.density
    return (dp * density).toInt()
}

val Context.isLandscapeMode: Boolean
    get() {
        val mode = resources.configuration.orientation
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            return true
        }
        return false
    }
