/*
 * Drives NativePrivacyProvider with the real AppConfig and AppPreferences. showScreen asks it
 * whether the privacy screen should appear. On a fresh install no external provider resolves, the
 * type is Native and the screen is shown, with the Firebase logging choice stored as off. Once the
 * dialog is marked as shown and that choice is stored, the screen is not shown again.
 */
package app.privacy

import android.app.Application
import app.navigation.PrivacyNavigator
import app.prefs.AppConfig
import app.prefs.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Whether the native privacy screen is shown: on a fresh install, and not again once every choice is stored. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativePrivacyProviderTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(app)
    private val provider = NativePrivacyProvider(AppConfig(app), prefs)

    private fun showScreen(): Boolean {
        var shown: Boolean? = null
        provider.requestPrivacyState(false, app, { show, _ -> shown = show }, { })
        // This relies on requestPrivacyState answering synchronously; the !! fails the test if the
        // callback has not run by then.
        return shown!!
    }

    @Test
    fun freshInstallShowsThePrivacyScreenAndStoresTheDefaults() {
        assertNull(PrivacyNavigator.resolveProvider(app))
        assertEquals(CmpType.Native, provider.cmpType)
        assertTrue(showScreen())
        assertTrue(prefs.hasSettingsFirebaseLoggingEnabled())
        assertFalse(prefs.getSettingsFirebaseLoggingEnabled())
    }

    @Test
    fun aUserSwitchingFirebaseOffIsNotAskedAgain() {
        showScreen()
        prefs.setIsPrivacyDialogAlreadyShown(true)
        prefs.setSettingsFirebaseLoggingEnabled(false)
        assertFalse(showScreen())
    }
}
