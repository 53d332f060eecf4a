package app.data

import logging.Logger
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest

internal suspend fun DataManager.verifyPaymentCoroutine(request : VerifyPaymentRequest) : Any? {
    Logger.instance.logDebug("DataManager -> verifyPayment ($request)")
    // Nothing is checked here; the service result is returned untyped as Any?.
    return apiService.verifyPayment(request)
}
