/*
 * Every test launches the app through FromStart, passes the privacy screen, and drives the main
 * screen and its dashboard against the backend content the helpers serve. The content named in the
 * assertions (titles, menu entries, page paths) comes from that backend. waitFor turns FromStart's
 * polling into an assertion that fails with "timed out", and operator switches a backend setting
 * for the duration of one test.
 */
package at.apa.pdfwlclient.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.content.DialogInterface
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.prefs.AppPreferences
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import com.google.android.material.navigation.NavigationView
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import extras.FromStart
import start.Device
import start.HostApp
import start.PlayServices

/** Runs the app from its start: splash, privacy consent (accept all), then the main screen with its dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class MainScreenTest {
    @Test
    fun fromTheStartThroughAcceptAllToTheDashboard() {
        // Firebase sessions find no bound service under Robolectric; its background thread must not end the test JVM
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val privacy = FromStart.follow(FromStart.launch(), PrivacyActivity::class.java)
        privacy.findViewById<View>(R.id.privacy_acceptall).performClick()
        val main = FromStart.follow(privacy, MainActivity::class.java)
        // Accepting all stores that the privacy dialog has been shown.
        assertTrue(AppPreferences(main).getIsPrivacyDialogAlreadyShown())
        assertTrue(main.findViewById<View>(R.id.bottom_navigation).isShown)
        val latest = main.findViewById<View>(R.id.widget_latestissues).findViewById<RecyclerView>(R.id.latestissues_recyclerview)
        // More than one latest issue must be listed before the test goes on.
        waitFor { (latest.adapter?.itemCount ?: 0) > 1 }
        waitFor { "Tagblatt" in FromStart.texts(main.window.decorView) } // the one-issue pager, by the backend's widget config
    }

    @Test
    fun fromTheStartTheDashboardShowsEveryWidgetAndOpensAnRssItem() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val privacy = FromStart.follow(FromStart.launch(), PrivacyActivity::class.java)
        privacy.findViewById<View>(R.id.privacy_acceptall).performClick()
        val main = FromStart.follow(privacy, MainActivity::class.java)
        val scroll = main.findViewById<View>(R.id.dashboard).parent as ScrollView
        // each widget's content, by its feed on the backend
        val shown = linkedMapOf(
            R.id.widget_rssfeed to "Regierung stellt Reformpaket vor", R.id.widget_podcast to "Die Woche im Rückblick",
            R.id.widget_videocast to "Brückeneröffnung im Video", R.id.widget_livevideo to "Landtag live",
            R.id.widget_toparticles to "Neue Brücke über die Donau eröffnet")
        for ((id, title) in shown) {
            val widget = main.findViewById<View>(id)
            // Each widget is scrolled into view before the wait for its title.
            scroll.scrollTo(0, widget.top)
            waitFor { FromStart.texts(widget).any { title in it } }
        }
        for (id in listOf(R.id.widget_action, R.id.widget_offline)) { // image tiles: their image from the backend replaces the placeholder
            val tile = main.findViewById<View>(id)
            scroll.scrollTo(0, tile.top)
            // The tile counts as loaded once its no-image placeholder is no longer shown.
            waitFor { !tile.findViewById<View>(R.id.no_image_include).isShown }
        }
        val rss = main.findViewById<View>(R.id.widget_rssfeed).findViewById<View>(R.id.widget_rssfeed_text)
        (rss.parent as View).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // next.
        waitFor { shadowOf(main).nextStartedActivity?.also { next = it } != null }
        assertEquals(InAppWebViewActivity::class.java.name, next!!.component?.className)
        // The article URL may be stored under any extra key, so all extras are searched for it.
        assertTrue(next!!.extras!!.keySet().any { "/news/item/n101.html" in next!!.extras!!.get(it).toString() })
    }

    @Test
    fun privacySettingsStoreTheChosenSwitches() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val privacy = FromStart.follow(FromStart.launch(), PrivacyActivity::class.java)
        val save = privacy.findViewById<TextView>(R.id.privacy_settings)
        // The same button first reveals the switches and, on the second click further down, saves
        // them.
        save.performClick() // shows the switches
        val firebase = privacy.findViewById<CompoundButton>(R.id.switch_privacy_firebase)
        assertTrue(firebase.isShown)
        firebase.isChecked = true
        privacy.findViewById<CompoundButton>(R.id.switch_privacy_crashlytics).isChecked = false
        save.performClick()
        // The preferences are read only after the main screen has opened.
        FromStart.follow(privacy, MainActivity::class.java)
        val prefs = AppPreferences(privacy)
        assertTrue(prefs.getSettingsFirebaseLoggingEnabled())
        assertFalse(prefs.settingsCrashlyticsLoggingEnabled)
    }

    @Test
    fun theDrawerOpensTheWebLinksOfTheClientSettings() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val privacy = FromStart.follow(FromStart.launch(), PrivacyActivity::class.java)
        privacy.findViewById<View>(R.id.privacy_acceptall).performClick()
        val main = FromStart.follow(privacy, MainActivity::class.java)
        val menu = main.findViewById<NavigationView>(R.id.nav_drawer).menu
        // The first three drawer entries are the web links, in the order the client settings list
        // them.
        assertEquals(listOf("Impressum", "Leserservice", "Mein Konto"), (0 until 3).map { menu.getItem(it).title.toString() })
        fun open(item: Int): Intent {
            // Each entry is addressed by its item id, here 0, 1 and 2 in the order shown.
            menu.performIdentifierAction(item, 0)
            var next: Intent? = null
            waitFor { shadowOf(main).nextStartedActivity?.also { next = it } != null }
            return next!!
        }
        assertEquals(Intent.ACTION_VIEW, open(1).action) // external: the browser
        assertEquals(main.packageName, open(0).component?.packageName) // internal: the in-app browser
        // the account page's login link (MPS.showAuthView://) has the main screen open the login-only auth page
        val browser = FromStart.start(open(2))
        val web = browser.findViewById<WebView>(R.id.inapp_webView)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("MPS.showAuthView://")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // No item has id -1, so open only waits for the next started activity, which the login
        // link starts.
        val auth = open(-1)
        assertEquals(AuthActivity::class.java.name, auth.component?.className)
        // The auth page is opened with loginOnly=1 in its URL.
        assertTrue(auth.getStringExtra("WEBVIEWURL")!!.contains("loginOnly=1"))
    }

    /** The backend announces a newer client version: the main screen shows its update info, whose button opens the update page. */
    @Test
    fun theUpdateInfoOfANewerVersionIsShown() = operator("latestClientVersion", 8200, 8101) {
        val main = FromStart.main()
        waitFor { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        // single() also requires that exactly one AlertDialog was shown.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals("Eine neue Version der App ist da.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // The update button starts an activity whose data URL ends with the update page.
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.endsWith("/pages/update.html"))
    }

    /** Maintenance starts while the main screen is open: the shelf tab's next backend call finds it and the dashboard's sheet opens its page. */
    @Test
    fun maintenanceShowsItsSheet() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val main = FromStart.main()
        operator("maintenance", true, false) {
            // the app asks for the emergency status at most every 30 s
            val later = System.currentTimeMillis() + 31_000
            // Waits 31 seconds, longer than the 30-second interval, and within waitFor's 60-second
            // default.
            waitFor { System.currentTimeMillis() > later }
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
            waitFor { main.supportFragmentManager.findFragmentByTag("UserGuidanceBottomSheetFragment")?.isResumed == true }
            val sheet = main.supportFragmentManager.findFragmentByTag("UserGuidanceBottomSheetFragment") as DialogFragment
            sheet.dialog!!.findViewById<View>(R.id.positive_button).performClick()
            waitFor { shadowOf(main).peekNextStartedActivity() != null }
            assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("WEBVIEWURL")!!.endsWith("/pages/maintenance.html"))
        }
    }

    /** The rating dialog: once an issue is downloaded (the branding asks after one), the next start of the main screen asks for a rating. */
    @Test
    fun aDownloadedIssueLeadsToTheRatingDialog() {
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        // StatFs for the external files directory reports 100,000 blocks in total, free and
        // available, so queries on that directory see non-zero space.
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        waitFor { "Wochenblatt" in FromStart.texts(main.window.decorView) }
        val all = FromStart.views(main.window.decorView)
        // This takes the first issue container after the "Wochenblatt" label in view traversal
        // order and taps it.
        all.drop(all.indexOfFirst { it is TextView && it.text.toString() == "Wochenblatt" }).first { it.id == R.id.issue_container }.performClick()
        waitFor { AppPreferences(main).ratingDialogDownloadedIssuesCount == 1 }
        // The downloaded issue is counted, but no rating dialog opens in the same session.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })
        FromStart.main() // the app's next start, from the launcher
        waitFor { ShadowDialog.getShownDialogs().any { it is AlertDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single()
        assertEquals(main.getString(R.string.rating_dialog_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** Sets the backend's operator switch [key] for the test (from the app's start), and back to [after]. */
    private fun operator(key: String, value: Any, after: Any, test: () -> Unit) {
        // The handler is installed before FromStart.operator starts the app.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> e.printStackTrace() }
        FromStart.operator(key, value, after, test)
    }

    companion object {
        /**
         * Every wait in these tests fails with "timed out" after 60 seconds unless a different
         * limit is given.
         */
        fun waitFor(seconds: Int = 60, condition: () -> Boolean) = assertTrue("timed out", FromStart.waitFor(seconds, condition))
    }
}
