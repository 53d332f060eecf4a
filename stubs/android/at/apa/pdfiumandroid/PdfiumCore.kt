// Stand-in for the native PDF renderer library at.apa.pdfiumandroid (PdfiumCore, PdfDocument, PdfPage,
// DefaultLogger; not to be had): hands on to Apache PDFBox, which opens the PDF files and renders their
// pages into Android bitmaps. Only the members the app calls.
package at.apa.pdfiumandroid

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.os.ParcelFileDescriptor
import android.util.Log
import at.apa.pdfiumandroid.util.AlreadyClosedBehavior
import at.apa.pdfiumandroid.util.Config
import errors.AlreadyClosedException
import java.awt.Color
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.apache.pdfbox.rendering.PDFRenderer

class DefaultLogger : LoggerInterface {
    override fun d(tag: String, message: String?) { Log.d(tag, message ?: "") }
    override fun e(tag: String, throwable: Throwable?, message: String?) { Log.e(tag, message, throwable) }
}

class PdfiumCore(private val config: Config) {

    /** Opens the PDF behind [fd]; null if it is no readable PDF. The descriptor is read and closed. */
    fun newDocument(fd: ParcelFileDescriptor): PdfDocument? = try {
        val bytes = ParcelFileDescriptor.AutoCloseInputStream(fd).use { it.readBytes() }
        PdfDocument(Loader.loadPDF(bytes), config)
    } catch (e: Exception) {
        config.logger.e(TAG, e, "newDocument failed")
        null
    }

    /** One half of a double-page PDF: its first page cropped to the left half, or to the right one. */
    fun getDoublePage(fd: ParcelFileDescriptor, right: Boolean): PdfDocument? = newDocument(fd)?.also {
        val page = it.doc.getPage(0)
        val box = page.cropBox
        val half = box.width / 2
        val x = if (right) box.lowerLeftX + half else box.lowerLeftX
        val cropped = PDRectangle(x, box.lowerLeftY, half, box.height)
        page.mediaBox = cropped
        page.cropBox = cropped
    }

    fun createBlankPdf(width: Int, height: Int): PdfDocument = imagePdf(width, height) { null }

    fun loadJpgToPdf(width: Int, height: Int, jpgPath: String): PdfDocument =
        imagePdf(width, height) { PDImageXObject.createFromFile(jpgPath, it) }

    fun loadBitmapToPdf(width: Int, height: Int, bitmap: Bitmap): PdfDocument = imagePdf(width, height) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        LosslessFactory.createFromImage(it, image)
    }

    /** A new one-page document of width x height points, the image (if any) filling the page. */
    private fun imagePdf(width: Int, height: Int, image: (PDDocument) -> PDImageXObject?): PdfDocument {
        val doc = PDDocument()
        val page = PDPage(PDRectangle(width.toFloat(), height.toFloat()))
        doc.addPage(page)
        image(doc)?.let { img ->
            PDPageContentStream(doc, page).use { it.drawImage(img, 0f, 0f, width.toFloat(), height.toFloat()) }
        }
        return PdfDocument(doc, config)
    }

    private companion object {
        const val TAG = "PdfiumCore"
    }
}

class PdfDocument internal constructor(internal val doc: PDDocument, private val config: Config) {
    private var closed = false

    fun openPage(index: Int): PdfPage = PdfPage(this, index)

    fun close() {
        if (!closed) {
            closed = true
            doc.close()
        }
    }

    /**
     * Whether a caller may go on with this document (and a page, [pageClosed] telling whether that is closed):
     * false if either is closed and closed objects are ignored; throws if they are an error.
     */
    internal fun usable(pageClosed: Boolean): Boolean {
        if (!closed && !pageClosed) return true
        if (config.alreadyClosedBehavior == AlreadyClosedBehavior.IGNORE) return false
        throw AlreadyClosedException()
    }
}

class PdfPage internal constructor(private val document: PdfDocument, private val index: Int) {
    private val page = document.doc.getPage(index)
    private var closed = false

    /** A link annotation: its rectangle in page points (origin bottom left, y up) and its URI, if any. */
    class Link(val bounds: RectF, val uri: String?)

    val pageWidthPoint: Int get() = page.cropBox.width.toInt()
    val pageHeightPoint: Int get() = page.cropBox.height.toInt()

    val pageLinks: List<Link>
        get() = synchronized(document) {
            if (!document.usable(closed)) return@synchronized emptyList()
            val box = page.cropBox
            page.annotations.filterIsInstance<PDAnnotationLink>().map { a ->
                val r = a.rectangle
                Link(
                    RectF(r.lowerLeftX - box.lowerLeftX, r.upperRightY - box.lowerLeftY, r.upperRightX - box.lowerLeftX, r.lowerLeftY - box.lowerLeftY),
                    (a.action as? PDActionURI)?.uri
                )
            }
        }

    fun number(): Int = index

    /**
     * Renders the page on white paper into the part of [bitmap] inside [clipRect]; [matrix] maps page points
     * (origin top left, y down) to bitmap pixels. Pixels outside the clip stay as they are.
     */
    fun renderPageBitmap(bitmap: Bitmap, matrix: Matrix, clipRect: RectF): Unit = synchronized(document) {
        if (!document.usable(closed)) return
        val r = Rect()
        clipRect.roundOut(r)
        if (!r.intersect(0, 0, bitmap.width, bitmap.height)) return
        val v = FloatArray(9)
        matrix.getValues(v)
        val image = BufferedImage(r.width(), r.height(), BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        try {
            g.background = Color.WHITE // PDFBox clears the page with it too
            g.clearRect(0, 0, r.width(), r.height())
            g.translate(-r.left, -r.top)
            g.transform(AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]))
            PDFRenderer(document.doc).renderPageToGraphics(index, g)
        } finally {
            g.dispose()
        }
        val pixels = image.getRGB(0, 0, r.width(), r.height(), null, 0, r.width())
        bitmap.setPixels(pixels, 0, r.width(), r.left, r.top, r.width(), r.height())
    }

    fun close() {
        closed = true
    }
}
