package app.data

import logging.Logger

internal suspend fun DataManager.toggleIssueStatusCoroutine(issueId: String) : Any? {
    Logger.instance.log("DataManager -> toggleIssueStatus ($issueId)")
    // The id is forwarded unchecked, and the untyped result is returned as is.
    return apiService.toggleIssueStatus(issueId)
}
