package app.issue.parser

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import app.data.DataManager
import at.apa.pdfwlclient.apacontentloader.models.LoadableItem
import events.IssueEvent
import events.IssueEventBus
import app.support.DeviceInfo
import app.support.ImportStage
import app.support.MeasureTracker
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.util.Date

class IssueParser(
    private val dataManager: DataManager,
    private val deviceHelper: DeviceInfo,
    private val issueParser: IssueXmlParser
) {

    /**
     * The device id is fetched at most once per parser, and only when some AddOn URL actually
     * contains the {UDID} placeholder.
     */
    private val udidLazy = lazy { deviceHelper.getDeviceId() }
    private val udid get() = udidLazy.value

    private val dorlaNorPrefix = "dorlaNor_"

    private fun replaceUdidInAddOn(addOn: AddOn) {
        // Null URLs and URLs without the placeholder are left untouched; replace swaps every
        // occurrence.
        if (addOn.url?.contains("{UDID}") == true) {
            addOn.url = addOn.url?.replace("{UDID}", udid)
        }
    }

    /**
     * Parses the XML of the given [LoadableItem] depending on its type and saves the parsed data.
     *
     * @param loadableItem The [LoadableItem] for which to parse the related XML
     * @param appDirectory The application specific [File] path
     */
    suspend fun parseLoadableItem(loadableItem: LoadableItem, appDirectory: File) {
        val issueId = loadableItem.groupId
        val directory = loadableItem.xmlFilePath

        // null if parsing stopped because of missing data
        val result = if (issueId != null && directory != null) {
            // The Parsing split is ended inside each branch's helper, not here. For "issue" it
            // ends only when the XML was parsed.
            MeasureTracker.beginSplit(ImportStage.Parsing, issueId, loadableItem.itemId)
            when (loadableItem.type) {
                "issue"     -> {
                    parseIssueItem(loadableItem, issueId, directory, appDirectory)?.let {
                        saveIssueAndSendEvent(it, issueId, loadableItem.itemId)
                    }
                }
                "sub_issue" -> {
                    Timber.v("parse -> subIssue: sendEventForFirstPageOfSubIssue ${loadableItem.itemId} ($issueId)")

                    // get also cached data for this sub issue
                    dataManager.databaseHelper.loadSubIssueWithPages(loadableItem.itemId, issueId)?.let { subIssue ->

                        // update the blocks of the sub issue's pages
                        loadableItem.xmlFilePath?.let { subIssueDirectory ->
                            MeasureTracker.beginSplit(ImportStage.Database, issueId, loadableItem.itemId)
                            dataManager.databaseHelper.updatePageBlocks(loadableItem.itemId, issueId, subIssueDirectory)
                            MeasureTracker.endSplit(ImportStage.Database, issueId, loadableItem.itemId)
                        }

                        // page event for first page of sub issue
                        sendEventForFirstPageOfSubIssue(subIssue, issueId, loadableItem.itemId)

                        MeasureTracker.endSplit(ImportStage.Parsing, issueId, loadableItem.itemId)
                    }
                }
                "section"   -> {
                    parseSection(loadableItem.itemId, issueId, appDirectory)?.let {
                        saveSectionAndSendEvent(it, issueId, loadableItem.itemId)
                    }
                }
                "page"      -> {
                    parsePage(loadableItem.itemId, issueId, appDirectory)?.let {
                        savePageAndSendEvent(it, issueId, loadableItem.itemId)
                    }
                }
                else        -> Unit
            }
        } else {
            null
        }

        // result is null both when issueId or directory is missing and when a branch produced
        // nothing, such as a missing XML or no database row. An unknown type yields Unit and is
        // not logged.
        if (result == null) {
            Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
        }
    }

    /**
     * filePath is joined as a child path below parentAppDirectory.
     */
    private fun resolveFile(parentAppDirectory: File, filePath: String) = File(parentAppDirectory, filePath)

    /**
     * Parses an issue XML and any associated sub issues, dorlaNor, sections and pages
     * @return Issue The parsed issue from the [parentAppDirectory], or `null` if the XML was not found
     */
    private fun parseIssueItem(loadableItem: LoadableItem, issueId: String, directory: String, parentAppDirectory: File): Issue? {
        Timber.v("parse -> parseIssueItem ${loadableItem.groupId}, destination: $parentAppDirectory")

        val issueXml = resolveFile(parentAppDirectory, directory)
        // Parsed with the loadable item's own id and owning issue id, not the top-level issueId.
        val issue = parseIssueXml(issueXml, loadableItem.itemId, loadableItem.groupId)

        if (issue != null) {

            for (subIssue in issue.subIssueList) {
                // Resolves to <appDirectory>/<subIssue.directory>/dorlaNor_<subIssue.id>.xml;
                // for sub issue "s1" the file name is "dorlaNor_s1.xml".
                val dorlaNorXml = File(parentAppDirectory.toString() + File.separator + subIssue.directory + File.separator + dorlaNorPrefix + subIssue.id + ".xml")
                // parse article tiles
                Timber.v("parse -> parseDorlaNorXml: dorlaNorXml: $dorlaNorXml")
                // A missing file is treated as not yet downloaded: it is logged and skipped, and
                // the issue is still returned.
                if (dorlaNorXml.exists()) {
                    // Failures are contained per sub issue, so one unreadable article tiles file
                    // never aborts parsing of the whole issue.
                    try {
                        val dorlaNor = parseDorlaNor(dorlaNorXml, subIssue.id, subIssue.owningIssueId)
                        subIssue.dorlaNor = dorlaNor
                        for (dorlaNorGroup in subIssue.dorlaNor) {
                            val dorlaNorList = dorlaNorGroup.dorlaNorItems
                            Timber.v("parse -> parseDorlaNorXml: dorlaNor: $dorlaNorGroup with $dorlaNorList")
                        }
                    } catch (e: IOException) {
                        Timber.e(e, "parse -> DorlaNor not parsed: ${subIssue.id}: ${e.message}")
                    } catch (e: Exception) {
                        Timber.e(e, "parse -> DorlaNor not parsed: ${subIssue.id}: ${e.message}")
                    }
                } else {
                    Timber.w("parse -> DorlaNor not parsable yet: ${subIssue.id}")
                }

                // parse sections
                for (section in subIssue.sectionList) {
                    // Section XMLs live under the sub issue's directory, while page XMLs below use
                    // each page's own directory.
                    val sectionXml = File(parentAppDirectory.toString() + File.separator + subIssue.directory + File.separator + section.sectionXml)

                    if (sectionXml.exists()) {
                        try {
                            parseSectionXml(sectionXml)?.let {
                                mergeSectionData(section, it)
                            }
                        } catch (e: IOException) {
                            Timber.e(e, "parse -> Section not parsed: ${section.id}: ${e.message}")
                        } catch (e: Exception) {
                            Timber.e(e, "parse -> Section not parsed: ${section.id}: ${e.message}")
                        }
                    } else {
                        Timber.w("parse -> Section not parsable yet: ${section.id}")
                    }
                }

                // parse pages
                for (page in subIssue.pageList) {
                    val pageXml = File(parentAppDirectory.toString() + File.separator + page.directory + File.separator + page.pageXml)

                    if (pageXml.exists()) {
                        try {
                            parsePageXml(pageXml)?.let {
                                mergePageData(page, it)
                            }
                        } catch (e: IOException) {
                            Timber.e(e, "parse -> Page not parsed: ${page.id}: ${e.message}")
                        } catch (e: Exception) {
                            Timber.e(e, "parse -> Page not parsed: ${page.id}: ${e.message}")
                        }
                    } else {
                        Timber.w("parse -> Page not parsable yet: ${page.id}")
                    }
                }
            }

            // add readable issue meta data
            issue.isReadable = true
            // Records the time of parsing, not of the download.
            issue.saveDate = Date()
            issue.banderoleUrl = loadableItem.banderoleUrl
            issue.width = loadableItem.width
            issue.height = loadableItem.height
            issue.bezugsArt = loadableItem.bezugsArt
            issue.statsId = loadableItem.statsId
            issue.newsItemCount = loadableItem.newsItemCount
            issue.pageCount = loadableItem.pageCount
            issue.hasDorlaNor = loadableItem.hasDorlaNor
            issue.logoUrl = loadableItem.logoUrl
            issue.issueInfo = loadableItem.issueInfo

            // Only the first sub issue gets the XML path and has its first page and section
            // flagged complete; all others keep the state the parser gave them.
            if (issue.subIssueList.isNotEmpty()) {
                // Note: this puts the filename to subIssue.pathOfIssueXml
                val subIssue = issue.subIssueList.first()
                // directory is the path of the issue XML file itself relative to the app
                // directory, the same value resolved earlier.
                subIssue.pathOfIssueXml = directory

                if (subIssue.pageList.isNotEmpty()) {
                    val firstPage = subIssue.pageList.first()
                    // mark first Page as completely parsed
                    firstPage.isComplete = true
                }

                if (subIssue.sectionList.isNotEmpty()) {
                    val firstSection = subIssue.sectionList.first()
                    // mark first Section as completely parsed
                    firstSection.isComplete = true
                }
            }

            MeasureTracker.endSplit(ImportStage.Parsing, issueId, loadableItem.itemId)
            return issue
        }

        return null
    }

    /**
     * Loads the [Page] with [pageId] from the database and merges the content of its page XML into it.
     *
     * @param pageId The unique identifier of the [Page] to get from the database
     * @param issueId The unique identifier of the top level [Issue] owning the [Page] with [pageId]
     * @param destinationDir The directory from which to parse the related page XML
     * @return Page The [Page] from the database, or `null` if the database returned none
     */
    private suspend fun parsePage(pageId: String, issueId: String, destinationDir: File): Page? {
        Timber.v("parse -> parsePage $pageId ($issueId)")

        val page = dataManager.databaseHelper.getPageByIds(pageId, issueId)

        page?.let { currentPage ->
            val pageXml = resolveFile(destinationDir, currentPage.directory + File.separator + currentPage.pageXml)
            if (pageXml.exists()) {
                parsePageXml(pageXml)?.let {
                    mergePageData(currentPage, it)
                }
            } else {
                Timber.w("parse -> parsePage ($pageId ($issueId)) file does not exist: $pageXml")
            }
        } ?: Timber.w("parse -> parsePage ($pageId ($issueId)): db returned null")

        // The split ends even when the database returned no page or the XML was missing.
        MeasureTracker.endSplit(ImportStage.Parsing, issueId, pageId)
        return page
    }

    private fun parsePageXml(file: File) = issueParser.parsePageXml(file)

    /**
     * Loads the [Section] with [sectionId] from the database and merges the content of its section XML into it.
     *
     * @param sectionId The unique identifier of the [Section] to get from the database
     * @param issueId The unique identifier of the top level [Issue] owning the [Section] with [sectionId]
     * @param destinationDir The directory from which to parse the related section XML
     * @return Section The [Section] from the database, or `null` if the database returned none
     */
    private suspend fun parseSection(sectionId: String, issueId: String, destinationDir: File): Section? {
        Timber.v("parse -> parseSection $sectionId ($issueId)")

        val section = dataManager.databaseHelper.getSubIssuesByIssue(sectionId, issueId)

        section?.let { currentSection ->
            val sectionXml = resolveFile(destinationDir, currentSection.directory + File.separator + currentSection.sectionXml)
            if (sectionXml.exists()) {
                parseSectionXml(sectionXml)?.let {
                    mergeSectionData(currentSection, it)
                }
            } else {
                Timber.w("parse -> parsePage ($sectionId ($issueId)) file does not exist: $sectionXml")
            }
        } ?: Timber.w("parse -> parseSection ($sectionId ($issueId)): db returned null")

        // The split ends even when no section was found.
        MeasureTracker.endSplit(ImportStage.Parsing, issueId, sectionId)
        return section
    }

    private fun parseSectionXml(file: File) = issueParser.parseSectionXml(file)

    private suspend fun saveIssueAndSendEvent(issue: Issue, issueId: String, id: String) {
        Timber.v("parse -> saveIssueAndSendEvent $id ($issueId)")
        MeasureTracker.beginSplit(ImportStage.Database, issueId, id)
        dataManager.databaseHelper.saveIssueDetails(issue)
        // Posted only after the database write, so listeners can load the saved issue.
        IssueEventBus.post(IssueEvent.IsReadable(issue))
        MeasureTracker.endSplit(ImportStage.Database, issueId, id)
    }

    private suspend fun savePageAndSendEvent(page: Page, issueId: String, id: String) {
        Timber.v("parse -> savePageAndSendEvent $id ($issueId)")
        MeasureTracker.beginSplit(ImportStage.Database, issueId, id)
        // Flagged complete before the write, so the stored row is complete when PageSaved reaches
        // listeners.
        page.isComplete = true
        dataManager.databaseHelper.updatePageWithTransaction(page)
        IssueEventBus.post(IssueEvent.PageReady(id))
        MeasureTracker.endSplit(ImportStage.Database, issueId, id)
    }

    private suspend fun saveSectionAndSendEvent(section: Section, issueId: String, id: String) {
        Timber.v("parse -> saveSectionAndSendEvent $id ($issueId)")
        MeasureTracker.beginSplit(ImportStage.Database, issueId, id)
        section.isComplete = true
        dataManager.databaseHelper.updateSectionWithTransaction(section)
        IssueEventBus.post(IssueEvent.SectionReady(id))
        MeasureTracker.endSplit(ImportStage.Database, issueId, id)
    }

    private suspend fun sendEventForFirstPageOfSubIssue(subIssue: SubIssue, issueId: String, id: String) {
        Timber.v("parse -> sendEventForFirstPageOfSubIssue $id ($issueId)")
        MeasureTracker.beginSplit(ImportStage.Database, issueId, id)
        // An empty sub issue closes the Database split and posts no event.
        if (subIssue.pageList.isEmpty()) {
            MeasureTracker.endSplit(ImportStage.Database, issueId, id)
            return
        }

        // mark the first page as complete, save it and send its event
        val page = subIssue.pageList.first()
        page.isComplete = true
        // The first page is saved as complete even though only its blocks, not its XML, were
        // updated here.
        dataManager.databaseHelper.updatePageWithTransaction(page)
        IssueEventBus.post(IssueEvent.PageReady(page.id))
        MeasureTracker.endSplit(ImportStage.Database, issueId, id)
    }

    /**
     * Performs data merge operation from cached [Page] to current [Page].
     * Note: This function also sets the ids of the [Block]s and initializes their polygons via [Block.initPolygon]
     */
    private fun mergePageData(currentPage: Page, cachedPage: Page) {
        // The parsed lists replace the page's existing blocks and news items outright; nothing
        // from the earlier lists is kept.
        currentPage.blockList = cachedPage.blockList

        // set block data
        for ((i, block) in currentPage.blockList.withIndex()) {
            // Built by string concatenation, not arithmetic: page "p7" at index 0 gives "p7_01"
            // and at index 12 gives "p7_121". Every suffix ends in "1", so ids stay unique within
            // a page.
            block.id = currentPage.id + "_" + i + "1"
            block.pageId = currentPage.id
            block.owningIssueId = currentPage.owningIssueId

            // Set Block data to its AddOns
            for (addOn in block.addOnList) {
                // Must run after setId above, because each AddOn copies the block's new id, page
                // id and owning issue id.
                addOn.blockId = block.id
                addOn.blockPageId = block.pageId
                addOn.owningIssueId = block.owningIssueId
                addOn.directory = currentPage.directory
                replaceUdidInAddOn(addOn)
            }
            block.initPolygon()
        }

        // set newsItem data
        currentPage.newsItemList = cachedPage.newsItemList
        for (newsItem in currentPage.newsItemList) {
            newsItem.ownerId = currentPage.id
            // Marks the item as coming from a page XML; mergeSectionData sets true for items from
            // a section XML.
            newsItem.isParsedFromSectionXml = false
            newsItem.pageId = currentPage.id
            newsItem.pageNumber = currentPage.number
            newsItem.owningIssueId = currentPage.owningIssueId
            newsItem.directory = currentPage.directory

            // Set NewsItem data to its AddOns
            for (addOn in newsItem.addOnList) {
                addOn.newsItemId = newsItem.id
                // newsItem.ownerId was just set to the page id, so AddOns of page news items are
                // owned by the page.
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = currentPage.directory
                replaceUdidInAddOn(addOn)
            }
        }
    }

    /**
     * Performs data merge operation from cached [Section] to current [Section], including its [NewsItem]s.
     */
    private fun mergeSectionData(currentSection: Section, cachedSection: Section) {
        currentSection.newsItemList = cachedSection.newsItemList

        for (newsItem in currentSection.newsItemList) {
            newsItem.ownerId = currentSection.id
            newsItem.sectionId = currentSection.id
            newsItem.isParsedFromSectionXml = true
            newsItem.owningIssueId = currentSection.owningIssueId
            newsItem.directory = currentSection.directory
            // Section news items always start unbookmarked after a merge; mergePageData leaves the
            // bookmark flag untouched.
            newsItem.isBookmarked = false

            // Set NewsItem data to its AddOns
            for (addOn in newsItem.addOnList) {
                addOn.newsItemId = newsItem.id
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = currentSection.directory
                replaceUdidInAddOn(addOn)
            }
        }
    }

    /**
     * Get all [DorlaNorGroup]s from the given dorlaNor.xml
     *
     */
    fun parseDorlaNor(file: File, subIssueId: String, owningIssueId: String) = issueParser.parseDorlaNorXml(file, subIssueId, owningIssueId)

    /**
     * Get meta data for one issue as [Issue] from the given issue.xml
     *
     */
    fun parseIssueXml(file: File, issueId: String, owningIssueId: String?): Issue? {
        // A missing file yields null, which makes parseIssueItem return null and parseLoadableItem
        // log a warning.
        if (file.exists()) {
            return issueParser.parseIssueXml(file, issueId, owningIssueId)
        } else {
            Timber.w("parse -> parseIssueXml: file does not exist: ${file.name}")
        }
        return null
    }

}
