package app.data

import logging.Logger
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest

internal suspend fun DataManager.searchArchiveCoroutine(request : ArchiveCriteriaRequest) : Any? {
    // The full request is logged with log, not logDebug, before being forwarded.
    Logger.instance.log("DataManager -> searchArchive ($request)")
    return apiService.searchArchive(request)
}
