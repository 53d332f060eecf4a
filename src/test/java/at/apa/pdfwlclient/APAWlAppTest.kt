package at.apa.pdfwlclient

import app.injection2.AppComponent
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.HostApp

/** The app's onCreate builds the component and injects the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class)
class APAWlAppTest {
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp

    @Test
    fun onCreateBuildsTheGraphAndInjectsTheApp() {
        val app = app
        assertTrue(app.applicationComponent is AppComponent)
        // Each lateinit field throws if injectApp left it unset.
        listOf(app.billingManager, app.networkHelper, app.issueLoader, app.preferencesHelper, app.statsManager, app.firebaseUtil)
    }

    @Test
    fun singletonsStayOneInstance() {
        val app = app
        val stats = app.statsManager
        val billing = app.billingManager
        val loader = app.issueLoader
        app.applicationComponent.injectApp(app)
        // initFrameworks ran on this StatsManager only; a second one would drop every stats event.
        assertSame(stats, app.statsManager)
        assertSame(billing, app.billingManager)
        assertSame(loader, app.issueLoader)
    }
}
