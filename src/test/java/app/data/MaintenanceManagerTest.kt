/*
 * Checks MaintenanceManager twice. First it runs against the backend's real application settings,
 * where checkMaintenance returns normally and no emergency page is stored. Then it runs against an
 * OwnBackend started with maintenance on, whose status URL is written into the stored settings.
 * The manager reads that URL from the repository, so the settings must be inserted before
 * manager() builds it. The shared prefs hold the last check time and the stored emergency page,
 * and later checks see that state.
 */
package app.data

import android.app.Application
import app.lorsanix.FalterClientFactory
import app.lorsanix.RetrofitFactory
import app.lorsanix.OwnBackend
import app.lorsanix.inMemoryRepository
import app.prefs.AppConfig
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.RetrofitException
import events.MaintenanceEvents
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The maintenance gate against the emergency status call of the backend stand-in, off and on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaintenanceManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val config = AppConfig(context)
    private val repository = inMemoryRepository(context)

    /**
     * Each call builds a fresh manager over the same prefs, repository and config, so whatever one
     * check leaves behind lives there, not in the manager.
     */
    private fun manager() = runBlocking {
        MaintenanceManager(prefs, RetrofitFactory().createRetrofit(context, repository).create(MaintenanceApiService::class.java), repository, config)
    }

    /**
     * Turns the check into a value: null when checkMaintenance returns, the RetrofitException when
     * it throws; any other exception still fails the test.
     */
    private fun check(manager: MaintenanceManager): RetrofitException? = runBlocking {
        try { manager.checkMaintenance(); null } catch (e: RetrofitException) { e }
    }

    @Test fun letsCallsThroughWithoutMaintenanceAndStopsThemDuringIt() = runBlocking {
        val api = FalterClientFactory().createFalterRetrofit(context, prefs, config).create(ApiService::class.java)
        prefs.setDeviceId(api.registerDevice(RegisterDeviceRequest("SMARTPHONE", "udid-mes", "8.1.7")).deviceId)
        val settings = api.getApplicationSettings(null)
        repository.insertApplicationSettings(settings)
        assertEquals(null, check(manager()))
        assertEquals("", prefs.maintenanceEmergencyUrl)

        OwnBackend(maintenance = true).use { server ->
            repository.insertApplicationSettings(settings.copy(emergencyStatusUrl = "${server.url}/maintenance/status"))
            // The first check stored a recent check time; zeroing it makes the next check ask the
            // server instead of counting as recent.
            prefs.lastMaintenanceCheckTimestamp = 0
            val manager = manager()
            // fail always throws, so the cast to Nothing only lets the elvis expression have the
            // exception type.
            val stopped = check(manager) ?: fail("no maintenance answer") as Nothing
            assertTrue(stopped.message!!.contains("MaintenanceException"))
            assertTrue(prefs.maintenanceEmergencyUrl.endsWith("/pages/maintenance.html"))
            // The first event MaintenanceEvents yields carries the maintenance flag the check set.
            assertTrue(MaintenanceEvents.events().first().maintenance)
            // within the 30 s interval the stored page keeps stopping calls without asking again
            server.close()
            assertTrue(check(manager)!!.message!!.contains("MaintenanceException"))
        }
    }
}
