/*
 * Hosts a dashboard widget's web content in a video-capable WebView, keeps weekli widgets behind a
 * consent check, and switches between the page, a no-consent banner and a no-connection layout.
 * The binding is created in onFinishInflate, and initWidget must run after it, because initWidget
 * builds the DashboardWebViewClient, configures the WebView and works out the consent state. The
 * first page load happens later, in a posted step that initialises the client against the WebView.
 * Reloads and connection callbacks go back through updateConsentState, which uses the client's
 * mainFrameError flag to record a blocked or failed page. URL actions from the page are sent to
 * urlHelper in onContentChanged.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import app.dashboard.DashboardCallback
import app.dashboard.webview.DashboardWebViewClient
import app.dashboard.webview.WidgetContract
import app.prefs.AppPreferences
import app.privacy.PrivacyManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperWidget
import app.support.UrlHelper
import app.support.ViewHelper
import app.ui.binding.WidgetWebViewBinding

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R

import logging.Logger

import java.lang.ref.WeakReference

class WidgetViewWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr), WidgetContract, DashboardCallback {
    /**
     * These lateinit dependencies must be set before initWidget runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatsManager

    lateinit var viewUtil: ViewHelper

    lateinit var preferencesHelper: AppPreferences

    lateinit var privacyManager: PrivacyManager

    private lateinit var webView: FullScreenVideoWebView
    private lateinit var dashboardWebViewClient: DashboardWebViewClient
    /**
     * onContentChanged reads this value, so it must be set first; if it is null, only a warning is
     * logged.
     */
    var urlActionToBeOpened: String? = null
    /**
     * Set from the raw MeasureSpec sizes in onMeasure and shown only in the debug measurement
     * overlay.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    private lateinit var binding: WidgetWebViewBinding

    /**
     * updates the no-consent banner and the error state of the web view client for the weekli widget.
     * @return true if the widget is no weekli widget, weekli widgets are allowed or no cmp id is set - false otherwise
     */
    private fun updateConsentState(): Boolean {
        // Non-weekli widgets always count as consented. A weekli widget counts as consented if the
        // preference allows it or if all three CMP ids are empty. For example, empty ids with the
        // preference false still give true.
        val isConsentGiven = if (widget.isWeekliWidget) {
            val hasConsentManagementProvider = resources.getString(R.string.consentmanager_weekli_id).isNotEmpty() || resources.getString(
                R.string.usercentrics_weekli_id ).isNotEmpty() || resources.getString(R.string.didomi_weekli_id).isNotEmpty()

            if (preferencesHelper.shouldWeekliWidgetBeAllowed ||  ! hasConsentManagementProvider) {
                true
            } else {
                false
            }
        } else {
            true
        }

        setConsentBannerVisible(isConsentGiven)
        // Missing consent is marked as a main-frame error, so the connection callbacks treat the
        // page as not loaded and onInternetConnected retries it.
        dashboardWebViewClient.mainFrameError = !isConsentGiven
        return isConsentGiven
    }

    /**
     * The document URL goes to WeekliActivity under the "documentUrl" extra, and a null URL is
     * passed through unchanged.
     */
    private fun openWeekliDocument(documentUrl: String?) {
        val weekliIntent = Bundle().apply {
            putString("documentUrl", documentUrl)
        }
        val intent = Intent(context, WeekliActivity::class.java)
        intent.putExtras(weekliIntent)
        context.startActivity(intent)
    }

    private fun onConsentButtonClick(view: View) {
        initPrivacyManager()
    }

    /**
     * Runs after layout, so onMeasure has already recorded the sizes. It initialises the client
     * with the consent flag and then asks for a reload. The size overlay appears only in debug or
     * developer mode, and the !! calls throw if those views are missing from the layout.
     */
    private fun updateMeasurementOverlay(isConsentGiven: Boolean, widget: DashboardWidget) {
        dashboardWebViewClient.initWebView(
            webView,
            isConsentGiven
        )
        requestReload()

        Logger.debug("WidgetViewWebView (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")

        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement)!!.visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_measurement)!!.text =
                "${measuredWidth}x$measuredHeight"
        }
    }

    private fun initPrivacyManager() {
        // When offline, the method shows a toast and stops, so the first argument passed to
        // initialize below is always false.
        if (!currentlyConnected) {
            Toast.makeText(
                context,
                R.string.privacy_no_internet_connection,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        val context = getContext().applicationContext
        // On success the privacy screen is opened; on failure the error is only logged.
        privacyManager.initialize(!currentlyConnected, context,
            {consent: Boolean, cmpConsentString: String? ->
                onPrivacyInitSuccess(consent, cmpConsentString)
            },
            { fromCache: Boolean ->
                onPrivacyInitError(fromCache)
            })
    }

    private fun onPrivacyInitSuccess(consentNeeded: Boolean, cmpConsentString: String?) {
        Logger.debug("Privacy -> CMP (${widget.name}) -> Successfully initialized, consent needed: $consentNeeded, cmpConsentString: $cmpConsentString")

        PrivacyActivity.start(context, true)
    }

    private fun onPrivacyInitError(fromCache: Boolean) {
        Logger.error("PrivacyManager -> CMP (${widget.name}) -> Error during initialization (from cache: $fromCache)")
    }

    /**
     * The banner is visible exactly when consent is missing.
     */
    private fun setConsentBannerVisible(visible: Boolean) {
        if (visible) {
            binding.noConsentLayout.root.visibility = View.GONE
        } else {
            binding.noConsentLayout.root.visibility = View.VISIBLE
        }
    }

    override fun onConnectionError() {
        onNoInternetConnection()
    }

    override fun reloadPage() {
        val widgetName = widget.name
        Logger.debug("WidgetViewWebView ($widgetName) -> reload() from MPS.reload - reloading page ${webView.url}")
        webView.reload()
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // Dependencies and child views are not set up in the layout preview, so initialisation
        // stops here.
        if (isInEditMode) {
            // views are not initialized when viewed in Android studio
            return
        }

        // The client gets a WeakReference to this view, so the client does not keep the view
        // alive.
        dashboardWebViewClient = DashboardWebViewClient(
            urlHelper,
            widget,
            WeakReference(this)
        )

        webView = findViewById(R.id.webview)
        webView.webViewClient = dashboardWebViewClient

        with (webView.settings) {
            javaScriptEnabled = true
            setSupportZoom(false)
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            safeBrowsingEnabled = false
        }

        // The WebView is attached to the privacy manager before the consent state is computed and
        // before any page loads.
        privacyManager.attachWebView(webView)

        val isConsentGiven = updateConsentState()

        // Only weekli widgets get popups, autoplay, third-party cookies and the JavaScript bridge.
        // The page calls the bridge by the name "WeekliWebInterface" to open a document. The
        // consent button is wired only here, which is enough because the banner can be visible
        // only for weekli widgets.
        if (widget.isWeekliWidget) {
            with (webView.settings) {
                setJavaScriptCanOpenWindowsAutomatically(true)
                mediaPlaybackRequiresUserGesture = false
            }

            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            val webInterface = WeekliWebInterface(
                onOpenDocument = { documentUrl ->
                    openWeekliDocument(documentUrl)
                }
            )
            webView.addJavascriptInterface(webInterface, "WeekliWebInterface")

            binding.noConsentLayout.openPrivacyButton.setOnClickListener { view -> onConsentButtonClick(view) }
        }
        Logger.debug("WidgetViewWebView (${widget.name}) -> initWidget consentGranted: $isConsentGiven")

        // Posting defers the first load until after layout, so the measured sizes are available.
        post {
            updateMeasurementOverlay(isConsentGiven, widget)
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Recovery runs only when the main frame failed. The flag is cleared first, and
        // updateConsentState may set it again, in which case nothing is loaded.
        if (dashboardWebViewClient.mainFrameError) {
            webView.visibility = View.INVISIBLE
            dashboardWebViewClient.mainFrameError = false
            if (updateConsentState()) {
                dashboardWebViewClient.loadResolvedUrl()
            }
            binding.noConnectionLayout.container.visibility = View.INVISIBLE
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetWebViewBinding.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // These are the sizes requested by the parent, recorded before super runs; they are not
        // necessarily the final measured size.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection layout replaces the page only if the main frame failed; a page that
        // has already loaded stays visible.
        if (dashboardWebViewClient.mainFrameError) {
            binding.noConnectionLayout.container.visibility = View.VISIBLE
            webView.visibility = View.INVISIBLE
        }
    }

    override fun reload() {
        Logger.debug("WidgetViewWebView (${widget.name}) -> onReloadWidget")
        // As in onInternetConnected, the URL is loaded only when consent holds; otherwise the
        // banner remains.
        if  (updateConsentState()) {
            dashboardWebViewClient.loadResolvedUrl()
        }
    }

    override fun onHideWidget() {

    }

    override fun onContentChanged() {
        val urlToBeOpened = this.urlActionToBeOpened
        if (urlToBeOpened != null) {
            // The URL is first tried as an in-app browser action. For example, when it is handled
            // and it carries an MPS URL parameter, the stats event is logged and the extracted URL
            // is tracked. An unhandled URL is tracked as it is and opened through openUrl with the
            // widget's auth header type.
            val hasHandledAsInAppBrowserAction = urlHelper.resolveGeneralInAppBrowserActions(
                context,
                dashboardCallback,
                urlToBeOpened,
                widget.isWeekliWidget
            )

            if (hasHandledAsInAppBrowserAction) {
                statsManager.logStatsWrapper(
                    StatsWrapperWidget(
                        statsEvent = StatsEvent.DashboardWebWidgetPerformURLAction,
                        widgetName = widget.name,
                        url = urlToBeOpened
                    )
                )

                val mpsUrl = urlHelper.getUrlParameterFromMpsUrl(urlToBeOpened)
                if (mpsUrl != null) {
                    urlHelper.trackWidgetOpen(mpsUrl, widget.name)
                }
            } else {
                Logger.warn("WidgetViewWebView (${widget.name}) -> openPaidContent: no valid mps-action: $urlToBeOpened")
                urlHelper.trackWidgetOpen(urlToBeOpened, widget.name)
                urlHelper.openUrl(context, urlToBeOpened, false, widget.isWeekliWidget, widget.authHeaderType)
            }
        } else {
            Logger.warn("WidgetViewWebView (${widget.name}) -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")
        }
    }

    override fun openIssue(issueMainModule: String?, issueSubModule: String?, type: String?, projectName: String?, projectId: String?, failingApiLevel: Int) {
        // The call is forwarded through the weak dashboard callback and does nothing if the
        // callback or its target is gone.
        dashboardCallback?.get()?.openIssue(issueMainModule, issueSubModule, type, projectName, projectId, failingApiLevel)
    }

    companion object
}
