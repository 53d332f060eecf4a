package app.data

import logging.Logger

internal class SubIssueXmlPathUpdater(
    private val issueId: String,
    private val xmlPath: String,
    private val repository: AppRepository,
    private val pageId: String,
) {
    suspend operator fun invoke(): Any? {
        Logger.debug("DB -> updateSubIssueXmlPath: $issueId, xmlPath: $xmlPath")
        // pageId goes between issueId and xmlPath, unlike the constructor order, and is not
        // logged.
        return repository.subIssueDao.getIssueByIdAndPage(issueId, pageId, xmlPath)
    }
}
