/*
 * Draws a 400x300 pt PDF page with PDFBox whose left half is filled black, wraps it in
 * PDFPageDocument either as one page or as a left/right double-page pair, and renders pages at
 * half scale to check pixels and reported sizes. The second test gives a PDF path that is never
 * created plus a red PNG thumbnail, and expects the thumbnail to be drawn and the size from
 * PageData to be reported.
 */
package at.apa.pdfreader.model

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PDFPageDocumentTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context get() = RuntimeEnvironment.getApplication()

    /** A 400x300 pt spread, its left half black. */
    private fun spread(): File = tmp.newFile("page.pdf").also { f ->
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle(400f, 300f)); doc.addPage(page)
            // The rectangle covers the full height and x from 0 to 200, so only the horizontal
            // position decides the colour: points left of x = 200 are black, the rest stay white.
            PDPageContentStream(doc, page).use { it.setNonStrokingColor(0f, 0f, 0f); it.addRect(0f, 0f, 200f, 300f); it.fill() }
            doc.save(f)
        }
    }

    private fun render(doc: PDFPageDocument, right: Boolean): Bitmap {
        val page = if (right) doc.rightPage else doc.leftPage
        // The bitmap is half the page's point size, and the 0.5 scale maps page points onto it.
        // For the 400x300 single page the bitmap is 200x150, so pixel (50, 75) shows point (100,
        // 150) in the black half and pixel (150, 75) shows point (300, 150) in the white half.
        val bitmap = Bitmap.createBitmap(page.pageWidthPoint / 2, page.pageHeightPoint / 2, Bitmap.Config.ARGB_8888)
        page.renderPageBitmap(bitmap, Matrix().apply { setScale(0.5f, 0.5f) }, RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
        return bitmap
    }

    @Test
    fun rendersThePdfOfAPageAndEachHalfOfADoublePage() {
        val pdf = spread()
        val single = PDFPageDocument(context, Pair(PageData("1", PageType.DEFAULT, pdf, null, 400, 300), null))
        val bitmap = render(single, false)
        assertEquals(200, bitmap.width)
        assertEquals(Color.BLACK, bitmap.getPixel(50, 75))
        assertEquals(Color.WHITE, bitmap.getPixel(150, 75))
        assertEquals(400, single.leftPageSize.width)

        // Each half of the pair is 200 pt wide and renders to a 100x150 bitmap. At pixel (50, 75),
        // the left half shows the black part of the spread and the right half shows the white
        // part, as the next two assertions expect.
        val pair = PDFPageDocument(context, Pair(PageData("2", PageType.DOUBLEPAGE_LEFT, pdf, null, 200, 300), PageData("3", PageType.DOUBLEPAGE_RIGHT, pdf, null, 200, 300)))
        assertEquals(Color.BLACK, render(pair, false).getPixel(50, 75))
        assertEquals(Color.WHITE, render(pair, true).getPixel(50, 75))
        assertEquals(200, pair.rightPageSize.width)
    }

    @Test
    fun showsTheThumbnailUntilThePdfArrives() {
        val thumb = tmp.newFile("thumb.png")
        FileOutputStream(thumb).use { Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The file later.pdf is never written, so the document has only the 20x30 red thumbnail to
        // draw.
        val doc = PDFPageDocument(context, Pair(PageData("1", PageType.DEFAULT, File(tmp.root, "later.pdf"), thumb, 200, 300), null))
        val bitmap = render(doc, false)
        assertEquals(Color.RED, bitmap.getPixel(50, 75))
        // With no PDF on disk, the height 300 can only come from the PageData passed in.
        assertEquals(300, doc.leftPageSize.height)
    }
}
