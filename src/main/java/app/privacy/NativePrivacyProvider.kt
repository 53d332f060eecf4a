package app.privacy

import android.content.Context
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.support.logDebug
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
        // each block that fires overwrites result, so the last unset tool's show flag wins:
        // Firebase show=true, then Mapp show=false, gives false. Until privacyDialogShown is set,
        // the result is forced to true anyway.
        var result = false

        // Firebase tests the stored value, not its presence, so a stored false counts as unset and
        // its default is written again on every call.
        if (assetsHelper.isPrivacyActiveFirebase &&
            !preferencesHelper.isSettingsStatisticsFirebaseLoggingEnabled) {
                result = assetsHelper.isPrivacyShowFirebase
                // writing the default marks the tool as set, so the next call skips it and calling
                // this twice can give a different answer.
                preferencesHelper.setSettingsStatisticsFirebaseLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateFirebase)
        }

        if (assetsHelper.isPrivacyActiveMapp &&
            !preferencesHelper.hasSettingsStatisticsMappLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowMapp
                preferencesHelper.setSettingsStatisticsMappLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateMapp)
        }

        if (assetsHelper.isPrivacyActiveCxense &&
            !preferencesHelper.hasSettingsStatisticsCxenseLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowCxense
                preferencesHelper.setSettingsStatisticsCxenseLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateCxense)
        }

        if (assetsHelper.isPrivacyActiveEconda &&
            !preferencesHelper.hasSettingsStatisticsEcondaLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowEconda
                preferencesHelper.setSettingsStatisticsEcondaLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateEconda)
        }

        if (assetsHelper.isPrivacyActivePiano &&
            !preferencesHelper.hasSettingsStatisticsPianoAnalyticsLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowPiano
                preferencesHelper.setSettingsStatisticsPianoAnalyticsLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstatePiano)
        }

        if (assetsHelper.isPrivacyActiveOewa &&
            !preferencesHelper.hasSettingsStatisticsOewaLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowOewa
                preferencesHelper.setSettingsStatisticsOewaLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateOewa)
        }

        if (assetsHelper.isPrivacyActiveIvw &&
            !preferencesHelper.hasSettingsStatisticsIvwLoggingEnabled()) {
                result = assetsHelper.isPrivacyShowIvw
                preferencesHelper.setSettingsStatisticsIvwLoggingEnabled(assetsHelper.isPrivacyDefaultSwitchstateIvw)
        }

        if (assetsHelper.isPrivacyActiveMpsAnalytics &&
            !preferencesHelper.hasSettingsMpsAnalyticsLoggingEnabled())  {
            result = assetsHelper.isPrivacyShowMpsAnalytics
            preferencesHelper.settingsMpsAnalyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateMpsAnalytics
        }

        //crashlytics is not bound to an active flag
        if (!preferencesHelper.hasSettingsCrashlyticsLoggingEnabled()) {
            result = assetsHelper.isPrivacyShowCrashlytics
            preferencesHelper.settingsCrashlyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateCrashlytics
        }

        //if the dialog has not been shown yet
        if (!preferencesHelper.privacyDialogShown) result = true

        logDebug(Logger, "Privacy -> ${cmpType.name} -> shouldNativePrivacyScreenBeShown: $result")

        return result
    }

}
