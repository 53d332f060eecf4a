/*
 * Walks the XML events once, keeping the guid, title and link of the open item in local variables
 * and turning each closing item tag into a channel. Tags outside an item, such as the channel's
 * own title, are never read.
 */
package livecontent

import at.apa.pdfwlclient.data.model.LivePlayerObject
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/** Reads the live-content channel feed (RSS): one channel per item with guid, title and link; items without a link are left out. */
class LiveContentParser {
    fun parse(xml: String): List<LivePlayerObject> {
        val channels = mutableListOf<LivePlayerObject>()
        val xpp = XmlPullParserFactory.newInstance().newPullParser()
        xpp.setInput(StringReader(xml))
        var guid = ""
        var title = ""
        var link = ""
        var insideItem = false
        var eventType = xpp.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                when {
                    // Names match in any letter case, and a new item clears all three fields so
                    // that values from the previous item never carry over.
                    xpp.name.equals("item", true) -> { guid = ""; title = ""; link = ""; insideItem = true }
                    insideItem && xpp.name.equals("guid", true) -> guid = xpp.nextText().trim()
                    insideItem && xpp.name.equals("title", true) -> title = xpp.nextText().trim()
                    insideItem && xpp.name.equals("link", true) -> link = xpp.nextText().trim()
                }
            } else if (eventType == XmlPullParser.END_TAG && xpp.name.equals("item", true)) {
                // Guid and title may still be empty: <item><title> A </title><link>u</link></item>
                // gives LivePlayerObject("", "A", "u").
                if (link.isNotEmpty()) channels.add(LivePlayerObject(guid, title, link))
                insideItem = false
            }
            eventType = xpp.next()
        }
        return channels
    }
}
