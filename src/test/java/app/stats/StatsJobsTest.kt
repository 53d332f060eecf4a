/*
 * Builds StatsManager with its three workers, a WorkManager and a DataManager pointed at a fresh
 * OwnBackend, which is closed after each test. The first two tests log an event or a consent
 * change and then poll WorkManager for unique work under the name the worker classes compute. They
 * only check that work was enqueued, not that it ran. The third test checks clampTime on its own.
 */
package app.stats

import android.app.Application
import androidx.work.WorkManager
import app.lorsanix.OwnBackend
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.stats.remotelog.RemoteLogStatsWorker
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.stats2.MpsServerStatsWorker
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Statistics through StatsManager as the component builds it: issue download events and consent changes queued for the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsJobsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val backend = OwnBackend()
    private val dataManager = dataManager(context, prefs, inMemoryRepository(context), backend.url)
    private val workManager = WorkManager.getInstance(context)
    private val config = AppConfig(context)
    private val stats = StatsManager(context, dataManager, dataManager.dateUtil, workManager, prefs, RemoteLogStatsWorker(dataManager),
        MpsServerStatsWorker(config, prefs, workManager), MpsStatsWorker(context, config, prefs, workManager))

    @After fun stop() = backend.close()

    private fun queued(name: String): Boolean {
        // Polls up to 100 times with 50 ms pauses, about 5 s in all, because the work may be
        // enqueued after the logging call returns.
        repeat(100) { if (workManager.getWorkInfosForUniqueWork(name).get().isNotEmpty()) return true; Thread.sleep(50) }
        return false
    }

    @Test fun issueDownloadIsQueuedForTheBackendWithoutConsent() {
        // The frameworks are set up first with no consent stored, and the issue download event is
        // still expected to be queued.
        stats.initFrameworks()
        stats.logStatsWrapper(ArticleStatsEvent(StatsEvent.IssueDownloadBegins, "TB-1"))
        assertTrue(queued(StatsEventWorker.createTag("ISSUE_DOWNLOAD_BEGIN", "TB-1")))
    }

    @Test fun aConsentChangeIsQueuedPerPermission() {
        stats.grantOrRevokePermission("statistics_firebase_enabled", true)
        assertTrue(queued(PostDsgvoPermissionWorker.getWorkTag("statistics_firebase_enabled")))
    }

    @Test fun readingTimesAreCappedPerKind() {
        // 1500 is capped to 1200 when the flag is false and to 600 when it is true; 90 is below
        // both caps and is kept unchanged.
        assertEquals(1200.0, stats.clampTime(1500.0, false), 0.0)
        assertEquals(600.0, stats.clampTime(1500.0, true), 0.0)
        assertEquals(90.0, stats.clampTime(90.0, true), 0.0)
    }
}
