/*
 * Fetches a list of news items for one issue through newsItemDao.removeById, passing the issue id
 * as the only key.
 */
package app.data

import logging.Logger

internal class SectionNewsLoader(
    private val issueId: String,
    private val repository: AppRepository,
) {
    suspend operator fun invoke(): List<at.apa.pdfwlclient.data.model.issue.NewsItem> {
        Logger.debug("DB -> getNewsItemsFromSectionsOfIssue issueId=$issueId")
        // The section-parsed news items of the issue.
        return repository.newsItemDao.removeById(issueId)
    }
}
