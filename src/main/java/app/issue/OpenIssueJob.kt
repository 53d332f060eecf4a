/*
 * Forwards the cleaned issue id and meta data to openWithContentType.
 */
package app.issue

internal suspend fun IssueOpener.openIssue(
    incomingCleanedIssueId: String,
    metaData: IssueOpenMetaData
){
    openWithContentType(incomingCleanedIssueId, metaData)
}
