/*
 * Shows a dashboard carousel of video items that it fetches as XML over HTTP, with page dots kept
 * in step with the pager; tapping an item stops or pauses audio and opens a video screen. The
 * binding is set in onFinishInflate, and initWidget then builds the adapter, registers the page
 * callback, applies layout options and posts the first load. Both reload and the
 * internet-connected callback go through loadVideoItems, which fetches and parses on IO and hands
 * the list to setVideoItems on Main. Whether the adapter is empty decides when the no-connection
 * layout shows and when a reconnect triggers a reload.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import app.lorsanix.UserAgentInterceptor
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperVideocastWidget
import app.support.UrlHelper
import app.support.ViewHelper
import app.ui.binding.VideoCastWidgetBinding

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import videocast.VideoItem
import videocast.VideoItemXmlParser

import okhttp3.OkHttpClient
import okhttp3.Request

import logging.Logger

import audio.AudioPlayer

import java.io.IOException

import org.xmlpull.v1.XmlPullParserException

class WidgetViewVideoCast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WidgetView(context, attrs, defStyleAttr) {

    /**
     * These are filled by injection and are read in initWidget and on the loading paths, so they
     * must be set before those run.
     */
    @Inject lateinit var preferencesHelper: AppPreferences
    @Inject lateinit var urlHelper: UrlHelper
    @Inject lateinit var audioPlayer: AudioPlayer
    @Inject lateinit var ttsPlayer: TtsPlaybackManager
    @Inject lateinit var viewUtil: ViewHelper
    @Inject lateinit var statsManager: StatsManager

    /**
     * This is created only in initWidget, so the connectivity callbacks throw if they run before
     * it or in edit mode.
     */
    private lateinit var videoCastPagerAdapter: DashboardWidgetAdapter
    /**
     * These are the last sizes passed to onMeasure, read only for the log line and the debug
     * overlay.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0
    private lateinit var binding: VideoCastWidgetBinding
    /**
     * It is kept as a field so that the same instance registered in initWidget can be unregistered
     * on detach.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            binding.widget.dots.setCurrentPage(position)
        }
    }

    companion object {}

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // The layout preview stops here, so no adapter, pager callback or network load is set up.
        if (isInEditMode) return

        // For an item with a null url, the click only logs. Otherwise the URL is resolved on IO,
        // and the playback and activity-start steps run on Main.
        videoCastPagerAdapter = DashboardWidgetAdapter(
            widget.isFullSizeImage,
            viewUtil = viewUtil,
            onItemClick = { videoItem ->
                videoItem.url?.let { url ->
                    CoroutineScope(Dispatchers.IO).launch {
                        val resolvedUrl = urlHelper.resolveUrl(url)
                        withContext(Dispatchers.Main) {
                            // Audio is stopped and TTS paused so that neither keeps playing under
                            // the opened video.
                            if (audioPlayer.isPlaying) {
                                audioPlayer.stop()
                            }
                            if (ttsPlayer.isTtsSpeaking()) {
                                ttsPlayer.pause()
                            }
                            val videoIntent = Intent(context, VideoActivity::class.java)
                            videoIntent.putExtra("BUNDLE_VIDEO_URL", resolvedUrl)
                            context.startActivity(videoIntent)
                        }
                        // Stats are logged after the Main block returns, so only after
                        // startActivity was called, still on the IO coroutine.
                        statsManager.logStatsWrapper(
                            StatsWrapperVideocastWidget(
                                StatsEvent.DashboardVideocastWidgetOpenItem,
                                widget.name,
                                videoItem.title.orEmpty(),
                                url
                            )
                        )
                    }
                }
                Logger.i("WidgetViewVideoCast (${widget.name}) -> onClick videoItem: $videoItem")
            },
        )
        // It is paired with the unregister call in onDetachedFromWindow.
        binding.widget.pagerContainer.pager.registerOnPageChangeCallback(pageChangeListener)

        if (widget.isFullSizeImage) {
            applyFullSizeLayout()
        }

        // The delay is given in seconds and converted to milliseconds, e.g. 5 becomes 5000L. A
        // value of 0 leaves autoscroll off, and a touch stops scrolling.
        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.pagerContainer.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.widget.pagerContainer.isAutoScrollEnabled = true
            binding.widget.pagerContainer.isStopWhenTouch = true
        }

        // This is deferred to a later main-thread message, giving onMeasure a chance to record
        // sizes before they are logged and shown.
        post {
            requestReload()

            Logger.i(
                "WidgetViewVideoCast (${widget.name}) -> onMeasure POST: " +
                        "w=$measuredWidth, h=$measuredHeight"
            )

            // Show the measured widget size only in debug or developer mode
            if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
                binding.widgetMeasurment.container.visibility = View.VISIBLE
                binding.widgetMeasurment.tvMeasurement.text = context.getString(
                    R.string.dashboard_measurement,
                    measuredWidth,
                    measuredHeight
                )
            }
        }
    }

    /**
     * If we previously didn't have internet connection and suddenly we do: reload the widget
     */
    override fun onInternetConnected() {
        super.onInternetConnected()

        // If the video widget is empty (error or not loaded yet)
        if (videoCastPagerAdapter.isEmpty()) {
            // The no-connection layout is hidden with a 1000 ms delay while loading runs again; a
            // widget that already has items is left as it is.
            viewUtil.setViewVisibleDelayed(binding.noConnectionLayout.container, false, 1000)
            loadVideoItems()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // The callback is removed so the pager no longer holds this listener after the view leaves
        // the window.
        binding.widget.pagerContainer.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Setting the binding here makes it available before initWidget and the other callbacks
        // that read it.
        binding = VideoCastWidgetBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These sizes come from the specs, not the final size. Under AT_MOST 1080 the value
        // recorded is 1080 even if the view ends up smaller.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * If no video items are loaded yet, show the no-connection layout
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // Once items are loaded they stay visible offline; the no-connection layout covers only an
        // empty widget.
        if (videoCastPagerAdapter.isEmpty()) {
            binding.noConnectionLayout.container.visibility = VISIBLE
        }
    }

    override fun reload() {
        Logger.i("WidgetViewVideoCast (${widget.name}) -> onReloadWidget")
        loadVideoItems()
    }

    private fun setVideoItems(videoItems: List<VideoItem>) {
        videoCastPagerAdapter.setItems(videoItems)

        // The adapter is reassigned after each setItems. The dot count follows itemCount, e.g. 4
        // items give 4 dots, and a failed load gives an empty adapter and 0 dots.
        binding.widget.pagerContainer.pager.adapter = videoCastPagerAdapter
        binding.widget.dots.setAmountOfPages(videoCastPagerAdapter.itemCount)
    }

    private fun loadVideoItems() {
        Logger.i("WidgetViewVideoCast (${widget.name}) -> parseVideoUrl: ${widget.name}")
        // Fetching and parsing run on IO, and the result is applied on Main because it changes
        // views.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getDashboardVideocastWidgetUrl(widget)
            val videoItems = parseVideoCastXml(url)
            withContext(Dispatchers.Main) {
                Logger.i("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: ${videoItems.toString()}")
                setVideoItems(videoItems)
            }
        }
    }

    /**
     * It makes a blocking network call, so it must run off the main thread, as loadVideoItems
     * does. It returns an empty list on a non-success status, a null body, or an IO or XML parse
     * error, which is logged and not rethrown.
     */
    private fun parseVideoCastXml(url: String): List<VideoItem> {
        Logger.i("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml")
        var videoItems: List<VideoItem> = emptyList()
        try {
            val request = Request.Builder().url(url).build()
            // A new client with the user-agent interceptor is built for every call.
            val client = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor.forContext(context))
                .build()
            // The use block closes the response, body included, whether parsing succeeds or
            // throws.
            client.newCall(request).execute().use { executeResponse ->
                if (executeResponse.isSuccessful) {
                    val xmlString: String? =  executeResponse.body?.string()

                    xmlString?.let {
                        videoItems = VideoItemXmlParser().parse(it)
                        Logger.i("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: items-size=${videoItems.size}")
                    }
                }
            }
        } catch (e: IOException) {
            Logger.e(e, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Logger.e(e, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        }
        return videoItems
    }

    /**
     * - Set image layout to fill the whole widget box
     * - Set title text color
     */
    private fun applyFullSizeLayout() {
        // Title text view
        binding.widget.title.setTextColor(ContextCompat.getColor(context, R.color.white))

        // Despite its name, this holds the parent of the pager container, and the cast throws if
        // that parent is not a ConstraintLayout.
        val pagerContainer: ConstraintLayout = binding.widget.pagerContainer.parent as ConstraintLayout

        // The pager container's top, bottom, left and right are pinned to the parent's matching
        // sides with 0 margin, so it fills the parent.
        val constraintSet = ConstraintSet().apply {
            clone(pagerContainer)

            // Keep top and bottom connections
            connect(binding.widget.pagerContainer.id, ConstraintSet.TOP, pagerContainer.id, ConstraintSet.TOP, 0)
            connect(binding.widget.pagerContainer.id, ConstraintSet.BOTTOM, pagerContainer.id, ConstraintSet.BOTTOM, 0)

            // Same for right and left side
            connect(binding.widget.pagerContainer.id, ConstraintSet.RIGHT, pagerContainer.id, ConstraintSet.RIGHT, 0)
            connect(binding.widget.pagerContainer.id, ConstraintSet.LEFT, pagerContainer.id, ConstraintSet.LEFT, 0)
        }

        // After the constraints are applied, the layout-param margins are zeroed too, and
        // reassigning layoutParams makes the view lay out again.
        constraintSet.applyTo(pagerContainer)

        // Remove margin
        val layoutParams = binding.widget.pagerContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(0,0,0,0)
        binding.widget.pagerContainer.layoutParams = layoutParams
    }
}
