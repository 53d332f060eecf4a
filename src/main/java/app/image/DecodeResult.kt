/*
 * Pairs a decoded image with a flag for whether it was sampled.
 */
package app.image

import coil3.Image

internal data class DecodeResult(
    val image: Image,
    val isSampled: Boolean
)
