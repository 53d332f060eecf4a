/*
 * Runs one suspending render step for a PDF view and logs any failure with the view tag and the
 * task description. Cancellation is logged and rethrown as a fresh CancellationException so that
 * the coroutine still stops. Closed-page and other exceptions are logged and swallowed.
 */
package app.pdf.render

import at.apa.pdfreader.adapter.item.PDFDocumentView
import errors.AlreadyClosedException
import java.util.concurrent.CancellationException
import logging.Logger

internal class PdfRenderTask(
    private val task: suspend () -> Unit,
    private val pdfDocumentView: PDFDocumentView,
    private val taskDescription: String
) {

    suspend fun run() {
        try { task() }
        catch (_: CancellationException) { Logger.warn("PDF/PDFDocumentView -> (${pdfDocumentView.viewTag}) render task ($taskDescription) was cancelled")
            throw CancellationException() }
        catch (e: AlreadyClosedException) { Logger.warnWithCause(e, "PDF/PDFDocumentView -> (${pdfDocumentView.viewTag}) page already closed for task ($taskDescription): ${e.message}") }
        catch (e: Exception) { Logger.error("PDF/PDFDocumentView -> (${pdfDocumentView.viewTag}) exception in render task ($taskDescription): ${e.message}") }
    }

}
