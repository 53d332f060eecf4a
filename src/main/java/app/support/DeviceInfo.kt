/*
 * Reports device facts such as a display name, an identifier, locale, screen class, OS string and
 * orientation. The values come from Build, system settings, resources and the stored
 * AppPreferences. Every getter reads fresh values on each call and caches nothing.
 */
package app.support

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import android.view.accessibility.AccessibilityManager

import app.prefs.AppPreferences

import at.apa.pdfwlclient.whitelabel.R

import com.google.firebase.crashlytics.internal.common.CommonUtils

import logging.Logger

import java.util.Locale

class DeviceInfo(
    private var context: Context,
    private var preferencesHelper: AppPreferences
) {
    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String {
        // ANDROID_ID is read from Settings.Secure on every call and is not written back to
        // preferences here.
        @SuppressLint("HardwareIds") val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        Logger.trace("DeviceHelper -> created androidId: $androidId")
        return androidId
    }

    fun getDeviceName(): String {
        val manufacturer: String = Build.MANUFACTURER
        val model: String = Build.MODEL
        // The prefix check is case-sensitive. Maker "acme" with model "acme X1" returns "Acme X1",
        // and maker "acme" with model "X1" also gives "Acme X1" through the joined form.
        if (model.startsWith(manufacturer)) {
            return model.replaceFirstChar { it.uppercase() }
        }
        val firstCapt =
            manufacturer.replaceFirstChar { it.uppercase() }
        return "$firstCapt $model"
    }

    fun getDeviceId(): String {
        var deviceId = preferencesHelper.getDeviceId()
        // A stored id wins, and a null or empty one falls back to ANDROID_ID.
        return if (deviceId.isNullOrEmpty()) {
            getAndroidId()
        } else {
            Logger.verbose("DeviceHelper -> deviceId exists in sharedPreferences: $deviceId")
            deviceId
        }
    }

    fun getLocale(): String {
        val currentLocale = Locale.getDefault()
        return currentLocale.toString() // eg "en_US" or "de_AT"
    }

    fun getDeviceType(): String {
        val screenLayout = context.resources.configuration.screenLayout
        // Only the size bits count. Small and normal map to "AndroidNormal"; large, xlarge and
        // undefined map to "AndroidLarge".
        var deviceType = when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
            Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL -> "AndroidNormal"
            else -> "AndroidLarge"
        }
        Logger.trace("DeviceHelper -> deviceType=$deviceType, isSmartPhone=${isSmartPhone()}")
        return deviceType
    }

    fun getOsVersion(): String {

        // Gives "Android <release> (root)" when the Crashlytics root check reports root.
        if (CommonUtils.isRooted()) {
            return "Android " + Build.VERSION.RELEASE + " (root)"
        } else
            return "Android " + Build.VERSION.RELEASE

    }

    fun isPreferenceEnabled(): Boolean {
        return preferencesHelper.getIsDeviceAdmin()
    }

    fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isPortrait(): Boolean {
        // An undefined orientation makes both isLandscape and isPortrait false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun isSmartPhone(): Boolean {
        // Phone versus tablet follows the isTablet boolean resource, not screenLayout.
        return !context.resources.getBoolean(R.bool.isTablet)
    }

    fun isTouchExplorationEnabled(context: Context): Boolean {
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return am.isTouchExplorationEnabled
    }
}
