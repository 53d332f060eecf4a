/*
 * Holds the loaded news ticker channels in a ViewModel, starting as an empty list.
 */
package app.news

import androidx.lifecycle.ViewModel
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

class NewsTickerViewModel :
    ViewModel() {

    var channels: List<NewsTickerChannel> = ArrayList()
}
