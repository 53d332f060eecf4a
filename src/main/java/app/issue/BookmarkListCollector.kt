package app.issue

import app.event.AppEvent
import app.event.AppEventEmitter
import at.apa.pdfwlclient.data.model.api.BookmarkList

internal suspend fun IssueOpener.handleBookmarks(list: BookmarkList) {
    // BookmarksChanged is emitted on every call, whatever the list contains.
    AppEventEmitter.emit(AppEvent.BookmarksChanged)
}
