package app.data

import android.app.Application
import androidx.room.Room
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup
import at.apa.pdfwlclient.data.model.issue.DorlaNorItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDate

/** Stores and reads back through AppRepository, wired to MpsRoomDb as AppModule wires it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppRepositoryTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MpsRoomDb::class.java).build()
    /**
     * The arguments are positional and must follow the order of AppRepository's constructor. All
     * of them come from the same db, so the repository and its DAOs share one database.
     */
    private val repo = AppRepository(
        db, db.calvitraRowDao(), db.applicationSettingsDao(), db.mutationDao(), db.aboSettingsDao(), db.cacheObjectDao(),
        db.issueDao(), db.dorlaNorDao(), db.dashboardWidgetConfigDao(), db.regionDao(), db.regionGroupDao(), db.deviceDao(),
        db.sectionDao(), db.newsItemDao(), db.clientUpdateInfoDao(), db.contentGroupDao(), db.bookmarkDao(), db.articleGroupDao(),
        db.readerDao(), db.loadableItemDao(), db.pageDao(), db.blockDao(), db.subIssueDao(), db.addOnDao(), db.calvitraDao(),
        db.applicationFeaturesDao(),
    )

    @After fun close() = db.close()

    /**
     * Passes sectionId != null as the last argument: true for n2 in section s1, false for n1 on
     * page p1.
     */
    private fun newsItem(id: String, ownerId: String, pageId: String?, sectionId: String?) =
        NewsItem(id, I, ownerId, null, null, null, null, "text $id", "title $id", null, "1", null, 1, null, false, 10, sectionId, pageId, sectionId != null)

    /**
     * An add-on names its owner either through newsItemId and ownerId or through blockId and
     * blockPageId. The tree uses each form once, as "a-news" and "a-block".
     */
    private fun addOn(addonId: String, newsItemId: String?, ownerId: String?, blockId: String?, blockPageId: String?) =
        AddOn(0, addonId, I, "weblink", null, null, null, false, "https://localhost/$addonId", 1, null, true, blockId, blockPageId, newsItemId, ownerId)

    private fun issue(): Issue {
        val sub = SubIssue(S, I, "dir", "Morning", "Vienna", "W", "PDF", 100, LocalDate.of(2026, 12, 15), null, null)
        val page = Page("p1", I, "1", "Front", "p1.xml", false, false, null, 10, null, 595.0, 842.0, "p1.pdf", null, null, false, null, S)
        page.blockList = listOf(Block("b1", "p1", I, "article", "0,0,1,1", true, "n1", 4, 1f, 0f, 0f, 1f, 1f)
            .apply { addOnList = listOf(addOn("a-block", null, null, "b1", "p1")) })
        page.newsItemList = listOf(newsItem("n1", "p1", "p1", null).apply { addOnList = listOf(addOn("a-news", "n1", "p1", null, null)) })
        sub.pageList = listOf(page)
        sub.sectionList = listOf(Section("s1", I, "Politics", "s1.xml", null, 5, null, false, S)
            .apply { newsItemList = listOf(newsItem("n2", "s1", null, "s1")) })
        sub.dorlaNor = listOf(DorlaNorGroup("top", I, S, 1).apply { dorlaNorItems = listOf(DorlaNorItem("n2", I, "top", 10, true, 1, 0, 0, 1)) })
        return Issue(I, 100, listOf(sub)).apply { hasDorlaNor = true }
    }

    // --- the issue tree ---

    @Test
    fun savedIssueComesBackWithPagesBlocksSectionsNewsItemsAddOnsAndTiles() = runBlocking {
        // saveIssueDetails stores the whole tree. getBookmarksByIssue then returns the issue with
        // its sub-issues and their children filled in, and each single() fails if a level holds
        // more or less than one row.
        repo.saveIssueDetails(issue())
        val sub = repo.getBookmarksByIssue(I)!!.subIssueList.single()
        val page = sub.pageList.single()
        assertEquals("a-block", page.blockList.single().addOnList.single().addonId)
        assertEquals("a-news", page.newsItemList.single().addOnList.single().addonId)
        assertEquals("n2", sub.sectionList.single().newsItemList.single().id)
        assertEquals("n2", sub.dorlaNor.single().dorlaNorItems.single().newsItemId)
        assertEquals(LocalDate.of(2026, 12, 15), sub.issueDate)
        // For I, whose page has add-ons on both a block and a news item, getPageAddOns answers
        // true.
        assertTrue(repo.getPageAddOns(I))
    }

    @Test
    fun deletingTheIssueRowDeletesItsWholeTree() = runBlocking {
        repo.saveIssueDetails(issue())
        // Only the issue row is deleted directly. The lookups after it show that the page, the
        // news items and the issue count went with it.
        repo.issueDao.delete(repo.getBookmarksByIssue(I)!!)
        assertNull(repo.getBookmarksByIssue(I))
        assertNull(repo.getPageByIds("p1", I))
        assertTrue(repo.getAllNewsItems().isEmpty())
        // getAllIssues returns a Long count, which is 0 once the issue is gone.
        assertEquals(0L, repo.getAllIssues())
    }

    @Test
    fun pageAndSectionLookupsLinkTheirChildren() = runBlocking {
        repo.saveIssueDetails(issue())
        assertEquals("b1", repo.getPageByIds("p1", I)!!.blockList.single().id)
        assertEquals("n2", repo.getSubIssuesByIssue("s1", I)!!.newsItemList.single().id)
        // A null section id finds nothing instead of throwing.
        assertNull(repo.getSubIssuesByIssue(null, I))
        assertEquals(listOf("n2"), repo.getIssueById(I).map { it.id })
    }

    @Test
    fun subIssueXmlPathIsStoredOnTheSubIssue() = runBlocking {
        repo.saveIssueDetails(issue())
        // Returns the number of updated rows: 1, the single sub-issue S.
        assertEquals(1, repo.updatePageBlocks(S, I, "issues/$I/issue.xml"))
        assertEquals("issues/$I/issue.xml", repo.loadSubIssueWithPages(S, I)!!.pathOfIssueXml)
    }

    @Test
    fun issueFlagsAndDeletionMarks() = runBlocking {
        repo.saveIssueDetails(issue())
        // After saving, deleteCacheObjectByUrl(I) answers false. It answers true once
        // updateIssueFlag(I, true) has run.
        assertFalse(repo.deleteCacheObjectByUrl(I))
        repo.updateIssueFlag(I, true)
        assertTrue(repo.deleteCacheObjectByUrl(I))
        repo.issueDao.setFlag(I, true)
        assertEquals(listOf(I), repo.getIssuesMarkedForDeletion())
        assertTrue(repo.loadPartialLocalIssuesWithFirstPage().isEmpty())
    }

    // --- bookmarks ---

    @Test
    fun bookmarksAreStoredPerIssueAndTheirServerIdCanBeReset() = runBlocking {
        repo.insertBookmark(Bookmark("n1", "title", null, I, "Morning", "2026-12-15", "srv-1", "p1", "1", null, "Front", 1, 1, 0, 0))
        repo.insertBookmark(Bookmark("x9", "other", null, "other-issue", null, null, null, null, null, null, null, 0, 0, 0, 0))
        assertEquals(listOf("n1"), repo.getItemsAsync(I).map { it.newsItemId })
        repo.deleteIssueAsync("n1")
        // deleteIssueAsync keeps the bookmark row but clears its serverId from srv-1 to empty.
        assertEquals("", repo.getItemsAsync(I).single().serverId)
        // deleteById removes the n1 row itself, which leaves only x9.
        repo.deleteById("n1")
        assertEquals(listOf("x9"), repo.getAllBookmarks().map { it.newsItemId })
        repo.deleteAllBookmarks()
        assertTrue(repo.getAllBookmarks().isEmpty())
    }

    @Test
    fun bookmarkFlagIsSetOnTheNewsItem() = runBlocking {
        repo.saveIssueDetails(issue())
        // Called with the news item id n2, this makes that item read back as isBookmarked through
        // getIssueById.
        repo.updateDeletionFlag("n2", true)
        assertTrue(repo.getIssueById(I).single().isBookmarked)
    }

    // --- regions and groups ---

    @Test
    fun regionsComeBackInTheirGroups() = runBlocking {
        repo.saveItemsAsync(listOf(RegionGroup("east", "East"), RegionGroup("west", "West")))
        repo.saveItemsBatchAsync(listOf(Region("vie", "Vienna", true, true, "east"), Region("sbg", "Salzburg", false, false, "west")))
        // Maps each group's shortcut to its regions' shortcuts, so the comparison does not depend
        // on the order of the groups.
        val groups = repo.getAllRegionGroupsWithRegions().associate { it.regionGroup.shortcut to it.regions.map { r -> r.shortCut } }
        assertEquals(mapOf("east" to listOf("vie"), "west" to listOf("sbg")), groups)
        repo.removeAllRegionsAndGroups()
        assertTrue(repo.getAllRegionGroupsWithRegions().isEmpty())
    }

    @Test
    fun selectingARegionDeselectsTheOthersAndKeepsThemAll() = runBlocking {
        repo.saveItemsBatchAsync(listOf(Region("vie", "Vienna", true, true, "east"), Region("sbg", "Salzburg", false, false, "west")))
        // deleteIssueBlocks("sbg") makes sbg the region that getSelectedRegion returns, although
        // vie was the one saved with both flags true.
        repo.deleteIssueBlocks("sbg")
        assertEquals("sbg", repo.getSelectedRegion()!!.shortCut)
        // Groups saved after the regions still collect both of them. The sum 1 + 1 = 2 shows that
        // selecting removed no region.
        repo.saveItemsAsync(listOf(RegionGroup("east"), RegionGroup("west")))
        assertEquals(2, repo.getAllRegionGroupsWithRegions().sumOf { it.regions.size })
    }

    // --- download queue ---

    private fun item(id: String, prio: Int) = LoadableItem(id, "https://localhost/$id.zip", I, false, 1, prio, "page", null, null, null,
        null, null, null, false, null, null, null, null, null, null, listOf("a", null))

    @Test
    fun queuedDownloadIsStoredPausedResizedAndReprioritised() = runBlocking {
        repo.persistState(ContentGroupWithItems(ContentGroup(I, 1000, "2026-12-15", "W"), listOf(item("i1", 1), item("i2", 2))))
        // The all() check below shows that setReadable(I, true) leaves each item paused and that
        // updateIssueCount(I, 7) sets each item's groupPrio to 7.
        repo.setReadable(I, true)
        // Only i2 gets contentLength 512. It is read back as items[1] after the sort by itemId.
        repo.updateTimestamp(I, "i2", 512)
        repo.updateIssueCount(I, 7)
        val items = repo.getAllContentGroupsWithLoadableItems().single().items.sortedBy { it.itemId }
        assertTrue(items.all { it.isPaused && it.groupPrio == 7 })
        assertEquals(512L, items[1].contentLength)
        // The issueInfo list keeps its null entry through storage.
        assertEquals(listOf("a", null), items[0].issueInfo)
    }

    @Test
    fun deletingAQueuedGroupDeletesItsItems() = runBlocking {
        repo.persistState(ContentGroupWithItems(ContentGroup(I, 1000, null, null), listOf(item("i1", 1))))
        // Deleting by issue id removes the group together with its item, so no group is left.
        repo.deleteByIssueId(I)
        assertTrue(repo.getAllContentGroupsWithLoadableItems().isEmpty())
    }

    // --- settings cache ---

    @Test
    fun calvitraRowConfigsAreReadBackByKeyAndAll() = runBlocking {
        repo.insertCalvitraRowConfigs(listOf(CalvitraRowConfig(1, "daily", 1), CalvitraRowConfig(2, "weekly", 2)))
        // Looked up by the key weekly, this gives categoryId 2.
        assertEquals(2, repo.getCalvitraRowConfig("weekly")!!.categoryId)
        // The keys are sorted before the comparison, so the DAO's return order does not matter.
        assertEquals(listOf("daily", "weekly"), repo.calvitraRowConfigDao.getAll().map { it.key }.sortedBy { it })
    }

    @Test
    fun imageCacheEntryIsReplacedWhenSavedAgain() = runBlocking {
        repo.updateLastModified("https://localhost/a.jpg", 1000)
        // Saving the same URL twice leaves one entry holding the later lastModified, 2000.
        repo.updateLastModified("https://localhost/a.jpg", 2000)
        assertEquals(2000L, repo.getCacheObjectFromUrl("https://localhost/a.jpg")!!.lastModified)
    }

    private companion object {
        const val I = "issue-1"
        const val S = "sub-1"
    }
}
