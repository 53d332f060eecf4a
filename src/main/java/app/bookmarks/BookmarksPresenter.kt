/*
 * Presenter that loads, deletes and opens bookmarks for a BookmarksView. Each suspend method
 * checks that a view is attached and tells it to dismiss on the main thread. It then does its
 * database, network or preference work in the caller's context and switches back to
 * Dispatchers.Main to hand results to the view. It ends with finishView, or with
 * hideRefreshIndicator on a refresh. Deleting also logs stats events and stamps the local bookmark
 * change time in preferences. A separate event subscription forwards issue-readable events to the
 * view.
 */
package app.bookmarks

import app.data.DataManager
import app.prefs.AppPreferences
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.support.DateUtil
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.filterIsInstance
import events.IssueEvent
import events.IssueEventBus
import timber.log.Timber
import app.comparator.BookmarkDateComparator
import bookmarks.BookmarksView
import java.time.ZonedDateTime

class BookmarksPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager
) : BasePresenter<BookmarksView>() {


    /**
     * Delete the given bookmarks from the local database
     *
     * @param bookmarks List of bookmarks to delete
     */
    suspend fun deleteBookmarks(bookmarks: List<Bookmark>) {
        Timber.d("Bookmarks -> deleteBookmarks")

        checkViewAttached()

        withContext(Dispatchers.Main) {
            view?.dismiss()
        }

        for (bookmark in bookmarks) {
            bookmark.newsItemId.let {
                dataManager.databaseHelper.deleteById(it)
                dataManager.databaseHelper.updateDeletionFlag(it, false)
            }

            // Only bookmarks with an issue id produce an ArticleDeleteBookmark stats event; the
            // others are still deleted, just without logging.
            bookmark.issueId?.let {
                statsManager.logStatsWrapper(
                    ArticleStatsEvent(
                        StatsEvent.ArticleDeleteBookmark,
                        it,
                        articleId = bookmark.newsItemId
                    )
                )
            }
        }

        // The change time is written once per call, after all deletions, and is written even when
        // the list is empty.
        preferencesHelper.setBookmarksLocalChangeTime(dateUtil.formatTimeStampIso8601(ZonedDateTime.now()))

        withContext(Dispatchers.Main) {
            view?.finishView()
        }
    }

    /**
     * Fetch the issue from the backend and open it for the given bookmark.
     */
    suspend fun fetchIssueForBookmark(issueId: String?, bookmark: Bookmark?) {
        checkViewAttached()
        // Missing arguments return before dismiss, so the view is neither dismissed nor finished
        // in that case.
        if (issueId == null || bookmark == null) return

        withContext(Dispatchers.Main) {
            view?.dismiss()
        }

        // Both branches call finishView. Success first shows the issue sheet for the fetched
        // dashboard data, and failure only logs the exception.
        when (val result = dataManager.getClientDashboardByKey(issueId)) {
            is RemoteResult.Success -> {
                val issue = result.data
                Timber.d("Bookmarks -> getIssueFromBackendById: $issue")

                withContext(Dispatchers.Main) {
                    view?.showIssueSheet(issue, bookmark)
                    view?.finishView()
                }
            }
            is RemoteResult.Failure -> {
                val e = result.exception

                withContext(Dispatchers.Main) {
                    Timber.e(e, "Bookmarks -> Error while getIssueFromBackendById")
                    view?.finishView()
                }
            }
        }
    }

    /**
     * Load all bookmarks from local database and show them on bookmarks view
     */
    suspend fun loadLocalBookmarks(isRefresh: Boolean) {
        Timber.d("Bookmarks -> loadLocalBookmarks")

        checkViewAttached()

        // A pull-to-refresh keeps the current view as is; that path ends with hideRefreshIndicator
        // instead of finishView.
        if (!isRefresh) {
            withContext(Dispatchers.Main) {
                view?.dismiss()
            }
        }

        val bookmarks: MutableList<Bookmark> = dataManager.databaseHelper.getAllBookmarks().toMutableList()

        // Update the readable state of each bookmark from its issue
        for (bookmark in bookmarks) {
            // A bookmark without an issue id is not skipped; its readable state is still queried
            // and overwritten.
            val issueId: String = bookmark.issueId ?: ""

            bookmark.isReadable = dataManager.databaseHelper.isIssueReadable(issueId)
        }

        // A comparator failure is only logged, so the bookmarks are still shown, just not in the
        // comparator's date order.
        try {
            Timber.d("Bookmarks -> Bookmarks sorting")
            bookmarks.sortWith(BookmarkDateComparator(dateUtil))
        } catch (e: Exception) {
            Timber.w("Bookmarks -> Exception while sorting bookmarkList: " + e.message)
        }

        Timber.d("Bookmarks -> loadLocalBookmarks bookmarkList=$bookmarks")

        withContext(Dispatchers.Main) {
            view?.showBookmarks(bookmarks)

            if (isRefresh) {
                view?.hideRefreshIndicator()
            } else {
                view?.finishView()
            }
        }
    }

    fun subscribeIssueEvents() {
        launchJob("IssueEvent") {
            startReadableObserver(this@BookmarksPresenter)
        }
    }


    /**
     * Collection runs in its own Main-dispatcher scope, so onIssueRead is called on the UI thread.
     * It continues until the returned Job is cancelled or the event flow ends.
     */
    private fun startReadableObserver(presenter: BookmarksPresenter): Job =
        CoroutineScope(Dispatchers.Main).launch {
            IssueEventBus.events
                .filterIsInstance(IssueEvent.IsReadable::class)
                .collect { issueEvent ->
                    Timber.d("IssueEvent.IsReadable -> (BookmarksPresenter) issueId=${issueEvent.issue.id}")
                    // The view is read from the presenter for each event, so an event that arrives
                    // while no view is set reaches nothing.
                    presenter.view?.onIssueRead(issueEvent.issue.id)
                }
        }
}
