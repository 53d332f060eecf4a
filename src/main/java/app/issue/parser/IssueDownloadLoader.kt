/*
 * Downloads the ZIP items of issues from an in-memory priority queue, unzips each into the issue's
 * download directory, hands it to IssueParser, and keeps progress, database state and events up to
 * date. Items are grouped by groupId. A smaller groupPrio puts a group ahead, a smaller itemPrio
 * puts an item ahead within its group, and paused items are ignored when a group is chosen. Public
 * calls launch on the IO scope, change the queue or priorities, then call
 * startDownloadIfNotRunning. That sets isRunning under the lock and starts the processing loop
 * only if it was not already set. The loop downloads one item, finishes it in onItemDownloaded and
 * calls itself again until nothing is pending or isRunning is cleared, while failures go through
 * handleProcessingItemError, which stops the loop and then pauses, removes, reloads or retries.
 */
package app.issue.parser

import android.content.Context
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderResponseException
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderZipException
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker
import events.IssueEvent
import events.IssueEventBus
import app.prefs.AppPreferences
import app.prefs.LoginManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import logging.Logger
import at.apa.pdfwlclient.apacontentloader.models.ContentGroup
import at.apa.pdfwlclient.apacontentloader.models.ContentGroupWithItems
import at.apa.pdfwlclient.apacontentloader.models.ItemDownloadProgress
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import download.OkHttpDownloader
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import app.data.DataManager
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.support.FileCacheManager
import app.support.ImportStage
import app.support.MeasureTracker
import app.support.unzip
import java.io.File
import java.io.FileNotFoundException
import java.io.InterruptedIOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipException

class IssueDownloadLoader(
    private val applicationContext: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val okHttpDownloader: OkHttpDownloader,
    private val fileUtil: FileCacheManager,
    private val issueParser: IssueParser,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
    private val mainProgressManager: ItemGroupRegistry,
    private val workManager: WorkManager
) {

    /**
     * Counts retries across all items, not per item; it returns to 0 only when retryDownload
     * reaches MAX_LOAD_RETRY_COUNT.
     */
    private var retryCount = 0

    // Lock object for synchronizing access to shared resources
    private val lock = Any()

    // Coroutine scope for background tasks
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    // List to store items to be processed
    private var items: MutableList<LoadableItem> = mutableListOf()

    // Set to keep track of stopped download group IDs
    private val stoppedGroupIds = ConcurrentHashMap.newKeySet<String>()

    // Flag to indicate if the loader is currently running
    var isRunning: Boolean = false
        /**
         * Only read outside the lock, but written both inside it (startDownloadIfNotRunning,
         * setPauseForGroup) and outside it (error handling, markStopped, processNextItem).
         */
        private set

    // The item currently being processed
    private var currentItem: LoadableItem? = null

    // Helper function to get items by groupId
    private fun getItemsByGroupId(groupId: String) =
        synchronized(lock) { items.filter { it.groupId == groupId }.toList() }

    // Helper function to find a specific item by groupId and id
    private fun findItem(groupId: String, id: String) =
        synchronized(lock) { items.find { it.groupId == groupId && it.itemId == id } }

    // Helper function to get items that need processing
    private fun getPendingItems() = synchronized(lock) { items.filter { !it.isPaused }.toList() }

    // Priority of the group, or the next free priority for a new group
    private fun nextPriorityForGroup(groupId: String): Int {
        // An item joining an existing group takes that group's groupPrio; a new group goes behind
        // all others, e.g. with the largest groupPrio at 4 it gets 5, and with an empty queue it
        // gets 1.
        return synchronized(lock) { getItemsByGroupId(groupId).firstOrNull()?.groupPrio }
            ?: (getLastPriority() + 1)
    }

    // Gets the highest priority
    private fun getMaxPriority(): Int {
        // Sorting ascending and taking the first returns the smallest groupPrio, which is the
        // group in front; 0 when the queue is empty.
        return synchronized(lock) { items.sortedBy { it.groupPrio }.firstOrNull()?.groupPrio }
            ?: 0
    }

    // Gets the highest item priority (smallest value) of a group
    private fun getMinItemPriority(groupId: String) =
        synchronized(lock) { getItemsByGroupId(groupId).minOfOrNull { it.itemPrio } ?: 0 }

    // Gets the largest item priority value of a group
    private fun getMaxItemPriority(groupId: String) =
        synchronized(lock) { getItemsByGroupId(groupId).maxOfOrNull { it.itemPrio } ?: 0 }

    // Determines the next item to process
    private fun getNextItemToProcess(): LoadableItem? {
        // Paused items are left out here, so a group whose items are all paused can't be chosen.
        val pendingItems = getPendingItems()

        // Select the group of the pending item with the highest priority
        val groupIdWithHighestItemPriority =
            pendingItems.sortedBy {
                // Smallest groupPrio wins; e.g. pending groups at 2 and -1 give the group at -1.
                it.groupPrio
            }.firstOrNull()?.groupId ?: return null

        // Take the item of that group with the highest item priority
        return getItemsByGroupId(groupIdWithHighestItemPriority).minByOrNull { it.itemPrio }
    }

    // Gets the lowest priority
    private fun getLastPriority(): Int {
        // Largest groupPrio value, i.e. the group at the back; 0 when the queue is empty.
        return synchronized(lock) { items.sortedBy { it.groupPrio }.lastOrNull()?.groupPrio }
            ?: 0
    }

    // Checks if an item is part of a specific group
    private fun isItemInGroup(groupId: String, item: LoadableItem): Boolean {
        return item.groupId == groupId
    }

    // Checks if two items are the same based on groupId and id
    private fun isSameItem(item1: LoadableItem, item2: LoadableItem): Boolean {
        return item2.groupId == item1.groupId && item2.itemId == item1.itemId
    }

    // Main function to process items asynchronously
    private suspend fun processNextItem() {
        // Ends the processing loop when no unpaused item is left by clearing isRunning, so the
        // next start call can begin a new loop.
        if (getPendingItems().isNotEmpty()) {
            processItemWithHighestPriority()
        } else {
            Logger.info( "download -> IssueLoader -> Nothing to proceed - isRunning = false")
            isRunning = false
        }
    }

    /**
     * One loop step: download the chosen item, save it as a temporary ZIP, unzip it, parse it,
     * then finish it and recurse into processNextItem. Every failure, whether a non-2xx response
     * or an exception, goes to handleProcessingItemError, which clears isRunning.
     */
    private suspend fun processItemWithHighestPriority() {
        Logger.info("download -> IssueLoader -> processItemWithHighestPriority")
        val item = getNextItemToProcess() ?: return
        Logger.info("download -> IssueLoader -> ${item.displayName()}: has the highest priority")
        currentItem = item
        Logger.info("download -> IssueLoader -> ${item.displayName()}: start  -----------------------------------------------")
        // The download split is timed only for items that have a group, because MeasureTracker is
        // keyed by groupId.
        item.groupId?.let { MeasureTracker.beginSplit(ImportStage.Download, it, item.itemId) }

        var response: Response? = null
        try {
            val httpRequest = Request.Builder()
                .url(URL(item.url))
                .build()
            response = okHttpDownloader.download(httpRequest)

            if (response.isSuccessful) {
                Logger.debug("download -> IssueLoader -> ${item.displayName()}: response successful: ${response.code}")

                val responseBody = response.body
                val groupId = item.groupId
                if (responseBody != null && groupId != null) {
                    // 1: Save ZIP file
                    val zipFile = saveZipFile(response, responseBody, item, groupId)
                    MeasureTracker.endSplit(ImportStage.Download, groupId, item.itemId)

                    // 2: Unzip file
                    val unzipAbsolutePath = fileUtil.getIssuesDownloadDir(groupId)
                    MeasureTracker.beginSplit(ImportStage.Zip, groupId, item.itemId)
                    unzipFile(zipFile, unzipAbsolutePath, item)
                    // The unzip above has already finished, so the temporary ZIP is only deleted
                    // here, on another dispatcher.
                    unzipInBackground(zipFile, item)
                    MeasureTracker.endSplit(ImportStage.Zip, groupId, item.itemId)

                    // 3: parse if not stopped already
                    if (!stoppedGroupIds.contains(groupId)) {
                        issueParser.parseLoadableItem(item, unzipAbsolutePath)
                        // Only the issue item itself (itemId equal to groupId) adds the section
                        // and page ZIPs named in its XML. This runs before onItemDownloaded, so
                        // the issue item is still queued and is not added a second time.
                        if (item.type == PUSH_RESOURCE_TYPE_ISSUE && item.itemId == groupId) queueZipsOfIssueXml(item, groupId)
                    } else {
                        Logger.warn("download -> IssueLoader -> ${item.displayName()}: Download stopped - do not parse xml of item.")
                    }

                    // Cleared before onItemDownloaded, so a pause of this group from now on no
                    // longer sees it as the current item.
                    currentItem = null
                    // Post-done actions after all steps are done
                    onItemDownloaded(
                        ItemDownloadProgress(item, responseBody.contentLength(), response.code)
                    )
                    Logger.info("download -> IssueLoader -> onItemDownloaded END")

                    // 4: continue processing if still running
                    if (isRunning) processNextItem()
                } else {
                    Logger.warn("download -> IssueLoader -> ${item.displayName()}: response.body or groupId is null")
                }
            } else {
                Logger.warn("download -> IssueLoader -> ${item.displayName()}: response not successful: ${response.code}/${response.message}")
                handleProcessingItemError(
                    item.groupId,
                    ContentLoaderResponseException(response.message, item, response.code)
                )
            }
        } catch (e: ZipException) {
            handleProcessingItemError(
                item.groupId,
               ContentLoaderZipException("Error during unzipping of ${item.displayName()}", e, item)
            )
        } catch (e: FileNotFoundException) {
            Logger.error(e, "download -> IssueLoader -> ${item.displayName()}: File not found, can't parse: \n$e")
            handleProcessingItemError(item.groupId, e)
        } catch (e: Exception) {
            Logger.error(e, "download -> IssueLoader -> ${item.displayName()}: downloadFileAndUnzip Error: \n$e")
            handleProcessingItemError(item.groupId, e)
        } finally {
            // Closes the response on success, on failure and on early return, releasing the
            // connection.
            response?.close()
        }
    }

    private fun unzipFile(zipFile: File, unzipAbsolutePath: File, item: LoadableItem) {
        Logger.info(
            "download -> IssueLoader -> ${item.displayName()}: Unzipping from: $zipFile"
        )
        zipFile.unzip(unzipAbsolutePath)
    }

    private fun saveZipFile(
        response: Response,
        responseBody: ResponseBody,
        item: LoadableItem,
        groupId: String
    ): File {
        // The temporary name is the last segment of the request URL behind a fixed prefix, so two
        // items whose URLs end in the same segment use the same temp file.
        val fileName =
            responseBody.let {
                "attachment;filename=" + response.request
                    .url.pathSegments.last()
            }
        val zipFile = File(fileUtil.tempDir, fileName)
        Logger.info("download -> IssueLoader -> ${item.displayName()}: Saving zip to: $zipFile")
        val source = responseBody.source()
        zipFile.sink().buffer().use { sink ->
            while (true) {
                // Reads at most 8192 bytes per pass straight into the sink's buffer; -1 marks the
                // end of the body.
                val bytesRead = source.read(sink.buffer, 8192L)
                if (bytesRead == -1L) {
                    break
                }
                // Writes out full segments to disk so memory stays bounded, and adds each chunk's
                // size to the group's progress, e.g. three reads of 8192, 8192 and 1000 bytes add
                // 17384 bytes.
                sink.emitCompleteSegments()
                mainProgressManager.updateBytes(groupId, bytesRead)
            }
            sink.writeAll(source)
        }
        return zipFile
    }

    /**
     * Every failure of a grouped item posts DownloadFailed first. The exception type then decides
     * the next step: pause the group and restart on an unzip error, remove the issue on a failed
     * issue response, reload the item on HTTP 410, stay stopped on a missing file or an
     * interrupted read, or retry once otherwise.
     */
    private suspend fun handleProcessingItemError(groupId: String?, e: Throwable) {
        Logger.info("download -> IssueLoader -> handleProcessingItemError")
        groupId?.let { IssueEventBus.post(IssueEvent.DownloadFailed(it)) }

        // isRunning is cleared before any branch runs. A branch that goes on starts the loader
        // again; branches that only clear currentItem leave the loader stopped until a start call
        // sets isRunning again.
        isRunning = false

        when (e) {
            is ContentLoaderZipException -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: cant unzip: ${e.message}",
                )
                // The group comes from the item wrapped in the exception, so the whole issue is
                // paused and the loader moves on to other groups.
                val groupId1 = e.loadableItem.groupId
                groupId1?.let {
                    pauseOrResumeItemsForGroup(groupId1, true)
                }
                // Don't retry on unzip error
                startDownloadIfNotRunning()
            }
            is FileNotFoundException -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: FileNotFoundException: ${e.message}",
                )
                currentItem = null
            }

            is ContentLoaderResponseException -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: ContentLoaderResponseException: ${e.message}",
                    )
                val item = e.loadableItem
                if (item.type == PUSH_RESOURCE_TYPE_ISSUE) {
                    item.groupId?.let {
                        // With processNext true this removes the issue in the background scope and
                        // then restarts the loader there.
                        removeIssueDownload(it, true)
                        currentItem = null

                        // Only HTTP 404 (Not Found) marks the issue's progress as failed; other
                        // status codes just drop the issue.
                        if (e.statusCode == HTTP_ERROR_CODE_NOT_FOUND) {
                            mainProgressManager.markFailed(it)
                        }
                        // An issue started from a background push also cancels all work tagged for
                        // that push worker.
                        if (item.isOpenFromBackgroundPush) {
                            val wm = WorkManager.getInstance(applicationContext)
                            wm.cancelAllWorkByTag(BACKGROUND_WORKER_PUSH_TAG)
                        }
                    }
                } else {
                    // Only HTTP 410 (Gone) on a non-issue item gets its URL refreshed; other codes
                    // leave the loader stopped with the item still queued.
                    if (e.statusCode == HTTP_ERROR_CODE_GONE) {
                        onInvalidUrl(item)
                    }
                }
            }
            is InterruptedIOException -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: InterruptedIOException: ${e.message}",
                )
                // Interrupted reads, such as socket timeouts, are not retried; the loader stays
                // stopped until the next start call.
                currentItem = null
            }
            is DownloadFailedException -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: DownloadFailedException: ${e.message}",
                )
               retryDownload()
            }
            else -> {
                Logger.error(
                    e,
                    "download -> IssueLoader -> processItemsAsync: Exception: ${e.message}",
                )
               retryDownload()
            }
        }
    }

    /**
     * Refreshes a group after one of its item URLs answered 410. It fetches the issue details
     * again and either re-queues the group from them or stops the download when the details are
     * unauthorised or can't be fetched.
     */
    private suspend fun onInvalidUrl(item: LoadableItem) {
        Logger.warn("download -> IssueLoader -> onInvalidUrl for ${item.displayName()}")
        // Items without a group can't be refreshed, so nothing happens for them.
        val groupId = item.groupId?: return
        IssueEventBus.post(IssueEvent.UrlInvalid(groupId))
        when (val result = dataManager.getIssueDetails(groupId, loginHelper)) {
            is RemoteResult.Success<*> -> {
                // A successful result is taken to hold an IssueDetailsResponseWrapper; any other
                // value makes this cast throw.
                val issueDetailsResponseWrapper = result.value() as IssueDetailsResponseWrapper
                // Without authorisation, the issue's download is removed and the issue deleted through
                // stopDownload.
                if (!issueDetailsResponseWrapper.isAuthorized) {
                    Logger.warn("download -> IssueLoader -> onInvalidUrl: issueDetails not Authorized, remove download $groupId")
                    stopDownload(groupId, item.isOpenFromBackgroundPush)
                } else {
                    Logger.warn("download -> IssueLoader -> onInvalidUrl: issueDetailsResponseWrapper=$issueDetailsResponseWrapper")
                    // The old items and persisted state are dropped first, so the fresh URLs from
                    // the details replace them instead of being skipped as duplicates by findItem.
                    removeItemsFromContentLoader(groupId)
                    val issueWithItemsContentGroup =
                        dataManager.mapIssueDetailsToResult(
                            issueDetailsResponseWrapper,
                            item.isOpenFromBackgroundPush
                        )
                    // fromDb is false, so the group gets new priorities, is moved to the front and
                    // is persisted again.
                    addContentGroupToItemsQueue(issueWithItemsContentGroup, fromDb = false)
                    mainProgressManager.publish()

                    startDownloadIfNotRunning()

                    // If the details returned a different issue id, the requested (replaced) id is
                    // deleted with a delay of 3.
                    if (issueDetailsResponseWrapper.issue.issueId != groupId) {
                        launchIssueLoading(listOf(groupId), 3)
                    }
                }
            }

            is RemoteResult.Failure -> {
                val e = result.error()
                Logger.error(e, "download -> IssueLoader -> onInvalidUrl error: ${e.message}")
                stopDownload(groupId, item.isOpenFromBackgroundPush)
            }
        }
    }

    /**
     * Finishes one downloaded item. It stores the item's size, removes the item from the queue and
     * counts it in the group's progress. When the progress is finished it also closes the issue:
     * stats, database flag, persisted state cleanup and a FullyDownloaded event.
     */
    private suspend fun onItemDownloaded(itemDownloadProgress: ItemDownloadProgress) {
        Logger.info( "download -> IssueLoader -> ${itemDownloadProgress.item.displayName()}: onItemDownloaded")
        val issueId = itemDownloadProgress.item.groupId ?: return

        // The stored content length marks the item as downloaded; addContentGroupToItemsQueue
        // later skips items whose contentLength is set.
        dataManager.databaseHelper.updateTimestamp(issueId, itemDownloadProgress.item.itemId, itemDownloadProgress.contentLength)
        removeItemFromQueue(itemDownloadProgress.item)

        // If no progress is registered for the group, as after the group was removed, the item is
        // dropped without counting it.
        val issueDownloadProgress = mainProgressManager.get(issueId) ?: return

        issueDownloadProgress.incrementLoadedCount()

        // Once every item is counted but the byte total is short, e.g. 9,800,000 of 10,000,000
        // bytes, the loaded bytes are set to the total so the progress shows 100 percent.
        if (issueDownloadProgress.loadedCount() == issueDownloadProgress.totalCount() && issueDownloadProgress.totalBytes() > issueDownloadProgress.loadedBytes()) {
            Logger.info("download -> IssueLoader -> ${itemDownloadProgress.item.displayName()}: setProgress - Issue-Download is finished: bytes=${issueDownloadProgress.loadedBytes()}/${issueDownloadProgress.totalBytes()}, count=${issueDownloadProgress.loadedCount()}/${issueDownloadProgress.totalCount()}")
            Logger.info( "download -> IssueLoader -> ${itemDownloadProgress.item.displayName()}: setProgress to 100.00")

            issueDownloadProgress.setLoadedBytes(issueDownloadProgress.totalBytes())
            mainProgressManager.publish()
        } else {
            Logger.info(
                "download -> IssueLoader -> ${itemDownloadProgress.item.displayName()}: overallProgress: bytes=${issueDownloadProgress.loadedBytes()}/${issueDownloadProgress.totalBytes()}, count=${issueDownloadProgress.loadedCount()}/${issueDownloadProgress.totalCount()}"
            )
        }

        // Only the item that completes the issue goes past this point.
        if (!issueDownloadProgress.isFinished()) return

        Logger.info("download -> IssueLoader -> ${itemDownloadProgress.item.displayName()}: Issue-Download is finished")

        MeasureTracker.endIssue(issueDownloadProgress.issueId())

        // The stats event depends on whether the item was started from a background push.
        if (!itemDownloadProgress.item.isOpenFromBackgroundPush) {
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.IssueDownloadEnds,
                    issueId
                )
            )
        } else {
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.IssueBackgroundDownloadEnds,
                    issueId
                )
            )
        }
        // Unregisters the progress, marks the issue as downloaded in the database and deletes its
        // persisted queue state, so a later rebuild from the database won't queue it again.
        mainProgressManager.remove(issueId)
        dataManager.databaseHelper.updateIssueFlag(issueId, true)
        dataManager.databaseHelper.deleteByIssueId(issueDownloadProgress.issueId())

        IssueEventBus.post(IssueEvent.FullyDownloaded(issueId))

        // Counts each fully downloaded issue once toward the rating dialog.
        preferencesHelper.incrementRatingDialogDownloadedIssuesCount()
    }

    /**
     * The issue ZIP holds the issue XML but no PDFs: the section and page ZIPs it names (stored by the parser) join the
     * issue's group behind it, and the issue's progress is registered again to count them.
     */
    private suspend fun queueZipsOfIssueXml(issueItem: LoadableItem, groupId: String) {
        // Reads the structure the parser just stored; without it no ZIPs are added.
        val issue = dataManager.databaseHelper.getBookmarksByIssue(groupId) ?: return
        val zips = issue.subIssueList.flatMap { sub ->
            sub.sectionList.mapNotNull { s -> s.urlOfSectionZip?.let { Triple(s.id, it, "section") } } +
                sub.pageList.mapNotNull { p -> p.urlOfPageZip?.let { Triple(p.id, it, "page") } }
        }
        if (zips.isEmpty()) return
        val progress = mainProgressManager.get(groupId)
        // Reuses the persisted group's metadata when present, otherwise builds it from the current
        // progress's total bytes and title.
        val group = dataManager.databaseHelper.getAllContentGroupsWithLoadableItems().firstOrNull { it.group.groupId == groupId }?.group
            ?: ContentGroup(groupId, progress?.totalBytes(), null, progress?.title)
        // Each section or page ZIP is a copy of the issue item with the new id, URL and type and
        // with no content length, so it counts as not yet downloaded.
        val items = listOf(issueItem) + zips.map { (id, url, type) ->
            issueItem.copy(itemId = id, url = url, type = type, xmlFilePath = null, contentLength = null)
        }
        // Removing the progress makes the following registration a new one, so items that already
        // have a content length are counted as loaded again.
        mainProgressManager.remove(groupId)
        addContentGroupToItemsQueue(ContentGroupWithItems(group, items), fromDb = false)
    }

    /* Reset-Queue */
    private suspend fun resetDataFromDb() {
        // Rebuilds the queue from the persisted groups. Groups whose issue is no longer in the
        // database are deleted instead of queued, and the rest keep their stored priorities
        // because fromDb is true.
        Logger.info("download -> IssueLoader -> resetDataFromDb")
        val contentGroups =
            dataManager.databaseHelper.getAllContentGroupsWithLoadableItems()
        val issuesInDb = dataManager.databaseHelper.getAllIssueIds()

        contentGroups
            .filter {
                if (issuesInDb.contains(it.group.groupId))
                    true
                else {
                    Logger.warn("download -> IssueLoader -> resetDataFromDb - remove contentGroup, because issue is not in db: ${it.group.groupId}")
                    dataManager.databaseHelper.deleteByIssueId(it.group.groupId)
                    false
                }
            }
            .forEach { addContentGroupToItemsQueue(it, true) }

        // Publishes once after all groups are registered, not once per group.
        mainProgressManager.publish()
    }

    /* Load Queue Of Downloads */
    private suspend fun loadIssuesTask(issueIdList: List<String>, delay: Long) {
        Logger.info("download -> IssueLoader -> loadIssuesTask with issues=$issueIdList")
        // supervisorScope plus the catch keep a failing load from cancelling the caller; errors
        // are only logged.
        supervisorScope {
            try {
                // Each emitted success queues its groups and starts the loader, so downloads can
                // begin before the flow completes.
                dataManager.loadIssues(issueIdList, delay).collect { result ->
                    when (result) {
                        is RemoteResult.Success<*> -> {
                            @Suppress("UNCHECKED_CAST")
                            val contentGroupWithItemss =
                                result.value() as List<ContentGroupWithItems>
                            contentGroupWithItemss.forEach {
                                addItemsToContentLoader(it)
                            }
                            startDownloadIfNotRunning()
                        }

                        is RemoteResult.Failure -> {
                            Logger.error(result.error(), "download -> IssueLoader -> loadIssues error")
                        }
                    }
                }
            } catch (ex: Exception) {
                Logger.error(ex, "download -> IssueLoader -> loadIssues error")
            }
        }
    }

    // Loads the given issues in the background and queues their items
    fun launchIssueLoading(
        issueIdList: List<String>,
        delay: Long = 0
    ): Job {
        // Each call uses a new IO scope rather than the shared scope, and the returned Job lets
        // the caller wait for or cancel the load.
        return CoroutineScope(Dispatchers.IO).launch {
            loadIssuesTask(issueIdList, delay)
        }
    }

    // Removes the temporary zip file in the background
    private fun unzipInBackground(
        file: File,
        item: LoadableItem
    ) {
        // Deletes the temporary ZIP on the Default dispatcher; item is not used.
        CoroutineScope(Dispatchers.Default).launch {
            file.delete()
        }
    }

    fun removeIssueDownload(issueId: String, processNext: Boolean) {
        // Runs in the shared scope, so the caller returns before the items are removed.
        scope.launch {
            removeItemsFromContentLoader(issueId)
            if (processNext) startDownloadIfNotRunning()
        }
    }

    /* Manage Loader's Queue Of Downloads */
    private suspend fun removeItemsFromContentLoader(groupId: String) {
        // The order matters: the group is marked stopped first so an in-flight item isn't parsed.
        // Its items are then paused, which stops the loop if one is current, before progress,
        // queue entries and persisted state are removed and the change is published.
        Logger.info("download -> IssueLoader -> removeItemsFromContentLoader: Issue: $groupId")
        addGroupIdToStoppedList(groupId)
        setPauseForGroup(groupId)
        mainProgressManager.remove(groupId)
        removeItemsByGroupId(groupId)
        dataManager.databaseHelper.deleteByIssueId(groupId)
        mainProgressManager.publish()
    }

    private fun removeItemsByGroupId(groupId: String) {
        // The list is replaced by a filtered copy under the lock, so lists earlier returned by the
        // helpers are not changed.
        synchronized(lock) {
            items =
                items.filterNot { isItemInGroup(groupId, it) }
                    .toMutableList()
        }
    }

    private fun removeGroupIdFromStoppedList(groupId: String) {
        // Called each time a group is queued again, so a group stopped earlier can be parsed once
        // more.
        if (stoppedGroupIds.contains(groupId)) {
            Logger.info(
                "download -> IssueLoader -> removeGroupIdFromStoppedDownloadList: $groupId"
            )
            stoppedGroupIds.remove(groupId)
        }
    }

    private fun removeItemFromQueue(downloadItem: LoadableItem) {
        // Matches on groupId and itemId, so an item with the same id in another group stays
        // queued.
        synchronized(lock) {
            items =
                items.filterNot { isSameItem(downloadItem, it) }
                    .toMutableList()
            Logger.info("download -> IssueLoader -> ${downloadItem.displayName()}: " +
                    " was removed from queue")
        }
    }

    /**
     * Runs in the caller's coroutine, so it returns only after the processing loop it may start
     * has ended.
     */
    suspend fun startDownloadFromBackgroundWorker(contentGroupWithItemss: ContentGroupWithItems) {
        Logger.info("download -> IssueLoader -> startDownloadFromBackgroundDownloadWorker")
        addItemsToContentLoader(
            contentGroupWithItemss
        )
        startDownloadIfNotRunning()
    }

    /**
     * Un-pauses the issue, moves it to the front and continues the download in the caller's
     * coroutine.
     */
    suspend fun resumeDownloadFromWorker(issueId: String) {
        Logger.info(
            "download -> IssueLoader -> resumeDownloadFromIssueDownloadWorker (issueId=$issueId)"
        )
        pauseOrResumeItemsForGroup(issueId, false)
        startDownloadIfNotRunning()
    }

    /**
     * Removes the issue from the queue and deletes it with a delay of 3. The background push worker is
     * cancelled only when requested.
     */
    private suspend fun stopDownload(issueId: String, cancelBackground: Boolean) {
        removeItemsFromContentLoader(issueId)
        currentItem = null

        launchIssueLoading(listOf(issueId), 3)

        if (cancelBackground) {
            val wm = WorkManager.getInstance(applicationContext)
            wm.cancelAllWorkByTag(BACKGROUND_WORKER_PUSH_TAG)
        }
    }

    private suspend fun startDownloadIfNotRunning() {
        // Check and set happen together under the lock, so of two concurrent callers only one sees
        // false and starts the loop.
        val start = synchronized(lock) {
            if (isRunning) false else {
                isRunning = true
                true
            }
        }
        if (start) {
            Logger.info("download -> IssueLoader -> start")

            // The loop runs in this coroutine, so this call suspends until the loop ends.
            processNextItem()
        }
    }

    /**
     * Only clears the flag; an item already downloading is finished, and the loop stops at the
     * isRunning check after it.
     */
    private fun markStopped() {
        Logger.info("download -> IssueLoader -> stop")
        isRunning = false
    }

    private suspend fun retryDownload() {
        // With MAX_LOAD_RETRY_COUNT at 1, the first failure raises retryCount to 1 and restarts
        // the loader; the next failure posts PdfDownloadFailed, leaves the loader stopped and
        // resets the counter to 0.
        if (retryCount < MAX_LOAD_RETRY_COUNT) {
            retryCount++
            Logger.debug("download -> IssueLoader -> Retrying after exception... try: $retryCount out of $MAX_LOAD_RETRY_COUNT")

            startDownloadIfNotRunning()
        } else {
            Logger.debug( "download -> IssueLoader -> Retry limit reached. Canceling downloads")
            IssueEventBus.post(IssueEvent.PdfDownloadFailed)

            currentItem = null
            retryCount = 0
        }
    }

    /**
     * Queues a new (not persisted) group and publishes progress; it does not start the loader.
     */
    private suspend fun addItemsToContentLoader(contentGroupWithItemss: ContentGroupWithItems) {
        Logger.info("download -> IssueLoader -> addItemsToContentLoader: Issue: ${contentGroupWithItemss.group.groupId}")
        addContentGroupToItemsQueue(contentGroupWithItemss, false)
        mainProgressManager.publish()
    }

    /**
     * Sorts a group's items into pending ones (contentLength null), which are queued, and finished
     * ones, whose bytes and count seed a new progress. A group with no items, or with no pending
     * item, is only cleaned up in the database and not registered.
     */
    private suspend fun addContentGroupToItemsQueue(contentGroupWithItemss: ContentGroupWithItems, fromDb: Boolean) {
        Logger.info("download -> IssueLoader -> addContentGroupToItemsQueue: Issue: ${contentGroupWithItemss.group.groupId}, fromDb:$fromDb")
        removeGroupIdFromStoppedList(contentGroupWithItemss.group.groupId)
        // A group without items only has its persisted state deleted.
        if (contentGroupWithItemss.items.isEmpty()) {
            dataManager.databaseHelper.deleteByIssueId(contentGroupWithItemss.group.groupId)
            return
        }
        var timeStampsNotEmpty = false
        var hasNotYetDownloadedItems = false
        var itemsCount = 0
        var maxBytes = 0L

        contentGroupWithItemss.items.forEach {
            if (it.contentLength == null) {
                if (fromDb) addAlreadyPrioritisedItem(it)
                else addItem(it)
                hasNotYetDownloadedItems = true
                // If any pending item is paused, this turns true and is passed to register.
                timeStampsNotEmpty = it.isPaused or timeStampsNotEmpty
            } else {
                // Example: four items, two finished with 100 and 300 bytes, give maxBytes 400 and
                // itemsCount 2.
                it.contentLength?.let { size ->
                    maxBytes += size
                    itemsCount++
                }
            }
        }
        // All items already have a content length: the issue is marked downloaded and its
        // persisted state deleted.
        if (!hasNotYetDownloadedItems) {
            dataManager.databaseHelper.updateIssueFlag(contentGroupWithItemss.group.groupId, true)
            dataManager.databaseHelper.deleteByIssueId(contentGroupWithItemss.group.groupId)
            return
        } else if (!fromDb) { // Do not do this, if it is fromDb
            // New groups go to the front of the queue and are persisted; groups rebuilt from the
            // database keep their stored priorities.
            setHighestPriorityForGroup(contentGroupWithItemss.group.groupId)
            dataManager.databaseHelper.persistState(contentGroupWithItemss)
        }
        // A group registered already (queued again from the database on a reconnect) keeps its progress, which counts
        // the items downloaded before; a new registration counts them as loaded.
        val registered = mainProgressManager.get(contentGroupWithItemss.group.groupId) != null
        mainProgressManager.register(contentGroupWithItemss, timeStampsNotEmpty)
        // Seeds a new progress with the finished items, e.g. loaded bytes 400 and loaded count 2
        // from the example above.
        if (!registered) mainProgressManager.get(contentGroupWithItemss.group.groupId)?.apply { setLoadedBytes(maxBytes); repeat(itemsCount) { incrementLoadedCount() } }
    }

    private fun addAlreadyPrioritisedItem(loadableItem: LoadableItem) {
        Logger.info("download -> IssueLoader -> addAlreadyPrioritisedItem: ${loadableItem.displayName()}")
        synchronized(lock) {
            val groupId = loadableItem.groupId ?: return
            // Adds the item with the priorities it already carries, unless the same group and id
            // are already queued.
            findItem(groupId, loadableItem.itemId) ?: items.add(loadableItem)
        }
    }

    private fun addItem(loadableItem: LoadableItem) {
        Logger.info("download -> IssueLoader -> addItem: ${loadableItem.displayName()}")
        synchronized(lock) {
            val groupId = loadableItem.groupId ?: return
            findItem(groupId, loadableItem.itemId)
                ?: run {
                    // A new item goes behind its group's items, e.g. after item priorities 1, 2
                    // and 3 it gets 4; in an empty group it gets 1.
                    loadableItem.itemPrio = getMaxItemPriority(groupId) + 1
                    // Takes the group's current groupPrio, or a place behind all groups for a new
                    // group.
                    loadableItem.groupPrio = nextPriorityForGroup(groupId)

                    items.add(loadableItem)
                }
        }
    }

    // Function to set pause for a specific Issue in the queue
    private fun setPauseForGroup(groupId: String) {
        Logger.info("download -> IssueLoader -> setPauseForGroup: $groupId")
        synchronized(lock) {
            getItemsByGroupId(groupId).forEach {
                // Pausing the current item clears currentItem and isRunning, so the loop stops
                // after its current step and a later start call can pick another group.
                if (currentItem?.itemId == it.itemId) {
                    currentItem = null
                    isRunning = false
                }
                it.isPaused = true
            }
        }
    }

    // Resumes the Issue and moves it to the front of the queue
    private fun resumeGroupWithPriority(groupId: String): MutableList<LoadableItem> {
        Logger.info("download -> IssueLoader -> resumeGroupWithPriority: $groupId")
        synchronized(lock) {
            // One below the smallest groupPrio, so the resumed group is ahead of all others, e.g.
            // 0 when the front group is at 1.
            val maxPriority = getMaxPriority() - 1

            val issueItems = getItemsByGroupId(groupId).toMutableList()
            issueItems.forEach {
                it.groupPrio = maxPriority
                it.isPaused = false
            }
            return issueItems
        }
    }

    /**
     * Pausing marks the group stopped, deactivates its progress and pauses its items. Resuming
     * does the reverse and moves the group to the front. Both store the paused state with
     * setReadable.
     */
    private suspend fun pauseOrResumeItemsForGroup(groupId: String, pause: Boolean) {
        Logger.info("download -> IssueLoader -> pauseOrResumeItemsForContentGroups: Issue: $groupId, pause:$pause")
        // Either pause or resume all item of the Issue
        if (pause) {
            addGroupIdToStoppedList(groupId)
            mainProgressManager.deactivate(groupId)
        } else {
            removeGroupIdFromStoppedList(groupId)
            mainProgressManager.activate(groupId)
        }
        dataManager.databaseHelper.setReadable(groupId, pause)
        if (pause) setPauseForGroup(groupId)
        else {
            val originalItems = resumeGroupWithPriority(groupId)
            if (originalItems.isNotEmpty()) {
                // Stores the resumed group's new groupPrio with updateIssueCount.
                originalItems[0].groupPrio?.let { count ->
                    dataManager.databaseHelper.updateIssueCount(groupId, count)
                }
            }
        }
    }

    private fun addGroupIdToStoppedList(groupId: String) {
        Logger.info(
            "download -> IssueLoader -> addGroupIdToStoppedDownloadList: $groupId"
        )
        // Thread-safe without the lock because the set comes from ConcurrentHashMap.newKeySet.
        stoppedGroupIds.add(groupId)
    }

    fun setHighestPriorityForGroup(groupId: String) {
        Logger.info(
            "download -> IssueLoader -> setHighestPriorityForGroup: Issue: $groupId"
        )
        synchronized(lock) {
            val maxPriority = getMaxPriority()
            getItemsByGroupId(groupId).forEach {
                // Every item of the group gets one below the smallest groupPrio, e.g. groups at 2
                // and 5 put this group at 1. A group already in front moves one lower still.
                it.groupPrio = maxPriority - 1
            }
        }
    }

    fun setHighestPriorityForItems(
        groupId: String,
        loadableItemIds: List<String>
    ) {
        Logger.info(
            "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId), items: $loadableItemIds")
        synchronized(lock) {
            val highestItemPriorityOfGroup = getMinItemPriority(groupId)
            Logger.info("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): highestItemPriorityOfGroup: $highestItemPriorityOfGroup")

            // Listed items get consecutive priorities ahead of the group's current front. E.g.
            // with the smallest item priority 3 and two ids, they get 1 and 2, in list order.
            var setPriority = highestItemPriorityOfGroup - loadableItemIds.size

            loadableItemIds.forEach {
                findItem(groupId, it)?.let {
                    Logger.info(
                        "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${it.itemId} (${it.type}), priority-before: ${it.itemPrio}")
                    // Ids not found are skipped and don't use up a value, e.g. three ids with the
                    // second missing give 0 and 1.
                    it.itemPrio = setPriority
                    Logger.info("download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${it.itemId} (${it.type}), priority-after: ${it.itemPrio}")
                    setPriority++
                }
            }
        }
    }

    // Adds a content group to the queue and starts downloading
    fun enqueueContentGroup(contentGroup: ContentGroupWithItems) {
        // Queues and starts in the shared scope, so the caller isn't blocked by the download loop.
        scope.launch {
            addItemsToContentLoader(contentGroup)
            startDownloadIfNotRunning()
        }
    }

    // Function to pause and resume an Issue in the queue
    fun pauseDownloadForIssue(
        issueId: String,
        processNext: Boolean
    ) {
        // With processNext false the loader is not restarted here, which
        // changeToBackgroundDownload relies on before handing the issue to a worker.
        scope.launch {
            pauseOrResumeItemsForGroup(issueId, true)
            if (processNext) startDownloadIfNotRunning()
        }
    }

    fun resumeDownloadForIssue(issueId: String) {
        scope.launch {
            pauseOrResumeItemsForGroup(issueId, false)
            startDownloadIfNotRunning()
        }
    }

    /**
     * New item priorities apply from the next item chosen; an item already downloading is not
     * interrupted.
     */
    fun prioritizeItems(issueId: String, loadableItemIds: List<String>) {
        scope.launch {
            setHighestPriorityForItems(issueId, loadableItemIds)
            startDownloadIfNotRunning()
        }
    }

    fun setDownloadInBackground(inBackground: Boolean) {
        scope.launch {
            setDownloadInBackgroundTask(inBackground)
        }
    }

    // Foreground: rebuild the queue from the database and continue downloading
    private suspend fun setDownloadInBackgroundTask(inBackground: Boolean) {
        // Only the switch to foreground does anything: the queue is rebuilt from the database and
        // downloading continues. Passing true has no effect.
        if (!inBackground) {
            resetDataFromDb()
            startDownloadIfNotRunning()
        }
    }

    /**
     * Runs in the shared scope, so isRunning may still be true right after this returns.
     */
    fun stopDownloading() {
        scope.launch {
            markStopped()
        }
    }

    fun changeToBackgroundDownload() {
        Logger.info("download -> IssueLoader -> changeToBackgroundDownload")
        // Reads the queue on the caller's thread. The issue moved to the background is the group
        // whose item would be downloaded next; if nothing is pending, nothing happens.
        val issueId = getNextItemToProcess()?.groupId
        issueId?.let {
            Logger.info("download -> IssueLoader -> changeToBackgroundDownload for issueId: $issueId")
            pauseDownloadForIssue(it, false)
            // The issue is paused here and then given to IssueDownloadWorker.
            IssueDownloadWorker.enqueue(workManager, it)
        }
    }

    fun changeToForegroundDownload() {
        Logger.info("download -> IssueLoader -> changeToForegroundDownload")
        // Rebuilds the queue from the persisted state and restarts the loader.
        setDownloadInBackground(false)
    }

    companion object {
        /**
         * One retry after a generic or DownloadFailedException failure before PdfDownloadFailed is
         * posted.
         */
        private const val MAX_LOAD_RETRY_COUNT = 1
        private const val PUSH_RESOURCE_TYPE_ISSUE = "issue"
        /**
         * HTTP Not Found marks the issue's progress failed; HTTP Gone (410) triggers a URL refresh
         * for non-issue items.
         */
        private const val HTTP_ERROR_CODE_NOT_FOUND = 404
        private const val HTTP_ERROR_CODE_GONE = 410
        private const val BACKGROUND_WORKER_PUSH_TAG = "BackgroundPushWorker"
    }
}
