/*
 * Closes the document held by the view's tile manager under the view's tag on a background
 * dispatcher; NonCancellable lets the close finish even when the caller is cancelled.
 */
package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class SetViewTagCoroutine(private val view: PDFDocumentView) {
    suspend operator fun invoke() {
        val tileManager = view.tileManager
        val viewTag = view.viewTag
        withContext(Dispatchers.Default + NonCancellable) { closeDocumentJob(tileManager, viewTag) }
    }
}
