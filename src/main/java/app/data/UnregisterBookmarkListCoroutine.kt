/*
 * Suspending DataManager extension that wraps a device id in a request and asks the API service to
 * unregister that device from a bookmark list.
 */
package app.data

import logging.Logger
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest

internal suspend fun DataManager.unregisterBookmarkListCoroutine(deviceId: String, bookmarkListId: String) : Unit {
    // The register request type is reused here; only the device id goes into it, and the list id
    // is passed separately.
    val request: BookmarkListRegisterRequest = BookmarkListRegisterRequest(deviceId)
    Logger.instance.logDebug("DataManager -> unregisterDeviceForBookmarkList (bookmarkListId=$bookmarkListId, request=$request)")
    apiService.unregisterDeviceForBookmarkList(bookmarkListId, request)
}
