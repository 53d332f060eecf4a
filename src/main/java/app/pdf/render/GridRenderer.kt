/*
 * Splits the drawn page image into a grid of tiles no larger than 540 by 540 pixels, tracks which
 * tiles lie on screen or within a 540 pixel margin around it, and renders each tile's share of the
 * left or right PDF page into its own bitmap. After setDocument, calculateSizeGrid lays out the
 * tiles and visibleGroups from the image rect. As the image moves, checkTilePosition calls
 * updateRenderPositions, which recycles bitmaps of tiles that left that area and rebuilds
 * visibleGroups, and then asks the caller to render. renderTile fills one tile at a time through
 * tileMatrix or renderMatrix plus a per-tile translation, and reports each finished tile through
 * onTileRendered. gridRect, pageRightEdge and the tiles array are the state all of these share.
 */
package app.pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import bitmaps.BitmapUtils
import app.debug.DebugDialog
import logging.Logger
import at.apa.pdfiumandroid.PdfPage
import at.apa.pdfiumandroid.util.Size
import at.apa.pdfreader.model.GridPosition
import at.apa.pdfreader.model.PDFAnnotation
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfreader.model.Tile
import at.apa.pdfreader.model.TileData
import at.apa.pdfreader.util.isLandscapeMode
import kotlin.math.abs
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class GridRenderer(internal var viewTag: String, internal val context: Context, private val onTileRendered: () -> Unit) {
    private companion object {
        /**
         * Margin added on every side of the display to form screenRect, and also the distance the
         * image must move before checkTilePosition re-evaluates the tiles.
         */
        const val PRE_RENDER_OFFSET = 540f
    }

    /**
     * Must be set through setDocument before renderTile, buildPageAnnotations or a landscape
     * calculateSizeGrid reads it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pageDocument: PDFPageDocument

    /**
     * Anchor of the last re-evaluation: checkTilePosition compares the image position with these
     * rather than with gridRect, and moves them each time it triggers.
     */
    private var gridLeft = 0f
    private var gridTop = 0f

    /**
     * X coordinate where the left page ends and the right page begins; outside two-page landscape
     * mode it equals gridRect.right, so no tile is split.
     */
    internal var pageRightEdge = 0f

    /**
     * Display bounds widened by 540 pixels on each side, e.g. a 1080 x 1920 screen gives (-540,
     * -540, 1620, 2460), so tiles are rendered before they scroll into view.
     */
    private val screenRect =
        (RectF(
            -PRE_RENDER_OFFSET,
            -PRE_RENDER_OFFSET,
            context.resources.displayMetrics.widthPixels + PRE_RENDER_OFFSET,
            context.resources.displayMetrics.heightPixels + PRE_RENDER_OFFSET
        ))

    /**
     * Image rect from the last calculateSizeGrid; tile rects use the same coordinates, and offsets
     * are measured from it.
     */
    private val gridRect = RectF()
    /**
     * Indexed as tiles[row][col], matching each tile's GridPosition; entries are replaced by
     * copies whenever a bitmap is added or dropped.
     */
    var tiles = arrayOf<Array<Tile>>()
        private set
    /**
     * One list of visible positions per row that has any; rows with none are left out, so an index
     * here is not a row number.
     */
    internal var visibleGroups = listOf<List<GridPosition>>()
    val tileList = arrayListOf<PDFAnnotation>()

    var zoom: Float = 1f
    val tileMatrix = Matrix() // transformation for displayed Bitmap (isFrontImage == true)
    internal val renderMatrix = Matrix() // transformation for tile Bitmap (isFrontImage == false)
    /**
     * Scratch buffer shared by every scaleX read instead of allocating one per call.
     */
    private val matrixValues = FloatArray(9)
    private val Matrix.scaleX: Float
        get() {
            getValues(matrixValues)
            return matrixValues[Matrix.MSCALE_X]
        }

    /**
     * Width and height are truncated to whole pixels, e.g. a 60.7 wide rect gives a 60 pixel
     * bitmap while rect keeps the exact bounds.
     */
    private fun createTileData(gridPosition: GridPosition, rect: RectF): TileData =
        TileData(gridPosition, rect.width().toInt(), rect.height().toInt(), rect)
            .also {
                // Debug only: tiles ending at or before pageRightEdge are tinted half green, the
                // rest half yellow.
                if (DebugDialog.colorizePreRenderedTile) {
                    it.debugBackgroundColor =
                        if (rect.right <= pageRightEdge) Tile.HALF_GREEN else Tile.HALF_YELLOW
                }
            }

    /**
     * Frees every tile bitmap and drops the grid; calculateSizeGrid has to run again before
     * renderTile can index tiles.
     */
    fun recycleTiles() {
        tiles.forEach { group ->
            group.forEach { tile ->
                tile.bitmap?.recycle()
            }
        }
        tiles = emptyArray()
    }

    /**
     * Rebuilds visibleGroups for the grid shifted by dX and dY, and recycles bitmaps of tiles that
     * have moved out of screenRect.
     */
    fun updateRenderPositions(dX: Float, dY: Float) {
        Logger.d("PDF/GridRenderer ($viewTag) -> updateRenderPositions offsetX: $dX, offsetY: $dY")
        val result = arrayListOf<List<GridPosition>>()
        var rowPositions = arrayListOf<GridPosition>()
        val notVisiblePositions = arrayListOf<GridPosition>()

        tiles.forEach { tileRow ->
            tileRow.forEach { tile ->
                val td = tile.tileData
                val r = td.rect
                // Overlap test on the shifted tile; edges that only touch still count as visible,
                // e.g. a tile whose shifted right equals screenRect.left.
                val isVisible = !(r.right + dX < screenRect.left) &&
                    !(screenRect.right < r.left + dX) &&
                    !(r.bottom + dY < screenRect.top) &&
                    !(screenRect.bottom < r.top + dY)
                if (isVisible) {
                    rowPositions.add(td.gridPosition)
                }
                // Only tiles holding a bitmap need freeing; tiles never rendered are skipped.
                if (!isVisible && tile.bitmap != null) {
                    notVisiblePositions.add(td.gridPosition)
                }
            }
            if (rowPositions.isNotEmpty()) result.add(rowPositions)
            // A fresh list per row, since the previous one is kept in result.
            rowPositions = arrayListOf()
        }

        // Each offscreen tile is replaced by a copy without a bitmap, so it has to be rendered
        // again if it comes back into view.
        notVisiblePositions.forEach {
            // remove offscreen Bitmap objects
            val row = it.row
            val col = it.col
            val tile = tiles[row][col]
            tile.bitmap?.recycle()
            tiles[row][col] = tile.copy(bitmap = null)
        }

        visibleGroups = result
    }

    /**
     * Lays tiles over imageRect row by row, left to right, then recomputes visibleGroups. Example:
     * width 1200 from 0 with pageRightEdge 600 gives 0–540 as col 0, 540–600 as col 1, 600–1080 as
     * col 2 and 1080–1200 as col 3; a height of 1200 gives rows of 540, 540 and 120. An empty
     * imageRect leaves no tiles.
     */
    fun calculateSizeGrid(imageRect: RectF) {
        var currentGlobalTop = imageRect.top
        var currentGlobalLeft = imageRect.left
        Logger.d("PDF/GridRenderer ($viewTag) -> calculateSizeGrid -> image rect: $imageRect")
        gridRect.set(imageRect)

        // Resets the movement anchor, so checkTilePosition measures from this layout.
        gridTop = gridRect.top
        gridLeft = gridRect.left

        // In two-page landscape mode the left page width, scaled by tileMatrix's x scale, marks
        // the split, e.g. width 600 at scale 1.5 from grid left 40 gives 940, so tileMatrix must
        // already hold the current scale.
        pageRightEdge = if (context.isLandscapeMode && !PDFReaderConfig.landscapeWidthOptimized) {
            pageDocument.leftPageSize.width * tileMatrix.scaleX + gridRect.left
        } else {
            gridRect.right
        }


        val newTileGrid = arrayListOf<Array<Tile>>()
        val tileRow = arrayListOf<Tile>()

        var row = 0
        while (currentGlobalTop < gridRect.bottom) {
            // The last row takes whatever height is left, so only bottom tiles can be shorter than
            // 540.
            val height = minOf(gridRect.bottom - currentGlobalTop, 540f)

            var col = 0
            while (currentGlobalLeft < gridRect.right) {
                val width = minOf(gridRect.right - currentGlobalLeft, 540f)

                val rect = RectF(
                    currentGlobalLeft,
                    currentGlobalTop,
                    currentGlobalLeft + width,
                    currentGlobalTop + height
                )

                // Only true when pageRightEdge lies strictly inside the tile; with pageRightEdge
                // at gridRect.right this never holds.
                if (rect.left < pageRightEdge && rect.right > pageRightEdge) {
                    // tile crosses the page split --> divide it horizontally
                    val leftRect = RectF(rect.left, rect.top, pageRightEdge, rect.bottom)
                    val rightRect = RectF(pageRightEdge, rect.top, rect.right, rect.bottom)

                    tileRow.add(Tile(null, createTileData(GridPosition(row, col), leftRect)))
                    // ++col gives the right part its own column and col++ below moves past it, so
                    // column numbers stay equal to array indices.
                    tileRow.add(
                        Tile(
                            null,
                            createTileData(
                                GridPosition(row, ++col),
                                rightRect
                            )
                        )
                    )
                } else {
                    tileRow.add(Tile(null, createTileData(GridPosition(row, col), rect)))
                }
                currentGlobalLeft += width
                col++
            }

            // toTypedArray copies the row, which is why the same list can be cleared and reused.
            newTileGrid.add(tileRow.toTypedArray())
            tileRow.clear()
            currentGlobalLeft = gridRect.left
            currentGlobalTop += height
            row++
        }

        if (PDFReaderConfig.debuggable) {
            newTileGrid.forEach { row ->
                val rowText = row.joinToString(" | ") { "${it.tileData.gridPosition.row},${it.tileData.gridPosition.col}" }
                Logger.i("PDF/GridRenderer ($viewTag) -> calculateSizeGrid -> $rowText")
            }
        }
        Logger.d("PDF/GridRenderer ($viewTag) -> calculateSizeGrid -> Screen rect: $screenRect")
        tiles = newTileGrid.toTypedArray()
        // Visibility uses the rects without an offset, as the grid was just placed at the image's
        // current position.
        updateVisibleGrid()
    }

    /**
     * Acts only after the image moved at least 540 pixels on an axis since the last trigger: with
     * anchor left 0, a new left of -300 does nothing while -600 triggers with dX -600. dX and dY
     * are taken from gridRect because tile rects stay in layout coordinates.
     */
    fun checkTilePosition(newGlobalRect: RectF, renderCallback: () -> Unit) {
        val dX = newGlobalRect.left - gridRect.left
        val dY = newGlobalRect.top - gridRect.top

        val movedHorizontal = abs(newGlobalRect.left - gridLeft) >= PRE_RENDER_OFFSET
        val movedVertical = abs(newGlobalRect.top - gridTop) >= PRE_RENDER_OFFSET

        if (movedHorizontal || movedVertical) {
            Logger.w("PDF/GridRenderer ($viewTag) -> checkTilePosition -> grid moved by pre-render offset ($PRE_RENDER_OFFSET), moved horizontally: $movedHorizontal, moved vertically: $movedVertical")
            gridLeft = newGlobalRect.left
            gridTop = newGlobalRect.top
            updateRenderPositions(dX, dY)
            renderCallback.invoke()
        }
    }

    // runs the rendering work for [pdfPage] in its own coroutine scope
    internal suspend fun renderPage(pdfPage: PdfPage, pageSize: Size, matrixWithoutTileOffset: Matrix): Bitmap =
        coroutineScope {
            // coroutineScope returns only after createBitmapJob and any coroutines it launches in
            // this scope finish, and yields its bitmap.
            createBitmapJob(this, this@GridRenderer, matrixWithoutTileOffset, pageSize, pdfPage)
        }

    /**
     * Reads only the x scale; a matrix scaled unevenly reports its horizontal factor.
     */
    fun matrixScale(m: Matrix): Float = m.scaleX

    /** The tiles follow the display matrix [m]: both tile matrices take on its scale. */
    fun applyMatrixScale(m: Matrix) {
        val s = m.scaleX
        // postScale multiplies the existing scale, so calls compound: tileMatrix at 2 and m at 1.5
        // leave it at 3.
        tileMatrix.postScale(s, s)
        renderMatrix.postScale(s, s)
    }

    /** Offset of the drawn image [rect] from the grid laid out in calculateSizeGrid. */
    fun calculateTileOffset(rect: RectF): Pair<Float, Float> = Pair(rect.left - gridRect.left, rect.top - gridRect.top)

    /**
     * Extracts a [Bitmap] from [pdfPageDocument] and uses this to update the tile Bitmap used for rendering.
     * @return the allocation size of the tile Bitmap in kilobytes.
     */
    @Synchronized
    internal fun renderTile(gridPosition: GridPosition, pageLocation: Int): Int {
        // Only one renderTile call runs at a time on a given renderer, as the method is
        // @Synchronized.
        val tile = tiles[gridPosition.row][gridPosition.col]
        val pageData = tile.tileData

        // apply transformation Matrix for scrolling and zooming (page location 1 is the left page)
        val matrix = Matrix().apply {
            // pageLocation 1 uses tileMatrix, any other value renderMatrix; working on a copy
            // keeps the translation below out of the shared matrices.
            if (pageLocation == 1) {
                set(tileMatrix)
            } else {
                set(renderMatrix)
            }
        }

        // Zero-size tiles, e.g. the left part of a split tile under one pixel wide after
        // truncation, are skipped and report 0 kilobytes.
        if (pageData.width <= 0 || pageData.height <= 0) {
            Logger.w("PDF/GridRenderer ($viewTag) -> renderTile -> can not render Tile, width and height must be > 0 (width=${pageData.width} or height=${pageData.height})")
            return 0
        }

        val bitmap = BitmapUtils.createBitmap(pageData.width, pageData.height)

        val clipRect = RectF(0f, 0f, bitmap.width.toFloat(), pageData.height.toFloat())

        // based on the Rect of the tile we set the portion of the PDF page to render
        val pdfPage = pageDocument
        if (pageLocation == 1) {
            Logger.i("PDF/GridRenderer ($viewTag) -> renderTileFromPosition ($pageLocation): PAGE_LEFT")
            // Shifts the page so the tile's top-left corner lands at the bitmap origin: a tile at
            // 540,1080 in a grid starting at 40,0 moves it by -500,-1080.
            matrix.postTranslate(
                -pageData.rect.left + gridRect.left, -pageData.rect.top + gridRect.top
            )
            pdfPage.leftPage.renderPageBitmap(bitmap, matrix, clipRect)
        } else {
            Logger.i("PDF/GridRenderer ($viewTag) -> renderTileFromPosition ($pageLocation): PAGE_RIGHT")
            // The right page starts at pageRightEdge, so the x shift is measured from there: a
            // tile starting at 1000 with the edge at 940 shifts by -60.
            matrix.postTranslate(
                -(pageData.rect.left - pageRightEdge), -pageData.rect.top + gridRect.top
            )
            pdfPage.rightPage.renderPageBitmap(bitmap, matrix, clipRect)
        }

        // Stores a copy of the current entry holding the new bitmap.
        tiles[gridPosition.row][gridPosition.col] = tiles[gridPosition.row][gridPosition.col].copy(bitmap = bitmap)

        onTileRendered.invoke()

        // Integer division by 1000, e.g. 1,166,400 bytes gives 1166.
        return bitmap.allocationByteCount / 1000
    }

    /**
     * Turns the page's links into annotations whose bounds are fractions of the page size, with y
     * flipped because PDF page space grows upward. Example: height 800 and link top 700 give top
     * 0.125; left 150 on width 600 gives 0.25. The initial capacity of 10 does not cap the count.
     */
    internal fun buildPageAnnotations(page: PdfPage, pageLocation: Int): ArrayList<PDFAnnotation> {
        val pdfPage = pageDocument
        val pageSize = when (pageLocation) {
            1 -> pdfPage.leftPageSize
            else -> pdfPage.rightPageSize
        }
        val links = page.pageLinks
        return ArrayList<PDFAnnotation>(10).apply {
            links.forEach { link ->
                val left = link.bounds.left / pageSize.width
                val right = link.bounds.right / pageSize.width
                val top = (pageSize.height - link.bounds.top) / pageSize.height
                val bottom = (pageSize.height - link.bounds.bottom) / pageSize.height
                this += PDFAnnotation(
                    pageLocation, link.uri, left, top, right, bottom
                )
            }
        }
    }

    /**
     * Must precede any use of pageDocument; also changes the tag used in log lines.
     */
    fun setDocument(pdfPageDocument: PDFPageDocument, viewTag: String) {
        this@GridRenderer.pageDocument = pdfPageDocument
        this@GridRenderer.viewTag = viewTag
    }

    /**
     * Same per-row grouping as updateRenderPositions but on unshifted rects; RectF.intersects
     * needs real overlap, so a tile only touching screenRect's edge is left out here.
     */
    private fun updateVisibleGrid() {
        val result = arrayListOf<List<GridPosition>>()
        var rowPositions = arrayListOf<GridPosition>()

        tiles.forEach { tileRow ->
            tileRow.forEach { tile ->
                val td = tile.tileData
                val r = td.rect

                if (RectF.intersects(r, screenRect)) {
                    rowPositions.add(td.gridPosition)
                }

            }
            if (rowPositions.isNotEmpty()) result.add(rowPositions)
            rowPositions = arrayListOf()
        }

        if (PDFReaderConfig.debuggable) {
            result.forEach { rows ->
                val rowText = rows.joinToString(" | ") { gridPosition -> "${gridPosition.row},${gridPosition.col}" }
                Logger.d("PDF/GridRenderer ($viewTag) -> new grid: $rowText")
            }
        }

        visibleGroups = result
    }

    /**
     * Runs link extraction and page rendering for one page concurrently; invoke returns once both
     * finish, and a failure in either cancels the other.
     */
    private inner class ComposeContentHolder(val renderer: GridRenderer, val tileMatrix: Matrix, val size: Size, val page: PdfPage) {
        suspend operator fun invoke() {
            coroutineScope {
                launch {
                    LinkExtractor(renderer, page.number(), page).invoke()
                }
                launch {
                    PageRenderTask(renderer, page.number(), page, tileMatrix, size).invoke()
                }
            }
        }
    }

}
