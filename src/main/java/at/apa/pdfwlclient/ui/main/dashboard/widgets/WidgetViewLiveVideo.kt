/*
 * A dashboard widget that downloads a live-video XML feed on a timer and shows its items in a
 * pager with a dots indicator; tapping an item pauses app audio and opens the video in a web video
 * screen. initWidget builds the adapter and layout, then posts showMeasurement, which calls
 * requestReload. reload starts the polling job, which runs parseLiveVideoUrl: the fetch and parse
 * happen on IO, and the pager is updated on Main. The binding from onFinishInflate and the adapter
 * from initWidget must exist before the connectivity callbacks run, because both are lateinit.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import at.apa.pdfwlclient.whitelabel.R
import app.lorsanix.UserAgentInterceptor
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperVideocastWidget
import app.support.UrlHelper
import app.support.ViewHelper
import app.support.launchPeriodic
import app.ui.binding.LiveVideoWidgetBinding
import liveVideo.LiveVideoItem
import liveVideo.LiveVideoXmlParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import timber.log.Timber
import audio.AudioPlayer
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetViewLiveVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WidgetView(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Launches on a fresh IO scope that is not tied to the view's lifecycle. If the player URL
         * setting is empty, nothing is stopped, opened or logged. Otherwise the URL is the setting
         * plus the item's guid: setting P and guid G give P + "?guid=" + G.
         */
        private fun onVideoItemClick(widget: DashboardWidget, widgetView: WidgetViewLiveVideo, videoItem: LiveVideoItem) {
            Timber.d("WidgetViewLiveVideo (${widget.name}) -> onClick videoItem: $videoItem")

            CoroutineScope(Dispatchers.IO).launch {
                if (widgetView.clientSettingsHelper.settings.widgetVideoServicePlayerUrl.isEmpty()) {
                    Timber.w("WidgetViewLiveVideo (${widget.name}) -> cannot open live video, widgetVideoServicePlayerUrl is empty")
                    return@launch
                }

                // Stopping players and starting the activity must happen on the main thread. Music
                // is stopped outright, while TTS is only paused.
                withContext(Dispatchers.Main) {
                    if (widgetView.audioPlayer.isPlaying) {
                        widgetView.audioPlayer.stop()
                    }

                    if (widgetView.ttsPlayer.isTtsSpeaking()) {
                        widgetView.ttsPlayer.pause()
                    }

                    val internalVideoIntent = Intent(widgetView.context, WebVideoActivity::class.java).apply {
                        putExtra("BUNDLE_VIDEO_URL", widgetView.clientSettingsHelper.settings.widgetVideoServicePlayerUrl + "?guid=" + videoItem.guid)
                    }
                    widgetView.context.startActivity(internalVideoIntent)
                }

                // Runs after the Main block returns, so a stats event is logged only for a
                // non-empty player URL; a null title or URL is sent as an empty string.
                widgetView.statsManager.logStatsWrapper(
                    StatsWrapperVideocastWidget(
                        StatsEvent.DashboardLiveVideoWidgetOpenItem,
                        widget.name,
                        videoItem.videoTitle.orEmpty(),
                        videoItem.videoUrl.orEmpty()
                    )
                )
            }
        }
    }

    private lateinit var binding: LiveVideoWidgetBinding

    @Inject lateinit var preferencesHelper: AppPreferences
    @Inject lateinit var urlHelper: UrlHelper
    @Inject lateinit var audioPlayer: AudioPlayer
    @Inject lateinit var ttsPlayer: TtsPlaybackManager
    @Inject lateinit var viewUtil: ViewHelper
    @Inject lateinit var statsManager: StatsManager
    @Inject lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Holds the running polling loop so startAutoUpdateJob can cancel it before starting another.
     */
    private var autoUpdateJob: Job? = null
    /**
     * Written on the IO thread during a fetch and read on Main afterwards. Only an IOException
     * sets it, so an XML parse error still pushes the empty list to the pager.
     */
    private var lastFetchFailed = false
    
    /**
     * Filled from the raw spec sizes in onMeasure and shown by showMeasurement.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    private lateinit var liveVideoPagerAdapter: LiveVideoAdapter

    /**
     * Keeps the dots indicator on the same page the pager shows.
     */
    private inner class PageChangeListener : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.widget.dotsIndicator.setCurrentPage(position)
        }

    }

    /**
     * Kept as one instance so the same callback object can be unregistered on detach.
     */
    private val pageChangeListener = PageChangeListener()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Bound here so initWidget and later callbacks can reach the child views.
        binding = LiveVideoWidgetBinding.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // In the layout preview, injected fields are not set, so setup stops here.
        if (isInEditMode) {
            return
        }

        // init live video pager starts
        liveVideoPagerAdapter = LiveVideoAdapter(
            applyPadding = widget.isFullSizeImage,
            viewUtil = viewUtil,
            onItemClick = { videoItem -> onVideoItemClick(widget, this, videoItem) }
        )

        // The click lambda passes this view to the companion handler, which reads the injected
        // players, settings and stats through it.
        binding.widget.pagerView.pager.adapter = liveVideoPagerAdapter
        binding.widget.pagerView.pager.registerOnPageChangeCallback(pageChangeListener)

        if (widget.isFullSizeImage) {
            applyFullSizeLayout()
        }

        // A value of 0 turns auto-scroll off. Seconds become milliseconds, e.g. 5 gives 5000, and
        // touching the pager stops scrolling.
        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.pagerView.autoScrollDelay = widget.autoscrollEverySeconds.toLong() * 1000
            binding.widget.pagerView.isAutoScrollEnabled = true
            binding.widget.pagerView.isStopWhenTouch = true
        }
        // init live video pager ends

        post { showMeasurement(widget) }
    }

    /**
     * Each reload restarts polling rather than doing a single fetch.
     */
    override fun reload() {
        Timber.d("WidgetViewLiveVideo (${widget.name}) -> onReloadWidget")
        startAutoUpdateJob()
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Acts only while no items are shown. The no-connection overlay is hidden after 1000 ms
        // and polling restarts; a filled pager keeps its old items.
        if (liveVideoPagerAdapter.isEmpty) {
            viewUtil.setViewVisibleDelayed(binding.noConnection.container, false, 1000)
            startAutoUpdateJob()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // Shows the overlay only when there is nothing else to display.
        if (liveVideoPagerAdapter.isEmpty) {
            binding.noConnection.container.visibility = VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.widget.pagerView.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the spec size whatever its mode, so the value can be an upper bound rather than
        // the final size.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun updatePagerItems(items: List<LiveVideoItem?>) {
        // Null entries are dropped, so the dots count matches the items actually shown.
        liveVideoPagerAdapter.setItems(items.filterNotNull())
        binding.widget.dotsIndicator.setAmountOfPages(liveVideoPagerAdapter.itemCount)
    }

    private fun showMeasurement(widget: DashboardWidget) {
        // Runs from post in initWidget, so the sizes from the first measure pass are usually
        // already set.
        requestReload()
        Timber.d("WidgetViewLiveVideo (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")

        // Show measurement only in debug mode or developer mode
        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            // Shown only in debug builds or developer mode.
            binding.widgetMeasurement.container.visibility = VISIBLE
            binding.widgetMeasurement.tvMeasurement.text = context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    private suspend fun parseLiveVideoUrl() {
        withContext(Dispatchers.IO) {
            Timber.d("WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoUrl: ${widget.name}")

            // The whole fetch blocks, so it is kept on the IO dispatcher.
            val widgetUrl = urlHelper.getDashboardLiveVideoWidgetUrl(widget)
            val liveVideoItems = parseLiveVideoWidgetXml(widgetUrl)

            withContext(Dispatchers.Main) {
                Timber.d("WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoUrl: $liveVideoItems")
                // After a network failure the previously shown items stay instead of being
                // cleared.
                if (!lastFetchFailed) {
                    updatePagerItems(liveVideoItems)
                }
            }
        }
    }

    private fun parseLiveVideoWidgetXml(widgetUrl: String): List<LiveVideoItem?> {
        Timber.d("WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoWidgetXml")

        var items: List<LiveVideoItem?> = listOf()
        // Reset on every call, so a later success clears an earlier failure.
        lastFetchFailed = false
        try {
            val request = Request.Builder().url(widgetUrl).build()
            // A new client is built for each fetch, with the user-agent interceptor added.
            val client = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor.forContext(context))
                .build()
            // use closes the response. A non-success status or a null body leaves items empty
            // without marking a failure, so the pager is emptied.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    val body = response.body?.string()
                    if (body != null) {
                        val parser = LiveVideoXmlParser()
                        items = parser.parse(body)
                        Timber.d("WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoWidgetXml: items-size=${items.size}")
                    }
                }
            }
        } catch (e: IOException) {
            // Only network errors mark the fetch as failed.
            lastFetchFailed = true
            Timber.e(e, "WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "WidgetViewLiveVideo (${widget.name}) -> parseLiveVideoWidgetXml error: ${e.message}")
        }
        return items
    }

    /**
     * For full-size widgets the title turns white and the pager is pinned to all four edges of its
     * parent.
     */
    private fun applyFullSizeLayout() {
        binding.widget.title.setTextColor(ContextCompat.getColor(context, R.color.white))

        // Remove margin top from parent
        val constraintLayoutUpper = binding.widget.pagerView.parent as ConstraintLayout
        val constraintSet = ConstraintSet().apply {
            clone(constraintLayoutUpper)
            connect(binding.widget.pagerView.id, ConstraintSet.TOP, constraintLayoutUpper.id, ConstraintSet.TOP, 0)
            connect(binding.widget.pagerView.id, ConstraintSet.BOTTOM, constraintLayoutUpper.id, ConstraintSet.BOTTOM, 0)
            connect(binding.widget.pagerView.id, ConstraintSet.RIGHT, constraintLayoutUpper.id, ConstraintSet.RIGHT, 0)
            connect(binding.widget.pagerView.id, ConstraintSet.LEFT, constraintLayoutUpper.id, ConstraintSet.LEFT, 0)
        }

        // Applying the cloned set replaces the parent's constraints for the pager with zero-margin
        // edge links.
        constraintSet.applyTo(constraintLayoutUpper)

        // Layout margins are cleared as well, because the pager's own params could still hold
        // margins from the layout.
        val layoutParams = (binding.widget.pagerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            setMargins(0, 0, 0, 0)
        }
        binding.widget.pagerView.layoutParams = layoutParams
    }

    private fun startAutoUpdateJob() {
        // The previous job is cancelled first, so reload and onInternetConnected never leave two
        // polling loops running.
        this.autoUpdateJob?.cancel()
        // Called with 0L and the interval in milliseconds; for example, 15 minutes becomes 900000
        // ms.
        this.autoUpdateJob = launchPeriodic(0L, widget.updateIntervalInMinutes * 60000L) {
            Timber.d("WidgetViewLiveVideo (${widget.name}) -> startLiveVideoAutoUpdateJob: Repeated task was called")

            parseLiveVideoUrl()
        }
    }


}
