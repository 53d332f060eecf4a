/*
 * Suspending DataManager extension that forwards a restore-payments request to the API service and
 * returns its response.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.RestorePaymentsResponse
import logging.Logger
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest

internal suspend fun DataManager.restorePaymentCoroutine(request : RestorePaymentsRequest) : RestorePaymentsResponse {
    // Uses logDebug rather than log, and interpolates the whole request through its string form.
    Logger.instance.logDebug("DataManager -> restorePayment ($request)")
    return apiService.restorePayment(request)
}
