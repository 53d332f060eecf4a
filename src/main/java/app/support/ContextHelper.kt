/*
 * Stateless helpers built on an Android Context. They unwrap a context to its Activity, set up a
 * WebView's settings, and read the app name, log path, version data and standby bucket. They also
 * check whether the podcast or TTS playback services are running. The object has no fields, so its
 * methods share no state and can be called in any order.
 */
package app.support

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.webkit.WebSettings
import androidx.annotation.RequiresApi
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.util.UUID
import logging.Logger

object ContextHelper {

    /**
     * Follows the baseContext chain recursively until it reaches an Activity; it returns null when
     * it meets a context that is neither an Activity nor a ContextWrapper, or when context is
     * null. For example, a ContextThemeWrapper around an Activity resolves to that Activity.
     */
    private fun findActivity(context: Context?): Activity? {
        context ?: return null
        if (context is Activity) return context
        if (context is ContextWrapper) return findActivity(context.baseContext)
        return null
    }

    @JvmStatic
    fun configureWebSettings(webSettings: WebSettings) {
        // Pinch zoom is turned on through the built-in controls, while the on-screen zoom buttons
        // stay hidden.
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        // Together with useWideViewPort, pages are laid out at their viewport width and then
        // zoomed out to fit the screen.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
    }


    fun randomId() : String {
        return UUID.randomUUID().toString()
    }

    @Suppress("unused")
    fun getAppName(context: Context?): String {

        // Any package name containing "_test" gets the test app name; a null context falls through
        // to the empty string.
        if (context?.packageName != null && (context.packageName.contains("_test"))) return context.resources.getString(R.string.app_name_test)
        return context?.resources?.getString(R.string.app_name) ?: ""
    }


    fun getLogFilePath(context: Context) : String {
        // The log folder lives under the app's external files directory and is created on first
        // use; the path string is returned even if mkdirs fails.
        val docFolder = File(context.getExternalFilesDir(null), "/log")
        if (!docFolder.exists()) {
            docFolder.mkdirs()
        }
        return "${docFolder.path}/log.txt"
    }


    @RequiresApi(28)
    fun getAppStandbyBucketName(context: Context): String {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Turns the bucket constant into a lowercase label for logging; any value not listed here
        // gives "undefined".
        return when (usageStatsManager.appStandbyBucket) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
            UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
            UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "workingset"
            else -> "undefined"
        }
    }



    fun getTrackingId() = "YOUR_TRACKING_ID"

    /**
     * Returns longVersionCode, or 0 after logging when the package lookup throws
     * NameNotFoundException.
     */
    fun getVersionCode(context: Context) : Long {
        try {
            val pInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            return pInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("Error during getVersionCode: ${e.message}")
        }
       return 0
    }

    /**
     * Returns an empty string both when versionName is null and when the package lookup fails.
     */
    fun getVersionName(context: Context) : String {
        try {
            val pInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            return pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("Error during getVersionName: ${e.message}")
        }
        return ""
    }




    /**
     * Check if PlaybackService is running
     */
    fun isAudioServiceRunning(context: Context) : Boolean {
        Logger.debug("Audio -> isAudioServiceRunning()")
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for every running service with no cap and matches by fully qualified class name, so
        // only this exact PlaybackService class counts.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlaybackService::class.java.name == service.service.className) {
                Logger.debug("Audio -> isAudioServiceRunning() - Found service PlaybackService")
                return true
            }
        }
        Logger.debug("Audio -> isAudioServiceRunning() - Did not find service PlaybackService")
        return false
    }



    fun isTtsServiceRunning(context: Context): Boolean {
        Logger.debug("Audio -> isTtsServiceRunning()")
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Same scan as isAudioServiceRunning, but it matches the TTSAudioService class instead.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TTSAudioService::class.java.name == service.service.className) {
                Logger.debug("Audio -> isTtsServiceRunning() - Found service TTSAudioService")
                return true
            }
        }
        Logger.debug( "isAudioServiceRunning() - Did not find service TTSAudioService")
        return false
    }


    fun isValidContextForGlide(context: Context?): Boolean {

        // Returns true only when the context unwraps to an Activity that is neither destroyed nor
        // finishing; null and non-Activity contexts return false with a warning.
        val activity = findActivity(context)
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            return true
        }
        Logger.warn("isValidContextForGlide false!")
        return false
    }
}
