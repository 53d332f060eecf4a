/*
 * Shows an issue's articles as horizontally paged web views, one article per page, and acts as the
 * view for ArticleReaderPresenter. onCreate reads the intent extras, attaches the presenter, wires
 * the adapter to a RecyclerView with a PagerSnapHelper, and launches loadIssue. The presenter then
 * calls showArticleReaderData, which stores uiData, fills the adapter and scrolls to the requested
 * article. After that, the snap scroll listener drives viewPagerPageChanged, which updates
 * newsItemId and currentPosition, prioritises downloads of nearby sections, logs statistics and
 * resets the page that was left. Most popup, addon and scroll actions read the shared uiData and
 * newsItemId through currentNewsItem, so they do nothing until the data has arrived.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import articlereader.ArticleAdapter
import articlereader.ArticleMenuType
import articlereader.ArticleReaderPresenter
import articlereader.ArticleReaderView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import audio.AudioPlayer
import app.ui.binding.ArticleReaderBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.issue.parser.IssueDownloadLoader
import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.analytics.AnalyticsHelper
import app.privacy.PrivacyManager
import app.issue.CallingSource
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperOpenArticle
import app.stats.wrapper.TimedStatsWrapperIssue
import app.support.CrashlyticsHelper
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.support.StatusBarHelper
import app.support.UrlHelper
import app.support.activitySnackbarRes
import app.support.setMargins
import uidata.ArticleItem
import uidata.ArticleReaderUiData
import uidata.findArticleItem
import uidata.findNewsItem
import uidata.updateBookmark
import app.article.ArticleWebViewClient
import app.article.CustomWebViewCallback

/**
 * Serves three roles: the presenter's view, the web view client's callback target, and the content
 * drawer's listener, which calls onNewsItemSelected.
 */
class ArticleReaderActivity : BaseActivity(), ArticleReaderView, CustomWebViewCallback,
    ContentDrawerMenu.ContentDrawerMenuListener {

    /**
     * Reports the adapter position of the view the SnapHelper would currently snap to. It compares
     * against lastPosition, so the callback fires once per page change rather than once per scroll
     * event.
     */
    class SnapPageScrollListener(
        private val snapHelper: SnapHelper,
        private var mode: Int,
        private var callback: ((position: Int) -> Unit)?
    ) : RecyclerView.OnScrollListener() {

        /**
         * Starts at NO_POSITION so that the first snap view found always triggers the callback,
         * even when it sits at position 0.
         */
        private var lastPosition = RecyclerView.NO_POSITION

        companion object {
            // Notify on every scroll event
            const val SNAP_POSITION_START = 0

            // Notify only once scrolling became idle
            const val SNAP_POSITION_HALF = 1
        }

        private fun notifySnapPosition(recyclerView: RecyclerView) {
            // Returns without notifying when there is no layout manager yet, or no child to snap
            // to, for example while the list is empty.
            val layoutManager = recyclerView.layoutManager ?: return
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)

            // In START mode onScrolled fires many times per swipe, so this check keeps the
            // callback to one call per newly snapped page.
            if (lastPosition != position) {
                callback?.invoke(position)
                lastPosition = position
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // HALF mode reports only once the list has come to rest, so pages passed over during a
            // fling are never reported.
            if (mode == SNAP_POSITION_HALF && newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifySnapPosition(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // START mode checks on every scroll step, so the page change is reported as soon as
            // another child becomes the snap target, before the swipe settles.
            if (mode == SNAP_POSITION_START) {
                notifySnapPosition(recyclerView)
            }
        }
    }

    companion object {

        private val TAG = ArticleReaderActivity::class.java.simpleName

        /**
         * Builds the launch intent. The keys must match the strings onCreate reads, spelling
         * included. callingSource is stored by its enum name, or null, and dorlaNorMode goes under
         * the ARTICLE_TILES_MODE key.
         */
        fun createIntent(
            activity: Activity,
            issueId: String,
            newsItemId: String?,
            isHtmlOnly: Boolean,
            showEPaperButton: Boolean,
            callingSource: CallingSource?,
            dorlaNorMode: Boolean = false
        ): Intent {

            val intent = Intent(activity, ArticleReaderActivity::class.java)

            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putBoolean("BUNDLE_IS_HTMLONLY", isHtmlOnly)
            bundle.putBoolean("BUNDLE_SHOWEPAPERBUTTON", showEPaperButton)
            bundle.putBoolean("BUNDLE_ARTICLE_TILES_MODE", dorlaNorMode)
            bundle.putString("BUNLDE_CALLING_SOURCE", callingSource?.name)


            intent.putExtras(bundle)

            return intent
        }
    }

    /**
     * Assigned in onCreate before any other use. Touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var binding: ArticleReaderBinding

    @Inject
    lateinit var articleReaderPresenter: ArticleReaderPresenter

    @Inject
    lateinit var assetsHelper: AppConfig

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var popupWindowMenu: ArticleReader

    @Inject
    lateinit var contentDrawerMenu: ContentDrawerMenu

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var deviceHelper: DeviceInfo

    @Inject
    lateinit var fileUtil: FileCacheManager

    @Inject
    lateinit var printHelper: AnalyticsHelper

    @Inject
    lateinit var articleReaderWebViewClient: ArticleWebViewClient

    @Inject
    lateinit var synchronousJavascriptInterface: SynchronousJavascriptInterface

    @Inject
    lateinit var issueLoader: IssueDownloadLoader

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var firebaseUtil: CrashlyticsHelper

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var privacyManager: PrivacyManager

    private var adapter: ArticleAdapter? = null
    /**
     * Id of the article on screen. It is restored from saved state, defaulted to the first article
     * in showArticleReaderData, and updated on every page change.
     */
    private var newsItemId: String? = null
    private var uiData: ArticleReaderUiData? = null
    private var isHtmlOnly = false
    /**
     * currentPosition is the page shown now. oldPosition is the page shown before the last change,
     * and it starts at 0, so the first change resets page 0's web view.
     */
    private var currentPosition: Int = 0
    private var oldPosition: Int = 0
    private var dorlaNorMode: Boolean = false
    private var callingSource: String? = null
    var showEPaperButton: Boolean = false
        private set
    private var issueId = ""

    /**
     * Horizontal pager layout. In dorlaNorMode canScrollHorizontally returns false, which blocks
     * user swipes between articles.
     */
    private val linearLayoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {

        override fun canScrollHorizontally() = !dorlaNorMode && super.canScrollHorizontally()

        // Both the older getExtraLayoutSpace hook and the newer calculateExtraLayoutSpace hook are
        // overridden to zero, so no extra off-screen space is laid out beyond the visible page on
        // either API.
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return 0
        }

        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            extraLayoutSpace[0] = 0
            extraLayoutSpace[1] = 0
        }
    }

    /**
     * Declared without an explicit type on a private property, so its inferred type keeps the
     * extra member setDarkModeToWebViews, which showArticleReaderData calls directly.
     */
    private val popupMenuListener = object : ArticleReader.PopupWindowMenuListener {
        override fun onMenuItemClick(menuType: ArticleMenuType) {
            Logger.tree.d("ArticleReader ($issueId) -> popupWindowMenuListener -> onMenuItemClick ${menuType.name}")

            when (menuType) {
                ArticleMenuType.TTS -> {
                    val items = uiData?.articleItems

                    // Shows an error toast when there are no articles yet, either because the data
                    // has not loaded or because the list is empty.
                    if (items.isNullOrEmpty()) {
                        showToast(R.string.audio_tts_generic_error)
                        return
                    }

                    // Check if issue is partially loaded
                    uiData?.issue?.also { issue ->
                        if (!issue.isFullyDownloaded) {
                            showToast(R.string.audio_tts_articlereader_issue_notloadedyet)
                            return
                        }
                    }

                    AudioTTSPlaylistActivity.start(
                        this@ArticleReaderActivity,
                        AudioTTSPlaylistActivity.TTSType.ArticleReader,
                        issueId,
                        null,
                        newsItemId
                    )
                }
                ArticleMenuType.SHARE -> {
                    // Resolves the current article item so the share call gets its issue, news
                    // item and section. The suspend call runs in lifecycleScope, so it is
                    // cancelled if the activity is destroyed.
                    uiData?.let { uiData ->
                        val data = uiData.findArticleItem(newsItemId)

                        data?.let {
                            lifecycleScope.launch {
                                articleReaderPresenter.shareArticle(uiData.issue, it.newsItem, it.section)
                            }
                        }
                    }
                }
                ArticleMenuType.BOOKMARK -> {
                    // The lookup and the toggle run inside the coroutine. setBookmarked then
                    // updates uiData and shows the matching snackbar.
                    lifecycleScope.launch {
                        uiData?.findNewsItem(newsItemId)?.also {
                            articleReaderPresenter.toggleBookmark(it)
                        }
                    }
                }
                ArticleMenuType.PDFREADER -> {
                    // Only acts when the article has a non-empty pageId. It opens the PDF reader
                    // on that page and closes this screen, and finish() also puts the page id into
                    // the result.
                    currentNewsItem?.also {
                        if (!TextUtils.isEmpty(it.pageId)) {
                            startActivity(PdfActivity.createIntent(this@ArticleReaderActivity, issueId, it.pageId, -1))
                            finish()
                        }
                    }
                }

                ArticleMenuType.PRINT -> {
                    // Prints the current page's web view. Nothing happens when that view is not
                    // attached or no current article is resolved.
                    val webView = currentWebView()

                    if (webView != null) {
                        currentNewsItem?.also {
                            printHelper.print(this@ArticleReaderActivity, webView.title, webView.url, it)
                        }
                    }
                }

                ArticleMenuType.DARKMODE -> {
                    // The preference is flipped first because every following step reads it. Then
                    // the pages are rebound, the window chrome is recoloured, and setDark or
                    // setLight is pushed into the attached web views.
                    preferencesHelper.setArticleReaderDarkMode(!preferencesHelper.getArticleReaderDarkMode())
                    adapter?.notifyDataSetChanged()
                    applyThemeColors()
                    setDarkModeToWebViews()
                }
                ArticleMenuType.SEARCH -> {
                    // Uses the issue name of the first sub issue as the search scope.
                    val issue = uiData

                    if (issue != null) {
                        SearchActivity.start(
                            this@ArticleReaderActivity,
                            null,
                            issueId,
                            issue.issue.subIssueList[0].issueOrMutationName
                        )
                    }
                }
            }
        }

        override fun onFontSizeChanged(increase: Boolean) {
            Logger.tree.d("ArticleReader ($issueId) -> popupWindowMenuListener -> onFontSizeChanged increase=$increase")

            // Font size lives in the page's JavaScript. Each attached web view is called
            // synchronously, and the fold ignores the accumulator, so result is the return value
            // of the last attached view, or null when none is attached.
            val jsFunctionCall = if (increase) "increaseFontSize()" else "decreaseFontSize()"

            val result = attachedWebViews()
                .fold(null as String?) { lastResult, webView ->
                    synchronousJavascriptInterface.getJSValue(
                        webView,
                        jsFunctionCall
                    )
                }

            // Skips the update for null, empty or the string "undefined". For example, if the last
            // web view returns "110", the preference becomes 110 and the menu shows "110%".
            if (result != null && result.isNotEmpty() && result != "undefined") {
                Logger.tree.d("ArticleReader ($issueId) -> FontSize Result: $result")
                val currentSize = result.toInt()
                preferencesHelper.htmlreaderCurrentTextSize = currentSize
                popupWindowMenu.setFontSize(currentSize)
            }
        }

        // Applies the current dark mode preference to every attached web view. It sets the native
        // background colour and also calls the page's setDark or setLight function.
        fun setDarkModeToWebViews() {
            val invertColorsJavascriptFunctionCall =
                if (preferencesHelper.getArticleReaderDarkMode()) "setDark()" else "setLight()"
            Logger.tree.d("ArticleReader ($issueId) -> setDarkModeToWebViews: $invertColorsJavascriptFunctionCall")

            attachedWebViews().forEach {
                if (preferencesHelper.getArticleReaderDarkMode()) {
                    it.setBackgroundColor(getColor(R.color.articlereader_background_darkmode))
                } else {
                    it.setBackgroundColor(getColor(R.color.articlereader_background))
                }
                it.loadUrl("javascript:$invertColorsJavascriptFunctionCall")
            }
        }
    }


    /**
     * Both branches mirror each other. Each recolours the content area, any minified player
     * overlays, the toolbar, the status and navigation bars and the back icon, then updates the
     * drawer. invalidateOptionsMenu makes onCreateOptionsMenu re-tint the menu icons for the new
     * mode.
     */
    private fun applyThemeColors() {
        if (preferencesHelper.getArticleReaderDarkMode()) {
            binding.articleReaderContent.setBackgroundColor(getColor(R.color.articlereader_background_darkmode))

            binding.minifiedPlayerContainer.children.forEach { view ->
                view.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.setDarkMode(true)
                view.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.setDarkMode(true)
            }

            @ColorInt val darkBackgroundColor = ContextCompat.getColor(this, R.color.toolbar_background_darkmode)
            binding.toolbarContainer.toolbar.setBackgroundColor(darkBackgroundColor)

            StatusBarHelper.applyEdgeToEdgeStatusBar(darkBackgroundColor, window)
            StatusBarHelper.applyNavigationBarDarkMode(window, true)

            // mutate() gives the toolbar its own drawable state, so the tint does not spread to
            // other users of the same icon resource.
            binding.toolbarContainer.toolbar.navigationIcon?.mutate()?.also {
                it.setTint(getColor(R.color.toolbar_icon_tint_darkmode))
                binding.toolbarContainer.toolbar.navigationIcon = it
            }
        } else {
            binding.articleReaderContent.setBackgroundColor(getColor(R.color.articlereader_background))

            binding.minifiedPlayerContainer.children.forEach { view ->
                view.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.setDarkMode(false)
                view.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.setDarkMode(false)
            }

            @ColorInt val backgroundColor = ContextCompat.getColor(this, R.color.toolbar_background)
            binding.toolbarContainer.toolbar.setBackgroundColor(backgroundColor)

            StatusBarHelper.applyEdgeToEdgeStatusBar(backgroundColor, window)
            StatusBarHelper.applyNavigationBarDarkMode(window, false)

            binding.toolbarContainer.toolbar.navigationIcon?.mutate()?.also {
                it.setTint(getColor(R.color.toolbar_icon_tint))
                binding.toolbarContainer.toolbar.navigationIcon = it
            }
        }

        contentDrawerMenu.updateTheme()
        invalidateOptionsMenu()
    }

    /**
     * Downloads the 2 left and the 2 right neighbouring items as well as the items own section
     * @param position the position of the current page
     */
    private fun downloadNeighbours(position: Int) {
        // Ids are queued nearest first: the current position, then +1, -1, +2 and -2. Sub issue
        // ids are de-duplicated, but section ids are not. Example: at position 5, with items 4 to
        // 6 in incomplete section S of sub issue A, the list becomes [A, S, S, S].
        val downloadList = ArrayList<String?>()

        uiData?.also {
            // return@also leaves only the also block, not the whole method, when there are no
            // article items.
            val newsItemList = it.articleItems ?: return@also

            newsItemList[position].let { articleItem ->
                val section = articleItem.section
                // Adds the current item's sub issue id without a duplicate check and without
                // looking at isComplete, so it always leads the list when present.
                section.subIssueId?.also { subissueId -> downloadList.add(subissueId) }
            }
        }

        Logger.tree.d("ArticleReader ($issueId) -> downloadNeighbours position: %s", position)
        val newsItemList = uiData?.articleItems ?: emptyList()
        val count = newsItemList.size

        // Bounds checks keep the neighbours inside the list. At position 0, the -1 and -2 steps
        // are skipped.
        if (position < count) {
            val section = newsItemList[position].section

            // Only sections explicitly marked incomplete are queued. A null isComplete is skipped
            // because of the == false comparison.
            if (section.isComplete == false) {

                addIfAbsent(section.subIssueId, downloadList)
                downloadList.add(section.id)
            }
        }

        if (position + 1 < count) {
            val section = newsItemList[position + 1].section

            if (section.isComplete == false) {
                addIfAbsent(section.subIssueId, downloadList)
                downloadList.add(section.id)
            }
        }

        if (position - 1 >= 0) {
            val section = newsItemList[position - 1].section

            if (section.isComplete == false) {
                addIfAbsent(section.subIssueId, downloadList)
                downloadList.add(section.id)
            }
        }

        if (position + 2 < count) {
            val section = newsItemList[position + 2].section

            if (section.isComplete == false) {
                addIfAbsent(section.subIssueId, downloadList)
                downloadList.add(section.id)
            }
        }

        if (position - 2 >= 0) {
            val section = newsItemList[position - 2].section

            if (section.isComplete == false) {
                addIfAbsent(section.subIssueId, downloadList)
                downloadList.add(section.id)
            }
        }

        // Nulls from missing sub issue ids are filtered out before the ids are handed to the
        // loader for the issue.
        if (downloadList.isNotEmpty()) {
            uiData?.issue?.let {
                issueLoader.prioritizeItems(it.id, downloadList.filterNotNull())
            }
        }
    }

    // region Addons

    override fun openArticleLinkAddon(addOn: AddOn) {
        Logger.tree.d("ArticleReader ($issueId) -> openArticleLinkAddon: $addOn")

        // Matches the addon filename against each article's customKey, taking the last match.
        // indexOfLast returns -1 when nothing matches, which equals NO_POSITION, and a missing
        // uiData falls back to it too.
        val scrollPosition = uiData?.articleItems?.indexOfLast { it.newsItem.customKey == addOn.filename } ?: RecyclerView.NO_POSITION

        if (scrollPosition != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPosition(scrollPosition)
        } else {
            Logger.tree.w("ArticleReader ($issueId) -> openArticleLinkAddon -> newsItem with customKey ${addOn.filename} not found!")
            activitySnackbarRes(R.string.deeplink_article_not_found).show()
        }
    }

    override fun openLinkAddon(addOn: AddOn) {
        Logger.tree.d("ArticleReader ($issueId) -> openLinkAddon: $addOn")
        // Opening the link is delegated to urlHelper together with the connectivity state. The
        // stats event with the current article id and the addon filename as url is logged from the
        // lambda handed to it.
        urlHelper.openAddOn(this, addOn, isInternetConnected()) {
            currentNewsItem?.let {
                statsManager.logStatsWrapper(
                    ArticleStatsEvent(
                        StatsEvent.ArticleOpenAddonWeblink,
                        issueId,
                        articleId = it.id,
                        url = addOn.filename
                    )
                )
            }
        }
    }

    override fun openSlideshowAddon(slideshowNumber: Int, addOn: AddOn) {
        if (isInternetConnected()) {
            // Addons of any other type are ignored silently while online. When offline, only the
            // explanatory dialog is shown.
            if (addOn.type.equals("slideshow", ignoreCase = true)) {
                val bundle = Bundle()
                bundle.putString("BUNLDE_ADDONID", addOn.addonId)
                bundle.putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)
                bundle.putInt("BUNLDE_SLIDESHOWNUMBER", slideshowNumber)
                Logger.tree.d("ArticleReader ($issueId) -> Addon Bundle: %s", bundle)
                val intent = Intent(this, SlideshowActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)

                currentNewsItem?.also {
                    statsManager.logStatsWrapper(
                        ArticleStatsEvent(
                            StatsEvent.ArticleOpenAddonSlideshow,
                            issueId,
                            articleId = it.id,
                            addonId = addOn.addonId
                        )
                    )
                }
            }
        } else { // Offline not possible
            AlertDialog.Builder(this)
                .setMessage(
                    resources.getString(R.string.addon_slideshow_offline_dialog)
                )
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    // nothing to do
                }.create().show()
        }
    }

    /**
     * Opens a slideshow of images from the current article's directory. Unlike the addon
     * slideshow, it checks neither connectivity nor addon type.
     */
    override fun openSlideshow(position: Int, imageFilenames: List<String>) {

        val bundle = Bundle()
        bundle.putString("BUNDLE_ISSUE_ID", this.issueId)
        bundle.putString("BUNLDE_DIRECTORY", currentNewsItem?.directory)
        bundle.putStringArrayList("BUNLDE_SLIDESHOWIMAGES", ArrayList(imageFilenames))
        bundle.putInt("BUNLDE_SLIDESHOWNUMBER", position)

        val intent = Intent(this, SlideshowActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun startVideoActivity(addOn: AddOn) {
        Logger.tree.d("ArticleReader ($issueId) -> startVideoActivity: $addOn")
        if (isInternetConnected()) {
            // Same rules as the slideshow addon: online only, with the type matched
            // case-insensitively and any other type ignored.
            if (addOn.type.equals("video", ignoreCase = true)) {
                val bundle = Bundle()
                bundle.putString("BUNLDE_ADDONID", addOn.addonId)
                bundle.putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)
                val intent = Intent(this, VideoActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)

                currentNewsItem?.also {
                    statsManager.logStatsWrapper(
                        ArticleStatsEvent(
                            StatsEvent.ArticleOpenAddonVideo,
                            issueId,
                            articleId = it.id,
                            addonId = addOn.addonId
                        )
                    )
                }
            }
        } else { // Offline not possible
            AlertDialog.Builder(this)
                .setMessage(
                    resources.getString(R.string.addon_video_offline_dialog)
                )
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    // nothing to do
                }.create().show()
        }
    }

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before any use of the injected fields below, including the
        // screen-lock preference.
        activityComponent.inject(this)

        if (preferencesHelper.disableScreenlockInReader) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        binding = ArticleReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyWindowInsets(binding.toolbarContainer.toolbar, null, binding.drawerContainer.root)

        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeButtonEnabled(true)
        }

        // The issue id is mandatory. Without it, error() throws an IllegalStateException and the
        // activity cannot start.
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: error("BUNDLE_ISSUE_ID must not be null!")
        // Saved state takes precedence over the intent, so the reader returns to the article that
        // was visible before recreation.
        newsItemId = savedInstanceState?.getString("newsItemId") ?: intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        isHtmlOnly = intent.getBooleanExtra("BUNDLE_IS_HTMLONLY", false)
        showEPaperButton = intent.getBooleanExtra("BUNDLE_SHOWEPAPERBUTTON", false)
        dorlaNorMode = intent.getBooleanExtra("BUNDLE_ARTICLE_TILES_MODE", false)
        callingSource = intent.getStringExtra("BUNLDE_CALLING_SOURCE")

        Logger.tree.d("ArticleReader ($issueId) -> onCreate -> currentNewsItemId: $newsItemId, callingSource: $callingSource, isHtmlOnly=$isHtmlOnly, showEPaperButton=$showEPaperButton")

        articleReaderPresenter.attachView(this)
        // At this point uiData is still null, so the crash keys record "not downloaded" and both
        // positions as 0 until the first page change.
        firebaseUtil.setArticleReaderCustomKeys(
            issueId,
            uiData?.issue?.isFullyDownloaded ?: false,
            newsItemId ?: "not set",
            currentPosition,
            oldPosition,
            callingSource ?: ""
        )
        articleReaderPresenter.observeIssueEvents(issueId)
        articleReaderWebViewClient.setCustomWebViewCallback(this)

        // The last argument is a lambda, so the adapter learns the offline state at the moment it
        // asks rather than at construction time.
        adapter = ArticleAdapter(
            issueId,
            assetsHelper,
            preferencesHelper,
            deviceHelper,
            fileUtil,
            privacyManager,
            urlHelper,
            articleReaderWebViewClient,
            synchronousJavascriptInterface,
            { !isInternetConnected() },
        )

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = linearLayoutManager

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView)

        // START mode makes page changes take effect during the swipe rather than after it settles.
        binding.recyclerView.addOnScrollListener(
            SnapPageScrollListener(snapHelper, SnapPageScrollListener.SNAP_POSITION_START) { position ->
                viewPagerPageChanged(position)
            }
        )

        if (preferencesHelper.userguidanceShowHtmlreaderIcons) {
            // The flag is cleared before the hint is shown, so the hint appears at most once per
            // installation of the preference.
            preferencesHelper.userguidanceShowHtmlreaderIcons = false
            UserGuidanceBottomSheetFragment.newInstance(UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER_ICONS)
                .showOnce(supportFragmentManager)
        }
        // Loading runs last, after the adapter and listeners exist. The result arrives through
        // showArticleReaderData.
        lifecycleScope.launch {
            articleReaderPresenter.loadIssue(issueId)
        }
    }

    /**
     * Start downloading the Issue when opening Articlereader, the issue will be fully downloaded
     */
    private fun startDownloadForIssue(issue: Issue) {
        Logger.tree.d("ArticleReader ($issueId) -> startDownloadForIssue")
        // Resumes the download only when the issue is not yet fully downloaded.
        if (!issue.isFullyDownloaded) {
            issueLoader.resumeDownloadForIssue(issue.id)
        }
    }

    private fun viewPagerPageChanged(position: Int) {
        // Reads the new article from uiData, so it yields null ids if the data has not arrived.
        val newsItem = uiData?.articleItems?.get(position)?.newsItem
        newsItemId = newsItem?.id
        currentPosition = position
        Logger.tree.i("ArticleReader ($issueId) -> viewPagerPageChanged: position=$position, oldPositionOfViewpager=$oldPosition, newsItem=${newsItem?.title}")

        firebaseUtil.setArticleReaderCustomKeys(
            issueId,
            uiData?.issue?.isFullyDownloaded ?: false,
            newsItemId ?: "",
            currentPosition,
            oldPosition,
            callingSource ?: ""
        )

        val subIssue = uiData?.issue
        if (subIssue != null) {
            // Neighbour prioritisation only matters while the issue is still downloading.
            // setLoadingProgress flips this flag once progress reaches 100.
            if (!subIssue.isFullyDownloaded) {
                downloadNeighbours(position)
            }
        }
        analyseAndLogPageEvents()
        // Closes the timed event for the previous article and starts a new one for the page now
        // shown.
        sendOldAndAddNewTimedEventForArticle(sendNewHeartbeat = true)

        // oldPosition still holds the page that was left. Its web view is reloaded and told about
        // the change through onPageChange().
        val webViewOldPage = adapter?.getWebViewByPosition(oldPosition)
        if (webViewOldPage != null) {
            val articleReaderWebView = (webViewOldPage as ArticleReaderWebView)
            articleReaderWebView.reloadPage()

            webViewOldPage.loadUrl("javascript:onPageChange()")
        }

        preferencesHelper.addLastClickedArticleId("HTML", issueId, newsItemId)

        // Updated last, because the reload step above needs the previous value.
        oldPosition = position
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The content drawer entry is hidden in dorlaNorMode, which also blocks swiping between
        // pages.
        menu.findItem(R.id.menu_content).isVisible = !dorlaNorMode
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_articlereader, menu)

        if (preferencesHelper.getArticleReaderDarkMode()) {
            viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint_darkmode)
        } else {
            viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Goes through the overridden finish(), so the current page id is still returned
                // to the caller.
                finish()
            }
            R.id.menu_popupmenu -> {
                // The popup opens only when the current article is found. Its text size is passed
                // as a percentage string such as "100%".
                uiData?.let { uiData ->
                    uiData.findNewsItem(newsItemId)?.also {
                        popupWindowMenu.show(
                            popupMenuListener,
                            findViewById(R.id.menu_popupmenu),
                            it,
                            showEPaperButton,
                            isHtmlOnly,
                            "${preferencesHelper.htmlreaderCurrentTextSize}%",
                            preferencesHelper.getArticleReaderDarkMode()
                        )
                    }
                }
            }
            R.id.menu_content -> {
                // Does nothing while no current article id is set.
                newsItemId?.also { contentDrawerMenu.showForNewsItem(it) }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger.tree.d("ArticleReader ($issueId) -> onDestroy")
        articleReaderPresenter.detachView()
        // Clears the crash keys that onCreate and viewPagerPageChanged set for this screen.
        firebaseUtil.resetArticleReaderCustomKeys()
    }

    override fun onResume() {
        super.onResume()

        Logger.tree.d("ArticleReader ($issueId) -> onResume")
        // Clears any previous player views and the bottom margin first. attachMinifiedPlayer then
        // re-adds the player, and its two callbacks switch the margin on or off.
        setBottomOverlay(false)

        // Check minified player state
        attachMinifiedPlayer(binding.minifiedPlayerContainer, {
            setBottomOverlay(true)
        }, {
            setBottomOverlay(false)
        })

        applyThemeColors()
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.ArticleViewer))

        // Page events are re-logged on each resume, but only once data exists, so returning from
        // another screen counts as a new presentation.
        if (uiData != null) {
            analyseAndLogPageEvents()
            sendOldAndAddNewTimedEventForArticle(sendNewHeartbeat = true)
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.tree.d("ArticleReader ($issueId) -> onPause")

        // Reloads the visible page's web view when the screen pauses, as is done for a page that
        // was left.
        val webViewOldPage = currentWebView()
        if (webViewOldPage is ArticleReaderWebView) {
            webViewOldPage.reloadPage()
        }
        // Passing false ends the running timed event without starting a new heartbeat while the
        // screen is paused.
        sendOldAndAddNewTimedEventForArticle(sendNewHeartbeat = false)
    }

    override fun finish() {
        currentNewsItem?.also {
            // The launching intent itself is reused as the result data, so any message put there
            // by closeArticleReader travels back too.
            intent.putExtra("BUNDLE_PAGE_ID", it.pageId)

            Logger.tree.d("ArticleReader ($issueId) -> finish: currentNewsItemId=$it, pageId=${it.pageId}")
        }

        setResult(Activity.RESULT_OK, intent)

        super.finish()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.tree.d("ArticleReader ($issueId) -> onRestoreInstanceState")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.tree.d("ArticleReader ($issueId) -> onSaveInstanceState: currentNewsItemId=$newsItemId")
        // Read back in onCreate ahead of the intent extra.
        outState.putString("newsItemId", newsItemId)
    }

    private fun analyseAndLogPageEvents() {
        currentNewsItem?.let {
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.PresentArticle,
                    issueId,
                    articleId = it.id
                )
            )
        } ?: Logger.tree.e("ArticleReader ($issueId) -> analyseAndLogPageEvents() news item is null")
    }

    private fun sendOldAndAddNewTimedEventForArticle(sendNewHeartbeat: Boolean) {

        currentNewsItem?.let {
            Logger.tree.d("ArticleReader ($issueId) -> sendOldAndAddNewTimedEventForArticle ${StatsEvent.TimedPresentArticle} for newsItemId ${it.id}")

            statsManager.handleTimedEvent(
                TimedStatsWrapperIssue(
                    StatsEvent.TimedPresentArticle,
                    issueId,
                    leftPageId = it.pageId,
                    subIssuePagePositionLeft = uiData?.pageTitles?.get(it.pageId.orEmpty()),
                    articleId = it.id,
                    articleCharacterCount = it.textChars ?: 0,
                    callingSource = callingSource
                ),
                sendNewHeartbeat
            )
        } ?: Logger.tree.w("ArticleReader ($issueId) -> currentNewsItem is null")
    }

    /**
     * Search an article by article id and show it in the Viewpager
     */
    override fun onNewsItemSelected(newsItemId: String) {
        scrollToNewsItem(newsItemId)
    }

    private fun setBottomOverlay(osd: Boolean) {
        // true reserves room for the minified player at the bottom. false removes the player views
        // and the margin.
        if (osd) {
            binding.articleReaderContent.setMargins(
                bottomMargin = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height)
            )
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.articleReaderContent.setMargins(bottomMargin = 0f)
        }
    }

    // region View Interface

    override val context: Context
        get() = this

    /** The loading spinner shows until the reader data arrives. */
    override fun dismiss() = showLoading()

    override fun setStatusColor(messageRes: Int) = showToast(messageRes)

    override fun showLoadingMessage(message: String?) {
        message?.let { showToast(it) }
    }

    override fun setBookmarked(newsItem: NewsItem) {
        Logger.tree.d("ArticleReader ($issueId) -> setBookmarked(newsItem: $newsItem)")

        uiData?.also {
            it.updateBookmark(newsItem)
        }

        if (newsItem.isBookmarked) {
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.ArticleAddBookmark,
                    issueId,
                    articleId = newsItem.id
                )
            )
            activitySnackbarRes(R.string.articlereader_snackbar_bookmarks_added).show()
        } else {
            statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.ArticleDeleteBookmark,
                    issueId,
                    articleId = newsItem.id
                )
            )
            activitySnackbarRes(R.string.articlereader_snackbar_bookmarks_removed).show()
        }
    }

    override fun setLoadingProgress(value: Float) {
        Logger.tree.d("ArticleReader ($issueId) -> setLoadingProgress(value: $value)")

        // At 100 or more the bar is hidden and the issue is marked downloaded in memory, which
        // stops neighbour prioritisation on later page changes.
        if (value >= 100.0f) {
            binding.progressBar.visibility = View.GONE
            uiData?.issue?.isFullyDownloaded = true
        } else {
            if (binding.progressBar.visibility != View.VISIBLE) {
                binding.progressBar.visibility = View.VISIBLE
            }

            binding.progressBar.setAnimatedProgress(value.toInt() * 10)
        }
    }

    override fun scrollToNewsItem(newsItemId: String?) {
        val newsItemList = uiData?.articleItems ?: emptyList()
        // A null id, or an id not in the list, leaves the position unchanged.
        val index = newsItemId?.let { newsItemList.indexOfNewsItem(it) } ?: RecyclerView.NO_POSITION

        if (index != RecyclerView.NO_POSITION) {
            linearLayoutManager.scrollToPosition(index)
        }
    }

    override fun hideLoadingProgress() {
        Logger.tree.d("ArticleReader ($issueId) -> hideLoadingProgress()")
        binding.progressBar.visibility = View.GONE
    }

    override fun closeArticleReader(message: String?) {
        Logger.tree.d("ArticleReader ($issueId) -> closeArticleReader(message: $message)")
        // The message is passed back to the caller only when it is non-empty.
        message?.takeIf { it.isNotEmpty() }?.let { intent.putExtra("BUNDLE_MESSAGE", it) }
        finish()
    }


    override fun showArticleReaderData(articleReaderUIData: ArticleReaderUiData) {
        Logger.tree.d("ArticleReader ($issueId) -> showArticleReaderData")

        // Must be stored first, because currentNewsItem and everything below read uiData.
        uiData = articleReaderUIData
        hideLoading()

        // Compares against the enum name that createIntent stored. DorlaNor launches log the
        // presentation and start the timed event immediately.
        if (callingSource == "DorlaNor") {
            analyseAndLogPageEvents()
            sendOldAndAddNewTimedEventForArticle(sendNewHeartbeat = true)
        }

        // Falls back to the first article when no article was requested, so stats and the
        // last-clicked record have an id.
        if (newsItemId == null && articleReaderUIData.articleItems.isNotEmpty()) {
            newsItemId = articleReaderUIData.articleItems[0].newsItem.id
        }

        newsItemId?.also { id -> statsManager.logStatsWrapper(StatsWrapperOpenArticle(StatsEvent.OpenArticle,
            callingSource,
            issueId,
            id
        )) }

        contentDrawerMenu.setup(this, binding.drawerLayout, articleReaderUIData.sections, issueId)
        // Resumes the full issue download whenever the data arrives incomplete.
        startDownloadForIssue(articleReaderUIData.issue)

        adapter?.setNewsItems(articleReaderUIData.articleItems)
        popupMenuListener.setDarkModeToWebViews()

        // A requested article that is not found triggers a snackbar but keeps the list at its
        // current position.
        if (!TextUtils.isEmpty(newsItemId)) {
            val newsItemList = articleReaderUIData.articleItems
            val index = newsItemList.indexOfNewsItem(newsItemId ?: "")

            if (index != RecyclerView.NO_POSITION) {
                linearLayoutManager.scrollToPosition(index)
            } else {
                Logger.tree.w("ArticleReader ($issueId) -> newsItem %s not found!", newsItemId)
                activitySnackbarRes(R.string.deeplink_article_not_found).show()
            }
        } else {
            preferencesHelper.addLastClickedArticleId("HTML", issueId, newsItemId)
        }
    }

    override fun showShareSheet(
        textToShare: String,
        subject: String,
        issueId: String,
        newsItemId: String
    ) {
        Logger.tree.d("ArticleReader ($issueId) -> showShareSheet(textToShare: $textToShare, issueId: $issueId, newsItemId: $newsItemId)")

        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, textToShare)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        // When the user picks a share target, the chooser fires this broadcast to SharingReceiver
        // with the issue and article ids.
        val generateChooser = Intent(this, SharingReceiver::class.java).also {
            it.putExtra("BUNDLE_ISSUE_ID", issueId)
            it.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        }

        // On Android 12 and later a mutability flag is required. Mutable lets the system add the
        // chosen component to the broadcast.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            generateChooser,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        startActivity(Intent.createChooser(sendIntent, null, pendingIntent.intentSender))
    }

    override fun notifySectionDownload(sectionId: String?) {
        Logger.tree.d("ArticleReader ($issueId) -> notifySectionDownload(sectionId: $sectionId)")
        // A null section id is passed on as an empty string.
        adapter?.notifySectionDownload(sectionId ?: "")
    }

    override val currentNewsItem: NewsItem?
        get() = uiData?.findNewsItem(newsItemId)

    // endregion

    // region Scroll Methods

    override fun scrollToOwnerId(ownerId: String?) {
        val newsItems = uiData?.articleItems ?: emptyList()

        // Destructures the first component of each ArticleItem. Only the first article with a
        // matching ownerId is scrolled to.
        for ((newsItem) in newsItems) {
            if (newsItem.ownerId == ownerId) {
                scrollToNewsItem(newsItem.id)
                break
            }
        }
    }

    override fun scrollToTop() {
        linearLayoutManager.scrollToPosition(0)
    }

    override fun scrollToLastPage() {
        uiData?.articleItems?.let {
            val lastPosition = it.size - 1
            linearLayoutManager.scrollToPosition(lastPosition)
        }
    }

    override fun scrollToNextPage() {
        uiData?.articleItems?.let {
            if (it.isNullOrEmpty()) {
                return
            }

            // Moves relative to currentPosition with animation. The return above exits the whole
            // method because let is inline.
            binding.recyclerView.smoothScrollToPosition(currentPosition + 1)
        }
    }

    override fun scrollToPreviousPage() {
        uiData?.articleItems?.let {
            if (it.isNullOrEmpty()) {
                return
            }

            binding.recyclerView.smoothScrollToPosition(currentPosition - 1)
        }
    }

    // endregion

    // region Listener methods

    fun onVideoFullscreen(start: Boolean) {
        Logger.tree.d("ArticleReader ($issueId) -> onVideoFullscreen start=$start")
        // Tells the page's JavaScript that video fullscreen started or ended. Nothing happens when
        // the current page's view is not attached.
        if (start) {
            currentWebView()?.loadUrl("javascript:startVideoFullscreen()")
        } else {
            currentWebView()?.loadUrl("javascript:endVideoFullscreen()")
        }
    }

    // endregion

    private fun currentWebView(): WebView? {
        val recyclerView = binding.recyclerView
        // Relies on the page views being tagged with this pattern. For example, position 3 looks
        // up "ArticleAdapterView-3", and the result is null when that view is not attached.
        val tag = "ArticleAdapterView-${currentPosition}"

        return recyclerView.findViewWithTag(tag)
    }

    private fun attachedWebViews(): List<WebView> {
        val adapter = adapter
        // Empty until the adapter exists, so the JavaScript calls above do nothing before
        // onCreate.
        return adapter?.getAttachedWebViews() ?: emptyList<WebView>()
    }

    private fun List<ArticleItem>.indexOfNewsItem(id: String): Int {
        // Returns -1 when the id is absent, which the callers compare against NO_POSITION.
        return this.indexOfFirst { it.newsItem.id == id }
    }

    private fun addIfAbsent(value: String?, list: MutableList<String?>) {
        // A linear search, so duplicates are kept out of the small download list. null is
        // de-duplicated like any other value.
        if (!list.contains(value)) {
            list.add(value)
        }
    }
}
