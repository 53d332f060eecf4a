/*
 * Creates a bitmap sized to a scaled PDF page and has Pdfium render the page into it. The pixel
 * size is the page size times the scale that renderer.matrixScale reads from the matrix. The same
 * matrix then maps the page onto the whole bitmap.
 */
package app.pdf.render

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import at.apa.pdfiumandroid.PdfPage
import at.apa.pdfiumandroid.util.Size
import bitmaps.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logging.Logger
import kotlin.math.roundToInt

internal suspend fun createBitmapJob(
    scope: CoroutineScope,
    renderer: GridRenderer,
    matrixWithoutTileOffset: Matrix,
    pdfPageSize: Size,
    pdfiumPage: PdfPage,
): Bitmap {
    val scale = renderer.matrixScale(matrixWithoutTileOffset)
    Logger.debug("PDF/GridRenderer -> (${renderer.viewTag}) -> createAndRenderPageBitmap -> pdf pageWidth: ${pdfPageSize.width}, pageHeight: ${pdfPageSize.height}, scale: $scale")
    // Each side is rounded to whole pixels, so a 600 by 800 page at scale 1.5 gives a 900 by 1200
    // bitmap.
    val bitmap = BitmapUtils.createBitmap(
        (pdfPageSize.width * scale).roundToInt(),
        (pdfPageSize.height * scale).roundToInt()
    )
    val bitmapRect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
    // A cancelled job throws here, before the costly render starts.
    scope.ensureActive()
    pdfiumPage.renderPageBitmap(bitmap, matrixWithoutTileOffset, bitmapRect)
    return bitmap

}
