package app.image

import z3.n

/**
 * pairs the decoded image with whether it was sampled while decoding.
 */
internal data class DecodeResult(
    val image: n,
    val isSampled: Boolean
)
