package app.privacy

import android.content.Context
import app.prefs.AppConfig
import app.prefs.AppPreferences
import logging.Logger

/**
 * the native CMP decides from app config and stored preferences whether its own privacy screen is
 * needed, with no remote request.
 */
class NativePrivacyProvider(
    private val assetsHelper: AppConfig,
    private val preferencesHelper: AppPreferences
) : PrivacyProvider() {

    override val cmpType: CmpType = CmpType.Native

    override fun requestPrivacyState(
        loadFromCache: Boolean,
        context: Context,
        onSuccess: (Boolean, String?) -> Unit,
        onError: (Boolean) -> Unit
    ) {
        // answers synchronously through onSuccess, always with a null consent string.
        onSuccess(shouldShowNativePrivacyScreen(), null)
    }

    //each statistic tool that is active but not set by the user yet stores its default switch state,
    //and its show flag decides whether the native privacy screen should be shown
    private fun shouldShowNativePrivacyScreen(): Boolean {
        // each block that fires adds its show flag to result, so any unset tool with show=true wins:
        // Firebase show=true, then Mapp show=false, gives true. Until privacyDialogShown is set,
        // the result is forced to true anyway.
        var result = false

        // Firebase tests presence like the other tools, so a user's stored "off" is kept (testing the
        // value reset it to the default on every call).
        if (assetsHelper.isPrivacyActiveFirebase &&
            !preferencesHelper.hasSettingsFirebaseLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowFirebase
                // writing the default marks the tool as set, so the next call skips it and calling
                // this twice can give a different answer.
                preferencesHelper.setSettingsFirebaseLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateFirebase)
        }

        if (assetsHelper.isPrivacyActiveMapp &&
            !preferencesHelper.hasSettingsMappLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowMapp
                preferencesHelper.setSettingsMappLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateMapp)
        }

        if (assetsHelper.isPrivacyActiveCxense &&
            !preferencesHelper.hasSettingsCxenseLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowCxense
                preferencesHelper.setSettingsCxenseLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateCxense)
        }

        if (assetsHelper.isPrivacyActiveEconda &&
            !preferencesHelper.hasSettingsEcondaLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowEconda
                preferencesHelper.setSettingsEcondaLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateEconda)
        }

        if (assetsHelper.isPrivacyActivePiano &&
            !preferencesHelper.hasSettingsPianoAnalyticsLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowPiano
                preferencesHelper.setSettingsPianoAnalyticsLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstatePiano)
        }

        if (assetsHelper.isPrivacyActiveOewa &&
            !preferencesHelper.hasSettingsOewaLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowOewa
                preferencesHelper.setSettingsOewaLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateOewa)
        }

        if (assetsHelper.isPrivacyActiveIvw &&
            !preferencesHelper.hasSettingsIvwLoggingEnabled()) {
                result = result || assetsHelper.isPrivacyShowIvw
                preferencesHelper.setSettingsIvwLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateIvw)
        }

        if (assetsHelper.isPrivacyActiveMpsAnalytics &&
            !preferencesHelper.hasSettingsMpsAnalyticsLoggingEnabled())  {
            result = result || assetsHelper.isPrivacyShowMpsAnalytics
            preferencesHelper.settingsMpsAnalyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateMpsAnalytics
        }

        //crashlytics is not bound to an active flag
        if (!preferencesHelper.hasSettingsCrashlyticsLoggingEnabled()) {
            result = result || assetsHelper.isPrivacyShowCrashlytics
            preferencesHelper.settingsCrashlyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateCrashlytics
        }

        //if the dialog has not been shown yet
        if (!preferencesHelper.getIsPrivacyDialogAlreadyShown()) result = true

        Logger.logDebug("Privacy -> ${cmpType.name} -> shouldNativePrivacyScreenBeShown: $result")

        return result
    }

}
