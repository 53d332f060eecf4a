/*
 * Answers a received bookmark list by posting the general Bookmarks event on the app event bus.
 */
package app.issue

import events.AppEventBus
import events.GeneralEvent
import at.apa.pdfwlclient.data.model.api.BookmarkList

internal suspend fun IssueOpener.handleBookmarks(list: BookmarkList) {
    AppEventBus.post(GeneralEvent.Bookmarks)
}
