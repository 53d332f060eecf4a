/*
 * Keeps the bookmarks in the local database in step with a server-side list identified by a stored
 * list id. startLorsaNix blocks overlapping runs and calls sync. sync either uploads the local
 * bookmarks at once or first asks the server for its change time and uploads only if that time is
 * newer. An upload sends every local bookmark with the last known change time. On success the
 * local table is replaced by the server's answer, the new change time is stored, and the listener
 * gets the date-sorted list. A 404 from either server call clears the list id and change time,
 * registers again, and resumes the sync in the registration callback.
 */
package app.lorsanix

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.comparator.BookmarkDateComparator
import app.data.DataManager
import app.prefs.AppPreferences
import app.support.DateUtil
import timber.log.Timber

/**
 * Holds no sync state besides the listener and the running flag; the list id and the server and
 * local change times live in the preferences.
 */
class LorsaNix(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val dateUtil: DateUtil
) {

    /**
     * Receives the outcome of a sync; while it is null, outcomes are dropped.
     */
    private var listener: SyncListener? = null
    /**
     * Set only in startLorsaNix and cleared there on every way out of the sync.
     */
    private var syncRunning: Boolean = false

    /**
     * Maps server items to local Bookmark rows. Numeric ids become strings, and the ISO issue date
     * is reformatted into the app's Mps date format. Fields the server list does not carry (page
     * number, thumbnail, addon count) are left null, and isReadable is filled in afterwards by
     * syncBookmarkListWithServer.
     */
    private fun toBookmarks(bookmarkItemList: List<BookmarkItem>) : List<Bookmark> {
        return bookmarkItemList.map {
            Bookmark(
                newsItemId = it.newsItemId.toString(),
                newsItemName = it.newsItemTitle,
                newsItemLead = it.newsItemLead,
                issueId = it.issueId.toString(),
                issueTitle = it.issueTitle,
                issueDate = it.issueDate?.let { isoDate -> dateUtil.formatIso8601AsMpsDate(isoDate) },
                serverId = it.id,
                pageId = it.pageId?.toString(),                                   // int to String
                pageNumber = null,
                pageThumbnailUrl = null,
                chapterTitle = it.issueRessort,
                addonCount = null,
                addonLinkCount = it.linkCount,
                addonSlideshowCount = it.slideshowCount,
                addonVideoCount = it.videoCount
            )
        }
    }

    /**
     * Reverse mapping for upload: string ids are parsed back to Int, so a non-numeric newsItemId
     * or issueId throws NumberFormatException. An empty pageId becomes null instead of being
     * parsed, e.g. "" -> null and "12" -> 12.
     */
    private fun toBookmarkItems(bookmarkList: List<Bookmark>) : List<BookmarkItem> {
        return bookmarkList.map { it ->
            BookmarkItem(
                id = it.serverId,
                issueDate = it.issueDate?.let { mpsDate -> dateUtil.formatMpsDefaultAsIsoDate(mpsDate) },
                issueId = it.issueId?.toInt(),
                issueTitle = it.issueTitle,
                linkCount = it.addonLinkCount,
                newsItemId = it.newsItemId.toInt(),
                newsItemLead = it.newsItemLead,
                newsItemTitle = it.newsItemName,
                pageId = it.pageId?.takeIf { id -> id.isNotEmpty() }?.toInt(),
                slideshowCount = it.addonSlideshowCount,
                videoCount = it.addonVideoCount,
                issueRessort = it.chapterTitle
            )
        }
    }

    /**
     * Builds the upload DTO from every bookmark in the database and hands it to
     * syncBookmarkListWithServer. It re-checks the enabled flag and list id because it is also
     * entered from the registration and change-time paths.
     */
    private suspend fun getBookmarksFromDatabaseAndStartSync() {
        Timber.d("LorsaNix -> getBookmarksFromDatabaseAndStartSync")
        if (!isBookmarksEnabled() || isBookmarkListIdEmpty()) {
            syncRunning = false
            return
        }
        val bookmarkList = dataManager.databaseHelper.getAllBookmarks()
        Timber.d("LorsaNix -> getBookmarksFromDatabaseAndStartSync list size=${bookmarkList.size}")
        val bookmarkItems = toBookmarkItems(bookmarkList)

        // without a stored server change time, sync from a fixed early date
        var tempChangetime = preferencesHelper.getBookmarksServerChangeTime()
        if (tempChangetime.isEmpty()) {
            tempChangetime = "2000-01-01T00:00:00.000+0200"
        }

        // The list id is read from preferences, so after a re-registration it is the newly stored
        // one.
        val bookmarkListDTO = BookmarkList(
            id = preferencesHelper.getBookmarksListId(),
            changeTime = tempChangetime,
            bookmarkItems = bookmarkItems
        )
        syncBookmarkListWithServer(bookmarkListDTO)
    }

    /**
     * Decides from the server's change time whether an upload is needed. A null or empty time
     * returns without calling the listener. With no saved time it uploads at once. Otherwise it
     * uploads only when the server time is strictly later, e.g. saved 10:00 and server 10:00 gives
     * onNoSyncNeeded.
     */
    private suspend fun handleBookmarksChangeTime(bookmarkListChangeTimeResponse: BookmarkListChangeTimeResponse) {
        Timber.d("LorsaNix -> getBookmarksChangeTime: $bookmarkListChangeTimeResponse")
        val changeTimeString = bookmarkListChangeTimeResponse.changeTime
        if (changeTimeString == null || changeTimeString.isEmpty()) {
            return
        }

        val savedServerChangeTime = preferencesHelper.getBookmarksServerChangeTime()

        if (savedServerChangeTime.isEmpty()) {
            Timber.d("LorsaNix -> getBookmarksServerChangeTime().equals('') --> getBookmarksFromDatabaseAndStartSync()")
            getBookmarksFromDatabaseAndStartSync()
        }
        else
        {
            val savedChangeTimeDate = dateUtil.parseTimeStampIso8601(preferencesHelper.getBookmarksServerChangeTime())
            val resultChangeTimeDate = dateUtil.parseTimeStampIso8601(bookmarkListChangeTimeResponse.changeTime)

            Timber.d("LorsaNix -> savedServerChangeTime=${savedChangeTimeDate}, resultServerChangeTime=${resultChangeTimeDate}")
            if(resultChangeTimeDate.isAfter(savedChangeTimeDate))
            {
                getBookmarksFromDatabaseAndStartSync()
            }else{
                Timber.d("LorsaNix -> no sync started (after comparing getChangeTime)")
                listener?.onNoSyncNeeded()
                syncRunning = false
            }

        }

    }

    /**
     * Reads the user's sync preference; the second read only feeds the log message.
     */
    private fun isBookmarksEnabled(): Boolean {
        if (preferencesHelper.getBookmarksSyncEnabledByUser())
            return true
        Timber.d("LorsaNix -> Bookmark-Feature not enabled: preferencesHelper.getBookmarksSyncEnabledByUser()=${preferencesHelper.getBookmarksSyncEnabledByUser()}")
        return false
    }

    /**
     * True when no list has been registered or the id was cleared by clearLocalSyncState. Most
     * entry points stop when this is true, while registerBookmarkDevice requires it.
     */
    private fun isBookmarkListIdEmpty(): Boolean {
        if (preferencesHelper.getBookmarksListId().isEmpty()) {
            Timber.d("LorsaNix -> BookmarksListId is empty!")
            return true
        }
        return false
    }

    /**
     * Passes the newsItemId of each stored bookmark to deleteIssueAsync, one call per bookmark in
     * list order.
     */
    private suspend fun removeServerIdsFromBookmarks() {
        val bookmarks = dataManager.databaseHelper.getAllBookmarks()

        bookmarks.forEach {
            val id = it.newsItemId
            dataManager.databaseHelper.deleteIssueAsync(id)
        }
        Timber.d("LorsaNix -> removeServerIdsFromBookmarks onSuccess")
    }

    /**
     * An empty list id makes later syncs stop until registerBookmarkDevice stores a new one, and
     * the empty change time then forces a direct upload. The 404 paths must call this before
     * registering, because registerBookmarkDevice returns early unless the list id is empty.
     */
    suspend fun clearLocalSyncState() {
        preferencesHelper.setBookmarksListId("")
        preferencesHelper.setBookmarksServerChangeTime("")
        removeServerIdsFromBookmarks()
    }

    /**
     * Public entry for the change-time check, also reached from sync; a successful response goes
     * to handleBookmarksChangeTime.
     */
    suspend fun fetchBookmarksChangeTime() {
        Timber.d("LorsaNix -> getBookmarksChangeTime")

        if (!isBookmarksEnabled() || isBookmarkListIdEmpty()) {
            syncRunning = false
            return
        }

        when (val response = dataManager.getAuthSettings(preferencesHelper.getBookmarksListId())) {
            is RemoteResult.Success -> {
                handleBookmarksChangeTime(response.value)
            }
            is RemoteResult.Failure -> {
                val error = response.error
                Timber.e(error, "LorsaNix -> getBookmarksChangeTime error: ${error.message}")

                // On a 404, local sync state is cleared and the device registered again with
                // keySettingsAbonummer. The new list's change time is then fed through
                // handleBookmarksChangeTime, which finds no saved time and uploads.
                if (error is RetrofitException && error.response?.code() == 404) {
                    clearLocalSyncState()
                    registerBookmarkDevice(preferencesHelper.keySettingsAbonummer) { bookmarkList ->
                        Timber.d("LorsaNix -> Re-register successful: $bookmarkList")
                        handleBookmarksChangeTime(BookmarkListChangeTimeResponse(bookmarkList.changeTime))
                    }
                    // Returning skips onSyncFailed; the sync goes on in the registration's callback.
                    return
                }

                // Any other failure, including HTTP errors other than 404, ends the run and
                // reports it.
                syncRunning = false
                listener?.onSyncFailed()
            }
        }
    }


    /**
     * Registers only when sync is enabled and no list id is stored; otherwise it returns without
     * calling onSuccess. The new id is stored before onSuccess runs, so the callback's checks
     * pass. A null body, null id or empty id skips both steps.
     */
    suspend fun registerBookmarkDevice(deviceId: String, onSuccess: suspend (BookmarkList) -> Unit) {
        if (!isBookmarksEnabled() || !isBookmarkListIdEmpty()) {
            return
        }

        when (val result = dataManager.getProductByKey(deviceId)) {
            is RemoteResult.Success -> {
                val data = result.value
                Timber.d("LorsaNix -> registerBookmarkDevice onSuccess: $data")
                data?.let {
                    it.id?.let {
                        if (it.isNotEmpty()) {
                            preferencesHelper.setBookmarksListId(it)
                            onSuccess(data)
                        }
                    }
                }
            }
            is RemoteResult.Failure -> {
                val error = result.error
                // Only a failure clears the flag here; a success with no usable id leaves it as it
                // was.
                syncRunning = false
                Timber.e(error, "LorsaNix -> registerBookmarkDevice error: ${error.message}")
            }
        }
    }

    fun setListener(listener: SyncListener?) {
        this.listener = listener
    }

    /**
     * A call while syncRunning is true is dropped with a warning, not queued.
     */
    suspend fun startLorsaNix() {
        // Dont start sync when already running
        if (syncRunning) {
            Timber.w("LorsaNix -> Sync aborted... already syncing...")
            return
        }

        Timber.d("LorsaNix -> startLorsaNix")
        // Set before the enabled checks so a second caller is rejected at once; cleared when the
        // sync returns, fails or is cancelled.
        syncRunning = true
        // The finally also runs on exceptions and coroutine cancellation, so the flag cannot stay
        // set; the resets inside the helpers only clear it earlier.
        try { sync() } finally { syncRunning = false }
    }

    /**
     * Chooses the sync path. No saved server time means a direct upload. A local change time later
     * than the saved server time also uploads directly and skips the server check. In every other
     * case, including an empty local time, the server's change time is fetched first. Example:
     * local 12:05 and server 12:00 uploads at once, while local 11:00 asks the server.
     */
    private suspend fun sync() {
        if (!isBookmarksEnabled() || isBookmarkListIdEmpty()) {
            syncRunning = false
            return
        }

        if (preferencesHelper.getBookmarksServerChangeTime().isEmpty()) {
            Timber.d("LorsaNix -> getBookmarksServerChangeTime isEmpty --> startSyncDirectly")
            getBookmarksFromDatabaseAndStartSync()
        } else {
            // Check if bookmarks in database needs to be synced
            if (preferencesHelper.getBookmarksServerChangeTime().isNotEmpty() &&
                preferencesHelper.getBookmarksLocalChangeTime().isNotEmpty()
            ) {

                val localChangeTime = dateUtil.parseTimeStampIso8601(preferencesHelper.getBookmarksLocalChangeTime())
                val savedServerChangeTime = dateUtil.parseTimeStampIso8601(preferencesHelper.getBookmarksServerChangeTime())

                Timber.d("LorsaNix -> localChangeTime=${localChangeTime}, savedServerChangeTime=${savedServerChangeTime}")

                if (localChangeTime.isAfter(savedServerChangeTime)) {
                    Timber.d("LorsaNix -> localChangeTime is newer than serverChangeTime --> startSyncDirectly")
                    getBookmarksFromDatabaseAndStartSync()
                    return
                }
                else {
                    Timber.d("LorsaNix -> localChangeTime is older than serverChangeTime) --> do not startSyncDirectly")
                }
            }

            // Check if local and server bookmarks should be synced
            fetchBookmarksChangeTime()
        }
    }

    /**
     * Uploads the list and, on success, makes the server's reply the new local contents.
     */
    private suspend fun syncBookmarkListWithServer(bookmarkListDTO: BookmarkList) {
        Timber.d("LorsaNix -> syncBookmarkListWithServer")

        if (!isBookmarksEnabled() || isBookmarkListIdEmpty()) {
            syncRunning = false
            return
        }

        when (val response = dataManager.syncBookmarkList(bookmarkListDTO)) {
            is RemoteResult.Success -> {
                val data = response.value
                Timber.d("LorsaNix -> syncBookmarkListWithServer: $data")

                // Delete all bookmarks from the local database
                dataManager.databaseHelper.deleteAllBookmarks()
                // A null changeTime is stored as empty, which makes the next sync upload directly.
                preferencesHelper.setBookmarksServerChangeTime(data.changeTime ?: "")

                var bookmarks: List<Bookmark> = emptyList()
                data.bookmarkItems?.let {
                    // remove local copies of the bookmarks returned by the server
                    for (bookmarkItem in it) {
                        // Each returned id is first removed and its flag set to false. Items
                        // inserted below then get the flag set to true, so items skipped for a
                        // null issueId end with the flag false.
                        val newsItemId = bookmarkItem.newsItemId.toString()
                        dataManager.databaseHelper.deleteById(newsItemId)
                        dataManager.databaseHelper.updateDeletionFlag(newsItemId, false)
                    }
                    bookmarks = toBookmarks(it).toMutableList()

                    for (b in bookmarks) {
                        val issueId = b.issueId
                        // Items without issueId are not inserted but stay in bookmarks, so the
                        // listener still receives them with isReadable unchanged.
                        if (issueId == null ){
                            continue
                        }
                        dataManager.databaseHelper.insertBookmark(b)
                        dataManager.databaseHelper.updateDeletionFlag(b.newsItemId, true)

                        // Readability is looked up per issue after the insert and set only on the
                        // object passed to the listener.
                        val readable = dataManager.databaseHelper.isIssueReadable(issueId)
                        b.isReadable = readable
                    }
                }

                //sort all bookmarks by date
                val sortedList: List<Bookmark> = bookmarks.sortedWith(BookmarkDateComparator(dateUtil))
                listener?.onBookmarksUpdated(sortedList)
                syncRunning = false
            }
            is RemoteResult.Failure -> {
                val error = response.error
                Timber.e(error, "LorsaNix -> syncBookmarkListWithServer error: ${error.message}")

                // Same 404 recovery as in fetchBookmarksChangeTime, but the callback uploads the
                // local database straight away. Its DTO then carries the fixed early change time,
                // since the saved one was cleared.
                if (error is RetrofitException && error.response?.code() == 404) {
                    clearLocalSyncState()
                    registerBookmarkDevice(preferencesHelper.keySettingsAbonummer) {
                        Timber.d("LorsaNix -> Re-register successful: $it")
                        getBookmarksFromDatabaseAndStartSync()
                    }
                    return
                }

                syncRunning = false
                listener?.onSyncFailed()
            }
        }
    }

    /**
     * Unregisters only when a list id is stored, sending that id and key to getCoverDataByKeys.
     * Local state is cleared only on success, so after a failure the list id stays and later syncs
     * keep using it.
     */
    suspend fun unRegisterBookmarkList(key: String) {
        if (isBookmarkListIdEmpty()) {
            return
        }

        when (val result = dataManager.getCoverDataByKeys(preferencesHelper.getBookmarksListId(), key)) {
            is RemoteResult.Success -> {
                Timber.d("LorsaNix -> unRegisterBookmarkList onSuccess")
                clearLocalSyncState()
            }
            is RemoteResult.Failure -> {
                val error = result.error
                Timber.e(error, "LorsaNix -> unRegisterBookmarkDevice error: ${error.message}")
            }
        }
    }

    /**
     * Callbacks for the end of a sync; a run that ends in another way, such as disabled sync or a
     * failed registration, calls none of them.
     */
    interface SyncListener {
        fun onNoSyncNeeded()

        fun onSyncFailed()

        fun onBookmarksUpdated(bookmarks: List<Bookmark>)
    }

}
