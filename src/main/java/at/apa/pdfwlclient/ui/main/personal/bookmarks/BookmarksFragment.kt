/*
 * Shows the user's bookmarks in a RecyclerView and lets the user select some in a support action
 * mode to delete them. The list is filled by a LorsaNix sync, or by the presenter's local load
 * when sync cannot run. Lifecycle drives the flow: onViewCreated attaches the presenter and builds
 * the menu and list, onResume subscribes to issue events and starts a sync, onPause drops those
 * subscriptions and ends action mode, and onDestroyView detaches everything and releases the
 * binding. Sync and load results come back through callbacks such as onBookmarksUpdated and
 * onSyncFailed. Selection lives in selectedItems, keyed by adapter position; the adapter reads it
 * through isSelected and ItemOffsetDecoration reads isActionModeActive.
 */
package at.apa.pdfwlclient.ui.main.personal.bookmarks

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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.support.fragmentSnackbarRes
import app.bookmarks.BookmarksActionModeCallback
import app.bookmarks.BookmarksAdapter
import bookmarks.BookmarksCallback
import app.bookmarks.BookmarksPresenter
import bookmarks.BookmarksView
import app.issue.CallingSource
import app.issue.IssueOpenMetaData
import app.prefs.LoginManager
import app.ui.binding.FragmentBookmarksBinding
import app.lorsanix.LorsaNix
import events.AppEventBus
import events.GeneralEvent
import app.stats.wrapper.AnalyticsEvent
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger

/**
 * implements bookmarks fragment of main activity
 */
@StabilityInferred(parameters = 0)
class BookmarksFragment : MainBaseFragment(), BookmarksView, BookmarksCallback, LorsaNix.SyncListener {

    companion object {
        /**
         * Passed as the change payload when an item becomes selected; deselection passes 9
         * instead, and the adapter decides what either value means.
         */
        private const val DEFAULT_OPTION: Int = 0x0008

        fun newInstance(): BookmarksFragment {
            return BookmarksFragment()
        }
    }

    /**
     * The injected fields are set by component.inject in onCreate, so no lifecycle step before
     * onCreate may touch them.
     */
    @Inject
    lateinit var bookmarksPresenter: BookmarksPresenter

    @Inject
    lateinit var bookmarksAdapter: BookmarksAdapter

    @Inject
    lateinit var bookmarksActionModeCallback: BookmarksActionModeCallback

    @Inject
    lateinit var lorsaNixHelper: LorsaNix

    @Inject
    lateinit var loginManager: LoginManager

    private var _binding: FragmentBookmarksBinding? = null
    /**
     * Throws on the !! outside the window from onCreateView to onDestroyView, which is why
     * hideRefreshIndicator checks _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Non-null exactly while the action mode started in startActionMode is running;
     * isActionModeActive and the item decoration's end offset both depend on it.
     */
    private var actionMode: ActionMode? = null

    /**
     * Only selected positions are stored: toggleSelection deletes a key on deselect, so size() is
     * the selection count.
     */
    private var selectedItems: SparseBooleanArray = SparseBooleanArray()

    private var allSelected = false

    private var isTablet = false

    /**
     * Kept so onDestroyView can remove the same provider instance it added.
     */
    private var menuProvider: MenuProvider? = null

    /**
     * Kept so a rebuild of the list can remove the previous decoration before adding a new one.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentBookmarksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here means presenter results arriving later no longer reach a view whose
        // binding is about to be nulled.
        bookmarksPresenter.detachView()
        lorsaNixHelper.setListener(null)
        menuProvider?.let { requireActivity().removeMenuProvider(it) }
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with subscribeIssueEvents in onResume, so subscriptions exist only while the
        // fragment is resumed.
        bookmarksPresenter.clearSubscriptions()
        actionMode?.finish()
    }

    override fun onResume() {
        super.onResume()
        bookmarksPresenter.subscribeIssueEvents()
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.Bookmarks))
        // Passing false means that, when sync cannot run, the local load is not forced; the menu
        // and pull-to-refresh pass true.
        syncBookmarks(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookmarksPresenter.attachView(this)
        // Must be set before setupRecyclerView, because calculateContentPadding chooses its layout
        // from it.
        isTablet = resources.getBoolean(R.bool.isTablet)
        allSelected = false
        setupMenu()
        setupRecyclerView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.i("onConfigurationChanged")
        // Only tablet padding depends on screen width, so phones keep their existing decoration.
        if (isTablet) {
            setupRecyclerView()
        }
    }

    private fun setupMenu() {
        val provider = object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Removes any items already in the menu before inflating, so menu_bookmarks is the
                // only content.
                menu.clear()
                menuInflater.inflate(R.menu.menu_bookmarks, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_edit_bookmarks -> {
                        startActionMode(0)
                        return true
                    }
                    R.id.menu_sync -> {
                        syncBookmarks(true)
                        return true
                    }
                    R.id.menu_test_getchangetime -> {
                        lifecycleScope.launch {
                            lorsaNixHelper.fetchBookmarksChangeTime()
                        }
                        return true
                    }
                    R.id.menu_test_register -> {
                        if (preferencesHelper.getBookmarksListId().isNotEmpty()) {
                            lifecycleScope.launch {
                                // Runs only when a list id is stored; once registration completes,
                                // a BookmarksSynced event is posted on the app bus.
                                lorsaNixHelper.registerBookmarkDevice(preferencesHelper.getBookmarksListId()) { AppEventBus.post(GeneralEvent.BookmarksSynced) }
                            }
                        }
                        return true
                    }
                    R.id.menu_test_unregister -> {
                        if (preferencesHelper.getBookmarksListId().isNotEmpty()) {
                            lifecycleScope.launch {
                                lorsaNixHelper.unRegisterBookmarkList(preferencesHelper.getBookmarksListId())
                            }
                        }
                        return true
                    }
                }
                return false
            }

            override fun onPrepareMenu(menu: Menu) {
                // In debug mode the sync items are shown even if the user has not enabled sync,
                // but syncBookmarks still requires the user setting and otherwise falls back to a
                // local load.
                val syncEnabled = APAWlApp.isDebugMode() || preferencesHelper.getBookmarksSyncEnabledByUser()
                viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_sync), syncEnabled)
                viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_getchangetime), syncEnabled)
                viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_register), syncEnabled)
                viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_test_unregister), syncEnabled)
                viewUtil.tintMenuIcons(requireActivity(), menu, R.color.toolbar_icon_tint)
            }
        }
        menuProvider = provider
        // Tied to the view lifecycle and limited to RESUMED, so the items appear only while the
        // view is resumed.
        requireActivity().addMenuProvider(provider, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.setHasFixedSize(true)
        bookmarksAdapter.setBookmarksCallback(this)
        binding.recyclerView.adapter = bookmarksAdapter
        // Without this removal, each tablet configuration change would stack another decoration
        // and add the offsets again.
        itemDecoration?.let { binding.recyclerView.removeItemDecoration(it) }
        val padding = calculateContentPadding()
        // Array order is top, side, start, end, so the decoration gets top=padding[0],
        // tabletEdge=padding[1] and start=padding[2]; its first argument is overwritten on every
        // pass by 0 in action mode or tabletEdge otherwise.
        val decoration = ItemOffsetDecoration(padding[3], this, padding[1], padding[2], padding[0])
        itemDecoration = decoration
        binding.recyclerView.addItemDecoration(decoration)

        // 2 * 64 = 128 dp converted to pixels, e.g. 256 px at density 2.0.
        val endOffset = resources.displayMetrics.density * 2 * 64
        binding.swipeToRefresh.setProgressViewEndTarget(true, endOffset.toInt())
        binding.swipeToRefresh.setOnRefreshListener { syncBookmarks(true) }
    }

    /**
     * On a tablet with screenWidth 1200 and tabletWidth 800, sidePadding is (1200 - 800) / 2 =
     * 200, giving [paddingStep, 200, 200, 200]; phones get paddingStep in all four slots.
     */
    private fun calculateContentPadding(): IntArray {
        val screenWidth = viewUtil.getScreenSize(requireActivity())[0]
        val tabletWidth = resources.getDimension(R.dimen.bookmarks_tablet_content_width).toInt()
        val paddingStep = resources.getDimension(R.dimen.cardview_padding).toInt()
        val padding: IntArray
        if (isTablet) {
            val sidePadding = (screenWidth - tabletWidth) / 2
            padding = intArrayOf(paddingStep, sidePadding, sidePadding, sidePadding)
        } else {
            padding = IntArray(4) { paddingStep }
        }
        Logger.d("calculateContentPadding: screenWidth=${screenWidth}, tabletWidth=${tabletWidth}, leftPadding=${padding[2]}, rightPadding=${padding[3]}")
        return padding
    }

    /**
     * Even when nothing needs syncing, the list is still refreshed from local storage, without
     * forcing.
     */
    override fun onNoSyncNeeded() {
        hideRefreshIndicator()
        lifecycleScope.launch {
            bookmarksPresenter.loadLocalBookmarks(false)
        }
    }

    override fun onBookmarksUpdated(bookmarks: List<Bookmark>) {
        val bookmarkList = bookmarks.toMutableList()
        Logger.d("LorsaNix -> * onSyncFinished")
        // The listener is set again on each syncBookmarks call that starts a sync, so clearing it
        // here ends this round's callbacks.
        lorsaNixHelper.setListener(null)
        finishView()
        hideRefreshIndicator()

        // An empty result clears the list and shows the no-content view.
        if (bookmarkList.isNotEmpty()) {
            showBookmarks(bookmarkList)
        } else {
            showBookmarks(bookmarkList)
        }
    }

    override fun onSyncFailed() {
        hideRefreshIndicator()
        lorsaNixHelper.setListener(null)
        fragmentSnackbarRes(R.string.bookmarks_sync_notification_failure).show()
    }

    fun syncBookmarks(forceSync: Boolean) {
        // All four conditions must hold for a LorsaNix sync: network, user opt-in, a non-empty
        // device id and a non-empty list id. forceSync matters only on the local-load path.
        if (isConnected && preferencesHelper.getBookmarksSyncEnabledByUser() && !preferencesHelper.getDeviceId().isNullOrEmpty() && preferencesHelper.getBookmarksListId().isNotEmpty()) {
            lorsaNixHelper.setListener(this)
            lifecycleScope.launch {
                lorsaNixHelper.startLorsaNix()
            }
        } else {
            Logger.d("#Bookmark-Sync: no network available or sync not enabled")
            lifecycleScope.launch {
                bookmarksPresenter.loadLocalBookmarks(forceSync)
            }
        }
    }

    fun deleteSelectedBookmarks() {
        Logger.d("deleteSelectedBookmarks")
        val bookmarks = ArrayList<Bookmark>()
        // Keys are adapter positions, so the bookmarks are captured now, before the action mode
        // ends and the selection is replaced.
        for (i in 0 until selectedItems.size()) {
            val key = selectedItems.keyAt(i)
            bookmarks.add(bookmarksAdapter.getBookmark(key))
        }

        AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.bookmarks_delete_dialog_text))
            .setPositiveButton(R.string.ok) { dialog, _ ->
                lifecycleScope.launch {
                    // The delete is launched and not awaited; the adapter removes the same items
                    // by newsItemId right away, so the list updates before storage does.
                    bookmarksPresenter.deleteBookmarks(bookmarks)
                }
                dialog.dismiss()
                actionMode?.finish()
                bookmarksAdapter.removeBookmarks(bookmarks.map { it.newsItemId })
                updateNoContent()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    override fun onIssueRead(issueId: String) {
        bookmarksAdapter.markReadable(issueId)
    }

    /**
     * The whole data set is replaced and redrawn; the no-content view then follows the adapter's
     * new item count.
     */
    override fun showBookmarks(bookmarkList: MutableList<Bookmark>) {
        bookmarksAdapter.setBookmarks(bookmarkList)
        bookmarksAdapter.notifyDataSetChanged()
        updateNoContent()
    }

    private fun updateNoContent() {
        if (bookmarksAdapter.itemCount == 0) {
            viewUtil.showNoContent("NOCONTENT_TYPE_BOOKMARK", binding.noContent.root)
            binding.noContent.root.visibility = View.VISIBLE
        } else {
            binding.noContent.root.visibility = View.GONE
        }
    }

    override fun showIssueSheet(issueResponse: IssueResponse, bookmark: Bookmark) {
        IssueBottomSheetFragment.newInstance(
            IssueBottomSheetFragment.IssueBottomSheetCaller.BOOKMARK,
            issueResponse,
            bookmark.newsItemName,
            null,
            bookmark.newsItemId,
            -1,
        ).showSheet(requireActivity().supportFragmentManager)
    }

    override fun onItemClick(bookmark: Bookmark) {
        // A readable bookmark opens its issue directly. Otherwise, online, the presenter fetches
        // the issue; offline, only a snackbar is shown. A null issueId does nothing on either open
        // path.
        if (bookmark.isReadable) {
            val metaData = IssueOpenMetaData(
                false,
                bookmark.newsItemId,
                null,
                null,
                callingSource = CallingSource.Bookmark
            )
            bookmark.issueId?.let {
                lifecycleScope.launch {
                    issueOpenManager.openIssue(it, metaData, issueOpenActivityHandler, null)
                }
            }
        } else {
            if (isConnected) {
                bookmark.issueId?.let {
                    lifecycleScope.launch {
                        bookmarksPresenter.fetchIssueForBookmark(it, bookmark)
                    }
                }
            } else {
                fragmentSnackbarRes(R.string.bookmarks_offlineinfo_click).show()
            }
        }
    }

    override fun onItemLongPressed(position: Int) {
        toggleSelection(position)
    }

    override fun onItemSelected(position: Int) {
        toggleSelection(position)
    }

    /**
     * SparseBooleanArray.get returns false for absent keys, so unknown positions read as
     * unselected.
     */
    override fun isSelected(position: Int): Boolean = selectedItems.get(position)

    private fun toggleSelection(position: Int) {
        Logger.d("toggleSelection position$position")
        // The first toggle while no action mode runs starts one with the new count; later toggles
        // only update the count shown by the callback.
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true)
            bookmarksAdapter.notifyItemChanged(position, DEFAULT_OPTION)
        } else {
            selectedItems.delete(position)
            bookmarksAdapter.notifyItemChanged(position, 9)
        }

        val selectionSize = selectedItems.size()
        if (actionMode == null) {
            startActionMode(selectionSize)
        } else {
            bookmarksActionModeCallback.updateSelection(selectionSize)
        }
    }

    fun toggleAllSelection() {
        Logger.d("toggleAllSelection")
        // allSelected changes only here, in onViewCreated and in onFinishedActionMode. Individual
        // toggles never update it.
        if (!allSelected) {
            allSelected = true
            clearSelection()
            // Selects every position from 0 to itemCount - 1; with 5 items the keys are 0–4 and
            // updateSelection receives 5.
            for (i in 0 until bookmarksAdapter.itemCount) {
                selectedItems.put(i, true)
            }
            bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.itemCount, DEFAULT_OPTION)
        } else {
            allSelected = false
            clearSelection()
            // After clearSelection, the count passed on the next line is 0.
            bookmarksAdapter.notifyItemRangeChanged(0, bookmarksAdapter.itemCount, 9)
        }
        bookmarksActionModeCallback.updateSelection(selectedItems.size())
    }

    /**
     * Reverses startActionMode: drops the callback's fragment reference, clears the selection and
     * redraws all items so the decoration's end offset returns to tabletEdge. The parent fragment
     * must be a PersonalFragment.
     */
    fun onFinishedActionMode() {
        Logger.d("## onFinishedActionMode, $productId, $debugTag")
        actionMode = null
        bookmarksActionModeCallback.setFragment(null)
        clearSelection()
        allSelected = false
        bookmarksAdapter.notifyDataSetChanged()
        updateNoContent()
        (parentFragment as PersonalFragment).setPersonalActive(false)
    }

    private fun startActionMode(selectionSize: Int) {
        Logger.d("startActionMode size=$selectionSize")
        // notifyDataSetChanged follows so that items rebind and the decoration, now seeing an
        // active action mode, lays them out with an end offset of 0.
        actionMode = (requireActivity() as AppCompatActivity).startSupportActionMode(bookmarksActionModeCallback)
        bookmarksAdapter.notifyDataSetChanged()
        bookmarksActionModeCallback.setFragment(this)
        bookmarksActionModeCallback.updateSelection(selectionSize)
        (parentFragment as PersonalFragment).setPersonalActive(true)
    }

    override val isActionModeActive: Boolean
        get() = actionMode != null

    private fun clearSelection() {
        // Replaces the array rather than clearing it.
        selectedItems = SparseBooleanArray()
    }

    override fun hideRefreshIndicator() {
        // Checks _binding because sync callbacks can arrive after onDestroyView has released the
        // view.
        if (_binding != null && binding.swipeToRefresh.isRefreshing)
            binding.swipeToRefresh.isRefreshing = false
    }

    override val screenTitle: String?
        get() = ""

    override val productId: String get() {
        // Also printed in the log line in onFinishedActionMode.
        return "MAIN_BOOKMARKS"
    }
}
