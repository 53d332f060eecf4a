package start

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import articlereader.ArticleAdapter
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import at.apa.pdfwlclient.pdfreader.PdfActivity
import org.junit.Test
import extras.FromStart
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.issues.adapter.IssueItemAdapter
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import java.time.LocalDate
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.lifecycleScope
import app.prefs.LoginManager
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import kotlinx.coroutines.launch
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class ShelfTest {
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first (newest) issue tile of the row titled [row]. */
    private fun tile(root: View, row: String): View {
        val all = FromStart.views(root)
        return all.drop(all.indexOfFirst { it is TextView && it.text.toString() == row }).first { it.id == R.id.issue_container }
    }

    @Test
    fun openAFreeIssueFromTheShelfShowsItsPages() {
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        FromStart.waitFor(15) { texts(main.window.decorView).contains("Wochenblatt") }
        // the device's storage has room for the issue
        ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
        tile(main.window.decorView, "Wochenblatt").performClick()
        var next: Intent? = null
        assertTrue(FromStart.waitFor(30) { shadowOf(main).nextStartedActivity?.also { next = it } != null })
        assertEquals(PdfActivity::class.java.name, next!!.component!!.className)
        assertEquals("2002", next!!.getStringExtra("BUNDLE_ISSUE_ID"))
        val pdf = Robolectric.buildActivity(PdfActivity::class.java, next).setup().get()
        // the page strip lists both pages of the downloaded and parsed issue, with its ressort
        assertTrue(FromStart.waitFor(20) { texts(pdf.window.decorView).containsAll(listOf("1", "2", "Termine")) })
        // the title's ad campaign puts an ad page (a web page) after the first page
        val pager = FromStart.views(pdf.window.decorView).first { it is ViewPager2 } as ViewPager2
        assertEquals(3, pager.adapter!!.itemCount)
        pager.currentItem = 1
        assertTrue(FromStart.waitFor(10) { FromStart.views(pdf.window.decorView).any { it is WebView && shadowOf(it).lastLoadedUrl.orEmpty().contains("/ads/page.html?campaign=503") } })
        pager.currentItem = 0
        // on the first page, a tap on the heading follows the PDF's link, a tap on the article opens it in the article reader
        assertTrue(FromStart.tapPage(pdf, 0.135f).getStringExtra("WEBVIEWURL")!!.endsWith("/pages/service.html"))
        val article = FromStart.tapPage(pdf, 0.5f)
        assertEquals(ArticleReaderActivity::class.java.name, article.component!!.className)
        assertEquals("20020101", article.getStringExtra("BUNDLE_NEWSITEM_ID"))
        // the article reader then shows that article: its page loads the article's HTML file, headed by its title
        val reader = Robolectric.buildActivity(ArticleReaderActivity::class.java, article).setup().get()
        assertTrue(FromStart.waitFor(20) { reader.currentNewsItem?.id == "20020101" && (reader.findViewById<RecyclerView>(R.id.articlereader_recyclerview).adapter as ArticleAdapter).getWebViewByPosition(0) != null })
        val item = reader.currentNewsItem!!
        assertTrue(java.io.File("${reader.fileUtil.getIssuesDownloadDir("2002")}/${item.directory}/${item.html}").readText().contains("<h1>Flohmarkt am Samstag</h1>"))
    }

    @Test
    fun shelfTabShowsIssueRows() {
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        // one row per row config of the backend, each with its title's issues, newest first
        assertTrue(FromStart.waitFor(15) { texts(main.window.decorView).containsAll(listOf("Tagblatt", "Wochenblatt")) })
        assertTrue(FromStart.views(main.window.decorView).count { it.id == R.id.issue_item } >= 5)
        // the newest Tagblatt has sub-issues and is not on the device: a tap asks which one
        tile(main.window.decorView, "Tagblatt").performClick()
        val shelf = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.fragments.first()
        assertTrue(FromStart.waitFor(15) { shelf.childFragmentManager.findFragmentByTag("SubmutationsDialog") != null })
    }

    /** On a tablet the shelf's tiles show no debug panel (the issue id, which opens the debug screen). */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    fun tabletShelfShowsNoDebugPanel() {
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        assertTrue(FromStart.waitFor(15) { FromStart.views(main.window.decorView).count { it.id == R.id.issue_item } >= 5 })
        assertTrue(texts(main.window.decorView).none { it.startsWith("Id:") })
    }

    private fun started(from: Activity): Intent? {
        var next: Intent? = null
        FromStart.waitFor(30) { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next
    }

    @Test
    fun gridShelfPicksAnArchiveDateAndPagesFurther() {
        val main = FromStart.main()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_calvitra
        assertTrue(FromStart.waitFor(15) { texts(main.window.decorView).contains("Wochenblatt") })
        // the row's title opens the row's grid shelf: its newest 15 issues, one page
        FromStart.views(main.window.decorView).first { it is TextView && it.text.toString() == "Wochenblatt" }.performClick()
        val grid = Robolectric.buildActivity(GridShelfActivity::class.java, started(main)).setup().get()
        val list = grid.findViewById<RecyclerView>(R.id.recyclerview)
        val issues = { list.adapter as IssueItemAdapter }
        assertTrue(FromStart.waitFor(15) { issues().itemCount == 15 })
        assertEquals("2002", issues().getIssue(0).issueId)
        // the archive menu's date picker: issues up to a week ago, newest first
        assertTrue(FromStart.waitFor(10) { grid.findViewById<View>(R.id.menu_archive)?.isShown == true })
        grid.findViewById<View>(R.id.menu_archive).performClick()
        assertTrue(FromStart.waitFor(10) { grid.supportFragmentManager.findFragmentByTag("DatePickerFragment_FLAG") != null })
        val picker = (grid.supportFragmentManager.findFragmentByTag("DatePickerFragment_FLAG") as DialogFragment).dialog!!
        val day = LocalDate.now().minusDays(7)
        picker.findViewById<DatePicker>(R.id.v4shelf_dialog_archive_picker).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.findViewById<View>(R.id.positive_button).performClick()
        assertTrue(FromStart.waitFor(15) { issues().itemCount == 15 && issues().getIssue(0).issueId == "2001" })
        // scrolling to the end fetches the next page of that date: the last, oldest issue
        list.scrollToPosition(14)
        assertTrue(FromStart.waitFor(15) { issues().itemCount == 16 })
        assertEquals("2017", issues().getIssue(15).issueId)
    }

    @Test
    fun accessibilityShelfOpensAnIssuesRessortsAndReadsOne() {
        val app = RuntimeEnvironment.getApplication()
        // TalkBack is on, and the user chose the accessibility mode before (no screen of the program asks for it)
        shadowOf(app.getSystemService(AccessibilityManager::class.java)).setTouchExplorationEnabled(true)
        app.getSharedPreferences(app.packageName + ".shared_prefs", 0).edit()
            .putBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", false).putBoolean("ACCESSIBILITY_MODE_ACTIVE", true).commit()
        // a device of its own, with a subscriber logged in (the first row's title is paid)
        val main = FromStart.main(ownDevice = true) as BaseActivity
        val login = main.loginHelper
        main.lifecycleScope.launch { login.verifyUserOnBackend(object : LoginManager.LoginCallback {
            override val context = main
            override fun onLoginError(resultCode: String?, customerErrorMessage: String?, customerErrorCode: String?) {}
            override fun onLoginAborted() {}
        }, "abo3003", "wolke789", null) }
        try {
            assertTrue(FromStart.waitFor(15) { login.isLoggedIn })
            // the main screen starts on the accessibility shelf: the first row's issues, newest first
            assertTrue(FromStart.waitFor(20) { FromStart.views(main.window.decorView).count { it.id == R.id.accessibility_shelf_issuename } >= 2 })
            ShadowStatFs.registerStats(main.getExternalFilesDir(null), 100_000, 100_000, 100_000)
            FromStart.views(main.window.decorView).filter { it.id == R.id.accessibility_shelf_issuename }[1].performClick() // 1005 (the newest, 1006, is the shelf test's)
            // the issue is downloaded in full, then its ressorts are listed
            val issue = Robolectric.buildActivity(AccessibilityIssueActivity::class.java, started(main)).setup().get()
            assertTrue(FromStart.waitFor(20) { FromStart.views(issue.window.decorView).count { it.id == R.id.accessibility_issue_ressort_wrapper } >= 3 })
            // a ressort opens the read-aloud player at its first article
            FromStart.views(issue.window.decorView).first { it.id == R.id.accessibility_issue_ressort_wrapper }.performClick()
            val player = started(issue)!!
            assertEquals(AudioTTSPlaylistActivity::class.java.name, player.component!!.className)
            assertEquals("10050101", player.getStringExtra("BUNDLE_NEWSITEM_ID"))
        } finally {
            main.lifecycleScope.launch { login.logoutUserOnBackend() }
            FromStart.waitFor(10) { !login.isLoggedIn }
            shadowOf(app.getSystemService(AccessibilityManager::class.java)).setTouchExplorationEnabled(false)
        }
    }
}
