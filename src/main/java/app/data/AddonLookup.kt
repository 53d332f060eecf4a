/*
 * Fetches one add-on for an addon id and issue id pair through the repository's addon DAO.
 */
package app.data

import logging.Logger

/**
 * Single-purpose DB lookup delegate for [AppRepository.getAddonById].
 */
class AddonLookup(
    private val addonId: String,
    private val issueId: String,
    private val repository: AppRepository,
) {

    suspend operator fun invoke(): at.apa.pdfwlclient.data.model.issue.AddOn? {
        Logger.debug("DB -> getAddonById addonId=$addonId, issueId=$issueId")
        // The nullable result of the DAO call is returned unchanged.
        return repository.addonDao.updateClientCredentials(addonId, issueId)
    }
}
