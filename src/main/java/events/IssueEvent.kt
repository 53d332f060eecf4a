package events

import at.apa.pdfwlclient.data.model.issue.Issue
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** What the parser, the loader and the opener tell the shelves and readers about one issue. */
sealed class IssueEvent {
    /** The issue's XML is parsed and saved: the issue can be opened. */
    data class IsReadable(val issue: Issue) : IssueEvent()
    data class PageReady(val pageId: String) : IssueEvent()
    data class SectionReady(val section: String) : IssueEvent()
    data class FullyDownloaded(val issue: String) : IssueEvent()
    data class DownloadFailed(val issue: String) : IssueEvent()
    data class UrlInvalid(val groupId: String) : IssueEvent()
    /** The loader gave up after its retries. */
    object PdfDownloadFailed : IssueEvent()
    data class CloseIssue(val issueId: String) : IssueEvent()
    data class CenterSpinner(val issueId: String, val visible: Boolean) : IssueEvent()
    data class DeletedStatus(val issueIds: List<String>) : IssueEvent()
    data class ActiveStatus(val issueId: String, val active: Boolean) : IssueEvent()
}

object IssueEventBus {
    private val flow = MutableSharedFlow<IssueEvent>(extraBufferCapacity = 256, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<IssueEvent> = flow

    fun post(event: IssueEvent) {
        flow.tryEmit(event)
    }
}
