/*
 * Shows the latest issues as horizontally swiped pages in a ViewPager2, with a page indicator and
 * an optional show-all button. The config, issue list and measured height come from inherited
 * state. refreshWidget builds the pager once, guarded by adapterRendered, and returns early if the
 * hosting DashboardFragment is no longer added. Fetches run on a main-thread coroutine through
 * launchFetch. Detaching cancels an active fetch and marks it pending, so reattaching restarts it.
 * A page callback, registered in initWidget and removed on detach, keeps the indicator and
 * optional title in step with the selected page.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.stats.wrapper.StatsWrapperWidget
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueItemAdapter
import app.ui.binding.WidgetLatestIssuesPagerBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import logging.Logger
import app.issues.adapter.IssueItemAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesPager @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : WidgetViewLatestIssues(context, attrs, defStyle) {

    // Must be assigned before refreshWidget first creates the adapter, or accessing it throws
    // UninitializedPropertyAccessException.
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    // Assigned in onFinishInflate, so any view access before inflation finishes throws.
    private lateinit var binding: WidgetLatestIssuesPagerBinding

    private var issueItemAdapter: IssueItemAdapter? = null

    private val pageChangeListener = PageChangeListener()

    private var fetchJob: Job? = null

    // Set only when a detach interrupts a running fetch, and consumed by onAttachedToWindow.
    private var fetchPending = false

    private fun launchFetch() {
        // Each call makes a fresh scope not tied to the view lifecycle, so cancelling the tracked
        // job is the only way to stop the previous fetch.
        fetchJob?.cancel()
        fetchJob = CoroutineScope(Dispatchers.Main).launch {
            fetchDashboardWidgetConfig()
        }
    }

    override fun refreshWidget() {
        /* Prevent IllegalStateException if detached from Activity. */
        dashboardCallback?.get()?.let {
            if (!(it as DashboardFragment).isAdded) {
                Logger.instance.warn("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. " +
                        "Creating adapter would result in an IllegalStateException")
                return
            }
        }
        val wc = dashboardWidgetConfig
        val issues = issueResponse
        // The pager is built only once the config and a non-empty issue list are loaded,
        // widgetHeight has been measured (not -1), and nothing has been rendered yet; the flag is
        // set first so repeated refreshes skip this block.
        if (wc != null && issues != null && (issues.isNotEmpty() && widgetHeight != -1) && !adapterRendered.get()) {
            adapterRendered.set(true)
            Logger.instance.info("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter")
            binding.widget.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            ViewCompat.setNestedScrollingEnabled(binding.widget.viewPager, false)
            binding.widget.viewPager.offscreenPageLimit = 3
            // With page titles enabled, the title is driven by the selected issue in
            // PageChangeListener instead of the config.
            if (!assetsHelper.isPageTitleEnabled()) {
                binding.widget.title.text = wc.title
            }
            binding.widget.emptyState.visibility = View.INVISIBLE

            // The padding subtracted from the view height grows with the height/width ratio
            val ratio = height.toDouble() / width
            val padding = when {
                ratio > 1.75 -> 210
                ratio > 1.65 -> 170
                else         -> 140
            }
            val issueHeight = height -  viewUtil.dpToPx(padding.toFloat())

            Logger.instance
                .info("WidgetViewLatestIssuesPager (${widget.name}) -> initIssueAdapter onMeasure height=$height, width=$width, ratio=${ratio}, padding=$padding, issueHeight=$issueHeight")

            // Reuses an existing adapter if one was already created for this view.
            if (issueItemAdapter == null) {
                issueItemAdapter = issueItemAdapterFactory.create(IssueAdapterType.WIDGET_LATESTISSUES_PAGER, issueWidth = -1, issueHeight = issueHeight, widget = widget)
            }

            binding.widget.viewPager.apply {
                adapter = issueItemAdapter
                issueItemAdapter?.setIssues(issues)
                issueItemAdapter?.notifyDataSetChanged()
            }
            // Keeps the indicator's page count equal to the number of issue pages.
            binding.widget.pageIndicator.setAmountOfPages(issues.size)

            if (wc.showAll == true) {
                wc.showAllLabel?.let {
                    binding.widget.showAllButton.text = it
                }
                binding.widget.showAllButton.visibility = View.VISIBLE
                binding.widget.showAllButton.setOnClickListener { view: View -> onShowAllClick(wc, view) }
            } else {
                binding.widget.showAllButton.visibility = View.GONE
            }
        } else if (wc != null && issues != null && (issues.isEmpty() && dashboardWidgetConfig != null && (height != -1) && !adapterRendered.get())) {
            binding.widget.title.text = wc.title
            binding.widget.title.visibility = View.VISIBLE
            binding.widget.showAllButton.visibility = View.INVISIBLE
        }
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        if (isInEditMode) {
            return
        }
        showLoading(true)
        // Paired with the unregister call in onDetachedFromWindow.
        binding.widget.viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun showIssues() {
        binding.widgetMeasurement.container.visibility = View.VISIBLE
        // Displays the measured widget size, e.g. "1080x600".
        binding.widgetMeasurement.tvMeasurement.text = "$widgetWidth" + "x" + "$widgetHeight"
    }

    override fun setIssueTitle(title: String) {
        binding.widget.title.text = title
    }

    override fun showEmptyState(visible: Boolean) {
        if (visible) {
            issueItemAdapter?.apply {
                // Clears the adapter's list so stale issue pages are not shown behind the empty
                // state.
                setIssues(listOf())
                notifyDataSetChanged()
            }

            binding.widget.emptyState.visibility = View.VISIBLE
        } else {
            binding.widget.emptyState.visibility = View.INVISIBLE
        }
    }

    override fun showLoading(visible: Boolean) {
        if (visible) {
            binding.widget.loadingView.visibility = View.VISIBLE
        } else {
            binding.widget.loadingView.visibility = View.GONE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetLatestIssuesPagerBinding.bind(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the interrupted fetch only if the config still has not arrived.
        if (fetchPending && dashboardWidgetConfig == null) {
            fetchPending = false
            launchFetch()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only an interrupted, still-running fetch is marked pending, and widgetFetched is reset
        // so it no longer counts as done.
        if (fetchJob?.isActive == true) {
            fetchPending = true
            widgetFetched.set(false)
        }
        fetchJob?.cancel()
        fetchJob = null
        binding.widget.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
        // Releases the adapter's subscriptions while the view is off screen.
        issueItemAdapter?.unregisterSubscriptions()
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        issueItemAdapter?.let {
            // If issues are already displayed, the no-connection overlay stays hidden.
            if (it.itemCount != 0) {
                return
            }
        }
        binding.noConnection.layNoConnection.visibility = View.VISIBLE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Once the config is loaded there is nothing to refetch.
        if (dashboardWidgetConfig != null) {
            return
        }
        // Changes the no-connection overlay's visibility with the arguments false and 1000, then
        // starts a fresh fetch.
        viewUtil.setViewVisibleDelayed(this@WidgetViewLatestIssuesPager.binding.noConnection.layNoConnection, false, 1000)
        launchFetch()
    }

    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.instance.info("WidgetViewLatestIssuesPager (${widget.name}) -> WidgetViewLatestIssuesPager OnPageChangeCallback onPageSelected: $position")
            binding.widget.pageIndicator.setCurrentPage(position)

            val issues = issueResponse
            // The bounds check guards against a position beyond the current issue list, and an
            // empty issue name leaves the previous title in place.
            if (issues != null && assetsHelper.isPageTitleEnabled() && position < issues.size) {
                val i: IssueResponse = issues[position]
                val issueName = i.issueName
                if (issueName.isNotEmpty())
                    setIssueTitle(issueName)
            }
        }
    }

    private fun onShowAllClick(config: DashboardWidgetConfig, view: View) {
        if (dashboardCallback != null) {

            // The click logs a stats event and opens the grid shelf only when the config carries a
            // categoryId; otherwise it does nothing.
            val categoryId = config.categoryId
            categoryId?.let {
                statsManager.logStatsWrapper(StatsWrapperWidget(StatsEvent.DashboardIssueWidgetShowAll, widget.name))

                (dashboardCallback?.get() as? DashboardFragment)?.openGridShelf(it, config.title)
            }
        }
    }

    companion object
}
