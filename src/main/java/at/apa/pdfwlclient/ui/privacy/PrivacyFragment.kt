/*
 * Shows the privacy consent UI and turns the user's switch choices into vendor consent states.
 * onCreateView reads the opened-from-settings flag. onViewCreated then attaches the presenter,
 * seeds each switch from stored preferences, sets visibility from app config and that flag, and
 * wires the two buttons. Both button paths end in saveSettings, which collects the checked
 * switches into a vendor list, hands it to privacyManager and asks the hosting PrivacyActivity to
 * leave. All view access goes through b, which is valid only between onCreateView and
 * onDestroyView.
 */
package at.apa.pdfwlclient.ui.privacy

import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.privacy.PrivacyManager
import app.ui.binding.PrivacyNativeBinding
import app.prefs.AppConfig
import app.prefs.AppPreferences
import javax.inject.Inject
import logging.Logger
import mvp.PrivacyPresenter
import mvp.PrivacyView
import app.support.logDebug
import vendor.Vendor
import app.privacy.VendorState
import vendor.VendorListHelper

class PrivacyFragment : BaseFragment(), PrivacyView {

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var assetsHelper: AppConfig

    @Inject
    lateinit var privacyPresenter: PrivacyPresenter

    @Inject
    lateinit var privacyManager: PrivacyManager

    private var binding: PrivacyNativeBinding? = null
    /**
     * Non-null view of the binding. It throws NullPointerException if used before onCreateView or
     * after onDestroyView, so every switch helper must run only while the view exists.
     */
    private val b get() = binding!!
    /**
     * When false, the intro text is shown and the settings button reveals the switches. When true,
     * the switch list is shown and the same button saves.
     */
    private var settingsVisible: Boolean = false
    /**
     * When true, each active vendor's switch is shown even if the config flag for showing it is
     * false.
     */
    private var openedFromSettings: Boolean = false

    //region -> lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PrivacyNativeBinding.inflate(inflater, container, false)
        // The flag must be read here, before onViewCreated runs the init functions that depend on
        // it. Without arguments it stays false.
        arguments?.let {
            openedFromSettings = it.getBoolean(BUNDLE_OPENED_FROM_SETTINGS)
        }
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is attached before loadSettings so it has a view to report to when it
        // loads.
        privacyPresenter.attachView(this)
        privacyPresenter.loadSettings()

        // Each init touches only its own label and switch, so their order does not change the
        // result.
        initCrashlyticsSwitch()
        initFirebaseSwitch()
        initMappSwitch()
        initCxenseSwitch()
        initEcondaSwitch()
        initPianoAnalyticsSwitch()
        initOewaSwitch()
        initIvwSwitch()
        initMpsAnalyticsSwitch()

        // Both handlers receive this fragment as a parameter and act on that reference.
        b.privacyAcceptAll.setOnClickListener { onAcceptAllClick(this) }
        b.privacySettings.setOnClickListener { onSettingsClick(this) }
    }
    //endregion

    //region -> OnClick-Events
    private fun onAcceptAllClick(fragment: PrivacyFragment) {
        Logger.tree.logDebug("Privacy -> $TAG ->  acceptAll Button click")
        fragment.setCrashlyticsSwitchState(true)
        fragment.setCxenseSwitchState(true)
        fragment.setEcondaSwitchState(true)
        fragment.setFirebaseSwitchState(true)
        fragment.setMappSwitchState(true)
        fragment.setMpsAnalyticsSwitchState(true)
        fragment.setOewaSwitchState(true)
        fragment.setIvwSwitchState(true)
        fragment.setPianoAnalyticsSwitchState(true)
        fragment.saveSettings()
    }

    /**
     * Two-step button. On the first tap settingsVisible is false, so the switches are revealed and
     * the label becomes the save text. On the second tap the settings are saved and the screen is
     * left.
     */
    private fun onSettingsClick(fragment: PrivacyFragment) {
        Logger.tree.logDebug("Privacy -> $TAG ->  privacySettings Button click")
        if (fragment.settingsVisible) {
            Logger.tree.logDebug("Privacy -> $TAG ->  privacySettings Button click with settingsVisible=true -> Save Settings!")
            fragment.saveSettings()
        } else {
            fragment.setSettingsVisible(true)
        }
    }

    /**
     * Order matters. Vendor states are applied before the manager is told the screen was shown,
     * and both happen before the activity is asked to finish. The cast throws ClassCastException
     * if this fragment is hosted by any activity other than PrivacyActivity.
     */
    private fun saveSettings() {
        val vendorList = getVendorsBySwitchState()
        privacyManager.applyVendorStates(vendorList)

        privacyManager.onPrivacyFragmentShown(requireActivity())
        (requireActivity() as PrivacyActivity).finishOrOpenMain()
    }
    //endregion

//region -> privacy switches & visibility

    override fun setSettingsVisible(visible: Boolean) {
        // Also reachable through PrivacyView. Besides swapping the intro text for the settings
        // text and relabelling the button, it sets the flag that onSettingsClick checks.
        settingsVisible = visible
        if (settingsVisible) {
            b.tvPrivacyInfo.visibility = View.GONE
            b.tvPrivacySettings.visibility = View.VISIBLE
            b.privacySettings.text = getString(R.string.privacy_save_button)
        } else {
            b.tvPrivacyInfo.visibility = View.VISIBLE
            b.tvPrivacySettings.visibility = View.GONE
            b.privacySettings.text = getString(R.string.privacy_settings_button)
        }
    }

    //region -> Init privacy switches
    private fun initCrashlyticsSwitch() {
        // Unlike the other vendors, there is no active-flag check here. The Crashlytics switch is
        // always seeded from preferences and is made visible when config or openedFromSettings
        // asks for it.
        setCrashlyticsSwitchState(preferencesHelper.settingsCrashlyticsLoggingEnabled)
        if (assetsHelper.isPrivacyShowCrashlytics || openedFromSettings) {
            b.tvPrivacyCrashlytics.visibility = View.VISIBLE
            b.switchPrivacyCrashlytics.visibility = View.VISIBLE
        }
    }

    private fun initCxenseSwitch() {
        // The inits below all follow this pattern: an inactive vendor's switch is neither seeded
        // nor made visible. For example, with active true and show false, openedFromSettings true
        // gives a visible switch holding the stored value. With openedFromSettings false,
        // visibility is left as the layout set it.
        if (assetsHelper.isPrivacyActiveCxense) {
            setCxenseSwitchState(preferencesHelper.getSettingsCxenseLoggingEnabled())
            if (assetsHelper.isPrivacyShowCxense || openedFromSettings) {
                b.tvPrivacyCxense.visibility = View.VISIBLE
                b.switchPrivacyCxense.visibility = View.VISIBLE
            }
        }
    }

    private fun initEcondaSwitch() {
        if (assetsHelper.isPrivacyActiveEconda) {
            setEcondaSwitchState(preferencesHelper.getSettingsEcondaLoggingEnabled())
            if (assetsHelper.isPrivacyShowEconda || openedFromSettings) {
                b.tvPrivacyEconda.visibility = View.VISIBLE
                b.switchPrivacyEconda.visibility = View.VISIBLE
            }
        }
    }

    private fun initFirebaseSwitch() {
        if (assetsHelper.isPrivacyActiveFirebase) {
            setFirebaseSwitchState(preferencesHelper.getSettingsFirebaseLoggingEnabled())
            if (assetsHelper.isPrivacyShowFirebase || openedFromSettings) {
                b.tvPrivacyFirebase.visibility = View.VISIBLE
                b.switchPrivacyFirebase.visibility = View.VISIBLE
            }
        }
    }

    private fun initIvwSwitch() {
        if (assetsHelper.isPrivacyActiveIvw) {
            setIvwSwitchState(preferencesHelper.getSettingsIvwLoggingEnabled())
            if (assetsHelper.isPrivacyShowIvw || openedFromSettings) {
                b.tvPrivacyIvw.visibility = View.VISIBLE
                b.switchPrivacyIvw.visibility = View.VISIBLE
            }
        }
    }

    private fun initMappSwitch() {
        if (assetsHelper.isPrivacyActiveMapp) {
            setMappSwitchState(preferencesHelper.getSettingsMappLoggingEnabled())
            if (assetsHelper.isPrivacyShowMapp || openedFromSettings) {
                b.tvPrivacyMapp.visibility = View.VISIBLE
                b.switchPrivacyMapp.visibility = View.VISIBLE
            }
        }
    }

    private fun initMpsAnalyticsSwitch() {
        if (assetsHelper.isPrivacyActiveMpsAnalytics) {
            setMpsAnalyticsSwitchState(preferencesHelper.settingsMpsAnalyticsLoggingEnabled)
            if (assetsHelper.isPrivacyShowMpsAnalytics || openedFromSettings) {
                b.tvPrivacyMpsAnalytics.visibility = View.VISIBLE
                b.switchPrivacyMpsAnalytics.visibility = View.VISIBLE
            }
        }
    }

    private fun initOewaSwitch() {
        if (assetsHelper.isPrivacyActiveOewa) {
            setOewaSwitchState(preferencesHelper.getSettingsOewaLoggingEnabled())
            if (assetsHelper.isPrivacyShowOewa || openedFromSettings) {
                b.tvPrivacyOewa.visibility = View.VISIBLE
                b.switchPrivacyOewa.visibility = View.VISIBLE
            }
        }
    }

    private fun initPianoAnalyticsSwitch() {
        if (assetsHelper.isPrivacyActivePiano) {
            setPianoAnalyticsSwitchState(preferencesHelper.getSettingsPianoAnalyticsLoggingEnabled())
            if (assetsHelper.isPrivacyShowPiano || openedFromSettings) {
                b.tvPrivacyPianoAnalytics.visibility = View.VISIBLE
                b.switchPrivacyPianoAnalytics.visibility = View.VISIBLE
            }
        }
    }
    //endregion

    private fun getVendorsBySwitchState(): List<VendorState> {
        // Starts from whatever VendorListHelper returns for this fragment and adds a true entry
        // for each checked switch. Unchecked switches add nothing here. isChecked is read
        // regardless of visibility, so a hidden but checked switch, such as one set by accept all,
        // still counts.
        val vendorList = VendorListHelper.getVendorList(this)
        if (b.switchPrivacyCxense.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Cxense, true)
        if (b.switchPrivacyEconda.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Econda, true)
        if (b.switchPrivacyCrashlytics.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Crashlytics, true)
        if (b.switchPrivacyFirebase.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Firebase, true)
        if (b.switchPrivacyMapp.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Mapp, true)
        if (b.switchPrivacyMpsAnalytics.isChecked) VendorListHelper.addVendor(vendorList, Vendor.MpsAnalytics, true)
        if (b.switchPrivacyOewa.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Oewa, true)
        if (b.switchPrivacyIvw.isChecked) VendorListHelper.addVendor(vendorList, Vendor.Ivw, true)
        if (b.switchPrivacyPianoAnalytics.isChecked) VendorListHelper.addVendor(vendorList, Vendor.PianoAnalytics, true)
        // Logs the final list before it is applied, which shows exactly which vendors were added
        // as true.
        Logger.tree.logDebug("Privacy -> $TAG -> getVendorListBySwitchState: $vendorList")
        return vendorList
    }

    /**
     * The switch setters only change the checked state in the UI. Nothing is persisted until
     * saveSettings runs.
     */
    private fun setCxenseSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setCXenseSwitchState(isActive=$isActive)")
        b.switchPrivacyCxense.isChecked = isActive
    }

    private fun setCrashlyticsSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setCrashlyticsSwitchState(isActive=$isActive)")
        b.switchPrivacyCrashlytics.isChecked = isActive
    }

    private fun setEcondaSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setEcondaSwitchState(isActive=$isActive)")
        b.switchPrivacyEconda.isChecked = isActive
    }

    private fun setFirebaseSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setFirebaseSwitchState(isActive=$isActive)")
        b.switchPrivacyFirebase.isChecked = isActive
    }

    private fun setIvwSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setIvwSwitchState(isActive=$isActive)")
        b.switchPrivacyIvw.isChecked = isActive
    }

    private fun setMappSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setMappSwitchState(isActive=$isActive)")
        b.switchPrivacyMapp.isChecked = isActive
    }

    private fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setMpsAnalyticsSwitchState(isActive=$isActive)")
        b.switchPrivacyMpsAnalytics.isChecked = isActive
    }

    private fun setOewaSwitchState(isActive: Boolean) {
        Logger.tree.logDebug("Privacy -> $TAG -> setOewaSwitchState(isActive=$isActive)")
        b.switchPrivacyOewa.isChecked = isActive
    }

    private fun setPianoAnalyticsSwitchState(isActive: Boolean) {
        // This setter passes the value as a %s argument, while the other setters interpolate it
        // into the string.
        Logger.tree.logDebug("Privacy -> $TAG -> setPianoAnalyticsSwitchState(isActive=%s)", isActive)
        b.switchPrivacyPianoAnalytics.isChecked = isActive
    }
    //endregion

    override fun setPolicyText(spannableString: SpannableString) {
        // LinkMovementMethod makes link spans in the policy text respond to taps. Without it, the
        // links display but do not open.
        b.tvPrivacyInfoText.text = spannableString
        b.tvPrivacyInfoText.movementMethod = LinkMovementMethod.getInstance()
    }

    //region -> static fields and methods
    companion object {
        private val TAG: String = PrivacyFragment::class.java.simpleName
        private const val BUNDLE_OPENED_FROM_SETTINGS = "BUNDLE_OPENED_FROM_SETTINGS"

        /**
         * PrivacyActivity uses this as the tag when it adds the fragment.
         */
        fun getTag(): String {
            return TAG
        }

        @Suppress("MagicNumber")
        fun createInstance(openedFromSettings: Boolean): PrivacyFragment {
            // The flag is passed through arguments, which are restored when the system recreates
            // the fragment, so it survives that recreation. onCreateView reads it back under the
            // same key.
            val fragment = PrivacyFragment()
            val args = Bundle()
            args.putBoolean(BUNDLE_OPENED_FROM_SETTINGS, openedFromSettings)
            fragment.arguments = args
            return fragment
        }
    }
    //endregion
}
