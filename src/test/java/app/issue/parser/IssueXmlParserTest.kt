/*
 * Tests IssueXmlParser on small XML files written to a temporary folder. The parser needs a
 * DateUtil, and DateUtil needs a repository, so the test builds AppRepository over an in-memory
 * Room database with every DAO and closes the database after each test. The three tests cover the
 * issue XML (sub-issues, pages, sections and dates), the page XML (news items, blocks, add-ons and
 * block corners) and the dorlaNor XML (group and item positions).
 */
package app.issue.parser

import android.app.Application
import androidx.room.Room
import app.data.AppRepository
import app.prefs.AppPreferences
import app.support.DateUtil
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueXmlParserTest {
    /**
     * TemporaryFolder removes the written files after each test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, MpsRoomDb::class.java).build()
    private val parser = IssueXmlParser(DateUtil(app, AppPreferences(app), AppRepository(
        db, db.calvitraRowDao(), db.applicationSettingsDao(), db.mutationDao(), db.aboSettingsDao(), db.cacheObjectDao(),
        db.issueDao(), db.dorlaNorDao(), db.dashboardWidgetConfigDao(), db.regionDao(), db.regionGroupDao(), db.deviceDao(),
        db.sectionDao(), db.newsItemDao(), db.clientUpdateInfoDao(), db.contentGroupDao(), db.bookmarkDao(), db.articleGroupDao(),
        db.readerDao(), db.loadableItemDao(), db.pageDao(), db.blockDao(), db.subIssueDao(), db.addOnDao(), db.calvitraDao(),
        db.applicationFeaturesDao())))

    @After fun close() = db.close()

    /**
     * Each call writes a new file, so one test can parse several documents.
     */
    private fun xml(text: String): File = tmp.newFile().apply { writeText(text) }

    @Test
    fun readsSubIssuesWithPagesSectionsAndTheirDates() {
        // The first ISSUE has a full date with an offset and escaped ampersands. The second has a
        // date without an offset, content type HTML, and a page with its own directory.
        val issue = parser.parseIssueXml(xml("""<ISSUES bytesOfAllZips="300">
            <ISSUE id="11" directory="tb_20261214_x" issueName="A &amp; B" mutationName="Wien &amp; Umgebung" issueDate="2026-12-15T00:00:00+01:00">
              <PAGE id="101" number="1" chapter="Titel" pageXml="page_101.xml" urlOfPageZip="https://localhost/p.zip" bytesOfPageZip="100" pdf="page_101.pdf" width="595" height="842"/>
              <SECTION id="201" title="Politik" sectionXml="section_201.xml" bytesOfSectionZip="50"/>
            </ISSUE>
            <ISSUE id="12" directory="tb_20261214_y" issueDate="2026-12-15T00:00:00" contentType="HTML"><PAGE id="102" directory="own"/></ISSUE>
            </ISSUES>"""), "11", null)!!
        // bytesOfAllZips is read from the root element as a Long.
        assertEquals(300L, issue.bytesOfAllZips)
        val (main, supplement) = issue.subIssueList
        assertEquals(LocalDate.of(2026, 12, 15), main.issueDate)
        assertEquals("Wien & Umgebung", main.mutationName)
        // The main ISSUE sets no contentType and still reads as PDF.
        assertEquals("PDF", main.contentType)
        assertEquals(100, main.pageList.single().bytesOfPageZip)
        // A page without a directory of its own takes its ISSUE's directory, while the
        // supplement's page keeps "own".
        assertEquals("tb_20261214_x", main.pageList.single().directory)
        assertEquals("section_201.xml", main.sectionList.single().sectionXml)
        // a date without offset is not readable: the date comes from the directory name
        assertEquals(LocalDate.of(2026, 12, 14), supplement.issueDate)
        assertEquals("own", supplement.pageList.single().directory)
        // A file whose root is a single ISSUE rather than ISSUES yields null.
        assertNull(parser.parseIssueXml(xml("<ISSUE id=\"1\" directory=\"x_20261214\"/>"), "1", null))
    }

    @Test
    fun attachesAddOnsToTheirNewsItemOrBlockAndCutsLongLeads() {
        val page = parser.parsePageXml(xml("""<PAGECONTENT>
            <NEWSITEM id="1" title="T" textChars="12"><LEAD>${"x".repeat(200)}</LEAD><ADDON id="7" type="weblink" filename="MPS.openLinkExternal://a" offline="true"/></NEWSITEM>
            <BLOCK type="text" coords="0.1,0.1 0.9,0.1 0.9,0.5 0.1,0.5" firstBlock="true" assignedNewsItem="1"><ADDON id="8" type="video"/></BLOCK>
            </PAGECONTENT>"""))
        val item = page.newsItemList.single()
        // The 200-character lead comes back cut to 183 characters.
        assertEquals(183, item.lead!!.length)
        assertEquals("7", item.addOnList.single().addonId)
        // offline="true" is read as isOffline true.
        assertEquals(true, item.addOnList.single().isOffline)
        // The block keeps the id of its assigned news item, and its own add-on stays on the block,
        // not on the news item.
        assertEquals("1", page.blockList.single().assignedNewsItem)
        assertEquals("8", page.blockList.single().addOnList.single().addonId)
        // corners relative to the page become the block's box
        val block = page.blockList.single().apply { initPolygon() }
        // Four corner pairs give four sides. Top-left is the smallest x and y (0.1, 0.1) and
        // bottom-right the largest (0.9, 0.5).
        assertEquals(listOf(4f, 0.1f, 0.1f, 0.9f, 0.5f), listOf(block.polygonSides!!.toFloat(), block.blockTopLeftX, block.blockTopLeftY, block.blockBottomRightX, block.blockBottomRightY))
    }

    @Test
    fun numbersTileGroupsAndRefusesAnItemOutsideAGroup() {
        val groups = parser.parseDorlaNorXml(xml("""<dorlaNor><dorlaNorGroup name="A"><dorlaNorItem newsItemId="1"/><dorlaNorItem newsItemId="2"/></dorlaNorGroup>
            <dorlaNorGroup name="B"><dorlaNorItem newsItemId="3"/></dorlaNorGroup></dorlaNor>"""), "11", "11")
        // Groups are numbered from 1 in document order, and items from 1 within their group.
        assertEquals(listOf(1, 2), groups.map { it.position })
        assertEquals(listOf(1, 2), groups[0].dorlaNorItems.map { it.position })
        // Each item takes the name of its group.
        assertEquals("B", groups[1].dorlaNorItems.single().name)
        // An item placed directly under the root, outside any group, is expected to throw
        // IndexOutOfBoundsException.
        runCatching { parser.parseDorlaNorXml(xml("<dorlaNor><dorlaNorItem newsItemId=\"1\"/></dorlaNor>"), "11", "11") }
            .also { assert(it.exceptionOrNull() is IndexOutOfBoundsException) }
    }
}
