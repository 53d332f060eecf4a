package app.sizing

import coil3.size.Dimension

/**
 * Wraps both values in Dimension without measuring any view.
 */
fun createSize(width: Int, height: Int): Size {
    return Size(Dimension(width), Dimension(height))
}

/** Return true if [size] is [Size.ORIGINAL]. */
fun isOriginalSize(size: Size): Boolean {
    // Uses data class equality, so any size whose two dimensions are Original matches.
    return size == Size.ORIGINAL
}
