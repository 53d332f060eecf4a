/*
 * Suspending DataManager extension that debug-logs a payment verification request and returns the
 * API service's verification response for it.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.VerifyPaymentResponse
import logging.Logger
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest

internal suspend fun DataManager.verifyPaymentCoroutine(request : VerifyPaymentRequest) : VerifyPaymentResponse {
    Logger.instance.logDebug("DataManager -> verifyPayment ($request)")
    return apiService.verifyPayment(request)
}
