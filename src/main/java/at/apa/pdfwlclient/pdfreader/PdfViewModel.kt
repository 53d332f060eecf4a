package at.apa.pdfwlclient.pdfreader

import app.support.CrashlyticsHelper
import app.support.ContextHelper
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.support.UrlHelper
import app.support.formatPageNumber
import app.support.logInfo

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Color

import androidx.core.content.ContextCompat
import androidx.core.graphics.alpha
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfreader.model.PDFAdDocument
import at.apa.pdfreader.model.PDFDocument
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfreader.model.PageData
import at.apa.pdfreader.model.PageType
import at.apa.pdfreader.model.PdfBlock
import at.apa.pdfreader.util.isLandscapeMode
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R

import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper

import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.stats.wrapper.TimedArticlesInPDF
import app.stats.wrapper.TimedStatsWrapperIssue

import app.data.DataManager

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

import events.IssueEventBus
import events.IssueEvent
import events.ProgressBus

import logging.Logger

import app.issue.parser.IssueDownloadLoader

import addon.AddOnBlock
import addon.AddOnIcons
import addon.AddOnOwner

import java.io.File
import kotlin.math.ceil

/**
 * ViewModel of the PDF reader: loads the pages of the current issue into documents
 * and emits reader events.
 */
class PdfViewModel(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val dataManager: DataManager,
    private val fileUtil: FileCacheManager,
    private val issueLoader: IssueDownloadLoader,
    private val firebaseUtil: CrashlyticsHelper,
    private val statsManager: StatsManager,
    private val urlHelper: UrlHelper,
    private val deviceHelper: DeviceInfo
) : ViewModel() {

    private val eventFlow = MutableSharedFlow<ReaderEvent>()
    val events = eventFlow.asSharedFlow()

    var issue: Issue? = null
        private set
    var currentPdfKey: String = ""
        private set

    /**
     * While true, openNewsItemOrAddon ignores block clicks.
     */
    var isBusy = false

    var isDocumentReady = false

    var currentPageIndex: Int = 0
        private set
    /**
     * Left page ID and right page ID, where the right is null for single-page documents.
     */
    var currentPageIds: Pair<String?, String?> = Pair("", null)
        private set

    private var documents: List<PDFDocument> = emptyList()
    /**
     * Keyed by drawable resource ID, and holds add-on icons scaled to the configured icon size.
     */
    private val bitmapCache = LinkedHashMap<Int, Bitmap?>()

    /**
     * Page ID to its 1-based number within its subIssue, used for stats page numbers.
     */
    private var pageNumbers: LinkedHashMap<String, Int> = linkedMapOf()

    /**
     * Initializes a new PDF issue by loading its metadata, pages, and optionally injected ad pages.
     *
     * This method sets up the internal state required for rendering and navigating the PDF document.
     * It reads landscape mode configuration, resolves page types (LEFT, RIGHT, FIRST, LAST, DEFAULT),
     * builds internal [PDFDocument]s, and optionally injects ad pages based on feature flags.
     *
     * @param pdfKey Unique identifier of the PDF issue to load.
     */
    suspend fun initPdfIssue(pdfKey: String) {
        emitEvent(ReaderEvent.TriggerProgressSpinner(true))
        currentPdfKey = pdfKey

        val pdfAdContent: Boolean
        // A non-empty emergency URL marks maintenance mode. Ad pages are not loaded then.
        val maintenanceModeActive = preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()

        // Step 1: Check whether ad content is enabled for this app's feature flags
        with(dataManager.databaseHelper) {
            // Missing feature data counts as ads disabled.
            pdfAdContent = getApplicationFeatures()?.pdfAdContent == true
            Logger.debug("PDF/PdfViewModel -> initPdfIssue ($pdfKey) -> pdfAdContent=$pdfAdContent, maintenanceActive=$maintenanceModeActive")

            // Step 2: Retrieve issue metadata (incl. subIssues and pages)
            val newIssue = getBookmarksByIssue(pdfKey)

            if (newIssue != null && newIssue.subIssueList.any { it.pageList.isNotEmpty() }) {
                issue = newIssue
                Logger.debug("PDF/PdfViewModel -> initPdfIssue ($pdfKey) -> issue=$newIssue")

                // Step 3: Prepare page number lookup, counted per subIssue
                newIssue.subIssueList.forEach { subIssue ->
                    // Map each page ID to its page number (for analytics / navigation UI)
                    subIssue.pageList.forEachIndexed { index, page ->
                        pageNumbers[page.id] = index + 1 // start at 1 instead of 0
                    }
                }

                // Step 4: Flatten all pages from all subIssues
                val allPages = newIssue.subIssueList.flatMap { it.pageList }
                val pages = allPages.toMutableList()

                val docList = mutableListOf<PDFDocument>()
                var lastPdfFileName = ""

                // The first page is always shown as a single document
                val firstPage = pages.removeAt(0)
                val previousPageDocument = PDFPageDocument(
                    context,
                    Pair(createPageData(firstPage, PageType.FIRST), null)
                )

                // Step 5: Build PDFDocuments from pages
                if (context.isLandscapeMode && !PDFReaderConfig.landscapeWidthOptimized) {

                    // In landscape mode: render pages in pairs (left/right)
                    // Chunk remaining pages in groups of two
                    val pairedPages: List<List<Page>> = pages.chunked(2)

                    pairedPages.forEach { pageList ->
                        if (pageList.size < 2) {
                            // Last page with no pair: render as single
                            lastPdfFileName = pageList[0].pdf ?: ""
                            docList.add(
                                PDFPageDocument(
                                    context,
                                    Pair(createPageData(pageList[0], PageType.LAST), null)
                                )
                            )
                        } else {
                            // Regular paired layout
                            val pageType0 = getPageType(pageList[0], lastPdfFileName)
                            lastPdfFileName = pageList[0].pdf ?: ""
                            val pageType1 = getPageType(pageList[1], lastPdfFileName)
                            lastPdfFileName = pageList[1].pdf ?: ""

                            docList.add(
                                PDFPageDocument(
                                    context,
                                    Pair(
                                        createPageData(pageList[0], pageType0),
                                        createPageData(pageList[1], pageType1)
                                    )
                                )
                            )
                        }
                    }
                } else {
                    // Portrait or optimized landscape: one page per document
                    pages.forEach { page ->
                        val pageType = getPageType(page, lastPdfFileName)
                        lastPdfFileName = page.pdf ?: ""

                        val pageData = createPageData(page, pageType)
                        Logger.debug("PDF/PdfViewModel -> initPdfIssue ($pdfKey) -> PageData -> $pageData")

                        docList.add(
                            PDFPageDocument(
                                context,
                                Pair(pageData, null)
                            )
                        )
                    }
                }

                // Merge first page with the rest
                val finalDocuments = listOf(previousPageDocument) + docList

                // Step 6: Optionally insert ads
                if (pdfAdContent && !maintenanceModeActive) {
                    when (val result = dataManager.getAboByKey(pdfKey)) {
                        is RemoteResult.Success -> {
                            val adContent = result.data

                            val adPages: MutableList<PDFAdPage> = mutableListOf()

                            // Map ad content and campaigns into ad page list
                            adContent.pages.forEachIndexed { index, page ->
                                adContent.campaigns.first { it.id == page.campaignId }.apply {
                                    adPages.add(
                                        PDFAdPage(
                                            mpsPageId = "${page.statsId}_${index + page.pos}",
                                            campaignId = id,
                                            providerId = providerId,
                                            contentTtl = contentTtl,
                                            startDate = startDate,
                                            endDate = endDate,
                                            contentType = contentType,
                                            pageIndexFromUser = page.pos,
                                            pageIndexFromServer = index + page.pos,
                                            statsId = page.statsId,
                                            url = urlHelper.getRegionUrl(page.url)
                                        )
                                    )
                                }
                            }

                            Logger.debug("PDF/PdfViewModel -> initPdfIssue ($pdfKey) -> loadIssue with adPages=$adPages")
                            loadDocuments(insertAdPages(finalDocuments, adPages))
                        }

                        is RemoteResult.Failure -> {
                            val e = result.error
                            Logger.error(e, "PDF/PdfViewModel -> initPdfIssue -> initPdfIssue ($pdfKey) -> loadIssue without adPages due to error=${e.message}")
                            // On a failed ad request the issue is still shown, without ads.
                            loadDocuments(finalDocuments)
                        }

                        else -> {}
                    }
                } else {
                    loadDocuments(finalDocuments)
                }
                // Returns here so the not-found error and spinner events below are sent only when
                // the issue is missing.
                return
            }

            // Step 7: fallback - issue metadata not found
            Logger.warn("PDF/PdfViewModel -> initPdfIssue ($pdfKey) -> loadIssue issue=null")
            emitEvent(ReaderEvent.ShowErrorMessage(context.getString(R.string.pdf_viewer_error_open_pdf)))
            emitEvent(ReaderEvent.TriggerProgressSpinner(false))
        }
    }

    /**
     * Determines the [PageType] of a given [Page] based on its relation to the previous PDF file.
     *
     * @param page The current [Page] being evaluated.
     * @param lastPdfFileName The file name of the previously processed PDF page.
     * @return The resolved [PageType] (e.g., DOUBLEPAGE_LEFT, DOUBLEPAGE_RIGHT, DEFAULT).
     */
    private fun getPageType(page: Page, lastPdfFileName: String): PageType {
        val pageType = when {
            // The two halves of a double page share one PDF file. A double page whose file differs
            // from the previous page's file starts a spread (left), and one with the same file
            // continues it (right).
            page.isDoublePage == true && lastPdfFileName != page.pdf -> PageType.DOUBLEPAGE_LEFT
            page.isDoublePage == true && lastPdfFileName == page.pdf -> PageType.DOUBLEPAGE_RIGHT
            else -> PageType.DEFAULT
        }
        return pageType
    }

    /**
     * Constructs the thumbnail file for the given page.
     *
     * @param page The [Page] containing the directory and thumbnail file name.
     * @return A [File] pointing to the thumbnail image.
     */
    private fun getThumbnailFile(page: Page): File = File(fileUtil.getIssuesDownloadDir(page.owningIssueId), "${page.directory}${File.separator}${page.thumbnail}")

    /**
     * Inserts ad documents into the given page list at the server-defined positions.
     *
     * The ad pages are inserted in list order. In landscape mode (without width optimization)
     * the user position is halved, because two pages share one document, and each earlier ad adds one.
     *
     * @param pages Base list of document pages (plain and/or paired PDFs).
     * @param adPages List of ad entries to insert.
     * @return The updated document list with injected ad entries.
     */
    private fun insertAdPages(pages: List<PDFDocument>, adPages: List<PDFAdPage>): List<PDFDocument> {
        // With no ad pages the same list instance is returned unchanged.
        if (adPages.isEmpty()) return pages

        val modifiedPages = pages.toMutableList()

        // Ads are inserted from the first entry to the last. pageIndexFromServer already adds the
        // entry's position in the ad list to its user position, so it assumes earlier ads take up
        // slots. For example, pos 2 at list index 0 gives 2, and pos 5 at list index 1 gives 6.
        adPages.forEach { page ->
            val apaDocument = PDFAdDocument(page.mpsPageId, statsId = page.statsId ?: page.mpsPageId, url = page.url, providerId = page.providerId)
            if (context.isLandscapeMode && !PDFReaderConfig.landscapeWidthOptimized) {
                // Landscape mode: two pages per document, and each earlier ad takes a whole document
                modifiedPages.add(ceil(page.pageIndexFromUser / 2.0).toInt() + page.pageIndexFromServer - page.pageIndexFromUser, apaDocument)
            } else {
                // Portrait mode: simple index-based insert
                modifiedPages.add(page.pageIndexFromServer, apaDocument)
            }
        }

        return modifiedPages
    }

    /**
     * Loads a finalized list of [PDFDocument] into the viewer, applying page defaults and stats reporting.
     *
     * @param finalPages The final list of page documents to show.
     */
    private fun loadDocuments(finalPages: List<PDFDocument>) {
        documents = finalPages

        // An empty left ID, as after reset, falls back to the first document's left page. A
        // non-empty ID keeps the previous position, and that page must exist in the new list
        // because the resulting index is used to read documents in sendPageStats.
        currentPageIds.first.orEmpty().ifEmpty { documents.first().pageIds.first }.let { pageId ->
            // Determine current page index and IDs
            currentPageIndex = getDocumentIndex(pageId)
            currentPageIds = Pair(pageId, currentPageIds.second)

            // Update crash reporting keys
            sendPageStats()

            // Trigger UI to show loaded documents
            emitEvent(ReaderEvent.IssueIsReady(documents, currentPageIndex))
            emitEvent(ReaderEvent.TriggerProgressSpinner(false))
        }
    }

    /**
     * Attempts to reorder the download queue to prioritize nearby pages first.
     *
     * Useful when jumping to a page not yet downloaded so that the most relevant content loads quickly.
     */
    private fun resortPageDownload() {
        val u = issue ?: return
        val flatPageList = u.subIssueList.flatMap { it.pageList }

        val pages = flatPageList.toMutableList()
        val currentPage = pages.firstOrNull { page ->
            page.id == currentPageIds.first || page.id == currentPageIds.second
        } ?: return

        // Reordering happens only while the current page is still incomplete.
        if (!currentPage.isComplete) {
            // Build a simple download priority strategy: the current page and up to 3 pages to the left and right
            val downloadOrder = mutableListOf<String>()

            val index = pages.indexOfFirst { it.id == currentPage.id }
            val downloadOrderByIds = mutableListOf<Int>()
            // The priority alternates around the current page. For example, index 5 gives
            // 5,6,4,7,3,8,2, and indexes outside the bound checks are dropped.
            listOf(index, index + 1, index - 1, index + 2, index - 2, index + 3, index - 3).forEach {
                if (it >= 0 && it < pages.size) downloadOrderByIds.add(it)
            }

            Logger.debug("PDF/PdfViewModel -> resortPageDownload for page ${currentPage.id} with index $index and downloadOrderByIds $downloadOrderByIds")

            pages.slice(downloadOrderByIds).forEach { page ->
                if (!page.isComplete) {
                    // A page's subIssue ID is queued before the first of its pages, so the loader
                    // sees the container before the items inside it.
                    if (!downloadOrder.contains(page.subIssueId)) {
                        // Add subIssueId first
                        downloadOrder.add(page.subIssueId)
                    }
                    downloadOrder.add(page.id)
                }
            }

            // The loader is called only if at least one nearby page is still incomplete.
            if (downloadOrder.isNotEmpty()) {
                Logger.debug("PDF/PdfViewModel -> resortPageDownload loadableItemIds: $downloadOrder")
                issueLoader.prioritizeItems(u.id, downloadOrder)
            }
        }
    }

    /**
     * Emits a reader event to all observers via [eventFlow].
     *
     * @param event The event to dispatch.
     */
    private fun emitEvent(event: ReaderEvent) {
        // The event flow has no replay. Events emitted while nobody collects are not delivered
        // later.
        viewModelScope.launch { eventFlow.emit(event) }
    }

    /**
     * Constructs a [PageData] object from a [Page] and its [PageType].
     *
     * @param page The page model from the API.
     * @param pageType The display type (e.g. single, double, landscape).
     * @return A [PageData] instance ready for use in the PDF viewer.
     */
    private fun createPageData(page: Page, pageType: PageType): PageData {
        val blocks = buildBlocks(page)
        // An unknown size becomes 0 and is truncated to Int when passed to PageData.
        val pdfWidth = page.width ?: 0.0
        val pdfHeight = page.height ?: 0.0

        return PageData(page.id, pageType, getPdfFile(page), getThumbnailFile(page), pdfWidth.toInt(), pdfHeight.toInt()).apply { this.blocks = blocks }
    }

    /**
     * Converts the [Page]'s block list into a list of [PdfBlock] with optional overlay icon IDs.
     *
     * @param page The [Page] object containing blocks and their add-on annotations.
     * @return A list of [PdfBlock]s with mapped icon resources where applicable.
     */
    private fun buildBlocks(page: Page): List<PdfBlock> {
        val blocksWithAddOns = collectAddOns(page)
        return page.blockList.map { block ->
            val addOnResIds: List<Int>? = blocksWithAddOns.firstOrNull { it.block.id == block.id }?.let { blockWithAddOn ->
                getAddonIconIds(blockWithAddOn).ifEmpty { null }
            }

            // Create a PdfBlock from the current block and the addOnResIds
            PdfBlock(
                block.id, block.blockTopLeftX, block.blockTopLeftY,
                block.blockBottomRightX, block.blockBottomRightY,
                addOnResIds
            )
        }
    }

    /**
     * Loads a drawable icon from resources and converts it to a [Bitmap].
     *
     * @param iconResId The resource ID of the drawable.
     * @return The converted [Bitmap] or null if loading failed.
     */
    private fun loadAddonIcon(iconResId: Int): Bitmap? =
        ContextCompat.getDrawable(context, iconResId)?.toBitmapOrNull(PDFReaderConfig.addonIconSize, PDFReaderConfig.addonIconSize)

    /**
     * Returns the resource ID of the icon for the given add-on type and icon type.
     *
     * @param type The [AddOn.TYPE] whose icon array is used.
     * @param iconType The icon type of the add-on; "NONE" disables the icon, "ADVT" selects the advertisement icon.
     * @return The resource ID of the matching icon, or null if no icon is resolved.
     */
    private fun getAddonIconResId(type: AddOn.TYPE, iconType: String?): Int? {
        // NONE and ADVT are checked before the type lookup, so ADVT shows the advertisement icon
        // for any add-on type.
        if (iconType?.uppercase() == "NONE") return null
        if (iconType?.uppercase() == "ADVT") return R.drawable.ic_addon_advertisement
        val iconArrayId = AddOnIcons.resourceArrays[type]
        val iconArray: TypedArray? = iconArrayId?.let { context.resources.obtainTypedArray(it) }
        // A null icon type uses the DEFAULT entry, and an unknown one uses index 0.
        val index = AddOnIcons.indexes[iconType?.uppercase() ?: "DEFAULT"] ?: 0
        // getResourceId yields 0 when the entry is not a resource. The TypedArray must be recycled
        // after reading, which is why the ID is taken before recycle.
        val resId = iconArray?.getResourceId(index, 0)
        iconArray?.recycle()
        return resId
    }

    /**
     * Collects all add-ons from the provided [Page] and associates them with their owning blocks as an [AddOnBlock].
     *
     * This helper iterates over the page's [NewsItem]s and over all blocks directly.
     *
     * An [AddOnBlock] can be attached to:
     * - an entire [NewsItem] (via the first block of the newsItem), or
     * - an individual block without newsItem (only its first add-on).
     *
     * @param page The [Page] containing newsItems and blocks.
     * @return A list of [AddOnBlock]s describing which block owns which add-on group.
     */
    private fun collectAddOns(page: Page): MutableList<AddOnBlock> {
        val addOnBlocks = mutableListOf<AddOnBlock>()
        // ~~~~~~~~~~~~~~~~~~~~ AddOns tied to NewsItems ~~~~~~~~~~~~~~~~~~~~
        // Iterate all NewsItems on the current page and find the first block belonging to that NewsItem.
        page.newsItemList.forEach { newsItem ->
            if (newsItem.addOnList.isNotEmpty()) {
                // Add-ons of a newsItem are attached only to its block flagged isFirstBlock. A
                // newsItem without such a block on this page gets no icon.
                page.blockList.firstOrNull {
                    // For NewsItem-owned Add Ons, take the block which has the isFirstBlock flag set
                    newsItem.id == it.assignedNewsItem && it.isFirstBlock == true
                }?.let { firstBlockOfNewsItem ->
                    addOnBlocks.add(AddOnBlock(AddOnOwner.NEWSITEM, firstBlockOfNewsItem, newsItem.addOnList))
                }
            }
        }

        // ~~~~~~~~~~~~~~~~~~~~ AddOns tied to "standalone" blocks ~~~~~~~~~~~~~~~~~~~~
        // Handle AddOns directly attached to a block without newsItem
        page.blockList.forEach { block ->
            if (block.assignedNewsItem == null && block.addOnList.isNotEmpty()) {
                // A standalone block contributes only its first add-on, matching what
                // openNewsItemOrAddon opens on click.
                addOnBlocks.add(AddOnBlock(AddOnOwner.BLOCK, block, listOf(block.addOnList.first())))
            }
        }

        return addOnBlocks
    }

    /**
     * Builds and returns the [File] object for the associated PDF of the given [Page].
     *
     * @param page The [Page] object containing metadata about the document.
     * @return A [File] pointing to the local PDF file.
     */
    private fun getPdfFile(page: Page): File = File(fileUtil.getIssuesDownloadDir(page.owningIssueId), "${page.directory}${File.separator}${page.pdf}")

    /**
     * Resolves all relevant add-on icons for a given [AddOnBlock] and returns their corresponding drawable resource IDs.
     *
     * Icons are only added if:
     * - Icons are enabled via [PDFReaderConfig.getAddonIconTint]
     * - The icon type is not explicitly "NONE"
     * - If [PDFReaderConfig.isMultipleAddonsDisplayJustFirst] is active, only the first relevant add-on is shown
     *
     * @param addOn The [AddOnBlock] containing one or more [AddOn]s.
     * @return A list of resolved icon resource IDs.
     */
    private fun getAddonIconIds(addOn: AddOnBlock): List<Int> {
        // A tint with alpha 0, from an overlay opacity of 0 in applyReaderConfig, disables all
        // add-on icons.
        if (PDFReaderConfig.addonIconTint.alpha == 0) return emptyList()

        val addonIconIds = mutableListOf<Int>()
        var asType = ""
        var addOnCount = 1

        addOn.addOns.forEach {
            // addOnCount grows for every add-on that passes the early skips, including those that
            // yield no icon. In just-first mode, the first such add-on uses up the only slot even
            // when it produces no icon.
            if (PDFReaderConfig.isMultipleAddonsDisplayJustFirst && addOnCount > 1) return@forEach
            // asType holds only the last accepted type. Only an add-on directly following one of
            // the same accepted type is skipped.
            if (it.type == asType) return@forEach // if same asType is already set -> skip
            if (it.iconType?.uppercase() == "NONE") return@forEach // if icon is set to none -> skip

            val resId: Int? = when (it.type) {
                "video" -> {
                    if (PDFReaderConfig.showArticleAddonVideoIcon) {
                        asType = "video"
                        getAddonIconResId(AddOn.TYPE.video, it.iconType)
                    } else null
                }

                "slideshow" -> {
                    if (PDFReaderConfig.showArticleAddonSlideshowIcon) {
                        asType = "slideshow"
                        getAddonIconResId(AddOn.TYPE.slideshow, it.iconType)
                    } else null
                }

                "image" -> {
                    // Enough images reach the threshold -> show the slideshow icon instead of the image icon
                    val imagesCombineInNumber = PDFReaderConfig.transformImageToSlideShowAddonThreshold
                    // Every image add-on of the block is counted, not just the remaining ones. For
                    // example, with threshold 3 and three images, the slideshow icon is used. A
                    // threshold of 0 turns this off. Later images are then skipped by the asType
                    // check.
                    val imagesToCombine = addOn.addOns.count { it.type == "image" }
                    if (imagesCombineInNumber != 0 && imagesToCombine >= imagesCombineInNumber) {
                        asType = "image"
                        getAddonIconResId(AddOn.TYPE.slideshow, it.iconType)
                    } else if (PDFReaderConfig.showArticleAddonImageIcon) {
                        asType = "image"
                        getAddonIconResId(AddOn.TYPE.image, it.iconType)
                    } else null
                }

                "weblink" -> {
                    if (addOn.ownerType == AddOnOwner.NEWSITEM) {
                        if (PDFReaderConfig.showArticleAddonWeblinkIcon) {
                            asType = "weblink"
                            getAddonIconResId(AddOn.TYPE.weblink, it.iconType)
                        } else null
                    } else {
                        if (PDFReaderConfig.showBlockAddonWeblinkIcon) {
                            asType = "weblink"
                            getAddonIconResId(AddOn.TYPE.weblink, it.iconType)
                        } else null
                    }
                }

                else -> {
                    // Nothing else defined yet
                    null
                }
            }

            resId?.let { icon ->
                addonIconIds.add(icon)
            }

            addOnCount++
        }

        return addonIconIds
    }

    /**
     * Loads blocks for a specific page by querying the database and updates in-memory page data.
     *
     * Retrieves block and newsItem metadata from the DB, applies it to the corresponding [Page]
     * instance in memory, and returns a list of UI-ready [PdfBlock]s.
     *
     * @param pageId The ID of the page for which blocks should be loaded.
     * @return List of [PdfBlock] elements or null if the page was not found.
     */
    private suspend fun loadPageWithBlocks(pageId: String): List<PdfBlock>? {
        // Retrieve the page together with its blocks and news items from the database
        val page = dataManager.databaseHelper.getPageByIds(pageId, currentPdfKey) ?: return null // page not found

        // Attempt to locate the same page inside the in-memory issue structure
        issue?.subIssueList?.flatMap { it.pageList }
            ?.firstOrNull { it.id == page.id }?.let {
                // Update the in-memory page with freshly loaded blocks and news items
                it.blockList = page.blockList
                // The in-memory page is updated as well. getCurrentPagePair and the timed stats
                // then see the newly loaded newsItems.
                it.newsItemList = page.newsItemList
            }
        return buildBlocks(page) // Convert and return the blocks
    }

    /**
     * Attaches loaded block data to a specific document page pair.
     *
     * Loads the blocks for the given page from the database and assigns them
     * to the appropriate [PageData] object inside the corresponding [PDFPageDocument].
     * If the given page is not part of any page document, nothing happens.
     *
     * @param pageId ID of the page for which blocks should be attached.
     * @return [Pair] containing the document index and its updated [PDFDocument],
     * or null if blocks could not be loaded or the page is not part of any page document.
     */
    suspend fun attachBlocksToPage(pageId: String): Pair<Int, PDFPageDocument>? {
        // Load block data for the requested page (from DB + update in-memory page structure)
        val blocks = loadPageWithBlocks(pageId) ?: return null // page not found

        // Iterate over all documents to find the relevant page pair (left/right)
        documents.forEachIndexed { index, doc ->
            if ((doc.pageIds.first == pageId || doc.pageIds.second == pageId) && doc is PDFPageDocument) {
                // Determine if we need to attach blocks to the left or right side
                when (doc.pageIds.first) {
                    // When the page is the left page, its PageData is updated in place. Otherwise
                    // the right one is. The same document instance is returned so the caller can
                    // refresh that index.
                    pageId -> doc.pageData.first.apply { this.blocks = blocks }
                    else -> doc.pageData.second?.apply { this.blocks = blocks }
                }
                // Return the modified document
                return Pair(index, doc)
            }
        }
        return null
    }

    /**
     * Loads a test PDF file for debugging/development purposes.
     *
     * Useful for previewing local files outside the standard data flow.
     *
     * @param file A local file to load and render.
     */
    fun loadTestPage(file: File) {
        // reset sets currentPageIndex to 0, which is the index sent with the event below.
        reset()
        // The test page has a fixed 400 x 600 size and no thumbnail.
        val page1 = PageData("testPage_1", PageType.DEFAULT, file, null, 400, 600)
        documents = listOf(PDFPageDocument(context, Pair(page1, null)))

        // Inform UI that the issue is ready
        emitEvent(ReaderEvent.IssueIsReady(documents, currentPageIndex))
    }

    /** Applies reader preferences and visual settings from config and user preferences to [PDFReaderConfig]. */
    fun applyReaderConfig() {
        with(PDFReaderConfig) {
            debuggable = APAWlApp.isDebugMode() || preferencesHelper.developerMode
            displayBlocks = preferencesHelper.hasSettingShowBlocksOnEreader
            showNavArrows = assetsHelper.isEpaperHideNavigationArrows.not()

            // Show single page on smartphone landscape if not explicitly enabled
            landscapeWidthOptimized = (
                preferencesHelper.getEpaperLandscapeScaleToWidth(assetsHelper.isEpaperLandscapeScaleToWidth) ||
                    deviceHelper.isSmartPhone() && !assetsHelper.isEpaperTwoPagesOnPhoneLandscape
            )

            // Colors and visuals
            navArrowsBgColor = ContextCompat.getColor(context, R.color.ereader_previousnext_background)
            navArrowsTintColor = ContextCompat.getColor(context, R.color.ereader_previousnext_arrow_tint)
            navArrowsRippleColor = ContextCompat.getColor(context, R.color.ereader_previousnext_background_selected)
            pdfReaderBackgroundColor = ContextCompat.getColor(context, R.color.ereader_viewer_background)

            // Addon icons
            addonIconPosition = assetsHelper.addonOverlayIconPos
            showArticleAddonSlideshowIcon = assetsHelper.isAddonArticleSlideshowShowIcon
            showArticleAddonImageIcon = assetsHelper.isAddonArticleImageShowIcon
            showArticleAddonVideoIcon = assetsHelper.isAddonArticleVideoShowIcon
            showArticleAddonWeblinkIcon = assetsHelper.isAddonArticleWeblinkShowIcon
            showBlockAddonWeblinkIcon = assetsHelper.isAddonBlockWeblinkShowIcon
            isMultipleAddonsDisplayJustFirst = assetsHelper.isMultipleAddonsDisplayJustFirst
            transformImageToSlideShowAddonThreshold = assetsHelper.addonTransformImageToSlideshowThreshold
            addonIconSize = context.resources.getDimension(R.dimen.ereader_addon_size).toInt()

            // Set the addon icon color with transparency (argb)
            ContextCompat.getColor(context, R.color.ereader_addonicons_tint).let { rgbIconColor ->
                val alpha = assetsHelper.addonOverlayIconOpacity
                // The RGB channels of the resource color are combined with the configured opacity.
                // For example, 0xFF336699 with opacity 128 gives argb(128, 0x33, 0x66, 0x99).
                // Color.argb expects each component in 0..255.
                val red = (rgbIconColor shr 16) and 0xFF
                val green = (rgbIconColor shr 8) and 0xFF
                val blue = rgbIconColor and 0xFF
                addonIconTint = Color.argb(alpha, red, green, blue)
            }
        }
    }

    /**
     * Initializes the PDF reader session for a given [issueId].
     *
     * Sets up event collectors for:
     * - Download progress (shown in the UI)
     * - Issue-level events (close, page readiness, download failures)
     *
     * Closes the reader if a close event targets this issue.
     *
     * @param issueId The ID of the PDF issue.
     */
    fun openIssue(issueId: String) {
        // Every call starts two collectors that run until the ViewModel is cleared. A second call
        // for the same ViewModel adds further collectors.
        viewModelScope.launch {
            // Observe and forward download progress
            ProgressBus.events.collect { progressEvent ->
                if (progressEvent.progresses.containsKey(issueId)) {
                    val progress = progressEvent.progresses[issueId]
                    // A missing progress entry for this issue is reported as 0.
                    emitEvent(ReaderEvent.SetLoadingProgress(progress?.progress ?: 0F))
                }
            }
        }

        viewModelScope.launch {
            // Observe issue events
            IssueEventBus.events.collect { issueEvent ->
                when (issueEvent) {
                    is IssueEvent.CloseIssue -> {
                        Logger.debug("PDF/PdfViewModel -> ($issueId) -> IssueEvent -> collect CloseIssue event:$issueEvent")
                        // Close the reader if the event targets this issue
                        if (issueId == issueEvent.issueId) {
                            emitEvent(ReaderEvent.CloseIssue)
                        }
                    }

                    is IssueEvent.PageReady -> {
                        Logger.debug("PDF/PdfViewModel -> ($issueId) -> IssueEvent -> collect PageReady event: $issueEvent")
                        emitEvent(ReaderEvent.PageIsReady(issueEvent.pageId))
                    }

                    is IssueEvent.PdfDownloadFailed -> {
                        Logger.debug("PDF/PdfViewModel -> ($issueId) -> IssueEvent -> collect PDFDownloadFailed event: $issueEvent")
                        emitEvent(ReaderEvent.PdfDownloadFailed)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Updates all internal state when the current page changes.
     *
     * @param index Index of the new page in the document list.
     */
    fun onPageChanged(index: Int) {
        val currentDocumentInit = documents[index]
        // index must be within documents. The page IDs are set before the stats and download steps
        // below, because they all read currentPageIds.
        currentPageIndex = index
        currentPageIds = currentDocumentInit.pageIds
        Logger.debug("PDF/PdfViewModel -> onPageChanged currentPageIds: $currentPageIds, currentAdapterIndex: $currentPageIndex, apaDoc: $currentDocumentInit")
        preferencesHelper.addLastClickedArticleId("PDF", currentPdfKey, currentPageIds.first)
        sendPageStats()
        logPageEvents(currentPageIndex)
        sendOldAndAddNewTimedEvent()
        resortPageDownload()
    }

    /**
     * Handles a click on a block: opens its assigned newsItem or, if there is none, its first add-on.
     *
     * @param blockId The ID of the clicked block.
     */
    fun openNewsItemOrAddon(blockId: String) {
        // Clicks are ignored while isBusy is set. The flag is not changed in this method.
        if (isBusy) return

        emitEvent(ReaderEvent.TriggerProgressSpinner(true))

        issue?.also { i ->
            // Go through all pages including subIssues and find the block in blocklist and check for attached newsItem or addOn
            i.subIssueList.flatMap { it.pageList }.toMutableList().firstOrNull { page ->
                page.blockList.any { block -> block.id == blockId }
            }?.also { page ->
                page.blockList.firstOrNull { block -> block.id == blockId }?.also { block ->
                    // Check if block has a newsItem
                    block.assignedNewsItem?.also { newsItem: String ->
                        Logger.debug("PDF/PdfViewModel -> openNewsItemOrAddon -> found newsItem: $newsItem")
                        // An assigned newsItem takes priority over add-ons. Only the first add-on
                        // is opened.
                        emitEvent(ReaderEvent.OpenArticleReader(newsItem, block.owningIssueId))
                    } ?: run {
                        if (block.addOnList.isNotEmpty()) {
                            // Check if block has an addOn
                            block.addOnList.first().also { addOn: AddOn ->
                                Logger.debug("PDF/PdfViewModel -> checkBlockClick -> found addon: $addOn")
                                emitEvent(ReaderEvent.OpenAddon(addOn, page.id))
                            }
                        }
                    }
                }
            }

        }

        // This is emitted on every path, including when no matching block was found.
        emitEvent(ReaderEvent.TriggerProgressSpinner(false))
    }

    fun resumeDownloadForIssue() {
        issue?.let { issue ->
            if (!issue.isFullyDownloaded) {
                Logger.debug("PDF/PdfViewModel -> resumeDownloadForIssue ${issue.id}")
                issueLoader.resumeDownloadForIssue(issue.id)
            }
        }
    }

    /**
     * Sends and replaces timed statistics for the current page and the articles visible on it.
     *
     * Starts timed events for the current page (left or right) and its newsItems,
     * or ends the running timed events if the document is not ready or an ad page is shown.
     *
     * @param isDocumentReady If false, the running timed events are ended instead of started.
     */
    fun sendOldAndAddNewTimedEvent(isDocumentReady: Boolean = true) {
        // Check if we have any pages in the PDF documents
        if (documents.isNotEmpty()) {
            // currentPageIndex must be a valid index into documents. The non-empty check above
            // does not cover a stale index.
            val currentDocument = documents[currentPageIndex]
            // Make sure we have item ids to log
            if (isDocumentReady && currentDocument !is PDFAdDocument) {
                val leftPageId = currentDocument.pageIds.first
                val rightPageId = currentDocument.pageIds.second

                // Send pageStat for timetracking of basic pdf page
                statsManager.handleTimedEvent(
                    TimedStatsWrapperIssue(
                        statsEvent = StatsEvent.TimedPresentPDFPage, issueId = currentPdfKey, leftPageId = leftPageId,
                        rightPageId = rightPageId, subIssuePagePositionLeft = pageNumbers[leftPageId]?.let { formatPageNumber(it) },
                        subIssuePagePositionRight = rightPageId?.let { pageNumbers[it] }?.let { formatPageNumber(it) }, doublePage = rightPageId != null
                    ), start = true
                )

                // Get all newsItems on leftPage and rightPage
                val newsItems = mutableListOf<NewsItem>()
                val currentPages = getCurrentPagePair()
                currentPages.first?.newsItemList?.also { leftNewsItems ->
                    newsItems.addAll(leftNewsItems)
                }
                currentPages.second?.newsItemList?.also { rightNewsItems ->
                    newsItems.addAll(rightNewsItems)
                }

                val articlesInPDF = mutableListOf<TimedArticlesInPDF>()
                val uniqueIds = mutableSetOf<String>()
                val uniqueNewsItems = mutableListOf<NewsItem>()

                for (ni in newsItems) {
                    // Set.add returns false for an ID already seen. A newsItem listed on both
                    // pages is counted once, and the first occurrence keeps its place.
                    if (uniqueIds.add(ni.id)) {
                        uniqueNewsItems.add(ni)
                    }
                }

                uniqueNewsItems.forEach { newsItem ->
                    val textChars = newsItem.textChars
                    val pageNumber: String? = pageNumbers[newsItem.pageId]?.let { formatPageNumber(it) }
                    // Articles without a character count, or whose page has no known page number,
                    // are left out of the timed article event.
                    if (textChars != null && pageNumber != null) {
                        articlesInPDF.add(TimedArticlesInPDF(newsItem = newsItem, articleCharacterCount = textChars.toInt(), subIssuePagePositionForArticle = pageNumber))
                    }
                }

                if (articlesInPDF.isNotEmpty()) {
                    statsManager.handleTimedEvent(
                        TimedStatsWrapperIssue(
                            statsEvent = StatsEvent.TimedPresentArticleInPDF,
                            issueId = currentPdfKey, articleList = articlesInPDF, doublePage = rightPageId != null
                        ),
                        start = true
                    )
                } else {
                    Logger.logInfo("PDF/PdfViewModel -> Stats -> TimedPresentArticleInPDF - there are no newsItems where textChars != null. Not tracking TimedPresentArticleInPDF")
                }
            } else {
                // For an ad page or a document that is not ready, both timed events are ended
                // (addNewItem false) and none are started.
                statsManager.handleTimedEvent(TimedStatsWrapperIssue(statsEvent = StatsEvent.TimedPresentPDFPage, issueId = currentPdfKey), false)
                statsManager.handleTimedEvent(TimedStatsWrapperIssue(statsEvent = StatsEvent.TimedPresentArticleInPDF, issueId = currentPdfKey), false)
            }
        } else {
            Logger.warn("PDF/PdfViewModel -> Stats -> sendOldAndAddNewTimedEvent -> apaDocuments is empty")
        }
    }

    /**
     * Sets the crash reporting custom keys for the current page, or resets them.
     */
    fun sendPageStats(resetStats: Boolean = false) {
        if (resetStats) {
            firebaseUtil.resetPdfReaderCustomKeys()
        } else {
            val currentDocument = documents[currentPageIndex]
            val leftPageId = currentDocument.pageIds.first
            // Missing values are reported as "not set" placeholders, and totalPageCount is -1
            // without an issue. documents must be non-empty here.
            val rightPageId = currentDocument.pageIds.second ?: "not set"
            firebaseUtil.setPdfReaderCustomKeys(
                issueId = currentPdfKey,
                isFullyDownloaded = issue?.isFullyDownloaded ?: false,
                numberOfPages = issue?.subIssueList?.flatMap { it.pageList }?.size ?: -1,
                pageIdLeft = leftPageId ?: "not set",
                pageNumberLeft = getCurrentPagePair().first?.number ?: "not set",
                isPageLeftFullyDownloaded = getCurrentPagePair().first?.isComplete ?: false,
                pageIdRight = rightPageId,
                pageNumberRight = getCurrentPagePair().second?.number ?: "not set",
                isPageRightFullyDownloaded = getCurrentPagePair().second?.isComplete ?: false,
                currentIndex = currentPageIndex
            )
        }
    }

    /**
     * Logs page visibility events to stats, including special handling for ads.
     *
     * @param currentIndex Index of the document currently visible in the viewer.
     */
    fun logPageEvents(currentIndex: Int) {
        val currentDocument = documents[currentIndex]

        // Check if current PDFDocument is an advertising page / news page / etc...
        if (currentDocument is PDFPageDocument) {
            val currentLeftPageId = currentDocument.pageIds.first
            val currentRightPageId = currentDocument.pageIds.second

            Logger.debug("PDF/PdfViewModel -> Stats -> analyseAndLogPageEvents for leftPage=$currentLeftPageId and rightPage=$currentRightPageId")

            // Log page view
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    statsEvent = StatsEvent.PresentPDFPage, issueId = currentPdfKey,
                    leftPageId = currentLeftPageId, rightPageId = currentRightPageId,
                    doublePage = currentRightPageId != null
                )
            )
        } else if (currentDocument is PDFAdDocument) {
            // Page is an advertisement with one advertising side
            val adStatsId = currentDocument.statsId

            Logger.debug("PDF/PdfViewModel -> Stats -> analyseAndLogPageEvents (PresentAdPage) with statsId=$adStatsId ")

            // For ad documents the statsId is reported in the left page field.
            statsManager.logStatsWrapper(
                // Log view of an advertising page within the pdf itself
                ArticleStatsEvent(
                    statsEvent = StatsEvent.PresentAdPage, issueId = currentPdfKey,
                    leftPageId = adStatsId
                )
            )
        }
    }

    /**
     * Load the issue's/subIssue's article tiles list from database
     */
    suspend fun loadDorlaNor(): Boolean {
        // The database query is skipped entirely when article tiles are disabled in client
        // settings.
        return if (clientSettingsHelper.settings.dorlaNorAvailable) {
            dataManager.databaseHelper.getPageAddOns(currentPdfKey)
        } else {
            // When the article tiles are not available, we can return false immediately
            false
        }
    }

    /**
     * Returns true if a TTS (Text-to-Speech) or audio service is currently running.
     */
    fun isTablet(): Boolean = ContextHelper.isTtsServiceRunning(context) || ContextHelper.isAudioServiceRunning(context)

    /**
     * Resets the current issue key and page position.
     */
    fun reset() {
        // Clearing the page IDs makes the next loadDocuments start at the first document.
        currentPdfKey = ""
        currentPageIndex = 0
        currentPageIds = Pair("", null)
    }

    /**
     * Retrieves a cached bitmap icon for the given addon resource ID.
     *
     * If not present in cache, it will be loaded and stored.
     *
     * @param resId The drawable resource ID.
     * @return Bitmap icon or null if loading fails.
     */
    fun getBitmapForAddon(resId: Int): Bitmap? {
        // getOrPut treats a stored null as absent, so an icon that failed to load is tried again
        // on the next call.
        return bitmapCache.getOrPut(resId) { loadAddonIcon(resId) }
    }

    /**
     * Returns the index of the [PDFDocument] that contains the given page ID.
     *
     * This function searches through all available documents (`documents`)
     * and returns the index of the first document that has either its left or right page ID
     * matching the provided [pageId].
     *
     * @param pageId The page ID to search for. This must match either the first or second ID in `pageIds`.
     * @return The index of the matching [PDFDocument], or -1 if no document contains the given page ID.
     */
    fun getDocumentIndex(pageId: String?) = documents.indexOfFirst { it.pageIds.first == pageId || it.pageIds.second == pageId }

    fun getCurrentPagePair(): Pair<Page?, Page?> {
        val u = issue ?: return Pair(null, null)
        val allPages = u.subIssueList?.flatMap { it.pageList } ?: return Pair(null, null)
        val leftPage = allPages.firstOrNull { page -> page.id == currentPageIds.first }
        // When there is no right page ID, no page matches and the right side is null.
        val rightPage = allPages.firstOrNull { page -> page.id == currentPageIds.second }
        return Pair(leftPage, rightPage)
    }

    fun getFirstNewsItemId(): String? {
        // Left-page newsItems come first, and the right page is used only when the left has none.
        return getCurrentPagePair().first?.newsItemList?.firstOrNull()?.id
            ?: getCurrentPagePair().second?.newsItemList?.firstOrNull()?.id
    }

    fun getSubIssueName(): String? {
        // Only the first subIssue's name is returned.
        return issue?.subIssueList?.firstOrNull()?.issueOrMutationName
    }

    fun getPageCount(): Int {
        val u = issue ?: return 0
        val allPages = u.subIssueList?.flatMap { it.pageList } ?: return 0
        return allPages.size
    }

    fun getCurrentDocumentId(): String? {
        // Find the last regular (non-ad) document up to the current position and take its left page ID,
        // otherwise fall back to the current left page ID
        val regularDocument = documents.slice(0..currentPageIndex).lastOrNull { it !is PDFAdDocument }
        return regularDocument?.pageIds?.first ?: currentPageIds.first
    }

    fun getPageIndexForPageNumber(pageNumber: Int): Int {
        var pageCount = 1
        // Page numbers are 1-based and only page documents advance the count, so ads are skipped.
        // For example, in portrait, [p1, ad, p2, p3] with pageNumber 3 returns index 3.
        documents.forEachIndexed { index, document ->
            when (document) {
                is PDFPageDocument -> {
                    if (context.isLandscapeMode && !PDFReaderConfig.landscapeWidthOptimized) {
                        if (pageCount == pageNumber || (document.pageIds.second != null && pageCount + 1 == pageNumber)) return index // in landscapeMode two pages are displayed in one document
                        else pageCount += if (document.pageIds.second != null) 2 else 1 // Two pages in landscapeMode, one for a single-page document
                    } else {
                        if (pageCount == pageNumber) return index
                        else pageCount += 1 // Only count one page
                    }
                }
                // Ad pages are not counted
                else -> {}
            }
        }
        Logger.debug("PDF/PdfViewModel -> getPageIndexForPageNumber: $pageCount for pageNumber $pageNumber")
        // An unmatched page number falls back to the first document.
        return 0
    }
}
