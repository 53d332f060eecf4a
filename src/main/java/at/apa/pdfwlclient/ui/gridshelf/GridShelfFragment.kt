/*
 * Shows a paged grid of issues for one shelf row config, and appends further pages as the user
 * scrolls. onCreateView reads the arguments and, inside MainActivity, a row config id from the
 * previous back stack entry, then attaches the fragment to the presenter. onViewCreated builds the
 * grid, and onResume reloads it when it is empty or stale. The presenter calls back showIssues,
 * which replaces the list and resets the PagingController, or addIssues, which appends a page and
 * advances the controller. An archive date picked in a bottom sheet becomes the key for every
 * fetch until it is reset.
 */
package at.apa.pdfwlclient.ui.gridshelf

import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueClickListener
import app.issues.adapter.IssueItemAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppConfig
import app.ui.binding.FragmentGridshelfBinding
import decoration.GridSpacingItemDecoration
import events.GeneralEvent
import app.issues.adapter.IssueItemAdapterFactory
import issues.IssuesPresenter
import issues.IssuesView
import kotlinx.coroutines.launch
import logging.Logger
import app.paging.InfiniteScrollListener
import app.paging.PagingController
import app.stats.wrapper.AnalyticsEvent
import app.support.NoConnectionInfo

class GridShelfFragment : MainBaseFragment(), IssuesView, IssueClickListener {

    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory
    lateinit var gridShelfPresenter: IssuesPresenter
    lateinit var assetsHelper: AppConfig

    /**
     * Holds a value only between onCreateView and onDestroyView, so reading binding outside that
     * window throws a NullPointerException.
     */
    private var _binding: FragmentGridshelfBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays -1 unless the arguments or the previous back stack entry supply a value, and it is
     * passed as criteriaId to every fetch.
     */
    private var rowConfigId: Int = -1
    /**
     * Serves as the page size for every fetch and as the stride for the insert position in
     * addIssues.
     */
    private var itemsPerPage: Int = 0
    private var isOpenedFromDashboard: Boolean = false
    private var openDatePicker: Boolean = false
    private var shelfTitle: String? = null
    private var isTablet = false
    private var spanCount = 0
    private var itemDecoration: GridSpacingItemDecoration? = null
    private var pagingController: PagingController? = null
    override val screenTitle: String
        get() = shelfTitle ?: ""

    /**
     * archiveDate is the key sent with each fetch and is cleared by resetArchiveDate. selectedDate
     * comes from onArchiveDateChanged, and while it is empty loadIssues also asks for the minimum
     * issue date.
     */
    private var archiveDate: String = ""
    private var selectedDate: String = ""

    /**
     * Lazy, so the factory injected in onCreate exists before first use. The adapter belongs to
     * the fragment, not the view, so loaded issues survive view recreation and count in onResume.
     */
    private val issueAdapter: IssueItemAdapter by lazy {
        issueItemAdapterFactory.create(IssueAdapterType.GRIDSHELF)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any lateinit field is read, since the presenter, factory and config are
        // all assigned by injection.
        component.inject(this)
        // The controller decides the page number and calls loadMore with it when the scroll
        // listener asks for more.
        pagingController = PagingController { loadMore(page = it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentGridshelfBinding.inflate(inflater, container, false)
        // isTablet decides later whether a configuration change rebuilds the grid.
        isTablet = resources.getBoolean(R.bool.isTablet)
        itemsPerPage = 15
        arguments?.let {
            rowConfigId = it.getInt("BUNDLE_GRIDSHELF_ROWCONFIGID", rowConfigId)
            shelfTitle = it.getString("BUNDLE_GRIDSHELF_TITLE", null)
            isOpenedFromDashboard = it.getBoolean("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", false)
            openDatePicker = it.getBoolean("BUNDLE_GRIDSHELF_OPENDATEPICKER", false)
        }

        // Inside MainActivity the row config id is handed over by the previous navigation entry
        if (requireActivity() is MainActivity) {
            // Inside MainActivity this value overrides the bundle argument, and the current value
            // is kept when the previous entry holds no value.
            rowConfigId = findNavController().previousBackStackEntry
                ?.savedStateHandle?.get<Int>("rowConfigId") ?: rowConfigId

            // Removing the entry means the handed-over id is used once, so a later view creation
            // without a fresh value keeps the current field.
            findNavController().previousBackStackEntry
                ?.savedStateHandle?.remove<Int>("rowConfigId")
        }

        Logger.debug(
            "GridShelf: rowConfigId:$rowConfigId, shelfTitle:$shelfTitle, "
                    + "isOpenedFromDashboard:$isOpenedFromDashboard, openDatePicker:$openDatePicker"
        )

        // Attached before the view is returned and detached in onDestroyView, so presenter
        // callbacks only reach a live binding.
        gridShelfPresenter.attachView(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerMenuProvider()
        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            gridShelfPresenter.showDatePickerGuidance(requireActivity().supportFragmentManager)
        }
        // Logged on every resume, not only when a reload happens.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.Gridshelf))

        // Reload when empty or when the last refresh is older than 15 minutes
        if (issueAdapter.itemCount == 0 ||
            System.currentTimeMillis() - preferencesHelper.getLastCheckRestGridshelf() > 900_000L) {
            // The timestamp is stored before loading. 900_000 ms is 15 minutes, so a resume 16
            // minutes after the last check reloads, and one after 10 minutes does not unless the
            // adapter is empty.
            preferencesHelper.setLastCheckRestGridshelf(System.currentTimeMillis())
            Logger.debug("GridShelf: 15 minutes passed, do call again")
            loadIssues(false)
        }
    }

    /**
     * invalidateOptionsMenu reruns onPrepareMenu, so the archive item is re-evaluated now that a
     * date is known. The picker opens by itself only when the arguments asked for it and the
     * config allows it.
     */
    override fun onArchiveDateChanged(date: String) {
        selectedDate = date
        requireActivity().invalidateOptionsMenu()
        if (openDatePicker && assetsHelper.isShowDatepickerInGridshelfArchive) {
            showDatePicker()
        }
    }

    /**
     * Appends one page. With 15 items per page, page 1 inserts at position 15. The controller then
     * moves to the next page, allows a new request, and marks itself finished when shelfPage is
     * null or reports no next page.
     */
    override fun addIssues(shelfIssuesResponse: ShelfIssuesResponse, page: Int) {
        Logger.debug("addIssues, page=$page")
        issueAdapter.addIssues(shelfIssuesResponse.issueResponse)
        issueAdapter.notifyItemRangeInserted(
            page * itemsPerPage,
            shelfIssuesResponse.issueResponse.size
        )

        pagingController?.apply {
            nextPage()
            isRequested = false
            isFinished = shelfIssuesResponse.shelfPage?.isHasNext != true
            beginLoad()
        }
    }

    /**
     * Replaces the whole list and restarts paging from the first page, then shows or hides the
     * empty panel.
     */
    override fun showIssues(shelfIssuesResponse: ShelfIssuesResponse) {
        Logger.debug("showIssues")
        issueAdapter.setIssues(shelfIssuesResponse.issueResponse)
        issueAdapter.notifyDataSetChanged()
        pagingController?.apply {
            reset()
            isFinished = shelfIssuesResponse.shelfPage?.isHasNext != true
            beginLoad()
        }

        updateEmptyState()
    }

    override fun showIssueDebugInfo(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    /**
     * A click and a selection both go to the same base onIssueClick with true, so they behave
     * alike.
     */
    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger.debug("IssueViewHolder -> onIssueClick $position")
        onIssueClick(issueResponse, true)
    }

    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        Logger.debug("IssueViewHolder -> onIssueLongClick $position")
        onIssueClick(issueResponse, true)
    }

    override fun stopRefreshing() {
        // Stops the pull-to-refresh spinner only when it is running.
        if (binding.swipeToRefresh.isRefreshing) {
            binding.swipeToRefresh.isRefreshing = false
        }
    }

    override val productId: String
        get() = "GridShelfFragment"

    /**
     * Runs from onViewCreated and, on tablets, on configuration changes. The old spacing
     * decoration is removed first so spacing is not applied twice.
     */
    private fun setupRecyclerView() {
        updateSpanCount()

        val layoutManager = GridLayoutManager(activity, spanCount)
        if (assetsHelper.isGridshelfHighlightFirstRow) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // When the first row is highlighted, item 0 spans two columns if there is more
                    // than one. With 3 spans, item 0 fills two cells and item 1 the third.
                    return if (position == 0 && spanCount > 1) {
                        2
                    } else {
                        1
                    }
                }
            }
        }

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = issueAdapter

        itemDecoration?.let {
            binding.recyclerView.removeItemDecoration(it)
        }

        val decoration = GridSpacingItemDecoration(
            spanCount, resources.getDimension(R.dimen.issues_gridview_padding).toInt(), true,
            assetsHelper.isGridshelfHighlightFirstRow
        )
        itemDecoration = decoration
        binding.recyclerView.addItemDecoration(decoration)

        pagingController?.let {
            binding.recyclerView.addOnScrollListener(
                object : InfiniteScrollListener(
                    layoutManager,
                    it,
                    spanCount
                ) {}
            )
        }

        // A pull-to-refresh reloads the first page as a refresh and then calls
        // showMaintenanceDialog.
        binding.swipeToRefresh.setOnRefreshListener {
            loadIssues(true)
            showMaintenanceDialog()
        }
    }

    /**
     * Always fetches page 0 with the current archive key. loadMore = false marks it as a first
     * page rather than an append.
     */
    private fun loadIssues(isRefreshIssues: Boolean) {
        lifecycleScope.launch {
            Logger.debug("getIssues")
            val issues = gridShelfPresenter.fetchIssuePage(
                isDashboard = isOpenedFromDashboard,
                criteriaId = rowConfigId,
                page = 0,
                pageSize = itemsPerPage,
                key = archiveDate
            )
            gridShelfPresenter.getIssues(issues, 0, loadMore = false, pullToRefresh = isRefreshIssues)

            // The minimum issue date is requested only until onArchiveDateChanged has set
            // selectedDate.
            if (selectedDate.isEmpty()) {
                gridShelfPresenter.getMinIssueDate(isOpenedFromDashboard, rowConfigId)
            }
        }
    }

    private fun showDatePicker() {
        // Passes the current key and selected date to the sheet. Its callbacks either clear the
        // archive or apply a new date.
        DatePickerBottomSheetFragment.newInstance(archiveDate, selectedDate).initDialogFragment(
            requireActivity().supportFragmentManager,
            onResetArchive = { resetArchiveDate() },
            onArchiveDateSet = { applyArchiveDate(it) }
        )
    }

    private fun applyArchiveDate(newArchiveDate: String) {
        Logger.debug("onArchiveDateSet date: $newArchiveDate")
        // Set before the fetch so pages loaded later by loadMore use the same key.
        archiveDate = newArchiveDate
        lifecycleScope.launch {
            val issues = gridShelfPresenter.fetchIssuePage(
                isDashboard = isOpenedFromDashboard,
                criteriaId = rowConfigId,
                page = 0,
                pageSize = itemsPerPage,
                key = newArchiveDate
            )
            gridShelfPresenter.getIssues(issues, 0, loadMore = false, pullToRefresh = false)
        }
    }

    private fun resetArchiveDate() {
        // Clears the key and reloads page 0 as a refresh.
        archiveDate = ""
        loadIssues(true)
    }

    /**
     * Invoked by the PagingController with the page to fetch, and marked as a load-more so the
     * result is appended.
     */
    private fun loadMore(page: Int) {
        lifecycleScope.launch {
            Logger.debug("loadMore, page=$page")
            val issues = gridShelfPresenter.fetchIssuePage(
                isDashboard = isOpenedFromDashboard,
                criteriaId = rowConfigId,
                page = page,
                pageSize = itemsPerPage,
                key = archiveDate
            )
            gridShelfPresenter.getIssues(issues, page, true, false)
        }
    }

    /**
     * Integer division floors the column count. A screen 1080 px wide with items 300 px wide plus
     * 16 px padding on each side (332 px) gives 3 columns.
     */
    private fun updateSpanCount() {
        var screenWidth = viewUtil.getScreenSize(requireActivity())[0]
        val gridviewItemWitdh =
            resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt() +
                    resources.getDimension(R.dimen.issues_gridview_padding).toInt() * 2
        spanCount = screenWidth / gridviewItemWitdh
    }

    private fun updateEmptyState() {
        // The no-content panel depends only on the adapter count after showIssues.
        if (issueAdapter.itemCount == 0) {
            viewUtil.showNoContent("NOCONTENT_TYPE_GRIDSHELF", binding.noContent.noContentLayout)
            binding.noContent.noContentLayout.visibility = View.VISIBLE
        } else {
            binding.noContent.noContentLayout.visibility = View.GONE
        }
    }

    private fun registerMenuProvider() {
        val menuHost: MenuHost = requireActivity()
        // Bound to viewLifecycleOwner at RESUMED, so the menu shows only while resumed and goes
        // away with the view.
        menuHost.addMenuProvider(
            object : MenuProvider {

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.menu_gridshelf, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.menu_archive -> {
                            showDatePicker()
                            true
                        }
                        android.R.id.home -> {
                            // Home finishes the whole hosting activity, not just this fragment.
                            requireActivity().finish()
                            true
                        }
                        else -> true
                    }
                }

                override fun onPrepareMenu(menu: Menu) {
                    val archiveMenuItem = menu.findItem(R.id.menu_archive)
                    archiveMenuItem?.let {
                        // The presenter decides visibility asynchronously, given whether a
                        // selected date is known.
                        lifecycleScope.launch {
                            gridShelfPresenter.updateMenuVisibility(
                                archiveMenuItem,
                                selectedDate.isNotEmpty()
                            )
                        }
                    }

                    viewUtil.tintMenuIcons(requireActivity(), menu, R.color.toolbar_icon_tint)
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info("onConfigurationChanged")
        // Only tablets rebuild the grid, recomputing span count and decoration for the new width.
        if (isTablet) {
            setupRecyclerView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Subscriptions are dropped and the presenter detached before the binding is cleared, so
        // no callback touches a null binding.
        issueAdapter.unregisterSubscriptions()
        gridShelfPresenter.detachView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped with the fragment itself, since the controller's lambda refers back to loadMore.
        pagingController = null
    }

    override fun onNavigationEvent(event: GeneralEvent) {
        // A region change reloads the first page without the refresh flag.
        if (event is GeneralEvent.RegionChanged) {
            Logger.warn("GeneralEvent -> collect RegionChanged in GridShelfFragment")
            loadIssues(false)
        }
    }

    /**
     * Reloads once the maintenance notice is hidden.
     */
    override fun onMaintenanceHidden() {
        loadIssues(false)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnection.noconnection.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection panel replaces the grid only when nothing is loaded yet; otherwise the
        // loaded issues stay visible.
        if (issueAdapter.itemCount == 0) {
            viewUtil.showNoConnection(
                NoConnectionInfo.GridShelf,
                binding.noConnection.noconnection
            )
            binding.noConnection.noconnection.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    companion object {
        fun newInstance(
            rowConfigId: Int,
            isOpenedFromDashboard: Boolean,
            shelfTitle: String?,
            openDatePicker: Boolean
        ): GridShelfFragment {
            val fragment = GridShelfFragment()
            val args = Bundle()
            // These keys must match the ones read in onCreateView, or the defaults apply.
            args.putInt("BUNDLE_GRIDSHELF_ROWCONFIGID", rowConfigId)
            args.putString("BUNDLE_GRIDSHELF_TITLE", shelfTitle)
            args.putBoolean("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", isOpenedFromDashboard)
            args.putBoolean("BUNDLE_GRIDSHELF_OPENDATEPICKER", openDatePicker)
            fragment.arguments = args
            return fragment
        }
    }
}
