/*
 * Renders the visible tiles that still have no bitmap, all left-page tiles first and then
 * right-page ones. It scans each group in renderer.visibleGroups and sorts each missing tile by
 * its right edge against pageRightEdge. Right-side tiles are kept only when the document has a
 * second page. Cancellation is checked after each tile, and the sizes returned by renderTile are
 * summed for the log.
 */
package app.pdf.render

import at.apa.pdfreader.model.GridPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import logging.Logger

internal suspend fun renderVisibleGridJob(scope: CoroutineScope, renderer: GridRenderer) {
    Logger.debug("PDF/GridRenderer (${renderer.viewTag}) -> renderVisibleGrid")
    val leftGridPositions = mutableListOf<GridPosition>()
    val rightGridPositions = mutableListOf<GridPosition>()
    var bitmapSize = 0
    for (gridLine in renderer.visibleGroups) {
        for (gridPosition in gridLine) {
            val tile = renderer.tiles[gridPosition.row][gridPosition.col]
            // A tile whose right edge lies exactly on pageRightEdge counts as a left-page tile.
            val isLeftTile = tile.tileData.rect.right <= renderer.pageRightEdge
            if (tile.bitmap == null) {
                if (isLeftTile) {
                    leftGridPositions.add(gridPosition)
                } else if (renderer.pageDocument.pageData.second != null) {
                    rightGridPositions.add(gridPosition)
                }
            }
        }
    }

    for (gridPosition in leftGridPositions) {
        Logger.verbose("PDF/GridRenderer (${renderer.viewTag}) -> renderVisibleGrid left page")
        // The second argument matches the page number used for annotations: 1 for left, 2 for
        // right.
        val tileBitmapSize = renderer.renderTile(gridPosition, 1)
        bitmapSize += tileBitmapSize
        scope.ensureActive()
    }
    for (gridPosition in rightGridPositions) {
        Logger.verbose("PDF/GridRenderer (${renderer.viewTag}) -> renderVisibleGrid right page")
        val tileBitmapSize = renderer.renderTile(gridPosition, 2)
        bitmapSize += tileBitmapSize
        scope.ensureActive()
    }
    // The total is divided as an integer, so a sum below 1000 is logged as 0.
    Logger.debug("PDF/GridRenderer (${renderer.viewTag}) -> Render task complete. Total bitmap size: ${bitmapSize / 1000}MB ")
}
