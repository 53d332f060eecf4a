/*
 * Receives the three outcomes of a download started for issueId and routes them back into
 * IssueOpener. Every callback removes an id from opener.openingIssueIds, so the opener stops
 * treating it as in progress. A readable issue is opened directly, unless bookmarks must first be
 * moved over from an outdated id. A finished download may raise a background-push notification and
 * open the accessibility reader.
 */
package app.issue

import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue
import timber.log.Timber
import java.util.Random

// Callback for the download started by startDownload
class IssueDownloadCallback(
    private val  issueId: String,
    private val opener: IssueOpener,
    private val wrapper: IssueDetailsResponseWrapper,
    private val  metaData: IssueOpenMetaData
) : IssueCallback {
    override suspend fun onIssueReadable(issue: Issue) {
        Timber.d("IssueOpen -> startDownload(${issueId}) - " + "onIssueReadable")
        opener.openingIssueIds.remove(issueId)
        // A requested id that differs from the one in the details response marks an outdated
        // issue; if it has bookmarks, changeBookmarksIfIssueIsUpdated takes over and
        // onIssueReadable is not called here.
        if (issueId != wrapper.issue.issueId) {
            val existingBookmarks = opener.dataManager.databaseHelper.getItemsAsync(issueId)
            if (existingBookmarks.isNotEmpty()) {
                Timber.d(
                    ("IssueOpen -> startDownload(" + issueId + ") - "
                            + "There exist bookmarks for an outdated issue with the id $issueId")
                )
                opener.changeBookmarksIfIssueIsUpdated(issue, issueId, metaData)
                return
            }
        }
        opener.onIssueReadable(issue, metaData, issueId)
    }

    override suspend fun onIssueFullyDownloaded(id: String) {
        Timber.d("IssueOpen -> startDownload($id) - onIssueFullyDownloaded: ${opener.openingIssueIds}")

        //Show a background push if the download was successful and the download was a background push
        if (metaData.isBackgroundDownload) {
            // A missing push message or image becomes an empty string, and the random value lies
            // between 0 and 999998.
            val push = Push(
                metaData.pushMessage ?: "",
                id,
                metaData.pushImage ?: "",
                null,
                Random().nextInt(999999),
                0
            )
            push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
            Timber.d("Push -> BackgroundPushWorker -> sendDownloadFinishedMessage for $push")
            opener.notificationUtil.show(opener.context, push)
        }

        //Open the accessibility reader if it is enabled and this issue is still the last clicked one
        if (opener.preferencesHelper.getIsAccessibilityModeActivated() && opener.lastClickedIssueId.get() == id) {
            // Opens only when accessibility mode is on and no other issue has been clicked since
            // this one.
            opener.openAccessibilityReader(id, metaData.newsItemId)
        }
        opener.openingIssueIds.remove(id)
    }

    override fun onDownloadFailed() {
        Timber.w("IssueOpen -> startDownload() - onIssueDownloadFailed()")
        opener.openingIssueIds.remove(issueId)
        opener.onDownloadFailed()
    }
}
