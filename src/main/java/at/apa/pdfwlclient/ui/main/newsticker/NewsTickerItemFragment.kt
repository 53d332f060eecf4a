/*
 * A fragment that shows the news ticker items of one channel in a RecyclerView: a single-column
 * list on phones, and a six-column grid on tablets with a full-width hero item. The channel list
 * lives in a NewsTickerViewModel scoped to the parent fragment, and channelPosition picks one
 * entry from it. The injected presenter is attached in onViewCreated and detached in
 * onDestroyView; while attached, it loads the feed and calls back into onNewsTickerItemsParsed,
 * which caches the items on the channel and pushes them to the adapter. A tapped item is kept as
 * pendingItem before the presenter is asked to open it, so that a sign-in round trip through
 * resultLauncher or an aborted login can still open it afterwards.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.DashboardCallback
import logging.Logger
import app.news.NewsTickerAdapter
import app.news.NewsTickerPresenter
import app.news.NewsTickerView
import app.news.NewsTickerViewModel
import app.newsticker.NewsTickerItemsWithContentTypes
import app.prefs.LoginManager
import app.stats.wrapper.StatsWrapperNewsTicker
import app.support.ImageCacheLoader
import app.support.NoConnectionInfo
import app.support.launchBackgroundCall
import app.ui.binding.NewsTickerItemBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch

class NewsTickerItemFragment : MainBaseFragment(), NewsTickerView, DashboardCallback {

    @Inject lateinit var newsTickerItemPresenter: NewsTickerPresenter

    @Inject lateinit var loginHelper: LoginManager

    @Inject lateinit var imageUtil: ImageCacheLoader

    private var _binding: NewsTickerItemBinding? = null
    /**
     * Throws a NullPointerException outside the window between onCreateView and onDestroyView,
     * because _binding is only set in that span.
     */
    private val binding get() = _binding!!
    /**
     * Index into viewModel.channels; it stays 0 when the fragment has no arguments. Many methods
     * index the channel list directly, so an empty list or an out-of-range index throws.
     */
    private var channelPosition = 0
    /**
     * Guid of an item to scroll to and open once items are in the adapter; scrollToPendingNewsItem
     * clears it after a single attempt.
     */
    private var newsItemGuid: String? = null

    private var adapter: NewsTickerAdapter? = null
    /**
     * Premium content types from the most recent parse, passed along with the channel on every
     * adapter.setData call.
     */
    private var contentTypes: Set<String> = emptySet()
    /**
     * The last item handed to presentItem. The login result and onLoginAborted use it to finish
     * opening, and openItem clears it.
     */
    private var pendingItem: NewsTickerItem? = null
    /**
     * Kept so initLayout can remove the previous decoration before adding a new one; otherwise
     * repeated layouts from onConfigurationChanged would stack their offsets.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * requireParentFragment throws if this fragment is not hosted inside another fragment, so the
     * view model below depends on that nesting.
     */
    private val parentOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) {
        requireParentFragment()
    }
    /**
     * The store comes from the parent, so every channel fragment under the same parent shares one
     * NewsTickerViewModel and one channel list. Creation extras and the factory come from the
     * parent when it provides defaults, with a fallback to this fragment's own factory.
     */
    private val viewModel: NewsTickerViewModel by createViewModelLazy(
        NewsTickerViewModel::class,
        { parentOwner.viewModelStore },
        {
            (parentOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        },
        {
            (parentOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        })

    /**
     * Registered as a field initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires. When the auth screen returns and the user
     * is logged in, the pending item is reopened: through the presenter if it has a link,
     * otherwise straight through openItem. If the user is not logged in, nothing is opened.
     */
    private val resultLauncher = registerForActivityResult<Intent, ActivityResult>(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        Logger.info("onActivityResult in " + IssueBottomSheetFragment.TAG + " (" + result.resultCode + "," + result.data);
        if (loginHelper.isLoggedIn) {
            val item = pendingItem
            if (item != null) {
                if (item.link.isNotEmpty()) {
                    lifecycleScope.launch {
                        newsTickerItemPresenter.openNewsItem(item, isConnected)
                    }
                } else {
                    openItem(item)
                }
            }
        }
    }

    companion object Factory {
        /**
         * The two bundle keys written here are the ones onCreate reads back; newsItemId may be
         * null, meaning no item to jump to.
         */
        fun newInstance(position: Int, newsItemId: String?): NewsTickerItemFragment {
            val fragment = NewsTickerItemFragment()
            val bundle = Bundle()
            bundle.putInt("BUNDLE_NEWSTICKER_POSITION", position)
            bundle.putString("BUNDLE_NEWSTICKER_NEWSITEMID", newsItemId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before any @Inject field is touched, and onViewCreated uses them.
        component.inject(this)
        if (arguments != null) {
            channelPosition = requireArguments().getInt("BUNDLE_NEWSTICKER_POSITION")
            newsItemGuid = requireArguments().getString("BUNDLE_NEWSTICKER_NEWSITEMID")
        }
    }

    override fun getViewContext(): Context = requireActivity()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewsTickerItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is dropped, so its callbacks stop reaching
        // a view whose binding is null.
        newsTickerItemPresenter.detachView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.info("ConnectionState -> onResume connected=$isConnected")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsTickerItemPresenter.attachView(this)
        // The adapter is built only when channels exist; otherwise it stays null, the RecyclerView
        // gets a null adapter, and every later adapter?. call becomes a no-op.
        if (viewModel.channels.isNotEmpty()) {
            adapter = NewsTickerAdapter(
                requireContext(),
                imageUtil,
                dateUtil,
                viewUtil,
                viewModel.channels[channelPosition].title
            )
        }

        /**
         * handles layout
         */
        initLayout()
        // The listener is attached after initLayout; with a null adapter the safe call skips it.
        adapter?.setOnItemClickListener { item: NewsTickerItem ->
            presentItem(item)
        }
    }

    /**
     * Calculate layout for recyclerview
     */
    private fun initLayout() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        Logger.debug("NewsTickerItemFragment initLayout isTablet=$isTablet")
        val recyclerView = binding.recyclerView

        // Removes the old decoration so offsets from an earlier call do not add to the new ones.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration!!)
        }
        if (isTablet) {
            // Six spans allow rows of one item (span 6), two items (span 3) or three items (span
            // 2); getSpanSizeFor decides which.
            val layoutManager = GridLayoutManager(activity, 6)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return getSpanSizeFor(position)
                }
            }
            recyclerView.setLayoutManager(layoutManager)
            itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Falls back to -1 without an adapter, which matches none of the adPosition
                    // branches below, so such views get no extra offsets beyond the default.
                    val adPosition = if (adapter != null) adapter!!.getAdPosition(position) else -1
                    val sideMarginDp = viewUtil.dpToPx(16f)
                    val spaceForFirstElement =
                        recyclerView.resources.getDimension(R.dimen.newsticker_list_hero_padding).toInt()

                    if (adapter?.isAdAt(position) == true) {
                        Logger.debug("NewsTicker -> (position=$position) Ad -> no margin")
                        // Kotlin maps outRect[a, b, c] = d to Rect.set(left = a, top = b, right =
                        // c, bottom = d); an ad gets no offsets at all.
                        outRect[0, 0, 0] = 0
                    } else if (position == 0 || (position == 1 && adapter?.isAdAt(0) == true)) {
                        Logger.debug("NewsTicker -> (position=$position) Using first item margins")
                        outRect[0, 0, 0] = (sideMarginDp * 1.5).toInt()
                        view.setBackground(
                            ContextCompat.getDrawable(
                                recyclerView.context, R.drawable.background_newsticker_hero
                            )
                        );
                    } else if (adPosition == 1) {
                        Logger.debug("NewsTicker -> (position=$position) Using second item margins")
                        // Left item of the half-width pair: a hero-padding inset on the left and
                        // three-quarters of the side margin on the right, which together with the
                        // third item's mirror offsets splits the row evenly.
                        outRect[spaceForFirstElement, sideMarginDp, (sideMarginDp * 0.75).toInt()] =
                            sideMarginDp
                    } else if (adPosition == 2) {
                        Logger.debug("NewsTicker -> (position=$position) Using third item margins")
                        outRect[(sideMarginDp * 0.75).toInt(), sideMarginDp, spaceForFirstElement] =
                            sideMarginDp
                    } else if (adPosition >= 3 && (adPosition - 3) % 3 == 0) {
                        Logger.debug("NewsTicker -> (position=$position) Using first item in a row of three margins")
                        // With spaceForFirstElement = 48 and side margin = 32, the right offset is
                        // 32 + (48 / 3 × −1) = 16, while the left offset is 48.
                        outRect[spaceForFirstElement, sideMarginDp, sideMarginDp + spaceForFirstElement / 3 * -1] =
                            sideMarginDp
                    } else if (adPosition >= 3 && (adPosition - 3) % 3 == 1) {
                        Logger.debug("NewsTicker -> (position=$position) Using second item in a row of three margins")
                        // Same numbers for the middle column: 48 / 3 + 32 / 2 = 32 px on both
                        // sides.
                        val middleMargin = spaceForFirstElement / 3 + sideMarginDp / 2
                        outRect[middleMargin, sideMarginDp, middleMargin] = sideMarginDp
                    } else if (adPosition >= 3 && (adPosition - 3) % 3 == 2) {
                        Logger.debug("NewsTicker -> (position=$position) Using third item in a row of three margins")
                        // The mirror of the first column: left is 32 − 16 = 16 and right is 48, so
                        // the outer insets on both edges of the row match.
                        outRect[sideMarginDp + spaceForFirstElement / 3 * -1, sideMarginDp, spaceForFirstElement] =
                            sideMarginDp
                    }
                }
            }
            recyclerView.addItemDecoration(itemDecoration!!);
        } else {
            recyclerView.setLayoutManager(LinearLayoutManager(recyclerView.context))
            itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    val itemCount = state.itemCount
                    val sideMarginDp = viewUtil.dpToPx(16f)
                    if (adapter != null && adapter!!.isAdAt(position)) {
                        Logger.debug("NewsTicker -> (position=$position) Ad -> no margin")
                        // An ad at the very top touches the edges with no offsets; later ads get a
                        // top gap and a quarter-margin bottom (32 → 8).
                        if (position == 0) {
                            outRect[0, 0, 0] = 0
                        } else {
                            outRect[0, sideMarginDp, 0] = (sideMarginDp * 0.25).toInt()
                        }
                    } else if (position == 0 || (position == 1 && adapter?.isAdAt(0) == true)) {
                        Logger.debug("NewsTicker -> (position=$position) Using first item margins")
                        outRect[0, 0, 0] = (sideMarginDp * 1.5).toInt()
                        view.background = ContextCompat.getDrawable(
                            recyclerView.context, R.drawable.background_newsticker_hero
                        )
                    } else if (position == itemCount - 1) {
                        outRect[0, sideMarginDp, 0] = (sideMarginDp * 1.5).toInt()
                    } else {
                        // set sideMargins for other elements
                        outRect[0, sideMarginDp, 0] = 0
                    }
                }
            }
            recyclerView.addItemDecoration(itemDecoration!!)
        }
        // Set after the layout manager and decoration; may be null when no channels were loaded.
        recyclerView.setAdapter(adapter)
    }

    /**
     * set span size for GridLayout
     * @param position
     * @return span size
     */
    private fun getSpanSizeFor(position: Int): Int {
        if (adapter != null && adapter!!.isAdAt(position)) {
            return 6
        } else if (adapter != null && adapter!!.isAdAt(0) && adapter!!.isAdAt(2)) {
            return when (position) {
                1 -> 6
                3, 4 -> 3
                else -> 2
            }
        } else if (adapter != null && adapter!!.isAdAt(0)) {
            return when (position) {
                1 -> 6
                2, 3 -> 3
                else -> 2
            }
        } else if (adapter != null && adapter!!.isAdAt(1)) {
            return when (position) {
                0 -> 6
                2, 3 -> 3
                else -> 2
            }
        } else {
            return when (position) {
                0 -> 6
                1, 2 -> 3
                else -> 2
            }
        }
    }



    /**
     * When the adapter already holds items, the jump happens immediately; otherwise the guid waits
     * until updateAdapterData runs after the next parse.
     */
    fun setNewsItemGuid(newsItemGuid: String?) {
        Logger.debug("NewsTicker -> setNewsItemGuid: $newsItemGuid")
        this.newsItemGuid = newsItemGuid
        if ((adapter?.getItemCount() ?: 0) > 0) {
            scrollToPendingNewsItem()
        }
    }

    /**
     * If the guid is found, the list scrolls there and the item is presented as if tapped;
     * otherwise a not-found dialog appears, and a null adapter also leads to the dialog. The guid
     * is cleared in both cases, so each guid gets one attempt.
     */
    private fun scrollToPendingNewsItem() {
        newsItemGuid?.let {
            val findPositionByGuid = adapter?.findPositionByGuid(it) ?: -1
            if (findPositionByGuid > -1) {
                Logger.debug("NewsTicker -> scrollToNewsTickerItem position: $findPositionByGuid")
                binding.recyclerView.scrollToPosition(findPositionByGuid)
                adapter?.getItemAt(findPositionByGuid)?.let { item ->
                    presentItem(item)
                }
            } else {
                AlertDialog.Builder(
                    requireActivity(), R.style.AppCompatAlertDialogStyle
                ).setTitle(R.string.newsticker_article_not_found_title)
                    .setMessage(R.string.newsticker_article_not_found_text)
                    .setPositiveButton(R.string.close) { obj: DialogInterface, _: Int -> obj.dismiss() }
                    .show()
            }
            newsItemGuid = null
        }
    }

    /**
     * Prefix plus the title of the current channel; reading it throws when the channel list is
     * empty.
     */
    override val productId: String
        get() = "MAIN_NEWSTICKERITEM_" + viewModel.channels[channelPosition].title

    /* LoginManager.LoginCallback */
    fun onLoginAborted() {
        if (pendingItem != null) {
            openItem(pendingItem!!)
        }
    }

    fun onLoginError(aboResultCode: String, productId: String?, url: String?) {
        // Opens the auth view with resultLauncher, so its result runs the pending-item logic
        // above, and then finishView is called.
        authViewManager.openAuthViewForAboResult(
            requireActivity(), resultLauncher, aboResultCode, productId, url
        )
        finishView()
    }

    override fun reload() {
        refreshFeed()
    }

    override fun onSignInRequested(productId: String?, kioskMode: String?, aboResultCode: String?) {
        // Both branches use resultLauncher, so a successful sign-in reopens pendingItem; a null
        // productId opens the plain auth view.
        if (productId != null) {
            authViewManager.openAuthViewForAboResult(
                requireActivity(), resultLauncher, productId, kioskMode, aboResultCode
            )
        } else {
            authViewManager.openAuthView(requireActivity(), resultLauncher)
        }
    }

    override fun refreshContent() {
    }

    /* NewsTickerView */
    override fun openItem(item: NewsTickerItem) {
        // The link is resolved off the main thread, and the handler decides between a general
        // in-app browser action and the in-app browser, passing the channel's authHeaderType as
        // udid. The steps after this call run right away and do not wait for the URL to resolve.
        lifecycleScope.launchBackgroundCall({
            urlHelper.resolveUrl(item.link)
        }, { url -> url as String
            if (urlHelper.resolveGeneralInAppBrowserActions(requireActivity(), WeakReference(this), url)) {
                Logger.debug("NewsTicker -> openNewsTickerItem: valid mps-action for: $url")
            } else {
                Logger.debug("NewsTicker -> openNewsTickerItem: openInternalUrlInInAppBrowser: $url")
                urlHelper.openInternalUrlInInAppBrowser(
                    activity,
                    url,
                    false,
                    udid = viewModel.channels[channelPosition].authHeaderType
                )
            }
        })
        // Cleared so a later login result or abort cannot open the same item a second time.
        pendingItem = null
        val channel = viewModel.channels[channelPosition]
        statsManager.logStatsWrapper(
            StatsWrapperNewsTicker(
                StatsEvent.PresentNewsTickerItem,
                channel.title,
                channel.link,
                item.guid,
                item.title,
                item.link
            )
        )
        finishView()
    }

    override fun openIssue(
        issueNumber: String?,
        productName: String?,
        productId: String?,
        url: String?,
        urlTitle: String?,
        articleId: Int
    ) {
        openIssueWithParameters(issueNumber, productName, productId, url, urlTitle, articleId)
    }

    fun onBlank() {
    }

    override val screenTitle: String
        get() = ""

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isTablet = resources.getBoolean(R.bool.isTablet)
        // The bool resource is read again after the change; only tablets rebuild the grid, and
        // initLayout swaps out the old decoration.
        if (isTablet) {
            initLayout()
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnection.noconnection.visibility = View.INVISIBLE
        binding.recyclerView.visibility = View.VISIBLE
        // Fetches the feed only when the channel has no cached items; otherwise the cached list is
        // pushed to the adapter again.
        if (viewModel.channels.isNotEmpty()) {
            if (viewModel.channels[channelPosition].newsTickerItemList.isEmpty()) {
                refreshFeed()
            } else {
                updateAdapterData()
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        /* Set and display no connection hint */
        if (viewModel.channels.isEmpty() || viewModel.channels[channelPosition].newsTickerItemList.isEmpty()) {
            viewUtil.showNoConnection(
                NoConnectionInfo.NewsTicker, binding.noConnection.noconnection
            )
            binding.noConnection.noconnection.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Update adapter data to get recyclerview up to date
     */
    private fun updateAdapterData() {
        if (adapter != null) {
            adapter!!.setData(viewModel.channels[channelPosition], contentTypes)
        } else {
            Logger.warning(
                "NewsTicker -> set adapter data newsTickerItemListAdapter null in " + viewModel.channels[channelPosition].title
            )
        }
        // Runs even with a null adapter, in which case a pending guid ends in the not-found
        // dialog.
        scrollToPendingNewsItem()
    }

    /**
     * present newsticker item data
     * @param item the item to present
     */
    private fun presentItem(item: NewsTickerItem) {
        // Stored before the presenter runs, so that if opening requires sign-in, the result
        // callback still knows which item to open.
        pendingItem = item
        lifecycleScope.launch {
            newsTickerItemPresenter.openNewsItem(item, isConnected)
        }
    }

    /**
     * refresh the feed for current channel
     */
    fun refreshFeed() {
        Logger.debug("NewsTicker -> refreshFeed " + viewModel.channels[channelPosition].title)
        lifecycleScope.launch {
            // The loaded items come back through onNewsTickerItemsParsed, not as a return value.
            newsTickerItemPresenter.loadChannelNews(viewModel.channels[channelPosition])
        }
    }

    /**
     * callback flow after finishing newsticker item interation
     * @param newsTickerItemsWithContentTypes newsticker data
     */
    override fun onNewsTickerItemsParsed(newsTickerItemsWithContentTypes: NewsTickerItemsWithContentTypes) {
        Logger.debug("NewsTicker -> onNewsTickerItemsWithContentTypesParsed for " + viewModel.channels[channelPosition].title)
        // Writing the items onto the shared channel object caches them for the whole view model,
        // and onInternetConnected relies on that cache to choose between refetching and
        // redisplaying.
        viewModel.channels[channelPosition].newsTickerItemList = newsTickerItemsWithContentTypes.newsTickerItems
        contentTypes = newsTickerItemsWithContentTypes.premiumContentTypes
        updateAdapterData()
    }
}
