package app.issue

internal suspend fun IssueOpener.loadIssue(
    incomingCleanedIssueId: String,
    metaData: IssueOpenMetaData,
    callback: ((Any?, Any?, Any?) -> Any?)?
){
    // The callback may be null and is passed through unchanged.
    launchDoIssueDetails(incomingCleanedIssueId, metaData, callback)
}
