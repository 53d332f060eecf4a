/*
 * Holds the shared dependencies once, so a screen builds an adapter by passing only its display
 * settings. Each create call returns a new IssueItemAdapter, and the factory keeps no per-adapter
 * state.
 */
package app.issues.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import app.issue.parser.IssueDownloadLoader
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.DateUtil
import app.support.DeviceInfo
import at.apa.pdfwlclient.data.model.DashboardWidget

/** Makes the issue adapters of one host fragment or dialog, which receives their clicks. */
class IssueItemAdapterFactory(
    private val context: Context,
    private val listener: Fragment,
    private val deviceHelper: DeviceInfo,
    private val assetsHelper: AppConfig,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueLoader: IssueDownloadLoader
) {
    /**
     * Arguments go to the adapter constructor in order; issueWidth and issueHeight default to -1
     * and widget to null.
     */
    fun create(
        type: IssueAdapterType,
        position: Int = 0,
        issueWidth: Int = -1,
        issueHeight: Int = -1,
        widget: DashboardWidget? = null
    ): IssueItemAdapter = IssueItemAdapter(
        type, position, issueWidth, issueHeight, widget, context, listener, deviceHelper, assetsHelper, dateUtil,
        preferencesHelper, issueLoader
    )
}
