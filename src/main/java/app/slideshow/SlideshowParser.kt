/*
 * Reads an RSS-style slideshow file with a pull parser and turns each item into a SlideshowImage.
 * Inside an item it collects the title, link and description text and the enclosure's url
 * attribute, matching tag names regardless of case and ignoring tags outside items. Results build
 * up in the instance's list, so repeated calls on one parser also return earlier items.
 */
package app.slideshow

import at.apa.pdfwlclient.data.model.SlideshowImage
import timber.log.Timber
import java.io.FileInputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class SlideshowParser() {

    private val slideshowImages: MutableList<SlideshowImage> = ArrayList()

    fun parseXml(xml: String): List<SlideshowImage> {
        Timber.d("Slideshow -> parseXml: $xml")
        // we use PullParser to iterate through Slideshows xml
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()

        // The xml parameter is a file path, not XML text; the stream is closed in finally even
        // when parsing throws.
        val `in` = FileInputStream(xml)
        try {
        xpp.setInput(`in`, null) // encoding can be set to null

        var eventType = xpp.eventType
        var inItem = false
        val values: HashMap<String, String> = HashMap<String, String>()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    if (xpp.name.equals("item", true)) {
                        // Clearing here keeps a field from the previous item out of this one.
                        values.clear()
                        inItem = true
                    } else if (xpp.name.equals("title", true)) {
                        if (inItem) {
                            // nextText leaves the parser on this element's end tag, which next()
                            // then steps past.
                            values.put("title", xpp.nextText().trim())
                        }
                    } else if (xpp.name.equals("link", true)) {
                        if (inItem) {
                            values.put("link", xpp.nextText().trim())
                        }
                    } else if (xpp.name.equals("description", true)) {
                        if (inItem) {
                            values.put("description", xpp.nextText().trim())
                        }
                    } else if (xpp.name.equals("enclosure", true)) {
                        if (inItem) {
                            val imageUrl = xpp.getAttributeValue(null, "url")
                            values.put("imageUrl", imageUrl.trim())
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (xpp.name.equals("item", true)) {
                        inItem = false
                        // check integrity of image item
                        values["link"]?.let { link ->
                            values["description"]?.let { text ->
                                values["imageUrl"]?.let { imageUrl ->
                                    // only add if we have a link, a text and an image url
                                    val title = values["title"] ?: text
                                    // A missing title falls back to the description, so an item
                                    // with the description Sunset and no title gets the title
                                    // Sunset.
                                    slideshowImages.add(SlideshowImage(title, link, text, imageUrl))
                                }
                            }
                        }
                    }
                }
            }
            eventType = xpp.next()
        }
        } finally {
            `in`.close()
        }
        return slideshowImages
    }
}
