/*
 * Orders newsticker ads by ascending position, so earlier ad slots are handled first.
 */
package app.news

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd

class AdPositionComparator : Comparator<NewsTickerAd> {
    override fun compare(
        o1: NewsTickerAd,
        o2: NewsTickerAd
    ): Int {
        return compareValues(o1.position, o2.position)
    }
}
