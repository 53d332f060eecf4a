/*
 * Suspending DataManager extension that logs an issue id and returns the IssueStatus from the API
 * service's toggle call.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.IssueStatus
import logging.Logger

internal suspend fun DataManager.toggleIssueStatusCoroutine(issueId: String) : IssueStatus {
    Logger.instance.log("DataManager -> toggleIssueStatus ($issueId)")
    return apiService.toggleIssueStatus(issueId)
}
