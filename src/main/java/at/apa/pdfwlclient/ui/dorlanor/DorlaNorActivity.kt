/*
 * Shows a Compose screen of article tiles for the issue named in the launching intent. onCreate
 * injects dependencies, builds a DorlaNorViewModel, starts scale observation and loading, then
 * collects four view model flows into ArticleTileScreen. Screen actions return as DorlaNorEvent
 * values to handleEvent, which opens another screen, forwards the change to the view model, or
 * routes an ad URL by prefix. Connectivity callbacks toggle the view model's visible flag.
 */
package at.apa.pdfwlclient.ui.dorlanor

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider

import app.dorlanor.ui.LocalPrivacyManager
import app.issue.CallingSource
import logging.Logger
import app.privacy.PrivacyManager
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.UrlHelper

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.pdfreader.PdfActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R

import javax.inject.Inject

class DorlaNorActivity : BaseActivity() {
    companion object {
        private val TAG = DorlaNorActivity::class.java.simpleName
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var privacyManager: PrivacyManager

    private lateinit var viewModel: DorlaNorViewModel
    /**
     * Empty when the intent carries no issue id; kept as a field because OpenIssue and Search
     * events use it after onCreate.
     */
    private var issueId : String = ""

    override fun onInternetConnected() {
        super.onInternetConnected()
        viewModel.setVisible(true)
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        viewModel.setVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: ""
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID") ?: ""
        // Injection must come before the view model is built, since viewModelFactory is a lateinit
        // field set by inject.
        activityComponent.inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[DorlaNorViewModel::class.java]

        val isPhone = !resources.getBoolean(R.bool.isTablet)
        // Scale observation starts before loading, and the scale reaches the screen as
        // progressValue, converted to Float.
        viewModel.observeScaleForIssue(issueId)
        viewModel.loadIssue(issueId, newsItemId, isPhone)

        setContent {
            val uiState by viewModel.uiState.collectAsState()
            val scale by viewModel.scaleFlow.collectAsState()
            // isLoading is fed by visibleFlow, which the connectivity callbacks set, and
            // isRefreshing by tabletFlow.
            val isLoading by viewModel.visibleFlow.collectAsState()
            val isRefreshing by viewModel.tabletFlow.collectAsState()
            // privacyManager goes through a composition local, so composables below
            // ArticleTileScreen can read it without a parameter.
            CompositionLocalProvider(LocalPrivacyManager provides privacyManager) {
                ArticleTileScreen(
                    isLoading = isLoading,
                    progressValue = scale.toFloat(),
                    isRefreshing = isRefreshing,
                    uiState = uiState,
                    eventHandler = remember(this) { { handleEvent(it) } }
                )
            }
        }

        // The view model decides whether guidance is due and runs this block only then, and
        // showOnce is given the fragment manager.
        viewModel.showUserGuidanceIfNeeded {
            val guidance = UserGuidanceBottomSheetFragment.newInstance(UserGuidanceType.USERGUIDANCE_DORLANOR_HELP)
            guidance.showOnce(supportFragmentManager)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from an article or search logs the event again and
        // refreshes tablet state.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.DorlaNor))
        viewModel.updateTabletState()
    }

    private fun handleEvent(event: DorlaNorEvent) {
        Logger.debug("${TAG} -> resolveDorlaNorEvent event: $event")
        when (event) {
            DorlaNorEvent.Close -> {
                finish()
            }

            is DorlaNorEvent.OpenArticle -> startActivity(
                ArticleReaderActivity.createIntent(
                    this,
                    event.article.issueId,
                    event.article.id,
                    false,
                    false,
                    CallingSource.DorlaNor,
                    true
                )
            )

            is DorlaNorEvent.OpenIssue -> {
                // Uses this activity's issueId rather than one from the event, with the event's
                // page, then finishes so Back skips this screen.
                startActivity(
                    PdfActivity.createIntent(
                        this@DorlaNorActivity,
                        issueId,
                        event.pageId,
                        -1
                    )
                )
                finish()
            }

            is DorlaNorEvent.AdClick -> {
                handleAdUrl(event.url)
            }

            // ClearTablet and the favourite and pin events only change view model state, and no
            // screen is opened.
            DorlaNorEvent.ClearTablet -> viewModel.clearTabletState()
            is DorlaNorEvent.AddFavourite -> viewModel.addFavouriteSection(event.section)

            is DorlaNorEvent.RemoveFavourite -> viewModel.removeFavouriteSection(event.section)

            is DorlaNorEvent.SectionPinsChanged -> viewModel.onSectionPinsChanged(event.sections)

            is DorlaNorEvent.Search -> {
                SearchActivity.start(this, null, issueId, event.query)
            }
        }
    }

    /**
     * Checks prefixes in order: internal links open the in-app browser, with the last argument
     * true for the simple variant, and external links open outside the app. Other URLs beginning
     * MPS., in any letter case, are only logged, and anything else opens externally; for example,
     * a plain https URL matches none of the MPS checks and opens externally.
     */
    private fun handleAdUrl(url: String) {
        if (urlHelper.hasPrefix(url, "MPS.openLinkInternal://")) {
            urlHelper.openInternalUrlInInAppBrowser(this, url, false)
        } else if (urlHelper.hasPrefix(url, "MPS.openLinkInternalSimple://")) {
            urlHelper.openInternalUrlInInAppBrowser(this, url, true)
        } else if (urlHelper.hasPrefix(url, "MPS.openLinkExternal://")) {
            urlHelper.openExternalUrl(this, url)
        } else if (url.startsWith("MPS.", ignoreCase = true)) {
            Logger.debug("$TAG -> handleAdUrl -> unsupported MPS Action: $url")
        } else {
            urlHelper.openExternalUrl(this, url)
        }
    }
}
