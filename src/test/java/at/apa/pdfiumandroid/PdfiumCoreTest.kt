package at.apa.pdfiumandroid

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.os.ParcelFileDescriptor
import at.apa.pdfiumandroid.util.Config
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfiumCoreTest {

    /** A 200 x 100 pt page, its left half red, a link in its right half. */
    private fun pdf(): ParcelFileDescriptor {
        val file = File.createTempFile("page", ".pdf")
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle(200f, 100f))
            doc.addPage(page)
            PDPageContentStream(doc, page).use { it.setNonStrokingColor(1f, 0f, 0f); it.addRect(0f, 0f, 100f, 100f); it.fill() }
            page.annotations.add(PDAnnotationLink().apply {
                rectangle = PDRectangle(120f, 20f, 60f, 60f)
                action = PDActionURI().apply { uri = "https://localhost/a" }
            })
            doc.save(file)
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    @Test
    fun rendersPagesAndHalvesOfDoublePagesIntoBitmaps() {
        val core = PdfiumCore(Config())
        val page = core.newDocument(pdf())!!.openPage(0)
        assertEquals(200 to 100, page.pageWidthPoint to page.pageHeightPoint)
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        page.renderPageBitmap(bitmap, Matrix(), RectF(0f, 0f, 200f, 100f))
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
        assertEquals(Color.WHITE, bitmap.getPixel(150, 50))

        // the right half of a spread at scale 2: white, with the link 20 pt from its left edge
        val right = core.getDoublePage(pdf(), true)!!.openPage(0)
        assertEquals(100, right.pageWidthPoint)
        val half = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        right.renderPageBitmap(half, Matrix().apply { setScale(2f, 2f) }, RectF(0f, 0f, 200f, 200f))
        assertEquals(Color.WHITE, half.getPixel(10, 100))
        val link = right.pageLinks.single()
        assertEquals(RectF(20f, 80f, 80f, 20f), link.bounds)
        assertEquals("https://localhost/a", link.uri)
    }
}
