package app.data

import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup
import at.apa.pdfwlclient.data.model.issue.DorlaNorItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import app.dao.GenericDao
import app.dao.LoadableItemUpdater
import app.dao.RegionDao
import app.dao.SettingsDao
import app.dao.SettingsQueryDao
import app.dao.SubIssueDao
import td.a_2

/**
 * Reads and writes issue trees through the DAOs below, logging each operation before it touches
 * the database.
 */
class AppRepository {

    /**
     * The sub-issue row is upserted before its pages, sections and tile groups, so saving the same
     * sub-issue again updates rather than duplicates.
     */
    private suspend fun saveSubIssue(subIssue: SubIssue) {
        a_2.a.o("DB -> saveSubIssue: ${subIssue.id}")
        subIssueDao.upsert(subIssue)

        for (page in subIssue.pageList) {
            savePage(page)
        }

        for (section in subIssue.sectionList) {
            saveSection(section)
        }

        for (group in subIssue.dorlaNor) {
            a_2.a.o("DB -> save dorlaNorGroup: $group")
            dorlaNorGroupDao.upsert(group)

            // Each group's items are upserted only after the group itself.
            for (item in group.dorlaNorItems) {
                a_2.a.o("DB -> save items of dorlaNorGroup: $item")
                addonDao.upsert(item)
            }
        }
    }

    private suspend fun getDashboardWidgetConfig(key: String): SettingsEntity? {
        a_2.a.o("DB -> getDashboardWidgetConfigByKey $key")
        return settingsQueryDao.getSettingsById(key)
    }

    private suspend fun setRegionSelection(key: String) {
        a_2.a.o("DB -> setRegionSelection ($key)")

        regionDao.deleteAll()

        regionDao.getByGuid(key)
    }

    private suspend fun updateGroupPriority(groupId: String, priority: Int) {
        a_2.a.o("download -> DB -> updateGroupPriorityForLoadableItem groupId: $groupId, priority: $priority")
        loadableItemDao.updateGroupPriority(groupId, priority)
    }

    /**
     * Returns null when the issue row is absent. Otherwise the issue comes back with its
     * sub-issues and their children filled in.
     */
    private suspend fun getFullIssueById(issueId: String): Issue? {
        a_2.a.o("DB -> getFullIssueById(): $issueId")

        // Get Issue without subissues first
        val issue = applicationSettingsDao.removeByName(issueId)

        if (issue == null) {
            a_2.a.o("DB -> getFullIssueById(): $issueId not found in db ")
            return null
        }

        // Now get subIssues and set in Father
        val subIssues = subIssueDao.getSubIssuesByIssueId(issue.id)
        // Assigned before the loop. processSubIssue fills the same objects in place, so the issue
        // sees the loaded children.
        issue.subIssueList = subIssues

        for (subIssue in subIssues) {
            processSubIssue(subIssue, issue.id)
        }

        return issue
    }

    private suspend fun updateIssueDownloaded(issueId: String, downloaded: Boolean) {
        a_2.a.o("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded")
        applicationSettingsDao.updateFlag(issueId, downloaded)
    }

    private suspend fun getIssueContentType(issueId: String): String {
        a_2.a.o("DB -> getIssueContentType issueId: $issueId")
        // Only the first sub-issue is consulted. Yields an empty string when there are no
        // sub-issues or its contentType is null.
        return subIssueDao.getSubIssuesByIssueId(issueId).firstOrNull()?.contentType ?: ""
    }

    private suspend fun updateIssueMarkedForDeletion(issueId: String, markedForDeletion: Boolean) {
        a_2.a.o("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
        applicationSettingsDao.setFlag(issueId, markedForDeletion)
    }

    private suspend fun processSubIssue(subIssue: SubIssue, issueId: String) {

        // get sections for subIssue, in case we have some
        val sections = sectionDao.getSectionsForSubIssue(subIssue.id)
        // An empty result keeps whatever list the sub-issue already had instead of overwriting it
        // with nothing.
        if (sections.isNotEmpty()) {
            subIssue.sectionList = sections
        }

        val articles = articleDao.getArticleForSubIssue(subIssue.id)
        if (articles.isNotEmpty()) {
            subIssue.articleList = articles
        }

        // get pages for subIssue
        val pages = pageDao.getPagesForSubIssue(subIssue.id)
        if (pages.isNotEmpty()) {
            // Attachments are set on each page before the pages are assigned to the sub-issue.
            pages.forEach { page ->

                val attachments = attachmentDao.getAttachmentsForPage(page.id)
                // Pages without attachments keep their existing attachment list.
                if (attachments.isNotEmpty()) {
                    page.loadableAttachmentList = attachments
                }
            }
            subIssue.pageList = pages
        }

        subIssue.dorlaNor = dorlaNorItemDao.getDorlaNorItemsForSubIssue(subIssue.id)

        // get groups and their items
        val groups = dorlaNorGroupDao.getGroupsWithItems()
        if (groups.isNotEmpty()) {
            subIssue.dorlaNor = groups
        }
    }


    val subIssueDao: SubIssueDao
        get() = TODO()

    val articleDao: GenericDao<Article>
        get() = TODO()

    val loadableItemDao: LoadableItemUpdater
        get() = TODO()

    val attachmentDao: GenericDao<LoadableItem>
        get() = TODO()

    val pageDao: IssuePagesDao
        get() = TODO()

    val sectionDao: GenericDao<Section>
        get() = TODO()

    val dorlaNorGroupDao: GenericDao<DorlaNorGroup>
        get() = TODO()

    val dorlaNorItemDao: DorlaNorItemDao
        get() = TODO()

    val applicationSettingsDao: SettingsDao
        get() = TODO()

    val settingsQueryDao: SettingsQueryDao
        get() = TODO()

    val regionDao: RegionDao
        get() = TODO()

    val addonDao: GenericDao<DorlaNorItem>
        get() = TODO()
}
