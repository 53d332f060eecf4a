/*
 * Runs a web-based sign-in flow in a WebView and returns its outcome to the caller as a result
 * code plus issue and news item extras. The create method builds the start intent, and onCreate
 * reads it back, sets up the toolbar and WebView, and hands the URL to the injected
 * WebAuthViewClient with this activity as callback. The client and the login and billing managers
 * call back into this activity: a voucher result returns 3085, a login 3081 and a subscription
 * 3080, and each then finishes. A login error reloads the page with the error appended, and a
 * finished page opens a native auth view whose 3081 result also ends with the login result.
 */
package at.apa.pdfwlclient.ui.authentification.webauth

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import app.auth.AuthWebCallback
import app.auth.WebAuthViewClient
import events.AppEventBus
import events.GeneralEvent
import app.prefs.AppConfig
import app.prefs.LoginManager
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.ContextHelper
import app.support.UrlHelper
import app.support.activitySnackbar
import app.support.showWithOk
import app.ui.binding.AuthBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.whitelabel.R
import billing.BillingCallbacks
import billing.BillingManager
import javax.inject.Inject
import timber.log.Timber

class AuthActivity : BaseActivity(), AuthWebCallback, LoginManager.LoginCallback,
    BillingCallbacks.Subscription {

    @Inject
    lateinit var mUrlHelper: UrlHelper

    @Inject
    lateinit var mBillingManager: BillingManager

    @Inject
    lateinit var mAuthDialogWebViewClient: WebAuthViewClient

    @Inject
    lateinit var statsManager: StatsManager

    /**
     * Config read in setupWebView for the custom user-agent flag.
     */
    @Inject
    lateinit var assetsHelper: AppConfig

    private lateinit var binding: AuthBinding

    /**
     * Replaced in onLoginError, so each later error is appended to the already modified URL.
     */
    private var webViewUrl: String? = null
    /**
     * Both ids are echoed back in every result intent this activity sets.
     */
    private var newsItemId: String? = null
    private var issueId: String? = null

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * activity reaches STARTED. Only result code 3081 is acted on, by forwarding to
     * onLoginAborted. Any other code is just logged, and the activity stays open.
     */
    private val activityResultLauncher2: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            Timber.i(
                "onActivityResult (activityResultForOpeningAppAuth) in ${IssueBottomSheetFragment.TAG}" +
                        " (${result.resultCode},${result.data}"
            )
            // 3081 is the result code reported on a successful login
            if (result.resultCode == 3081) {
                onLoginAborted()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede setupWebView and init2, which read the injected client and config.
        activityComponent.inject(this)
        binding = AuthBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyWindowInsets(rootView = binding.toolbar.toolbar)

        // Keys match those written by create, and a missing extra yields null.
        webViewUrl = intent.getStringExtra("WEBVIEWURL")
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")

        setupToolbar()
        setupWebView()

        Timber.d("open AuthActivity with issueId $issueId, newsItemId: $newsItemId, and url: $webViewUrl")

        // Without a URL, init2 is never called in onCreate.
        webViewUrl ?.let {
            // newsItemId is passed as the userToken argument.
            mAuthDialogWebViewClient.init2(
                binding.webView,
                it,
                callback = this,
                issueId = issueId,
                userToken = newsItemId
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.i("## onNewIntent %s", AuthActivity::class.java.simpleName)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar ?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)
            setDisplayShowTitleEnabled(false)
        }

        // If the drawable lookup returns null, null reaches setHomeAsUpIndicator, which falls back
        // to the theme's default indicator.
        val resId: Drawable ? = AppCompatResources.getDrawable(this, R.drawable.ic_close_24dp)
        resId ?.let {
            DrawableCompat.setTint(it, resources.getColor(R.color.toolbar_icon_tint, theme))
        }
        supportActionBar ?.setHomeAsUpIndicator(resId)
    }

    private fun setupWebView() {
        // Assigned before init2 runs, so the first load already goes through this client.
        binding.webView.webViewClient = mAuthDialogWebViewClient
        binding.webView.webChromeClient = WebChromeClient()

        val webSettings: WebSettings = binding.webView.settings
        ContextHelper.configureWebSettings(webSettings)

        // Comparing with true treats a null flag as false.
        if(true == assetsHelper.isAuthactivityWebviewUseCustomUserAgent){
            val sOld: String = binding.webView.settings.userAgentString
            // The replacements are case-sensitive. For example, "(Linux; Android; wv) AppleWebKit
            // Version/4.0 Chrome" becomes "(Linux; Android) AppleWebKit Chrome".
            val sNew = sOld
                .replace("; wv", "",false)
                .replace(" Version/4.0", "", false)
            Timber.d("AuthActivity -> Use custom user agent: $sNew")
            binding.webView.settings.userAgentString = sNew
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The close icon finishes without setResult, so the caller receives RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the native auth view or the purchase
        // flow.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.AuthenticationView))
    }

    /**
     * Cancelling finishes without a result, the same as the close icon.
     */
    override fun onCancel() {
        finish()
    }

    override fun onResult(issueId: String ?, voucherCode: String ?) {
        Timber.d("AuthDialog.onVoucherConsumed($issueId, $voucherCode)")
        // The voucher event is posted before the result is set.
        AppEventBus.post(GeneralEvent.VoucherConsumed(voucherCode))

        // Uses the issueId from the callback argument, not the field, together with the stored
        // newsItemId.
        setResult(
            3085,
            Intent().apply {
                putExtra("BUNDLE_ISSUE_ID", issueId)
                putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
            }
        )
        finish()
    }

    override fun onPageFinished() {
        // Every call launches the native auth view, and its result comes back to
        // activityResultLauncher2.
        authViewManager.openNativeAuthView(this, activityResultLauncher2)
    }

    override val context: Context
        get() = this

    override fun startPurchase(
        issueId: String,
        newsItemId: String ?,
        productId: String,
        isPromotedProduct: Boolean
    ) {
        mBillingManager.launchPurchaseFlow(
            this,
            this,
            isPromotedProduct,
            productId,
            issueId,
            newsItemId
        )
    }

    override fun onError(errorMessage: String) {
        // Shows the error in a snackbar and keeps the activity open.
        activitySnackbar(errorMessage).showWithOk()
    }

    /** LoginManager reports an accepted login here. */
    override fun onLoginAborted() {
        Timber.d("onLoginSuccess")

        // Returns code 3081 with the ids received at start.
        setResult(
            3081,
            Intent().apply {
                putExtra("BUNDLE_ISSUE_ID", issueId)
                putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
            }
        )
        finish()
    }

    override fun onLoginError(aboResultCode: String?, message: String ?, detail: String ?) {
        // Does nothing when the activity was started without a URL.
        webViewUrl?.let {
            val url = mUrlHelper.appendErrorMessageToUrl(it, aboResultCode, message, detail)
            webViewUrl = url

            // Reloads the web flow with the error-carrying URL and the same ids as onCreate.
            mAuthDialogWebViewClient.init2(binding.webView,
                url,
                callback = this,
                issueId = issueId,
                userToken = newsItemId
            )
        }
    }

    override fun onSuccessSubscription(issueId: String, newsItemId: String ?) {
        Timber.d("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")
        // Clears the billing callback, then returns 3080 with the ids from the billing call rather
        // than the fields.
        mBillingManager.clearCallback()

        setResult(
            3080,
            Intent().apply {
                putExtra("BUNDLE_ISSUE_ID", issueId)
                putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
            }
        )
        finish()
    }

    /**
     * Clears the billing callback and shows a toast, and the activity stays open.
     */
    fun onPurchaseFailed(errorMessage: String) {
        mBillingManager.clearCallback()

        showToast(errorMessage)
    }

    companion object {

        /**
         * Create [AuthActivity] Intent
         * @param context
         * @param url url to load
         * @param issueId current issueId
         * @param newsItemId newsItemId
         */
        fun create(context: Context, url: String, issueId: String ?, newsItemId: String ?): Intent {
            val intent = Intent(context, AuthActivity::class.java)
            val bundle = Bundle()
            bundle.putString("WEBVIEWURL", url)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            intent.putExtras(bundle)
            // With REORDER_TO_FRONT, a running instance is brought forward instead of a new one
            // being created. onNewIntent then only logs, so that instance keeps its original URL
            // and ids.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }

}
