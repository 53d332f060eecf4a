package extras

import android.content.Intent
import android.view.View
import android.webkit.WebView
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices

/**
 * Job 17: the drawer's internal web link opens in the in-app browser, its external link in the device's browser; the Live
 * tab shows its channels' tabs and pages (Weekli: only a dashboard web widget declared as Weekli opens it, and the
 * dashboard declares none).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class BrowserTest {
    @Test
    fun drawerLinksOpenInTheInAppBrowserOrOutside() {
        val main = FromStart.main()
        val menu = main.binding.navDrawer.menu
        assertEquals(listOf("Impressum", "Leserservice", "Mein Konto"), (0 until 3).map { menu.getItem(it).title.toString() })

        menu.performIdentifierAction(0, 0)
        val browser = FromStart.follow(main, InAppWebViewActivity::class.java, 10)
        val web = browser.findViewById<WebView>(R.id.inapp_webView)
        FromStart.waitFor(browser, 5) { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/pages/imprint.html?"))

        menu.performIdentifierAction(1, 0)
        var external: Intent? = null
        FromStart.waitFor(main, 5) { shadowOf(main).nextStartedActivity?.also { external = it } != null }
        assertEquals(Intent.ACTION_VIEW, external!!.action)
        assertTrue(external!!.dataString!!.contains("/pages/service.html"))
    }

    @Test
    fun theLiveTabShowsItsChannelsPages() {
        val main = FromStart.main()
        main.findViewById<View>(R.id.navigation_livecontent).performClick()
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout_livecontent)
        FromStart.waitFor(main) { tabs.isShown && tabs.tabCount == 2 }
        assertEquals(listOf("Inland", "Sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        fun shownPage(): String? = FromStart.views(main.window.decorView).filterIsInstance<WebView>().firstOrNull { it.isShown }?.let { shadowOf(it).lastLoadedUrl }
        FromStart.waitFor(main) { shownPage() != null }
        assertTrue(shownPage(), shownPage()!!.contains("/live/index.html?channel=inland"))

        tabs.getTabAt(1)!!.view.performClick()
        FromStart.waitFor(main) { shownPage()?.contains("channel=sport") == true }
        assertTrue(shownPage(), shownPage()!!.contains("/live/index.html?channel=sport"))
    }
}
