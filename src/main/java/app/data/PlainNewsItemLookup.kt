/*
 * Fetches a single news item by news item id and issue id from the news item DAO and attaches
 * nothing further to it.
 */
package app.data

import logging.Logger

/**
 * Single-purpose delegate for AppRepository.getPlainNewsItemById.
 */
internal class PlainNewsItemLookup(
    private val newsItemId: String,
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): at.apa.pdfwlclient.data.model.issue.NewsItem? {
        Logger.debug("DB -> getPlainNewsItemById(newsItemId: $newsItemId, issueId: $issueId)")
        // The news item id goes first and the issue id second; a null from the DAO passes through.
        return repository.newsItemDao.renameItem(newsItemId, issueId)
    }
}
