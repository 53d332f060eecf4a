package zalnolor

import app.data.AppRepository
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.MutationResponse
import java.time.LocalDate
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Loads the downloaded issues (not marked for deletion) from the database as shelf tiles, newest first. */
class IssueLoader(private val repository: AppRepository) {

    /** [refresh] changes nothing: the local database is read either way. */
    suspend fun loadIssues(refresh: Boolean?): List<IssueResponse> =
        repository.loadPartialLocalIssuesWithFirstPage().map { issue ->
            // The main sub-issue carries the issue's name, date, mutation and thumbnail.
            val main = issue.subIssueList.firstOrNull { it.id == issue.id } ?: issue.subIssueList.firstOrNull()
            IssueResponse(
                issueId = issue.id,
                issueDate = main?.issueDate ?: LocalDate.MIN,
                issueName = main?.issueOrMutationName ?: "",
                firstPageThumbUrl = main?.thumbnailUrl ?: "",
                mutation = MutationResponse(name = main?.mutationName ?: "", shortcut = main?.mutationShortcut ?: ""),
                banderoleUrl = issue.banderoleUrl,
                statsId = issue.statsId,
                hasDorlaNor = issue.hasDorlaNor == true,
                issueInfo = issue.issueInfo?.filterNotNull(),
                isReadable = issue.isReadable,
            )
        }.sortedByDescending { it.issueDate }

    companion object {
        /** loadIssues as compiled code calls it: returns the issues, or COROUTINE_SUSPENDED and resumes [continuation] later. */
        fun loadIssues(loader: IssueLoader, refresh: Boolean?, continuation: Continuation<Any?>): Any? =
            (suspend { loader.loadIssues(refresh) }).startCoroutineUninterceptedOrReturn(continuation)
    }
}
