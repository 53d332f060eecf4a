/*
 * Configuration screen that lets the user pick a news-ticker channel for one app widget id. It
 * sets a canceled result first, so the widget host treats the setup as cancelled unless a channel
 * is chosen. It then reads the widget id from the intent. In a lifecycle coroutine, it either
 * loads the channel list from the news-ticker URL in client settings or shows a fresh-install
 * message. Choosing a channel saves it, refreshes that widget's news items and returns RESULT_OK.
 */
package at.apa.pdfwlclient.ui.appwidget.config

import adapter.ChannelAdapter
import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import app.ui.binding.ActivityAppwidgetConfigBinding
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import widget.NewsTickerWidgetUpdater

class WidgetConfigActivity : BaseActivity() {

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var widgetStateHelper: NewsTickerWidgetUpdater

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * This stays INVALID_APPWIDGET_ID until onCreate reads the intent, and saveChannel uses it as
     * the key for the stored channel.
     */
    private var appWidgetId: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        val binding = ActivityAppwidgetConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyWindowInsets(view = binding.container)

        // This is set before any early return, so an invalid id, the cancel button or a load
        // failure all report cancellation to the host.
        setResult(RESULT_CANCELED)
        // Both missing extras and a missing key yield INVALID_APPWIDGET_ID.
        appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Logger.w("WidgetConfigActivity -> appWidgetId is invalid, close activity")
            finish()
            return
        }

        binding.cancelButton.setOnClickListener { finish() }

        lifecycleScope.launch {
            if (widgetStateHelper.needsRegionSelection()) {
                val newsTickerUrl = clientSettingsHelper.settings.newsTickerUrl
                val result = urlHelper.parseNewsTickerChannels(newsTickerUrl)

                if (result is RemoteResult.Success) {
                    @Suppress("UNCHECKED_CAST")
                    val availableChannels = result.data as List<NewsTickerChannel>
                    Logger.d("WidgetConfigActivity -> parseNewsTickerChannels success: $availableChannels")
                    // The channel already saved for this widget is passed to the adapter by its
                    // guid, or null when there is none.
                    val savedChannel = widgetStateHelper.loadChannel(appWidgetId)

                    binding.loadingChannels.visibility = View.GONE
                    binding.channelsRecyclerView.apply {
                        layoutManager = LinearLayoutManager(context)
                        adapter = ChannelAdapter(
                            availableChannels,
                            savedChannel?.guid,
                            { saveChannel(it) }
                        )
                        visibility = View.VISIBLE
                    }
                }

                // On failure the activity closes with the RESULT_CANCELED that was set earlier.
                if (result is RemoteResult.Failure) {
                    val error = result.exception
                    Logger.e(
                        error,
                        "WidgetConfigActivity -> parseNewsTickerChannels error: ${error.message}"
                    )
                    finish()
                }

            } else {
                // No channel list is fetched in this case.
                binding.appFreshInstallText.visibility = View.VISIBLE
                binding.loadingChannels.visibility = View.GONE
            }
        }
    }

    private fun saveChannel(channel: NewsTickerChannel) {
        // Save the channel and update the widget
        CoroutineScope(Dispatchers.Main).launch {
            widgetStateHelper.saveChannel(appWidgetId, channel)
            widgetStateHelper.updateNewsItemsForWidget(appWidgetId, channel)
        }

        // These two calls run at once, without waiting for the coroutine to finish.
        setResult(RESULT_OK)
        finish()
    }
}
