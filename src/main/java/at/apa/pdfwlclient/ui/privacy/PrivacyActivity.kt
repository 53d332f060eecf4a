/*
 * Hosts the privacy consent screen. start() packs the opened-from-settings flag into the intent,
 * and onCreate reads it back and hands it to a newly created PrivacyFragment. The fragment later
 * calls finishOrOpenMain to leave. The same flag decides whether leaving also opens MainActivity
 * or only closes this screen.
 */
package at.apa.pdfwlclient.ui.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import app.privacy.PrivacyManager
import app.ui.binding.ActivityPrivacyBinding
import javax.inject.Inject
import app.support.StatusBarHelper

class PrivacyActivity : BaseActivity() {
    @Inject
    lateinit var privacyManager: PrivacyManager

    private lateinit var binding: ActivityPrivacyBinding
    private var openedFromSettings: Boolean = false

    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyBinding.inflate(layoutInflater)
        // Injection runs after the binding is inflated and before the view is set, so the injected
        // privacyManager is ready before any fragment work starts.
        activityComponent.inject(this)
        setContentView(binding.root)

        val privacyBackgroundColor = getColor(R.color.privacy_background)
        applyWindowInsets(bottomView = binding.privacyContainer, backgroundColor = privacyBackgroundColor)
        StatusBarHelper.applyEdgeToEdgeStatusBar(privacyBackgroundColor, window)

        // A missing extra reads as false, which takes the MainActivity path in finishOrOpenMain.
        openedFromSettings = intent.getBooleanExtra(BUNDLE_OPENED_FROM_SETTINGS, false)

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // existing fragment, so replacing it again would discard its state.
        if (savedInstanceState == null) {
            val fragment = PrivacyFragment.createInstance(openedFromSettings = openedFromSettings)
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentContainer, fragment, PrivacyFragment.getTag())
                commitAllowingStateLoss()
            }
        }
    }

    //region -> finishOrOpenMain
    fun finishOrOpenMain() {
        // With the flag false, MainActivity is started before this activity finishes. With the
        // flag true, the activity only finishes.
        if (!openedFromSettings) {
            startActivity(MainActivity.createIntent(this@PrivacyActivity))
        }
        finish()
    }
    //endregion

    //region -> static fields and methods
    companion object {
        private val TAG: String = PrivacyActivity::class.java.simpleName
        /**
         * Shared by start() and onCreate. The fragment defines its own constant with the same text
         * for its arguments.
         */
        private const val BUNDLE_OPENED_FROM_SETTINGS = "BUNDLE_OPENED_FROM_SETTINGS"

        /**
         * Builds the intent in one place so the extra key always matches what onCreate reads.
         */
        @Suppress("MagicNumber")
        fun start(
            context: Context,
            openedFromSettings: Boolean
        ) {
            val intent = Intent(context, PrivacyActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_OPENED_FROM_SETTINGS, openedFromSettings)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    //endregion
}
