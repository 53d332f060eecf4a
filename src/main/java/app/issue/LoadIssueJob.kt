/*
 * Loads an issue by handing the cleaned id, meta data and optional result callback straight to
 * doIssueDetails.
 */
package app.issue

import at.apa.pdfwlclient.data.model.api.IssueResponse

internal suspend fun IssueOpener.loadIssue(
    incomingCleanedIssueId: String,
    metaData: IssueOpenMetaData,
    callback: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
){
    doIssueDetails(incomingCleanedIssueId, metaData, callback)
}
