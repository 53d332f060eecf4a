package at.apa.pdfwlclient.ui.dorlanor

// Yields no content type for any feed row.
object NullRowLambda : (Any?) -> Nothing? {
    /**
     * Always null, so all feed rows share one content type.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
