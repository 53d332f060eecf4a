package at.apa.pdfwlclient.ui.dorlanor

// Yields no content type for any PDF issue thumbnail.
object NullPdfLambda : (Any?) -> Nothing? {
    /**
     * Always null, so all PDF thumbnails share one content type.
     */
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
