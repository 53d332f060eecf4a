/*
 * Search screen that runs three kinds of search: local across all issues, local inside one issue,
 * and a server-side archive search with period and region filters. onCreate reads the query and
 * issue extras, attaches to SearchPresenter and subscribes to issue events, and the SearchMvpView
 * callbacks below then drive the UI. onSearchTypeChanged rebuilds the query listener, adapter,
 * item decoration and, in archive mode only, a PagingController whose page requests go through
 * loadPage. The archive mode shares currentFilter, searchQuery and archiveResponse between submit,
 * paging, the filter sheet and the region chips, and each of these reads or replaces that state.
 * Other screens open it through the companion start method.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.DataManager
import app.issue.CallingSource
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.issue.IssueOpenMetaData
import app.paging.InfiniteScrollListener
import app.paging.PagingController
import app.prefs.AppConfig
import app.search.SearchPresenter
import app.search.SearchItem
import app.search.SearchMvpView
import app.search.SearchResultAdapter
import app.search.SearchType
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.ui.binding.ActivitySearchBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

class SearchActivity : BaseActivity(), SearchMvpView {

    override fun getContext(): Context = this

    /**
     * Scrolls smoothly back to adapter position 0.
     */
    override fun scrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }

    /**
     * All injected fields are filled by activityComponent.inject in onCreate and must not be read
     * before that call.
     */
    @Inject
    lateinit var searchPresenter: SearchPresenter
    @Inject
    lateinit var appConfig: AppConfig
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var issueOpenManager: IssueOpenManager
    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenCoordinator
    @Inject
    lateinit var dataManager: DataManager
    // views
    private lateinit var binding: ActivitySearchBinding
    // instance vars
    private var regions: List<RegionGroupWithRegions>? = null
    /**
     * Archive filter in use; it stays null until onRegionsAndDefaultValuesLoaded runs, and while
     * it is null an archive submit does nothing and the filter menu item stays hidden.
     */
    private var currentFilter: CurrentFilter? = null
    /**
     * Snapshot of the first filter received, built with its own regions list so that later filter
     * changes do not alter it; the filter sheet receives it as the defaults.
     */
    private var defaultFilter: CurrentFilter? = null
    /**
     * Last archive response; loadPage reuses its psSearchId for follow-up pages, and
     * updateResultHeader reads its total count.
     */
    private var archiveResponse: ArchiveCriteriaResponse? = null
    /**
     * Starts as the intent extra and is replaced on every submit; null blocks paging and
     * re-filtering and hides the filter menu.
     */
    private var searchQuery: String? = null
    private var issueId: String? = null
    private var issueName: String? = null
    private var resultAdapter: SearchResultAdapter? = null
    /**
     * Kept so that the previous decoration can be removed before a new one is added; otherwise
     * offsets from several decorations would add up.
     */
    private var contentDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Exists only after an archive-mode setup and is cleared in onDestroy.
     */
    private var pagingController: PagingController? = null
    private var scrollListener: InfiniteScrollListener? = null
    private var isTablet: Boolean = false
    /**
     * The three paddings are computed once in calculateContentPadding and read by the item
     * decoration for every item.
     */
    private var verticalPadding: Int = 0
    private var rightPadding: Int = 0
    private var leftPadding: Int = 0
    /**
     * Stays LOCAL_ALL until onSearchTypeChanged assigns the type the presenter chose.
     */
    private var searchType = SearchType.LOCAL_ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first because attachView below uses the injected presenter.
        activityComponent.inject(this)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyWindowInsets(rootView = binding.appBar)

        isTablet = resources.getBoolean(R.bool.isTablet)
        // Needs isTablet from the line above to pick between tablet and phone padding.
        calculateContentPadding()

        searchQuery = intent.getStringExtra(BUNDLE_SEARCH_QUERY)
        issueId = intent.getStringExtra(BUNDLE_SEARCH_ISSUEID)
        issueName = intent.getStringExtra(BUNDLE_SEARCH_ISSUENAME)

        // The view is attached before subscribing, so issue events that arrive are delivered to an
        // attached view.
        searchPresenter.attachView(this)
        searchPresenter.subscribeIssueEvents()

        setSupportActionBar(binding.toolbar)

        val actionBar = supportActionBar

        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // Looks up the SearchView's inner text field by its appcompat id to recolour the text and
        // hint; the safe calls skip the recolouring if the lookup returns null.
        val searchText = binding.searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        searchText?.setTextColor(getColor(R.color.search_searchview_text))
        searchText?.setHintTextColor(getColor(R.color.search_searchview_hint_text))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed activity, and dropping
        // the controller ends archive paging.
        searchPresenter.detachView()
        pagingController = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_searchfilter -> openFilterDialog()
        }
        // Both handled items still fall through to the superclass, which receives every selection.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The filter action is shown only once a filter exists and a query has been submitted;
        // showArchiveSearchResult calls invalidateOptionsMenu so this runs again after each new
        // archive result.
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_searchfilter), currentFilter != null && searchQuery != null)
        viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Logs the in-issue search event only when both issue id and name are non-empty; otherwise
        // it logs the general search event, once on every resume.
        if (!issueId.isNullOrEmpty() && !issueName.isNullOrEmpty()) {
            statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.SearchInIssue))
        } else {
            statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.Search))
        }
    }

    override fun hideNoContent() {
        binding.noContent.visibility = View.GONE
    }

    /**
     * Appends a further archive page to the list already shown, instead of replacing it.
     */
    override fun addArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse) {
        Timber.d("Search -> addArchiveSearchResult")
        val archiveResults = searchPresenter.toSearchResults(archiveCriteriaResponse)
        archiveResponse = archiveCriteriaResponse
        resultAdapter?.addResults(archiveResults)
        archiveCriteriaResponse.archivePage?.let { page ->
            resultAdapter?.notifyItemRangeInserted(page.number * 15 + 1, archiveResults.size)
            updateEmptyState(page.totalElements)
            // Moves the controller to the next page and clears isRequested so that a later scroll
            // can request again; paging is marked finished when the server reports no next page.
            pagingController?.apply {
                nextPage()
                isRequested = false
                isFinished = !page.isHasNext
                beginLoad()
            }
        }
    }

    /**
     * Receives the region groups and the starting filter for archive mode, then fills the
     * no-content text with the oldest searchable date.
     */
    override fun onRegionsAndDefaultValuesLoaded(regions: List<RegionGroupWithRegions>, currentFilter: CurrentFilter) {
        Timber.d("Search -> onRegionsAndDefaultValuesLoaded")
        this.currentFilter = currentFilter
        this.defaultFilter = CurrentFilter(
                currentFilter.oldestPossibleDate,
                currentFilter.searchPeriod,
                currentFilter.dateFrom,
                currentFilter.dateTo,
                currentFilter.regions.toMutableList(),
                currentFilter.selectedRegionShortCut
        )
        this.regions = regions
        binding.noContentFirstParagraph.text = getString(R.string.search_nocontent_firstparagraph_archive, dateUtil.formatMpsDefaultDate(currentFilter.oldestPossibleDate))
        binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_archive)
        binding.noContent.visibility = View.VISIBLE

        // A query passed in the intent is submitted right away, which runs onQueryTextSubmit and
        // starts the first server search.
        searchQuery?.apply { binding.searchView.setQuery(this, true) }
    }

    /**
     * Shows a fresh archive search (page 0), replacing all earlier results.
     */
    override fun showArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse) {
        Timber.d("Search -> showArchiveSearchResult")
        val archiveSearchResults = searchPresenter.toSearchResults(archiveCriteriaResponse)
        archiveResponse = archiveCriteriaResponse
        resultAdapter?.setResults(archiveSearchResults, searchQuery ?: "")
        resultAdapter?.notifyDataSetChanged()
        updateEmptyState(archiveCriteriaResponse.archivePage?.totalElements ?: 0)
        pagingController?.apply {
            reset()
            // Paging is finished when the response has no page data or no next page.
            isFinished = !(archiveCriteriaResponse.archivePage?.isHasNext ?: false)
            beginLoad()
        }
        updateResultHeader()
        invalidateOptionsMenu()
        binding.recyclerView.requestFocus()
        viewUtil.hideKeyboard(this)
    }

    /**
     * Shows local results capped at the max_search_results resource. With a limit of 100 and 250
     * hits, the message is shown, the first 100 are listed and the header says 100; exactly 100
     * hits also triggers the message because the check is >=.
     */
    override fun showLocalSearchResult(searchResults: List<SearchItem>) {
        Timber.d("showLocalSearchResult")
        var resultCount: Int = searchResults.size
        val maxResultCount = resources.getInteger(R.integer.max_search_results)
        if (resultCount >= maxResultCount) {
            showMessage(R.string.search_msg_too_many_results)
            resultCount = maxResultCount
            resultAdapter?.setResults(searchResults.take(resultCount).toMutableList(), searchQuery ?: "")
        } else {
            resultAdapter?.setResults(searchResults, searchQuery ?: "")
        }
        resultAdapter?.notifyDataSetChanged()
        val resultHeaderText = if (searchType == SearchType.LOCAL_ISSUE) {
            getString(R.string.search_results_local_issue_count, resultCount.toString())
        } else {
            getString(R.string.search_results_local_allissues_count, resultCount.toString())
        }
        binding.resultHeader.text = resultHeaderText
        binding.resultHeader.visibility = View.VISIBLE
        binding.resultRegionChipScrollView.visibility = View.GONE
        // The empty state uses the adapter's count after setResults, not the raw result size.
        updateEmptyState(resultAdapter?.itemCount ?: 0)
        // Only the all-issues search goes on to ask the presenter to check downloaded issues.
        if (searchType == SearchType.LOCAL_ALL) {
            lifecycleScope.launch {
                searchPresenter.checkDownloadedIssues()
            }
        }
    }

    override fun onInternetConnectionChanged(isConnected: Boolean, wasConnected: Boolean) {
        super.onInternetConnectionChanged(isConnected, wasConnected)
        // Search type is re-initialised only while nothing is listed, so a connection change never
        // drops results already on screen.
        if (resultAdapter == null || resultAdapter?.itemCount == 0) {
            lifecycleScope.launch {
                searchPresenter.initSearchType(issueId, issueName, isConnected, wasConnected)
            }
        }
    }

    override fun showIssueBottomSheet(issueResponse: IssueResponse, searchResult: SearchItem) {
        // The snippet has its highlight markers stripped before it is used as the article title;
        // no page is given, and the page position is -1.
        IssueBottomSheetFragment.newInstance(
            caller = IssueBottomSheetFragment.IssueBottomSheetCaller.SEARCH,
            issue = issueResponse,
            articleTitle = removeHighlightTags(searchResult.snippet),
            pageId = null,
            newsItemId = searchResult.newsItemId,
            pagePosition = -1
        ).showSheet(supportFragmentManager)
    }

    override fun selectIssue(issueId: String) {
        resultAdapter?.selectIssue(issueId)
    }

    /**
     * Reconfigures the whole screen for the given search type; every call replaces the query
     * listener, adapter, scroll listener and decoration.
     */
    override fun onSearchTypeChanged(type: SearchType) {
        searchType = type
        binding.searchView.onActionViewExpanded()
        when (type) {
            // Archive mode loads its filter state asynchronously; results and region data arrive
            // later through the callbacks above.
            SearchType.GLOBAL_ARCHIVE -> {
                lifecycleScope.launch {
                    searchPresenter.updateFilterState()
                }
                binding.searchView.queryHint = getString(R.string.search_hint_shelf_archive)
                binding.noResultFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_archive)
                binding.noResultSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_archive)
                binding.noResult.visibility = View.GONE
            }
            SearchType.LOCAL_ALL -> {
                binding.searchView.queryHint = getString(R.string.search_hint_shelf)
                binding.noContentFirstParagraph.text = getString(R.string.search_nocontent_firstparagraph_allissues)
                binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_allissues)
                binding.noResultFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_allissues)
                binding.noResultSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_allissues)
                binding.noContent.visibility = View.VISIBLE
                binding.noResult.visibility = View.GONE
            }
            SearchType.LOCAL_ISSUE -> {
                binding.searchView.queryHint = getString(R.string.search_hint_in_issue, issueName)
                binding.noContentFirstParagraph.text = getString(R.string.search_nocontent_firstparagraph_issue)
                binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_issue)
                binding.noResultFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_issue)
                binding.noResultSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_issue)
                binding.noContent.visibility = View.VISIBLE
                binding.noResult.visibility = View.GONE
            }
        }

        // The listener captures this call's type, so a submit follows the mode that was active
        // when the listener was installed.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Typing triggers nothing; a search starts only on submit.
            override fun onQueryTextChange(newText: String) = true

            override fun onQueryTextSubmit(query: String): Boolean {
                viewUtil.hideKeyboard(this@SearchActivity)
                searchQuery = query
                when (type) {
                    SearchType.GLOBAL_ARCHIVE -> {
                        // Archive submit is ignored until a filter exists; it always starts a new
                        // server search with search id "0" and page 0.
                        currentFilter?.let { filter ->
                            lifecycleScope.launch {
                                searchPresenter.startServerSearch("0", query, 0, filter)
                            }
                        }
                    }
                    SearchType.LOCAL_ALL -> {
                        lifecycleScope.launch {
                            searchPresenter.startLocalAllIssuesSearch(query)
                        }
                    }
                    SearchType.LOCAL_ISSUE -> {
                        lifecycleScope.launch {
                            // The in-issue search runs only when an issue id came with the intent.
                            issueId?.let { searchPresenter.startLocalIssueSearch(query, it) }
                        }
                    }
                }
                return true
            }
        })
        // A new adapter for the type drops any results from the previous mode.
        resultAdapter = SearchResultAdapter(type)
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = resultAdapter
        }
        // A downloaded issue opens directly at the tapped news item; otherwise the presenter loads
        // the issue by the search result.
        resultAdapter?.setOnIssueClickListener { searchResult, _ ->
            lifecycleScope.launch {
                if (searchResult.isDownloaded) {
                    issueOpenManager.openIssue(
                        searchResult.issueId,
                        IssueOpenMetaData(newsItemId = searchResult.newsItemId, callingSource = CallingSource.Search),
                        issueOpenActivityHandler,
                        null
                    )
                } else {
                    searchPresenter.loadIssueById(searchResult)
                }
            }
        }
        if (type == SearchType.GLOBAL_ARCHIVE) {
            // The old listener is removed first so that two controllers never page at once.
            scrollListener?.apply {
                binding.recyclerView.removeOnScrollListener(this)
            }
            // The controller hands every page it requests to loadPage.
            val controller = PagingController { page: Int -> loadPage(page) }
            pagingController = controller
            // ArchiveScrollListener casts the layout manager, so this relies on the
            // LinearLayoutManager set above.
            scrollListener = ArchiveScrollListener(controller, binding.recyclerView.layoutManager)
            scrollListener?.apply {
                binding.recyclerView.addOnScrollListener(this)
            }
        } else {
            // check, if the ScrollListener has been added to the RecyclerView before
            scrollListener?.apply {
                binding.recyclerView.removeOnScrollListener(this)
            }
        }
        contentDecoration?.apply {
            // check, if the ItemDecoration has been added to the RecyclerView before
            binding.recyclerView.removeItemDecoration(this)
        }
        // Every item gets the side padding and the top padding; the last item also gets twice the
        // vertical padding at the bottom. With verticalPadding 16, the last item's bottom offset
        // is 32 and every other item's is 0.
        val decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect[leftPadding, verticalPadding, rightPadding] = verticalPadding * 2
                } else {
                    outRect[leftPadding, verticalPadding, rightPadding] = 0
                }
            }
        }
        contentDecoration = decoration
        binding.recyclerView.addItemDecoration(decoration)
        // Only the all-issues mode resubmits the stored query here; archive mode waits for
        // onRegionsAndDefaultValuesLoaded to submit it.
        if (type == SearchType.LOCAL_ALL) {
            searchQuery?.apply {
                binding.searchView.setQuery(this, true)
            }
        }
    }

    /**
     * Requests one archive page with the previous response's search id so the page continues the
     * same server search; it does nothing without a query and a filter.
     */
    private fun loadPage(page: Int) {
        val query = searchQuery
        val filter = currentFilter
        if (query != null && filter != null) {
            lifecycleScope.launch {
                searchPresenter.startServerSearch(archiveResponse?.psSearchId, query, page, filter)
            }
        }
    }

    /**
     * Offline shows a message. Online, it reads the publication interval from the stored settings,
     * falling back to 1, and opens the filter sheet only once the regions, current filter and
     * defaults are all loaded.
     */
    private fun openFilterDialog() {
        if (!isInternetConnected()) {
            showOfflineMessage()
        } else {
            lifecycleScope.launch {
                val minPublicationInterval = dataManager.databaseHelper.getApplicationSettings()?.publicationInterval ?: 1
                val regionList = regions
                val filter = currentFilter
                val defaults = defaultFilter
                if (regionList != null && filter != null && defaults != null) {
                    SearchFilterBottomSheetFragment.newInstance(
                        regions = regionList,
                        currentFilter = filter,
                        defaultFilter = defaults,
                        publicationInterval = minPublicationInterval
                    ).initDialogFragment(supportFragmentManager)
                }
            }
        }
    }

    private fun removeHighlightTags(newsItemSnippet: String): String {
        // Drops the highlight markers, so "a <hl>b</hl>" becomes "a b".
        return newsItemSnippet.replace("<hl>", "").replace("</hl>", "")
    }

    /**
     * Builds the HTML result header from the period, an optional region part and the total count,
     * and rebuilds the region chips; nothing happens while no filter is set.
     */
    private fun updateResultHeader() {
        currentFilter?.let { filter ->
            // update the result header
            var header = getString(R.string.search_results_header_part_time, "<u>" + filter.searchPeriod + "</u>")
            var regionsPart = ""
            // Old chips are cleared so that repeated calls do not stack them.
            binding.resultRegionChipGroup.removeAllViews()
            // With a single region the name goes into the header text; with any other count, each
            // region becomes a chip instead. For regions A and B with selectedRegionShortCut B,
            // two chips appear, B is checked, and the header has no region part.
            if (filter.regions.size == 1) {
                regionsPart = getString(R.string.search_results_header_part_region, "<u>" + filter.regions[0].name + "</u>")
            } else {
                filter.regions.forEach { region ->
                    val chip = layoutInflater.inflate(R.layout.item_search_resultchip, binding.resultRegionChipGroup, false) as Chip
                    chip.text = region.name
                    chip.tag = region.shortCut
                    if (filter.selectedRegionShortCut == region.shortCut) {
                        chip.isChecked = true
                    }
                    chip.setOnClickListener {
                        if (!isInternetConnected()) {
                            showOfflineMessage()
                            return@setOnClickListener
                        }
                        // A chip tap copies the filter with that region selected, stores it, and
                        // restarts the search at page 0 if a query exists.
                        val updatedFilter = filter.copy(selectedRegionShortCut = region.shortCut)
                        currentFilter = updatedFilter
                        searchQuery?.apply {
                            val query = this
                            lifecycleScope.launch {
                                searchPresenter.startServerSearch("0", query, 0, updatedFilter)
                            }
                        }
                    }
                    binding.resultRegionChipGroup.addView(chip)
                }
            }
            header += regionsPart + getString(R.string.search_results_header_part_count, archiveResponse?.archivePage?.totalElements.toString())
            // fromHtml turns the <u> markers into underlined text.
            binding.resultHeader.text = Html.fromHtml(header, Html.FROM_HTML_MODE_LEGACY)
            // Tapping the header opens the same filter sheet as the menu item.
            binding.resultHeader.setOnClickListener { openFilterDialog() }
            binding.resultHeader.visibility = View.VISIBLE
        }
    }

    private fun showOfflineMessage() = showMessage(R.string.search_offline_try_later)

    /**
     * On tablets the content is centred in a fixed width: a 1200 px screen with an 800 px content
     * width gives 200 px on each side. Phones use the card padding on both sides.
     */
    private fun calculateContentPadding() {
        val screenWidth = viewUtil.getScreenSize(this)[0]
        val tabletWidth = resources.getDimension(R.dimen.search_tablet_content_width).toInt()
        val standardPadding = resources.getDimension(R.dimen.cardview_padding).toInt()
        verticalPadding = standardPadding
        if (isTablet) {
            leftPadding = (screenWidth - tabletWidth) / 2
            rightPadding = leftPadding
        } else {
            leftPadding = standardPadding
            rightPadding = standardPadding
        }
        Timber.d("calculateContentPadding: mScreenWidth=$screenWidth, tabletWidth=$tabletWidth, mLeftPadding=$leftPadding, mRightPadding=$rightPadding")
    }

    /**
     * A count of zero or less shows the no-result view and hides the list and chips; a positive
     * count does the reverse. The no-content view is hidden in both cases.
     */
    private fun updateEmptyState(count: Int) {
        if (count <= 0) {
            binding.noResult.visibility = View.VISIBLE
            binding.resultRegionChipScrollView.visibility = View.GONE
            binding.noContent.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.noResult.visibility = View.GONE
            binding.resultRegionChipScrollView.visibility = View.VISIBLE
            binding.noContent.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the new filter and, if a query exists, restarts the server search from page 0 with
     * search id "0".
     */
    fun onFilterChanged(filter: CurrentFilter) {
        Timber.d("Search -> onFilterChanged: $filter")
        currentFilter = filter
        searchQuery?.apply {
            val query = this
            lifecycleScope.launch {
                searchPresenter.startServerSearch("0", query, 0, filter)
            }
        }
    }

    companion object {
        private val TAG = SearchActivity::class.java.simpleName
        private const val BUNDLE_SEARCH_QUERY = "BUNDLE_SEARCH_QUERY"
        private const val BUNDLE_SEARCH_ISSUEID = "BUNDLE_SEARCH_ISSUEID"
        private const val BUNDLE_SEARCH_ISSUENAME = "BUNDLE_SEARCH_ISSUENAME"

        /**
         * Packs the query, issue id and issue name, each of which may be null, as the extras that
         * onCreate reads back.
         */
        fun start(activity: Activity, query: String?, issueId: String?, issueName: String?) {
            val intent = Intent(activity, SearchActivity::class.java)
            val bundle = Bundle().apply {
                putString(BUNDLE_SEARCH_QUERY, query)
                putString(BUNDLE_SEARCH_ISSUEID, issueId)
                putString(BUNDLE_SEARCH_ISSUENAME, issueName)
            }
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
