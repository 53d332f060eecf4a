package app.news

import androidx.lifecycle.ViewModel

class NewsTickerViewModel :
    ViewModel() {

    /**
     * Starts empty and keeps loaded channels across configuration changes.
     */
    var channels: List<NewsTickerChannel> = ArrayList()
}
