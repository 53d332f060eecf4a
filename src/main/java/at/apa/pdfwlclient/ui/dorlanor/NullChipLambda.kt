package at.apa.pdfwlclient.ui.dorlanor

// Yields no content type for any section chip.
object NullChipLambda : (Any?) -> Nothing? {
    /**
     * Always null, so all section chips share one content type.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
