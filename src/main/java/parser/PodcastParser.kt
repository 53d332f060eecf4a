package parser

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import podcast.PodcastItem
import java.io.StringReader

/**
 * Reads the podcast widget's RSS list: per item guid, link (the podcast's feed URL), title, pubDate and image
 * (itunes:image href, or the url of an enclosure, media:content or media:thumbnail). Items without a link are skipped.
 */
class PodcastParser {
    fun parse(xml: String): List<PodcastItem> {
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply { setInput(StringReader(xml)) }
        val podcasts = mutableListOf<PodcastItem>()
        var item: MutableMap<String, String>? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            val current = item
            if (parser.eventType == XmlPullParser.START_TAG) {
                when (val name = parser.name.substringAfter(':')) {
                    "item" -> item = mutableMapOf()
                    "image" -> if (current != null) parser.getAttributeValue(null, "href")?.let { current.putIfAbsent("image", it) }
                    "enclosure", "content", "thumbnail" -> if (current != null) parser.getAttributeValue(null, "url")?.let { current.putIfAbsent("image", it) }
                    "guid", "link", "title", "pubDate" -> current?.put(name, parser.nextText().trim())
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item" && current != null) {
                val link = current["link"].orEmpty()
                if (link.isNotEmpty()) {
                    podcasts += PodcastItem(current["guid"] ?: link, link, current["title"].orEmpty(), current["pubDate"].orEmpty(), current["image"].orEmpty())
                }
                item = null
            }
            parser.next()
        }
        return podcasts
    }
}
