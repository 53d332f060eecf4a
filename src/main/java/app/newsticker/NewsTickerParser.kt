/*
 * Reads an RSS-style news ticker feed into a list of NewsTickerItem objects, one per item element,
 * in document order. A pull parser that is not namespace aware walks the events. Each item start
 * clears the instance fields, the child tags inside the item fill them, and the item end builds
 * the object from them. Tags outside an item are ignored. Each child's text is read with nextText,
 * which moves the parser to that child's end tag.
 */
package app.newsticker

import androidx.core.text.HtmlCompat
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class NewsTickerParser {

    /**
     * Working values for the item being parsed; they live on the instance, so every parseItems
     * call overwrites them.
     */
    private var guid: String = ""
    private var title: String = ""
    private var link: String = ""
    private var description: String = ""
    private var category: String = ""
    private var pubDate: String = ""
    private var thumbnailUrl: String = ""
    private var paidContentType: String = ""
    private var layoutType: Int = -1

    fun parseItems(xml: String): List<NewsTickerItem> {

        val items = ArrayList<NewsTickerItem>()
        var insideItem = false
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        xpp.setInput(StringReader(xml))
        var eventType = xpp.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (xpp.name.equals("item", true)) {
                        guid = ""
                        title = ""
                        link = ""
                        description = ""
                        category = ""
                        pubDate = ""
                        thumbnailUrl = ""
                        paidContentType = ""
                        layoutType = -1
                        insideItem = true
                    } else if (xpp.name.equals("channel", true)) {

                    } else if (xpp.name.equals("title", true)) {
                        if (insideItem) {
                            // Title and description may carry HTML markup or entities, and
                            // HtmlCompat in legacy mode turns them into plain text, so text such
                            // as <b>A &amp; B</b> becomes A & B.
                            title = HtmlCompat.fromHtml(xpp.nextText(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        }
                    } else if (xpp.name.equals("description", true)) {
                        if (insideItem) {
                            description = HtmlCompat.fromHtml(xpp.nextText(), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                        }
                    } else if (xpp.name.equals("link", true)) {
                        if (insideItem) {
                            link = xpp.nextText()
                        }
                    } else if (xpp.name.equals("category", true)) {
                        if (insideItem) {
                            category = xpp.nextText()
                        }
                    } else if (xpp.name.equals("pubDate", true)) {
                        if (insideItem) {
                            pubDate = xpp.nextText()
                        }
                    } else if (xpp.name.equals("mps:paid-content-type", true)) {
                        if (insideItem) {
                            paidContentType = xpp.nextText()
                        }
                    } else if (xpp.name.equals("guid", true)) {
                        if (insideItem) {
                            guid = xpp.nextText()
                        }
                    } else if (xpp.name.equals("mps:layoutType", true)) {
                        if (insideItem) {
                            // A missing or non-numeric value leaves -1, the same value set at item
                            // start.
                            layoutType = xpp.nextText()?.toIntOrNull() ?: -1
                        }
                    } else if (xpp.name.equals("media:thumbnail", true)) {
                        if (insideItem) {
                            // media:thumbnail and media:content both overwrite the image URL, so
                            // the last of them in the item wins, while an enclosure only fills an
                            // empty URL; for example, enclosure a then media:thumbnail b gives b,
                            // and media:content c then enclosure d gives c.
                            thumbnailUrl = xpp.getAttributeValue(null, "url")
                        }
                    } else if (xpp.name.equals("media:content", true)) {
                        if (insideItem) {
                            thumbnailUrl = xpp.getAttributeValue(null, "url")
                        }
                    } else if (xpp.name.equals("enclosure", true)) {
                        // an enclosure is only used when no other image was found
                        if (insideItem && thumbnailUrl.isEmpty()) {
                            thumbnailUrl = xpp.getAttributeValue(null, "url")
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (xpp.name.equals("item", true)) {
                        // Category and pubDate are stored as the raw feed text, and the item is
                        // appended only when its end tag is reached.
                        items.add(NewsTickerItem(title, link, description, category, pubDate, thumbnailUrl, paidContentType, guid, layoutType))
                        insideItem = false
                    } else if (xpp.name.equals("channel", true)) {}
                }
            }
            eventType = xpp.next()
        }
        return items
    }
}
