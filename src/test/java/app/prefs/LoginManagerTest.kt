/*
 * Starts a fresh OwnBackend for each test instance, wires a DataManager and a LoginManager to its
 * URL, and closes the backend after each test. Every test registers a device first. Logins and
 * premium checks run through onMainLooper and report back through Callback or through lambdas that
 * record the answer. The device-limit test leaves a login waiting on a dialog and finishes it by
 * clicking the dialog's positive button.
 */
package app.prefs

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.lorsanix.OwnBackend
import app.lorsanix.dataManager
import app.lorsanix.inMemoryRepository
import app.lorsanix.loginManager
import app.lorsanix.onMainLooper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import premium.PremiumContentChecker

/** Login, logout, the device limit and premium content types, against a backend stand-in of the test's own. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val backend = OwnBackend()
    private val dataManager = dataManager(context, prefs, inMemoryRepository(context), backend.url)
    private val loginManager = loginManager(context, dataManager, prefs)

    @After fun stop() = backend.close()

    /**
     * Only onLoginError and onLoginAborted set done. The tests therefore read done together with a
     * null error as a finished login without an error code.
     */
    private class Callback(override val context: Context?) : LoginManager.LoginCallback {
        var done = false
        var error: String? = null
        override fun onLoginError(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?) { error = resultCode; done = true }
        override fun onLoginAborted() { done = true }
    }

    private fun registerDevice(udid: String = "udid-a") = runBlocking {
        prefs.setDeviceId((dataManager.registerDevice(RegisterDeviceRequest("SMARTPHONE", udid, "8.1.7")) as RemoteResult.Success).value.deviceId)
        // Clears any stored token, so the next calls start without one for this device id.
        prefs.backendAuthToken = ""
    }

    private fun login(user: String, password: String, context: Context? = null) =
        Callback(context).also { onMainLooper { loginManager.verifyUserOnBackend(it, user, password, null) } }

    private fun premiumCheck(contentType: String) = onMainLooper {
        var answer = "none"
        // answer stays "none" unless one of the three callbacks runs; the third one, with three
        // arguments, is the one recorded as "login".
        PremiumContentChecker(prefs, dataManager, loginManager).runPremiumContentCheck2(contentType, { answer = "allowed" }, { answer = "denied" }, { _, _, _ -> answer = "login" })
        answer
    }

    @Test fun logsInWithTheRightPasswordChecksPremiumContentAndLogsOut() {
        registerDevice()
        // Before any login, premium content is expected to ask for a login.
        assertEquals("login", premiumCheck("premium"))
        val callback = login("abo1001", "sonne123")
        assertTrue(callback.done && callback.error == null && loginManager.isLoggedIn)
        assertEquals(setOf("premium", "tagblatt"), prefs.premiumContentTypes)
        assertEquals("allowed", premiumCheck("premium"))
        assertEquals("denied", premiumCheck("archive"))
        // With lastPremiumContentTypesCall reset to 0, the check must still allow premium.
        prefs.lastPremiumContentTypesCall = 0
        assertEquals("allowed", premiumCheck("premium"))

        onMainLooper { loginManager.logoutUserOnBackend() }
        assertFalse(loginManager.isLoggedIn)
        assertNull(prefs.premiumContentTypes)
    }

    @Test fun refusesAWrongPassword() {
        registerDevice()
        assertEquals("AUTH_ERROR", login("abo1001", "falsch").error)
        assertFalse(loginManager.isLoggedIn)
    }

    @Test fun freesTheOldestDeviceWhenTheUserAgreesAtTheDeviceLimit() {
        registerDevice()
        assertTrue(login("gast2002", "regen456").done)
        registerDevice("udid-b")
        // This login gets a real Activity as its context, so the device-limit question can appear
        // as a dialog. Until the dialog is answered the callback must stay undone, and the message
        // shows any error that came instead.
        val callback = login("gast2002", "regen456", Robolectric.buildActivity(Activity::class.java).setup().get())
        assertFalse("answered ${callback.error}", callback.done)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Polls done every 5 ms inside onMainLooper until the login started by the click has
        // finished.
        onMainLooper { while (!callback.done) Thread.sleep(5) }
        assertTrue(callback.error == null && loginManager.isLoggedIn)
    }
}
