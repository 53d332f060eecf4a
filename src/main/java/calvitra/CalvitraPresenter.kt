/*
 * Loads a list of row configurations, then fetches shelf issues for each row, marks each issue
 * readable or not from the local database, and hands non-empty rows to the attached view. The view
 * is expected to call refreshIfExpired, which records the check time in preferences and asks the
 * view to fetch via onFetchDataNeeded; getCalviTraRows then does the loading. The isRefresh flag
 * decides whether loading ends with hideRefreshing or finishView.
 */
package calvitra

import app.data.DataManager
import app.prefs.AppPreferences
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import logging.Logger

class CalvitraPresenter(
        private val dataManager: DataManager,
        private val mPreferencesHelper: AppPreferences
) : BasePresenter<CalviTraView>() {

    /**
     * Rows are requested one after another in config order, so rows reach the view in that order;
     * a failed or empty row is logged and skipped without stopping the loop.
     */
    suspend fun getCalviTraRows(isRefresh: Boolean) {
        checkViewAttached()
        if (!isRefresh) {
            view?.dismiss()
        }

        when (val resultCalviTraRows = dataManager.getCalvitraRowConfigAndIssues()) {
            is RemoteResult.Success -> {
                val calvitraRowConfigs = resultCalviTraRows.data

                Logger.a("getCalviTraRows: $calvitraRowConfigs")

                // Existing rows are cleared only after the config call succeeds, so a refresh does
                // not duplicate rows, and a failed config call leaves the current rows on screen.
                view?.resetRows()

                calvitraRowConfigs.forEachIndexed { index, calvitraRowConfig ->
                    val categoryId = calvitraRowConfig.categoryId
                    // A null categoryId falls back to 0, and a null pageSize falls back to 1
                    // below.
                    val shelfIssuesRequestCriteria = ShelfIssuesRequestCriteria(
                            categoryId ?: 0
                    )
                    val shelfIssuesRequest = ShelfIssuesRequest(
                            size = calvitraRowConfig.pageSize ?: 1,
                            criteria = shelfIssuesRequestCriteria
                    )

                    when (val resultShelfIssues = dataManager.getShelfIssues(shelfIssuesRequest)) {
                        is RemoteResult.Success -> {
                            val currentShelfIssuesResponse = resultShelfIssues.data
                            if (currentShelfIssuesResponse.issueResponse.isEmpty()) {
                                Logger.a("getCalviTraRows -> getShelfIssues -> (pos: $index): NO ISSUES")
                            } else {
                                // Each issue gets its readable flag from the local database before
                                // the row is handed to the view.
                                currentShelfIssuesResponse.issueResponse.forEach { issue ->
                                    val readable = dataManager.databaseHelper.isIssueReadable(issue.issueId)
                                    issue.isReadable = readable
                                }
                                calvitraRowConfig.shelfIssuesResponse = currentShelfIssuesResponse
                                Logger.a("getCalviTraRows -> getShelfIssues -> (pos: $index): calvitraRowConfig=${calvitraRowConfig.shelfIssuesResponse}")
                                view?.addRow(calvitraRowConfig)
                            }
                        }
                        is RemoteResult.Failure -> {
                            Logger.e(resultShelfIssues.exception, "getCalviTraRows -> getShelfIssues -> (pos: $index): ${resultShelfIssues.exception.message}")
                        }
                    }
                }

                // Both result branches end the same way, so the view always leaves its refreshing
                // or loading state.
                if (isRefresh) {
                    (this.view as CalviTraView?)?.hideRefreshing()
                } else {
                    (this.view as CalviTraView?)?.finishView()
                }
            }
            is RemoteResult.Failure -> {
                Logger.e(resultCalviTraRows.exception, "getCalviTraRows error")
                if (isRefresh) {
                    (this.view as CalviTraView?)?.hideRefreshing()
                } else {
                    (this.view as CalviTraView?)?.finishView()
                }
            }
        }
    }

    fun refreshIfExpired(refreshAlways: Boolean) {
        // The limit is 15 × 60 × 1000 = 900000 ms; a check 10 minutes ago gives 600000, which is
        // not greater, so nothing happens unless refreshAlways is set. The timestamp is stored
        // before the fetch, so the window restarts even if the fetch fails.
        if (refreshAlways || System.currentTimeMillis() - mPreferencesHelper.lastCheckRestCalvitra > 15 * 60 * 1000) {
            mPreferencesHelper.lastCheckRestCalvitra = System.currentTimeMillis()
            Logger.a("CalviTra: 15 minutes passed, do call again")
            (this.view as CalviTraView?)?.onFetchDataNeeded()
        }
    }
}
