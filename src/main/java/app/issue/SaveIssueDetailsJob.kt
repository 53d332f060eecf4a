/*
 * Passes the received details response, meta data and cleaned issue id straight to startDownload.
 */
package app.issue

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper

internal suspend fun IssueOpener.saveIssueDetails(
    metaData: IssueOpenMetaData,
    incomingCleanedIssueId: String,
    response: IssueDetailsResponseWrapper
){
    startDownload(metaData, incomingCleanedIssueId, response)
}
