/*
 * Saves a whole list of region groups in one insertAll call on regionGroupDao; the log line prints
 * the full list.
 */
package app.data

import logging.Logger

internal class RegionGroupUpserter(
    private val groups: List<at.apa.pdfwlclient.data.model.api.RegionGroup>,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> insertOrUpdateRegionGroups ($groups)")
        repository.regionGroupDao.insertAll(groups)
    }
}
