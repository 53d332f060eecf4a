package app.data

import logging.Logger

internal suspend fun DataManager.getPaymentProductsCoroutine(mutationShortcut: String) : Any? {
    // The shortcut is forwarded unchecked; the result is returned untyped as Any?.
    Logger.instance.log("DataManager -> getPaymentProductsForMutation mutationShortcut: $mutationShortcut")
    return apiService.getPaymentProductsForMutation(mutationShortcut)
}
