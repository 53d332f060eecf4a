/*
 * Loads paged issue lists for either a shelf or a dashboard row and updates an attached IssuesView
 * with them, along with the archive date and the date picker controls. fetchIssuePage builds the
 * paged request and returns a RemoteResult. That is the same kind of result getIssues takes, marks
 * as readable or not from the local database, and hands to the view. Every view call is wrapped in
 * a switch to Dispatchers.Main, so these suspend methods may run on another dispatcher. The last
 * two methods read application settings and change only a guidance sheet or a menu item.
 */
package issues

import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import app.data.DataManager
import app.prefs.AppPreferences
import app.support.logDebug
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

class IssuesPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences
) : BasePresenter<IssuesView>() {

    suspend fun getIssues(
        result: RemoteResult<ShelfIssuesResponse>,
        page: Int,
        loadMore: Boolean,
        pullToRefresh: Boolean,
    ) {
        Logger.instance.info("getIssues (loadMore=${loadMore}, pullToRefresh=${pullToRefresh})")
        checkViewAttached()

        // Without pull-to-refresh, dismiss runs before the result is handled. With pull-to-refresh
        // the view is left open and only the refresh indicator is stopped later.
        if (!pullToRefresh) {
            withContext(Dispatchers.Main) {
                view?.dismiss()
            }
        }

        when (result) {
            is RemoteResult.Success -> {

                // Each entry is changed in place before the main-thread switch, so the view gets
                // issues whose readable flag is already set.
                for (issueResponse in result.value.issueResponse) {
                    issueResponse.isReadable = dataManager.databaseHelper.isIssueReadable(issueResponse.issueId)
                }

                Logger.instance.logDebug("getIssues onNext: ${result.value}")
                withContext(Dispatchers.Main) {
                    // With loadMore the page is appended, and the page number goes with it.
                    // Otherwise the whole list is replaced.
                    if (loadMore) {
                        view?.addIssues(result.value, page)
                    } else {
                        view?.showIssues(result.value)
                    }
                    // Success and failure end loading in the same way, so the view never stays
                    // stuck in a refreshing or loading state.
                    if (pullToRefresh) {
                        view?.stopRefreshing()
                    } else {
                        view?.finishView()
                    }
                }
            }

            is RemoteResult.Failure -> {
                Logger.instance.error(
                    result.exception,
                    "getIssues exception=${result.exception.message}"
                )
                withContext(Dispatchers.Main) {
                    if (pullToRefresh) {
                        view?.stopRefreshing()
                    } else {
                        view?.finishView()
                    }
                }
            }
        }
    }

    suspend fun getMinIssueDate(isFromDashboard: Boolean, rowConfigId: Int) {
        Logger.instance.info("getMinIssueDate (rowConfigId=${rowConfigId}, isFromDashboard=${isFromDashboard})")
        checkViewAttached()

        // rowConfigId goes unchanged to whichever endpoint isFromDashboard selects.
        val result = if (!isFromDashboard) {
            dataManager.getShelfMinDate(rowConfigId)
        } else {
            dataManager.getDashboardMinDate(rowConfigId)
        }

        when (result) {
            is RemoteResult.Success -> {
                withContext(Dispatchers.Main) {
                    view?.onArchiveDateChanged(result.value)
                }
            }

            is RemoteResult.Failure -> {
                // A failure is only logged, so the view keeps the archive date it had before.
                Logger.instance.debug("getMinIssueDate exception = ${result.exception.message}")
            }
        }
    }

    suspend fun fetchIssuePage(
        isDashboard: Boolean,
        criteriaId: Int,
        page: Int,
        pageSize: Int,
        key: String
    ) : RemoteResult<ShelfIssuesResponse> {
        // key is the upper date bound. For example, isDashboard=false, criteriaId=5, page=2,
        // pageSize=20 gives ShelfIssuesRequest(2, 20, ShelfIssuesRequestCriteria(5, key)). On the
        // dashboard branch, criteriaId goes into widgetConfigId and key into dateTo.
        return if (isDashboard) {
            val criteria = DashboardIssueRequestCriteria(dateTo = key, widgetConfigId = criteriaId)
            val request = DashboardIssueRequest(page, pageSize, criteria)
            dataManager.getDashboardIssues(request)
        } else {
            val criteria = ShelfIssuesRequestCriteria(criteriaId, key)
            val request = ShelfIssuesRequest(page, pageSize, criteria)
            dataManager.getShelfIssues(request)
        }
    }

    suspend  fun showDatePickerGuidance(fragmentManager: FragmentManager?) {
        dataManager.databaseHelper.getApplicationSettings()?.let { settings ->
            settings.availablePeriod?.let { availablePeriod ->
                if (fragmentManager != null && availablePeriod > 0 && preferencesHelper.userguidanceShowArchiveDatepicker) {
                    // The preference is cleared before the sheet is shown, so the guidance appears
                    // only once. Missing settings, a null or non-positive availablePeriod, or a
                    // null fragmentManager skip both steps.
                    preferencesHelper.userguidanceShowArchiveDatepicker = false
                    UserGuidanceBottomSheetFragment
                        .newInstance(UserGuidanceType.USERGUIDANCE_ARCHIVE_DATEPICKER)
                        .showOnce(fragmentManager)
                }
            }
        }
    }

    suspend fun updateMenuVisibility(item: MenuItem, isVisibleAllowed: Boolean) {
        // The item is hidden first, so any path that fails a check leaves it hidden. For example,
        // availablePeriod=0 or isVisibleAllowed=false keeps it hidden, and only a positive period
        // with permission shows it.
        item.isVisible = false
        dataManager.databaseHelper.getApplicationSettings()?.let { settings ->
            settings.availablePeriod?.let {
                if (it > 0 && isVisibleAllowed) {
                    item.isVisible = true
                }
            }
        }
    }
}
