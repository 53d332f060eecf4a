package rss

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads an RSS 2.0 feed: the channel title and, per item, guid, title, link, the image (enclosure, media:content or
 * media:thumbnail url) and the paid-content key (paid-content-type or paidUrl element). Elements are matched by their
 * name without prefix, so a feed need not declare its namespaces.
 */
class RssParser {
    fun parse(xml: String): List<RssArticle> {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        val articles = mutableListOf<RssArticle>()
        var feedTitle: String? = null
        var item: MutableMap<String, String>? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val current = item
                val name = parser.name.substringAfter(':')
                when (name) {
                    "item" -> item = mutableMapOf()
                    "enclosure", "content", "thumbnail" ->
                        if (current != null && "image" !in current) parser.getAttributeValue(null, "url")?.let { current["image"] = it }
                    "title" -> if (current != null) current["title"] = parser.nextText().trim() else if (feedTitle == null) feedTitle = parser.nextText().trim()
                    "guid", "link" -> if (current != null) parser.nextText().trim().takeIf { it.isNotEmpty() }?.let { current[name] = it }
                    "paid-content-type", "paidUrl" -> current?.put("paid", parser.nextText().trim())
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name.substringAfter(':') == "item") {
                item?.let {
                    articles.add(RssArticle(it["guid"] ?: it["link"], it["title"], it["link"] ?: "", it["image"], feedTitle, it["paid"]))
                }
                item = null
            }
            parser.next()
        }
        return articles
    }
}
