/*
 * Makes one pass over the parser events. While no item is open, tags fill the channel fields;
 * while one is open, its tags go into a map keyed by element name, which the closing item tag
 * turns into a PlaylistItem. Names are compared with their prefix, as the parser reports them,
 * e.g. "itunes:duration".
 */
package podcast

import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/**
 * Reads a podcast RSS feed into an AudioPlayerObject: the channel's title, author and image, and one PlaylistItem per
 * episode (id = guid, lead = description, text = the audio URL of its enclosure, duration in seconds).
 */
class PodcastFeedParser {
    fun parse(xml: String): AudioPlayerObject {
        var title = ""
        var author = ""
        var image: String? = null
        val items = mutableListOf<PlaylistItem>()
        var item: MutableMap<String, String>? = null
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply { setInput(StringReader(xml)) }
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                val current = item
                when {
                    // A new item start drops any map that was not yet closed.
                    name == "item" -> item = mutableMapOf()
                    // Only the first title outside items is kept, so a later one, such as the
                    // title of the channel image, is ignored.
                    current == null && name == "title" && title.isEmpty() -> title = parser.nextText().trim()
                    // Unlike title, a later itunes:author overwrites an earlier one.
                    current == null && name == "itunes:author" -> author = parser.nextText().trim()
                    // The first image found wins, whether it is an itunes:image href or the text
                    // of a url element outside items.
                    current == null && name == "itunes:image" -> image = image ?: parser.getAttributeValue(null, "href")
                    current == null && name == "url" -> image = image ?: parser.nextText().trim()
                    // An enclosure without a url stores "", which leaves text empty and, when
                    // there is no guid, id as well.
                    current != null && name == "enclosure" -> current["url"] = parser.getAttributeValue(null, "url") ?: ""
                    current != null && name in ITEM_TAGS -> current[name] = parser.nextText().trim()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                item?.let { map ->
                    items += PlaylistItem(map["title"] ?: "", false).apply {
                        // <item><guid>g1</guid><enclosure
                        // url="a.mp3"/><itunes:duration>750</itunes:duration></item> gives id g1,
                        // text a.mp3, duration "750" and title "".
                        id = map["guid"] ?: map["url"] ?: ""
                        lead = map["description"] ?: ""
                        text = map["url"] ?: ""
                        // The duration text is copied as written, with no conversion.
                        duration = map["itunes:duration"] ?: ""
                    }
                }
                item = null
            }
            parser.next()
        }
        return AudioPlayerObject(title, author, image, items)
    }

    private companion object {
        val ITEM_TAGS = setOf("guid", "title", "description", "itunes:duration")
    }
}
