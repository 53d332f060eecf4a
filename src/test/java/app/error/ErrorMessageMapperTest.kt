/*
 * Sends real backend failures through safeApiCall into ErrorMessageMapper and compares the text
 * with string resources or the server's own wording. messageOf assumes the call fails: it casts
 * the result to RemoteResult.Failure and its exception to RetrofitException, so a successful call
 * ends the test with a ClassCastException. The HTTP test registers a device before the voucher
 * calls, then replaces the device id and clears the token so that getDevice is refused.
 */
package app.error

import android.app.Application
import app.lorsanix.FalterClientFactory
import app.lorsanix.inMemoryRepository
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.DateUtil
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.data.remote.safeApiCall
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.ServerSocket

/** Backend errors, as safeApiCall wraps them, to the texts the screens show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorMessageMapperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val api = FalterClientFactory().createFalterRetrofit(context, prefs, AppConfig(context)).create(ApiService::class.java)
    private val mapper = ErrorMessageMapper(context, DateUtil(context, prefs, inMemoryRepository(context)))

    private fun <T> messageOf(call: suspend () -> T) = runBlocking {
        mapper.getErrorMessage((safeApiCall(call) as RemoteResult.Failure).exception as RetrofitException)
    }

    @Test fun mapsHttpErrorsByStatusAndErrorKey() {
        runBlocking { prefs.setDeviceId(api.registerDevice(RegisterDeviceRequest("SMARTPHONE", "udid-err", "8.1.7")).deviceId) }
        assertEquals(context.getString(R.string.dialog_voucher_error_expired), messageOf { api.consumeVoucher("ALT-TB") })
        assertEquals(context.getString(R.string.dialog_voucher_error_invalid_code), messageOf { api.consumeVoucher("NO-SUCH-CODE") })
        // With an unregistered device id and no token, getDevice fails, and the expected text is
        // the server's message passed through unchanged.
        prefs.setDeviceId("unknown-device")
        prefs.backendAuthToken = ""
        assertEquals("Bad credentials", messageOf { api.getDevice() })
    }

    @Test fun mapsAnUnreachableServerToANetworkError() {
        // Binding port 0 gets a free port from the OS. Closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        val port = ServerSocket(0).use { it.localPort }
        val offline = FalterClientFactory().createFalterRetrofit(context, prefs, AppConfig(context)).newBuilder()
            .baseUrl("https://localhost:$port").build().create(ApiService::class.java)
        // Any non-empty text counts here, so the test does not depend on the exact wording for a
        // refused connection.
        assertEquals(true, messageOf { offline.registerDevice(RegisterDeviceRequest()) }.isNotEmpty())
    }
}
