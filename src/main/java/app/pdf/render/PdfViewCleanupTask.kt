package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PdfViewCleanupTask(private val view: PDFDocumentView) {

    suspend fun run() {
        // The tiles are rendered off the main thread, as in RenderVisibleGridCoroutine.
        withContext(Dispatchers.Default) {
            renderVisibleGridJob(this, view.tileManager)
        }
    }

}
