/*
 * Shows an RSS feed as a paged carousel of articles on the dashboard, with page dots and either a
 * logo or a title in the header. initWidget builds the adapter, sets the header, hooks the page
 * callback and posts a measurement step that calls requestReload. reload and onInternetConnected
 * both go through loadRssFeed, which fetches and parses on the IO dispatcher and fills the pager
 * on the main thread. A click stores the article in pendingArticle and starts a paid-content
 * check; onContentChanged then consumes that article, either handing its URL to the in-app action
 * resolver or resolving and opening it.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.RssFeedWidgetBinding
import app.lorsanix.UserAgentInterceptor
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import app.prefs.AppPreferences
import rss.RssArticle
import rss.RssParser
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperRssWidget
import app.stats.wrapper.StatsWrapperWidget
import app.support.ContextHelper
import app.support.UrlHelper
import app.support.ViewHelper
import java.io.IOException
import javax.inject.Inject

class WidgetViewRssFeed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Assigned in onFinishInflate; any use before inflation finishes throws because the property
     * is lateinit.
     */
    private lateinit var binding: RssFeedWidgetBinding
    /**
     * Created in initWidget. onInternetConnected and onNoInternetConnection read it, so they must
     * not run before initWidget.
     */
    private lateinit var viewPagerAdapter: RssItemAdapter

    /**
     * Set by rememberArticle and cleared by onContentChanged. Null means no click is waiting for
     * the paid-content result.
     */
    private var pendingArticle: RssArticle? = null
    /**
     * Raw sizes from the last onMeasure specs. They are used only for logging and the debug size
     * overlay.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    /**
     * Keeps the dot indicator in step with the page the pager shows.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.contentWidget.dots.setCurrentPage(position)
        }
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor preview the injected fields are never set, so setup stops before
        // touching them.
        if (isInEditMode) return
        // rememberArticle is passed as the click callback, so every article tap goes through the
        // paid-content path first.
        viewPagerAdapter = RssItemAdapter(widget.isFullSizeImage, viewUtil,::rememberArticle)

        // set logo for rss widget
        if (TextUtils.isEmpty(widget.logoUrl)
            || !ContextHelper.isValidContextForGlide(binding.contentWidget.logo.context)
        ) {
            // A logoDrawable of 0 means no resource, so the title is shown instead. Glide is used
            // only when logoUrl is non-empty and the logo's context is valid for Glide.
            if (widget.logoDrawable != 0) {
                setRssLogoVisible(true)
                binding.contentWidget.logo.setImageResource(widget.logoDrawable)
            } else {
                setRssLogoVisible(false)
            }
        } else {
            setRssLogoVisible(true)
            Glide.with(binding.contentWidget.logo.context)
                .load(widget.logoUrl)
                .into(binding.contentWidget.logo)
        }
        // This callback is removed again in onDetachedFromWindow.
        binding.contentWidget.pager.pager.registerOnPageChangeCallback(pageChangeListener)
        // Posted to the message queue, so showMeasurement runs after initWidget returns rather
        // than inside it.
        post { showMeasurement() }
    }

    private fun rememberArticle(article: RssArticle) {
        // Articles with an empty url are ignored: pendingArticle keeps its old value and no
        // paid-content load starts.
        if (article.url.isNotEmpty()) {
            pendingArticle = article
            loadPaidContent(article.paidUrl)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.contentWidget.pager.pager
            .unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = RssFeedWidgetBinding.bind(this)
    }

    override fun onContentChanged() {
        // The local copy lets the null check hold for the whole block while the field is cleared
        // at the end.
        val article = pendingArticle
        if (article != null) {
            // When the resolver handles the URL, only the URL-action event and optional widget
            // tracking happen; otherwise the RSS open event is logged and the link is opened in
            // the browser.
            if (urlHelper.resolveGeneralInAppBrowserActions(context, dashboardCallback, article.url)) {
                Logger.log(
                    "Rss shouldOverrideUrlLoading: action valid! %s",
                    article.url
                )
                statsManager.logStatsWrapper(
                    StatsWrapperWidget(
                        StatsEvent.DashboardRssWidgetPerformURLAction,
                        widget.name,
                        article.url
                    )
                )
                // Tracking happens only when a parameter can be read from the URL.
                urlHelper.getUrlParameterFromMpsUrl(article.url)?.let {
                    urlHelper.trackWidgetOpen(it, widget.name)
                }
            } else {
                // Null feed title, id and title are sent as empty strings.
                statsManager.logStatsWrapper(
                    StatsWrapperRssWidget(
                        StatsEvent.DashboardRSSWidgetOpenItem,
                        article.feedTitle ?: "",
                        widget.url,
                        article.id ?: "",
                        article.title ?: "",
                        article.url,
                        widget.name
                    )
                )
                // resolve the link in the background, then open it on the main thread
                CoroutineScope(Dispatchers.IO).launch {
                    // The trimmed URL is resolved off the main thread. openUrl then runs on Main
                    // because it works with the context.
                    val url = urlHelper.resolveUrl(article.url.trim())
                    withContext(Dispatchers.Main) {
                        urlHelper.openUrl(
                            context, url, true,
                            authHeaderType = widget.authHeaderType
                        )
                    }
                }
            }
        } else {
            Logger.warn("The clicked article must be set before the authorized check.")
        }
        // Cleared in every branch, so a later onContentChanged without a new click logs the
        // warning instead of reopening the same article.
        pendingArticle = null
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // A refetch happens only while nothing is shown. The no-internet view is hidden after a
        // 1000 ms delay.
        if (viewPagerAdapter.isListEmpty()) {
            viewUtil.setViewVisibleDelayed(binding.noConnectionLayout.noInternetView, false, 1000)
            loadRssFeed()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // Articles that are already loaded stay visible offline; the overlay covers only an empty
        // widget.
        if (viewPagerAdapter.isListEmpty()) {
            binding.noConnectionLayout.noInternetView.visibility = VISIBLE
        }
    }

    /**
     * Unlike onInternetConnected, this always refetches, even when articles are already shown.
     */
    override fun reload() {
        Logger.log("WidgetViewRssFeed (${widget.name}) -> onReloadWidget")
        loadRssFeed()
    }

    private fun loadRssFeed() {
        Logger.log("parseRssUrl: ${widget.name}")
        // Network and parsing run on IO; populatePager touches views, so it is switched to Main.
        CoroutineScope(Dispatchers.IO).launch {
            val feedUrl = urlHelper.getDashboardRssWidgetUrl(widget)
            val articles = fetchRssItems(feedUrl)
            withContext(Dispatchers.Main) {
                populatePager(widget, articles)
            }
        }
    }

    /**
     * Blocking call that must run off the main thread. It returns an empty list on a non-success
     * status, a missing body, an IOException or an XML parse error. Each call builds a new client
     * carrying the UserAgentInterceptor.
     */
    private fun fetchRssItems(url: String): List<RssArticle> {
        val method = Request.Builder()
            .url(url)
            .build()
        var rssArticle = emptyList<RssArticle>()
        try {
            val response = OkHttpClient.Builder()
                .addInterceptor(UserAgentInterceptor.forContext(context))
                .build()
                .newCall(method)
                .execute()

            if (response.isSuccessful) {
                // OkHttp's string() reads the whole body and closes it.
                response.body?.string()?.let {
                    rssArticle = RssParser().parse(it)
                }
            } else {
                Logger.log(
                    "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml response unsuccessful: $response"
                )
                // The failure path closes the response explicitly because its body is never read.
                response.close()
            }
        } catch (e: IOException) {
            Logger.error(
                e,
                "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.error(
                e,
                "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}"
            )
        }
        return rssArticle
    }

    private fun populatePager(widget: DashboardWidget, articles: List<RssArticle>) {
        // Items are set before the adapter is attached. The dot count equals the list size, so an
        // empty feed shows zero dots.
        viewPagerAdapter.setItems(articles)
        val pager = binding.contentWidget.pager.pager
        pager.adapter = viewPagerAdapter
        binding.contentWidget.dots.setAmountOfPages(articles.size)
        // In full-size image mode the title turns white and the pager is pinned to all four edges
        // of its parent with zero margins, so the pager fills that layout.
        if (widget.isFullSizeImage) {
            binding.contentWidget.title.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            val pagerAndIndicatorsLayout = binding.contentWidget.pager.parent as ConstraintLayout
            val constraints = ConstraintSet()
            constraints.clone(pagerAndIndicatorsLayout)
            constraints.connect(
                binding.contentWidget.pager.id, ConstraintSet.TOP,
                pagerAndIndicatorsLayout.id, ConstraintSet.TOP, 0
            )
            constraints.connect(
                binding.contentWidget.pager.id, ConstraintSet.BOTTOM,
                pagerAndIndicatorsLayout.id, ConstraintSet.BOTTOM, 0
            )
            constraints.connect(
                binding.contentWidget.pager.id, ConstraintSet.LEFT,
                pagerAndIndicatorsLayout.id, ConstraintSet.LEFT, 0
            )
            constraints.connect(
                binding.contentWidget.pager.id, ConstraintSet.RIGHT,
                pagerAndIndicatorsLayout.id, ConstraintSet.RIGHT, 0
            )
            constraints.applyTo(pagerAndIndicatorsLayout)
            val layoutParams = binding.contentWidget.pager.layoutParams
                    as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            binding.contentWidget.pager.layoutParams = layoutParams
        }
        // A value of 0 leaves autoscroll settings untouched. Otherwise seconds become
        // milliseconds, e.g. 5 gives 5000, and touching the pager stops the scrolling.
        if (widget.autoscrollEverySeconds != 0) {
            binding.contentWidget.pager.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.contentWidget.pager.isAutoScrollEnabled = true
            binding.contentWidget.pager.isStopWhenTouch = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec.getSize ignores the mode, so an UNSPECIFIED spec can record 0 here.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun showMeasurement() {
        // Called before logging. The logged sizes are whatever the last onMeasure recorded, or 0
        // if it has not run yet.
        requestReload()
        Logger.log(
            "onMeasure POST WidgetViewRssFeed(${widget.name}): w=$measuredWidth, h=$measuredHeight"
        )
        // the size overlay is only shown in debug builds or developer mode
        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            // Both ids must exist in the inflated layout; otherwise findViewById gives null and
            // the next line fails.
            val measurementView = findViewById<FrameLayout>(R.id.measurement)
            measurementView.visibility = VISIBLE
            val measurementText = findViewById<TextView>(R.id.tv_measurement)
            measurementText.text = context.getString(
                R.string.dashboard_measurement,
                measuredWidth, measuredHeight
            )
        }
    }

    /**
     * Logo and title are mutually exclusive. INVISIBLE keeps the hidden view's space, so the
     * header height does not change.
     */
    private fun setRssLogoVisible(enabled: Boolean) {
        if (enabled) {
            binding.contentWidget.title.visibility = INVISIBLE
            binding.contentWidget.logo.visibility = VISIBLE
        } else {
            binding.contentWidget.title.visibility = VISIBLE
            binding.contentWidget.logo.visibility = INVISIBLE
        }
    }
}
