package accessibility

import app.data.DataManager
import app.support.DateUtil
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import uidata.AccessibilityIssueUiData
import uidata.IssueRessort

class AccessibilityIssuePresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<AccessibilityIssueView>() {

    /**
     * Reads the downloaded issue from the DB and hands the view its ressorts: every section of every sub-issue,
     * numbered from 1 in reading order. An issue missing from the DB gives an empty list.
     */
    suspend fun loadAccessibilityIssue(issueId: String) {
        checkViewAttached()
        val issue = withContext(Dispatchers.IO) { dataManager.databaseHelper.getBookmarksByIssue(issueId) }
        val subIssues = issue?.subIssueList ?: emptyList()
        val ressorts = subIssues.flatMap { subIssue ->
            subIssue.sectionList.map { section -> Pair(subIssue.issueOrMutationName ?: "", section) }
        }.mapIndexed { index, (subIssueName, section) ->
            IssueRessort((index + 1).toString(), section.title ?: "", subIssueName, section.newsItemList)
        }
        val first = subIssues.firstOrNull()
        val uiData = AccessibilityIssueUiData(
            title = first?.issueOrMutationName ?: "",
            subtitle = first?.issueDate?.let { dateUtil.formatAccessibilityDate(it) } ?: "",
            ressorts = ressorts
        )
        Logger.d("Accessibility -> loadAccessibilityIssue $issueId: ${ressorts.size} ressorts")
        withContext(Dispatchers.Main) { view?.onAccessibilityIssueUiDataFetched(uiData) }
    }
}
