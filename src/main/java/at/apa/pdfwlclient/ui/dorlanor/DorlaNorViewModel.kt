/*
 * Builds the article feed for one issue and keeps it in a StateFlow for the UI. loadIssue first
 * loads ad campaigns from a JSON URL and ad pages from the data manager in parallel. It then reads
 * the issue from the database and turns each sub-issue's sections into rows of article tiles,
 * placing the ads between sections and adding a final section of PDF page tiles. It publishes a
 * Ready state that the pin methods later re-sort with TileSectionComparator, using the original
 * positions stored in sectionIndexMap. The pin methods only act once that Ready state exists, and
 * the two ad lists are used up as loadAdTiles places them.
 */
package at.apa.pdfwlclient.ui.dorlanor

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.DataManager
import app.issue.parser.IssueDownloadLoader
import app.issue.ui.ArticleTileUIData as ArticleTileUiData
import app.issue.ui.DorlaNorSectionChip
import app.issue.ui.DorlaNorSectionView
import app.issue.ui.FeedRow
import app.issue.ui.PDFIssueUIData as PdfIssueUiData
import app.issue.ui.SectionType
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.support.ContextHelper
import app.support.DateUtil
import app.support.FileCacheManager
import app.support.UrlHelper
import at.apa.pdfwlclient.data.model.DorlaNorAd
import at.apa.pdfwlclient.data.model.api.AdContentInfo
import at.apa.pdfwlclient.data.model.api.AdPage
import at.apa.pdfwlclient.data.model.issue.DorlaNorItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import events.ProgressBus
import logging.Logger
import java.io.File

class DorlaNorViewModel(
	private val appContext: Context,
	private val fileUtil: FileCacheManager,
	private val dataManager: DataManager,
	private val preferencesHelper: AppPreferences,
	private val clientSettingsHelper: ClientSettingsHelper,
	private val issueLoader: IssueDownloadLoader,
	private val dateUtil: DateUtil,
	private val urlHelper: UrlHelper
) : ViewModel()
{
	/**
	 * Filled by loadAdCampaigns; loadAdTiles removes each campaign it places, and the last section
	 * gets whatever is left.
	 */
	private val adCampaigns = mutableListOf<DorlaNorAd>()
	/**
	 * Handled like adCampaigns, but matched to a section by pos instead of index.
	 */
	private val adPages = mutableListOf<AdPage>()

	// section title -> original position, used when sorting the sections
	private val sectionIndexMap = mutableMapOf<String, Int>()

	/**
	 * Stays Loading until loadIssue finishes; it also stays Loading if the issue is not found in
	 * the database.
	 */
	private val uiStateFlow = MutableStateFlow<DorlaNorState>(DorlaNorState.Loading)
	val uiState: StateFlow<DorlaNorState> = uiStateFlow.asStateFlow()

	/**
	 * Download progress of the observed issue, 0 until ProgressBus reports it.
	 */
	private val scaleState = MutableStateFlow(0F)
	val scaleFlow: StateFlow<Float> = scaleState.asStateFlow()

	private val visibleState = MutableStateFlow(true)
	val visibleFlow: StateFlow<Boolean> = visibleState.asStateFlow()

	private val tabletState = MutableStateFlow(false)
	val tabletFlow: StateFlow<Boolean> = tabletState.asStateFlow()

	init
	{
		// Marks the feed as shown as soon as the view model is created, before any issue has
		// loaded.
		preferencesHelper.setIsDorlanorAlreadyShown(true)
	}

	/**
	 * Each call starts another collector that runs until viewModelScope is cancelled; a progress
	 * entry that is present but null sets the value to 0.
	 */
	fun observeScaleForIssue(issueId: String)
	{
		viewModelScope.launch {
			ProgressBus.events.collect { event ->
				if (event.progresses.containsKey(issueId)) scaleState.value = event.progresses[issueId]?.progress ?: 0f
			}
		}
	}

	/**
	 * Both requests run at the same time, and coroutineScope returns only when both are done. An
	 * ads fetch that fails yields an empty list. A Failure from getAboByKey is only logged, so the
	 * feed is still built without ad pages.
	 */
	private suspend fun loadAdCampaigns(issueId: String)
	{
		coroutineScope {
			val dorlaNorAdsDeferred = async {
				val jsonUrl = clientSettingsHelper.settings.dorlaNorAdsUrl
				parseDorlaNorAds(jsonUrl).toMutableList()
			}
			val adContentForIssueDeferred = async { dataManager.getAboByKey(issueId) }

			val l = dorlaNorAdsDeferred.await()
			Logger.tree.debug("DorlaNor -> loadAdCampaigns DorlaNorAds: $l")
			adCampaigns.addAll(l)

			val res = adContentForIssueDeferred.await()
			if (res is RemoteResult.Success)
			{
				val ressorts = res.data.ressorts
				Logger.tree.debug("DorlaNor -> loadAdCampaigns AdPages: $ressorts")
				adPages.addAll(ressorts)
			}
			if (res is RemoteResult.Failure)
			{
				Logger.tree.error(res.error, "DorlaNor -> error loading AdContentForIssue: ${res.error.message}")
			}
		}
	}

	/**
	 * Ads must be loaded before the sections are built, because loadAdTiles reads and uses up
	 * adCampaigns and adPages while each section is added. Sections are built in sub-issue order
	 * and then section order. The newsItemId chooses which section becomes summarySectionId.
	 */
	fun loadIssue(issueId: String, newsItemId: String, isPhone: Boolean)
	{
		Logger.tree.debug("DorlaNorViewModel -> loadIssue issueId: $issueId, newsItemId: $newsItemId, isPhone: $isPhone")

		viewModelScope.launch {
			val chips = mutableListOf<DorlaNorSectionChip>()
			val sections = mutableListOf<DorlaNorSectionView>()
			var summarySectionId: String? = null

			loadAdCampaigns(issueId)
			val periodicIssue = dataManager.databaseHelper.getBookmarksByIssue(issueId) ?: return@launch

			// Filter subissues that have article tiles (news items) or not (pdf pages)
			val subIssuesWithTiles = periodicIssue.subIssueList.filter { it.dorlaNor.isNotEmpty() }
			// Each sub-issue without tiles becomes one page tile, shown in a single PDF section at
			// the end.
			val subIssuesWithoutTiles = periodicIssue.subIssueList.filter { it.dorlaNor.isEmpty() }
			val pageTiles = subIssuesWithoutTiles.map { issue -> issue.toPageTile() }

			val issueSubtitleText = buildIssueSubtitle(periodicIssue)

			subIssuesWithTiles.forEach { subIssue ->
				val newsItems = mutableListOf<NewsItem>()
				// News items from all sections of the sub-issue are gathered so that any tile can
				// find its article by id.
				subIssue.sectionList.forEach { newsItems.addAll(it.newsItemList) }
				subIssue.dorlaNor.forEachIndexed { sectionIndex, sectionTiles ->

					sectionIndexMap[sectionTiles.name] = sections.size   // original position, used when sorting unpinned sections
					// For example, owningIssueId "A" with position 3 gives "A_3".
					val sectionId = sectionTiles.owningIssueId + "_" + sectionTiles.position
					// The chip jumps to the page of the article behind the section's first tile;
					// it is null if the section has no tiles or that article is missing.
					val chipPageId = newsItems.firstOrNull { it.id == sectionTiles.dorlaNorItems.firstOrNull()?.newsItemId }?.pageId

					val chipSectionData = DorlaNorSectionChip(sectionId, sectionTiles.name, firstPageId = chipPageId)
					// If several sections contain the article, the last one checked wins.
					if (sectionTiles.dorlaNorItems.any { it.newsItemId == newsItemId })
					{
						summarySectionId = sectionId
					}

					val tileRows = buildTileRows(isPhone, sectionId, sectionTiles.dorlaNorItems, newsItems)
					chips.add(chipSectionData)

					// Last section only if no pdf page section follows
					val isLastSection = subIssue === subIssuesWithTiles.last() && sectionIndex == subIssue.dorlaNor.lastIndex && pageTiles.isEmpty()
					// sectionIndex restarts at 0 for every sub-issue. An ad with index 0 therefore
					// goes to the first section that matches and is then removed, so a second ad
					// with index 0 can land in the next sub-issue's first section.
					val adTiles = loadAdTiles(periodicIssue, sectionId, sectionIndex, isLastSection)
					val sectionRows =
						if (!isLastSection)
						{
							// add spacer for non last section
							tileRows + adTiles + FeedRow.SpacerRow(sectionId)
						}
						else
						{
							tileRows + adTiles
						}

					sections.add(
						DorlaNorSectionView(
							sectionId = sectionId,
							title = sectionTiles.name,
							firstPageId = chipSectionData.firstPageId,
							viewItems = sectionRows
						)
					)
				}
			}

			// Append section with page tiles if there are any
			if (pageTiles.isNotEmpty())
			{
				// Not used for matching, because isLastSection is true and every remaining ad is
				// appended.
				val sectionIndex = -1
				val sectionId = issueId + "_" + "Weitere_Beilagen"
				val title = appContext.getString(R.string.dorlanor_other_issues_section_title)
				chips.add(DorlaNorSectionChip(sectionId, title))

				val adTiles = loadAdTiles(periodicIssue, sectionId, sectionIndex, isLastSection = true)
				val sectionRows = listOf(FeedRow.OtherIssuesRow(sectionId, pageTiles)) + adTiles

				sections.add(
					DorlaNorSectionView(
						sectionId = sectionId,
						title = title,
						isPinned = false,
						viewItems = sectionRows,
						sectionType = SectionType.PDFSection
					)
				)
				// This is sections.size after the add, so it is higher than every stored position
				// and unpinned, the PDF section sorts last.
				sectionIndexMap[title] = sections.lastIndex + 1     // placed after all other sections
			}

			// Append IssueEndRow to last section
			val lastIndex = sections.lastIndex
			// The end marker goes on whatever section is last in build order; a later re-sort
			// keeps it on that section.
			sections[lastIndex] = sections.last().copy(
				viewItems = sections.last().viewItems + FeedRow.IssueEndRow(sections.last().sectionId)
			)

			// A null issue name becomes an empty title.
			val issueName = periodicIssue.subIssueList[0].issueName ?: ""

			// Stored pins are applied right away, so pinned sections open on top.
			uiStateFlow.update { current ->
				val state = DorlaNorState.Ready(issueName, issueSubtitleText, periodicIssue.logoUrl, summarySectionId,
					clientSettingsHelper.settings.dorlaNorShowLead, sections, chips, preferencesHelper.getDorlanorFavouritePins())
				refreshIfNotEmpty(state)
			}

			Logger.tree.debug("DorlaNorViewModel -> ui state set: ${uiStateFlow.value}")

			// start download if not already running
			resumeDownloadForIssue(periodicIssue)
		}
	}

	/**
	 * Returns the formatted date of the first sub-issue, with the evening-edition label added when
	 * issueInfo contains "ABEND". It returns null when there is no sub-issue or no date.
	 */
	private fun buildIssueSubtitle(parentIssue: Issue): String?
	{
		val issue = parentIssue.subIssueList.firstOrNull()
		val abendSubString = if (parentIssue.issueInfo?.contains("ABEND") == true)
			": ${appContext.getString(R.string.issue_type_abendausgabe)}" else ""
		return issue?.issueDate?.let { dateUtil.formatMpsDefaultDate(it) }?.plus(abendSubString)
	}

	/**
	 * For example, 5 image tiles give sizes [1,2,2], which become one LargeImageRow and two
	 * MediumImageRows. On a phone each MediumImageRow is then split into two single-tile rows,
	 * while the LargeImageRow stays as it is. Text tiles become NoImageRows.
	 */
	private fun buildTileRows(isPhone: Boolean, sectionId: String, tilesGroup: List<DorlaNorItem>, newsItemsGroup: List<NewsItem>): List<FeedRow>
	{
		val tileRows = mutableListOf<FeedRow>()

		val (imageNewsTiles, textNewsTiles, legacySectionTiles) = splitByImageCount(tilesGroup)
		val primaryTileGroup = mapDorlaNor(imageNewsTiles, newsItemsGroup)
		val secondaryTileGroup = mapDorlaNor(textNewsTiles, newsItemsGroup)

		// Group sizes come from the count of mapped tiles, because mapDorlaNor skips tiles
		// with no matching news item.
		val primaryRows = chunkList(primaryTileGroup, buildGroupSizes(primaryTileGroup.size)).map { rowTiles ->
			createTileRow(rowTiles, sectionId)
		}
		val secondaryRows = chunkList(secondaryTileGroup, buildSecondaryGroupSizes(secondaryTileGroup.size)).map { rowTiles ->
			FeedRow.NoImageRow(sectionId, rowTiles)
		}

		// split rows into single tile rows if on a phone
		if (isPhone)
		{
			val singlePrimaryRows = primaryRows.flatMap { splitTileRows(it) }
			val singleSecondaryRows = secondaryRows.flatMap { splitTileRows(it) }
			tileRows.addAll(singlePrimaryRows+singleSecondaryRows)
		}
		else
		{
			tileRows.addAll(primaryRows+secondaryRows)
		}

		// All leftover tiles go into one row after the image and text rows.
		if (legacySectionTiles.isNotEmpty())
		{
			tileRows.add(FeedRow.OtherArticlesRow(sectionId, mapDorlaNor(legacySectionTiles, newsItemsGroup)))
		}

		return tileRows
	}

	/**
	 * Does nothing when the issue is already fully downloaded, so a running or finished download
	 * is not started again.
	 */
	private fun resumeDownloadForIssue(issue: Issue)
	{
		if (!issue.isFullyDownloaded)
		{
			Logger.tree.debug("DorlaNor (${issue.id}) -> resumeDownloadForIssue")
			issueLoader.resumeDownloadForIssue(issue.id)
		}
	}

	/**
	 * For a section that is not last, adds at most one campaign whose index matches and one ad
	 * page whose pos matches, campaign first. Each one is removed so it cannot show twice. For the
	 * last section, every remaining campaign and ad page is appended in list order.
	 */
	private suspend fun loadAdTiles(issue: Issue, sectionId: String, index: Int, isLastSection: Boolean): List<FeedRow>
	{
		val adTiles = mutableListOf<FeedRow>()
		val issueItem = issue.subIssueList.firstOrNull()
		if (!isLastSection)
		{
			// Check if there is an ad campaign
			val adCampaign = adCampaigns.firstOrNull { it.index == index }
			if (adCampaign != null)
			{
				adCampaigns.remove(adCampaign)
				adTiles.add(FeedRow.AdsRow(sectionId, urlHelper.buildIssueUrl(issueItem, adCampaign.url), adCampaign.height))
			}

			// Check if there is an ad page related to this section
			val adPage = adPages.firstOrNull { it.pos == index }
			if (adPage != null)
			{
				adPages.remove(adPage)
				adTiles.add(
					FeedRow.AdsRow(sectionId = sectionId, url = urlHelper.getRegionUrl(adPage.url), viewHeight = clientSettingsHelper.settings.dorlaNorAdsHeight)
				)
			}
		}
		else
		{
			// add all remaining ad pages + ad campaigns to the last section
			adTiles.addAll(adCampaigns.map {
				FeedRow.AdsRow(sectionId = sectionId, url = urlHelper.buildIssueUrl(issueItem, it.url), viewHeight = it.height)
			})
			adTiles.addAll(adPages.map {
				FeedRow.AdsRow(sectionId = sectionId, url = urlHelper.getRegionUrl(it.url), viewHeight = clientSettingsHelper.settings.dorlaNorAdsHeight)
			})

		}

		return adTiles
	}

	/**
	 * Keeps the input order and leaves out tiles whose news item is not found, so the result can
	 * be shorter than the input.
	 */
	private fun mapDorlaNor(dorlaNor: List<DorlaNorItem>, newsItems: List<NewsItem>): List<ArticleTileUiData>
	{
		val mappedItems = mutableListOf<ArticleTileUiData>()
		dorlaNor.forEach { dorlaNorItem ->
			val newsItem = newsItems.firstOrNull { it.id == dorlaNorItem.newsItemId }
			newsItem?.toNewsTile()?.let { mappedItems.add(it) }
		}
		return mappedItems
	}

	/**
	 * A tile goes to the image group if it has an image and a title and the image group is under
	 * dorlaNorMaxImageTiles. Otherwise it goes to the text group if it has a title and that group
	 * has room, and to the legacy group if not. A null hasTitle counts as false. For example, with
	 * a maximum of 2 image tiles, three titled image tiles A, B, C and an untitled D give image
	 * [A,B], text [C] and legacy [D]. The single C is then moved, giving legacy [C,D].
	 */
	private fun splitByImageCount(tiles: List<DorlaNorItem>): List<List<DorlaNorItem>>
	{
		val primaryTileGroup = mutableListOf<DorlaNorItem>()
		val secondaryTileGroup = mutableListOf<DorlaNorItem>()
		val legacySectionTiles = mutableListOf<DorlaNorItem>()
		tiles.forEach {
			if ((it.imageCount ?: 0) > 0 && it.hasTitle == true && primaryTileGroup.size < clientSettingsHelper.settings.dorlaNorMaxImageTiles)
			{
				primaryTileGroup.add(it)
			}
			else if (it.hasTitle == true && secondaryTileGroup.size < clientSettingsHelper.settings.dorlaNorMaxTextTiles)
			{
				secondaryTileGroup.add(it)
			}
			else
			{
				legacySectionTiles.add(it)
			}
		}
		// Avoid the case where a group contains just one tile by moving that tile to the front of the legacy group
		if (secondaryTileGroup.size == 1)
		{
			val secondaryTile = secondaryTileGroup[0]
			secondaryTileGroup.clear()
			legacySectionTiles.add(0, secondaryTile)
		}
		return listOf(primaryTileGroup, secondaryTileGroup, legacySectionTiles)
	}

	/**
	 * Cuts the list into consecutive slices of the given sizes. When a size goes past the end, the
	 * slice is cut short: 4 items with sizes [3,3] give [0..3) and [3..4).
	 */
	private fun <T> chunkList(list: List<T>, sizes: List<Int>): List<List<T>>
	{
		val result = mutableListOf<List<T>>()
		var index = 0
		sizes.forEach { size ->
			if (index + size <= list.size)
			{
				result.add(list.subList(index, index + size))
				index += size
			}
			else
			{
				result.add(list.subList(index, list.size))
			}
		}
		return result
	}

	/**
	 * For any positive count the sizes add up to the count. Counts not listed take off a trailing
	 * row of 3: 4 gives [1,3], 6 gives [1,2,3], 8 gives [1,2,2,3]. 10 has its own fixed pattern.
	 */
	private fun buildGroupSizes(tileCount: Int): List<Int>
	{
		if (tileCount <= 0) return emptyList()
		val pattern: List<Int> = when (tileCount)
		{
			10 -> listOf(1, 2, 2, 2, 3)
			5 -> listOf(1, 2, 2)
			3 -> listOf(1, 2)
			2 -> listOf(2)
			1 -> listOf(1)
			else -> buildGroupSizes(tileCount - 3) + listOf(3)
		}

		return pattern
	}

	/**
	 * Gives rows of 2, with one row of 3 when the count is odd. 5 gives [2,3], 7 gives [2,2,3] and
	 * 6 gives [2,2,2]. A count of 0 or 1 gives no rows.
	 */
	private fun buildSecondaryGroupSizes(tileCount: Int): List<Int>
	{
		if (tileCount <= 1) return emptyList()
		return when (tileCount)
		{
			8 -> listOf(2, 3, 3)
			3 -> listOf(3)
			2 -> listOf(2)
			else -> listOf(2) + buildSecondaryGroupSizes(tileCount - 2)
		}
	}

	/**
	 * The row type follows the tile count: 1 is large, 2 is medium, and 3 or more is small.
	 */
	private fun createTileRow(rowTiles: List<ArticleTileUiData>, sectionId: String): FeedRow
	{
		return when
		{
			rowTiles.size == 1 -> FeedRow.LargeImageRow(sectionId, rowTiles)
			rowTiles.size == 2 -> FeedRow.MediumImageRow(sectionId, rowTiles)
			else -> FeedRow.SmallImageRow(sectionId, rowTiles)
		}
	}

	/**
	 * Splits multi-tile rows into one row per tile. A LargeImageRow already holds one tile and is
	 * returned as it is.
	 */
	private fun splitTileRows(row: FeedRow): List<FeedRow>
	{
		return when (row)
		{
			is FeedRow.MediumImageRow -> row.dorlaNor.map { FeedRow.MediumImageRow(row.sectionId, listOf(it)) }
			is FeedRow.SmallImageRow -> row.dorlaNor.map { FeedRow.SmallImageRow(row.sectionId, listOf(it)) }
			is FeedRow.NoImageRow -> row.dorlaNor.map { FeedRow.NoImageRow(row.sectionId, listOf(it)) }
			else -> listOf(row)
		}
	}

	/**
	 * The image path is download dir / directory / file name of the first add-on of type "image",
	 * or null when there is none. A null title or lead becomes an empty string.
	 */
	private fun NewsItem.toNewsTile(): ArticleTileUiData
	{
		val filename = addOnList.firstOrNull { it.type == "image" }?.filename
		return ArticleTileUiData(id, owningIssueId, title ?: "", lead ?: "", filename?.let { "${fileUtil.getIssuesDownloadDir(owningIssueId)}${File.separator}$directory${File.separator}$it" })
	}

	/**
	 * Uses the thumbnail of the first page; the aspect ratio is read from the image file at that
	 * path.
	 */
	private fun SubIssue.toPageTile(): PdfIssueUiData
	{
		val singlePage = pageList.first()
		val path = "${fileUtil.getIssuesDownloadDir(owningIssueId)}${File.separator}${singlePage.directory}${File.separator}${singlePage.thumbnail}"
		return PdfIssueUiData(issueName = issueName ?: "", pageId = singlePage.id, thumbnailPath = path, thumbnailAspectRatio = fileUtil.getImageAspectRatio(path))
	}

	fun removeFavouriteSection(sectionTitle: String)
	{
		Logger.tree.debug("DorlaNorViewModel -> removeFavouriteSection: $sectionTitle")
		updateFavouritePins(sectionTitle, add = false)
	}

	fun addFavouriteSection(sectionTitle: String)
	{
		Logger.tree.debug("DorlaNorViewModel -> addFavouriteSection: $sectionTitle")
		updateFavouritePins(sectionTitle, add = true)
	}

	/**
	 * Replaces the whole pin list, saves it and re-sorts. Before the state is Ready, the call does
	 * nothing and nothing is saved.
	 */
	fun onSectionPinsChanged(pinsList: List<String>)
	{
		Logger.tree.debug("DorlaNorViewModel -> onSectionPinsListChanged: $pinsList")

		uiStateFlow.update { current ->
			if (current is DorlaNorState.Ready)
			{
				preferencesHelper.setDorlanorFavouritePins(pinsList)
				val state = current.copy(favouriteSectionPins = pinsList)
				sortAndRebuildState(state)
			} else current
		}
	}

	/**
	 * An added pin goes to the front of the list, so the newest pinned section sorts first.
	 */
	private fun updateFavouritePins(sectionTitle: String, add: Boolean)
	{
		uiStateFlow.update { current ->
			if (current is DorlaNorState.Ready)
			{
				val pins = current.favouriteSectionPins.toMutableList()
				if (add) pins.add(0, sectionTitle) else pins.remove(sectionTitle)
				preferencesHelper.setDorlanorFavouritePins(pins)
				val state = current.copy(favouriteSectionPins = pins)
				sortAndRebuildState(state)
			} else current
		}
	}

	/**
	 * Chips are built from the sorted sections, so the chip order always matches the section
	 * order, and isPinned is set from whether the title is in the pin list.
	 */
	private fun sortAndRebuildState(state: DorlaNorState.Ready): DorlaNorState.Ready
	{
		val rebuiltSections = state.sectionsWithViews.sortedWith(TileSectionComparator(state))
			.map { it.copy(isPinned = state.favouriteSectionPins.contains(it.title)) }
		val rebuiltChips = rebuiltSections.map {
			DorlaNorSectionChip(
				id = it.sectionId,
				title = it.title,
				isPinned = it.isPinned,
				firstPageId = it.firstPageId
			)
		}

		return state.copy(sectionsWithViews = rebuiltSections, sectionChips = rebuiltChips)
	}

	/**
	 * With no pins, the build order is already the right order.
	 */
	private fun refreshIfNotEmpty(state: DorlaNorState.Ready): DorlaNorState.Ready
	{
		return if (state.favouriteSectionPins.isEmpty()) state else sortAndRebuildState(state)
	}

	fun setVisible(visible: Boolean)
	{
		if (visibleState.value != visible) visibleState.value = visible
	}

	fun updateTabletState()
	{
		// True while either the TTS service or the audio service is running.
		tabletState.value = ContextHelper.isTtsServiceRunning(appContext) || ContextHelper.isAudioServiceRunning(appContext)
	}

	fun clearTabletState()
	{
		tabletState.value = false
	}

	fun showUserGuidanceIfNeeded(showUserGuidance: () -> Unit)
	{
		// The flag is cleared before the callback runs, so the guidance shows only once.
		if (preferencesHelper.userguidanceShowDorlanorHelp)
		{
			preferencesHelper.userguidanceShowDorlanorHelp = false
			showUserGuidance()
		}
	}

	/**
	 * A pinned section ranks by its place in the pin list. An unpinned section ranks by its
	 * original position plus the number of pins, so it always follows every pinned section. For
	 * example, with pins ["Sport"], Sport from position 3 gets 0 and a section from position 0
	 * gets 1. A title missing from the map counts as position 0.
	 */
	private inner class TileSectionComparator(val state: DorlaNorState.Ready) : Comparator<DorlaNorSectionView>
	{
		override fun compare(lhs: DorlaNorSectionView, rhs: DorlaNorSectionView): Int
		{
			val uhs = state.favouriteSectionPins.indexOf(lhs.title)
			val uhv = if (uhs > -1) uhs else (sectionIndexMap[lhs.title] ?: 0) + state.favouriteSectionPins.size
			val urs = state.favouriteSectionPins.indexOf(rhs.title)
			val urv = if (urs > -1) urs else (sectionIndexMap[rhs.title] ?: 0) + state.favouriteSectionPins.size
			return uhv.compareTo(urv)
		}
	}

	/**
	 * Runs on the IO dispatcher. It returns an empty list for a null URL, a response that is not
	 * successful, a missing body or any exception, so a failure never stops the feed from loading.
	 */
	private suspend fun parseDorlaNorAds(jsonUrl: String?): List<DorlaNorAd> = withContext(Dispatchers.IO) {

		val dorlaNorAdsUrl = jsonUrl

		Logger.tree.debug("DorlaNor -> parseDorlaNorAds from: $dorlaNorAdsUrl")
		if (dorlaNorAdsUrl == null)
		{
			return@withContext emptyList()
		}

		try
		{
			val request = Request.Builder().url(dorlaNorAdsUrl).build()
			val response = OkHttpClient.Builder().build().newCall(request).execute()

			if (!response.isSuccessful)
			{
				Logger.tree.warn("DorlaNor -> parseDorlaNorAds response unsuccessful: $response")
				response.close()
				return@withContext emptyList()
			}

			val responseBody = response.body ?: return@withContext emptyList()
			// use closes the body after it is read, whether or not decoding succeeds.
			responseBody.use { body -> Json.decodeFromString(ListSerializer(DorlaNorAd.serializer()), body.string()) }
		}
		catch (e: Exception)
		{
			Logger.tree.error(e, "DorlaNor -> parseDorlaNorAds error: ${e.message}")
			emptyList()
		}
	}
}
