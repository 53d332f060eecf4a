/*
 * Suspending DataManager extension that logs the mutation shortcut and returns the API service's
 * list of payment product infos for that shortcut.
 */
package app.data

import at.apa.pdfwlclient.data.model.api.PaymentProductInfo
import logging.Logger

internal suspend fun DataManager.getPaymentProductsCoroutine(mutationShortcut: String) : List<PaymentProductInfo> {
    Logger.instance.log("DataManager -> getPaymentProductsForMutation mutationShortcut: $mutationShortcut")
    return apiService.getPaymentProductsForMutation(mutationShortcut)
}
