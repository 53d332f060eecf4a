/*
 * Reads one page by page id and issue id through the page DAO and returns the result unchanged.
 */
package app.data

import logging.Logger

/**
 * Single-purpose delegate for AppRepository.getPlainPageById.
 */
internal class PlainPageLookup(
    private val pageId: String,
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): at.apa.pdfwlclient.data.model.issue.Page? {
        Logger.debug("DB -> getPlainPageById(pageId: $pageId, issueId: $issueId)")
        // The page id is passed before the issue id; null passes straight through.
        return repository.pageDao.updateGroup(pageId, issueId)
    }
}
