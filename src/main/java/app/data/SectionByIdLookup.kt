/*
 * Looks up a section by a nullable id within an issue. If one is found, the repository links it
 * before it is returned.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.Section
import logging.Logger

/**
 * Single-purpose DB lookup delegate for [AppRepository.getSectionById].
 */
class SectionByIdLookup(
    private val sectionId: String?,
    private val issueId: String,
    private val repository: AppRepository,
) {

    suspend operator fun invoke(): Section? {
        Logger.debug("DB -> getSectionById(sectionId: $sectionId, issueId: $issueId)")

        // A null sectionId skips the DAO and yields null.
        return sectionId?.let {
            repository.sectionDao.searchByPrefix(it, issueId)
        }?.also {
            repository.linkSection(it, issueId)
        }
    }
}
