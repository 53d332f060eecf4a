package app.data

import logging.Logger

internal class SubIssueXmlPathUpdater(
    private val issueId: String,
    private val xmlPath: String,
    private val repository: AppRepository,
    private val pageId: String,
) {
    suspend operator fun invoke(): Int {
        Logger.debug("DB -> updateSubIssueXmlPath: $issueId, xmlPath: $xmlPath")
        // pageId holds the sub-issue id: it goes first, then the owning issue id, as
        // updatePathOfIssueXml takes them.
        return repository.subIssueDao.updatePathOfIssueXml(pageId, issueId, xmlPath)
    }
}
