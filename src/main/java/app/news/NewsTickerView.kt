package app.news

import app.injection.ViewCallbacks
import app.newsticker.NewsTickerItemsWithContentTypes
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/**
 * The news ticker screens the presenters drive: the channel pager (NewsTickerPresenter2) and one
 * channel's page (NewsTickerPresenter). Each screen overrides what its presenter calls.
 */
interface NewsTickerView : ViewCallbacks {
    /** The channel list was loaded. */
    fun onChannelsLoaded(newsTickerChannels: List<NewsTickerChannel>) {}

    /** A channel's items were parsed, with the premium content types they are checked against. */
    fun onNewsTickerItemsParsed(newsTickerItemsWithContentTypes: NewsTickerItemsWithContentTypes) {}

    /** The item may be shown. */
    fun openItem(item: NewsTickerItem) {}

    /** The item needs a login: the auth view opens, with the backend's abo result if there is one. */
    fun onSignInRequested(productId: String?, kioskMode: String?, aboResultCode: String?) {}
}
