package app.news

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/** A row of NewsTickerAdapter: a news item or an ad. */
sealed class ListItem

data class NewsItem2(val newsTickerItem: NewsTickerItem) : ListItem()

data class AdItem(val newsTickerAd: NewsTickerAd) : ListItem()
