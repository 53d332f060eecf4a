package app.data

import logging.Logger

internal suspend fun DataManager.getIssueByIdCoroutine(issueId: String) : Any? {
    Logger.instance.log("DataManager -> getIssueById (issueId=$issueId)")
    // The id is passed as given; an empty id is not rejected here.
    return apiService.getIssueById(issueId)
}
