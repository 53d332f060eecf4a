/*
 * Runs a dashboard widget that loads a podcast list from the widget's URL, shows it in a paged
 * pager with a dots indicator, and opens a playlist screen for a tapped podcast once an authorized
 * check passes. initWidget builds the adapter, picks the logo and posts onMeasureDone, which calls
 * requestReload. reload and onInternetConnected launch parsePodcastWidgetXml off the main thread.
 * That function switches to Main to call bindPodcasts, which in turn starts a fetch of each item's
 * first title. A click stores pendingPodcast and calls loadPaidContent, and onContentChanged
 * consumes that stored podcast, with clickInProgress blocking further clicks until the view is
 * visible again.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperPodcastWidget
import app.support.ContextHelper
import app.support.UrlHelper
import app.support.ViewHelper
import app.ui.binding.PodcastWidgetBinding2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import podcast.PodcastItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.support.withNamedContext
import app.support.PodcastFetchCoroutine
import podcast.PodcastTitleParser

class WidgetViewPodcast @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    companion object

    /**
     * Assigned in onFinishInflate, so every method that touches views assumes inflation has
     * finished.
     */
    private lateinit var binding: PodcastWidgetBinding2

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences
    /**
     * Created only in initWidget outside edit mode, and onInternetConnected and
     * onNoInternetConnection read it, so both must run after initWidget.
     */
    private lateinit var podcastWidgetAdapter: PodcastAdapter
    private lateinit var layoutInflater: LayoutInflater
    /**
     * Set true when a playlist is opened and reset to false in onVisibilityChanged on VISIBLE.
     * While true, onPodcastSelected ignores clicks.
     */
    private var clickInProgress = false
    /**
     * Podcast chosen by the last accepted click, held until onContentChanged opens it and clears
     * it.
     */
    private var pendingPodcast: PodcastItem? = null

    /**
     * Raw spec sizes recorded in onMeasure and shown only in the debug measurement overlay.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    /**
     * Keeps the dots indicator on the same index as the pager's current page.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.widget.dotsIndicator.setCurrentPage(position)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = PodcastWidgetBinding2.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // Skipped in the layout editor, where injected members and system services are not
        // available.
        if (isInEditMode) return

        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        podcastWidgetAdapter = PodcastAdapter(this.widget.isFullSizeImage, viewUtil) { podcast ->
            onPodcastSelected(podcast)
        }

        // Logo source order is a URL loaded by Glide when the context is usable, then a drawable
        // resource id, and otherwise the title text is shown instead of a logo.
        if (widget.logoUrl.isNullOrEmpty().not() && ContextHelper.isValidContextForGlide(binding.widget.logoImage.context)) {
            setPodcastLogoVisible(true)
            Glide.with(binding.widget.logoImage.context).load(widget.logoUrl).into(binding.widget.logoImage)
        } else if (widget.logoDrawable != 0) {
            setPodcastLogoVisible(true)
            binding.widget.logoImage.setImageResource(widget.logoDrawable)
        } else {
            setPodcastLogoVisible(false)
        }

        // Unregistered again in onDetachedFromWindow.
        binding.widget.pager.pager.registerOnPageChangeCallback(pageChangeListener)

        // Posting defers the reload and overlay until after the current layout pass, so
        // measuredWidth and measuredHeight hold real values.
        post {
            onMeasureDone(widget)
        }
    }

    private fun onMeasureDone(widget: DashboardWidget) {
        requestReload()
        Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> onMeasure POST: w=$measuredWidth h=$measuredHeight")
        // The size overlay appears only in debug builds or with developer mode switched on.
        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text =
                context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // Refetches only when nothing has been bound yet. The no-connection overlay is hidden
        // after a 1000 ms delay rather than at once.
        if (podcastWidgetAdapter.isListEmpty()) {
            viewUtil.setViewVisibleDelayed(binding.noConnection.container, false, 1000)
            CoroutineScope(Dispatchers.Default).launch {
                parsePodcastWidgetXml()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.widget.pager.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    private fun bindPodcasts(widget: DashboardWidget, list: List<PodcastItem>) {
        // The adapter receives a mutable copy, so later changes inside it do not touch the
        // caller's list.
        podcastWidgetAdapter.setItems(list.toMutableList())
        binding.widget.pager.pager.adapter = podcastWidgetAdapter
        // The indicator shows one dot per item, so an empty list gives zero pages.
        binding.widget.dotsIndicator.setAmountOfPages(list.size)
        // Runs after the adapter is set so that each title update has a bound position at the same
        // index.
        parseFirstItemTitle(list)

        // Full-size images get white title text, and the pager is stretched edge to edge over the
        // image area.
        if (this.widget.isFullSizeImage) {
            binding.widget.titleText.setTextColor(ContextCompat.getColor(context, R.color.white))

            // Pin the pager to all four edges of its parent without margins
            val layout = binding.widget.pager.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.connect(
                binding.widget.pager.id,
                ConstraintSet.TOP,
                layout.id,
                ConstraintSet.TOP, 0
            )
            constraintSet.connect(
                binding.widget.pager.id,
                ConstraintSet.BOTTOM,
                layout.id,
                ConstraintSet.BOTTOM, 0
            )
            constraintSet.connect(
                binding.widget.pager.id,
                ConstraintSet.RIGHT,
                layout.id,
                ConstraintSet.RIGHT, 0
            )
            constraintSet.connect(
                binding.widget.pager.id,
                ConstraintSet.LEFT,
                layout.id,
                ConstraintSet.LEFT, 0
            )
            constraintSet.applyTo(layout)

            // The pager's layout-param margins are zeroed as well after the constraint set has
            // been applied.
            val params = binding.widget.pager.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            binding.widget.pager.layoutParams = params
        }

        // Seconds are converted to milliseconds, so a value of 5 gives a delay of 5000L. A value
        // of 0 leaves the pager's autoscroll settings untouched.
        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.pager.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.widget.pager.isAutoScrollEnabled = true
            binding.widget.pager.isStopWhenTouch = true
        }
    }

    private fun onPodcastSelected(podcast: PodcastItem) {
        // Clicks on items with an empty URL, or clicks made while an opening is in progress, are
        // dropped. Otherwise the podcast is remembered for onContentChanged.
        if (podcast.url.isNotEmpty() && !clickInProgress) {
            pendingPodcast = podcast
            loadPaidContent(podcast.id)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> onVisibilityChanged: $visibility")
        // Becoming visible again re-enables clicks that were blocked by the last opening.
        if (visibility == VISIBLE) {
            clickInProgress = false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are taken from the specs before super.onMeasure, so they reflect what the parent
        // offered, not the final measured size.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection overlay is shown only when no items are bound, so a list that is
        // already loaded stays visible offline.
        if (podcastWidgetAdapter.isListEmpty()) {
            binding.noConnection.container.visibility = View.VISIBLE
        }
    }

    /**
     * Each call launches a new fetch on the Default dispatcher. Binding then happens on Main
     * inside parsePodcastWidgetXml.
     */
    override fun reload() {
        Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> onReloadWidget}")
        CoroutineScope(Dispatchers.Default).launch {
            parsePodcastWidgetXml()
        }
    }

    // Opens the podcast remembered on click once the authorized check has passed
    override fun onContentChanged() {
        // Copied into a local value so the null check and later use see the same podcast.
        val podcast = pendingPodcast
        if (podcast != null) {
            clickInProgress = true
            statsManager.logStatsWrapper(
                StatsWrapperPodcastWidget(
                    StatsEvent.DashboardWidgetOpenPodcast, widget.name, podcast.title, podcast.url
                )
            )
            AudioPodcastPlaylistActivity.start(context, podcast.url)
        } else {
            Logger.instance.warn("WidgetViewPodcast (${widget.name}) -> The clicked podcast must be set before the authorized check.")
        }
        // Cleared in both branches, so a later onContentChanged without a new click opens nothing.
        pendingPodcast = null
    }

    private fun parseFirstItemTitle(items: List<PodcastItem>) {
        Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle")
        CoroutineScope(Dispatchers.Default).launch {
            // Items are fetched one after another. A success updates the title at that item's
            // index on Main, and a failure is logged before moving on to the next item.
            items.forEachIndexed { idx, item ->
                when (val result = urlHelper.fetchResponseFromUrl(item.url)) {
                    is RemoteResult.Success<*> -> {
                        // The success value is cast to String and handed to the parser as the feed
                        // text.
                        val title = PodcastTitleParser().parseFirstItemTitle(result.value as String)
                        withContext(Dispatchers.Main) {
                            podcastWidgetAdapter.updateFirstItemTitle(idx, title)
                        }
                    }

                    is RemoteResult.Failure -> {
                        val e = result.error
                        Logger.instance.error(e, "WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle: error ${e.message}")
                    }
                }
            }
        }
    }

    private suspend fun parsePodcastWidgetXml() {
        withNamedContext("parsePodcastWidgetXml") {
            Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml")

            // An empty widget URL returns before the progress bar is ever shown.
            if (widget.url.isEmpty()) return@withNamedContext

            withContext(Dispatchers.Main) {
                binding.widget.progressBar.visibility = View.VISIBLE
            }

            val url = urlHelper.getDashboardPodcastWidgetUrl(widget.url)
            // The fetch object is invoked directly as a function, and its result is either a
            // Success holding the item list or a Failure holding the error.
            when (val result = PodcastFetchCoroutine(url, urlHelper)()) {
                is RemoteResult.Success<*> -> {
                    val rssList = result.value as List<PodcastItem>
                    withContext(Dispatchers.Main) {
                        Logger.instance.debug("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml, items-size=${rssList}")
                        bindPodcasts(widget, rssList)
                    }
                }

                is RemoteResult.Failure -> {
                    val e = result.error
                    Logger.instance.error(e, "WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml: error ${e.message}")
                }
            }

            // Reached after both success and failure, so the progress bar is always hidden once a
            // fetch has started.
            withContext(Dispatchers.Main) {
                binding.widget.progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Title and logo swap visibility. INVISIBLE rather than GONE keeps the hidden view's space in
     * the layout.
     */
    private fun setPodcastLogoVisible(visible: Boolean) {
        if (visible) {
            binding.widget.titleText.visibility = View.INVISIBLE
            binding.widget.logoImage.visibility = View.VISIBLE
        } else {
            binding.widget.titleText.visibility = View.VISIBLE
            binding.widget.logoImage.visibility = View.INVISIBLE
        }
    }
}
