/*
 * Picks a consent provider and relays each vendor's consent choice to stored preferences and the
 * stats layer. initialize must run first: until it sets cmpProvider, attachWebView does nothing
 * and cmpName is null. applyVendorStates sends each vendor to its own setter. Most setters write
 * nothing unless the config marks that vendor active, while Crashlytics and Weekli always apply
 * and Google Ads is only logged. Showing the in-app privacy screen marks the dialog as shown and
 * then starts the stats frameworks.
 */
package app.privacy

import android.content.Context
import android.webkit.WebView
import events.GeneralEvent
import events.AppEventBus
import logging.Logger
import app.navigation.PrivacyNavigator
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.LoginManager
import app.stats.wrapper.StatsManager
import app.support.CrashlyticsHelper
import vendor.Vendor

class PrivacyManager(
        private val context: Context,
        private val preferencesHelper: AppPreferences,
        private val assetsHelper: AppConfig,
        private val statsManager: StatsManager,
        private val firebaseUtil: CrashlyticsHelper,
        private val loginHelper: LoginManager,
        private val nativeCmpFramework: NativeCmpFramework) {

    /**
     * Null until initialize runs; the methods below use safe calls, so before that they quietly do
     * nothing.
     */
    private var cmpProvider: PrivacyProvider? = null

    val cmpName: String?
        get() = cmpProvider?.cmpType?.name

    ///////////////////////////////////////////////////////////////////////////
    // Initialization
    ///////////////////////////////////////////////////////////////////////////

    //initializes the CMP resolved for the application, falling back to the native one
    fun initialize(loadFromCache: Boolean, application: Context, onSuccess: (Boolean, String?) -> Unit, onError: (Boolean) -> Unit) {
        Logger.log("PrivacyManager -> CMP -> initialize")
        // A provider resolved by the navigator wins, and the one from nativeCmpFramework is used
        // only when that lookup yields null.
        cmpProvider = PrivacyNavigator.resolveProvider(application) ?: nativeCmpFramework.get()
        // Both callbacks go through unchanged, so the provider decides which one fires and with
        // what values.
        cmpProvider?.requestPrivacyState(loadFromCache, application, onSuccess, onError)
    }

    fun attachWebView(webView: WebView) {
        // Forwarded to the current provider; before initialize the web view is dropped silently.
        cmpProvider?.attachWebView(webView)
    }

    //called as soon as internal privacy screen gets shown
    fun onPrivacyFragmentShown(context: Context) {
        // Once the shown flag is stored, NativePrivacyProvider no longer forces its screen to show
        // just because the flag was unset.
        Logger.logDebug("Privacy ->  onPrivacyFragmentShown")

        //init stats frameworks
        preferencesHelper.setIsPrivacyDialogAlreadyShown(true)
        // Frameworks start first, and the user properties are then updated using the login helper.
        statsManager.initFrameworks()

        //update the user properties
        statsManager.updateUserProperties(context, loginHelper)
    }

    fun setConsentString(cmpConsentString: String) {
        // Overwrites any earlier consent string as given.
        preferencesHelper.privacyCmpConsentString = cmpConsentString
    }

    ///////////////////////////////////////////////////////////////////////////
    // store Preferences
    ///////////////////////////////////////////////////////////////////////////

    private fun setCxenseEnabled(enable: Boolean) {
        // Like most setters below, this writes nothing for a vendor the config marks inactive, so
        // its stored choice and permission stay as they were.
        if (assetsHelper.isPrivacyActiveCxense){
            Logger.log("Privacy -> changeCXenseStatus(enable=$enable)")
            preferencesHelper.setSettingsCxenseLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_cxense_enabled", enable)
        }
    }

    /**
     * Not gated by an active flag, just as NativePrivacyProvider sets the Crashlytics default
     * without one.
     */
    private fun setCrashlyticsEnabled(enable: Boolean) {
        Logger.log("Privacy -> changeCrashlyticsStatus(enable=$enable)")
        preferencesHelper.settingsCrashlyticsLoggingEnabled = enable
        firebaseUtil.updateCollectionEnabled()
        statsManager.grantOrRevokePermission("crashlytics_enabled", enable)
    }

    private fun setEcondaEnabled(enable: Boolean) {
        if (assetsHelper.isPrivacyActiveEconda){
            Logger.log("Privacy -> changeEcondaStatus(enable=$enable)")
            preferencesHelper.setSettingsEcondaLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_econda_enabled", enable)
        }
    }

    private fun setFirebaseEnabled(enable: Boolean) {
        if(assetsHelper.isPrivacyActiveFirebase){
            Logger.log("Privacy -> changeFirebaseStatus(enable=$enable)")
            preferencesHelper.setSettingsFirebaseLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_firebase_enabled", enable)
        }
    }

    /**
     * Only logs; Google Ads consent is neither stored nor granted or revoked here.
     */
    private fun setGoogleAdsEnabled(enable: Boolean) {
        Logger.log("Privacy -> changeGoogleAdsStatus(enable=$enable)")
    }

    private fun setIvwEnabled(enable: Boolean) {
        if(assetsHelper.isPrivacyActiveIvw){
            Logger.log("Privacy -> changeIvwStatus(enable=$enable)")
            preferencesHelper.setSettingsIvwLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_ivw_enabled", enable)
        }
    }

    private fun setMappEnabled(enable: Boolean) {
        if (assetsHelper.isPrivacyActiveMapp){
            Logger.log("Privacy -> changeMappStatus(enable=$enable)")
            preferencesHelper.setSettingsMappLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_mapp_enabled", enable)
        }
    }

    private fun setMpsAnalyticsEnabled(enable: Boolean) {
        if (assetsHelper.isPrivacyActiveMpsAnalytics){
            Logger.log("Privacy -> changeMpsAnalyticsStatus(enable=$enable)")
            preferencesHelper.settingsMpsAnalyticsLoggingEnabled = enable
            statsManager.grantOrRevokePermission("statistics_mpsanalytics_enabled", enable)
        }
    }

    private fun setOewaEnabled(enable: Boolean) {
        if (assetsHelper.isPrivacyActiveOewa){
            Logger.log("Privacy -> changeOewaStatus(enable=$enable)")
            preferencesHelper.setSettingsOewaLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_oewa_enabled", enable)
        }
    }

    private fun setPianoAnalyticsEnabled(enable: Boolean) {
        if (assetsHelper.isPrivacyActivePiano){
            Logger.log("Privacy -> changePianoAnalyticsStatus(enable=$enable)")
            preferencesHelper.setSettingsPianoAnalyticsLoggingEnabled(enable)
            statsManager.grantOrRevokePermission("statistics_pianoanalytics_enabled", enable)
        }
    }

    /**
     * Not gated by an active flag; instead of granting a permission, it stores the widget flag and
     * posts SettingsChanged on the event bus.
     */
    private fun setWeekliEnabled(enable: Boolean) {
        Logger.log("Privacy -> changeWeekliStatus(enable=$enable)")
        preferencesHelper.shouldWeekliWidgetBeAllowed = enable
        AppEventBus.post(GeneralEvent.SettingsChanged)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Permission related stuff
    ///////////////////////////////////////////////////////////////////////////

    fun applyVendorStates(vendorStateList: List<VendorState>) {
        // Entries apply in list order, so if a vendor appears twice, the last entry's state is the
        // one left stored; an empty list changes nothing.
        vendorStateList.forEach { vendormState ->
            when (vendormState.vendor) {
                Vendor.Crashlytics -> setCrashlyticsEnabled(vendormState.isEnabled)
                Vendor.Cxense -> setCxenseEnabled(vendormState.isEnabled)
                Vendor.Econda -> setEcondaEnabled(vendormState.isEnabled)
                Vendor.Firebase -> setFirebaseEnabled(vendormState.isEnabled)
                Vendor.GoogleAds -> setGoogleAdsEnabled(vendormState.isEnabled)
                Vendor.Mapp -> setMappEnabled(vendormState.isEnabled)
                Vendor.MpsAnalytics -> setMpsAnalyticsEnabled(vendormState.isEnabled)
                Vendor.Oewa -> setOewaEnabled(vendormState.isEnabled)
                Vendor.Ivw -> setIvwEnabled(vendormState.isEnabled)
                Vendor.PianoAnalytics -> setPianoAnalyticsEnabled(vendormState.isEnabled)
                Vendor.Weekli -> setWeekliEnabled(vendormState.isEnabled)
            }
        }
    }

}
