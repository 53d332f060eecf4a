/*
 * Checks the statistics queue DAOs against a database that StatisticDatabases builds on a driver
 * from SqlDriverProvider. JUnit creates a new instance for each test, so each test gets its own
 * driver, which close shuts afterwards. Payloads are inserted with id 0 and compared against the
 * ids that insertPayload returned. User properties are written through insertOrUpdate and compared
 * as a set.
 */
package app.dao2

import android.app.Application
import app.statistics.SqlDriverProvider
import app.statistics.StatisticDatabases
import app.statistics.model.StatisticPayloadModel
import app.tracking.MpsUserProperty
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The statistics queue in statistic_tracker.db, through its DAOs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StatisticsQueueTest {
    private val driver = SqlDriverProvider.createDriver(RuntimeEnvironment.getApplication())
    private val database = StatisticDatabases.createDatabase(driver)

    @After fun close() = driver.close()

    @Test
    fun queuedPayloadsAreReadBackAndDeletedById() = runBlocking {
        val payloads = StatisticPayloadDao(database)
        val event = buildJsonObject { put("eventName", JsonPrimitive("articleRead")); put("retentionTime", JsonPrimitive(12)) }
        // The id 0 passed in is not kept: the expected rows below use the ids returned here. The
        // expected list is in insert order, with timestamps 1000 then 2000.
        val first = payloads.insertPayload(StatisticPayloadModel(0, event, 1000))
        val second = payloads.insertPayload(StatisticPayloadModel(0, event, 2000))
        assertEquals(listOf(StatisticPayloadModel(first, event, 1000), StatisticPayloadModel(second, event, 2000)), payloads.getAllPayloads())
        // Deletes by the returned id alone, so only second remains.
        payloads.deleteByIds(first)
        assertEquals(listOf(second), payloads.getAllPayloads().map { it.id })
    }

    @Test
    fun userPropertiesKeepOneValuePerType() = runBlocking {
        val properties = UserPropertyDao(database)
        properties.insertOrUpdate(MpsUserProperty.Region("vie"))
        properties.insertOrUpdate(MpsUserProperty.LoggedIn(false))
        // This is a second Region value. The expected set holds only sbg, so this write replaces
        // the vie row instead of adding a third.
        properties.insertOrUpdate(MpsUserProperty.Region("sbg"))
        assertEquals(setOf(MpsUserProperty.Region("sbg"), MpsUserProperty.LoggedIn(false)), properties.getAllUserProperties().toSet())
    }
}
