/*
 * Saves a whole list of regions in one insertAll call on regionDao; the log line prints the full
 * list.
 */
package app.data

import logging.Logger

internal class RegionListUpserter(
    private val regions: List<at.apa.pdfwlclient.data.model.api.Region>,
    private val repository: AppRepository,
) {
    suspend operator fun invoke() {
        Logger.debug("DB -> insertOrUpdateRegionList ($regions)")
        repository.regionDao.insertAll(regions)
    }
}
