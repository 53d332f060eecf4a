package extras

import at.apa.pdfreader.PDFView
import at.apa.pdfreader.model.PDFAdDocument
import at.apa.pdfwlclient.pdfreader.PdfActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.HostApp
import start.PlayServices

/** From the start: the newest Tagblatt's two ad pages in the PDF reader's page list, in portrait and in landscape. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class PdfAdPagesTest {
    /** The documents of the reader's page list: an ad page's stats id, else the page ids. */
    private fun documents(pdf: PdfActivity): List<String> {
        val view = FromStart.views(pdf.window.decorView).first { it is PDFView } as PDFView
        FromStart.waitFor(pdf, 30) { view.pagerAdapter?.renderDocuments?.any { it is PDFAdDocument } == true }
        return view.pagerAdapter!!.renderDocuments.map { if (it is PDFAdDocument) it.statsId else listOfNotNull(it.pageIds.first, it.pageIds.second).joinToString("+") }
    }

    @Test
    fun adPagesFollowTheirPagesInPortraitAndInLandscape() {
        val pdf = Tagblatt.open()
        // the campaign's ad pages follow pages 2 and 3
        assertEquals(listOf("100601", "100602", "ad-501-p2", "100603", "ad-501-p3", "100604"), documents(pdf))
        // a tablet in landscape: two pages a document after the title page
        RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land")
        assertEquals(listOf("100601", "ad-501-p2", "100602+100603", "ad-501-p3", "100604"), documents(FromStart.start(pdf.intent) as PdfActivity))
    }
}
