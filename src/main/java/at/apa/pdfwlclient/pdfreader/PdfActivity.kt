/*
 * Hosts the PDF e-paper reader: it shows an issue's pages in a PDF view, with navigation, menus,
 * audio, search and user guidance around them. onCreate injects dependencies, gets PdfViewModel,
 * and launches collection of the view model's event flow through IssueStateCollector before
 * openIssue asks the view model to load the issue. An IssueIsReady event picks the start page,
 * initialises the PDF view, the navigation bottom sheet and the menu, and then shows at most one
 * guidance dialog. Callbacks from the PDF view (PDFEvents) and from the navigation gallery go to
 * the view model or start other activities. zoomedLiveData, bottomSheetBehavior, navigationOpen
 * and downloadFailed hold state that several callbacks share.
 */
package at.apa.pdfwlclient.pdfreader

import ads.ActivityRegistrar
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfreader.PDFEvents
import at.apa.pdfreader.model.PDFAdDocument
import at.apa.pdfreader.model.PDFReaderConfig
import at.apa.pdfwlclient.pdfreader.caltelio.CalteLioView
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dorlanor.DorlaNorActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.data.DataManager
import app.ui.binding.ActivityPdfBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.privacy.PrivacyManager
import menu.PdfReaderMenuItem as MenuType
import app.issue.CallingSource
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsWrapperPage
import app.stats.wrapper.StatsManager
import app.support.FileCacheManager
import app.support.UrlHelper
import app.support.activitySnackbar
import app.support.activitySnackbarRes
import app.support.addActivityBackPressCallback
import app.support.setMargins
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

/**
 * Receives page, block, annotation, zoom and debug callbacks from the PDF view through PDFEvents,
 * and page selections from the navigation gallery through NavigationListener.
 */
class PdfActivity : BaseActivity(), PDFEvents, CalteLioView.NavigationListener {

    companion object {
        /**
         * Packs the issue id, an optional page id and a page position under the keys that onCreate
         * reads back; onCreate uses the page id and position only on a fresh start, not when the
         * activity is recreated from saved state.
         */
        fun createIntent(activity: Activity, issueId: String, pageId: String?, pagePosition: Int): Intent {
            val intent = Intent(activity, PdfActivity::class.java)
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_PAGE_ID", pageId)
            bundle.putInt("BUNDLE_PAGE_POSITION", pagePosition)
            intent.putExtras(bundle)
            return intent
        }
    }

    @Inject
    lateinit var preferencesHelper: AppPreferences
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    @Inject
    lateinit var assetsHelper: AppConfig
    @Inject
    lateinit var dataManager: DataManager
    @Inject
    lateinit var fileUtil: FileCacheManager
    @Inject
    lateinit var urlHelper: UrlHelper
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var privacyManager: PrivacyManager
    @Inject
    lateinit var popupWindowMenu: PdfReaderMenu

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Set in onCreate right after injection; every callback and the event collector read it, so
     * none of them may run before onCreate.
     */
    private lateinit var pdfViewModel: PdfViewModel

    private lateinit var binding: ActivityPdfBinding

    /**
     * Holds true while the PDF view is zoomed past its initial state, because onZoomStateChanged
     * stores the inverse of isInInitialZoomState; onCreate passes it to
     * addActivityBackPressCallback together with the leaveZoomState action.
     */
    private val zoomedLiveData = MutableLiveData(false)

    /**
     * Guards the download-failure dialog: it is set when the dialog is shown and cleared in the
     * dialog's dismiss listener, so more PdfDownloadFailed events arriving while the dialog is
     * open do not stack further dialogs.
     */
    private var downloadFailed = false

    /**
     * Both launchers are registered in property initialisers, which run during construction;
     * AndroidX requires registerForActivityResult to be called before the activity reaches
     * STARTED.
     */
    private val selectPdfDocumentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        handleSelectPdfResult(result)
    }
    private val articleReaderLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        handleGotoPageResult(result)
    }
    /**
     * Handles the popup menu. PUREEPAPER flips the pure mode in place, DORLANOR opens the article
     * tiles screen and closes this reader, and SEARCH passes the current PDF key and the sub-issue
     * name, or an empty name when there is none.
     */
    private val popupMenuListener: PdfReaderMenu.MenuListener = object : PdfReaderMenu.MenuListener {
        override fun onMenuItemSelected(menuType: MenuType) {
            when (menuType) {
                MenuType.PUREEPAPER -> {
                    togglePureEPaperMode()
                }
                MenuType.DORLANOR -> {
                    openDorlaNor()
                    finish()
                }
                MenuType.SEARCH -> {
                    SearchActivity.start(this@PdfActivity, null, pdfViewModel.currentPdfKey, pdfViewModel.getSubIssueName() ?: "")
                }
            }
        }
    }

    /**
     * Converts the gallery's page id into a document index for the PDF view; the sheet collapses
     * only when the tapped entry is the current item, so other selections leave it open.
     */
    override fun onNavigate(pageId: String, isCurrentItem: Boolean) {
        Timber.d("PDF/PdfActivity -> gotoPageSelectedByNavigation " + "pageId: $pageId")
        val documentIndex = pdfViewModel.getDocumentIndex(pageId)
        binding.pdfView.gotoPageByIndex(documentIndex)
        if (isCurrentItem) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    override fun openIssue(issueId: String) {
        lifecycleScope.launch {
            pdfViewModel.initPdfIssue(issueId)
        }
    }

    /**
     * Reached through SetLoadingProgress events. Any value of 100 or more hides the bar and marks
     * the issue fully downloaded, which the audio menu item checks. Lower values are truncated and
     * scaled by ten, so 42.7 becomes 42 and then 420 for setAnimatedProgress.
     */
    private fun setLoadingProgress(progress: Float) {
        Timber.d("PDF/PdfActivity -> setLoadingProgress: $progress")
        if (progress >= 100) {
            binding.progressBar.visibility = View.GONE
            pdfViewModel.issue?.isFullyDownloaded = true
        } else {
            if (binding.progressBar.visibility != View.VISIBLE) {
                binding.progressBar.visibility = View.VISIBLE;
            }
            binding.progressBar.setAnimatedProgress(progress.toInt() * 10)
        }
    }

    private fun openArticleReader(startIssueId: String, pageId: String) {
        val intent = ArticleReaderActivity.createIntent(this, startIssueId, pageId, false, false, CallingSource.PDFReader)
        articleReaderLauncher.launch(intent)
    }

    /**
     * With the player visible, the PDF content gets a bottom margin equal to the player overlay
     * height so the player does not cover the pages; hiding empties the container and sets the
     * margin back to zero.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            binding.pdfContent.setMargins(null, null, null, resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.pdfContent.setMargins(null, null, null, 0f)
        }
    }

    /**
     * pdfViewModel.isBusy serves as the pure e-paper flag here. The new value is copied into the
     * global PDFReaderConfig before refreshAdapter is called, and invalidateOptionsMenu makes
     * onPrepareOptionsMenu and the popup's arguments reflect the new mode.
     */
    private fun togglePureEPaperMode() {
        pdfViewModel.isBusy = !pdfViewModel.isBusy
        Timber.d("PDF/PdfActivity -> changePureEPaperMode -> isPureEPaperEnabled=${pdfViewModel.isBusy}")
        invalidateOptionsMenu()
        activitySnackbarRes(if (pdfViewModel.isBusy) R.string.pdf_viewer_snackbar_epaper_puremode_on else R.string.pdf_viewer_snackbar_epaper_puremode_off).show()
        PDFReaderConfig.isPureEPaperEnabled = pdfViewModel.isBusy
        binding.pdfView.refreshAdapter()
    }

    private fun openDorlaNor() {
        // Takes the first news item of the first page in the current pair; when the page, its list
        // or its first item is missing, the extra is put as null.
        val newsItemId = pdfViewModel.getCurrentPagePair().first?.newsItemList?.firstOrNull()?.id
        val intent = Intent(this, DorlaNorActivity::class.java)
        intent.putExtra("BUNDLE_ISSUE_ID", pdfViewModel.currentPdfKey)
        intent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        startActivity(intent)
    }

    /**
     * Only content-scheme URIs with RESULT_OK are handled. The whole document is read into memory,
     * written to a fixed file in the app's external files directory after any earlier copy is
     * deleted, and that file is then loaded as a test page. If openInputStream yields null, the !!
     * throws inside the try, so the failure is only logged.
     */
    private fun handleSelectPdfResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val resData = result.data
            resData?.data?.let { returnUri ->
                if (returnUri.scheme?.startsWith("content") == true) {
                    val byteArray = contentResolver?.openInputStream(returnUri)?.use { it.readBytes() }
                    val directory = getExternalFilesDir(null)
                    val file = File(directory, "temp_testpdf.pdf")
                    if (file.exists()) {
                        file.delete()
                    }
                    try {
                        val fileOutputStream = FileOutputStream(file.path)
                        fileOutputStream.write(byteArray!!)
                        fileOutputStream.close()
                        pdfViewModel.loadTestPage(file)
                    } catch (e: Exception) {
                        Timber.e(e, "Exception in selectPdfDocumentLauncher ", e)
                    }
                }
            }
        }
    }

    /**
     * A page id returned by the article reader moves the PDF view only when it is not one of the
     * two pages currently shown. For example, returning to the right half of the open spread only
     * re-logs page events for the current index. An optional message becomes a snackbar, and
     * hideLoading runs whatever the result code.
     */
    private fun handleGotoPageResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("BUNDLE_PAGE_ID")?.let { pageId ->
                Timber.d("PDF/PdfActivity -> onActivityResult, move to page: $pageId")
                if (pageId != pdfViewModel.currentPageIds.first && pageId != pdfViewModel.currentPageIds.second) {
                    val newPosition = pdfViewModel.getDocumentIndex(pageId)
                    binding.pdfView.gotoPageByIndex(newPosition)
                } else {
                    pdfViewModel.logPageEvents(pdfViewModel.currentPageIndex)
                }
            }
            result.data?.getStringExtra("BUNDLE_MESSAGE")?.let { message ->
                    activitySnackbar(message).show()
            }
        }
        hideLoading()
    }

    /**
     * Called from IssueIsReady after the PDF view is set up, so the gallery starts at the current
     * document. It also creates the bottom sheet behaviour that the content menu item and
     * onNavigate later use.
     */
    private fun initNavigationGallery() {
        Timber.d("PDF/PdfActivity -> initNavigationGallery")
        pdfViewModel.issue?.let { issue ->
            binding.navigation.navigationView.initNavigation(issue, this, pdfViewModel.getCurrentDocumentId())
        }
        bottomSheetBehavior = BottomSheetBehavior.from(binding.navigation.navigationView)
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the overlay
                // darkens in step with the sheet.
                binding.darkeningView.alpha = slideOffset
                binding.darkeningView.visibility = View.VISIBLE
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Timber.d("PDF/PdfActivity -> Navigation onStateChanged newState=$newState")
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // navigationOpen is still false only on the first expanded state after a
                        // collapse, so the gallery jumps to the current document when it opens and
                        // not on later expanded callbacks.
                        if (!navigationOpen) {
                            binding.navigation.navigationView.showPage(pdfViewModel.getCurrentDocumentId())
                        }
                        navigationOpen = true
                        binding.darkeningView.visibility = View.VISIBLE
                        statsManager.logStatsWrapper(
                            ArticleStatsEvent(
                                StatsEvent.EPaperViewerOpenPageNavigation,
                                pdfViewModel.currentPdfKey))
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        navigationOpen = false
                        binding.darkeningView.visibility = View.GONE
                    }
                    else -> {}
                }
            }
        })
        // Tapping the darkened area collapses the sheet, and the STATE_COLLAPSED branch then hides
        // the overlay again.
        binding.darkeningView.setOnClickListener { collapseNavigation(it) }
    }

    private fun collapseNavigation(view: View) {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun trackPageAdOpened(statsId: String, statisticUrl: String) {
        statsManager.logStatsWrapper(
            StatsWrapperPage(StatsEvent.PageOpenAd, pdfViewModel.currentPdfKey, statisticUrl, statsId)
        )
    }

    /**
     * Runs for each PageIsReady event; attachBlocksToPage returns null when there is nothing to
     * merge, and otherwise a pair of regions and document that the PDF view takes in place of its
     * model for that page.
     */
    private fun downloadPage(pageId: String) {
        Timber.d("PDF/PdfActivity -> onPageDownload: $pageId")
        lifecycleScope.launch {
            pdfViewModel.attachBlocksToPage(pageId)?.let { (regions, document) ->
                binding.pdfView.updatePdfModelAfterDownload(regions, document)
            }
        }
    }

    /**
     * pdfViewModel.isDocumentReady records whether the player margin is applied; onResume reads it
     * to clear the margin before the player is attached again.
     */
    private fun showMinifiedPlayer(audioPlayerView: AudioSharedMinifiedView) {
        setMinifiedPlayerVisible(true)
        pdfViewModel.isDocumentReady = true
    }

    private fun hideMinifiedPlayer() {
        setMinifiedPlayerVisible(false)
        pdfViewModel.isDocumentReady = false
    }

    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Order matters here: injection must come before the ViewModelProvider call because the
     * factory is injected, and the binding must be inflated before the toolbar is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("PDF/PdfActivity -> onCreate")
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        pdfViewModel = ViewModelProvider(this, viewModelFactory).get(PdfViewModel::class)
        binding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar.toolbar)
        if (preferencesHelper.disableScreenlockInReader) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Counts reader openings while article tiles are offered but not yet shown.
        // showDorlaNorGuidance waits for 10.
        if (clientSettingsHelper.settings.dorlaNorAvailable && !preferencesHelper.getIsDorlanorAlreadyShown()) {
            // Incremented once per reader opening while the tiles are available and not yet shown.
            preferencesHelper.setDorlanorCountPdfreaderOpeningSinceShowing(preferencesHelper.getDorlanorCountPdfreaderOpeningSinceShowing() + 1)
        }
        // The cast fails if the intent has no issue id, so callers must supply one, as
        // createIntent does.
        val startIssueId = intent.getStringExtra("BUNDLE_ISSUE_ID") as String
        // On recreation both deep link values fall back to null and 0, so IssueIsReady uses the
        // view model's own current index instead of jumping back to the deep link page.
        val deepLinkPageId = if (savedInstanceState == null) intent.getStringExtra("BUNDLE_PAGE_ID") else null
        val deepLinkPagePosition = if (savedInstanceState == null) intent.getIntExtra("BUNDLE_PAGE_POSITION", 0) else 0
        Timber.i("PDF/PdfActivity -> onCreate -> issue=$startIssueId, pageId=$deepLinkPageId, deepLinkPagePosition=$deepLinkPagePosition")
        pdfViewModel.applyReaderConfig()
        // The collector is launched before openIssue, so it is in place when loading the issue
        // starts emitting events.
        lifecycleScope.launch {
            pdfViewModel.events.collect(IssueStateCollector(this@PdfActivity, deepLinkPagePosition, deepLinkPageId, startIssueId))
        }
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        // The returned callback is kept in a field; the lambda leaves the zoom state, and
        // zoomedLiveData is passed along with it.
        onBackPressedCallback = addActivityBackPressCallback(zoomedLiveData) { binding.pdfView.leaveZoomState() }

        openIssue(startIssueId)
    }

    /**
     * Null until initNavigationGallery runs; every access uses a safe call, so the content menu
     * item does nothing before the issue is ready.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var navigationOpen = false

    /**
     * On phones, when the player margin is applied, it is cleared before attachMinifiedPlayer
     * calls back either showMinifiedPlayer or hideMinifiedPlayer. The timed event started here
     * with true is ended by the matching false call in onPause.
     */
    override fun onResume() {
        super.onResume()
        Timber.i("PDF/PdfActivity -> onResume")

        if (!pdfViewModel.isTablet()) {
            if (pdfViewModel.isDocumentReady) {
                    setMinifiedPlayerVisible(false)
            }
        }

        attachMinifiedPlayer(
                binding.minifiedPlayerContainer,
                Consumer { audioPlayerView: AudioSharedMinifiedView -> showMinifiedPlayer(audioPlayerView) },
                object : Runnable {
                    override fun run() {
                        hideMinifiedPlayer()
                    }
                })

        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.EPaperViewer))
        pdfViewModel.sendOldAndAddNewTimedEvent(true)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Timber.i("PDF/PdfActivity -> onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Timber.i("PDF/PdfActivity -> onSaveInstanceState")
        super.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        Timber.d("PDF/PdfActivity -> onCreateOptionsMenu")
        menuInflater.inflate(R.menu.menu_ereaderpdf, menu)
        return true
    }

    /**
     * Both dynamic items are first hidden synchronously, and their visibility is decided later in
     * a coroutine after the database queries. They stay hidden until an issue exists, and
     * IssueIsReady calls invalidateOptionsMenu to rerun this. The popup appears if any of tiles,
     * regions or the pure e-paper button apply.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        Timber.d("PDF/PdfActivity -> onPrepareOptionsMenu")
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_audioreader), false)
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_popupmenu), false)
        pdfViewModel.issue?.let { issue ->
            lifecycleScope.launch {
                val hasDorlaNor = if (clientSettingsHelper.settings.dorlaNorAvailable)
                    dataManager.databaseHelper.getPageAddOns(pdfViewModel.currentPdfKey) else false
                val hasRegions = dataManager.databaseHelper.getRegionsByGroup(issue.id) > 0
                val hasPureEpaper = assetsHelper.isEpaperShowPureepaperButton
                if (hasDorlaNor || hasRegions || hasPureEpaper) {
                    viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_popupmenu), true)
                } else {
                    viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_popupmenu), false)
                }
                if (assetsHelper.isReaderShowAudioButton) {
                    // Audio availability uses the same region count test as hasRegions, and only
                    // when the app config shows the audio button.
                    val hasAudio = dataManager.databaseHelper.getRegionsByGroup(issue.id) > 0
                    viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_audioreader), hasAudio)
                }
            }
        }
        viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home                                           -> {
                finish()
                return true
            }
            // This branch launches a coroutine and does not return, so super.onOptionsItemSelected
            // still runs. With no issue the region query gets an empty id. The popup is anchored
            // to the menu item's view, which must exist when the coroutine resumes.
            R.id.menu_popupmenu                                         -> lifecycleScope.launch {
                val dorlaNorVisible = pdfViewModel.loadDorlaNor()
                val ttsVisible = dataManager.databaseHelper.getRegionsByGroup(pdfViewModel.issue?.id ?: "") > 0
                popupWindowMenu.show(popupMenuListener, findViewById<View>(R.id.menu_popupmenu)!!, ttsVisible, !pdfViewModel.isBusy, dorlaNorVisible, false)
            }
            R.id.menu_audioreader                                       -> {
                // Only an explicit false blocks playback; with no issue the comparison is false
                // and the code goes on to look for a news item.
                if (pdfViewModel.issue?.isFullyDownloaded == false) {
                    showMessage(R.string.audio_tts_articlereader_issue_notloadedyet)
                } else {
                    val newsItemId = pdfViewModel.getFirstNewsItemId()
                    if (newsItemId is String) {
                        AudioTTSPlaylistActivity.start(this, AudioTTSPlaylistActivity.TTSType.PdfReader, pdfViewModel.currentPdfKey, null, newsItemId)
                    } else {
                        showMessage(R.string.audio_tts_pdfreader_page_noarticle)
                    }
                }
                return true
            }
            R.id.menu_content                                           -> {
                // Toggles the navigation sheet between expanded and collapsed; any other state,
                // such as dragging, counts as not expanded and expands it.
                if (bottomSheetBehavior != null && bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the tiles reminder only after at least ten counted openings and only while the tiles
     * are available and unseen. Clearing the reminder flag before showing makes it appear a single
     * time.
     */
    private fun showDorlaNorGuidance(): Boolean {
        if (preferencesHelper.userguidanceShowDorlanorReminder && clientSettingsHelper.settings.dorlaNorAvailable
                && !preferencesHelper.getIsDorlanorAlreadyShown() && preferencesHelper.getDorlanorCountPdfreaderOpeningSinceShowing() >= 10) {
            preferencesHelper.userguidanceShowDorlanorReminder = false
            UserGuidanceBottomSheetFragment.Factory.newInstance(UserGuidanceType.USERGUIDANCE_SHOW_DORLANOR).showOnce(supportFragmentManager)
            return true
        }
        return false
    }

    /**
     * One-time gesture hint: the preference is cleared before the sheet is shown, so it never
     * appears again.
     */
    private fun showPdfGesturesGuidance(): Boolean {
        if (preferencesHelper.userguidanceShowPdfreaderGestures) {
            preferencesHelper.userguidanceShowPdfreaderGestures = false
            UserGuidanceBottomSheetFragment.Factory.newInstance(UserGuidanceType.USERGUIDANCE_SHOW_PDFREADER_GESTURES).showOnce(supportFragmentManager)
            return true
        }
        return false
    }

    /**
     * Skipped in pure e-paper mode. It needs the stored timestamp to be older than the constant,
     * the current page not to have an empty news item list, and a PDF-over-HTML opening difference
     * of at least 5. A null page or list does not stop it, because isEmpty() == true is then
     * false. Showing the tip stores the current time, which restarts the wait.
     */
    private fun showArticleReaderTip() {
        if (!pdfViewModel.isBusy) {
            if (System.currentTimeMillis() - preferencesHelper.userguidanceShowHtmlreaderLastTimestamp > 7889238000L) { // 3 Monate
                val page = pdfViewModel.getCurrentPagePair().first
                if (page?.newsItemList?.isEmpty() == true) {
                    Timber.d("PDF/PdfActivity -> showArticleReaderToolTip -> page has no newsItems")
                    return
                }
                val differenceBetweenPdfAndHtmlOpenings = preferencesHelper.getArticleCountDifference()
                Timber.d("PDF/PdfActivity -> showArticleReaderToolTip differenceBetweenPdfAndHtmlOpenings: " + differenceBetweenPdfAndHtmlOpenings)
                if (differenceBetweenPdfAndHtmlOpenings >= 5) {
                    preferencesHelper.userguidanceShowHtmlreaderLastTimestamp = System.currentTimeMillis()
                    val dialog = UserGuidanceBottomSheetFragment.Factory.newInstance(UserGuidanceType.USERGUIDANCE_SHOW_ARTICLEREADER)
                    dialog.showOnce(supportFragmentManager)
                }
            }
        }
    }

    /**
     * The link opens in the in-app browser, and the event is logged with the first visible page id
     * and the URL in the event's last field.
     */
    override fun onAnnotationClicked(url: String) {
        Timber.d("PDF/PdfActivity -> onAnnotationClicked url: $url")
        urlHelper.openInternalUrlInInAppBrowser(this, url, false)
        statsManager.logStatsWrapper(
            ArticleStatsEvent(
                StatsEvent.PageOpenAddonWeblink,
                pdfViewModel.currentPdfKey, null, pdfViewModel.currentPageIds.first, null, false, null, null, url)
        )
    }

    /**
     * The view model decides between a news item and an add-on and reports back through
     * OpenArticleReader or OpenAddon events.
     */
    override fun onBlockClicked(blockId: String) {
        Timber.d("PDF/PdfActivity -> onBlockClicked blockId: $blockId")
        pdfViewModel.openNewsItemOrAddon(blockId)
    }

    override fun onMPSAdPageClicked(statsId: String, url: String) {
        Timber.d("PDF/PdfActivity -> onMPSAdPageClicked statsId: $statsId, url: $url")
        // urlHelper supplies the statistic URL to the callback, and only that callback logs the ad
        // opening.
        urlHelper.openExternalUrl(this, url) { statisticUrl -> trackPageAdOpened(statsId, statisticUrl) }
    }

    override fun onPageChanged(currentAdapterIndex: Int, lastAdapterIndex: Int) {
        Timber.d("PDF/PdfActivity -> onPageChanged currentAdapterIndex: $currentAdapterIndex, lastAdapterIndex: $lastAdapterIndex")
        // Only the current index goes to the view model; the previous one is just logged.
        pdfViewModel.onPageChanged(currentAdapterIndex)
    }

    override fun onPageRendered(positon: Int) {
        Timber.d("PDF/PdfActivity -> onPageRendered positon: $positon")
    }

    override fun onPageWithoutBlocksClicked() {
        Timber.d("PDF/PdfActivity -> onPageWithoutBlocksClicked")
        // A missing news item count is treated as 1, so the message appears unless the issue is
        // known to have zero news items.
        if ((pdfViewModel.issue?.newsItemCount ?: 1) > 0) {
            showMessage(R.string.pdf_viewer_openarticlereader_no_newsitems)
        }
    }

    override fun fetchAddonIcon(position: Int): Bitmap? {
        return pdfViewModel.getBitmapForAddon(position)
    }

    override fun debugDialogShowXmlFiles() {
        // Destructures the current page pair; a null directory maps to the issue download folder
        // itself.
        val (page, extendedPage) = pdfViewModel.getCurrentPagePair()
        if (page != null) {
            val directory = page.directory
            val xmlRootFolder = fileUtil.getIssuesDownloadDir(page.owningIssueId)
            val xmlDirectory = File(xmlRootFolder, directory?:"")
            val absoluteDirectory = xmlDirectory.absolutePath
            fileUtil.showXmlFiles(this, absoluteDirectory, page, extendedPage)
        }
    }

    override fun debugDialogShowPageXml() {
        // Searches every sub-issue's pages for the first visible page id; nothing is shown if it
        // is not found.
        pdfViewModel.issue?.subIssueList?.flatMap { it.pageList }?.find { it.id == pdfViewModel.currentPageIds.first }?.let { page ->
            val pageDirectory = File(fileUtil.getIssuesDownloadDir(page.owningIssueId), "${page.directory}${File.separator}${page.pageXml}")
            val absoluteFilePath = pageDirectory.absolutePath
            fileUtil.showXmlFiles(this, absoluteFilePath, null, null)
        }
    }

    /**
     * Tears down the PDF view and resets the view model before the picker opens; the chosen file
     * is loaded in handleSelectPdfResult.
     */
    override fun debugDialogOpenSinglePdfFile() {
        binding.pdfView.onDestroyPdfView()
        pdfViewModel.reset()
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "application/pdf"
        selectPdfDocumentLauncher.launch(intent)
    }

    /**
     * After the reset, loading the issue again emits a new IssueIsReady, which rebuilds the PDF
     * view and the navigation.
     */
    override fun debugDialogOpenIssue(issueId: String) {
        binding.pdfView.onDestroyPdfView()
        pdfViewModel.reset()
        lifecycleScope.launch {
            pdfViewModel.initPdfIssue(issueId)
        }
    }

    override fun debugDialogChangeViewMode() {
        // Reloads the current issue through the same path as opening an issue from the debug
        // dialog.
        debugDialogOpenIssue(pdfViewModel.currentPdfKey)
    }

    override fun onZoomStateChanged(isInInitialZoomState: Boolean) {
        Timber.d("PDF/PdfActivity -> onZoomedChanged isInInitialZoomState: $isInInitialZoomState")
        zoomedLiveData.value = !isInInitialZoomState
    }

    /**
     * Clears the open-issue id that IssueIsReady stored and sends the final page statistics with
     * true.
     */
    override fun onDestroy() {
        Timber.i("PDF/PdfActivity -> onDestroy")
        super.onDestroy()
        binding.pdfView.onDestroyPdfView()
        preferencesHelper.currentlyOpenIssueId = ""
        pdfViewModel.sendPageStats(true)
    }

    override fun onPause() {
        super.onPause()
        Timber.i("PDF/PdfActivity -> onPause")
        // Ends the timed event that onResume started.
        pdfViewModel.sendOldAndAddNewTimedEvent(false)
    }

    /**
     * Carries the start values captured in onCreate: deep link position, page id and issue id.
     * Each emitted event is handled on the lifecycleScope coroutine that collects the flow, and as
     * a nested class it reaches the activity's private members directly.
     */
    private class IssueStateCollector(private val activity: PdfActivity, private val pageIndex: Int, private val pageId: String?, private val startIssueId: String) : FlowCollector<ReaderEvent> {

        override suspend fun emit(value: ReaderEvent) {
            handleState(value)
        }

        fun handleState(state: ReaderEvent) {
            when (state) {
                is ReaderEvent.OpenAddon -> {
                    activity.urlHelper.openAddOn(activity, state.addOn, activity.isInternetConnected()) { trackWeblinkClick(activity, state) }
                }
                is ReaderEvent.OpenArticleReader -> {
                    activity.openArticleReader(state.issueId, state.newsItemId)
                }
                is ReaderEvent.IssueIsReady -> {
                    // Choosing the start page. A position above 0 and below the page count wins,
                    // so 5 in a 20-page issue maps through getPageIndexForPageNumber(5), while 0
                    // or 20 falls through. Next comes a non-empty page id, and finally the view
                    // model's current index.
                    val currentIndex = if (pageIndex > 0 && pageIndex < activity.pdfViewModel.getPageCount()) {
                        activity.pdfViewModel.getPageIndexForPageNumber(pageIndex)
                    } else {
                        if (pageId.isNullOrEmpty()) state.currentIndex else activity.pdfViewModel.getDocumentIndex(pageId)
                    }
                    Timber.d("PDF/PdfActivity -> IssueIsReady -> open pdf on index: $currentIndex")
                    // Only a start at index 0 logs the page, starts a timed event and records the
                    // last clicked page here.
                    if (currentIndex == 0) {
                        activity.pdfViewModel.logPageEvents(currentIndex)
                        activity.pdfViewModel.sendOldAndAddNewTimedEvent(true)
                        activity.preferencesHelper.addLastClickedArticleId("PDF", startIssueId, activity.pdfViewModel.currentPageIds.first)
                    }
                    // The WebView modifier is installed before initPdfView, so it is in place when
                    // the view is initialised with the documents.
                    activity.binding.pdfView.setWebViewModifier { webView, position, pdfAdDocument -> applyWebViewModifier(activity, webView, position, pdfAdDocument) }
                    activity.binding.pdfView.initPdfView(activity, state.pdfDocuments, currentIndex)
                    activity.pdfViewModel.openIssue(startIssueId)
                    activity.preferencesHelper.currentlyOpenIssueId = startIssueId
                    activity.pdfViewModel.resumeDownloadForIssue()
                    activity.initNavigationGallery()
                    activity.binding.navigation.navigationView.visibility = View.VISIBLE
                    activity.invalidateOptionsMenu()
                    // Checks run in order and short-circuit: if the gesture hint shows, the tiles
                    // reminder is not checked, and the article reader tip runs only if neither
                    // sheet was shown.
                    if (!activity.showPdfGesturesGuidance() && !activity.showDorlaNorGuidance()) {
                        activity.showArticleReaderTip()
                    }
                }
                is ReaderEvent.CloseIssue -> {
                    Timber.d("PDF/PdfActivity -> CloseIssue ${activity.pdfViewModel.currentPdfKey}")
                    activity.finish()
                }
                is ReaderEvent.PdfDownloadFailed -> {
                    Timber.d("PDF/PdfActivity -> PDFDownloadFailed ${activity.pdfViewModel.currentPdfKey}")
                    if (!activity.downloadFailed) {
                        // The dialog only informs; its dismiss listener clears the flag that was
                        // set right after show.
                        AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle).setTitle(R.string.pdf_viewer_timeout_dialog_title).setMessage(R.string.pdf_viewer_timeout_dialog_text).setPositiveButton(R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }.setOnDismissListener {
                            activity.downloadFailed = false
                        }.create().show()
                        activity.downloadFailed = true
                    }
                }
                is ReaderEvent.PageIsReady -> {
                    activity.downloadPage(state.pageId)
                }
                is ReaderEvent.SetLoadingProgress -> {
                    activity.setLoadingProgress(state.progress)
                }
                is ReaderEvent.ShowErrorMessage -> {
                    activity.showToast(state.message)
                }
                is ReaderEvent.TriggerProgressSpinner -> {
                    // A single event type drives both showing and hiding of the loading spinner.
                    if (state.show) {
                        activity.showLoading()
                    } else {
                        activity.hideLoading()
                    }
                }
            }
        }

        /**
         * The add-on's filename goes into the same field where onAnnotationClicked logs the URL,
         * and the page id comes from the event rather than from the current view.
         */
        private fun trackWeblinkClick(activity: PdfActivity, state: ReaderEvent.OpenAddon) {
            activity.statsManager.logStatsWrapper(
                ArticleStatsEvent(
                    StatsEvent.PageOpenAddonWeblink,
                    activity.pdfViewModel.currentPdfKey, null, state.pageId, null, false, null, null, state.addOn.filename)
            )
        }

        /**
         * Every ad WebView is attached to the privacy manager; only documents whose provider id is
         * exactly "GOOGLE" are also registered with ActivityRegistrar.
         */
        private fun applyWebViewModifier(activity: PdfActivity, webView: WebView, position: Int, pdfAdDocument: PDFAdDocument) {
            Timber.d("PDF/PdfActivity -> added custom WebView modifier for webview on position $position and pdfAdDocument: $pdfAdDocument")
            activity.privacyManager.attachWebView(webView)
            if (pdfAdDocument.providerId == "GOOGLE") {
                ActivityRegistrar.registerWebView(webView)
            }
        }
    }
}
