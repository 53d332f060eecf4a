/*
 * Drives web content from the main screen: the drawer's links, the Live tab's channel pages, and
 * the Weekli widget's brochure flow. Each step waits on what the WebView shadow last loaded or on
 * the next started activity. The Weekli steps read script calls out of the served pages and call
 * the JavaScript interface directly, as the page would.
 */
package extras

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ScrollView
import app.prefs.AppConfig
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WeekliWebInterface
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import java.net.URL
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
 * The drawer's internal web link opens in the in-app browser, its external link in the device's browser; the Live
 * tab shows its channels' tabs and pages; the dashboard's Weekli widget opens a brochure in the Weekli screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class BrowserTest {
    @Test
    fun drawerLinksOpenInTheInAppBrowserOrOutside() {
        val main = FromStart.main()
        val menu = main.binding.navDrawer.menu
        // The drawer holds these three items in this order.
        assertEquals(listOf("Impressum", "Leserservice", "Mein Konto"), (0 until 3).map { menu.getItem(it).title.toString() })

        // Item id 0, the imprint, goes to the in-app browser.
        menu.performIdentifierAction(0, 0)
        // Follows the started intent and waits up to 10 seconds for InAppWebViewActivity.
        val browser = FromStart.follow(main, InAppWebViewActivity::class.java, 10)
        val web = browser.findViewById<WebView>(R.id.inapp_webView)
        FromStart.waitFor(browser, 5) { shadowOf(web).lastLoadedUrl != null }
        assertTrue(shadowOf(web).lastLoadedUrl.contains("/pages/imprint.html?"))

        // Item id 1, the service page, leaves the app as an ACTION_VIEW intent.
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
        // The tabs appear only after the channels have loaded, so the test waits for both to be
        // visible.
        FromStart.waitFor(main) { tabs.isShown && tabs.tabCount == 2 }
        assertEquals(listOf("Inland", "Sport"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Gives the last URL loaded by the first visible WebView, or null while none is shown.
        fun shownPage(): String? = FromStart.views(main.window.decorView).filterIsInstance<WebView>().firstOrNull { it.isShown }?.let { shadowOf(it).lastLoadedUrl }
        FromStart.waitFor(main) { shownPage() != null }
        assertTrue(shownPage(), shownPage()!!.contains("/live/index.html?channel=inland"))

        // Selecting the second tab has to switch the visible page to the sport channel.
        tabs.getTabAt(1)!!.view.performClick()
        FromStart.waitFor(main) { shownPage()?.contains("channel=sport") == true }
        assertTrue(shownPage(), shownPage()!!.contains("/live/index.html?channel=sport"))
    }

    @Test
    fun theWeekliWidgetOpensABrochureWhoseLinkGoesOutAndWhichCloses() {
        val main = FromStart.main()
        val widget = main.findViewById<View>(R.id.widget_webview_weekli)
        (main.findViewById<View>(R.id.dashboard).parent as ScrollView).scrollTo(0, widget.top)
        val web = widget.findViewById<WebView>(R.id.webview)
        FromStart.waitFor(main) { shadowOf(web).lastLoadedUrl != null }
        val loaded = shadowOf(web).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(main.getString(R.string.dashboard_widget_webview_weekli_url)))
        // a tap on the first brochure: the page's script call, read from the page (the stand-in of this run serves it)
        val list = URL(AppConfig(main).backendUrl + URL(loaded).file).readText()
        // Captures the document URL, the page and the page count from the first openDocumentViewer
        // call in the page.
        val (url, page, count) = Regex("""openDocumentViewer\('([^']+)', (\d+), (\d+)\)""").find(list)!!.destructured
        (shadowOf(web).getJavascriptInterface("WeekliWebInterface") as WeekliWebInterface).openDocumentViewer(url, page.toInt(), count.toInt())
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WeekliActivity::class.java.name, next.component!!.className)
        val weekli = FromStart.start(next)
        val document = weekli.findViewById<WebView>(R.id.webView)
        // The Weekli screen loads exactly the document URL that was passed to the bridge.
        assertEquals(url, shadowOf(document).lastLoadedUrl)

        val bridge = shadowOf(document).getJavascriptInterface("WeekliWebInterface") as WeekliWebInterface
        // The link comes from the document's own openInternalWebBrowser call, despite that name.
        val link = Regex("""openInternalWebBrowser\('([^']+)'\)""").find(URL(url).readText())!!.groupValues[1]
        bridge.openInternalWebBrowser(link)
        var external: Intent? = null
        FromStart.waitFor(weekli, 5) { shadowOf(weekli).nextStartedActivity?.also { external = it } != null }
        assertEquals(Intent.ACTION_VIEW, external!!.action)
        // The link leaves the app unchanged, as an ACTION_VIEW intent.
        assertEquals(link, external!!.dataString)
        // Closing the viewer through the bridge finishes the Weekli screen.
        bridge.closeDocumentViewer()
        assertTrue(weekli.isFinishing)
    }
}
