/*
 * Fetches one sub-issue by its own id and its owning issue id through the sub-issue DAO. Nothing
 * further is attached to the result.
 */
package app.data

import logging.Logger

/**
 * Single-purpose delegate for AppRepository.getPlainSubIssueById.
 */
internal class PlainSubIssueLookup(
    private val subIssueId: String,
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): at.apa.pdfwlclient.data.model.issue.SubIssue? {
        Logger.debug("DB -> getPlainSubIssueById(subIssueId: $subIssueId, issueId: $issueId)")
        // The issue id is passed as the owning issue id.
        return repository.subIssueDao.findByIdAndOwningIssueId(subIssueId, issueId)
    }
}
