/*
 * Runs renderVisibleGridJob on the Default dispatcher, passing it that scope, so invoke returns
 * only after coroutines launched in it finish.
 */
package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RenderVisibleGridCoroutine(private val view: PDFDocumentView) {
    suspend operator fun invoke() {
        val tileManager = view.tileManager
        withContext(Dispatchers.Default) { renderVisibleGridJob(this, tileManager) }
    }
}
