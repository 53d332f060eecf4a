/*
 * Hosts the dashboard screen, whose widgets reload when events are posted to ReloadWidgetEventBus.
 * Reloads come from pull-to-refresh, a region change, the maintenance dialog closing, and a resume
 * more than 15 minutes after the last check. The options menu offers the regions screen when the
 * configuration enables it. Widgets can start a login flow through getResultLauncher after storing
 * their paid-content request with setIssueHelper; when the flow returns, that request is replayed
 * if a subscriber number is stored. The view binding is only valid between onCreateView and
 * onDestroyView.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.FragmentDashboardBinding
import app.prefs.AppConfig
import app.dashboard.DashboardCallback
import app.issues.adapter.IssueClickListener
import javax.inject.Inject
import logging.Logger
import events.ReloadWidgetEvent
import events.ReloadWidgetEventBus
import events.GeneralEvent as NavigationEvent
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsWrapperIssue
import app.dashboard.webview.ClickedWidgetWithPaidContentType

@StabilityInferred(parameters = 0)
class DashboardFragment : MainBaseFragment(), DashboardCallback, IssueClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding asserts it is non-null, so it
     * may only be called between those two.
     */
    private var binding: FragmentDashboardBinding? = null

    override val productId: String
        get() = "MAIN_DASHBOARD"

    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_dashboard)

    @Inject
    lateinit var assetsHelper: AppConfig

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the activity-result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onActivityResult(result)
        }

    /**
     * The result code is only logged. Paid content is loaded when keySettingsAbonummer is
     * non-empty after the flow returns, whatever code came back.
     */
    private fun onActivityResult(result: ActivityResult) {
        Logger.info("onActivityResult (activityResultForLoginOnlyAuthView) in MAIN_DASHBOARD: resultCode=${result.resultCode}, resultData: ${result.data}")
        if (preferencesHelper.keySettingsAbonummer.isNotEmpty()) {
            // issueHelper is set by setIssueHelper before the launch; if it is null, nothing is
            // loaded.
            issueHelper?.let { it.clickedWidget.loadPaidContent(it.paidContentType) }
        }
    }

    private fun setupMenu() {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clearing first means only the dashboard's own items remain in the menu.
                menu.clear()
                menuInflater.inflate(R.menu.menu_dashboard, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_regions -> {
                        val intent = Intent(requireActivity(), RegionsActivity::class.java)
                        startActivity(intent)
                    }
                }
                // True is returned for any item, so every selection counts as consumed here.
                return true
            }

            override fun onPrepareMenu(menu: Menu) {
                // The regions button is shown or hidden according to isDashboardShowsRegionButton,
                // and icons are tinted on every prepare.
                viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_regions), assetsHelper.isDashboardShowsRegionButton)
                viewUtil.tintMenuIcons(requireActivity(), menu, R.color.toolbar_icon_tint)
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun getBinding(): FragmentDashboardBinding {
        return binding!!
    }

    private fun setupRefresh() {
        val swipeToRefresh = getBinding().swipeToRefresh
        swipeToRefresh.setOnRefreshListener {
            onRefreshRequested()
        }
    }

    private fun onRefreshRequested() {
        // When offline, only the refresh spinner is stopped and no reload is posted.
        if (isConnected) {
            reloadIssues()
            // Seven widget kinds are reloaded here, on top of the latest-issues reload.
            listOf(ReloadWidgetEvent.Location(), ReloadWidgetEvent.Podcast, ReloadWidgetEvent.RssFeed, ReloadWidgetEvent.TopArticles, ReloadWidgetEvent.OfflineAction, ReloadWidgetEvent.VideoCast, ReloadWidgetEvent.LiveVideo).forEach(ReloadWidgetEventBus::post)
        } else {
            getBinding().swipeToRefresh.isRefreshing = false
        }
        // Runs in both branches, so the maintenance check happens even when the device is offline.
        showMaintenanceDialog()
    }

    private fun reloadIssues() {
        Logger.debug("## reloadIssuesInDashboard")
        // The spinner is stopped right after posting the event, not when the widgets finish
        // loading.
        ReloadWidgetEventBus.post(ReloadWidgetEvent.LatestIssues)
        if (getBinding().swipeToRefresh.isRefreshing) {
            getBinding().swipeToRefresh.isRefreshing = false
        }
    }

    //<editor-fold desc="NavigationEvents">
    override fun onNavigationEvent(event: NavigationEvent) {
        when (event) {
           is NavigationEvent.RegionChanged -> {
               Logger.verbose("GeneralEvent -> collect RegionChanged in MAIN_DASHBOARD -> refresh")
               reloadIssues()
               // A region change reposts five widget kinds; Podcast and VideoCast are not
               // included, unlike a manual refresh.
               listOf(ReloadWidgetEvent.Location(), ReloadWidgetEvent.RssFeed, ReloadWidgetEvent.TopArticles, ReloadWidgetEvent.OfflineAction, ReloadWidgetEvent.LiveVideo).forEach(ReloadWidgetEventBus::post)
           }
            else -> {
                /** ignore these events */
            }
        }
    }
    //</editor-fold>

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger.debug("IssueViewHolder -> onIssueClick $position")
        // Stats are logged only when a widget is given. The issue name falls back to the mutation
        // name when it is empty, and content types are joined with ", ", or null when absent.
        widget?.let {
            statsManager.logStatsWrapper(
                StatsWrapperIssue(StatsEvent.DashboardIssueWidgetOpenItem,
                    widget.name,
                    issueResponse.issueId,
                    dataManager.dateUtil.formatIsoDate(issueResponse.issueDate),
                    (issueResponse.issueName.ifEmpty { issueResponse.mutation.name }),
                    issueResponse.mutation.shortcut,
                    issueResponse.contentTypes?.joinToString { it },
                    issueResponse.statsId)
                , )
        }

        // The issue opens whether or not a widget was passed.
        onIssueClick(issueResponse, true)
    }

    override fun onMaintenanceHidden() {
        reloadIssues()
    }

    override fun refreshContent() {
        // no action needed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view be garbage-collected while the fragment stays alive.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        getBinding().swipeToRefresh.visibility = View.VISIBLE
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.DashBoard), )

        // 60 * 15 * 1000 = 900000 ms, which is 15 minutes. The timestamp is saved even when
        // offline, so an offline resume pushes the next reload attempt back by another 15 minutes.
        if (System.currentTimeMillis() - preferencesHelper.getLastCheckRestDashboard() > 60 * 15 * 1000L) {
            preferencesHelper.setLastCheckRestDashboard(System.currentTimeMillis())
            Logger.debug("Dashboard: 15 minutes passed, do call again")
            if (isConnected) {
                reloadIssues()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter may still be attached from an earlier view, for example after the
        // detach/attach in onConfigurationChanged, so it is attached only once.
        if (!mainBaseFragmentPresenter.isViewAttached()) {
            mainBaseFragmentPresenter.attachView(this)
        }
        setupMenu()
        setupRefresh()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info("onConfigurationChanged")
        // Tablets only: the swipe container is hidden, then the fragment is detached and
        // reattached with commitNow, so its view is rebuilt synchronously for the new orientation.
        // Any exception is printed and swallowed.
        if (requireContext().resources.getBoolean(R.bool.isTablet)) {
            getBinding().swipeToRefresh.visibility = View.INVISIBLE
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                try {
                    parentFragmentManager.beginTransaction()
                        .detach(this@DashboardFragment)
                        .commitNow()
                    parentFragmentManager.beginTransaction()
                        .attach(this@DashboardFragment)
                        .commitNow()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }
        }
    }

    /**
     * Widgets start their login flow through this launcher; the result arrives in
     * onActivityResult.
     */
    fun getResultLauncher(): ActivityResultLauncher<Intent> {
        return resultLauncher
    }

    fun openGridShelf(position: Int, value: String?) {
        GridShelfActivity.start(requireActivity(), position, value, true, false)
    }

    /**
     * Holds the widget and paid content type of the last paid request until the login result comes
     * back.
     */
    private var issueHelper: ClickedWidgetWithPaidContentType? = null

    fun setIssueHelper(widget: ClickedWidgetWithPaidContentType) {
        issueHelper = widget
    }

    override fun openIssue(
        issueId: String?, pageId: String?, newsItemId: String?, mutationShortcut: String?, date: String?, pagePosition: Int,
    ) {
        Logger.debug("openIssue -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortcut, date=$date, pagePosition=$pagePosition")
        // All parameters are forwarded unchanged, including a null issueId.
        openIssueWithParameters(
            issueId,
            pageId,
            newsItemId,
            mutationShortcut,
            date,
            pagePosition
        )
    }

    override fun reload() {
        // no action needed
    }

    /**
     * A long click opens the issue exactly like a plain click, but without logging widget stats.
     */
    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        Logger.debug("IssueViewHolder -> onIssueLongClick $position")
        onIssueClick(issueResponse, true)
    }

    companion object
}
