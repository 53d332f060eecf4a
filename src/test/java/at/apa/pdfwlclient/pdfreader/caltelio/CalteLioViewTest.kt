/*
 * Sets up an in-memory Room database and an IssueXmlParser built on it, parses a three-page issue
 * XML, and hands the result to an inflated CalteLioView together with a listener that records each
 * navigation tap. The view is measured and laid out at a fixed size so that its two RecyclerViews
 * create child views. The test then checks the ressort labels and the page id and current-item
 * flag reported for taps on pages and ressorts.
 */
package at.apa.pdfwlclient.pdfreader.caltelio

import android.app.Application
import android.view.LayoutInflater
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.data.AppRepository
import app.issue.parser.IssueXmlParser
import app.prefs.AppPreferences
import app.support.DateUtil
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.whitelabel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalteLioViewTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Main-thread queries are allowed because the test runs the parser's database access on the
     * test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, MpsRoomDb::class.java).allowMainThreadQueries().build()
    /**
     * The parser needs a DateUtil, which needs preferences and an AppRepository built from every
     * DAO of the database.
     */
    private val parser = IssueXmlParser(DateUtil(app, AppPreferences(app), AppRepository(
        db, db.calvitraRowDao(), db.applicationSettingsDao(), db.mutationDao(), db.aboSettingsDao(), db.cacheObjectDao(),
        db.issueDao(), db.dorlaNorDao(), db.dashboardWidgetConfigDao(), db.regionDao(), db.regionGroupDao(), db.deviceDao(),
        db.sectionDao(), db.newsItemDao(), db.clientUpdateInfoDao(), db.contentGroupDao(), db.bookmarkDao(), db.articleGroupDao(),
        db.readerDao(), db.loadableItemDao(), db.pageDao(), db.blockDao(), db.subIssueDao(), db.addOnDao(), db.calvitraDao(),
        db.applicationFeaturesDao())))

    /**
     * The in-memory database is closed after each test.
     */
    @After fun close() = db.close()

    @Test
    fun pageStripAndRessortsNavigateToTheirPage() {
        val xml = tmp.newFile().apply { writeText("""<ISSUES><ISSUE id="11" directory="tb_20261214_x">
            <PAGE id="p1" number="1" chapter="Titel"/><PAGE id="p2" number="2" chapter="Politik"/><PAGE id="p3" number="3" chapter="Politik"/>
            </ISSUE></ISSUES>""") }
        val view = LayoutInflater.from(app).inflate(R.layout.pdf_navigation, null) as CalteLioView
        val taps = mutableListOf<Pair<String, Boolean>>()
        // "p1" is passed as the starting page, and later taps on p1 report isCurrentItem as true.
        view.initNavigation(parser.parseIssueXml(xml, "11", null)!!, object : CalteLioView.NavigationListener {
            override fun onNavigate(pageId: String, isCurrentItem: Boolean) { taps += pageId to isCurrentItem }
            override fun openIssue(issueId: String) {}
        }, "p1")
        // Without measure and layout the RecyclerViews have no child views, and getChildAt would
        // return null.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 800)
        val pages = view.findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_pages)!!
        val ressorts = view.findViewById<RecyclerView>(R.id.pdf_navigation_recyclerview_ressorts)!!
        // one ressort per chapter, starting at its first page
        assertEquals(listOf("Titel", "Politik"), (0 until ressorts.childCount).map { (ressorts.getChildAt(it) as TextView).text.toString() })
        pages.getChildAt(1).performClick()
        ressorts.getChildAt(1).performClick()
        pages.getChildAt(0).performClick()
        // Trace of the taps: page child 1 is p2, giving (p2, false); the Politik ressort leads to
        // its first page p2, giving (p2, false) again; page child 0 is p1, giving (p1, true).
        // Tapping p2 therefore does not make it the current item.
        assertEquals(listOf("p2" to false, "p2" to false, "p1" to true), taps)
    }
}
