package at.apa.pdfreader.adapter.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import at.apa.pdfreader.PDFEvents
import at.apa.pdfreader.model.PDFAnnotation
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfreader.model.PageData
import at.apa.pdfreader.model.PageType
import at.apa.pdfreader.model.PdfBlock
import at.apa.pdfreader.model.Tile
import at.apa.pdfreader.util.isLandscapeMode
import at.apa.pdfreader.util.round
import app.debug.DebugDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import logging.Logger
import paint.DebugPaints
import app.pdf.render.GestureHandler
import app.pdf.render.GridRenderer
import app.pdf.render.PdfGestureDetector
import app.pdf.render.PdfGestureListener
import app.pdf.render.PdfGestureListener2
import app.pdf.render.PdfRenderTask
import app.pdf.render.PdfViewCleanupTask
import app.pdf.render.RenderBitmapCoroutine
import app.pdf.render.RenderVisibleGridCoroutine
import app.pdf.render.SetViewTagCoroutine

/**
 * Image view that displays one PDF page pair as tiles, together with the blocks, addon icons and
 * (in debug mode) annotations of the pages. Supports zoom and pan gestures.
 *
 * Tiles are managed by [GridRenderer]; render work is launched in the view's own coroutine scope.
 *
 * @param context Host context.
 * @param attrs Optional XML attribute set.
 * @param defStyleAttr Style attribute resource.
 */
class PDFDocumentView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

	/**
	 * ALIGN_LEFT and ALIGN_TOP share 0, and ALIGN_RIGHT and ALIGN_BOTTOM share 1. Each align field
	 * is only compared within its own axis.
	 */
	companion object {
		// Page positions of the blocks.
		private const val LEFT_PAGE_INDEX: Int = 1
		private const val RIGHT_PAGE_INDEX: Int = 2

		// Align states of the image inside the view.
		private const val ALIGN_NON: Int = -1
		private const val ALIGN_LEFT: Int = 0
		private const val ALIGN_TOP: Int = 0
		private const val ALIGN_RIGHT: Int = 1
		private const val ALIGN_BOTTOM: Int = 1
		private const val ALIGN_CENTER: Int = 2
	}

	/**
	 * ID Tag to identify view.
	 */
	var viewTag = ""

	/**
	 * Page type of the left page of the current document.
	 */
	var pageType: PageType = PageType.DEFAULT

	/**
	 * Blocks of both pages, paired with their page position.
	 */
	var blockEntries: List<Pair<Int, PdfBlock>> = emptyList()

	/**
	 * Base scale to identify State of View (fit/zoom mode).
	 */

	var baseScale = 1f

	/**
	 * Image align setting for horizontal axis.
	 */
	var horizontalAlign: Int = ALIGN_CENTER

	/**
	 * Image align setting for vertical axis.
	 */
	var verticalAlign: Int = ALIGN_CENTER

	/**
	 * Offset of the tiles relative to the grid rect of the [GridRenderer].
	 */
	var tileOffsetX: Float = 0f
	var tileOffsetY: Float = 0f

	/**
	 * Matrix that is used to draw the image (copy of [baseMatrix]).
	 */
	private val drawMatrix: Matrix = Matrix()

	/**
	 * Matrix holding the current scale and translation of the image.
	 */
	val baseMatrix: Matrix = Matrix()

	/**
	 * Detector for pinch-to-zoom gestures.
	 */
	var scaleDetector: PdfGestureDetector? = null

	/**
	 * Reused rect holding the drawable bounds mapped by a matrix.
	 */
	val imageBounds: RectF = RectF()

	/**
	 * Holds all matrix values to identify base scale.
	 */
	private val matrixValues = FloatArray(9)

	/**
	 * True if the last touch event neither scaled nor dragged.
	 */
	var isTouchConsumed = false

	private var eventListener: PDFEvents? = null
	var pageListener: (() -> Unit)? = null

	/**
	 * viewTag is still empty at construction. setDocument receives the current tag later. The
	 * callback redraws the view when the tiles change.
	 */
	val tileManager: GridRenderer = GridRenderer(
		viewTag,
		context
	) { invalidate() }

	/**
	 * Detector for simple gestures, delegates callbacks to [PdfGestureListener].
	 */
	private val gestureDetector = GestureDetector(context, PdfGestureListener(this))

	/**
	 * Current gesture handler, stopped when a new touch starts.
	 */
	var gestureHandler: GestureHandler? = null

	/**
	 * Height of image view.
	 */
	private val imageViewHeight: Int
		get() = height - paddingTop - paddingBottom

	/**
	 * Width of image view.
	 */
	private val imageViewWidth: Int
		get() = width - paddingLeft - paddingRight

	/**
	 * Base scale of current matrix.
	 */
	fun scaleOf(): Float {
			baseMatrix.getValues(matrixValues)
			// Only the X scale is read. All scaling shown here is uniform (ScaleToFit.CENTER,
			// postScale with equal factors), so it stands for both axes.
		return matrixValues[Matrix.MSCALE_X]
	}

	/**
	 * Own [CoroutineScope] in which the render tasks of this view are launched.
	 */
	private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

	/**
	 * Render Task keeps reference on latest running task so it can be canceled before launching the next one.
	 */
	private var renderJob: Job? = null

	/**
	 * Latest launched task, and the task to launch again on attach if detach stopped it.
	 */
	private var lastRender: Pair<String, suspend () -> Unit>? = null
	private var pendingRender: Pair<String, suspend () -> Unit>? = null

	/**
	 * Starts the initial render once the view gets its first layout.
	 */
	val layoutChangeListener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
		val pastCurrentSize = oldRight != 0 || oldBottom != 0
		// This only fires for the first layout, when the old size is zero. Later size changes are
		// left to onSizeChanged, which requires a non-zero old size, so a single layout never
		// triggers two renders.
		if (right > 0 && bottom > 0 && !pastCurrentSize) {
			launchRender("renderInitialBitmap", RenderBitmapCoroutine(this)::invoke)
		}
	}

	init {
		val gestureListener = PdfGestureListener2(this, context)
		scaleType = ImageView.ScaleType.MATRIX
		// The layout editor preview gets no scale detector, so touches there are not consumed by
		// it.
		if (!isInEditMode) {
			scaleDetector = PdfGestureDetector(context, gestureListener)
		}
	}

	/**
	 * Copies [baseMatrix] into [drawMatrix].
	 *
	 * @return Current matrix.
	 */
	private fun getDrawMatrix(): Matrix {
		drawMatrix.set(baseMatrix)
		return drawMatrix
	}

	/**
	 * Relaunches the initial render when the size of the view changes.
	 *
	 * @see ImageView.onSizeChanged
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)

		// This renders again only when a real size change happens between two non-zero sizes. The
		// first layout is handled by openPdf or layoutChangeListener.
		if (w != 0 && h != 0 && oldw != 0 && oldh != 0 && (w != oldw || h != oldh)) {
			Logger.debug("PDF/PDFDocumentView -> onSizeChanged -> trigger new render -> new: $w/$h (old: $oldw/$oldh)")
			launchRender("renderInitialBitmap", RenderBitmapCoroutine(this)::invoke)
		}
	}

	/**
	 * Maps relative coordinates of a page to a rect in view coordinates.
	 *
	 * @return Rect
	 */
	fun getPageRect(
		pagePosition: Int,
		relativeLeft: Float,
		relativeTop: Float,
		relativeRight: Float,
		relativeBottom: Float,
	): RectF {
		val drawableRect = getDrawableRect(getDrawMatrix()) ?: return RectF()
		val pdfHeight = drawableRect.height()
		val pdfWidth =
			if (context.isLandscapeMode) {
				// The clicks' position and width must also take into consideration the page type (default, first, second, ...)
				if (pageType == PageType.FIRST || pageType == PageType.LAST || PDFReaderConfig.landscapeWidthOptimized) {
					// FIRST, LAST and width-optimized layouts map a single page across the whole
					// drawable width.
					drawableRect.width()
				} else {
					if (pagePosition == RIGHT_PAGE_INDEX) {
						// The left page takes the zoom fraction of the drawable width and the
						// right page takes the rest. Example: a width of 1000 with zoom 0.4 gives
						// a left page 400 wide and a right page 600 wide.
						drawableRect.width() - drawableRect.width() * tileManager.zoom
					} else {
						drawableRect.width() * tileManager.zoom
					}
				}
				
			} else {
				drawableRect.width()
			}

		val pageRect =
			RectF(
				horizontalOffset(pagePosition, relativeLeft, pdfWidth, drawableRect),
				verticalOffset(relativeTop, pdfHeight, drawableRect),
				horizontalOffset(pagePosition, relativeRight, pdfWidth, drawableRect),
				verticalOffset(relativeBottom, pdfHeight, drawableRect)
			)

		return pageRect
	}

	/**
	 * Return the horizontal offset of the item to display.
	 *
	 * For the right page ([RIGHT_PAGE_INDEX]) the width of the left part, given by the zoom of the
	 * [GridRenderer], is added.
	 *
	 * @param pagePosition position of the page, [LEFT_PAGE_INDEX] or [RIGHT_PAGE_INDEX]
	 * @param relativePosition relative position (left, right, top or bottom) of the rect of the item
	 * @param pageWidth width of the page
	 * @param drawableRect rect of the document
	 * @return position of the item
	 */
	private fun horizontalOffset(
		pagePosition: Int,
		relativePosition: Float,
		pageWidth: Float,
		drawableRect: RectF,
	): Float {
		// x = relative * pageWidth + drawable left, plus the left part width for the right page.
		// Example: relative 0.5, pageWidth 600, left 20, width 1000 and zoom 0.4 give 300 + 20 +
		// 400 = 720. The right page offset is added in every orientation and page type.
		return relativePosition * pageWidth + drawableRect.left + (
			if (pagePosition == RIGHT_PAGE_INDEX) {
				drawableRect.width() * tileManager.zoom
			} else {
				0f
			}
			)
	}

	/**
	 * Return the vertical offset of the item to display.
	 * @param relativePosition relative position (left, right, top or bottom) of the rect of the item
	 * @param pageHeight height of the page
	 * @param drawableRect rect of the document
	 * @return position of the item
	 */
	private fun verticalOffset(
		relativePosition: Float,
		pageHeight: Float,
		drawableRect: RectF,
	): Float {
		return relativePosition * pageHeight + drawableRect.top
	}

	/**
	 * Get size of drawable.
	 *
	 * @param matrix Matrix used to map the drawable bounds.
	 * @return If existing, returns drawable size; otherwise <code>null</code>.
	 */
	fun getDrawableRect(matrix: Matrix): RectF? {
		// The same imageBounds instance is returned on every call, so each call overwrites the
		// previous result. Copy it before calling again if both values are needed.
		val d = drawable ?: return null

		imageBounds.set(
			0f,
			0f,
			d.intrinsicWidth.toFloat(),
			d.intrinsicHeight.toFloat()
		)

		matrix.mapRect(imageBounds)

		return imageBounds
	}

	/**
	 * Returns the rect of the given [PdfBlock].
	 *
	 * @return RectF
	 */
	fun getBlockRect(
		block: PdfBlock,
		pagePosition: Int,
	): RectF {
		// Missing coordinates become 0. A block with no coordinates maps to an empty rect, which
		// RectF.contains never matches.
		val topLeftX = block.topLeftX ?: 0f
		val topLeftY = block.topLeftY ?: 0f
		val bottomRightX = block.bottomRightX ?: 0f
		val bottomRightY = block.bottomRightY ?: 0f

		return getPageRect(pagePosition, topLeftX, topLeftY, bottomRightX, bottomRightY)
	}
	
	/**
	 * Launches the task that closes the current document.
	 */
	fun closeDocument() {
		Logger.debug("PDF/PDFDocumentView -> $viewTag -> closeDocument")
		launchRender("closeDocument", SetViewTagCoroutine(this)::invoke)
	}

	/**
	 * Check if user clicks on a specific spot.
	 * @param normalizedX X coordinate of the point where the user has clicked (on the whole pdf size (full screen and more if zoomed))
	 * @param normalizedY Y coordinate of the point where the user has clicked (on the whole pdf size (full screen and more if zoomed))
	 */
	fun handleTap(normalizedX: Float, normalizedY: Float) {
		// Blocks take precedence over annotations. The first match in blockEntries wins, and left
		// page blocks come first.
		val block = findBlockAt(normalizedX, normalizedY) // Search the first block that overlaps the point clicked
		if (block != null) {
			val foundBlock = block.second
			Logger.debug("PDF/PDFDocumentView -> checkUserClick -> found block: $foundBlock")
			eventListener?.onBlockClicked(foundBlock.blockId)
		} else {
			// Search an annotation which overlaps the location clicked
			val annotation = findAnnotationAt(normalizedX, normalizedY)
			val annotationUrl = annotation?.url
			if (annotationUrl != null) {
				Logger.debug("PDF/PDFDocumentView -> checkUserClick -> found annotation url: $annotationUrl")
				eventListener?.onAnnotationClicked(annotationUrl)
			} else if (blockEntries.isEmpty()) {
				// A click beside blocks and annotations is only reported for pages without blocks.
				eventListener?.onPageWithoutBlocksClicked()
			}
		}
	}

	/**
	 * Search the first block that overlaps the point in the parameters
	 * @param x x coordinate of the point where the user has clicked or is hovering (on the whole pdf size (full screen and more if zoomed))
	 * @param y y coordinate of the point where the user has clicked or is hovering (on the whole pdf size (full screen and more if zoomed))
	 * @return the found block with its page position or `null` if no block is at those coordinates
	 */
	private fun findBlockAt(x: Float, y: Float): Pair<Int, PdfBlock>? {
		return blockEntries.find { block ->
			val rect = getBlockRect(block.second, block.first)
			// RectF.contains includes the left and top edges but excludes the right and bottom
			// edges.
			rect.contains(x, y)
		}
	}

	/**
	 * Search the first annotation that overlaps the point in the parameters
	 * @param normalizedX x coordinate of the point where the user has clicked or is hovering (on the whole pdf size (full screen and more if zoomed))
	 * @param normalizedY y coordinate of the point where the user has clicked or is hovering (on the whole pdf size (full screen and more if zoomed))
	 * @return the found [PDFAnnotation] or `null` if no annotation is at those coordinates
	 */
	private fun findAnnotationAt(normalizedX: Float, normalizedY: Float): PDFAnnotation? {
		val foundAnnotation = tileManager.tileList.firstOrNull { annotation ->
			val annotationRect = getPageRect(
				pagePosition = annotation.pagePosition,
				relativeLeft = annotation.relativeLeft,
				relativeTop = annotation.relativeTop,
				relativeRight = annotation.relativeRight,
				relativeBottom = annotation.relativeBottom
			)
			annotationRect.contains(normalizedX, normalizedY)
		}
		return foundAnnotation
	}

	/**
	 * Takes control over touch events for detectors.
	 *
	 * @see View.onTouchEvent
	 */
	override fun onTouchEvent(event: MotionEvent): Boolean {
		var consumed = false
		if (drawable != null) {
			// A new touch stops the parent from intercepting the stream and stops any running
			// gesture handler.
			if (event.action == MotionEvent.ACTION_DOWN) {
				parent.requestDisallowInterceptTouchEvent(true)
				gestureHandler?.stop()
				gestureHandler = null
			}

			scaleDetector?.let {
				val wasScaling = it.isScaling
				val wasDragging = it.isDragging
				it.onTouchEvent(event)
				val didNotScale = !wasScaling && !it.isScaling
				val didNotDrag = !wasDragging && !it.isDragging
				// This is true only if the scale detector was neither scaling nor dragging before
				// or after this event.
				isTouchConsumed = didNotDrag && didNotScale
				// With a scale detector present, the whole touch stream is claimed even if the
				// gesture detector ignores an event.
				consumed = true
			}

			if (gestureDetector.onTouchEvent(event)) {
				return true
			}
		}

		return consumed
	}

	/**
	 * Method to update the current [PDFPageDocument] to render the new pages.
	 * @param pdfPageDocument document with the new page pair
	 */
	fun updatePageDocument(pdfPageDocument: PDFPageDocument) {
		val leftPage = pdfPageDocument.pageData.first
		val rightPage = pdfPageDocument.pageData.second
		if (rightPage == null) {
			Logger.debug("PDF/PDFDocumentView -> ($viewTag) updatePageDocument, only left page available, can start render")
			pdfPageDocument.closeDocument(viewTag) // closed at once: the async close would be cancelled by openPdf's render and the placeholder page kept
			openPdf(pdfPageDocument)
			return
		}
		// Both PDF files must exist to render. Otherwise the current tiles stay and only the
		// blocks are replaced.
		val leftPdfAvailable = leftPage.pdf?.exists() == true
		val rightPdfAvailable = rightPage.pdf?.exists() == true
		if (leftPdfAvailable && rightPdfAvailable) {
			Logger.debug("PDF/PDFDocumentView -> ($viewTag) updatePageDocument, both pages and pdf files are available, start render")
			pdfPageDocument.closeDocument(viewTag) // closed at once: the async close would be cancelled by openPdf's render and the placeholder page kept
			openPdf(pdfPageDocument)
		} else {
			Logger.warn("PDF/PDFDocumentView -> ($viewTag) updatePageDocument, both pages available, but only one pdf can be rendered, update blocks only ")
			updateBlocks(pdfPageDocument.pageData)
			invalidate()
		}
	}

	/**
	 * Open a new PDF pair.
	 *
	 * @param pdfPageDocument document with the page pair to open
	 */
	fun openPdf(pdfPageDocument: PDFPageDocument) {
		Logger.debug("PDF/PDFDocumentView -> $viewTag -> openPdf")

		// The page type is taken from the left page only.
		pageType = pdfPageDocument.pageData.first.pageType
		updateBlocks(pdfPageDocument.pageData)
		
		tileManager.setDocument(pdfPageDocument, viewTag)

		// Before the first layout the size is zero, so the initial render waits for
		// layoutChangeListener.
		if (width > 0 && height > 0) {
			launchRender("renderInitialBitmap", RenderBitmapCoroutine(this)::invoke)
		} else {
			addOnLayoutChangeListener(layoutChangeListener)
		}

	}

	/**
	 * Cancels the previously launched render job and launches a new one in [scope].
	 *
	 * @param taskName - Name of the task, handed to the [PdfRenderTask].
	 * @param block - Suspending work to run.
	 */
	fun launchRender(taskName: String, block: suspend () -> Unit) {
		// Only the latest render job may run, so the previous one is cancelled first.
		// SupervisorJob keeps one failing job from cancelling the scope.
		pendingRender = null
		renderJob?.cancel()
		lastRender = Pair(taskName, block)
		renderJob = scope.launch { PdfRenderTask(block, this@PDFDocumentView, taskName).run() }
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		pendingRender?.let {
			pendingRender = null
			launchRender(it.first, it.second)
		}
	}

	override fun onDetachedFromWindow() {
		pendingRender = if (renderJob?.isActive == true) lastRender else null
		scope.coroutineContext.cancelChildren()
		super.onDetachedFromWindow()
	}
	
	/**
	 * Update the render blocks list from the current view, based on the page position.
	 * @param pages the pages in which the blocks should be found
	 */
	fun updateBlocks(pages: Pair<PageData, PageData?>) {
		val leftPageBlocks = pages.first.blocks.map { Pair(LEFT_PAGE_INDEX, it) }
		val rightPageBlocks = pages.second?.blocks?.map { Pair(RIGHT_PAGE_INDEX, it) } ?: emptyList()
		// The left page blocks are listed first, so findBlockAt prefers them where blocks of both
		// pages overlap.
		blockEntries = (leftPageBlocks + rightPageBlocks)
	}

	/**
	 * Scales [baseMatrix] so the drawable fits into the view (in landscape mode with optimized width, so the
	 * left page fills the view width), stores the resulting scale as [baseScale] and updates the matrix bounds.
	 *
	 * @param drawable Drawable to fit; nothing happens if `null`.
	 */
	fun applyFitCenter(drawable: Drawable?) {
		if (drawable == null) {
			return
		}
		val viewWidth = imageViewWidth.toFloat()
		val viewHeight = imageViewHeight.toFloat()
		val drawableWidth = drawable.intrinsicWidth
		val drawableHeight = drawable.intrinsicHeight
		baseMatrix.reset()
		val drawableRect = RectF(0f, 0f, drawableWidth.toFloat(), drawableHeight.toFloat())
		val viewRect =
			if (context.isLandscapeMode && PDFReaderConfig.landscapeWidthOptimized) {
				// The left page width is scaled to fill the view width, and the target height
				// follows from the left page height. Example: a view width of 2000 and a page of
				// 1000x1400 give a scale of 2 and a height of 2800. The target rect can be taller
				// than the view, so the image may overflow vertically.
				val scale = viewWidth / tileManager.pageDocument.leftPageSize.width
				// The scaled height is truncated to whole pixels before it is used as the target
				// height.
				val scaledHeight = (tileManager.pageDocument.leftPageSize.height * scale).toInt().toFloat()
				RectF(0f, 0f, viewWidth, scaledHeight)
			} else {
				RectF(0f, 0f, viewWidth, viewHeight)
			}
		baseMatrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER)
		tileManager.applyMatrixScale(baseMatrix)
		// isFitZoom compares the current scale against this value, rounded to two decimals.
		baseScale = scaleOf()
		updateMatrixBounds(false)
	}
	
	/**
	 * Aligns the image inside the view by translating [baseMatrix], updates the tile offsets and,
	 * if requested, lets the [GridRenderer] check the visible tiles and render them.
	 * @param isFromCleanup whether the visible tiles should be checked and rendered.
	 */
	fun updateMatrixBounds(isFromCleanup: Boolean) {
		getDrawableRect(getDrawMatrix())?.let { drawableRect ->

			var spaceX = 0f
			var spaceY: Float
			val drawableRectHeight = drawableRect.height()
			val drawableRectWidth = drawableRect.width()
			val imageViewHeight = imageViewHeight.toFloat() // Height of the image view

			// Vertical alignment: the image is centred if it fits, otherwise a gap at the top or
			// bottom is closed. Example: a view height of 1000 and an image 800 high at top 50
			// give spaceY = 100 - 50 = 50, so the top moves to 100.
			if (drawableRectHeight <= imageViewHeight) {
				spaceY = (imageViewHeight - drawableRectHeight) / 2 - drawableRect.top
				verticalAlign = ALIGN_CENTER
			} else if (drawableRect.top > 0) {
				verticalAlign = ALIGN_TOP
				spaceY = -drawableRect.top
			} else if (drawableRect.bottom < imageViewHeight) {
				verticalAlign = ALIGN_BOTTOM
				spaceY = imageViewHeight - drawableRect.bottom
			} else {
				// The image covers the view vertically, so it is not moved.
				verticalAlign = ALIGN_NON
				spaceY = 0f
			}

			// Half of the view width in whole pixels
			val halfImageViewWidth = imageViewWidth / 2
			val imageViewWidth = imageViewWidth.toFloat()

			if (drawableRectWidth <= imageViewWidth) {
				// In landscape a FIRST page sits in the right half of the view and a LAST page in
				// the left half. Example with a view width of 2000 and a drawable width of 800 at
				// left 0: FIRST gives spaceX = 1200 / 2 + 400 = 1000, so the page spans 1000..1800
				// and starts at the view centre. LAST gives 600 - 400 = 200, so it spans 200..1000
				// and ends at the centre.
				if (context.isLandscapeMode && pageType == PageType.FIRST) {
					spaceX = if (drawableRectWidth <= halfImageViewWidth) {
						(imageViewWidth - drawableRectWidth) / 2 - drawableRect.left + drawableRectWidth / 2
					} else {
						// If the page is wider than half the view, a FIRST page is pinned to the
						// right edge instead. Example: a width of 1200 in a 2000 view gives spaceX
						// = 800, so the right edge lands on 2000.
						imageViewWidth - drawableRectWidth - drawableRect.left
					}
				} else if (context.isLandscapeMode && pageType == PageType.LAST) {
					spaceX = if (drawableRectWidth <= halfImageViewWidth) {
						(imageViewWidth - drawableRectWidth) / 2 - drawableRect.left - drawableRectWidth / 2
					} else {
						-drawableRect.left
					}
				} else {
					spaceX = (imageViewWidth - drawableRectWidth) / 2 - drawableRect.left
				}
				horizontalAlign = ALIGN_CENTER
			} else if (drawableRect.left > 0) {
				horizontalAlign = ALIGN_LEFT
				spaceX = -drawableRect.left
			} else if (drawableRect.right < imageViewWidth) {
				spaceX = imageViewWidth - drawableRect.right
				horizontalAlign = ALIGN_RIGHT
			} else {
				horizontalAlign = ALIGN_NON
			}

			// postTranslate is applied after the existing scale, so the shift is in view pixels.
			baseMatrix.postTranslate(spaceX, spaceY)
		}

		// Offset of the tiles relative to the grid rect
		val updatedDrawRect = getDrawableRect(getDrawMatrix()) ?: RectF()
		val tileOffset = tileManager.calculateTileOffset(updatedDrawRect)
		tileOffsetX = tileOffset.first
		tileOffsetY = tileOffset.second

		// Only the cleanup path checks the tile positions and may launch a cleanup render.
		if (isFromCleanup) {
			tileManager.checkTilePosition(updatedDrawRect) { launchRender("updateImageMatrix/renderVisibleGrid", PdfViewCleanupTask(this)::run) }
		}

		// The aligned baseMatrix is copied into drawMatrix and handed to the ImageView.
		imageMatrix = getDrawMatrix()
	}

	override fun getImageMatrix(): Matrix {
		return drawMatrix
	}

	override fun getScaleType(): ImageView.ScaleType {
		 return ImageView.ScaleType.FIT_CENTER
	}

	/**
	 * Sets the callback to be notified about interactions.
	 *
	 * @param listener Callback implementation.
	 */
	fun setEventListener(listener: PDFEvents) {
		eventListener = listener
	}

	/**
	 * Recalculates the tile grid for the current image rect, renders the visible grid and
	 * updates the matrix bounds.
	 */
	fun updateGridForMatrix() {
		// imageMatrix returns drawMatrix, which holds baseMatrix as of the last getDrawMatrix
		// copy.
		val drawableRect = getDrawableRect(imageMatrix) ?: RectF()
		tileManager.calculateSizeGrid(drawableRect)
		launchRender("renderGrid/renderVisibleGrid", RenderVisibleGridCoroutine(this)::invoke)
		updateMatrixBounds(false)
	}
	
	/**
	 * Get current view state (fit or zoom) to delegate event listeners.
	 *
	 * @return True, if state is fit-zoom; otherwise false.
	 */
	fun isFitZoom() = round(scaleOf(), 2) == round(baseScale, 2)

	/**
	 * Recycles the tiles and leaves the zoom state if the view is zoomed.
	 */
	fun resetView() {
		Logger.debug("PDF/PDFDocumentView -> $viewTag -> resetView")
		tileManager.recycleTiles()

		// The comparison at two decimals avoids leaving the zoom state because of float noise.
		if (!isFitZoom()) {
			leaveZoomState()
		}
	}

	/**
	 * Reverts to top-level [baseScale] and scales the tile matrices accordingly.
	 */
	fun leaveZoomState() {
		Logger.debug("PDF/PDFDocumentView -> $viewTag -> leaveZoomState")
		// This factor brings the current scale back to baseScale. Example: baseScale 0.5 and a
		// current scale of 1.5 give a factor of 0.333. The scale is applied around (0, 0), and
		// updateMatrixBounds then realigns the image.
		val scale = baseScale / scaleOf()
		tileManager.recycleTiles()
		baseMatrix.postScale(scale, scale, 0f, 0f)
		// The tile and render matrices get the same factor so tiles stay in step with baseMatrix.
		tileManager.tileMatrix.postScale(scale, scale)
		tileManager.renderMatrix.postScale(scale, scale)
		updateMatrixBounds(false)
		eventListener?.onZoomStateChanged(isFitZoom())
	}

	/**
	 * Zooms by [scale] around the tapped point (view coordinates); the tile matrices follow, and the visible grid is
	 * rendered again for the new zoom.
	 */
	fun handleDoubleTap(scale: Float, x: Float, y: Float) {
		tileManager.recycleTiles()
		baseMatrix.postScale(scale, scale, x, y)
		tileManager.tileMatrix.postScale(scale, scale)
		tileManager.renderMatrix.postScale(scale, scale)
		updateGridForMatrix()
		eventListener?.onZoomStateChanged(isFitZoom())
	}

	/**
	 * Resets shared callback.
	 */
	fun clearEventListener() {
		eventListener = null
	}

	/**
	 * Draws the tiles, the debug overlays, the blocks and their addon icons.
	 *
	 * @param canvas [Canvas]
	 */
	final override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// First step: draw bitmaps
		tileManager.tiles.forEachIndexed { _, tileRow ->
			tileRow.forEach { tile ->
				val offsetLeft = tile.tileData.rect.left + tileOffsetX
				// Tiles are drawn at their grid position plus the offset computed in
				// updateMatrixBounds.
				val offsetTop = tile.tileData.rect.top + tileOffsetY

				if (DebugDialog.isGridEnabled()) {
					// Tile.tileBgPaint is shared, so its colour is reset for every tile before
					// drawing.
					Tile.tileBgPaint.color = tile.tileData.debugBackgroundColor
					canvas.drawRect(offsetLeft, offsetTop, offsetLeft + tile.tileData.width, offsetTop + tile.tileData.height, Tile.tileBgPaint)
				}

				tile.bitmap?.let { bitmap ->
					canvas.drawBitmap(bitmap, offsetLeft, offsetTop, null)
				}

				if (DebugDialog.isGridEnabled()) {
					canvas.drawRect(offsetLeft, offsetTop, offsetLeft + tile.tileData.width, offsetTop + tile.tileData.height, Tile.tileStrokePaint)
					canvas.drawRect(offsetLeft, offsetTop, offsetLeft + 60, offsetTop + 40, DebugPaints.tileLabelBackgroundPaint)
					canvas.drawText("${tile.tileData.gridPosition.row},${tile.tileData.gridPosition.col}", offsetLeft + 4, offsetTop + 30, DebugPaints.tileLabelTextPaint)
				}
			}
		}

		if (DebugDialog.isPdfAnnotationsEnabled()) {
			// Draw the annotations with the debug paint if enabled
			tileManager.tileList.forEach { annotation ->
				val annotationRect = getPageRect(annotation.pagePosition, annotation.relativeLeft, annotation.relativeTop, annotation.relativeRight, annotation.relativeBottom)
				canvas.drawRect(annotationRect, DebugPaints.annotationPaint)
			}
		}

		if (!PDFReaderConfig.isPureEPaperEnabled || PDFReaderConfig.displayBlocks) {
			// Second step: draw all blocks and related addons (addons only if the pure epaper mode is disabled)
			blockEntries.forEach { block ->
				val pagePosition = block.first
				val pdfBlock = block.second

				// 1. Get the rect corresponding
				val rectToDraw = getBlockRect(pdfBlock, pagePosition)

				// 2. Stroke the block if the parameter is enabled
				if (PDFReaderConfig.displayBlocks) {
					canvas.drawRect(rectToDraw, DebugPaints.blockPaint)
				}

				if (!PDFReaderConfig.isPureEPaperEnabled) {
					// 3. Display all addon icons if the pure epaper mode is disabled
					val addonsToDraw = pdfBlock.addonIconResourceIds
						?.mapNotNull { addonId -> eventListener?.fetchAddonIcon(addonId.toInt()) }
						?.let { bitmapsToDraw ->
							bitmapsToDraw.mapIndexed { index, bitmap ->
								val elementHeight = bitmap.height
								val elementWidth = bitmap.width
								// Icon position by ordinal: 0 centers the icons, 1/3/5 start at the left, 2/4/6 end at the right
								val leftToDraw = when (PDFReaderConfig.getAddonIconPosition().ordinal) {
									0 -> {
										// Centred row: half the rect width minus half the row
										// width. Example: rect left 100, width 300, two icons 40
										// wide give 150 - 40 + 100 = 210, then 250. size * width /
										// 2 is integer division, so 3 icons 25 wide give 37.
										rectToDraw.width() / 2 - ((bitmapsToDraw.size * elementWidth) / 2) + rectToDraw.left + (elementWidth * index)
									}
									1, 3, 5 -> {
										rectToDraw.left + (elementWidth * index)
									}
									2, 4, 6 -> {
										(rectToDraw.right - elementWidth) - ((bitmapsToDraw.lastIndex - index) * elementWidth)
									}
									else -> throw NoWhenBranchMatchedException()
								}
								// 0/3/4 are vertically centered, 1/2 at the top, 5/6 at the bottom
								val topToDraw = when (PDFReaderConfig.getAddonIconPosition().ordinal) {
									// elementHeight / 2 is integer division, so an odd height
									// rounds down.
									0, 3, 4 -> rectToDraw.height() / 2 - elementHeight / 2 + rectToDraw.top
									1, 2 -> rectToDraw.top
									5, 6 -> rectToDraw.bottom - elementHeight
									else -> throw NoWhenBranchMatchedException()
								}
								Pair(PointF(leftToDraw, topToDraw), bitmap)
							}
						} ?: emptyList()
					// Step 4 : Draw bitmap on screen
					addonsToDraw.forEach { addon -> canvas.drawBitmap(addon.second, addon.first.x, addon.first.y, DebugPaints.addonIconPaint) }
				}
			}
		}

		if (PDFReaderConfig.debuggable) {
			canvas.drawText(
				viewTag,
				20f,
				50f,
				DebugPaints.debugTextPaint,
			)

			canvas.drawText(
				DebugDialog.getRamInfo(context),
				20f,
				100f,
				DebugPaints.debugTextPaint,
			)
		}
	}
}
