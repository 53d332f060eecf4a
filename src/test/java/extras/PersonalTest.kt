package extras

import android.content.DialogInterface
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import app.prefs.AppConfig
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import start.HostApp
import start.PlayServices
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The personal tab: my issues (downloaded issues, selected and deleted) and bookmarks, synced with the server's bookmark list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp::class, shadows = [PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class PersonalTest {
    /** Downloads the newest Wochenblatt (2002) as a tap on its shelf tile does; waits until it is stored. */
    private fun download(main: MainActivity) {
        FromStart.tapIssue(main, "Wochenblatt")
        FromStart.waitFor(main, 60) { stored("isFullyDownloaded = 1") }
        assertTrue(stored("isFullyDownloaded = 1"))
    }

    private fun <T> find(fm: FragmentManager, type: Class<T>): T =
        fm.fragments.firstNotNullOfOrNull { type.takeIf { t -> t.isInstance(it) }?.cast(it) ?: runCatching { find(it.childFragmentManager, type) }.getOrNull() }!!

    private fun stored(where: String) = MpsRoomDb.getInstance(RuntimeEnvironment.getApplication()).openHelper.readableDatabase
        .query("SELECT count(*) FROM Issue WHERE id = '2002' AND $where").use { it.moveToFirst() && it.getInt(0) == 1 }

    @Test
    fun myIssuesAndBookmarksShowTheirEmptyStates() {
        val main = FromStart.main()
        main.changeToZalnoLor()
        val root: View = main.window.decorView
        FromStart.waitFor(main, 10) { "Your downloaded issues appear here." in FromStart.texts(root) }
        assertTrue("Your downloaded issues appear here." in FromStart.texts(root))
        main.findViewById<ViewPager2>(R.id.personal_viewpager).currentItem = 1
        FromStart.waitFor(main, 10) { "Articles you bookmark appear here." in FromStart.texts(root) }
        assertTrue("Articles you bookmark appear here." in FromStart.texts(root))
    }

    @Test
    fun aDownloadedIssueIsSelectedAndDeletedInMyIssues() {
        val main = FromStart.main()
        download(main)
        val dir = File(main.getExternalFilesDir(null), "Download/issues/2002")
        assertTrue(dir.isDirectory)
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_personal
        val root = main.window.decorView
        val tile = { main.findViewById<View>(R.id.personal_viewpager)?.let { p -> FromStart.views(p).firstOrNull { it.id == R.id.issue_container && it.isShown } } }
        FromStart.waitFor(main) { tile() != null }
        // a long press selects the issue and starts the selection mode
        tile()!!.performLongClick()
        FromStart.idle(main)
        val myIssues = find(main.supportFragmentManager, ZalnoLorFragment::class.java)
        assertTrue(myIssues.isActionModeActive() && myIssues.isItemSelected(0))
        // what the selection mode's delete action (ZalnoLorActionModeCallback) calls; the host lays out no action mode bar
        myIssues.deleteSelectedIssues()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        FromStart.waitFor(main, 30) { !stored("1 = 1") && !dir.exists() }
        assertFalse(stored("1 = 1"))
        assertFalse(dir.exists())
        assertTrue("Your downloaded issues appear here." in FromStart.texts(root))
    }

    @Test
    fun aBookmarkedArticleIsListedAndOnTheServersBookmarkList() {
        val main = FromStart.main()
        val prefs = AppPreferences(main)
        // log in (as paid content asks for it): the web auth page's form sends the app its login action
        main.authViewManager.openAuthView(main, main.activityResultRegistry.register("login", ActivityResultContracts.StartActivityForResult()) {})
        val auth = FromStart.follow(main, AuthActivity::class.java)
        FromStart.login(auth, "abo1001", "sonne123")
        FromStart.waitFor(auth) { auth.isFinishing && prefs.getBookmarksListId().isNotEmpty() }
        assertTrue(prefs.getBookmarksListId().isNotEmpty())

        download(main)
        // the issue opens in the PDF reader; a tap on the first page's article opens it in the article reader
        val reader = FromStart.start(FromStart.tapPage(FromStart.follow(main, PdfActivity::class.java), 0.5f))
        FromStart.waitFor(reader) { "Flohmarkt am Samstag" in FromStart.texts(reader.window.decorView) }
        shadowOf(reader).clickMenuItem(R.id.menu_popupmenu)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.articlereader_menu_bookmark).performClick()
        // stored with its change time (the tab's sync sends what is stored when it opens)
        FromStart.waitFor(reader) { prefs.getBookmarksLocalChangeTime().isNotEmpty() }
        reader.finish()

        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_personal
        FromStart.waitFor(main) { main.findViewById<ViewPager2>(R.id.personal_viewpager) != null }
        main.findViewById<ViewPager2>(R.id.personal_viewpager).currentItem = 1
        FromStart.waitFor(main) { "Flohmarkt am Samstag" in FromStart.texts(main.window.decorView) }
        assertTrue(FromStart.texts(main.window.decorView).toString(), "Flohmarkt am Samstag" in FromStart.texts(main.window.decorView))
        // the opened tab's sync has sent it to the subscriber's list on the server
        fun serverList(): String {
            val list = URL(AppConfig(main).backendUrl + "/device/rest/api/bookmarkList").openConnection() as HttpURLConnection
            list.requestMethod = "POST"
            list.doOutput = true
            list.setRequestProperty("Content-Type", "application/json")
            list.setRequestProperty("Authorization", "Bearer " + prefs.getDeviceId())
            list.outputStream.use { it.write("{\"externalId\":\"abo1001\"}".toByteArray()) }
            return list.inputStream.bufferedReader().readText()
        }
        FromStart.waitFor(main, 30) { "Flohmarkt am Samstag" in serverList() }
        assertTrue(serverList(), serverList().contains(prefs.getBookmarksListId()) && "Flohmarkt am Samstag" in serverList())
        // removed in the tab's selection mode (the host lays out no action mode bar), then the toolbar's sync
        main.findViewById<View>(R.id.bookmark_content).performLongClick()
        find(main.supportFragmentManager, BookmarksFragment::class.java).deleteSelectedBookmarks()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val local = { MpsRoomDb.getInstance(main).openHelper.readableDatabase.query("SELECT count(*) FROM Bookmark").use { it.moveToFirst() && it.getInt(0) > 0 } }
        FromStart.waitFor(main) { !local() }
        shadowOf(main).clickMenuItem(R.id.menu_sync)
        FromStart.waitFor(main, 30) { "Flohmarkt am Samstag" !in serverList() }
        assertFalse(serverList(), "Flohmarkt am Samstag" in serverList())
    }
}
