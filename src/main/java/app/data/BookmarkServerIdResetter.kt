package app.data

import logging.Logger

/**
 * Single-purpose delegate: reset the server id of a bookmark.
 */
internal class BookmarkServerIdResetter(
    private val id: String,
    private val repository: AppRepository,
) {
    /**
     * Hands the reset to the bookmark DAO by id and returns no count.
     */
    suspend operator fun invoke() {
        Logger.debug("DB -> resetServerIdForBookmark $id")
        repository.bookmarkDao.clearServerIdByNewsItemId(id)
    }
}
