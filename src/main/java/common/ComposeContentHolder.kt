package common

import at.apa.pdfiumandroid.PdfiumCore
import at.apa.pdfiumandroid.util.Config

/** Holds the PDF renderer core that the reader's page documents open their pages with. */
object ComposeContentHolder {
    private val core by lazy { PdfiumCore(Config()) }

    @JvmStatic
    fun getPdfiumCore(): PdfiumCore = core
}
