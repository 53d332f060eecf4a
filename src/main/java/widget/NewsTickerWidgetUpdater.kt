/*
 * Holds each news ticker widget's display state and redraws the widgets. updateWidget reads the
 * channel saved for a widget id in private shared preferences. With no saved channel it shows a
 * prompt, whose text depends on the privacy-dialog and region checks. With a channel it fetches
 * the feed and maps the items into WidgetNewsItem rows. Every change goes through pushState, which
 * publishes a new map on scope and then asks the Glance widget to re-render. saveChannel must
 * therefore run for a widget before it can show a feed.
 */
package widget

import android.content.Context

import androidx.core.content.edit
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager

import app.widget.NewsTickerWidget

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R

import app.data.DataManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

import logging.Logger

import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper

import app.support.DateUtil
import app.support.UrlHelper

class NewsTickerWidgetUpdater(
    private val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper
) {
    private val appWidgetManager = GlanceAppWidgetManager(context)

    /**
     * Latest state per app widget id. A new map is assigned on each change rather than mutated in
     * place, so the StateFlow sees a changed value.
     */
    private val widgetScope = MutableStateFlow<Map<Int, WidgetState>>(emptyMap())
    val scope: StateFlow<Map<Int, WidgetState>> = widgetScope

    /**
     * Preferences file holding one JSON-encoded channel per widget, under the key "channel_key_"
     * plus the widget id.
     */
    private val prefs = context.getSharedPreferences(
        "${context.packageName}_widget_prefs",
        Context.MODE_PRIVATE
    )

    companion object {
        private val TAG = NewsTickerWidgetUpdater::class.java.simpleName
    }

    /**
     * Picks the paywall icon for an item. A content type found in the premium set gives the free
     * icon only if showFreeIcon is set. Any other non-empty type gives the paid icon if
     * showPremiumIcon is set. An empty type gives the free icon if showFreeIcon is set. Example:
     * type "x" not in the set with showPremiumIcon true gives ic_newsticker_paidcontent.
     */
    private fun resolveIcon(
        channel: NewsTickerChannel,
        contentType: String
    ): Int? {
        val premiumContentTypes =
            preferencesHelper.premiumContentTypes ?: emptySet<String>()
        if (contentType.isNotEmpty()) {
            return when {
                premiumContentTypes.contains(contentType) -> {
                    if (channel.showFreeIcon) R.drawable.ic_newsticker_freecontent else null
                }

                channel.showPremiumIcon -> R.drawable.ic_newsticker_paidcontent
                else -> null
            }
        }

        return when {
            channel.showFreeIcon -> R.drawable.ic_newsticker_freecontent
            else -> null
        }
    }


    /**
     * The new map is published before update is called, so the re-render reads this state.
     */
    private suspend fun pushState(appWidgetId: Int, state: WidgetState) {
        val current = widgetScope.value.toMutableMap()
        current[appWidgetId] = state
        widgetScope.value = current
        NewsTickerWidget().update(context, appWidgetManager.getGlanceIdBy(appWidgetId))
    }

    fun getWidgetId(glanceId: GlanceId): Int {
        return appWidgetManager.getAppWidgetId(glanceId)
    }


    /**
     * Returns null both when no channel is stored and when the stored JSON cannot be decoded; a
     * decode failure is logged.
     */
    fun loadChannel(appWidgetId: Int): NewsTickerChannel? {
        val key = "channel_key_${appWidgetId}"
        return prefs.getString(key, null)?.let {
            try {
                Json.decodeFromString(NewsTickerChannel.serializer(), it)
            } catch (e: Exception) {
                Logger.e(
                    e,
                    "$TAG -> error reading channel from widget preferences: ${e.message}"
                )
                null
            }
        }
    }

    /**
     * A false result from needsRegionSelection selects the fresh-install text, and true selects
     * the initial text.
     */
    suspend fun getInitialState(): WidgetState {
        val needsRegionSelection = needsRegionSelection()

        val text = when (needsRegionSelection) {
            false -> context.getString(R.string.app_widget_fresh_install_text)
            true -> context.getString(R.string.app_widget_initial_text)
        }

        return WidgetState.InitialState(text)
    }

    /**
     * Without regions the result is just whether the privacy dialog was shown. With regions, a
     * selected region with a non-empty shortCut is also needed. Example: dialog shown, regions
     * available, no region stored gives false.
     */
    suspend fun needsRegionSelection(): Boolean {
        val isPrivacyDialogShown = preferencesHelper.getIsPrivacyDialogAlreadyShown()
        val areRegionsAvailable = clientSettingsHelper.settings.regionsAvailable

        if (!areRegionsAvailable) {
            return isPrivacyDialogShown
        }

        val region = dataManager.databaseHelper.getSelectedRegion()
        val hasRegion = !region?.shortCut.isNullOrEmpty()

        return isPrivacyDialogShown && hasRegion
    }

    /**
     * Writes under the same key that loadChannel reads, replacing any earlier channel for this
     * widget.
     */
    fun saveChannel(appWidgetId: Int, channel: NewsTickerChannel) {
        val key = "channel_key_${appWidgetId}"
        prefs.edit {
            putString(key, Json.encodeToString(NewsTickerChannel.serializer(), channel))
        }
    }

    /**
     * Maps the Glance ids of NewsTickerWidget to app widget ids and refreshes them one after
     * another, not concurrently.
     */
    suspend fun updateAllWidgets() {
        Logger.d("$TAG -> update all widgets")
        val widgetIds = appWidgetManager.getGlanceIds(NewsTickerWidget::class.java)
            .map { getWidgetId(it) }
        for (widgetId in widgetIds) {
            updateWidget(widgetId)
        }
    }

    /**
     * Shows loading, then fetches items from channel.link. On success the category is trimmed, and
     * an unformattable date becomes an empty string. On failure the error is logged and the
     * channel is shown with an empty list. The last-update time is stamped in both cases.
     */
    suspend fun updateNewsItemsForWidget(widgetId: Int, channel: NewsTickerChannel) {
        pushState(widgetId, WidgetState.LoadingState)

        when (val feedResult = urlHelper.parseNewsTickerItemsForChannel(channel.link)) {
            is RemoteResult.Success -> {

                // Entries in data that are not NewsTickerItem are dropped without notice.
                val widgetNewsItems = (feedResult.data as List<*>).filterIsInstance<NewsTickerItem>().map { newsItem ->
                    WidgetNewsItem(
                        guid = newsItem.guid,
                        title = newsItem.title,
                        category = newsItem.category.trim(),
                        date = dateUtil.formatNewsTickerDate(newsItem.pubDate) ?: "",
                        paywallIcon = resolveIcon(channel, newsItem.paidContentType)
                    )
                }
                Logger.d("$TAG -> updateNewsItemsForWidget parseNewsTickerItems widgetNewsItems:$widgetNewsItems")

                val lastUpdate = context.getString(
                    R.string.app_widget_last_update_text,
                    dateUtil.currentTimeStamp()
                )
                pushState(
                    widgetId,
                    WidgetState.ChannelState(channel, widgetNewsItems, lastUpdate)
                )
            }

            is RemoteResult.Failure -> {
                Logger.e(
                    feedResult.error,
                    "$TAG -> updateNewsItemsForWidget parseNewsTickerItems error: ${feedResult.error.message}"
                )
                val lastUpdate = context.getString(
                    R.string.app_widget_last_update_text, dateUtil.currentTimeStamp()
                )
                pushState(widgetId, WidgetState.ChannelState(channel, emptyList(), lastUpdate))
            }
        }
    }

    /**
     * Loading is pushed before the branch, and updateNewsItemsForWidget pushes loading again when
     * a channel exists.
     */
    suspend fun updateWidget(widgetId: Int) {
        val channel = loadChannel(widgetId)

        pushState(widgetId, WidgetState.LoadingState)

        when (channel != null) {
            true -> {
                updateNewsItemsForWidget(widgetId, channel)
            }

            false -> {
                val initialState = getInitialState()
                pushState(widgetId, initialState)
            }
        }
    }
}
