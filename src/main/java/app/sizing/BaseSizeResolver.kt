package app.sizing

/** Gives the [Size] an image is to be loaded at. */
interface BaseSizeResolver {
    suspend fun size(): Size
}
