/*
 * Starts issue downloads and routes events from a shared event bus to the callback registered for
 * each issue id. download stores the callback under the issue id and starts one collector
 * coroutine on first use. It then maps the download info to a content group and either enqueues it
 * or passes it to the background-worker path, logging a matching stats event. The collector runs
 * on Dispatchers.Default, and nothing in this class cancels it. It notifies callbacks as events
 * arrive and drops an entry once its issue is fully downloaded or has failed.
 */
package app.issue

import app.data.DataManager
import events.IssueEvent
import events.IssueEventBus
import app.issue.parser.IssueDownloadLoader
import logging.Logger
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.support.MeasureTracker
import app.support.logDebug
import at.apa.external.statistic.shared.StatsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Collections

class IssueOpenDownloader(
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val issueLoader: IssueDownloadLoader
) : DownloadManager {

    /**
     * Non-null once the collector has been launched, so later downloads reuse it instead of
     * starting another.
     */
    private var observeJob: Job? = null
    /**
     * Synchronized because download writes to it while the collector reads and removes on a
     * Default-dispatcher thread. A second download of the same issue id replaces the earlier
     * callback, so only the latest one is notified.
     */
    private val currentlyRunningDownloads = Collections.synchronizedMap(
        mutableMapOf<String, IssueCallback>()
    )

    override suspend fun download(downloadInfoWrapper: IssueDownloadItem, callback: IssueCallback) {
        Logger.debug("IssueOpen -> download(${downloadInfoWrapper.downloadInfo.issue.issueId})")
        Logger.logDebug("IssueOpen -> download(downloadInfoWrapper: $downloadInfoWrapper)")

        MeasureTracker.startIssue(downloadInfoWrapper.downloadInfo.issue.issueId)

        // Registered before observing and loading, so events raised by this load can find their
        // callback.
        currentlyRunningDownloads[downloadInfoWrapper.downloadInfo.issue.issueId] = callback

        startObservingIssueEvents()

        // contentGroupWithItems always equal, no matter background or foreground download
        val contentGroupWithItems = dataManager.mapIssueDetailsToResult(
            downloadInfoWrapper.downloadInfo,
            downloadInfoWrapper.isBackgroundDownload
        )
        Logger.debug("IssueOpen -> Start download of issue: ${contentGroupWithItems.group.groupId}")

        // A foreground download is queued through enqueueContentGroup, while a background one goes
        // through the worker entry point. Each path logs its own begin event.
        if (!downloadInfoWrapper.isBackgroundDownload) {
            issueLoader.enqueueContentGroup(contentGroupWithItems)
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.IssueDownloadBegins,
                    contentGroupWithItems.group.groupId,
                    contentGroupWithItems.group.mutation
                )
            )
        } else {
            issueLoader.startDownloadFromBackgroundWorker(contentGroupWithItems)
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.IssueBackgroundDownloadBegins,
                    contentGroupWithItems.group.groupId,
                    contentGroupWithItems.group.mutation
                )
            )
        }
    }

    private fun startObservingIssueEvents() {
        // start observing only once.
        if (observeJob == null) {
            Logger.debug("IssueOpen -> Start observing IssueEvents")
            observeJob = CoroutineScope(Dispatchers.Default).launch {
                IssueEventBus.events.collect { issueEvent ->
                    when (issueEvent) {
                        is IssueEvent.IsReadable -> {
                            Logger.debug("IssueOpen -> Received IssueEvent.IsReadable event: issue=${issueEvent.issue.id}")
                            // The entry is kept here, so the same callback still receives the
                            // later fully-downloaded or failed event.
                            currentlyRunningDownloads[issueEvent.issue.id]?.onIssueReadable(issueEvent.issue)
                        }
                        is IssueEvent.FullyDownloaded -> {
                            Logger.debug("IssueOpen -> Received IssueEvent.FullyDownloaded event: issue=${issueEvent.issue}")
                            currentlyRunningDownloads[issueEvent.issue]?.onIssueFullyDownloaded(issueEvent.issue)
                            // Removed after notifying, so later events for this issue are ignored
                            // by the safe call.
                            currentlyRunningDownloads.remove(issueEvent.issue)
                        }
                        is IssueEvent.DownloadFailed -> {
                            Logger.debug("IssueOpen -> Received IssueEvent.DownloadFailed event: issue=${issueEvent.issue}")
                            currentlyRunningDownloads[issueEvent.issue]?.onDownloadFailed()
                            currentlyRunningDownloads.remove(issueEvent.issue)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    companion object
}
