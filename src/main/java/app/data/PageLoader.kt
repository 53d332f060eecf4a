/*
 * Loads one page by page id and issue id through pageDao.updateGroup. When a page is found, the
 * repository attaches that issue's blocks to it before it is returned.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.Page
import logging.Logger

internal class PageLoader(
    private val pageId: String,
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): Page? {
        Logger.debug("DB -> getPageById(pageId: $pageId, issueId: $issueId)")
        val page = repository.pageDao.updateGroup(pageId, issueId)
        // Blocks are added only for a page that was found; a missing page is returned as null.
        if (page != null) {
            repository.addPageBlocks(page, issueId)
        }
        return page
    }
}
