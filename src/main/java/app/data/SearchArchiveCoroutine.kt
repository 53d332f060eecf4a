/*
 * Suspending DataManager extension that logs an archive criteria request and returns the API
 * service's search response for it.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import logging.Logger
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest

internal suspend fun DataManager.searchArchiveCoroutine(request : ArchiveCriteriaRequest) : ArchiveCriteriaResponse {
    Logger.instance.log("DataManager -> searchArchive ($request)")
    return apiService.searchArchive(request)
}
