package app.issue

import androidx.activity.result.ActivityResult
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue

/** Opens an issue: from the device, or after its details, authorisation and download. */
interface IssueOpenManager {
    suspend fun openIssue(
        clickedIssueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        view: IssueOpenView?,
        invalidAboHandler: ((IssueResponse, AuthErrorResult, Boolean) -> Unit)?
    )
}

/** The screen side of opening an issue: its dialogs, messages and readers. */
interface IssueOpenView {
    fun showErrorMessage(error: IssueOpenState)
    fun showNotEnoughDownloadSpaceDialog()
    fun showDeviceLimitDialog(onPositiveButtonClick: () -> Unit, onNegativeButtonClick: () -> Unit)
    fun showUpdatedIssueVersionDialog(onPositiveButtonClick: () -> Unit, onNegativeButtonClick: () -> Unit)
    fun showReaderSwitchDialog(onPositiveButtonClick: (Boolean) -> Unit, onNegativeButtonClick: (Boolean) -> Unit)
    fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onPositiveButtonClick: () -> Unit, onNegativeButtonClick: () -> Unit)
    fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: () -> Unit)
    fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean, note: CallingSource?)
    fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?)
    fun closeIssueBottomSheet()
    fun openAccessibilityIssue(issueId: String)
    fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String)
    fun announceAccessibilityDownload()
    fun openDorlaNor(issueId: String)
    suspend fun handleIssueOpeningResult(result: ActivityResult)
}

/** Told by the [DownloadManager] how the download of one issue goes. */
interface IssueCallback {
    suspend fun onIssueReadable(issue: Issue)
    suspend fun onIssueFullyDownloaded(id: String)
    fun onDownloadFailed()
}

/** Starts the download of an issue and reports to [callback]. */
interface DownloadManager {
    suspend fun download(downloadInfoWrapper: IssueDownloadItem, callback: IssueCallback)
}

data class IssueDownloadItem(val downloadInfo: IssueDetailsResponseWrapper, val isBackgroundDownload: Boolean)

/** Why the backend refused an issue (issueDetails not authorized). */
data class AuthErrorResult(val aboResultCode: String?, val aboCustomerErrorCode: String?, val message: String?)

/** The screen a reader was opened from; travels by name in the reader intents. */
enum class CallingSource { PDFReader, Bookmark, DorlaNor, Search, TopArticleWidget }
