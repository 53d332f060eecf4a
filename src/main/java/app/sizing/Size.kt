package app.sizing

import coil3.size.Dimension

/**
 * Contains a width and a height.
 *
 * @see SizeResolver
 * @see RealSizeResolver
 */
data class Size(val width: Dimension, val height: Dimension) {

    companion object {
        /**
         * Both dimensions are Original, which matches how WRAP_CONTENT resolves.
         */
        @JvmField
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
