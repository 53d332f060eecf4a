/*
 * Shows a vertical list of configured rows in a RecyclerView, filled by an injected presenter that
 * calls back into addRow, resetRows and hideRefreshing. The presenter is attached in onViewCreated
 * and detached in onDestroyView, and the binding is only usable between onCreateView and
 * onDestroyView. Row loads run in lifecycleScope when maintenance is hidden, when a data fetch is
 * needed, when the region changes and on pull-to-refresh, and onResume asks the presenter for a
 * refresh if expired. Tapping a row opens a grid shelf for its category, and issue clicks go to
 * the base class's onIssueClick. The connectivity callbacks swap the list for a no-connection
 * layout, but only while no rows are loaded.
 */
package at.apa.pdfwlclient.ui.main.calvitra

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.issues.adapter.IssueClickListener
import logging.Logger
import events.GeneralEvent as NavigationEvent
import app.prefs.AppConfig
import app.stats.wrapper.AnalyticsEvent
import app.support.NoConnectionInfo
import app.ui.binding.CalvitraFragmentBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import calvitra.CalviTraRowAdapter
import calvitra.CalviTraView
import calvitra.CalvitraPresenter

class CalviTraFragment : MainBaseFragment(), CalviTraView, IssueClickListener {

    @Inject
    lateinit var calviTraPresenter: CalvitraPresenter

    @Inject
    lateinit var assetsHelper: AppConfig

    @Inject
    lateinit var calviTraRowAdapter: CalviTraRowAdapter

    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_calvitra)

    override val productId: String
        get() = "MAIN_CALVITRA"

    private var _binding: CalvitraFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before any lateinit field is read, or the access throws.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = CalvitraFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released and the presenter detached before the binding is cleared,
        // mirroring the attach in onViewCreated.
        calviTraRowAdapter.release()
        calviTraPresenter.detachView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.Calvitra))
        // Runs on every resume, after the stats event; the adapter's empty state is passed along
        // so the presenter gets it with the expiry check.
        calviTraPresenter.refreshIfExpired(calviTraRowAdapter.isEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is attached before the list is set up, so the presenter can call back into this
        // fragment from here on.
        calviTraPresenter.attachView(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = calviTraRowAdapter

        calviTraRowAdapter.setOnRowClick { openGridShelf(it) }

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Add a little space between the last line and the bottombar
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    // The value is in raw pixels, not dp.
                    outRect.set(0, 0, 0, 32)
                }

                // The highlight is set while offsets are computed, and that happens on each layout
                // of a child. Views are recycled, so non-first rows are reset to transparent;
                // otherwise a recycled former first row would keep its color. With the flag off,
                // backgrounds are left as they are.
                if (assetsHelper.isCalvitraHighlightFirstRow) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                binding.root.context,
                                R.color.calvitra_highlight_firstrow
                            )
                        )
                    } else {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                binding.root.context,
                                android.R.color.transparent
                            )
                        )
                    }
                }
            }
        })
        binding.recyclerView.addOnItemTouchListener(TouchListener())
        binding.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
    }

    override fun addRow(config: CalvitraRowConfig) {
        calviTraRowAdapter.add(config)
        // Assumes add appends at the end: after the third row is added, size is 3 and position 2
        // is announced.
        calviTraRowAdapter.notifyItemInserted(calviTraRowAdapter.rows.size - 1)
    }

    override fun resetRows() {
        calviTraRowAdapter.clear()
    }

    override fun hideRefreshing() {
        // The flag is only cleared while a refresh indicator is showing.
        if (binding.swipeRefresh.isRefreshing) {
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnectionLayout.noconnection.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // Rows already loaded stay visible while offline. INVISIBLE, unlike GONE, keeps the list's
        // layout space.
        if (calviTraRowAdapter.isEmpty()) {
            viewUtil.showNoConnection(NoConnectionInfo.CalviTra, binding.noConnectionLayout.noconnection)
            binding.noConnectionLayout.noconnection.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    override fun onMaintenanceHidden() {
        // Passes false, unlike the pull-to-refresh path, which passes true.
        lifecycleScope.launch { calviTraPresenter.getCalviTraRows(false) }
    }

    override fun onFetchDataNeeded() {
        Logger.debug("onFetchingDataNeeded()")
        lifecycleScope.launch { calviTraPresenter.getCalviTraRows(false) }
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.RegionChanged -> {
                Logger.info("GeneralEvent -> collect RegionChanged in MAIN_CALVITRA -> refresh")
                // Other navigation events are ignored.
                lifecycleScope.launch { calviTraPresenter.getCalviTraRows(false) }
            }

            else -> {}
        }
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger.debug("IssueViewHolder -> onIssueClick $position")
        // Position and widget are ignored, and a long press (onIssueSelected) ends in the same
        // call.
        onIssueClick(issueResponse, true)
    }

    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        Logger.debug("IssueViewHolder -> onIssueLongClick $position")
        onIssueClick(issueResponse, true)
    }

    private fun openGridShelf(config: CalvitraRowConfig) {
        // Rows whose categoryId is null do nothing when tapped.
        config.categoryId?.toInt()?.let { categoryId ->
            GridShelfActivity.start(requireActivity(), categoryId, config.title, false, false)
        }

    }

    private fun onRefreshRequested() {
        // The load is launched and the maintenance dialog shown at once, without waiting for the
        // rows.
        lifecycleScope.launch { calviTraPresenter.getCalviTraRows(true) }
        showMaintenanceDialog()
    }

    private class TouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // We don't make sure that recyclerview only scrolls if you actually touch the item
            // when it is settling.. instead we interrupt the scroll if you touch any part of the
            // list.
            if (e.action == MotionEvent.ACTION_DOWN &&
                rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING
            ) {
                // A touch-down during a fling stops it anywhere in the list, so the next tap can
                // reach an item.
                rv.stopScroll()
            }
            // Never intercepts, so the touch still goes on to the children.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    companion object

}
