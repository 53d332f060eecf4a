package app.sizing

/** A basic [BaseSizeResolver] for a given [size]. */
data class RealSizeResolver(private val size: Size) : BaseSizeResolver {

    /**
     * Returns the fixed size without measuring or waiting.
     */
    override suspend fun size() = size
}
