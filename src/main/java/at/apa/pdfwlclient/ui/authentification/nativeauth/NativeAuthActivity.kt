/*
 * Picks and shows one authentication screen, a purchase, app-auth or login fragment, inside a
 * single container, driven by intent extras, client settings and a feature flag read from the
 * database. The companion intent() writes the extras under fixed keys that onCreate and the show*
 * methods read back with the same keys. onCreate injects dependencies before anything reads the
 * settings, and it places a fragment only on first creation. When neither login nor purchase
 * applies, the activity finishes itself and shows a toast. showAboResult is public and turns a
 * customer message or result code into a snackbar.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.prefs.AppConfig
import app.prefs.ClientSettingsHelper
import app.data.DataManager
import app.support.activitySnackbar
import app.support.showWithDismissAction
import app.ui.binding.ActivityNativeAuthBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class NativeAuthActivity : BaseActivity() {

    /**
     * Injected fields are filled by activityComponent.inject in onCreate; reading any of them
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var appConfig: AppConfig
    @Inject lateinit var clientSettingsHelper: ClientSettingsHelper
    @Inject lateinit var dataManager: DataManager
    private lateinit var binding: ActivityNativeAuthBinding

    /** Shows the native purchase screen when IAP is enabled, otherwise the app-auth or login screen if login is available. */
    private fun showAuthentication(iapEnabled: Boolean) {
        if (iapEnabled) {
            // Absent string extras arrive as null and are handed to the fragment unchanged; the
            // two boolean extras default to false.
            val fragment = NativeAuthFragment.newInstance(
                intent.getStringExtra("BUNDLE_ISSUE_ID"),
                intent.getStringExtra("BUNDLE_MUTATIONNAME"),
                intent.getStringExtra("BUNDLE_MUTATION_SHORTCUT"),
                intent.getStringExtra("BUNDLE_ISSUEDATE"),
                intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
                intent.getStringExtra("BUNDLE_ISSUETHUMBNAIL"),
                intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
                intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
                intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE"),
                intent.getBooleanExtra("BUNDLE_ONLYSHOWSUBSCRIPTIONS", false),
                intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
            )
            val ft = supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            ft.replace(R.id.contentContainer, fragment, "NativeAuthFragment")
            // This can run from the coroutine in onCreate after state has already been saved,
            // where a plain commit would throw IllegalStateException; committing with state loss
            // avoids the crash, but the transaction may then not survive a later restore.
            ft.commitAllowingStateLoss()
        } else if (clientSettingsHelper.settings.loginAvailable) {
            // The same appAuth-or-login choice is also made in the login-only branch of onCreate,
            // so both places must change together.
            if (intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)) {
                showAppAuth()
            } else {
                showLogin()
            }
        } else {
            // finish() only schedules the close, so the activity is still a usable Context for the
            // toast on the next line.
            Logger.log("NativeAuthFragment -> Trying to open nativeAuth when payment & login are not available: branding gone wrong")
            finish()
            Toast.makeText(this, "Trying to open nativeAuth when payment & login are not available: branding gone wrong", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Passes only the issue, news item and result extras; the mutation, date and thumbnail extras
     * are not forwarded here.
     */
    private fun showAppAuth() {
        val fragment = AppAuthFragment.newInstance(
            intent.getStringExtra("BUNDLE_ISSUE_ID"),
            intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
            intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        )
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.replace(R.id.contentContainer, fragment, "AppAuthFragment")
        ft.commitAllowingStateLoss()
    }

    private fun showLogin() {
        val fragment = LoginFragment.newInstance(
            intent.getStringExtra("BUNDLE_ISSUE_ID"),
            intent.getStringExtra("BUNDLE_NEWSITEM_ID"),
            intent.getStringExtra("BUNDLE_ABO_RESULTCODE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE"),
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        )
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        ft.replace(R.id.contentContainer, fragment, "LoginFragment")
        ft.commitAllowingStateLoss()
    }

    /**
     * The customer message wins over the code. For example, message "Card declined" with code
     * "DENY" shows "Card declined"; a null message with "DENY" shows the deny string; an
     * unrecognised code such as "OK" leaves errorMessage empty and shows nothing.
     */
    fun showAboResult(customerErrorMessage: String?, code: String?) {
        var errorMessage = ""
        if (customerErrorMessage != null && customerErrorMessage.isNotEmpty()) {
            errorMessage = customerErrorMessage
            activitySnackbar(errorMessage).showWithDismissAction()
        } else if (code != null && code.isNotEmpty()) {
            when (code) {
                "AUTH_ERROR" -> {
                    errorMessage = getString(R.string.native_auth_errorcode_autherror)
                }
                "ERROR" -> {
                    // "ERROR" deliberately reuses the same auth-error text as "AUTH_ERROR".
                    errorMessage = getString(R.string.native_auth_errorcode_autherror)
                }
                "DENY" -> {
                    errorMessage = getString(R.string.native_auth_errorcode_deny)
                }
            }
            // Guards the unmatched-code case, where errorMessage is still the empty string from
            // its initial value.
            if (errorMessage.isNotEmpty()) {
                activitySnackbar(errorMessage).showWithDismissAction()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the branch below reads clientSettingsHelper and dataManager.
        activityComponent.inject(this)
        binding = ActivityNativeAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolbar = binding.toolbar.toolbar
        setupToolbar(toolbar, binding.fragmentRoot)
        setSupportActionBar(binding.toolbar.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
        }
        // After recreation the fragment manager restores the shown fragment itself; running this
        // again would replace it with a fresh one and lose its state.
        if (savedInstanceState == null) {
            // The login-only path makes its decision synchronously and never consults the IAP
            // feature flag.
            if (intent.getBooleanExtra("BUNDLE_LOGIN_ONLY", false)){
                if (clientSettingsHelper.settings.loginAvailable) {
                    if (intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)) {
                        showAppAuth()
                    } else {
                        showLogin()
                    }
                } else {
                    Logger.log("NativeAuthFragment -> Trying to open native LoginFragment (loginonly) when login is not available: branding gone wrong")
                    finish()
                    Toast.makeText(this, "Trying to open native LoginFragment (loginonly) when login is not available: branding gone wrong", Toast.LENGTH_LONG).show()
                }
            } else {
                // The coroutine is tied to the activity lifecycle, so it is cancelled if the
                // activity is destroyed before the features load and no fragment is placed.
                lifecycleScope.launch {
                    // Missing application features count as IAP disabled, which sends the flow to
                    // the login check.
                    val iapEnabled = dataManager.databaseHelper.getApplicationFeatures()?.isNativeIAPEnabled ?: false
                    showAuthentication(iapEnabled)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // toolbar up button closes the screen
        if (item.itemId == android.R.id.home) {
            // super is still called after finish, so the framework handling of the item is kept.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Every parameter except context is optional; null strings are stored as null extras, and
         * the readers treat them as absent.
         */
        fun intent(
            context: Context,
            issueId: String? = null,
            mutationName: String? = null,
            mutationShortcut: String? = null,
            issueDate: String? = null,
            newsItemId: String? = null,
            issueThumbnail: String? = null,
            aboResultCode: String? = null,
            customerErrorMessage: String? = null,
            customerErrorCode: String? = null,
            loginOnly: Boolean = false,
            onlyShowSubscriptions: Boolean = false,
            appAuthEnabled: Boolean = false
        ): Intent {
            val intent = Intent(context, NativeAuthActivity::class.java)
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_MUTATIONNAME", mutationName)
            bundle.putString("BUNDLE_MUTATION_SHORTCUT", mutationShortcut)
            bundle.putString("BUNDLE_ISSUEDATE", issueDate)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            bundle.putString("BUNDLE_ISSUETHUMBNAIL", issueThumbnail)
            bundle.putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            bundle.putBoolean("BUNDLE_LOGIN_ONLY", loginOnly)
            bundle.putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
            bundle.putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)
            intent.putExtras(bundle)
            // With this flag an existing instance of the activity in the task is moved to the
            // front instead of a new one being created, so onCreate does not run again for that
            // start.
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            return intent
        }
    }
}
