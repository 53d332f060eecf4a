/*
 * Runs an issue download end to end against OwnBackend. A device is registered, and issue details
 * are fetched for a refused issue and a free one. The free issue's ZIP is unzipped into the file
 * cache, and its issue XML and one page XML are parsed. Then the page ZIP is fetched and its PDF
 * is rendered. Each step reads files the previous one wrote under the issue's download directory,
 * so the steps must stay in this order.
 */
package app.issue

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import app.issue.parser.IssueXmlParser
import app.lorsanix.DownloadRepository
import app.lorsanix.FalterClientFactory
import app.lorsanix.OwnBackend
import app.lorsanix.inMemoryRepository
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.FileCacheManager
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PageData
import at.apa.pdfreader.model.PageType
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import download.PlainDownloader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Issue details, the issue ZIP and a page ZIP from a backend stand-in of the test's own, read by the issue XML parser and the page renderer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IssueDownloadTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val backend = OwnBackend()
    private val api = FalterClientFactory().createFalterRetrofit(context, prefs, AppConfig(context)).newBuilder().baseUrl(backend.url).build().create(ApiService::class.java)
    private val files = FileCacheManager(context)
    private val downloads = DownloadRepository(files, PlainDownloader())
    private val parser = IssueXmlParser(DateUtil(context, prefs, inMemoryRepository(context)))

    /**
     * OwnBackend starts when the class is constructed, so it is closed after each test.
     */
    @After fun stop() = backend.close()

    @Test fun downloadsAFreeIssueParsesItAndRendersAPageButAPaidOneIsRefused() = runBlocking {
        prefs.setDeviceId(api.registerDevice(RegisterDeviceRequest("SMARTPHONE", "udid-issue", "8.1.7")).deviceId)

        // Issue 1006 comes back unauthorized for the registered device and carries no download
        // URLs.
        val refused = api.getIssueDetails("1006", IssueDetailsRequestWrapper(null))
        assertFalse(refused.isAuthorized)
        assertNull(refused.downloadUrls)

        val details = api.getIssueDetails("2002", IssueDetailsRequestWrapper(null))
        assertTrue(details.isAuthorized)
        // The free issue has exactly one ZIP URL, and OwnBackend serves it.
        val url = details.downloadUrls!!.single().also { assertTrue(it.startsWith(backend.url)) }
        assertTrue(downloads.downloadFileAndUnzipToDestination("issues/2002", url))
        // The issue XML is named after the ZIP: the query is cut off first, so a URL ending in
        // "/issue.zip?k=v" gives "issue.xml".
        val xml = File(files.getIssuesDownloadDir("2002"), url.substringBefore('?').substringAfterLast('/').replace(".zip", ".xml"))
        val issue = parser.parseIssueXml(xml, "2002", null)!!
        val sub = issue.subIssueList.single()
        assertEquals(2, sub.pageList.size)
        val page = sub.pageList.first()
        // Page XML paths are relative to the page's directory inside the issue directory.
        assertTrue(parser.parsePageXml(File(files.getIssuesDownloadDir("2002"), "${page.directory}/${page.pageXml}")).newsItemList.isNotEmpty())

        assertTrue(downloads.downloadFileAndUnzipToDestination("issues/2002", page.urlOfPageZip!!))
        val dir = File(files.getIssuesDownloadDir("2002"), page.directory!!)
        // The pair holds the page as the left page and nothing as the second one.
        val doc = PDFPageDocument(context, Pair(PageData(page.id, PageType.FIRST, File(dir, page.pdf!!), File(dir, page.thumbnail!!), page.width!!.toInt(), page.height!!.toInt()), null))
        val pdfPage = doc.leftPage
        // A quarter-size bitmap matches the 0.25 scale matrix below. For a 595 by 842 point page,
        // integer division gives 148 by 210 pixels.
        val bitmap = Bitmap.createBitmap(pdfPage.pageWidthPoint / 4, pdfPage.pageHeightPoint / 4, Bitmap.Config.ARGB_8888)
        pdfPage.renderPageBitmap(bitmap, Matrix().apply { setScale(0.25f, 0.25f) }, RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // At least one non-white pixel shows that the PDF actually drew something.
        assertTrue(pixels.any { it != Color.WHITE })
        assertNotEquals(0, doc.leftPageSize.width)
    }
}
