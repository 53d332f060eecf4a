/*
 * Three tests reach the search screen in two ways. One is the PDF reader's popup menu once the
 * Wochenblatt is open. The other is the dashboard web widget, where the form is read from the
 * page's HTML and its GET submission is replayed as a link navigation. Results are read from the
 * result list as the shown issue title views. The @After hook nulls the database's static instance
 * by reflection so the next getInstance builds one for the new application.
 */
package extras

import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.HostApp
import start.PlayServices
import java.net.URL
import java.net.URLEncoder

/**
 * The search the PDF reader's menu offers, in the downloaded issue 2002, finds its article; a word no article has shows
 * the no-result text. The dashboard web widget's search form searches the server's archive, or offline the downloaded issues.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SearchTest {
    /** The database of a former test's app (the process-wide instance) is not this app's: each test downloads issue 2002 anew. */
    @After fun newDevice() = MpsRoomDb::class.java.getDeclaredField("instance").run { isAccessible = true; set(null, null) }

    @Test
    fun searchInAnIssueFindsItsArticleAndSaysWhenNothingMatches() {
        val main = FromStart.main()
        FromStart.tapIssue(main, "Wochenblatt")
        // follow gets 60 s here, twice its default, for the way from the tapped tile to the
        // reader.
        val pdf = FromStart.follow(main, PdfActivity::class.java, 60)
        // The shadow's menu click needs the reader's menu in place, so the test waits until the
        // popup menu item is shown.
        FromStart.waitFor(pdf) { pdf.findViewById<View>(R.id.menu_popupmenu)?.isShown == true }
        shadowOf(pdf).clickMenuItem(R.id.menu_popupmenu)
        // A lambda, so each call reads the newest popup; the chain returns null until the popup
        // exists.
        val entry = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<View>(R.id.pdfreader_menu_search) }
        FromStart.waitFor(pdf) { entry()?.isShown == true }
        entry()!!.performClick()
        val search = FromStart.follow(pdf, SearchActivity::class.java)
        val query = search.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView)
        // submit = true runs the submit listener, as pressing search on the keyboard does.
        query.setQuery("Flohmarkt", true)
        val list = search.findViewById<RecyclerView>(R.id.recyclerview)
        // The adapter can still be null; ?: 0 keeps the condition false instead of throwing.
        FromStart.waitFor(search) { (list.adapter?.itemCount ?: 0) > 0 }
        assertTrue(FromStart.texts(list).toString(), FromStart.texts(list).any { it.contains("Flohmarkt") })

        query.setQuery("Zwxqy", true)
        // The no-result view is checked by its own visibility here, while the archive test below
        // checks isShown, which also needs the view's parents to be visible.
        FromStart.waitFor(search) { search.findViewById<View>(R.id.no_result).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.no_result).visibility)
    }

    /** Submits the dashboard web widget's search form with [word]: a GET form goes to its action with the field's value as query. */
    private fun submitWidgetSearch(main: MainActivity, word: String): SearchActivity {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_dashboard
        FromStart.waitFor(main) { main.findViewById<View>(R.id.widget_webview_1) != null }
        val web = main.findViewById<View>(R.id.widget_webview_1).findViewById<WebView>(R.id.webview)
        // lastLoadedUrl is null until the widget loads; == true turns that null into false.
        FromStart.waitFor(main, 30) { shadowOf(web).lastLoadedUrl?.contains("/web/widget.html") == true }
        val page = shadowOf(web).lastLoadedUrl
        shadowOf(web).webViewClient.onPageFinished(web, page) // the host's WebView loads nothing: the page is there now
        // Fetches the same page over HTTP and takes the form's action (group 1) and its search
        // field's name (group 2). The pattern needs method="get" and the input directly after the
        // form tag, or find returns null and !! throws.
        val form = Regex("<form action=\"([^\"]*)\" method=\"get\"><input type=\"search\" name=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues
        // The word is URL-encoded as a GET form does it: "Kärnten" would become "K%C3%A4rnten".
        FromStart.navigate(web, "${form[1]}?${form[2]}=${URLEncoder.encode(word, "UTF-8")}")
        // The navigation's start is queued on the main activity, so follow begins from there.
        return FromStart.follow(main, SearchActivity::class.java)
    }

    /**
     * Keeps only shown issue title views and casts each to TextView; the list's child views are
     * collected through FromStart.views.
     */
    private fun results(search: SearchActivity) = FromStart.views(search.findViewById(R.id.recyclerview))
        .filter { it.id == R.id.search_result_issue && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun theWidgetsSearchFormSearchesTheArchiveAndItsFilterNarrowsTheResults() {
        val search = submitWidgetSearch(FromStart.main(), "Stadt")
        // More than one result is needed before the check below that both titles appear.
        assertTrue(FromStart.waitFor(search, 30) { results(search).size > 1 })
        assertTrue(results(search).toString(), results(search).any { it.startsWith("Tagblatt") } && results(search).any { it.startsWith("Wochenblatt") })

        shadowOf(search).clickMenuItem(R.id.menu_searchfilter)
        // The filter is the first DialogFragment of the search screen; its decor view is null
        // until its dialog exists.
        val filter = { search.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull()?.dialog?.window?.decorView }
        FromStart.waitFor(search) { filter()?.findViewById<View>(R.id.filter_button_ok)?.isShown == true }
        // only Kärnten, whose region holds the Wochenblatt alone
        FromStart.views(filter()!!).filter { it.id == R.id.search_filter_region_row }.forEach { row ->
            if ("Kärnten" in FromStart.texts(row) != row.findViewById<View>(R.id.search_filter_region_check).isShown) row.performClick()
        }
        // The loop above clicks a row only when "names Kärnten" differs from "check shown". So a
        // checked row of another region (false != true) is clicked off, and a checked Kärnten row
        // (true == true) is left alone.
        filter()!!.findViewById<View>(R.id.filter_button_ok).performClick()
        // isNotEmpty is needed because all() on an empty list is true.
        assertTrue(FromStart.waitFor(search, 30) { results(search).isNotEmpty() && results(search).all { it.startsWith("Wochenblatt") } })

        search.findViewById<androidx.appcompat.widget.SearchView>(R.id.searchView).setQuery("Zwxqy", true)
        assertTrue(FromStart.waitFor(search) { search.findViewById<View>(R.id.no_result).isShown })
        // The no-result view must show the archive variant of its first paragraph.
        assertTrue(search.getString(R.string.search_noresults_firstparagraph_archive) in FromStart.texts(search.findViewById(R.id.no_result)))
    }

    @Test
    fun offlineTheWidgetsSearchFormSearchesTheDownloadedIssues() {
        val main = FromStart.main()
        FromStart.tapIssue(main, "Wochenblatt")
        // Opening the issue stores it on the device before the network is lost.
        FromStart.follow(main, PdfActivity::class.java, 60)
        // the device goes offline, as Android tells the app's network callbacks
        val connectivity = main.getSystemService(ConnectivityManager::class.java)
        // The network is read while still online, so each callback's onLost gets that object.
        val network = connectivity.activeNetwork!!
        shadowOf(connectivity).setDefaultNetworkActive(false)
        // The shadow's flag does not notify anyone, so each registered callback is called by hand.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
        val search = submitWidgetSearch(main, "Flohmarkt")
        assertTrue(FromStart.waitFor(search, 30) { results(search).isNotEmpty() })
        val texts = FromStart.texts(search.findViewById(R.id.recyclerview))
        assertTrue(texts.toString(), "Flohmarkt am Samstag" in texts)
        // The header is the local all-issues count text filled with "1": one match over the
        // downloaded issues.
        assertEquals(search.getString(R.string.search_results_local_allissues_count, "1"), search.findViewById<TextView>(R.id.result_header).text.toString())
    }
}
