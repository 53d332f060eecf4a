/*
 * Bundles ticker items with the set of premium content types.
 */
package app.newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

data class NewsTickerItemsWithContentTypes(
    val newsTickerItems: List<NewsTickerItem>,
    val premiumContentTypes: Set<String>
)
