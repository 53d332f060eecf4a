/*
 * Reports whether an issue is readable, using the issue row that issueDao.removeByName returns.
 */
package app.data

import logging.Logger

internal class IssueReadableChecker(
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): Boolean {
        Logger.debug("DB -> isIssueReadable issueId: $issueId")
        val issue = repository.issueDao.removeByName(issueId)
        // If no row exists for the id, the result is false rather than null.
        return issue?.isReadable ?: false
    }
}
