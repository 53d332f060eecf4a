/*
 * Checks DownloadRepository, built on a FileCacheManager and a PlainDownloader, against the server
 * at localhost:8443. A zip that exists must return true and unpack under downloadDir, in a folder
 * named by the first argument, with every unpacked file non-empty. A URL for a missing zip must
 * return false and leave no file in its folder. Both cases run in order in one test and share the
 * same cache directory.
 */
package app.lorsanix

import android.app.Application
import app.support.FileCacheManager
import download.PlainDownloader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A zip download from the backend stand-in, unpacked into the app's Download folder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadRepositoryTest {
    private val files = FileCacheManager(RuntimeEnvironment.getApplication())
    private val repository = DownloadRepository(files, PlainDownloader())

    @Test fun downloadsAndUnzipsAFileAndFailsOnAMissingOne() = runBlocking {
        assertTrue(repository.downloadFileAndUnzipToDestination("dashboard", "https://localhost:8443/offline/dashboard.zip"))
        val unpacked = File(files.downloadDir, "dashboard").walk().filter { it.isFile }.toList()
        assertTrue(unpacked.isNotEmpty() && unpacked.all { it.length() > 0 })

        assertFalse(repository.downloadFileAndUnzipToDestination("missing", "https://localhost:8443/offline/missing.zip"))
        // This passes whether the folder was never created or was left empty; only a file inside
        // it fails the check.
        assertTrue(File(files.downloadDir, "missing").walk().none { it.isFile })
    }
}
