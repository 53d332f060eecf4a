package app.pdf.render

import android.graphics.Bitmap
import android.graphics.Matrix
import at.apa.pdfiumandroid.PdfPage
import at.apa.pdfiumandroid.util.Size
import kotlinx.coroutines.coroutineScope

/** Adds the link annotations of [page] (page location [pageNo] + 1) to the renderer's list. */
internal class LinkExtractor(private val renderer: GridRenderer, private val pageNo: Int, private val page: PdfPage) {
    operator fun invoke() {
        renderer.tileList.addAll(renderer.buildPageAnnotations(page, pageNo + 1))
    }
}

/** Renders [page] of [size] points through [matrix] into a new bitmap. */
internal class PageRenderTask(
    private val renderer: GridRenderer,
    private val pageNo: Int,
    private val page: PdfPage,
    private val matrix: Matrix,
    private val size: Size,
) {
    suspend operator fun invoke(): Bitmap = coroutineScope { createBitmapJob(this, renderer, matrix, size, page) }
}
