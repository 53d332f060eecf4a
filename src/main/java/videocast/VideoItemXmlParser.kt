package videocast

import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the videocast feed (RSS with media elements): per item its title, the video (media:content url, else the
 * link) and the thumbnail (media:thumbnail url). Names are matched without their prefix.
 */
class VideoItemXmlParser {
    fun parse(xml: String): List<VideoItem> {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        val items = mutableListOf<VideoItem>()
        var item: MutableMap<String, String>? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            val name = parser.name?.substringAfter(':')
            if (parser.eventType == XmlPullParser.START_TAG) {
                val current = item
                when (name) {
                    "item" -> item = mutableMapOf()
                    "title", "link" -> if (current != null) current[name] = parser.nextText().trim()
                    "content" -> parser.getAttributeValue(null, "url")?.let { current?.put("video", it) }
                    "thumbnail" -> parser.getAttributeValue(null, "url")?.let { current?.put("image", it) }
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && name == "item") {
                item?.let { items.add(VideoItem(it["title"], it["video"] ?: it["link"], it["image"])) }
                item = null
            }
            parser.next()
        }
        return items
    }
}
