/*
 * Builds the Retrofit client through FalterClientFactory with AppPreferences and AppConfig,
 * creates ApiService from it and calls the server at localhost:8443 directly. Each test first
 * registers a device and stores the returned id in prefs. The later calls are then expected to
 * work as that device. The tests also expect the client to fetch an auth token into prefs on its
 * own, with an expiry in the future, and to replace a token the server rejects.
 */
package app.lorsanix

import android.app.Application
import app.prefs.AppConfig
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Device registration and settings against the backend stand-in, with the client AppModule builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FalterClientFactoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val api = FalterClientFactory().createFalterRetrofit(context, prefs, AppConfig(context)).create(ApiService::class.java)

    private fun register() = runBlocking {
        val deviceId = api.registerDevice(RegisterDeviceRequest("SMARTPHONE", "udid-test", "8.1.7")).deviceId
        prefs.setDeviceId(deviceId)
        // The !! makes the test fail at once when the registration response carries no deviceId.
        deviceId!!
    }

    @Test fun registersTheDeviceAndLoadsItsSettingsWithAFetchedToken() = runBlocking {
        val deviceId = register()
        val settings = api.getApplicationSettings(null)
        assertTrue(settings.emergencyStatusUrl!!.startsWith("https://localhost:8443/"))
        assertEquals(deviceId, api.getDevice().id)
        assertTrue(prefs.backendAuthToken.isNotEmpty())
        assertTrue(prefs.getBackendAuthTokenExpirationDate() > System.currentTimeMillis())
    }

    @Test fun renewsATokenTheBackendRejects() = runBlocking {
        val deviceId = register()
        prefs.backendAuthToken = "stale"
        // The expiry is set an hour ahead (3,600,000 ms), so the stale token still looks valid
        // locally. Only the server's rejection can then lead the client to replace it, which the
        // final assertion checks.
        prefs.setBackendAuthTokenExpirationDate(System.currentTimeMillis() + 3_600_000)
        assertEquals(deviceId, api.getDevice().id)
        assertNotEquals("stale", prefs.backendAuthToken)
    }
}
