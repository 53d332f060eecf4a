/*
 * Sets the bookmarked flag of one news item through newsItemDao.setEnabled, so true marks it
 * bookmarked and false clears it.
 */
package app.data

import logging.Logger

internal class NewsBookmarkUpdater(
    private val newsItemId: String,
    private val bookmarked: Boolean,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> updateNewsItemIsBookmarked newsItemId: $newsItemId, bookmarked: $bookmarked")
        repository.newsItemDao.setEnabled(newsItemId, bookmarked)
    }
}
