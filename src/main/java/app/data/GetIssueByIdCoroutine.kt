/*
 * Suspending DataManager extension that logs the issue id, then returns the API service's issue
 * response directly.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.IssueResponse
import logging.Logger

internal suspend fun DataManager.getIssueByIdCoroutine(issueId: String) : IssueResponse {
    Logger.instance.log("DataManager -> getIssueById (issueId=$issueId)")
    return apiService.getIssueById(issueId)
}
