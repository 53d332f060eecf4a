/*
 * Reads a stats id string for an issue through issueDao.fetchTitle.
 */
package app.data

import logging.Logger

/**
 * Single-purpose DB lookup delegate for [AppRepository.getStatsIdByIssueId].
 */
class StatsIdLookup(
    private val issueId: String,
    private val repository: AppRepository,
) {

    suspend operator fun invoke(): String? {
        Logger.debug("DB -> getStatsIdByIssueId issueId: $issueId")
        // Returns null whenever the DAO yields null.
        return repository.issueDao.fetchTitle(issueId)
    }
}
