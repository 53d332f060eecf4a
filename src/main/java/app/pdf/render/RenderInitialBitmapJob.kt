/*
 * Builds the first bitmap for a view. Outside landscape, or when landscapeWidthOptimized is set,
 * it fits the left page to the view width. Otherwise it fits the left and right pages to the view
 * height and draws them side by side. Before rendering each page, it adds that page's list from
 * buildPageAnnotations to the tile list, passing 1 for the left page and 2 for the right.
 */
package app.pdf.render

import android.graphics.Bitmap
import android.graphics.Canvas
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfreader.util.isLandscapeMode
import logging.Logger
import kotlin.math.max

internal suspend fun renderInitialBitmapJob(
    renderer: GridRenderer,
    viewWidth: Int,
    viewHeight: Int,
): Bitmap {
    Logger.debug("PDF/GridRenderer -> renderInitialBitmap view width: $viewWidth, view height: $viewHeight")
    // Clearing first keeps tiles from an earlier layout out of the list built below.
    renderer.tileList.clear()
    renderer.pageDocument.resetPageSizes()
    if (!renderer.context.isLandscapeMode || PDFReaderConfig.landscapeWidthOptimized) {
        val leftTileList = renderer.buildPageAnnotations(renderer.pageDocument.leftPage, 1)
        renderer.tileList.addAll(leftTileList)

        // Fit to width: a 1080-wide view and a 540-wide page give a scale of 2 on both axes.
        val scale = viewWidth.toFloat() / renderer.pageDocument.leftPageSize.width
        renderer.tileMatrix.setScale(scale, scale)
        return renderer.renderPage(
            pdfPage = renderer.pageDocument.leftPage,
            pageSize = renderer.pageDocument.leftPageSize,
            matrixWithoutTileOffset = renderer.tileMatrix
        )

    } else {
        val leftTileList = renderer.buildPageAnnotations(renderer.pageDocument.leftPage, 1)
        renderer.tileList.addAll(leftTileList)

        var scale = viewHeight.toFloat() / renderer.pageDocument.leftPageSize.height
        renderer.tileMatrix.setScale(scale, scale)

        val leftBitmap = renderer.renderPage(
            pdfPage = renderer.pageDocument.leftPage,
            pageSize = renderer.pageDocument.leftPageSize,
            matrixWithoutTileOffset = renderer.tileMatrix
        )

        // With no second page only the left bitmap is returned, and zoom is not updated.
        if (renderer.pageDocument.pageData.second == null) return leftBitmap

        val rightTileList = renderer.buildPageAnnotations(renderer.pageDocument.rightPage, 2)
        renderer.tileList.addAll(rightTileList)

        scale = viewHeight.toFloat() / renderer.pageDocument.rightPageSize.height
        // The right page is drawn with renderMatrix, so tileMatrix keeps the left page's scale.
        renderer.renderMatrix.setScale(scale, scale)

        val rightBitmap = renderer.renderPage(
            pdfPage = renderer.pageDocument.rightPage,
            pageSize = renderer.pageDocument.rightPageSize,
            matrixWithoutTileOffset = renderer.renderMatrix
        )

        val combinedWidth = leftBitmap.width + rightBitmap.width
        // Each page is fitted to the view height on its own, so the taller result sets the height.
        val combinedHeight = max(leftBitmap.height, rightBitmap.height)
        val combinedBitmap =
            Bitmap.createBitmap(combinedWidth, combinedHeight, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(combinedBitmap)
        canvas.drawBitmap(leftBitmap, 0f, 0f, null)
        canvas.drawBitmap(rightBitmap, leftBitmap.width.toFloat(), 0f, null)

        // The left page's share of the combined width: left 700 and right 500 pixels give 700 /
        // 1200, about 0.58.
        renderer.zoom = leftBitmap.width.toFloat() / combinedBitmap.width
        Logger.debug("PDF/GridRenderer (${renderer.viewTag}) -> leftPagePercent: ${renderer.zoom * 100f}")

        // Both sources are already copied into combinedBitmap and are not returned, so their
        // memory is released here.
        leftBitmap.recycle()
        rightBitmap.recycle()
        return combinedBitmap
    }
}
