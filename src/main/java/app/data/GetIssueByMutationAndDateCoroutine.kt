/*
 * Suspending DataManager extension that logs the mutation shortcut and date, then returns the Int
 * the API service yields for them.
 */
package app.data

import logging.Logger

internal suspend fun DataManager.getIssueByMutationAndDateCoroutine(mutationShortcut: String, date: String) : Int {
    Logger.instance.log("DataManager -> getIssueByMutationAndDate (mutationShortcut=$mutationShortcut, date=$date)")
    return apiService.getIssueByMutationAndDate(mutationShortcut, date)
}
