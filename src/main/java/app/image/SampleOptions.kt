/*
 * Holds a sampling switch and a sample size; the default is off with size 0.
 */
package app.image

class SampleOptions(
    val enabled: Boolean,
    val sampleSize: Int
) {
    companion object {
        val defaultOptions = SampleOptions(false, 0)
    }
}
