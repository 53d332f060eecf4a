/*
 * Runs BillingManager against a local backend and an in-memory repository, wired with the same
 * statistics and settings helpers the app uses. With no paid purchase from the store, the active
 * subscription query comes back empty and a purchase flow never reaches onSuccess.
 */
package billing

import android.app.Activity
import android.app.Application
import androidx.work.WorkManager
import app.lorsanix.OwnBackend
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.stats.MpsStatsWorker
import app.stats.remotelog.RemoteLogStatsWorker
import app.stats.wrapper.StatsManager
import app.stats2.MpsServerStatsWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Purchases through BillingManager: the store answers unpaid, so nothing is bought, verified or restored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val backend = OwnBackend()
    /**
     * The data manager talks to OwnBackend's local url, so no real server is contacted.
     */
    private val dataManager = dataManager(context, prefs, inMemoryRepository(context), backend.url)
    private val workManager = WorkManager.getInstance(context)
    private val config = AppConfig(context)
    /**
     * StatsManager is built from three separate workers, so the billing code can log statistics
     * without the running app.
     */
    private val stats = StatsManager(context, dataManager, dataManager.dateUtil, workManager, prefs, RemoteLogStatsWorker(dataManager),
        MpsServerStatsWorker(config, prefs, workManager), MpsStatsWorker(context, config, prefs, workManager))
    private val billing = BillingManager(context, dataManager, stats, ClientSettingsHelper(context))

    /**
     * Closes the local backend after each test, so the next test's instance starts fresh.
     */
    @After fun stop() = backend.close()

    @Test fun noSubscriptionIsActiveAndABuyGrantsNothing() {
        // The query suspends, so runBlocking waits for the store's answer.
        assertTrue(runBlocking { billing.queryActiveSubscriptions().purchasesList.isEmpty() })
        var granted = false
        // Only onSuccess sets the flag; an error is accepted silently.
        val callback = object : BillingCallbacks.Success {
            override fun onSuccess() { granted = true }
            override fun onError(errorMessage: String) {}
        }
        // The purchase flow needs a resumed activity to launch from.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        billing.launchPurchaseFlow(callback, activity, false, "tb_single_issue", null, null)
        // Runs all tasks posted to the main looper, so any callback has already run when granted
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(granted)
    }
}
