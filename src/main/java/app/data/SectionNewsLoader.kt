package app.data

import logging.Logger

internal class SectionNewsLoader(
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): Any? {
        Logger.debug("DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")
        // The result is returned as Any?, so callers must cast it.
        return repository.newsItemDao.removeById(issueId)
    }
}
