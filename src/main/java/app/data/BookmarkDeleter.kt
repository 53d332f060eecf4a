/*
 * Deletes the bookmark rows tied to one news item id through the repository's bookmark DAO.
 */
package app.data

import logging.Logger

internal class BookmarkDeleter(
    private val newsItemId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> deleteBookmarkByNewsItemId $newsItemId")
        repository.bookmarkDao.deleteByNewsItemId(newsItemId)
    }
}
