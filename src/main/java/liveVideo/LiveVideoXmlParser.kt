/*
 * Turns an RSS-style XML string into LiveVideoItem objects with a pull parser. parse walks the
 * events and collects the text and url attributes of known tags inside each item element into a
 * string map. At the item's end tag it hands the map to createLiveVideoItem, which converts the
 * values and drops entries without a guid. Results accumulate in the instance's items list.
 */
package liveVideo

import logging.Logger
import java.io.IOException
import java.io.StringReader
import java.time.ZonedDateTime
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class LiveVideoXmlParser {

    /**
     * Kept across calls, so a second parse on the same instance also returns the earlier items, in
     * the same list object.
     */
    private val items = ArrayList<LiveVideoItem>()

    @Throws(XmlPullParserException::class, IOException::class)
    fun parse(xml: String): List<LiveVideoItem> {
        val parserFactory = XmlPullParserFactory.newInstance()
        // Without namespace processing, prefixed names such as vs:isonline are reported literally,
        // which is why the tag checks below include the prefix.
        parserFactory.setNamespaceAware(false)
        val xmlPullParser = parserFactory.newPullParser().apply {
            setInput(StringReader(xml))
        }

        // One map is reused for every item; it is cleared at each item's start and end so values
        // never carry over between items.
        val currentItem = hashMapOf<String, String?>()
        var isInItem = false

        while (xmlPullParser.eventType != XmlPullParser.END_DOCUMENT) {
            when (xmlPullParser.eventType) {
                XmlPullParser.START_TAG -> {
                    when {
                        // The isInItem checks make the parser ignore tags outside an item, such as
                        // a channel title or guid.
                        xmlPullParser.name.equals("item", ignoreCase = true) -> {
                            isInItem = true
                            currentItem.clear()
                        }
                        xmlPullParser.name.equals("guid", ignoreCase = true) -> {
                            if (isInItem) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, which the trailing next call then steps past.
                                currentItem["guid"] = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("title", ignoreCase = true) -> {
                            if (isInItem) {
                                currentItem["videoTitle"] = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("vs:isonline", ignoreCase = true) -> {
                            if (isInItem) {
                                currentItem["isOnline"] = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("vs:plannedonline", ignoreCase = true) -> {
                            if (isInItem) {
                                currentItem["plannedOnlineDate"] = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("vs:plannedoffline", ignoreCase = true) -> {
                            if (isInItem) {
                                currentItem["plannedOfflineDate"] = xmlPullParser.nextText()
                            }
                        }
                        xmlPullParser.name.equals("media:thumbnail", ignoreCase = true) -> {
                            if (isInItem) {
                                // Thumbnail and video URLs come from the url attribute, not from
                                // element text; an absent attribute stores null.
                                currentItem["thumbnailUrl"] = xmlPullParser.getAttributeValue(null, "url")
                            }
                        }
                        xmlPullParser.name.equals("media:content", ignoreCase = true) -> {
                            if (isInItem) {
                                currentItem["videoUrl"] = xmlPullParser.getAttributeValue(null, "url")
                            }
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (xmlPullParser.name.equals("item", ignoreCase = true)) {
                        val liveVideoItem = createLiveVideoItem(currentItem)
                        liveVideoItem?.let { this.items.add(it) }
                        isInItem = false
                        currentItem.clear()
                    }
                }
            }
            xmlPullParser.next()
        }

        return this.items
    }

    private fun createLiveVideoItem(map: Map<String, String?>): LiveVideoItem? {
        // A missing or unparsable isOnline value counts as offline
        val isOnline = map["isOnline"]?.toBooleanStrictOrNull() ?: false

        // A malformed date makes ZonedDateTime.parse throw, and the exception leaves parse even
        // though only XmlPullParserException and IOException are declared; this happens before the
        // guid check.
        val plannedOnlineDate = map["plannedOnlineDate"]?.let {
            ZonedDateTime.parse(it)
        }

        val plannedOfflineDate = map["plannedOfflineDate"]?.let {
            ZonedDateTime.parse(it)
        }

        // Items without a guid are skipped
        val liveVideoItem = LiveVideoItem(
                guid = map["guid"] ?: return null,
                videoTitle = map["videoTitle"] ?: "",
                videoUrl = map["videoUrl"] ?: "",
                thumbnailUrl = map["thumbnailUrl"],
                isOnline = isOnline,
                plannedOnlineDate = plannedOnlineDate,
                plannedOfflineDate = plannedOfflineDate
        )

        Logger.debug("LiveVideoXMLParser -> createLiveVideoItem liveVideoItem: $liveVideoItem")
        return liveVideoItem
    }
}
