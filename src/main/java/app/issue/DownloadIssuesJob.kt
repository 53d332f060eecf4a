/*
 * Every listed old issue is deleted from the database and its deletion flag reset to false before
 * the readable issue is opened.
 */
package app.issue

import at.apa.pdfwlclient.data.model.issue.Issue
import kotlin.jvm.internal.Ref

// Removes the old issues, then continues with the readable issue
internal suspend fun IssueOpener.downloadIssues(
    oldIssuesId: MutableList<String>,
    issue: Issue,
    localMetaData: Ref.ObjectRef<IssueOpenMetaData?>,
    metaData: IssueOpenMetaData,
    cleanIssueId: String
){
    for (oldId in oldIssuesId) {
        dataManager.databaseHelper.deleteById(oldId)
        dataManager.databaseHelper.updateDeletionFlag(oldId, false)
    }
    // The meta data in the shared reference wins; the passed meta data is only used when that
    // reference holds null.
    var newMetaData = localMetaData.element ?: metaData
    onIssueReadable(issue, newMetaData, cleanIssueId)
}
