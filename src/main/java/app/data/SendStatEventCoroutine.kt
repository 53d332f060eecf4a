/*
 * Suspending DataManager extension that debug-logs a stats event, then passes it to the API
 * service without returning a result.
 */
package app.data

import logging.Logger
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.StatsEvent

internal suspend fun DataManager.sendStatEventCoroutine(event: StatsEvent) {
    Logger.instance.logDebug("DataManager -> sendStatEvent ($event)")
    apiService.sendStatEvent(event)
}
