package at.apa.pdfwlclient.pdfreader

import at.apa.pdfreader.model.PDFDocument
import at.apa.pdfwlclient.data.model.issue.AddOn

/**
 * Sealed class ReaderEvent defines a set of possible reader events.
 * Events can carry data such as page and issue IDs,
 * download progress, or error messages.
 */
sealed class ReaderEvent {
    data class TriggerProgressSpinner(val show: Boolean) : ReaderEvent()
    data class ShowErrorMessage(val message: String) : ReaderEvent()
    /**
     * Carries no data, so one shared instance serves every failure.
     */
    data object PdfDownloadFailed : ReaderEvent()
    /**
     * Entries may be null. currentIndex is a position within pdfDocuments.
     */
    data class IssueIsReady(val pdfDocuments: List<PDFDocument>, val currentIndex: Int) : ReaderEvent()
    data class PageIsReady(val pageId: String) : ReaderEvent()
    data class OpenAddon(val addOn: AddOn, val pageId: String) : ReaderEvent()
    data class SetLoadingProgress(val progress: Float) : ReaderEvent()
    data class OpenArticleReader(val newsItemId: String, val issueId: String) : ReaderEvent()
    data object CloseIssue : ReaderEvent()
}
