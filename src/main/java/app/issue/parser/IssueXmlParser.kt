/*
 * Reads downloaded issue XML files into the app's issue model through one pull parser that each
 * public method points at a new file. parseIssueXml walks the ISSUES/ISSUE/PAGE/SECTION tree and
 * builds an Issue whose sub-issues carry their page and section entries. parsePageXml and
 * parseSectionXml read a single page or section file into news items, blocks and add-ons, and
 * parseDorlaNorXml reads grouped item lists. Each walk is an event loop: a start tag opens a
 * temporary object filled from attributes by a private helper, and the matching end tag commits it
 * to its parent list. The parser is shared, so calls on one instance must not overlap.
 */
package app.issue.parser

import android.text.TextUtils
import app.support.DateUtil
import app.support.unescapeXml
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.DorlaNorGroup
import at.apa.pdfwlclient.data.model.issue.DorlaNorItem
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.time.LocalDate
import logging.Logger
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class IssueXmlParser(private val dateUtil: DateUtil) {
    /**
     * setInput discards any earlier stream state, so a parse that ended in an exception does not
     * carry over into the next call.
     */
    private val parser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()

    /**
     * throws [XmlPullParserException] / [FileNotFoundException]
     */
    @Throws(FileNotFoundException::class)
    fun parseIssueXml(file: File, issueId: String, parentItemGroupId: String?): Issue? {
        // Returns null when the file has no closing ISSUES tag, because the Issue is only built
        // there. A missing file throws from FileInputStream, and malformed XML lets
        // XmlPullParserException escape from this method.
        Logger.tree.log(TAG + METHOD_PARSE_ISSUE_XML + ": " + file.name)

        var issue: Issue? = null

        // use closes the stream even when parsing throws. nextTag moves past the prolog to the
        // root start tag, so the loop's first pass handles the root element itself.
        FileInputStream(file).use { inputStream ->
            parser.also { it.setInput(inputStream, null); it.nextTag() }.also {
                // These variables track only the one ISSUE and the one PAGE or SECTION that are
                // open. A PAGE or SECTION is parsed only while an ISSUE is open, because both
                // helpers need the sub-issue.
                val tempIssueList = mutableListOf<SubIssue>()
                var tempSubIssue: SubIssue? = null
                var tempPageList = mutableListOf<Page>()
                var tempSectionList = mutableListOf<Section>()
                var tempPage: Page? = null
                var tempSection: Section? = null
                // Stays 0 when ISSUES has no bytesOfAllZips attribute; a non-numeric value throws
                // NumberFormatException from toLong.
                var issueSize = 0L

                // TEXT and all other event types fall through the when and are skipped; next() at
                // the bottom of the loop advances one event at a time.
                while (it.eventType != XmlPullParser.END_DOCUMENT) {
                    when (it.eventType) {
                        XmlPullParser.START_TAG -> {
                            when (it.name) {
                                "ISSUE" -> tempSubIssue = parseSubIssueElement(it, issueId, parentItemGroupId)
                                "ISSUES" -> issueSize = it.getAttribute("bytesOfAllZips")?.toLong() ?: 0L

                                "PAGE" -> tempSubIssue?.let { tempSubIssue ->
                                    tempPage = parsePageElement(it, tempSubIssue)
                                }

                                "SECTION" -> tempSubIssue?.let { tempSubIssue ->
                                    tempSection = parseSectionElement(it, tempSubIssue)
                                }
                            }
                        }

                        // End tags commit the open object to its parent list and null the slot, so
                        // a further end tag of the same name adds nothing.
                        XmlPullParser.END_TAG -> {
                            when (it.name) {
                                "ISSUE" -> {
                                    // toList copies the lists before they are cleared below;
                                    // handing over the mutable lists themselves would leave every
                                    // sub-issue with empty pages and sections.
                                    tempSubIssue?.apply {
                                        pageList = tempPageList.toList()
                                        sectionList = tempSectionList.toList()
                                        tempIssueList.add(this)
                                    }
                                    tempPageList.clear()
                                    tempSubIssue = null
                                    tempSectionList.clear()
                                }

                                "PAGE" -> {
                                    // A PAGE end tag outside an ISSUE finds tempPage null and adds
                                    // nothing.
                                    tempPage?.let { page -> tempPageList.add(page) }
                                    tempPage = null
                                }

                                "SECTION" -> {
                                    tempSection?.let { section -> tempSectionList.add(section) }
                                    tempSection = null
                                }

                                "ISSUES" -> {
                                    // The Issue is built only here, from the sub-issues closed so
                                    // far in document order. The list is copied because it is
                                    // cleared right after.
                                    issue = Issue(issueId = issueId, bytesOfAllZips = issueSize, subIssueList = tempIssueList.toList())
                                    tempIssueList.clear()
                                }
                            }
                        }
                    }
                    it.next()
                }
            }
        }

        return issue
    }

    @Throws(FileNotFoundException::class)
    fun parsePageXml(file: File): Page {
        // Only the news item and block lists of the returned Page come from the file. Every other
        // constructor argument is a fixed empty, null, zero or false value.
        Logger.tree.log(TAG + METHOD_PARSE_PAGE_XML + ": " + file.name)
        val page: Page
        FileInputStream(file).use { inputStream ->
            parser.also { it.setInput(inputStream, null); it.nextTag() }.also {
                var tempNewsItem: NewsItem? = null
                val tempNewsItemList = mutableListOf<NewsItem>()
                var tempBlock: Block? = null
                val tempBlockList = mutableListOf<Block>()
                var tempAddOn: AddOn? = null
                // Add-ons pile up until the next NEWSITEM or BLOCK end tag, and that element takes
                // all of them. An ADDON that closes inside a block goes to the block if the block
                // closes before the news item does.
                val tempAddOnList = mutableListOf<AddOn>()
                // True only between LEAD start and end tags, so only text inside LEAD is written
                // to the current news item's lead.
                var isReadingLead = false

                while (it.eventType != XmlPullParser.END_DOCUMENT) {
                    when (it.eventType) {
                        XmlPullParser.START_TAG -> {
                            when (it.name) {
                                "NEWSITEM" -> tempNewsItem = parseNewsItemElement(it)
                                "LEAD" -> isReadingLead = true
                                "BLOCK" -> tempBlock = parseBlockElement(it)
                                "ADDON" -> tempAddOn = parseAddOnElement(it)
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            when (it.name) {
                                "NEWSITEM" -> {
                                    tempNewsItem?.apply {
                                        // With no add-ons gathered, addOnList keeps whatever the
                                        // constructor set. Add-ons still pending after the last
                                        // news item or block closes are never attached.
                                        if (tempAddOnList.isNotEmpty()) {
                                            addOnList = tempAddOnList.toList()
                                            tempAddOnList.clear()
                                        }
                                        tempNewsItemList.add(this)
                                    }
                                    tempNewsItem = null
                                }

                                "BLOCK" -> {
                                    tempBlock?.apply {
                                        if (tempAddOnList.isNotEmpty()) {
                                            addOnList = tempAddOnList.toList()
                                            tempAddOnList.clear()
                                        }
                                        tempBlockList.add(this)
                                    }
                                    tempBlock = null
                                }

                                "ADDON" -> {
                                    tempAddOn?.let { addOn ->
                                        Logger.tree.log(TAG + "addon: " + addOn)
                                        tempAddOnList.add(addOn)
                                    }
                                    tempAddOn = null
                                }

                                "LEAD" -> isReadingLead = false
                            }
                        }

                        XmlPullParser.TEXT -> {
                            if (isReadingLead && tempNewsItem != null) {
                                // Each TEXT event overwrites lead, so if LEAD yields several text
                                // events only the last one survives. truncateLead runs before
                                // unescapeXml, so the 180-character cut counts the text as the
                                // parser delivers it. A null text gives an empty lead.
                                tempNewsItem.lead = it.text?.truncateLead()?.unescapeXml().orEmpty()
                            }
                        }
                    }

                    it.next()
                }
                // The collected lists are passed without copying; they are local to this call, so
                // nothing in this parser changes them afterward.
                page = Page("", "", null, null, null, null, null, null, 0, null, null, null, null, null, null, false, null, "").apply { newsItemList = tempNewsItemList; blockList = tempBlockList }
            }
        }
        return page
    }

    @Throws(FileNotFoundException::class)
    fun parseSectionXml(file: File): Section {
        // Follows the same walk as parsePageXml but with no BLOCK handling, so add-ons attach only
        // to news items. The returned Section carries fixed values except for its news item list.
        Logger.tree.log(TAG + METHOD_PARSE_SECTION_XML + ": " + file.name)
        val section: Section
        FileInputStream(file).use { inputStream ->
            parser.also { it.setInput(inputStream, null); it.nextTag() }.also {
                var tempNewsItem: NewsItem? = null
                val tempNewsItemList = mutableListOf<NewsItem>()
                var tempAddOn: AddOn? = null
                val tempAddOnList = mutableListOf<AddOn>()
                var isReadingLead = false

                while (it.eventType != XmlPullParser.END_DOCUMENT) {
                    when (it.eventType) {
                        XmlPullParser.START_TAG -> {
                            when (it.name) {
                                "NEWSITEM" -> tempNewsItem = parseNewsItemElement(it)
                                "LEAD" -> isReadingLead = true
                                "ADDON" -> tempAddOn = parseAddOnElement(it)
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            when (it.name) {
                                "NEWSITEM" -> {
                                    tempNewsItem?.apply {
                                        if (tempAddOnList.isNotEmpty()) {
                                            addOnList = tempAddOnList.toList()
                                            tempAddOnList.clear()
                                        }
                                        tempNewsItemList.add(this)
                                    }
                                    tempNewsItem = null
                                }

                                "ADDON" -> {
                                    tempAddOn?.let { addOn ->
                                        Logger.tree.log(TAG + "addon: " + addOn)
                                        tempAddOnList.add(addOn)
                                    }
                                    tempAddOn = null
                                }

                                "LEAD" -> isReadingLead = false
                            }
                        }

                        XmlPullParser.TEXT -> {
                            if (isReadingLead && tempNewsItem != null) {
                                tempNewsItem.lead = it.text?.truncateLead()?.unescapeXml().orEmpty()
                            }
                        }
                    }

                    it.next()
                }
                section = Section("", "", null, null, null, 0, null, false, "").apply { newsItemList = tempNewsItemList }
            }
        }
        return section
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseDorlaNorXml(file: File, subIssueId: String, owningIssueId: String): List<DorlaNorGroup> {
        // Returns the groups in document order, each holding the items found between its start and
        // end tags. The list is empty when the file has no dorlaNorGroup.
        Logger.tree.log(TAG + METHOD_PARSE_ARTICLES_XML + ": " + file.name)

        var list: MutableList<DorlaNorGroup> = mutableListOf()

        FileInputStream(file).use { inputStream ->
            parser.also { it.setInput(inputStream, null); it.nextTag() }.also {
                var dorlaNorItemList: MutableList<DorlaNorItem> = mutableListOf()
                // groupNo counts closed groups, so while a group is open it equals that group's
                // index in list. rank is the item position within the current group.
                var groupNo = 0
                var rank = 0

                while (it.eventType != XmlPullParser.END_DOCUMENT) {
                    when (it.eventType) {
                        XmlPullParser.START_TAG -> {
                            when (it.name) {
                                "dorlaNorGroup" -> {
                                    // position is 1-based: the third group opened sees groupNo 2
                                    // and gets position 3. A missing name attribute throws
                                    // NullPointerException from !!.
                                    list.add(
                                        DorlaNorGroup(name = it.getAttribute("name")!!, owningIssueId = owningIssueId, subIssueId = subIssueId, position = groupNo + 1)
                                    )
                                }

                                "dorlaNorItem" -> {
                                    // An item must sit inside an dorlaNorGroup. Otherwise
                                    // list[groupNo] has no entry and throws.
                                    val currentGroup = list[groupNo]

                                    // newsItemId is required, since the !! below throws when it is
                                    // absent. The count attributes stay null when absent and throw
                                    // NumberFormatException when they are not integers.
                                    val id = it.getAttribute("newsItemId")
                                    val textChars = it.getAttribute("textChars")?.toInt()
                                    val hasTitle = it.getAttribute("hasTitle")?.toBoolean()
                                    val imageCount = it.getAttribute("imageCount")?.toInt()
                                    val videoCount = it.getAttribute("videoCount")?.toInt()
                                    val webLinkCount = it.getAttribute("webLinkCount")?.toInt()
                                    // ++rank increments before use, so the items in each group get
                                    // positions 1, 2, 3 and the count restarts after every group
                                    // end tag.
                                    dorlaNorItemList.add(
                                        DorlaNorItem(
                                            newsItemId = id!!,
                                            owningIssueId = owningIssueId,
                                            textChars = textChars,
                                            hasTitle = hasTitle,
                                            imageCount = imageCount,
                                            videoCount = videoCount,
                                            webLinkCount = webLinkCount,
                                            position = ++rank,
                                            name = currentGroup.name
                                        )
                                    )
                                }
                            }
                        }

                        XmlPullParser.END_TAG -> {
                            when (it.name) {
                                "dorlaNorGroup" -> {
                                    // The item list is handed to the group and a new list is
                                    // started instead of clearing the old one, so the group keeps
                                    // its items.
                                    list[groupNo].dorlaNorItems = dorlaNorItemList

                                    dorlaNorItemList = mutableListOf()
                                    groupNo++
                                    rank = 0
                                }
                            }
                        }
                    }
                    it.next()
                }
            }
        }
        return list
    }

    /**
     * Builds a sub-issue from ISSUE attributes. owningIssueId is the item group id when one is
     * given and the issue id otherwise; the pages and sections parsed later copy it from here.
     */
    private fun parseSubIssueElement(subIssueXmlNode: XmlPullParser, responseIssueId: String, responseItemGroupId: String?): SubIssue {

        // runCatching turns a date that parseIssueDateFromXml rejects into null, which sends
        // control to the directory fallback below.
        var issueDate: LocalDate? = subIssueXmlNode.getAttribute("issueDate")?.let { date ->
            runCatching { dateUtil.parseIssueDateFromXml(date) }.getOrNull()
        }

        // old issue, issuedate == null: take the date from the directory name
        if (issueDate == null) {
            Logger.tree.log(TAG + "old issue, issuedate == null")

            subIssueXmlNode.getAttribute("directory")?.also { directory ->

                val start = directory.indexOf("_")
                // Takes the eight characters after the first underscore: for directory
                // "abc_20200115", start is 3 and substring(4, 12) gives "20200115". With no
                // underscore, start is -1 and the first eight characters are used. A directory too
                // short for the range throws StringIndexOutOfBoundsException.
                val dateString = directory.substring(start + 1, start + 9)

                // Only an all-digit string is parsed; otherwise issueDate stays null.
                if (TextUtils.isDigitsOnly(dateString)) {
                    issueDate = dateUtil.parseLocalDateFromXml(dateString)

                    Logger.tree.log(
                        TAG + "old issue, issuedate == null -> directory=" + directory + ", subIssue.issueDate=" + issueDate
                    )
                }
            }
        }
        // When the attribute is absent, mutationShortcut defaults to "" and contentType to "PDF",
        // while bytesOfAllZips stays null.
        return SubIssue(
            id = subIssueXmlNode.getAttribute("id"),
            owningIssueId = responseItemGroupId ?: responseIssueId,
            directory = subIssueXmlNode.getAttribute("directory"),
            issueName = subIssueXmlNode.getAttribute("issueName"),
            mutationName = subIssueXmlNode.getAttribute("mutationName")?.unescapeXml(),
            mutationShortcut = subIssueXmlNode.getAttribute("mutationShortcut") ?: "",
            contentType = subIssueXmlNode.getAttribute("contentType") ?: "PDF",
            bytesOfAllZips = subIssueXmlNode.getAttribute("bytesOfAllZips")?.toLong(),
            issueDate = issueDate,
            thumbnailUrl = "",
            pathOfIssueXml = null
        ).apply {
            // Both lists start empty; parseIssueXml replaces them with the pages and sections
            // collected before the ISSUE end tag.
            pageList = mutableListOf()
            sectionList = mutableListOf()
        }
    }

    /**
     * lead starts empty and is filled later from LEAD text by the page or section walk.
     * owningIssueId and ownerId are always empty here, and a non-numeric level or textChars throws
     * NumberFormatException.
     */
    private fun parseNewsItemElement(newsItemXmlNode: XmlPullParser): NewsItem = NewsItem(
        id = newsItemXmlNode.getAttribute("id"),
        owningIssueId = "",
        ownerId = "",
        toolbartag = newsItemXmlNode.getAttribute("toolbartag"),
        level = newsItemXmlNode.getAttribute("level")?.toInt(),
        customKey = newsItemXmlNode.getAttribute("customKey"),
        html = newsItemXmlNode.getAttribute("html"),
        mail = newsItemXmlNode.getAttribute("mail"),
        text = newsItemXmlNode.getAttribute("text"),
        title = newsItemXmlNode.getAttribute("title")?.unescapeXml(),
        sharinglink = newsItemXmlNode.getAttribute("sharinglink"),
        pageId = newsItemXmlNode.getAttribute("pageId"),
        pageNumber = newsItemXmlNode.getAttribute("pageNumber"),
        textChars = newsItemXmlNode.getAttribute("textChars")?.toInt(),
        lead = "",
        directory = null,
        isBookmarked = false,
        sectionId = null,
        isParsedFromSectionXml = false
    )

    /**
     * directory falls back to the sub-issue's directory when the PAGE has none, and bytesOfPageZip
     * falls back to 0. The owning and sub-issue ids always come from the enclosing sub-issue.
     */
    private fun parsePageElement(pageXmlNode: XmlPullParser, subIssue: SubIssue): Page = Page(
        id = pageXmlNode.getAttribute("id"),
        owningIssueId = subIssue.owningIssueId,
        number = pageXmlNode.getAttribute("number"),
        chapter = pageXmlNode.getAttribute("chapter")?.unescapeXml(),
        pageXml = pageXmlNode.getAttribute("pageXml"),
        isAdPage = pageXmlNode.getAttribute("isAdPage")?.toBoolean(),
        isDoublePage = pageXmlNode.getAttribute("doublePage")?.toBoolean(),
        urlOfPageZip = pageXmlNode.getAttribute("urlOfPageZip"),
        bytesOfPageZip = pageXmlNode.getAttribute("bytesOfPageZip")?.toInt() ?: 0,
        thumbnail = pageXmlNode.getAttribute("thumbnail"),
        width = pageXmlNode.getAttribute("width")?.toDouble(),
        height = pageXmlNode.getAttribute("height")?.toDouble(),
        pdf = pageXmlNode.getAttribute("pdf"),
        popover = pageXmlNode.getAttribute("popover"),
        directory = pageXmlNode.getAttribute("directory") ?: subIssue.directory,
        isComplete = false,
        customKey = pageXmlNode.getAttribute("customKey"),
        subIssueId = subIssue.id
    )

    /**
     * Unlike a page, a section always takes its directory from the sub-issue; no directory
     * attribute is read.
     */
    private fun parseSectionElement(sectionXmlNode: XmlPullParser, subIssue: SubIssue): Section = Section(
        id = sectionXmlNode.getAttribute("id"),
        owningIssueId = subIssue.owningIssueId,
        title = sectionXmlNode.getAttribute("title")?.unescapeXml(),
        sectionXml = sectionXmlNode.getAttribute("sectionXml"),
        urlOfSectionZip = sectionXmlNode.getAttribute("urlOfSectionZip"),
        bytesOfSectionZip = sectionXmlNode.getAttribute("bytesOfSectionZip")?.toInt() ?: 0,
        directory = subIssue.directory,
        isComplete = false,
        subIssueId = subIssue.id
    )

    /**
     * Only type, coords, firstBlock and assignedNewsItem come from the element; the ids and
     * geometry fields are left empty or null.
     */
    private fun parseBlockElement(articleXmlNode: XmlPullParser): Block = Block(
        id = "", pageId = "", owningIssueId = "",
        type = articleXmlNode.getAttribute("type"),
        coords = articleXmlNode.getAttribute("coords"),
        isFirstBlock = articleXmlNode.getAttribute("firstBlock")?.toBoolean(),
        assignedNewsItem = articleXmlNode.getAttribute("assignedNewsItem"),
        polygonSides = null, blockHeight = null, blockTopLeftX = null, blockTopLeftY = null, blockBottomRightX = null, blockBottomRightY = null
    )

    /**
     * Numeric and boolean attributes stay null when absent. toBoolean yields true only for "true"
     * in any letter case, and false for any other text.
     */
    private fun parseAddOnElement(addOnXmlNode: XmlPullParser): AddOn = AddOn(
        addonId = addOnXmlNode.getAttribute("id"),
        type = addOnXmlNode.getAttribute("type"),
        iconType = addOnXmlNode.getAttribute("iconType"),
        filename = addOnXmlNode.getAttribute("filename")?.unescapeXml(),
        customKey = addOnXmlNode.getAttribute("customKey"),
        isOffline = addOnXmlNode.getAttribute("offline")?.toBoolean(),
        url = addOnXmlNode.getAttribute("url"),
        bytesOfAddon = addOnXmlNode.getAttribute("bytesOfAddon")?.toInt(),
        isExternal = addOnXmlNode.getAttribute("external")?.toBoolean()
    )

    /**
     * A 200-character lead becomes its first 180 characters plus "...", 183 characters in all. A
     * lead of 180 characters or fewer is returned unchanged.
     */
    private fun String.truncateLead(): String = if (length > 180) substring(0, 180).plus("...") else this

    /**
     * A null namespace looks up the attribute by its plain name; the result is null when the
     * element lacks that attribute.
     */
    private fun XmlPullParser.getAttribute(attributeName: String) = getAttributeValue(null, attributeName)

    /**
     * TAG and the method names are used only to build log messages.
     */
    private companion object {
        private const val TAG = "parse -> "
        private const val METHOD_PARSE_SECTION_XML = "parseSectionXml"
        private const val METHOD_PARSE_PAGE_XML = "parsePageXml"
        private const val METHOD_PARSE_ISSUE_XML = "parseIssueXml"
        private const val METHOD_PARSE_ARTICLES_XML = "parseDorlaNorXml"
    }
}
