/*
 * Reads AppConfig from the Robolectric application. It expects the device ping URL to come from
 * the bundled default properties, pointing at localhost:8443. A key those properties leave unset,
 * the two-pages-on-phone-landscape flag, must keep its default of false.
 */
package app.prefs

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppConfigTest {
    private val config = AppConfig(RuntimeEnvironment.getApplication())

    @Test
    fun readsTheBackendFromDefaultPropertiesAndKeepsDefaultsForMissingKeys() {
        assertEquals("https://localhost:8443/device/rest/api/ping", config.devicePingUrl)
        assertFalse(config.isEpaperTwoPagesOnPhoneLandscape)
    }
}
