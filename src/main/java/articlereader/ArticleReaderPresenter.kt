/*
 * Presents one issue in the article reader. loadIssue reads the issue from the database and, when
 * the first sub-issue has no sections and the issue is fully downloaded, builds sections from page
 * chapters. It then flattens all sub-issues into section teasers, a deduplicated article list and
 * a map from page id to page label for the view. observeIssueEvents, called with the same issue
 * id, forwards download progress and section events to the view. toggleBookmark and shareArticle
 * each act on one news item: the first writes bookmark rows and a local change time, the second
 * builds share text. loadIssue records the open issue id in preferences and detachView clears it.
 */
package articlereader

import android.net.Uri
import app.dao.AccountDao
import app.dao.GroupSearches
import app.dao.SettingsAuthDao
import app.data.DataManager
import app.prefs.AppPreferences
import app.support.ContextHelper
import app.support.DateUtil
import app.support.FileCacheManager
import app.support.ShareTarget
import app.support.TrackingKey
import app.support.MpsParameter
import app.support.createTextTemplate
import app.support.formatPageNumber
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ShareLinkRequest
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import events.IssueEventBus
import events.IssueEvent
import events.ProgressBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import uidata.ArticleItem
import uidata.ArticleReaderUiData
import uidata.ArticleSection
import uidata.ArticleTeaser
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * All output goes through the attached view via view?., so results that arrive after the view is
 * gone are dropped rather than delivered.
 */
class ArticleReaderPresenter(
    private val preferences: AppPreferences,
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val fileUtil: FileCacheManager,
    private val sectionsDao: GroupSearches,
    private val newsItemDao: AccountDao,
    private val addOnDao: SettingsAuthDao
) : BasePresenter<ArticleReaderView>() {

    /**
     * Starts two collectors registered with launchJob under the keys ProgressState and IssueEvent.
     * Each one opens its own Main-dispatcher scope, so the view calls inside them run on the main
     * thread.
     */
    fun observeIssueEvents(issueId: String) {
        launchJob("ProgressState") {
            CoroutineScope(Dispatchers.Main).launch {
                // distinctUntilChanged skips repeated equal progress snapshots. An event that
                // contains this issue's id updates the bar, and a missing progress value shows as
                // 0. An event without this issue's id hides the bar.
                ProgressBus.events.distinctUntilChanged().collect { event ->
                    if (event.progresses.containsKey(issueId)) {
                        val progressDesc = event.progresses[issueId]
                        val progress: Float = progressDesc?.progress ?: 0f
                        view?.setLoadingProgress(progress)
                    } else {
                        view?.hideLoadingProgress()
                    }
                }
            }
        }
        launchJob("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                // Section readiness is forwarded whatever its issue, but closing is only honoured
                // for the issue this reader was opened with; other event types are ignored.
                IssueEventBus.events.collect { event: IssueEvent ->
                    when (event) {
                        is IssueEvent.SectionReady -> {
                            Timber.d("ArticleReader ($issueId) -> Presenter -> IssueEvent -> SectionReady event: $event")
                            view?.notifySectionDownload(event.section)
                        }
                        is IssueEvent.CloseIssue -> {
                            Timber.d("ArticleReader ($issueId) -> Presenter -> IssueEvent -> CloseIssue event: $event")
                            // close issue if it's the currently open issue
                            if (issueId == event.issueId) {
                                view?.closeArticleReader(null)
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The open-issue preference is written before the lookup, so it stays set even when the issue
     * is not found and the reader finishes.
     */
    suspend fun loadIssue(issueId: String) {
        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue(issueId: $issueId)")
        view?.dismiss()
        preferences.currentlyOpenIssueId = issueId

        val dbHelper = dataManager.databaseHelper
        // The result is used as the full Issue with its sub-issues, sections and pages. Null means
        // there is nothing to show, so the reader finishes and shows the open error.
        val issue = dbHelper.getBookmarksByIssue(issueId)
        if (issue == null) {
            view?.finish()
            view?.setStatusColor(R.string.articlereader_error_open_html)
            return
        }
        // Only the first sub-issue decides whether sections must be emulated, but when they are,
        // every sub-issue is processed.
        if (issue.subIssueList[0].sectionList.isEmpty()) { // compatibility mode
            Timber.w("ArticleReader (${issue.id}) -> issue needs emulation of sections")
            // @formatter:off
            if (!issue.isFullyDownloaded) {
                view?.showLoadingMessage(
                    view?.context?.getString(R.string.articlereader_compatibilitymode_load_complete_issue)
                )
            } else {
                Timber.d("ArticleReader (${issue.id}) -> emulateSections")
                // calculate sections, newsitems and addons for articlereader and save them to the db
                for (subIssue in issue.subIssueList) {
                    // emulateSections persists the new rows and also assigns sectionList on each
                    // sub-issue object, which buildReaderData reads next.
                    emulateSections(subIssue)
                }
            }
            // @formatter:on
        }

        val readerData = buildReaderData(issue)
        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue complete")
        view?.showArticleReaderData(readerData)
    }

    /**
     * Walks the sub-issues in order. Sections inside one sub-issue that share a title are merged
     * into one ArticleSection; sections are never merged across sub-issues. Page labels run on
     * across sub-issues: with 3 pages in the first and 2 in the second, the second's pages get the
     * labels for 4 and 5.
     */
    private fun buildReaderData(issue: Issue): ArticleReaderUiData {
        Timber.d("ArticleReader (${issue.id}) -> Presenter -> initArticleReaderLists: %s", issue.id)
        val sections: MutableList<ArticleSection> = ArrayList()
        val newsItems: MutableList<ArticleItem> = ArrayList()
        val pageNumbers: MutableMap<String, String> = LinkedHashMap()
        // A single counter shared by all sub-issues, starting at 1, and handed to
        // formatPageNumber.
        var currentPage = 1
        for (subIssue in issue.subIssueList) {
            val nameToSections = groupSectionsByTitle(subIssue.sectionList)
            sections.addAll(nameToSections.map { (title, newsItemList) ->
                ArticleSection(
                    title,
                    newsItemList.map { item ->
                        ArticleTeaser(
                            item.title ?: "",
                            item.lead ?: "",
                            item.id
                        )
                    }
                )
            })

            // collect each news item once, together with its section
            val uniqueNewsItemIds: MutableSet<String?> = LinkedHashSet()
            // Deduplication is per sub-issue, because the set is recreated for each one. An item
            // listed in two sections of one sub-issue keeps only the first section in section
            // order, while the same id in two sub-issues appears twice.
            for (section in subIssue.sectionList) {
                for (newsItem in section.newsItemList) {
                    if (newsItem.id !in uniqueNewsItemIds) {
                        uniqueNewsItemIds.add(newsItem.id)
                        newsItems.add(ArticleItem(newsItem, section))
                    }
                }
            }
            // fill a map so that we can access an articles pagenumber by its id
            for (page in subIssue.pageList) {
                // The LinkedHashMap keeps page order. A repeated page id keeps its first position
                // but takes the later label.
                pageNumbers.put(page.id, formatPageNumber(currentPage))
                currentPage++
            }
        }
        return ArticleReaderUiData(
            issue = issue,
            articleItems = newsItems,
            sections = sections,
            pageTitles = pageNumbers
        )
    }

    /**
     * Builds sections for a sub-issue that has none, one per distinct section name. A page with a
     * null or empty chapter is named Page plus its number, so such pages with different numbers
     * form separate sections, while pages sharing a chapter are grouped even when not adjacent.
     * Stored items are copied into new NewsItems that point at the emulated section, then
     * persisted with their add-ons. Only sections that received items are kept.
     */
    private suspend fun emulateSections(issue: SubIssue) {
        Timber.d("ArticleReader (${issue.owningIssueId}) -> emulateSections -> for subIssue: ${issue.id}")
        val sections: MutableList<Section> = ArrayList()
        val sectionsWithNewsItems = LinkedHashMap<String, ArrayList<NewsItem>>()

        for (page in issue.pageList) {
            // set chapter as unique identifier for section, default to page number if chapter is null or empty
            val sectionName =
                if (page.chapter?.isNotEmpty() == true) page.chapter else "Page${page.number}"
            // add a new section if no section has this title yet
            val section =
                sections.firstOrNull { it.title == sectionName } ?: run {
                    // The id joins the id of the page that introduced the section with the
                    // section's 1-based position, e.g. page 42 introducing the third section
                    // yields 42_3.
                    val newSection = Section(
                        page.id + "_" + (sections.size + 1),
                        issue.owningIssueId,
                        sectionName,
                        null,
                        null,
                        0,
                        issue.directory,
                        true,
                        issue.id
                    )
                    Timber.d("ArticleReader (${issue.owningIssueId}) -> emulateSections -> new Section -- id: ${newSection.id} - name: ${newSection.title}")

                    sections.add(newSection)
                    // Every new section gets an empty list at once, and isEmptySection later
                    // treats an empty list as an empty section.
                    sectionsWithNewsItems[newSection.id] = ArrayList()

                    return@run newSection
                }

            // Returns the stored news items for this page, looked up by page id and owning issue
            // id; each one is copied below.
            val pageItems = newsItemDao.updateName(page.id, page.owningIssueId)

            for (newsItem in pageItems) {
                // The copy keeps the item's id and content. It takes section.id at two argument
                // positions, the page's number and directory, and the sub-issue's owning issue id.
                val newNewsItem = NewsItem(
                    newsItem.id,
                    issue.owningIssueId,
                    section.id,
                    newsItem.toolbartag,
                    newsItem.customKey,
                    newsItem.html,
                    newsItem.mail,
                    newsItem.text,
                    newsItem.title,
                    newsItem.sharinglink,
                    page.number,
                    newsItem.lead,
                    0,
                    page.directory,
                    false,
                    newsItem.textChars,
                    section.id,
                    newsItem.pageId,
                    true
                )
                // Add-ons are loaded with the original item's ids, then re-pointed at the copy
                // through newItemOwnerId before being attached to it.
                val addOns = addOnDao.updateAuthUrls(
                    newsItem.id,
                    newsItem.owningIssueId,
                    newsItem.ownerId
                )
                addOns.forEach { addOn -> addOn.newItemOwnerId = newNewsItem.ownerId }
                newNewsItem.addOnList = addOns

                sectionsWithNewsItems[section.id]?.add(newNewsItem)
                Timber.d("ArticleReader (${issue.owningIssueId}) -> emulateSections -> new NewsItem -- id: ${newNewsItem.id} - name: ${newNewsItem.title}")

            }
        }

        // don't save empty sections to the db
        sections.removeAll { section -> isEmptySection(sectionsWithNewsItems, section) }
        // Saving starts only after every page is processed. Each section is therefore inserted
        // with its complete item list, followed by its items and each item's add-ons.
        for (section in sections) {
            section.newsItemList = sectionsWithNewsItems[section.id]?.toList() ?: emptyList()
            sectionsDao.insert(section)
            for (newsItem in section.newsItemList) {
                newsItemDao.insert(newsItem)
                for (addOn in newsItem.addOnList) {
                    addOnDao.insert(addOn)
                }
            }
        }
        // Changes the passed sub-issue in place, so the caller's Issue carries the emulated
        // sections without a second database read.
        issue.sectionList = sections
    }

    /**
     * True only when the section has an entry in the map and that entry is empty; a section
     * missing from the map counts as not empty. emulateSections gives every section it creates an
     * entry.
     */
    private fun isEmptySection(
        sectionsWithNewsItems: Map<String, List<NewsItem>>,
        section: Section
    ): Boolean {
        val newsItems = sectionsWithNewsItems[section.id]
        return newsItems != null && newsItems.isEmpty()
    }

    /**
     * Flips the in-memory flag first, then mirrors it in the database. Unbookmarking deletes the
     * bookmark by news item id. Bookmarking builds a Bookmark from the title and lead and fills
     * the other fields from related rows. Both paths then update the item's stored flag, record
     * the local change time in ISO 8601 and notify the view.
     */
    suspend fun toggleBookmark(newsItem: NewsItem) {
        val dbHelper = dataManager.databaseHelper
        if (newsItem.isBookmarked) {
            newsItem.isBookmarked = false
            dbHelper.deleteById(newsItem.id)
        } else {
            newsItem.isBookmarked = true
            val bookmark = Bookmark(newsItem.id, newsItem.title, newsItem.lead, null, null, null, null, null, null, null, null, null, null, null, null)
            // Issue and chapter fields are filled only when the item has a section id and this
            // lookup returns a section; otherwise they keep their constructed values.
            val section = newsItem.sectionId?.let {
                dbHelper.getSubIssuesByIssue(it, newsItem.owningIssueId)
            }
            if (newsItem.sectionId != null && section != null) {
                // The returned object supplies the issue title and date; either stays null if
                // nothing is found.
                val subIssue = dbHelper.getNewsItemsBySection(section.subIssueId, section.owningIssueId)
                bookmark.issueId = section.owningIssueId
                bookmark.issueTitle = subIssue?.issueOrMutationName
                bookmark.issueDate = subIssue?.issueDate?.let { date ->
                    dateUtil.formatMpsDefaultDate(date)
                }
                bookmark.pageId = newsItem.pageId
                bookmark.chapterTitle = section.title
            }
            // addonCount counts all add-ons, but only weblink, video and slideshow get per-type
            // counts. Two weblinks and one add-on of another type give addonCount 3 and
            // addonLinkCount 2, and types that are absent keep their constructed value.
            if (newsItem.addOnList.isNotEmpty()) {
                bookmark.addonCount = newsItem.addOnList.size
                // @formatter:off
                for (addOn in newsItem.addOnList) {
                    when (addOn.type) {
                        "weblink" -> bookmark.addonLinkCount = (bookmark.addonLinkCount ?: 0) + 1
                        "video" -> bookmark.addonVideoCount = (bookmark.addonVideoCount ?: 0) + 1
                        "slideshow" -> bookmark.addonSlideshowCount = (bookmark.addonSlideshowCount ?: 0) + 1
                    }
                }
                // @formatter:on
            } else {
                bookmark.addonCount = 0
            }
            dbHelper.insertBookmark(bookmark)
        }
        dbHelper.updateDeletionFlag(newsItem.id, newsItem.isBookmarked)
        Timber.i("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> setBookmarked newsItemId: ${newsItem.id} isBookmarked: ${newsItem.isBookmarked}")
        preferences.setBookmarksLocalChangeTime(dateUtil.formatTimeStampIso8601(ZonedDateTime.now()))
        view?.setBookmarked(newsItem)
    }

    /**
     * Picks the share text in priority order. First comes a sharing link stored on the item, with
     * its placeholders filled. Next, when share links are disabled or application features are
     * missing, comes the article text from its file. Otherwise a link is created by the server.
     * Header and subject come from string resources, are empty without a view context, and both
     * pass through fillShareTemplate.
     */
    suspend fun shareArticle(issue: Issue, newsItem: NewsItem, section: Section) {
        val dbHelper = dataManager.databaseHelper
        // @formatter:off
        var shareHeader =
            if (view?.context?.resources == null) "" else view?.context?.resources!!.getString(R.string.sharing_header)
        var shareSubject =
            if (view?.context?.resources == null) "" else view?.context?.resources!!.getString(R.string.sharing_subject)

        shareHeader = fillShareTemplate(shareHeader, issue, newsItem)
        shareSubject = fillShareTemplate(shareSubject, issue, newsItem)

        var componentName = ""
        val applicationFeatures: ApplicationFeatures? = dbHelper.getApplicationFeatures()
        // sharing link takes preference over all other ways (even if alternative sharing is disabled in the app)
        if (newsItem.sharinglink?.isNotEmpty() == true) {
            val shareLink2 =
                replaceShareLinkPlaceholders(newsItem.sharinglink ?: "", issue, newsItem, section)
            componentName = "$shareHeader $shareLink2"
        } else if (applicationFeatures?.isShareLinkEnabled != true) {
            componentName = buildFallbackShareText(shareHeader, newsItem)
        } else {
            // An empty id returns before any request, so no share sheet opens.
            if (issue.id.isEmpty() || newsItem.id.isEmpty()) {
                Timber.w("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink attributes are empty - issueId=${issue.id}, newsItemId=${newsItem.id}")
                return
            }
            val request =
                ShareLinkRequest(
                    authType = "URL",
                    issueId = issue.id.toInt(),
                    newsItemId = newsItem.id.toInt()
                )
            Timber.d("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink shareLinkRequest=$request")
            // On success the returned URL is appended to the header; a failure is split below by
            // HTTP status.
            when (val result = dataManager.createShareLink(request)) {
                is RemoteResult.Success -> {
                    Timber.d("ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink -> ${result.data}")
                    val shareLink = result.data
                    componentName = "$shareHeader ${shareLink.url}"
                }

                is RemoteResult.Failure -> {
                    val t = result.error
                    Timber.e(t, "ArticleReader (${issue.id}) -> Presenter -> Sharing -> getShareLink error -> ${t.message}")
                    val retrofitException = t as? RetrofitException
                    val errorResponse = retrofitException?.response
                    // A 410 response builds no text and sharing stops without opening the share
                    // sheet. Any other failure falls back to sharing the article text.
                    if (retrofitException != null && errorResponse != null && errorResponse.code() == 410) {    // Gone
                        try {
                            val body = retrofitException.parseErrorBody()
                            // Only the issue_old_version error code in the body shows a message.
                            // Other 410 bodies, or a body that fails to parse, end with nothing
                            // shown.
                            if (body?.error == "issue_old_version") {
                                Timber.w("ArticleReader (${issue.id}) -> handleRetrofitException - issue_old_version")
                                view?.setStatusColor(R.string.articlereader_error_share_article_of_old_issue)
                            }
                        } catch (ex: IOException) {
                            Timber.e(ex, "ArticleReader (${issue.id}) -> handleRetrofitException - Parsing error body of failed")
                        }
                        return
                    } else {
                        componentName = buildFallbackShareText(shareHeader, newsItem)
                    }
                }
            }
        }
        // componentName is the complete text to share, sent together with the subject and both
        // ids.
        view?.showShareSheet(componentName, shareSubject, issue.id, newsItem.id)
    }

    /**
     * Titles keep the order of their first appearance, and null titles are grouped under the empty
     * string. Sections A[x], B[y], A[z] give A to [x, z] and B to [y]. Items are not deduplicated
     * here, so an item in two sections with the same title appears twice among the teasers.
     */
    private fun groupSectionsByTitle(sectionList: List<Section>): Map<String, List<NewsItem>> {
        return sectionList.groupBy(
            keySelector = { it.title ?: "" },
            valueTransform = { it.newsItemList }
        ).mapValues { it.value.flatten() }
    }

    /**
     * The result is the header, a blank line, then the article text. When the file is missing or
     * unreadable, the text ends after the two newlines.
     */
    private fun buildFallbackShareText(baseText: String, newsItem: NewsItem): String {
        Timber.d("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> Sharing -> getFallbackShareMessage")
        return "$baseText\n\n${readArticleText(newsItem)}"
    }

    /**
     * The path is download dir, owning issue id, item directory, then the item's text field as the
     * file name. A lone newline becomes a space. In a run of newlines the last one also becomes a
     * space and the others are doubled, so a\nb\n\nc turns into a b\n\n c.
     */
    private fun readArticleText(newsItem: NewsItem): String {
        val filePath = fileUtil.getIssuesDownloadDir().toString() + File.separator +
                newsItem.owningIssueId + File.separator +
                newsItem.directory + File.separator +
                newsItem.text
        if (File(filePath).exists()) {
            try {
                val text = fileUtil.readFile(filePath)
                    .replace("\n(?!\n)".toRegex(), " ")
                    .replace("\n".toRegex(), "\n\n")
                return text
            } catch (e: IOException) {
                Timber.e(e, "File $filePath could not be read")
            }
        }
        return ""
    }

    /**
     * Only the first sub-issue supplies the date and mutation name, and a missing issue date falls
     * back to today. A missing title, lead or page number becomes an empty string.
     */
    private fun fillShareTemplate(shareText: String, issue: Issue, newsItem: NewsItem): String {
        val subIssue = issue.subIssueList[0]
        val shareTemplate = shareText.createTextTemplate()
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.APP_NAME),
                ContextHelper.getAppName(view?.context)
            )
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.ISSUE_DATE),
                dateUtil.formatMpsDateWithoutWeekDay(subIssue.issueDate ?: LocalDate.now())
            )
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.MUTATION_NAME),
                subIssue.mutationName ?: ""
            )
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.ARTICLE_TITLE),
                newsItem.title ?: ""
            )
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.ARTICLE_LEAD),
                newsItem.lead ?: ""
            )
            .addReplacement(
                ShareTarget.Sharing(TrackingKey.PAGE_NUMBER),
                newsItem.pageNumber ?: ""
            )
            .build()
        return shareTemplate
    }

    override fun detachView() {
        super.detachView()
        // Clearing the id pairs with loadIssue setting it, so a detached reader does not leave an
        // issue marked as open.
        preferences.currentlyOpenIssueId = ""
    }

    /**
     * Page number, mutation shortcut and chapter are URI-encoded before substitution. The date is
     * formatted by formatArticleReaderDate and inserted as returned, and the platform placeholder
     * is always replaced with Android. Date and mutation shortcut come from the first sub-issue,
     * and a missing date uses today.
     */
    private fun replaceShareLinkPlaceholders(
        shareLink: String,
        issue: Issue,
        newsItem: NewsItem,
        section: Section
    ): String {
        Timber.d("ArticleReader (${issue.id}) -> replaceShareLinkPlaceholders(): Replacing share link $shareLink")

        val pageNumber = (newsItem.pageNumber ?: "")
            .let { Uri.encode(it) }

        val mutationShortcut = (issue.subIssueList[0].mutationShortcut ?: "")
            .let { Uri.encode(it) }

        val issueDate = (issue.subIssueList[0].issueDate ?: LocalDate.now())
            .let { dateUtil.formatArticleReaderDate(it) }

        val chapter = (section.title ?: "")
            .let { Uri.encode(it) }

        return shareLink.createTextTemplate(null, null)
            .addReplacement(
                ShareTarget.ShareLink(MpsParameter.MPS_PLATFORM),
                "Android"
            )
            .addReplacement(
                ShareTarget.ShareLink(MpsParameter.MPS_PAGENR),
                pageNumber
            )
            .addReplacement(
                ShareTarget.ShareLink(MpsParameter.MPS_MUTATIONSHORTCUT),
                mutationShortcut
            )
            .addReplacement(
                ShareTarget.ShareLink(MpsParameter.MPS_ISSUEDATE),
                issueDate
            )
            .addReplacement(
                ShareTarget.ShareLink(MpsParameter.MPS_RESSORT),
                chapter
            )
            .build()
    }
}
