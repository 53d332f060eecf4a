/*
 * Renders the initial bitmap at the view's current size on a background dispatcher, then shows it
 * on the main thread through ShowBitmapCoroutine.
 */
package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenderBitmapCoroutine(private val view: PDFDocumentView) {
    suspend operator fun invoke() {
        val tileManager = view.tileManager
        val w = view.width
        val h = view.height
        val b = withContext(Dispatchers.Default) {
            renderInitialBitmapJob(tileManager, w, h)
        }
        withContext(Dispatchers.Main) {
            ShowBitmapCoroutine(view, b).invoke()
        }
    }
}
