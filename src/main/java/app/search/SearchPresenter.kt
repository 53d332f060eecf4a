/*
 * Drives a search screen by choosing between searching downloaded issues and a server archive,
 * building the default filter, running searches and pushing the results to the attached view. A
 * local search reads each news item's text file from its issue download directory and finds the
 * first case-insensitive match of the term. It cuts up to 90 characters on either side of that
 * match and resolves section and sub-issue through the two DAOs to build SearchItems, which are
 * then sorted by a comparator. A server search sends a paged ArchiveCriteriaRequest, marks each
 * returned article readable from the local database, and either replaces or appends results
 * depending on the page number. Most entry points call checkViewAttached first, and
 * subscribeIssueEvents forwards IsReadable events to issue selection in the view.
 */
package app.search

import android.content.Context
import android.text.TextUtils
import app.comparators.SearchItemComparator
import app.dao.GroupSearches
import app.dao.IssueDao
import app.data.DataManager
import events.IssueEventBus
import events.IssueEvent
import logging.Logger
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperSearch
import app.support.DateUtil
import app.support.FileCacheManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveArticle
import at.apa.pdfwlclient.data.model.api.ArchiveCriteria
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.search.CurrentFilter
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.ZoneId
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance

/**
 * sectionDao and subIssueDao are used only while building local excerpts, to turn a news item's
 * sectionId into the sub-issue name and date shown in each result.
 */
class SearchPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val fileUtil: FileCacheManager,
    private val sectionDao: GroupSearches,
    private val subIssueDao: IssueDao,
    private val statsManager: StatsManager
) : BasePresenter<SearchMvpView>() {

    /**
     * Scans the locally stored issues and shows the not-all-results message as soon as one is not
     * fully downloaded; the break keeps the message from being shown once per incomplete issue.
     */
    suspend fun checkDownloadedIssues() {
        checkViewAttached()

        val localIssues: List<Issue> = dataManager.databaseHelper.loadPartialLocalIssuesWithFirstPage()

        for (issue in localIssues) {
            if (!issue.isFullyDownloaded) {
                view?.showMessage(R.string.search_msg_not_all_results)
                break
            }
        }
    }

    /**
     * Unlike the other entry points, this returns quietly when no view is attached instead of
     * calling checkViewAttached. View calls are switched to Dispatchers.Main, while the database
     * reads run on the caller's dispatcher.
     */
    suspend fun updateFilterState() {
        if (!isViewAttached()) {
            return
        }

        withContext(Dispatchers.Main) {
            view?.showLoading()
        }

        val selectedRegion: Region? = dataManager.databaseHelper.getSelectedRegion()
        val oldestPossibleSearchDate: LocalDate = dateUtil.getOldestPossibleSearchDate()

        val appSettings = dataManager.databaseHelper.getApplicationSettings()
        val searchTimeRangeButtonLabel: String?
        val dateFormFilter: LocalDate?
        val publicationInterval: Int = appSettings?.publicationInterval ?: 1
        val context: Context? = view?.getContext()
        val systemZone: ZoneId = DateUtil.getZone()
        // The interval picks both the button label and the start date. For example, 14 falls in
        // 8..30, giving the last-month label and a dateFrom of today minus one month, while 120
        // gives last year. A negative interval reaches the else branch, with an empty label and
        // dateFrom equal to today.
        if (publicationInterval in 0..7) {
            searchTimeRangeButtonLabel = context?.getString(R.string.search_filter_timerange_lastweek) ?: ""
            dateFormFilter = LocalDate.now(systemZone).minusWeeks(1L)
        } else if (publicationInterval in 8..30) {
            searchTimeRangeButtonLabel = context?.getString(R.string.search_filter_timerange_lastmonth) ?: ""
            dateFormFilter = LocalDate.now(systemZone).minusMonths(1L)
        } else if (publicationInterval in 31..90) {
            searchTimeRangeButtonLabel = context?.getString(R.string.search_filter_timerange_lastquartal) ?: ""
            dateFormFilter = LocalDate.now(systemZone).minusMonths(3L)
        } else if (publicationInterval in 91..Int.MAX_VALUE) {
            searchTimeRangeButtonLabel = context?.getString(R.string.search_filter_timerange_lastyear) ?: ""
            dateFormFilter = LocalDate.now(systemZone).minusYears(1L)
        } else {
            searchTimeRangeButtonLabel = ""
            dateFormFilter = LocalDate.now(systemZone)
        }

        // At most one region is preselected; with no stored selection the list is empty and the
        // shortcut passed to CurrentFilter is null.
        val selectedRegions: List<Region> =
            if (selectedRegion != null) listOf(selectedRegion) else ArrayList()
        val filter = CurrentFilter(
            oldestPossibleSearchDate,
            searchTimeRangeButtonLabel,
            dateFormFilter,
            LocalDate.now(systemZone),
            selectedRegions,
            selectedRegion?.shortCut
        )

        val regionGroups = dataManager.databaseHelper.getAllRegionGroupsWithRegions()

        withContext(Dispatchers.Main) {
            view?.onRegionsAndDefaultValuesLoaded(regionGroups, filter)
            view?.hideLoading()
        }
    }

    /**
     * Fetches the dashboard for the result's issueId and opens the bottom sheet on success. A
     * failure is only logged and the loading indicator hidden, so the user sees no message.
     */
    suspend fun loadIssueById(item: SearchItem) {
        checkViewAttached()

        withContext(Dispatchers.Main) {
            view?.showLoading()
        }

        val result: RemoteResult<IssueResponse> = dataManager.getClientDashboardByKey(item.issueId)

        withContext(Dispatchers.Main) {
            when (result) {
                is RemoteResult.Success -> {
                    val dashboardResult: IssueResponse = result.data
                    Logger.debug("Search -> getIssueFromBackendById: $dashboardResult")
                    view?.showIssueBottomSheet(dashboardResult, item)
                    view?.hideLoading()
                }
                is RemoteResult.Failure -> {
                    val fault: Throwable = result.error
                    Logger.error(fault, "Search -> Error while getIssueFromBackendById")
                    view?.hideLoading()
                }
            }
        }
    }

    /**
     * Decides which search mode the view starts in. Unlike the other methods, this one touches the
     * view without switching dispatchers.
     */
    suspend fun initSearchType(
        issueId: String?,
        issueName: String?,
        isCurrentlyConnected: Boolean,
        isServerReachable: Boolean
    ) {
        Logger.debug(
            "Search -> initSearchType issueId=$issueId, issueName=$issueName, isCurrentlyConnected=$isCurrentlyConnected, isServerReachable=$isServerReachable"
        )

        checkViewAttached()

        view?.showLoading()

        // A non-empty issue id and name always select a search within that one issue, whatever the
        // connectivity state.
        if (!issueName.isNullOrEmpty() && !issueId.isNullOrEmpty()) {
            view?.onSearchTypeChanged(SearchType.LOCAL_ISSUE)
        } else {
            // If application features cannot be loaded, power search counts as disabled.
            val isPowerSearchEnabled: Boolean =
                dataManager.databaseHelper.getApplicationFeatures()?.isPowerSearchEnabled ?: false
            Logger.debug("Search -> initSearchType isPowerSearchEnabled=$isPowerSearchEnabled")

            // The archive search is chosen only when all three conditions hold. For example, power
            // search enabled but server unreachable falls back to LOCAL_ALL.
            if (isPowerSearchEnabled && isCurrentlyConnected && isServerReachable) {
                view?.onSearchTypeChanged(SearchType.GLOBAL_ARCHIVE)
            } else {
                view?.onSearchTypeChanged(SearchType.LOCAL_ALL)
            }
        }

        view?.hideLoading()
    }

    fun subscribeIssueEvents() {
        // The Job returned by collectIssueEvents is handed to launchJob under the "IssueEvent"
        // key.
        launchJob("IssueEvent") {
            collectIssueEvents()
        }
    }

    /**
     * Each call creates a new Main-dispatcher scope. Only IsReadable events pass the filter, and
     * each one asks the view to select that issue by id.
     */
    private fun collectIssueEvents(): Job {
        val scope = CoroutineScope(Dispatchers.Main)
        return scope.launch {
            IssueEventBus.events
                .filterIsInstance<IssueEvent.IsReadable>()
                .collect { event ->
                    Logger.debug("IssueEvent.IsReadable -> (SearchPresenter) issueId=${event.issue.id}")
                    view?.selectIssue(event.issue.id)
                }
        }
    }

    /**
     * Builds one SearchItem per news item whose content contains the term. Items are skipped when
     * the file is empty or unreadable, when there is no match, when sectionId is null, or when the
     * section or sub-issue cannot be found.
     */
    suspend fun buildNewsItemExcerpts(localNewsItems: List<NewsItem>, searchTerm: String): List<SearchItem> {
        val searchResults = ArrayList<SearchItem>()
        val excerptWindowLength = 90

        for (currentNewsItem in localNewsItems) {
            // The text file path is the issue download directory, then the item's directory, then
            // its text file name.
            val currentFilePath = this.fileUtil.getIssuesDownloadDir(currentNewsItem.owningIssueId).toString() + File.separator + currentNewsItem.directory +
                File.separator + currentNewsItem.text

            val contentAsString = this.readNewsItemAsString(currentFilePath, currentNewsItem.title)

            if (!TextUtils.isEmpty(contentAsString)) {
                // -1 from the search becomes null, so the rest of the block runs only for a match.
                this.findSearchTermOccurrence(contentAsString, searchTerm).takeIf { it != -1 }
                    ?.let { searchTermOccurrence: Int ->
                        var startIndex = searchTermOccurrence - excerptWindowLength
                        if (startIndex < 0) {
                            startIndex = 0
                        }

                        var endIndex = searchTermOccurrence + excerptWindowLength
                        // Clamping to the length keeps substring within bounds when the match is
                        // near the end.
                        if (endIndex >= contentAsString.length) {
                            endIndex = contentAsString.length
                        }

                        var finalSearchItemExcerpt = ""
                        if (startIndex != 0) {
                            finalSearchItemExcerpt = "... "
                        }

                        finalSearchItemExcerpt += contentAsString.substring(startIndex, endIndex)
                        if (endIndex < contentAsString.length) {
                            finalSearchItemExcerpt += " ..."
                        }

                        // The title must be non-null here. Titles longer than 80 characters are
                        // cut to 80 and followed by " ...".
                        var finalTitleExcerpt: String = currentNewsItem.title!!
                        if (finalTitleExcerpt.length > 80) {
                            finalTitleExcerpt = finalTitleExcerpt.substring(0, 80) + " ..."
                        }

                        val sectionId = currentNewsItem.sectionId
                        if (sectionId != null) {
                            this.sectionDao.searchByPrefix(sectionId, currentNewsItem.owningIssueId)?.let { section ->
                                this.subIssueDao.findByIdAndOwningIssueId(section.subIssueId, section.owningIssueId)?.let { subIssue ->
                                    val subIssueName = subIssue.issueOrMutationName ?: ""
                                    // A sub-issue without a date is shown with today's date in the
                                    // app zone.
                                    val subIssueDate: LocalDate = subIssue.issueDate ?: LocalDate.now(DateUtil.getZone())
                                    val searchItem = SearchItem(
                                        currentNewsItem.owningIssueId,
                                        subIssueName,
                                        dateUtil.formatMpsDefaultDate(subIssueDate),
                                        currentNewsItem.id,
                                        finalTitleExcerpt,
                                        finalSearchItemExcerpt
                                    )
                                    // Local matches are always marked readable.
                                    searchItem.setReadable(true)
                                    searchResults.add(searchItem)
                                }
                            }
                        }
                    }
            }
        }

        // Sorting happens once, after all items are collected, using the comparator built with
        // dateUtil.
        Collections.sort(searchResults, SearchItemComparator(this.dateUtil))
        return searchResults
    }

    /**
     * Maps archive articles one to one into SearchItems; a null article list yields an empty list.
     * Null titles and texts become empty strings, and a null issueDate gives an empty date string.
     */
    fun toSearchResults(archiveCriteriaResponse: ArchiveCriteriaResponse): List<SearchItem> {
        val archiveArticles: List<ArchiveArticle>? = archiveCriteriaResponse.archiveArticleList
        if (archiveArticles != null) {
            val mappedResults = ArrayList<SearchItem>(archiveArticles.size)
            for (archiveArticle: ArchiveArticle in archiveArticles) {
                val formattedIssueDate: String = archiveArticle.issueDate
                    ?.let { this.dateUtil.formatIso8601AsMpsDate(it) }
                    ?: ""
                val searchItem = SearchItem(
                    archiveArticle.issueId.toString(),
                    archiveArticle.issueTitle ?: "",
                    formattedIssueDate,
                    archiveArticle.newsItemId.toString(),
                    archiveArticle.newsItemTitle ?: "",
                    archiveArticle.newsItemText ?: ""
                )
                // Readability is copied from the article, which startServerSearch sets from the
                // local database before the view receives the response.
                searchItem.setReadable(archiveArticle.isReadable)
                mappedResults.add(searchItem)
            }

            return mappedResults.toMutableList()
        }
        return ArrayList()
    }

    /**
     * Returns the file content on one line with the item title removed. An IOException is logged
     * and turned into an empty string, which buildNewsItemExcerpts then skips.
     */
    private fun readNewsItemAsString(path: String, contentTitle: String?): String {
        return try {
            val contentAsString = this.fileUtil.readFile(path)

            // Each platform line separator is replaced by a space, so excerpts do not break across
            // lines.
            val result = System.getProperty("line.separator")?.let {
                Regex(it).replace(contentAsString, " ")
            } ?: contentAsString

            // A null title throws here; only IOException is caught, so that error reaches the
            // caller.
            val title: String = contentTitle!!
            // When the title occurs anywhere in the text, the first title.length characters are
            // dropped. For example, a 10-character title removes characters 0 to 9.
            if (result.contains(title)) {
                val excerpt = result.substring(title.length)
                // If nothing follows the title, the whole text is returned unchanged instead of an
                // empty string.
                if (excerpt.isNotEmpty()) {
                    // Drop the whitespace left between the title and the body text
                    Regex("^\\s+").replaceFirst(excerpt, "")
                } else {
                    result
                }
            } else {
                result
            }
        } catch (ioException: IOException) {
            Logger.error(ioException, "Search -> IO Exception reading File: $path")
            ""
        }
    }

    /**
     * Compares both strings uppercased with the default locale and returns the index of the first
     * match or -1. An empty needle matches at 0.
     */
    private fun findSearchTermOccurrence(haystack: String, needle: String): Int {
        val haystackIgnoreCase: String = haystack.uppercase(Locale.getDefault())
        val needleIgnoreCase: String = needle.uppercase(Locale.getDefault())
        return haystackIgnoreCase.indexOf(needleIgnoreCase)
    }

    /**
     * Searches every stored news item. The local-search stats event is logged only after the
     * results are shown.
     */
    suspend fun startLocalAllIssuesSearch(searchTerm: String) {
        checkViewAttached()

        view?.showLoading()
        view?.hideNoContent()

        val issuesAll: List<NewsItem> = dataManager.databaseHelper.getAllNewsItems()
        val searchResults: List<SearchItem> = this.buildNewsItemExcerpts(issuesAll, searchTerm)
        Logger.debug("Search -> startLocalAllIssuesSearch: result=$searchResults")

        view?.showLocalSearchResult(searchResults.toMutableList())
        view?.hideLoading()
        view?.scrollToTop()

        statsManager.logStatsWrapper(StatsWrapperSearch(StatsEvent.SearchPerformSearchLocal, searchTerm))
    }

    /**
     * Searches only the news items returned for the given issue id, and records that issue id with
     * the stats event.
     */
    suspend fun startLocalIssueSearch(searchTerm: String, issueId: String) {
        checkViewAttached()

        view?.showLoading()
        view?.hideNoContent()

        val localIssues: List<NewsItem> = dataManager.databaseHelper.getIssueById(issueId)
        val searchResults: List<SearchItem> = this.buildNewsItemExcerpts(localIssues, searchTerm)
        Logger.debug("Search -> startLocalIssueSearch: result=$searchResults")

        view?.showLocalSearchResult(searchResults.toMutableList())
        view?.hideLoading()
        view?.scrollToTop()

        statsManager.logStatsWrapper(StatsWrapperSearch(StatsEvent.SearchPerformSearchIssue, searchTerm, issueId))
    }

    /**
     * The whole body runs on Dispatchers.Main, and only the archive request moves to
     * Dispatchers.IO. The readability lookups and view updates therefore run on the main thread.
     */
    suspend fun startServerSearch(psSearchId: String?, searchTerm: String, page: Int, filter: CurrentFilter) {
        withContext(Dispatchers.Main) {
            checkViewAttached()

            this@SearchPresenter.view?.showLoading()
            this@SearchPresenter.view?.hideNoContent()

            val dateFrom = this@SearchPresenter.dateUtil.formatIsoDate(filter.dateFrom)
            val dateTo = this@SearchPresenter.dateUtil.formatIsoDate(filter.dateTo)

            // The stats event is logged before the request, so searches that fail are counted as
            // well.
            this@SearchPresenter.statsManager.logStatsWrapper(
                StatsWrapperSearch(StatsEvent.SearchPerformSearchArchive, searchTerm)
            )

            val archiveCriteriaRequest = ArchiveCriteriaRequest()
            val archiveCriteria = ArchiveCriteria(
                dateFrom,
                dateTo,
                searchExpression = searchTerm
            )

            // Region and psSearchId are set only when present; otherwise the criteria carry just
            // the date range and search expression.
            if (filter.selectedRegionShortCut != null) {
                archiveCriteria.region = filter.selectedRegionShortCut
            }
            if (!TextUtils.isEmpty(psSearchId)) {
                archiveCriteria.psSearchId = psSearchId
            }

            archiveCriteriaRequest.archiveCriteria = archiveCriteria
            archiveCriteriaRequest.page = page
            // Results are requested 15 at a time, and page selects which block of 15 is returned.
            archiveCriteriaRequest.size = 15

            val callResult: RemoteResult<ArchiveCriteriaResponse> = withContext(Dispatchers.IO) {
                this@SearchPresenter.dataManager.getArchiveIssues(archiveCriteriaRequest)
            }

            if (callResult is RemoteResult.Success) {
                val archiveCriteriaResult: ArchiveCriteriaResponse = callResult.data

                Logger.debug("Search -> startServerSearch onSuccess: $archiveCriteriaResult")

                // Each article's readable flag is overwritten with the local database answer
                // before the view gets the response.
                archiveCriteriaResult.archiveArticleList?.forEach { archiveArticle ->
                    archiveArticle.isReadable =
                        dataManager.databaseHelper.isIssueReadable(archiveArticle.issueId.toString())
                }

                // The view may have detached during the network call; in that case the successful
                // results are dropped.
                if (this@SearchPresenter.isViewAttached()) {
                    // Page 0 replaces the list and scrolls to the top, while any later page is
                    // appended without scrolling.
                    if (page == 0) {
                        this@SearchPresenter.view?.showArchiveSearchResult(archiveCriteriaResult)
                    } else {
                        this@SearchPresenter.view?.addArchiveSearchResult(archiveCriteriaResult)
                    }
                    this@SearchPresenter.view?.hideLoading()
                    if (page == 0) {
                        this@SearchPresenter.view?.scrollToTop()
                    }
                }
            }

            // A failure is only logged and the loading indicator hidden; no error is shown to the
            // user.
            if (callResult is RemoteResult.Failure) {
                val fault: Throwable = callResult.error

                Logger.error(fault, "Search -> startServerSearch onError: " + fault.message)

                this@SearchPresenter.view?.hideLoading()
            }
        }
    }
}
