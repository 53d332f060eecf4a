/*
 * Drives IssueParser the way the app does. It registers a device, fetches issue 2002's details
 * through DataManager against a backend at localhost:8443, maps them to one loadable item, then
 * downloads and unzips that item. It then hands the item to IssueParser, which writes what it
 * reads into the in-memory repository. The first parse runs with xmlFilePath cleared and must
 * store nothing, so the real parse that follows starts from an empty store. Both parses read the
 * same unzipped directory.
 */
package app.issue.parser

import android.app.Application
import app.lorsanix.DownloadRepository
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.lorsanix.loginManager
import app.prefs.AppPreferences
import app.support.DeviceInfo
import app.support.FileCacheManager
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import download.PlainDownloader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A free issue's ZIP from the backend stand-in, queued as DataManager maps the issue details, parsed into the local store
 * by IssueParser. Pending like the DataManager tests next to it: move to src/test/java with them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueParserTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val repository = inMemoryRepository(context)
    private val dataManager = dataManager(context, prefs, repository, "https://localhost:8443")
    private val files = FileCacheManager(context)
    private val parser = IssueParser(dataManager, DeviceInfo(context, prefs), IssueXmlParser(dataManager.dateUtil))

    @Test fun parsesTheIssueZipIntoTheStoreButNotAnItemWithoutItsXml() = runBlocking {
        prefs.setDeviceId((dataManager.registerDevice(RegisterDeviceRequest("SMARTPHONE", "udid-parse", "8.1.7")) as RemoteResult.Success).value.deviceId)
        val details = (dataManager.getIssueDetails("2002", loginManager(context, dataManager, prefs)) as RemoteResult.Success).value
        // The details must map to exactly one item, or single throws.
        val item = dataManager.mapIssueDetailsToResult(details, false).items.single()
        assertTrue(DownloadRepository(files, PlainDownloader()).downloadFileAndUnzipToDestination("issues/2002", item.url!!))

        parser.parseLoadableItem(item.copy(xmlFilePath = null), files.getIssuesDownloadDir("2002"))
        // Without an XML path nothing is stored for issue 2002.
        assertNull(repository.getBookmarksByIssue("2002"))

        parser.parseLoadableItem(item, files.getIssuesDownloadDir("2002"))
        val issue = repository.getBookmarksByIssue("2002")!!
        // The full parse stores a readable issue with both of its pages, and also an issue row.
        assertTrue(issue.isReadable)
        assertEquals(2, issue.subIssueList.single().pageList.size)
        assertTrue(repository.getIssueById("2002").isNotEmpty())
    }
}
