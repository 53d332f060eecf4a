/*
 * Writes a one-page PDF with PDFBox into a temporary folder, opens it through PDFPageDocument and
 * GridRenderer, and checks the two render jobs in order. renderInitialBitmapJob draws the whole
 * page at 800x1200. After it, tileList must hold the page's link in coordinates relative to the
 * page. calculateSizeGrid then builds the tile grid, and only after that does renderVisibleGridJob
 * fill bitmaps into the tiles it covers.
 */
package app.pdf.render

import android.app.Application
import android.graphics.Color
import android.graphics.RectF
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PageData
import at.apa.pdfreader.model.PageType
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The PDF reader's page render job (portrait; Robolectric's screen is 320x470 px). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GridRendererTest {
    @get:Rule val tmp = TemporaryFolder()
    private val context get() = RuntimeEnvironment.getApplication()

    /** A 400x600 pt page, its left half black, a link on its top left 100 pt square. */
    private fun page(): File = tmp.newFile("page.pdf").also { f ->
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle(400f, 600f)); doc.addPage(page)
            // PDF user space starts at the bottom left, so this rectangle covers x 0..200 over the
            // full height, which is the page's left half.
            PDPageContentStream(doc, page).use { it.setNonStrokingColor(0f, 0f, 0f); it.addRect(0f, 0f, 200f, 600f); it.fill() }
            page.annotations.add(PDAnnotationLink().apply {
                // The lower-left corner (0, 500) and size 100x100 put the link in the top-left
                // corner. Relative to the page that is left 0, top 0, right 100/400 = 0.25 and
                // bottom 100/600 = 1/6.
                rectangle = PDRectangle(0f, 500f, 100f, 100f)
                action = PDActionURI().apply { uri = "https://localhost/a" }
            })
            doc.save(f)
        }
    }

    @Test
    fun rendersThePageAtViewWidthThenTheTilesNearTheScreen() = runBlocking {
        val renderer = GridRenderer("t", context) {}
        renderer.setDocument(PDFPageDocument(context, Pair(PageData("1", PageType.DEFAULT, page(), null, 400, 600), null)), "t")
        val bitmap = renderInitialBitmapJob(renderer, 800, 1200)
        assertEquals(800, bitmap.width)
        assertEquals(1200, bitmap.height)
        // At twice the page size the black half spans x 0..400, so x 100 is black and x 700 is
        // white; y 600 is the middle of the page.
        assertEquals(Color.BLACK, bitmap.getPixel(100, 600))
        assertEquals(Color.WHITE, bitmap.getPixel(700, 600))
        val link = renderer.tileList.single()
        assertEquals("https://localhost/a", link.url)
        assertEquals(0f, link.relativeTop, 0.001f)
        assertEquals(0.25f, link.relativeRight, 0.001f)
        assertEquals(1f / 6, link.relativeBottom, 0.001f)

        // Tiles of at most 540 px; only rows/columns within 540 px of the screen get a bitmap.
        renderer.calculateSizeGrid(RectF(0f, 0f, 800f, 1200f))
        // The 800 px width splits into one full 540 px tile and a 260 px rest; the 1200 px height
        // splits into 540 + 540 + 120.
        assertEquals(listOf(540, 260), renderer.tiles[0].map { it.tileData.width })
        assertEquals(listOf(540, 540, 120), renderer.tiles.map { it[0].tileData.height })
        coroutineScope { renderVisibleGridJob(this, renderer) }
        assertEquals(Color.BLACK, renderer.tiles[0][0].bitmap!!.getPixel(100, 100))
        assertEquals(Color.WHITE, renderer.tiles[0][1].bitmap!!.getPixel(100, 100))
        // The third tile row starts at y 1080, which is 610 px below the 470 px screen and so more
        // than 540 px away; it gets no bitmap.
        assertEquals(null, renderer.tiles[2][0].bitmap)
    }
}
