/*
 * Shows one page in a WebView, with an optional OAuth2 bearer token, and keeps every navigation
 * inside this activity. createIntent writes the extras that onCreate reads back; onCreate injects
 * dependencies, sets up the toolbar and WebView client, and then loads the URL. The WebViewClient
 * takes over every navigation: internal-link schemes load their url query parameter in the same
 * view, urlHelper may claim the link as an in-app action, and any other link is loaded in place. A
 * main-frame host-lookup failure sets reloadPending, which the connectivity callbacks use to show
 * the no-connection view and to reload once. Each history update refreshes the toolbar menu's back
 * and forward items.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.dashboard.DashboardCallback
import app.ui.binding.InAppWebViewBinding
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.privacy.PrivacyManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperUrl
import app.data.DataManager
import app.support.UrlHelper
import app.support.ContextHelper
import app.support.loadUrlWithAuth
import app.support.unescapeXml

class InAppWebViewActivity : BaseActivity(), DashboardCallback {

    companion object {
        val TAG: String = InAppWebViewActivity::class.java.simpleName

        /**
         * The extra keys here must match the ones onCreate reads exactly; a null url reaches
         * onCreate as an empty string, so nothing is loaded and no stats are logged.
         */
        fun createIntent(
                context: Context,
                simpleMode: Boolean = false,
                offlineMode: Boolean = false,
                url: String? = null,
                authHeaderType: String? = null,
        ): Intent {
            val i = Intent(context, InAppWebViewActivity::class.java)
            val extras = Bundle()
            extras.putBoolean("BUNDLE_WEBVIE_SIMPLE", simpleMode)
            extras.putString("WEBVIEWURL", url)
            extras.putString("BUNDLE_WEBVIEW_AUTH_HEADER_TYPE", authHeaderType)
            extras.putBoolean("BUNDLE_WEBVIEW_OFFLINE_MODE", offlineMode)
            i.putExtras(extras)
            return i
        }
    }

    @Inject
    lateinit var assetsHelper: AppConfig

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var privacyManager: PrivacyManager

    private lateinit var binding: InAppWebViewBinding

    /**
     * Set in setupWebView and handed to resolveGeneralInAppBrowserActions, so page actions can
     * call DashboardCallback methods such as reload without a strong reference to the activity.
     */
    private var activityRef: WeakReference<DashboardCallback>? = null

    /**
     * Holds the start URL from the intent, not the page currently shown, so the open-external menu
     * item and the resume stats always use this first URL even after navigation.
     */
    private var url = ""
    private var simpleMode: Boolean = false
    private var offlineMode: Boolean = false
    /**
     * Set only by a main-frame host-lookup error and cleared by the next onInternetConnected, so
     * one failure leads to at most one automatic reload.
     */
    private var reloadPending: Boolean = false
    private var authHeaderType: String? = null

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarBinding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setupWebView() {
        // Must be assigned before any page loads, because shouldOverrideUrlLoading passes this
        // reference on.
        activityRef = WeakReference(this)
        binding.webView.settings.apply {
            ContextHelper.configureWebSettings(this)
            setNeedInitialFocus(true)
            setCacheMode(WebSettings.LOAD_DEFAULT)
            allowFileAccess = true
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)
        privacyManager.attachWebView(binding.webView)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                // invalidateOptionsMenu makes onPrepareOptionsMenu run again, and its
                // updateNavigationMenu call then reflects the new canGoBack and canGoForward
                // state.
                invalidateOptionsMenu()
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.debug("$TAG -> InAppWebViewClient -> onPageFinished: url=$url")
                super.onPageFinished(view, url)
                view?.requestFocus()
                view?.onResume()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Logger.debug("$TAG -> InAppWebViewClient -> onPageStarted: url=$url")
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError,
            ) {
                super.onReceivedError(view, request, error)
                Logger.debug("$TAG -> InAppWebViewClient -> onReceivedError: ${error.errorCode}, ${error.description}, isForMain: ${request.isForMainFrame}, url: ${request.url}")
                // Only a DNS failure of the top-level document counts as being offline; failed
                // subresources such as images or scripts are only logged.
                if (error.errorCode == ERROR_HOST_LOOKUP && request.isForMainFrame) {
                    reloadPending = true
                    onNoInternetConnection()
                }
            }

            override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?,
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            // The method always returns true, so the WebView never navigates by itself; each
            // branch either loads the URL explicitly or leaves it to urlHelper.
            override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?,
            ): Boolean {

                Logger.debug("$TAG -> InAppWebViewClient -> shouldOverrideUrlLoading: ${request?.url}")
                val url = request?.url
                if (url != null) {
                    val urlString = url.toString()

                    // The order of the branches matters. The internal schemes are tested first.
                    // The call in the second condition acts as it is tested, and only a false
                    // result lets the link fall through to the plain load.
                    when {
                        // open internal link action
                        urlHelper.hasPrefix(urlString, "MPS.openLinkInternal://") ||
                                urlHelper.hasPrefix(
                                        urlString,
                                        "MPS.openLinkInternalSimple://"
                                ) -> {
                            Logger.info("$TAG -> InAppWebViewClient: Open internal url action - opening in same web view")
                            url.getQueryParameter("url")?.let {
                                view?.loadUrl(it)
                            }
                        }

                        // handleUrl
                        urlHelper.resolveGeneralInAppBrowserActions(binding.root.context, activityRef, urlString) -> {
                            Logger.debug("$TAG -> InAppWebViewClient: action valid! $url")
                        }

                        // default: load url
                        else -> {
                            Logger.debug("$TAG -> InAppWebViewClient redirect: $url")
                            view?.loadUrl(urlString)
                        }
                    }

                }
                return true
            }
        }

        binding.webView.webChromeClient = WebChromeClient()
    }

    /**
     * The page reloads only if a main-frame load had failed, but the no-connection view is hidden
     * on every reconnect.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()
        if (reloadPending) {
            reloadPending = false
            binding.webView.reload()
        }
        binding.noConnectionBinding.noconnection.visibility = View.INVISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // only show the no-internet view after a main-frame load failed and offline mode is off
        if (reloadPending && !offlineMode) {
            binding.noConnectionBinding.noconnection.visibility = View.VISIBLE
        }
    }

    /**
     * Used both by the refresh menu item and by callers holding the DashboardCallback reference.
     */
    override fun reload() {
        Logger.debug("$TAG -> reload() from MPS.reload - reloading page ${binding.webView.url}")
        binding.webView.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InAppWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before setupWebView, which uses privacyManager, and before any
        // navigation reaches urlHelper.
        activityComponent.inject(this)
        applyWindowInsets(rootView = binding.toolbarBinding.toolbar, nestedScrollView = binding.frameLayout)
        setupToolbar()
        setupWebView()
        // These extras are read after setupWebView, which works because the client reads these
        // fields only when callbacks run, after this method has finished.
        simpleMode = intent.getBooleanExtra("BUNDLE_WEBVIE_SIMPLE", false)
        // A missing extra becomes an empty string, which skips every load branch below.
        url = intent.getStringExtra("WEBVIEWURL")?.unescapeXml() ?: ""
        authHeaderType = intent.getStringExtra("BUNDLE_WEBVIEW_AUTH_HEADER_TYPE")
        offlineMode = intent.getBooleanExtra("BUNDLE_WEBVIEW_OFFLINE_MODE", false)
        // This when has no else branch, so an empty URL leaves the WebView blank.
        when {
            // refresh the access token first, then load with the auth header if one is available
            url.isNotEmpty() && authHeaderType == "Bearer" && preferencesHelper.oauth2AccessToken.isNotEmpty() -> {
                Logger.debug("$TAG -> authHeaderType=$authHeaderType -> load url with oAuth2AccessToken $url")
                lifecycleScope.launch {
                    // The load waits for the credential check inside lifecycleScope. The token is
                    // read again after the check, so it uses whatever value the preferences hold
                    // once renewal is done.
                    val checkResult = dataManager.checkAndRenewCredentials(loginHelper)
                    when (checkResult) {
                        is RemoteResult.Success -> if (preferencesHelper.oauth2AccessToken.isNotEmpty()) {
                            binding.webView.loadUrlWithAuth(
                                    url,
                                    token = preferencesHelper.oauth2AccessToken
                            )
                        } else {
                            Logger.debug("$TAG -> load url without accessToken: $url")
                            binding.webView.loadUrl(url)
                        }

                        is RemoteResult.Failure -> {
                            Logger.debug("$TAG -> error while refreshing accessToken, load url without accessToken: $url")
                            binding.webView.loadUrl(url)
                        }
                    }
                }
            }

            // Other header types, or a Bearer type with no stored token, load without
            // authentication.
            url.isNotEmpty() -> {
                Logger.debug("$TAG -> load url $url")
                binding.webView.loadUrl(url)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_inappwebview, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }

            R.id.menu_showexternal -> {
                urlHelper.openExternalUrl(this, url)
                return true
            }

            R.id.menu_refresh -> {
                reload()
                return true
            }

            R.id.menu_back -> {
                if (binding.webView.canGoBack()) binding.webView.goBack()
                return true
            }

            R.id.menu_forward -> {
                if (binding.webView.canGoForward()) binding.webView.goForward()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The double-bang means this throws if viewUtil has not been set.
        viewUtil!!.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        viewUtil!!.updateNavigationMenu(binding.webView, menu)
        // The open-external item is hidden in simple mode, and also whenever the app configuration
        // turns it off.
        if (simpleMode || !assetsHelper.isInappwebviewShowsOpenexternalButton) {
            viewUtil!!.setMenuItemVisible(menu.findItem(R.id.menu_showexternal), false)
        }
        return true
    }

    // DashboardCallback
    fun onItemClick(
            title: String, source: String, body: String,
            imageUrl: String, url: String, option: Int,
    ) {
    }

    /**
     * Stats are logged on every resume, so coming back from the background logs the start URL
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (url.isNotEmpty()) {
            statsManager.logStatsWrapper(StatsWrapperUrl(StatsEvent.OpenWebsite, null, url))
        }
    }

    /**
     * Public way for other code holding this activity to close it.
     */
    fun close() {
        finish()
    }
}
