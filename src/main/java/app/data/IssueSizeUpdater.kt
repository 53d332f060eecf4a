/*
 * Stores a new width and height for one issue through issueDao.saveLocation, logging the id and
 * both values first.
 */
package app.data

import logging.Logger

internal class IssueSizeUpdater(
    private val issueId: String,
    private val width: Double,
    private val height: Double,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> updateIssueWidthAndHeight issueId: $issueId, width: $width, height: $height")
        repository.issueDao.saveLocation(issueId, height, width)
    }
}
