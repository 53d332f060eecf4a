/*
 * Creates a SQL driver and a StatisticPayloadDao over the same database. It then builds
 * StatsTracker through DatabaseBuilderImpl with the tracker URL, an API key, ten events per send
 * and a per-minute limit. Each test joins every trackEvent job before counting the stored
 * payloads, and joins onAppBackground before checking whether the upload cleared them. Accepted
 * uploads empty the store, a rejected key keeps the event, and events past the limit get no job at
 * all.
 */
package app.tracker

import android.app.Application
import app.dao2.StatisticPayloadDao
import app.statistics.SqlDriverProvider
import app.statistics.StatisticDatabases
import app.tracker.config.DatabaseBuilder
import app.tracker.config.StatsIdentity
import at.apa.quadano.data.model.statisticevent.MpsStatisticEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Reading-time events stored locally and uploaded to the tracker (needs `bash stubs/backend/run.sh` running). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatsTrackerTest {
    private val driver = SqlDriverProvider.createDriver(RuntimeEnvironment.getApplication())
    private val stored = StatisticPayloadDao(StatisticDatabases.createDatabase(driver))

    private fun tracker(apiKey: String, perMinute: Int = 100) = StatsTracker(
        DatabaseBuilder.DatabaseBuilderImpl(driver, StatsIdentity("https://localhost:8443/tracker", apiKey))
            .setMaxEventsPerSend(10).setMaxEventsPerMinute(perMinute).build()
    )

    private fun event(n: Int) = MpsStatisticEvent("YOUR_CLIENT_ID", "device-1", "TimedPresentArticle").apply { articleId = "a$n" }

    @Test
    fun storedEventsAreUploadedWhenTheAppGoesToTheBackground() = runBlocking {
        val tracker = tracker("stats-key")
        // trackEvent returns a nullable job; joining it makes sure the payload is stored before
        // the count.
        tracker.trackEvent(event(1))!!.join()
        tracker.trackEvent(event(2))!!.join()
        assertEquals(2, stored.getAllPayloads().size)
        tracker.onAppBackground().join()
        assertEquals(0, stored.getAllPayloads().size)
    }

    @Test
    fun eventsRefusedByTheTrackerStayStored() = runBlocking {
        val tracker = tracker("wrong-key")
        tracker.trackEvent(event(1))!!.join()
        tracker.onAppBackground().join()
        assertEquals(1, stored.getAllPayloads().size)
    }

    @Test
    fun eventsBeyondTheLimitPerMinuteAreDropped() = runBlocking {
        val tracker = tracker("stats-key", perMinute = 2)
        tracker.trackEvent(event(1))!!.join()
        tracker.trackEvent(event(2))!!.join()
        // With a limit of 2, the third call in the same minute returns null instead of a job, and
        // the store still holds only two payloads.
        assertNull(tracker.trackEvent(event(3)))
        assertEquals(2, stored.getAllPayloads().size)
    }
}
