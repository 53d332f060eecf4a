/*
 * States a widget can show: loading, a prompt before any channel is chosen, or a channel with its
 * items and last refresh time.
 */
package widget

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

sealed interface WidgetState {
    data object LoadingState : WidgetState

    data class InitialState(
        val initialText: String
    ) : WidgetState

    data class ChannelState(
        val currentChannel: NewsTickerChannel,
        val newsItems: List<WidgetNewsItem>,
        val lastUpdateTime: String
    ) : WidgetState
}
