/*
 * Turns a news ticker channel XML feed into NewsTickerChannel objects, one per item element. It
 * uses a pull parser that is not namespace aware, so prefixed names such as mps:ad are matched as
 * literal text. Item fields and ad values sit in instance fields between events, and ads are
 * gathered into a running list that is handed to the channel when its item closes. Only ads inside
 * the block for the device type chosen by isTablet are kept.
 */
package app.newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class NewsTickerChannelParser(private val isTablet: Boolean) {

    private var title: String = ""
    private var link: String = ""
    private var guid: String = ""
    private var reqAuthHeader: String = ""
    /**
     * Ad values are not reset between ads, so an ad missing one of its tags takes the value from
     * the previous ad, or these defaults for the first one; a non-numeric row also falls back to
     * 9999.
     */
    private var adRow: Int = 9999
    private var adHeight: Int = 0
    private var googleAdUnitId: String = ""

    fun parseChannels(xml: String?): List<NewsTickerChannel> {
        val channels = mutableListOf<NewsTickerChannel>()
        var insideItem = false
        var showPremiumIcon = false
        var showFreeIcon = false
        var insideAds = false
        var insidePhoneAd = false
        var insideTabletAd = false
        var ad = mutableListOf<NewsTickerAd>()
        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = false
        val xpp = factory.newPullParser()
        xpp.setInput(StringReader(xml))
        var eventType = xpp.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    // Only the per-item text fields are reset here; the two icon flags and the ad
                    // values keep whatever was read last, even from before this item.
                    if (xpp.name.equals("item", true)) {
                        title = ""
                        link = ""
                        guid = ""
                        reqAuthHeader = ""
                        insideItem = true
                    } else if (xpp.name.equals("guid", true)) {
                        if (insideItem) {
                            guid = xpp.nextText()
                        }
                    } else if (xpp.name.equals("title", true)) {
                        if (insideItem) {
                            title = xpp.nextText()
                        }
                    } else if (xpp.name.equals("link", true)) {
                        if (insideItem) {
                            link = xpp.nextText()
                        }
                    } else if (xpp.name.equals("mps:req-auth-header", true)) {
                        if (insideItem) {
                            reqAuthHeader = xpp.nextText()
                        }
                    } else if (xpp.name.equals("mps:show-premium-icon", true)) {
                        // Read wherever the tag appears, inside or outside an item; any text other
                        // than true, ignoring case, gives false.
                        showPremiumIcon = xpp.nextText()?.toBoolean() ?: false
                    } else if (xpp.name.equals("mps:show-free-icon", true)) {
                        showFreeIcon = xpp.nextText()?.toBoolean() ?: false
                    } else if (xpp.name.equals("mps:ads-tablet", true)) {
                        insideTabletAd = true
                    } else if (xpp.name.equals("mps:ads-phone", true)) {
                        insidePhoneAd = true
                    } else if (xpp.name.equals("mps:ad", true)) {
                        insideAds = true
                    } else if (xpp.name.equals("mps:ad-row", true)) {
                        if (insideAds) {
                            // Ad tags outside an mps:ad element are skipped through insideAds,
                            // which is cleared when that ad closes.
                            adRow = xpp.nextText().toIntOrNull() ?: 9999
                        }
                    } else if (xpp.name.equals("mps:ad-height", true)) {
                        if (insideAds) {
                            adHeight = xpp.nextText().toIntOrNull() ?: 0
                        }
                    } else if (xpp.name.equals("mps:google-ad-unit-id", true)) {
                        if (insideAds) {
                            googleAdUnitId = xpp.nextText() ?: ""
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (xpp.name.equals("item", true)) {
                        // Every ad gathered since the previous item closed goes to this channel,
                        // including ads that appeared before this item opened.
                        channels.add(NewsTickerChannel(guid, title, link, reqAuthHeader, showPremiumIcon, showFreeIcon, ArrayList(), ad))
                        // The next item starts with an empty ad list.
                        ad = ArrayList()
                        insideItem = false
                    } else if (xpp.name.equals("mps:ads-tablet", true)) {
                        insideTabletAd = false
                    } else if (xpp.name.equals("mps:ads-phone", true)) {
                        insidePhoneAd = false
                    } else if (xpp.name.equals("mps:ad", true)) {
                        // only ads from the block matching the device type are kept
                        if ((insidePhoneAd && !isTablet) || (insideTabletAd && isTablet)) {
                            // Example: with isTablet false, an item whose mps:ads-phone block
                            // holds an ad with row 3 and whose mps:ads-tablet block holds an ad
                            // with row 5 ends up with only the row 3 ad.
                            ad.add(NewsTickerAd(adRow, adHeight, googleAdUnitId))
                        }
                        insideAds = false
                    }
                }
            }
            eventType = xpp.next()
        }
        return channels
    }
}
