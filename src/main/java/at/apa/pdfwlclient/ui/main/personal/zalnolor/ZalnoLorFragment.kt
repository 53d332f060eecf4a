/*
 * Shows the user's saved issues in a grid and lets the user pick several of them in an action mode
 * and delete them. The presenter is attached in onViewCreated and detached in onDestroyView.
 * onResume and pull-to-refresh ask it to load issues, and it answers through showIssues, which
 * fills the adapter and updates the empty view. Selection is kept in selectedItems, keyed by
 * adapter position, and each change notifies the adapter with payload 2 (selected) or 3
 * (deselected) and passes the new count to the action mode callback. onActionModeFinished resets
 * the selection and the parent PersonalFragment's active flag.
 */
package at.apa.pdfwlclient.ui.main.personal.zalnolor

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.stats.wrapper.AnalyticsEvent
import app.ui.binding.FragmentZalnoLorBinding
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueClickListener
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import decoration.SpacingItemDecoration
import app.issues.adapter.IssueItemAdapterFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import zalnolor.ZalnoLorActionModeCallback
import zalnolor.ZalnoLorPresenter
import zalnolor.ZalnoLorView

class ZalnoLorFragment : MainBaseFragment(), ZalnoLorView, IssueClickListener {

    @Inject
    lateinit var zalnoLorPresenter: ZalnoLorPresenter

    @Inject
    lateinit var zalnoLorActionModeCallback: ZalnoLorActionModeCallback

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    private var _binding: FragmentZalnoLorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view's lifetime.
     */
    private val binding get() = _binding!!

    private var actionMode: ActionMode? = null
    private var allSelected: Boolean = false


    /**
     * Number of grid columns; stays 0 until updateSpanCount runs from setupRecyclerView.
     */
    private var spanCount: Int = 0
    private var itemDecoration: SpacingItemDecoration? = null
    private var menuProvider: MenuProvider? = null

    /**
     * Lazy, so the injected factory is only used after onCreate has run inject. The adapter
     * outlives each view, which is why onDestroyView unregisters its subscriptions.
     */
    private val adapter by lazy {
        issueItemAdapterFactory.create(IssueAdapterType.ZALNOLOR)
    }

    /**
     * Only true entries are stored, because deselecting deletes the key, so size() is the number
     * of selected items.
     */
    private var selectedItems: SparseBooleanArray = SparseBooleanArray()


    private fun updateSpanCount() {
        val widthPx: Int = viewUtil.getScreenSize(requireActivity())[0]
        // Integer division floors the result: a 1080 px wide screen with a fixed width of 300 and
        // padding of 20 gives 1080 / (300 + 2 * 20) = 3 columns.
        spanCount = widthPx / (resources.getDimension(R.dimen.issues_gridview_fixed_width)
            .toInt() + 2 * resources.getDimension(R.dimen.issues_gridview_padding).toInt())
    }

    private fun setupRecyclerView() {
        updateSpanCount()

        val layoutManager = GridLayoutManager(activity, spanCount)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        // Removes the decoration from an earlier call, so running this again on a configuration
        // change does not stack spacing.
        itemDecoration?.let { binding.recyclerView.removeItemDecoration(it) }

        itemDecoration = SpacingItemDecoration(
            spanCount,
            resources.getDimension(R.dimen.issues_gridview_padding).toInt(),
            viewUtil.getActionBarHeight())
        binding.recyclerView.addItemDecoration(itemDecoration!!)

        // Progress/Loading for the swiperefresh widget
        val pxSize = (64 * resources.displayMetrics.density * 2).toInt()
        binding.swipeToRefresh.setProgressViewEndTarget(true, pxSize)

        // Handler for the swiperefresh widget
        binding.swipeToRefresh.setOnRefreshListener {
            // Ends any running selection mode before a forced reload with refresh = true.
            if (actionMode != null) {
                actionMode?.finish()
            }
            loadIssues(true)
        }
    }

    private fun startActionMode(size: Int) {
        Logger.debug("startActionMode size=$size")
        // The cast needs the host activity to be an AppCompatActivity. The adapter is refreshed
        // right after so every row is rebound for selection mode.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(zalnoLorActionModeCallback)
        adapter.notifyDataSetChanged()
        zalnoLorActionModeCallback.setFragment(this)
        zalnoLorActionModeCallback.setSelectedCount(size)
        (parentFragment as PersonalFragment).setPersonalActive(true)
    }

    private fun setupMenuProvider() {
        menuProvider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Clears the menu before inflating, so only this screen's items stay in the
                // toolbar.
                menu.clear()
                menuInflater.inflate(R.menu.menu_zalnolor, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // The edit item opens selection mode with nothing selected yet.
                    R.id.menu_edit_myisses -> startActionMode(0)
                }
                // Returns true for every item, including ids not handled above.
                return true
            }

            override fun onPrepareMenu(menu: Menu) {
                viewUtil.tintMenuIcons(requireActivity(), menu, R.color.toolbar_icon_tint)
            }
        }
        menuProvider?.let {
            // Tied to the view lifecycle and RESUMED, so the menu shows only while this view is
            // resumed.
            requireActivity().addMenuProvider(it, viewLifecycleOwner, Lifecycle.State.RESUMED)
        }
    }

    private fun updateEmptyView() {
        // Called after every list change and deletion, so the placeholder follows the adapter's
        // current count.
        if (adapter.itemCount == 0) {
            val nocontent = binding.noContentLayout.noContentLayout
            viewUtil.showNoContent("NOCONTENT_TYPE_ZALNOLOR", nocontent)
            binding.noContentLayout.noContentLayout.visibility = View.VISIBLE
            return
        }
        binding.noContentLayout.noContentLayout.visibility = View.GONE
    }

    // -------------------------------------------------------------------------
    // FragmentBase
    // -------------------------------------------------------------------------
    override val screenTitle: String
        get() {
            return ""
        }

    override val productId: String
        get() {
            return "MAIN_MY_ISSUES"
        }
    // -------------------------------------------------------------------------
    // Fragment
    // -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentZalnoLorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // _binding is cleared last, so the calls before it still run while the view exists.
        zalnoLorPresenter.detach()
        adapter.unregisterSubscriptions()
        menuProvider?.let { requireActivity().removeMenuProvider(it) }
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen ends selection mode, so a selection never survives a pause.
        actionMode?.finish()
    }

    override fun onResume() {
        super.onResume()
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.ZalnoLor))
        // Reloads without refresh on every resume and logs a stats event each time.
        loadIssues(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info("onConfigurationChanged")
        // Recomputes the column count and decoration for the new screen width and installs a new
        // GridLayoutManager.
        setupRecyclerView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached before the grid is built, so presenter callbacks can reach this view.
        zalnoLorPresenter.attach(this)
        isTablet = resources.getBoolean(R.bool.isTablet)
        this.allSelected = false

        setupMenuProvider()
        setupRecyclerView()
    }
    // -------------------------------------------------------------------------
    // IssueClickListener
    // -------------------------------------------------------------------------

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, dashboardWidget: DashboardWidget?) {
        // While selection mode is active a tap toggles the item instead of opening it.
        if (isActionModeActive()) {
            toggleSelection(position)
            return
        }
        // Opens the issue through the base class overload, passing false.
        onIssueClick(issueResponse, false)
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        Logger.debug("onIssueDebugClick not needed in ${this.debugTag}")
    }

    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        toggleSelection(position)
    }

    fun isItemSelected(position: Int): Boolean {
        // A position with no entry gives false.
        return selectedItems.get(position)
    }
    // -------------------------------------------------------------------------
    // At.apa.pdfwlclient.ui.main.personal.zalnolor.Zalnolor
    // -------------------------------------------------------------------------

    private fun loadIssues(refresh: Boolean) {
        // Runs in the fragment's lifecycleScope, so the work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            zalnoLorPresenter.loadIssues(refresh)
        }
    }

    override fun showMaintenanceDialog() {
    }


    override fun showIssues(shelfIssues: List<IssueResponse>) {
        adapter.setIssues(shelfIssues)
        adapter.notifyDataSetChanged()
        updateEmptyView()
    }

    private var isTablet: Boolean = false

    override fun hideRefreshing() {
        // Only stops the spinner if it is currently showing.
        if (binding.swipeToRefresh.isRefreshing) binding.swipeToRefresh.isRefreshing = false
    }

    /*
    * Set / Reset the list for the selection
    * @param position of the item in the adapter
    */
    private fun toggleSelection(position: Int) {
        Logger.debug("toggleSelection position=$position")

        // payload 2 marks an item as selected, 3 as deselected
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true)
            adapter.notifyItemChanged(position, 2)
        } else {
            selectedItems.delete(position)
            adapter.notifyItemChanged(position, 3)
        }

        // The first selection outside selection mode starts it with the current count, which is 1
        // after a single toggle.
        if (actionMode == null) {
            startActionMode(selectedItems.size())
            return
        }
        // Keeps the count shown by the action mode in step with the set.
        zalnoLorActionModeCallback.setSelectedCount(selectedItems.size())
    }

    // Clear the selected items
    private fun clearSelectedItems() {
        // Replaces the array with a new empty one instead of removing the entries one by one.
        selectedItems = SparseBooleanArray()
    }

    // Select | Deselect all items if all selected toggels back
    fun toggleAllSelection() {
        Logger.debug("toggleAllSelection")
        // The choice follows the current selection, so toggling single items is taken into
        // account.
        if (selectedItems.size() < adapter.itemCount) {
            allSelected = true
            clearSelectedItems()

            for (i in 0 until adapter.itemCount) {
                selectedItems.put(i, true)
            }
            // Payload 2 rebinds every row as selected. The else branch uses 3 to show every row as
            // deselected.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 2)
        } else {
            allSelected = false
            clearSelectedItems()
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 3)
        }

        zalnoLorActionModeCallback.setSelectedCount(selectedItems.size())
    }

    fun isActionModeActive(): Boolean {
        return actionMode != null
    }

    fun deleteSelectedIssues() {
        Logger.debug("deleteSelectedIssues")

        val ids: MutableList<String> = mutableListOf()

        // The ids are collected before the dialog opens, so the positions are resolved while the
        // selection still exists. keyAt walks the keys in ascending position order.
        for (i in 0 until selectedItems.size()) {
            val position = selectedItems.keyAt(i)
            ids.add(adapter.getIssue(position).issueId)
        }

        val confirmDialog = AlertDialog.Builder(
            activity, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.zalnolor_delete_isses))
            .setPositiveButton(R.string.ok) { di, _ ->
                lifecycleScope.launch {
                    // The delete request runs in the background while the rows below are removed
                    // at once, without waiting for it.
                    zalnoLorPresenter.deleteIssues(ids)
                }
                di.dismiss()
                // Selection mode is finished before the items are removed, and removal goes by id,
                // so the adapter does not depend on positions that shift.
                actionMode?.finish()
                adapter.removeItems(ids)
                updateEmptyView()
            }
            .setNegativeButton(R.string.cancel) { di, _ ->
                di.dismiss()
            }.create()
        confirmDialog.show()
    }

    fun onActionModeFinished() {
        Logger.debug("## onFinishedActionMode, $productId, $debugTag")
        // Clearing actionMode makes isActionModeActive false, so taps open issues again. The
        // callback's fragment reference is dropped as well.
        actionMode = null
        zalnoLorActionModeCallback.setFragment(null)

        clearSelectedItems()

        // Rebinds every row so the selection marks disappear. The cast on the next line needs the
        // parent fragment to be a PersonalFragment.
        adapter.notifyDataSetChanged()
        updateEmptyView()
        (parentFragment as PersonalFragment).setPersonalActive(false)
    }

    companion object {

        /**
         * Returns a fresh fragment with no arguments. Its dependencies are injected later, in
         * onCreate.
         */
        fun newInstance(): ZalnoLorFragment {
            return ZalnoLorFragment()
        }
    }
}
