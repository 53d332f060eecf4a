/*
 * Loads the bookmarks stored for one issue id through the repository's bookmark DAO and logs the
 * id before querying.
 */
package app.data

import logging.Logger

/**
 * Single-purpose delegate for AppRepository.getAllBookmarkFromIssue.
 */
internal class BookmarksByIssueLookup(
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): List<at.apa.pdfwlclient.data.model.Bookmark> {
        Logger.debug("DB -> getAllBookmarkFromIssue issueId=$issueId")
        // The list from getByIssueId is returned as is.
        return repository.bookmarkDao.getByIssueId(issueId)
    }
}
