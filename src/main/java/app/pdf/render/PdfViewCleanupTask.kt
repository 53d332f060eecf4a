package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PdfViewCleanupTask(private val view: PDFDocumentView) {

    suspend fun run() {
        // The view's tile manager is only touched on the main thread.
        withContext(Dispatchers.Main) {
            renderVisibleGridJob(this, view.tileManager)
        }
    }

}
