package app.issue

import timber.log.Timber

/**
 * Checks which of the previous issues is stored locally and fully downloaded; incomplete ones are deleted
 * @param previousIssueIds A list of all previous ids
 * @return A pair consisting of a list of all previous ids and a single new oldIssueId. If no such id was found null is returned.
 */
internal suspend fun IssueOpener.checkPreviousIssueJob(
    previousIssueIds: List<String>
): Pair<List<String>, String>?{
    Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId(previousIssueIds: $previousIssueIds)")
    var existingPreviousIssueId: String? = ""
    // Later ids that are readable and complete overwrite earlier ones, so the last match in list
    // order is kept.
    for(id in previousIssueIds){
        val isReadable = dataManager.databaseHelper.isIssueReadable(id)
        if(isReadable){
            Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is readable")
            val isComplete = dataManager.databaseHelper.deleteCacheObjectByUrl(id)
            if(isComplete){
            Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is fully downloaded, saving id")
            existingPreviousIssueId = id
        }else{
            Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - issue $id is not fully downloaded, deleting issue")
            // Each incomplete id is passed on its own to loadIssuesDefault, and the loop then goes
            // on to the next id.
            issueLoader.launchIssueLoading(listOf<String>(id))
        }
        }
    }
    // Null also covers an empty input list; otherwise the whole input list is returned unchanged
    // with the chosen id.
    return if(existingPreviousIssueId.isNullOrEmpty()){
        Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - No locally stored old issue exists, returning empty optional")
        null
    }else{
        Timber.d("IssueOpen -> checkForDownloadedPreviousIssueId() - Locally stored old issue with id $existingPreviousIssueId exists, returning id with list of all previous issue ids")
        Pair(previousIssueIds, existingPreviousIssueId)
    }
}
