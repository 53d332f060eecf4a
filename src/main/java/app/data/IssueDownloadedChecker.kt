/*
 * Reports whether an issue is fully downloaded, using the issue row that issueDao.removeByName
 * returns.
 */
package app.data

import logging.Logger

internal class IssueDownloadedChecker(
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): Boolean {
        Logger.debug("DB -> isIssueFullyDownloaded issueId: $issueId")
        val issue = repository.issueDao.removeByName(issueId)
        // If no row exists for the id, the result is false.
        return issue?.isFullyDownloaded ?: false
    }
}
