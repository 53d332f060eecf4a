/*
 * Stores a publication's issues in a Room database and reads them back, together with bookmarks,
 * regions, download content groups, cached objects, podcast progress and app settings. Writes go
 * top-down: the issue row, then its sub-issues, then each sub-issue's pages, sections and tile
 * groups, then their blocks, news items, add-ons and tile items. The full-issue save and the
 * single page or section updates run inside roomDb.withTransaction, so each tree commits as one
 * unit. Reads rebuild the tree by filling the list fields of the fetched objects in place, mostly
 * through helper callables that are given this repository and then invoked. The remaining members
 * pass straight through to a single DAO.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup
import at.apa.pdfwlclient.data.model.issue.DorlaNorItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import androidx.room.withTransaction
import app.dao.*
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.NewsItem
import timber.log.Timber

/**
 * Every DAO is a public val, so the helper objects handed this repository can reach them; the
 * methods below go by the property name, not by the interface type.
 */
class AppRepository(
    val roomDb: MpsRoomDb,
    val issueDao: SettingsDao,
    val subIssueDao: IssueDao,
    val pageDao: GroupMutations,
    val sectionDao: GroupSearches,
    val addonDao: SettingsAuthDao,
    val blockDao: DorlaNorQuery,
    val newsItemDao: AccountDao,
    val deviceDao: DeviceDao,
    val regionDao: PodcastProgressQueryDao,
    val regionGroupDao: ClearableDataSource,
    val regionGroupWithRegionsDao: RegionGroupDao,
    val bookmarkDao: ArticleDao,
    val clientUpdateInfoDao: SettingsClearer,
    val applicationSettingsDao: FirstFeaturesReader,
    val aboSettingsDao: GroupReader,
    val applicationFeaturesDao: SyncDao,
    val dashboardWidgetConfigDao: SettingsQueryDao,
    val calvitraRowConfigDao: DashboardWidgetConfigQueryDao,
    val podcastProgressDao: NewsItemDao,
    val cacheObjectDao: ParentIdLookup,
    val contentGroupDao: DorlaNorGroupNameDao,
    val loadableItemDao: LoadableItemUpdater,
    val contentGroupWithLoadableItemsDao: ContentGroupLoader,
    val dorlaNorItemDao: DorlaNorGroupIssueDao,
    val dorlaNorGroupDao: LookupDao,
) {

    /**
     * Writes one sub-issue and everything under it, parents before children. It opens no
     * transaction itself; its only caller, saveIssueDetails, runs it inside one.
     */
    private suspend fun saveSubIssue(subIssue: SubIssue) {
        Timber.v("DB -> saveSubIssue: ${subIssue.id}")
        subIssueDao.upsert(subIssue)

        for (page in subIssue.pageList) {
            savePage(page)
        }

        for (section in subIssue.sectionList) {
            saveSection(section)
        }

        // Each tile group row is upserted before its own items, and every item is upserted
        // separately. A group with an empty dorlaNorItems list still gets its row.
        for (group in subIssue.dorlaNor) {
            Timber.v("DB -> save dorlaNorGroup: $group")
            dorlaNorGroupDao.upsert(group)

            for (item in group.dorlaNorItems) {
                Timber.v("DB -> save items of dorlaNorGroup: $item")
                dorlaNorItemDao.upsert(item)
            }
        }
    }

    suspend fun getDashboardWidgetConfig(key: String): DashboardWidgetConfig? {
        Timber.v("DB -> getDashboardWidgetConfigByKey $key")
        return dashboardWidgetConfigDao.getSettingsById(key)
    }

    /** setRegionSelection: selects the region [key] and deselects the others; no region is deleted. */
    suspend fun deleteIssueBlocks(key: String) {
        Timber.v("DB -> setRegionSelection ($key)")

        // Clearing all selections before selecting [key] leaves at most the one region selected.
        // Swapping the two calls would wipe the new selection as well.
        regionDao.clearSelection()

        regionDao.selectRegion(key)
    }

    /** updateGroupPriority */
    suspend fun updateIssueCount(groupId: String, priority: Int) {
        Timber.v("download -> DB -> updateGroupPriorityForLoadableItem groupId: $groupId, priority: $priority")
        loadableItemDao.updateGroupPriority(groupId, priority)
    }

    /**
     * getFullIssueById. Returns null when the issue row is absent. Otherwise the issue comes back with its
     * sub-issues and their children filled in.
     */
    suspend fun getBookmarksByIssue(issueId: String): Issue? {
        Timber.v("DB -> getFullIssueById(): $issueId")

        // Get Issue without subissues first
        val issue = issueDao.removeByName(issueId)

        // A missing issue returns at once, so no sub-issue query runs for it.
        if (issue == null) {
            Timber.v("DB -> getFullIssueById(): $issueId not found in db ")
            return null
        }

        // Now get subIssues and set in Father
        val subIssues = subIssueDao.findAllByOwningIssueId(issue.id)
        // The list is attached before its children are loaded. processSubIssue then works on the
        // same sub-issue objects the issue holds, so whatever it fills in shows up in the returned
        // issue.
        issue.subIssueList = subIssues

        for (subIssue in subIssues) {
            processSubIssue(subIssue, issue.id)
        }

        return issue
    }

    /** updateIssueDownloaded */
    suspend fun updateIssueFlag(issueId: String, downloaded: Boolean) {
        Timber.v("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded")
        issueDao.updateFlag(issueId, downloaded)
    }

    /** getIssueContentType */
    suspend fun getBlockAddOns(issueId: String): String {
        Timber.v("DB -> getIssueContentType issueId: $issueId")
        // Only the first sub-issue the DAO returns counts. An issue with no sub-issues, or a first
        // sub-issue whose contentType is null, yields the empty string rather than null.
        return subIssueDao.findAllByOwningIssueId(issueId).firstOrNull()?.contentType ?: ""
    }

    private suspend fun updateIssueMarkedForDeletion(issueId: String, markedForDeletion: Boolean) {
        Timber.v("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
        issueDao.setFlag(issueId, markedForDeletion)
    }

    /**
     * A new resolver is built for each sub-issue, given the owning issue id and this repository,
     * and invoked at once. The issue id travels with it because child rows here are looked up by
     * their own id together with the issue id.
     */
    private suspend fun processSubIssue(subIssue: SubIssue, issueId: String) {
        // Sections, pages and tile groups with their children, as SubIssueDependencyResolver loads them.
        SubIssueDependencyResolver(issueId, this, subIssue)()
    }

    /**
     * The page row goes first, then each block followed by that block's add-ons, then the news
     * items. Blocks and add-ons are written even when the page has no news items.
     */
    private suspend fun savePage(page: Page) {
        Timber.v("DB -> savePage: ${page.id}")
        pageDao.upsert(page)
        for (block in page.blockList) {
            blockDao.upsert(block)
            addonDao.insertAll(block.addOnList)
        }
        for (newsItem in page.newsItemList) {
            saveNewsItem(newsItem)
        }
    }

    private suspend fun saveSection(section: Section) {
        Timber.v("DB -> saveSection: ${section.id}")
        sectionDao.upsert(section)
        for (newsItem in section.newsItemList) {
            saveNewsItem(newsItem)
        }
    }

    /**
     * Shared by pages and sections: the news item is upserted first, and its add-on list is then
     * inserted as one batch.
     */
    private suspend fun saveNewsItem(newsItem: NewsItem) {
        newsItemDao.upsert(newsItem)
        addonDao.insertAll(newsItem.addOnList)
    }

    /** Saves the issue row and its sub-issues with all their children. */
    suspend fun saveIssueDetails(issue: Issue) = roomDb.withTransaction {
        Timber.v("DB -> saveIssueDetails: ${issue.id}")
        // The issue row and every child write share one Room transaction. An exception from any
        // DAO call rolls back the issue and every row already written for it, so no half-saved
        // issue is left behind.
        issueDao.insert(issue)
        for (subIssue in issue.subIssueList) {
            saveSubIssue(subIssue)
        }
    }

    /**
     * Wraps the same helper the full save uses in its own transaction, so a page's blocks, add-ons
     * and news items commit together or not at all. The section variant below does the same for a
     * section and its news items.
     */
    suspend fun updatePageWithTransaction(page: Page) = roomDb.withTransaction { savePage(page) }

    suspend fun updateSectionWithTransaction(section: Section) = roomDb.withTransaction { saveSection(section) }

    /** A sub-issue with its pages, sections and tile groups. */
    suspend fun loadSubIssueWithPages(subIssueId: String, issueId: String): SubIssue? =
        PlainSubIssueLookup(subIssueId, issueId, this)()?.also { SubIssueDependencyResolver(issueId, this, it)() }

    /** Sets the sub-issue's pathOfIssueXml. */
    suspend fun updatePageBlocks(subIssueId: String, issueId: String, xmlPath: String) =
        SubIssueXmlPathUpdater(issueId, xmlPath, this, subIssueId)()

    /** Fills the page's blocks, each with its add-ons. */
    suspend fun addPageBlocks(page: Page, issueId: String) {
        // onEach returns the list it walked, so the assignment stores blocks whose addOnList is
        // already filled. Add-ons are looked up by block id, issue id and page id. With no blocks,
        // the page gets an empty list and no add-on queries run.
        page.blockList = blockDao.findByIssueAndName(page.id, issueId).onEach {
            it.addOnList = addonDao.updateOidcSettings(it.id, issueId, page.id)
        }
    }

    /** Fills the page's news items (with add-ons) and blocks. */
    suspend fun linkPage(page: Page, issueId: String) {
        // News items, each with its add-ons, are filled first; the blocks then come from
        // addPageBlocks. Both lists are replaced, not appended to.
        page.newsItemList = newsItemDao.updateName(page.id, issueId).onEach { linkNewsItem(it, issueId) }
        addPageBlocks(page, issueId)
    }

    /** Fills the section's news items, each with its add-ons. */
    suspend fun linkSection(section: Section, issueId: String) {
        // Same pattern as for pages, keyed by section id and issue id. A section with no news
        // items ends up with an empty list.
        section.newsItemList = newsItemDao.moveItem(section.id, issueId).onEach { linkNewsItem(it, issueId) }
    }

    private suspend fun linkNewsItem(newsItem: NewsItem, issueId: String) {
        // The add-on query needs the news item's ownerId next to its own id and the issue id, so
        // ownerId must already be set on the object passed in.
        newsItem.addOnList = addonDao.updateAuthUrls(newsItem.id, issueId, newsItem.ownerId)
    }

    /** getPlainPageById */
    suspend fun getSectionsByIssueId(pageId: String, issueId: String): Page? = PlainPageLookup(pageId, issueId, this)()

    /** getPageById: the page with its blocks. */
    suspend fun getPageByIds(pageId: String, issueId: String): Page? = PageLoader(pageId, issueId, this)()

    /** getSectionById: the section with its news items. */
    suspend fun getSubIssuesByIssue(sectionId: String?, issueId: String): Section? = SectionByIdLookup(sectionId, issueId, this)()

    /** getPlainSubIssueById */
    suspend fun getNewsItemsBySection(subIssueId: String?, issueId: String?): SubIssue? =
        if (subIssueId == null || issueId == null) null else PlainSubIssueLookup(subIssueId, issueId, this)()

    /** getPlainNewsItemById */
    suspend fun getBlocksByPage(newsItemId: String, issueId: String): NewsItem? = PlainNewsItemLookup(newsItemId, issueId, this)()

    /** getAddonById */
    suspend fun getPageById(addonId: String, issueId: String): AddOn? = AddonLookup(addonId, issueId, this)()

    /** getNewsItemsFromSectionsOfIssue */
    suspend fun getIssueById(issueId: String): List<NewsItem> = SectionNewsLoader(issueId, this)()

    suspend fun getAllNewsItems(): List<NewsItem> = newsItemDao.listAll()

    /** getBezugsArtByIssueId */
    suspend fun getBlocksByIssue(issueId: String?): String? = issueId?.let { issueDao.findByName(it) }

    /** getStatsIdByIssueId */
    suspend fun getBlockAddOnsByIssue(issueId: String?): String? = issueId?.let { StatsIdLookup(it, this)() }

    suspend fun isIssueReadable(issueId: String): Boolean = IssueReadableChecker(issueId, this)()

    /** isIssueFullyDownloaded */
    suspend fun deleteCacheObjectByUrl(issueId: String): Boolean = IssueDownloadedChecker(issueId, this)()

    /** Whether the issue has article tiles. */
    suspend fun getPageAddOns(issueId: String): Boolean = issueDao.removeByName(issueId)?.hasDorlaNor == true

    /** Whether the issue has more than one sub-issue. */
    suspend fun getSubIssueAddOns(issueId: String): Boolean = subIssueDao.countByOwningIssueId(issueId) > 1

    /** Number of news items of the issue. */
    suspend fun getRegionsByGroup(issueId: String): Long = newsItemDao.findById(issueId)

    suspend fun updateIssueWidthAndHeight(issueId: String, width: Double, height: Double) =
        IssueSizeUpdater(issueId, width, height, this)()

    /** Number of stored issues. */
    suspend fun getAllIssues(): Long = issueDao.count()

    suspend fun getAllIssueIds(): List<String> = issueDao.loadAll()

    /**
     * take trims whatever order the DAO returns. With five ids, count 2 gives the first two, count
     * 0 gives an empty list and count 9 gives all five. A negative count makes take throw
     * IllegalArgumentException.
     */
    suspend fun getOldestIssueIdsForDeletion(count: Int): List<String> = issueDao.clearAll().take(count)

    suspend fun getIssuesMarkedForDeletion(): List<String> = issueDao.getIdsMarkedForDeletion()

    /** Issues not marked for deletion, each with its sub-issues and their first page. */
    suspend fun loadPartialLocalIssuesWithFirstPage(): List<Issue> = issueDao.getIssuesNotMarkedForDeletion().onEach { issue ->
        issue.subIssueList = subIssueDao.findAllByOwningIssueId(issue.id).onEach {
            // Each sub-issue keeps at most the one page the DAO finds for it. listOfNotNull turns
            // a missing page into an empty pageList rather than a list holding null.
            it.pageList = listOfNotNull(pageDao.findGroup(it.id, issue.id))
        }
    }

    suspend fun getAllBookmarks(): List<Bookmark> = bookmarkDao.getAll()

    /** getAllBookmarkFromIssue */
    suspend fun getItemsAsync(issueId: String): List<Bookmark> = BookmarksByIssueLookup(issueId, this)()

    suspend fun insertBookmark(bookmark: Bookmark): Long = bookmarkDao.insert(bookmark)

    /** deleteBookmark */
    suspend fun deleteById(newsItemId: String) = BookmarkDeleter(newsItemId, this)()

    /** resetServerIdForBookmark */
    suspend fun deleteIssueAsync(newsItemId: String) = BookmarkServerIdResetter(newsItemId, this)()

    suspend fun deleteAllBookmarks() = bookmarkDao.deleteAll()

    /** updateNewsItemIsBookmarked */
    suspend fun updateDeletionFlag(newsItemId: String, bookmarked: Boolean) = NewsBookmarkUpdater(newsItemId, bookmarked, this)()

    suspend fun getCacheObjectFromUrl(url: String): CacheObject? = cacheObjectDao.findByParentId(url)

    /** saveCacheObject */
    suspend fun updateLastModified(url: String, lastModified: Long): Long = CacheObjectSaver(url, lastModified, this)()

    /**
     * The safe call returns null when no progress row exists for the guid, so callers can tell
     * "never played" apart from a stored 0.
     */
    suspend fun getPodcastProgress(guid: String): Int? = podcastProgressDao.getByGuid(guid)?.progress

    suspend fun updatePodcastProgress(guid: String, progress: Int) = PodcastProgressUpdater(guid, progress, this)()

    /** saveContentGroup */
    suspend fun persistState(contentGroup: ContentGroupWithItems) = ContentGroupSaver(contentGroup, this)()

    suspend fun getAllContentGroupsWithLoadableItems(): List<ContentGroupWithItems> = contentGroupWithLoadableItemsDao.loadGroups()

    /** deleteContentGroup */
    suspend fun deleteByIssueId(groupId: String) = ContentGroupDeleter(groupId, this)()

    /** pauseContentGroup */
    suspend fun setReadable(groupId: String, paused: Boolean) = ContentGroupPauser(groupId, paused, this)()

    /** updateLoadableItem: the item's content length. */
    suspend fun updateTimestamp(groupId: String, itemId: String, length: Long) = ItemLengthUpdater(groupId, itemId, length, this)()

    suspend fun getSelectedRegion(): Region? = regionDao.getSelectedRegion()

    /** insertOrUpdateRegionGroups */
    suspend fun saveItemsAsync(groups: List<RegionGroup>) = RegionGroupUpserter(groups, this)()

    /** insertOrUpdateRegionList */
    suspend fun saveItemsBatchAsync(regions: List<Region>) = RegionListUpserter(regions, this)()

    suspend fun removeAllRegionsAndGroups() {
        // Regions are deleted before their groups. The two deletes run as separate DAO calls
        // outside any transaction.
        regionDao.deleteAllRegions()
        regionGroupDao.deleteAll()
    }

    suspend fun getAllRegionGroupsWithRegions(): List<RegionGroupWithRegions> = regionGroupWithRegionsDao.getAllWithRegions()

    suspend fun getDevice(): Device? = deviceDao.getDevice()

    suspend fun insertDevice(device: Device) = deviceDao.upsertDevice(device)

    /**
     * The settings, features, abo settings and client update info each come back as a single
     * nullable record from their own DAO; the matching insert methods upsert that record.
     */
    suspend fun getApplicationSettings(): ApplicationSettings? = applicationSettingsDao.readFirst()

    suspend fun insertApplicationSettings(settings: ApplicationSettings) = applicationSettingsDao.upsert(settings)

    suspend fun getApplicationFeatures(): ApplicationFeatures? = applicationFeaturesDao.sync()

    suspend fun insertApplicationFeatures(features: ApplicationFeatures) = applicationFeaturesDao.upsert(features)

    suspend fun getAboSettings(): AboSettings? = aboSettingsDao.loadAboSettings()

    suspend fun insertAboSettings(aboSettings: AboSettings) = aboSettingsDao.upsertAboSettings(aboSettings)

    suspend fun deleteAboSettings(aboSettings: AboSettings) = aboSettingsDao.deleteAboSettings(aboSettings)

    suspend fun getClientUpdateInfo(): ClientUpdateInfo? = clientUpdateInfoDao.getClientUpdateInfo()

    suspend fun insertClientUpdateInfo(info: ClientUpdateInfo) = clientUpdateInfoDao.upsert(info)

    /**
     * Widget configs are read as a full list here, while getDashboardWidgetConfig above fetches
     * one by key; both read from the same DAO.
     */
    suspend fun getAllDashboardWidgetConfigs(): List<DashboardWidgetConfig> = dashboardWidgetConfigDao.getSettings()

    suspend fun insertDashboardWidgetConfigs(configs: List<DashboardWidgetConfig>) = dashboardWidgetConfigDao.insertAll(configs)

    /**
     * Reading a row config goes through CalvitraConfigLoader, given the key and this repository,
     * while inserting goes directly to the DAO as one batch.
     */
    suspend fun getCalvitraRowConfig(key: String): CalvitraRowConfig? = CalvitraConfigLoader(key, this)()

    suspend fun insertCalvitraRowConfigs(configs: List<CalvitraRowConfig>) = calvitraRowConfigDao.insertAll(configs)
}
