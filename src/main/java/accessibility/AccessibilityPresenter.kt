/*
 * Loads data for an accessibility screen and pushes it to an attached AccessibilityView.
 * loadRegionName shows the selected region's name. loadFirstCalvitraRow fetches row configuration,
 * builds a shelf request from the first row and passes it to loadIssues, which filters the
 * returned issues, maps them and hands them to the view. updateDownloadedFlags recomputes the
 * downloaded field of an existing list. Data calls run on the caller's context, and most view
 * calls switch to Dispatchers.Main.
 */
package accessibility

import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.data.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.support.DateUtil

class AccessibilityPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<AccessibilityView>() {

    suspend fun loadRegionName() {
        checkViewAttached()

        // A missing region, or a region without a name, is shown as an empty string.
        val region = dataManager.databaseHelper.getSelectedRegion()

        withContext(Dispatchers.Main) {
            view?.setRegionName(region?.name ?: "")
        }

    }


    suspend fun loadFirstCalvitraRow() {
        Logger.info("Accessibility -> getIssuesForFirstCalviTraRow")
        checkViewAttached()

        withContext(Dispatchers.Main) {
            // The view is dismissed before any loading starts, so this happens even when the row
            // request later fails.
            view?.dismiss()
        }

        val rowsRes = dataManager.getCalvitraRowConfigAndIssues()
        // On a non-success result nothing else is loaded and finishView is not called.
        if (rowsRes is RemoteResult.Success) {
            val rows = rowsRes.data
            // Only the first row is used. A null pageSize falls back to 5 and a null categoryId to
            // 0, so pageSize 12 with categoryId null gives size 12 and category 0.
            val request = ShelfIssuesRequest(
                size = rows[0].pageSize ?: 5,
                criteria = ShelfIssuesRequestCriteria(rows[0].categoryId ?: 0)
            )
            loadIssues(request)
        }
    }


    private suspend fun loadIssues(request: ShelfIssuesRequest) {
        checkViewAttached()

        when (val response = dataManager.getShelfIssues(request)) {
            is RemoteResult.Success -> {
                val accessibilityIssues: MutableList<AccessibilityIssue> = mutableListOf()

                // only issues that contain news items are listed
                response.data.issueResponse.forEach { issue ->
                    issue.newsItemCount?.toInt()?.takeIf { it > 0 }?.also {
                        // The value returned by deleteCacheObjectByUrl for this issueId becomes
                        // the issue's downloaded flag. It is called once for each issue that is
                        // kept.
                        val isDownloaded = dataManager.databaseHelper.deleteCacheObjectByUrl(issue.issueId)
                        val date = dateUtil.formatAccessibilityDate(issue.issueDate)
                        accessibilityIssues.add(
                            AccessibilityIssue(
                                issueId = issue.issueId,
                                date = date,
                                downloaded = isDownloaded
                            )
                        )
                    }
                }
                // Both branches end in finishView on Main, so the view is finished whether or not
                // issues loaded.
                withContext(Dispatchers.Main) {
                    Logger.debug("Accessibility -> getIssuesForFirstCalviTraRow accessibilityIssues=$accessibilityIssues")
                    view?.showIssues(accessibilityIssues)
                    view?.finishView()
                }
            }

            is RemoteResult.Failure -> {
                // The failure is logged and the view is finished without calling showIssues.
                withContext(Dispatchers.Main) {
                    Logger.error(
                        t = response.exception,
                        message = "Accessibility -> getIssuesForFirstCalviTraRow error=${response.exception}"
                    )
                    view?.finishView()
                }
            }
        }
    }


    /**
     * Each issue is copied in its original order, and only its downloaded field is replaced with a
     * fresh result of deleteCacheObjectByUrl.
     */
    suspend fun updateDownloadedFlags(accessibilityIssues: List<AccessibilityIssue>) {
        Logger.debug("Accessibility -> updateDownloadedFlag(accessibilityIssues: $accessibilityIssues)")

        val mappedIssues: MutableList<AccessibilityIssue> = mutableListOf()

        accessibilityIssues.forEach { issue ->
            mappedIssues.add(
                issue.copy(
                    downloaded = dataManager.databaseHelper.deleteCacheObjectByUrl(issue.issueId)
                )
            )
        }

        Logger.debug("Accessibility -> updateDownloadedFlag accessibilityIssues=$mappedIssues")

        // Unlike the other methods, these view calls do not switch to Dispatchers.Main, so they
        // run on whatever context the caller uses.
        view?.showIssues(mappedIssues)
        view?.finishView()
    }


}
