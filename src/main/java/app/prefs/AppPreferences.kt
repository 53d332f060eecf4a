/*
 * Keeps the app's settings in two SharedPreferences stores: a plain private store opened as soon
 * as the object is constructed, and an encrypted store built on an IO coroutine that fills
 * securePrefs once it is ready. Most members are a getter and setter pair, or a Kotlin property,
 * over one key in the plain store. Writes use apply(), so a new value is visible to the next read
 * at once while the disk write happens in the background. Members that use the encrypted store go
 * through safe calls, so until it exists, or if creating it failed, they read null and write
 * nothing. A few members do more than one key's work: the last-clicked article set packs type,
 * issue and page into '#'-separated entries, favourite pins and coordinates are joined strings,
 * and the remove and clear helpers act on both stores.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Pair
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Manages all:
 * - non secure
 * - secure
 * preferences for the app
 */
class AppPreferences(context: Context) {

    /**
     * setPreferredReaderType stores the constant's name and getPreferredReaderType maps it back,
     * so these names are part of the stored format; AlwaysAsk is also the result for any missing
     * or unrecognised stored string.
     */
    enum class ReaderType {
        DorlaNor,
        PDFReader,
        ArticleReader,
        AlwaysAsk
    }

    /**
     * DEFAULT_CAPACITY is a const val, so its value is inlined into the code that reads it, and
     * that code must be recompiled to see a change.
     */
    companion object {
        /** Read by FeedbackMailer.REQUIRED_FLAGS only. */
        const val DEFAULT_CAPACITY = 4
    }

    /**
     * The file name is built from the package name plus a suffix. MODE_PRIVATE limits the file to
     * the app's own user id.
     */
    private val prefs = context.getSharedPreferences(context.packageName + ".shared_prefs", Context.MODE_PRIVATE)
    /**
     * Null until the coroutine in init assigns it, and it stays null if createEncryptedPrefs
     * fails. Every use in this class goes through a safe call for that reason.
     */
    private var securePrefs: SharedPreferences? = null


    /**
     * Creating the encrypted store can touch the keystore and disk, so it runs on Dispatchers.IO.
     * The constructor returns before securePrefs is set.
     */
    init {
        // Create the secure preferences asynchronously
        CoroutineScope(Dispatchers.IO).launch {
            // This assignment happens on an IO thread after the constructor has returned, so a
            // call made right after construction can still find securePrefs null.
            securePrefs = createEncryptedPrefs(context)
        }
    }

    /**
     * Returns the encrypted store, or null when a GeneralSecurityException or IOException is
     * thrown while creating the key or the store. Those two are logged and not rethrown; any other
     * exception propagates into the coroutine.
     */
    private fun createEncryptedPrefs(context: Context): SharedPreferences? {
        // This local shadows the securePrefs property, so the function never writes the field
        // itself; the caller in init assigns the return value.
        var securePrefs: SharedPreferences? = null
        try {
            // Returns the alias of an AES-256-GCM master key in the Android Keystore and creates
            // the key on first use. Reusing the same alias on later runs lets the store decrypt
            // what earlier runs wrote.
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Key names are encrypted with AES-256-SIV, which is deterministic, so the same name
            // always maps to the same ciphertext and lookups by name work. Values use AES-256-GCM.
            // The file name matches the plain store's pattern with a different suffix.
            securePrefs = EncryptedSharedPreferences.create(context.packageName + ".secure_shared_prefs",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            // Logs with the stack trace and falls through to return null. The secure getters then
            // return null and the secure setters write nothing.
            Timber.e(e, "Creating secure shared preferences failed")
        } catch (e: IOException) {
            Timber.e(e, "Creating secure shared preferences failed")
        }
        return securePrefs
    }

    /**
     * Helper method to remove key from unsecure prefs and/or secure prefs
     */
    private fun removeKeyFromBothPrefs(key: String) {
        // The contains check skips creating an editor and queuing a write when the key is absent.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply()
        }
        // Skipped while the encrypted store is null, so a copy of the key there is left in place
        // if this runs before init finishes.
        securePrefs?.let {
            if (it.contains(key)) {
                it.edit().remove(key).apply()
            }
        }
    }

    /**
     * Each Boolean in this group reads false when its key has never been written.
     */
    var hasSettingReshowRegionsScreen: Boolean
        get() = prefs.getBoolean("RESHOW_REGIONS_SCREEN", false)
        set(value) = prefs.edit().putBoolean("RESHOW_REGIONS_SCREEN", value).apply()

    var hasSettingShowBlocksOnEreader: Boolean
        get() = prefs.getBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", value).apply()

    var isInitialAppStartCompleted: Boolean
        get() = prefs.getBoolean("INITIAL_APP_START_COMPLETED", false)
        set(value) = prefs.edit().putBoolean("INITIAL_APP_START_COMPLETED", value).apply()

    var hasLoginBeenShownFirstAppStart: Boolean
        get() = prefs.getBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", false)
        set(value) = prefs.edit().putBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", value).apply()

    // Reader types
    fun getPreferredReaderType(): ReaderType {
        // The stored value is an enum name written by setPreferredReaderType. A missing key
        // returns the empty default and falls through to AlwaysAsk, and so does any unlisted text,
        // such as a stored "XYZ".
        return when (prefs.getString("PREFERRED_READER_TYPE", "")) {
            "DorlaNor" -> ReaderType.DorlaNor
            "PDFReader" -> ReaderType.PDFReader
            "ArticleReader" -> ReaderType.ArticleReader
            else -> ReaderType.AlwaysAsk
        }
    }

    /**
     * Writes value.name, so renaming an enum constant makes choices saved earlier read back as
     * AlwaysAsk.
     */
    fun setPreferredReaderType(value: ReaderType) = prefs.edit()
        .putString("PREFERRED_READER_TYPE", value.name).apply()

    /**
     * Unlike the reader type, this is a free string with no mapping. An unset key returns the
     * literal default shown here.
     */
    fun getPreferredViewerType(): String? = prefs.getString("PREFERRED_VIEWER_TYPE", "PREFERRED_VIEWER_TYPE_PDF")
    /**
     * SharedPreferences treats putString with null as removing the key, so setting null makes the
     * getter return its default again.
     */
    fun setPreferredViewerType(value: String?) = prefs.edit().putString("PREFERRED_VIEWER_TYPE", value).apply()

    var shouldWeekliWidgetBeAllowed: Boolean
        get() = prefs.getBoolean("SETTINGS_WEEKLI_WIDGET_ALLOWED", false)
        set(value) {
            prefs.edit().putBoolean("SETTINGS_WEEKLI_WIDGET_ALLOWED", value).apply()
        }

    /**
     * Long values in this class come back as 0L, or the caller's default, until they are first
     * written.
     */
    var showRatingDialogLastTimestamp: Long
        get() = prefs.getLong("SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP", 0L)
        set(value) {
            prefs.edit().putLong("SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP", value).apply()
        }

    /**
     * The nullable String properties in this group return null when unset. Assigning null removes
     * the key, because putString treats null as remove.
     */
    var aboUserId: String?
        get() = prefs.getString("ABO_USER_ID", null)
        set(userId) = prefs.edit().putString("ABO_USER_ID", userId).apply()

    var aboUserDisplayName: String?
        get() = prefs.getString("ABO_USER_DISPLAY_NAME", null)
        set(displayName) = prefs.edit().putString("ABO_USER_DISPLAY_NAME", displayName).apply()

    var aboUserFreeDays: String?
        get() = prefs.getString("ABO_USER_FREE_DAYS", null)
        set(freeDays) = prefs.edit().putString("ABO_USER_FREE_DAYS", freeDays).apply()

    var aboUserAnalyticsParams: String?
        get() = prefs.getString("ABO_USER_ANALYTICS_PARAMS", null)
        set(value) = prefs.edit().putString("ABO_USER_ANALYTICS_PARAMS", value).apply()

    fun getIsDeviceLogActivated(): Boolean = prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)
    fun setIsDeviceLogActivated(isActivated: Boolean) = prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", isActivated).apply()

    fun getIsDeviceAdmin(): Boolean = prefs.getBoolean("DEVICE_IS_ADMIN", false)
    fun setIsDeviceAdmin(isAdmin: Boolean) = prefs.edit().putBoolean("DEVICE_IS_ADMIN", isAdmin).apply()

    fun getDeviceId(): String? = prefs.getString("DEVICE_ID", null)
    fun setDeviceId(deviceId: String?) = prefs.edit().putString("DEVICE_ID", deviceId).apply()

    /**
     * Non-null String members like this one turn both a missing key and a null from getString into
     * the empty string, so callers check isEmpty instead of null.
     */
    var pushToken: String
        get() = prefs.getString("PUSH_TOKEN", "") ?: ""
        set(token) = prefs.edit().putString("PUSH_TOKEN", token).apply()

    var maintenanceEmergencyUrl: String
        get() = prefs.getString("MAINTENANCE_EMERGENCY_URL MODE", "") ?: ""
        set(url) = prefs.edit().putString("MAINTENANCE_EMERGENCY_URL MODE", url).apply()

    fun getToken(): String = prefs.getString("TOKEN_SSO", "") ?: ""
    fun setToken(token: String) = prefs.edit().putString("TOKEN_SSO", token).apply()

    fun getRefreshToken(): String = prefs.getString("REFRESH_TOKEN", "") ?: ""
    fun setRefreshToken(token: String) = prefs.edit().putString("REFRESH_TOKEN", token).apply()

    fun setLastNewstickerFetchTimestamp(timestamp: Long) = prefs.edit().putLong("LAST_NEWSTICKER_FETCH_TIMESTAMP", timestamp).apply()

    var lastMaintenanceCheckTimestamp: Long
        get() = prefs.getLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", 0L)
        set(timestamp) = prefs.edit().putLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", timestamp).apply()

    var backendAuthToken: String
        get() = prefs.getString("BACKEND_AUTH_TOKEN", "") ?: ""
        set(novaToken) = prefs.edit().putString("BACKEND_AUTH_TOKEN", novaToken).apply()

    fun getBackendAuthTokenExpirationDate(): Long = prefs.getLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", 0L)
    fun setBackendAuthTokenExpirationDate(expirationDateInMillis: Long) = prefs.edit().putLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", expirationDateInMillis).apply()

    var oauth2AccessToken: String
        get() = prefs.getString("OAUTH2_ACCESS_TOKEN", "") ?: ""
        set(novaToken) = prefs.edit().putString("OAUTH2_ACCESS_TOKEN", novaToken).apply()

    /**
     * Declared nullable, but the empty-string default means a missing key, including one removed
     * by assigning null, reads back as "" and not null.
     */
    var oauth2RefreshToken: String?
        get() = prefs.getString("OAUTH2_REFRESH_TOKEN", "")
        set(token) = prefs.edit().putString("OAUTH2_REFRESH_TOKEN", token).apply()

    var oauth2AccessTokenExpirationDateInMillis: Long
        get() = prefs.getLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", 0L)
        set(expirationDateInMillis) = prefs.edit().putLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", expirationDateInMillis).apply()

    var lastImprintDownload: Long
        get() = prefs.getLong("LAST_IMPRINT_DOWNLOAD", 0L)
        set(timestamp) = prefs.edit().putLong("LAST_IMPRINT_DOWNLOAD", timestamp).apply()

    var currentlyOpenIssueId: String
        get() = prefs.getString("CURRENTLY_OPEN_ISSUE_ID", "") ?: ""
        set(issueId) = prefs.edit().putString("CURRENTLY_OPEN_ISSUE_ID", issueId).apply()

    var lastPremiumContentTypesCall: Long
        get() = prefs.getLong("LAST_PREMIUM_CONTENT_TYPES_CALL", 0L)
        set(timestamp) = prefs.edit().putLong("LAST_PREMIUM_CONTENT_TYPES_CALL", timestamp).apply()

    /**
     * getStringSet returns null when the key is unset. The SharedPreferences contract forbids
     * modifying the returned set, even though the type here is MutableSet. Assigning null removes
     * the key.
     */
    var premiumContentTypes: MutableSet<String>?
        get() = prefs.getStringSet("PREMIUM_CONTENT_TYPES", null)
        set(premiumContentTypes) = prefs.edit().putStringSet("PREMIUM_CONTENT_TYPES", premiumContentTypes).apply()
    /**
     * Goes through removeKeyFromBothPrefs, so a value under the same key in the encrypted store is
     * removed as well.
     */
    fun clearPremiumContentTypes() = removeKeyFromBothPrefs("PREMIUM_CONTENT_TYPES")

    /**
     * Like oauth2RefreshToken, a missing key reads back as the empty string, not null.
     */
    var aboPassword: String?
        get() = prefs.getString("ABO_PASSWORD", "")
        set(password) = prefs.edit().putString("ABO_PASSWORD", password).apply()

    fun setLastVerifyLoginCall(timestamp: Long) = prefs.edit().putLong("LAST_VERIFY_LOGIN_CALL", timestamp).apply()

    var privacyCmpConsentString: String
        get() = prefs.getString("PRIVACY_CMP_CONSENT_STRING", "") ?: ""
        set(consentString) = prefs.edit().putString("PRIVACY_CMP_CONSENT_STRING", consentString).apply()

    fun setHasLocationPermissionDenied(value: Boolean) = prefs.edit().putBoolean("LOCATION_PERMISSION_DENIED", value).apply()
    fun getHasLocationPermissionDenied(): Boolean = prefs.getBoolean("LOCATION_PERMISSION_DENIED", false)

    var apaStatisticsTrackerBaseUrl: String?
        get() = prefs.getString("APA_STATISTICS_TRACKER_BASE_URL", null)
        set(url) = prefs.edit().putString("APA_STATISTICS_TRACKER_BASE_URL", url).apply()

    /**
     * Null until setApaStatisticsUuid runs, and null again after clearApaStatisticsUuid, which
     * checks both stores.
     */
    fun getApaStatisticsUuid(): String? = prefs.getString("APA_STATISTICS_UUID", null)
    fun setApaStatisticsUuid(uuid: String) = prefs.edit().putString("APA_STATISTICS_UUID", uuid).apply()
    fun clearApaStatisticsUuid() = removeKeyFromBothPrefs("APA_STATISTICS_UUID")

    /**
     * The API key is kept in the encrypted store. Before that store exists, or if creating it
     * failed, this returns null.
     */
    fun getApaStatisticsTrackerApiKey(): String? = securePrefs?.getString("APA_STATISTICS_TRACKER_API_KEY", null)
    fun setApaStatisticsTrackerApiKey(apiKey: String) {
        // Each safe call stops on a null store, so in that case the key is not saved and no error
        // is reported.
        securePrefs?.edit()?.putString("APA_STATISTICS_TRACKER_API_KEY", apiKey)?.apply()
    }

    /**
     * Keeps at most one entry per type and issue in LAST_CLICKED_ARTICLE_SET, each stored as
     * "type#issueId#page". For example, with PDF#42#3 stored, calling with ("PDF", "42", "7")
     * drops that entry and adds PDF#42#7, and entries for other issues and types stay as they
     * were.
     */
    fun addLastClickedArticleId(type: String, issueId: String, pageNumber: String?) {
        // The trailing '#' stops issue 4 from matching issue 42's entries, because "PDF#4#" is not
        // a prefix of "PDF#42#7".
        val clickEntryPrefix = "$type#$issueId#"
        // The set returned by getStringSet is only read. Entries are copied into a new HashSet,
        // which is then stored, because SharedPreferences does not allow changing the set it
        // returns.
        val pdfClicks = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet<String>()) ?: HashSet()
        val togglePdfClicksValues = HashSet<String>()
        // Add all but the click article entries for the given type and issueid
        for (entry in pdfClicks) {
            if (!entry.startsWith(clickEntryPrefix)) {
                togglePdfClicksValues.add(entry)
            }
        }
        // Add now the new click article to the rest of all other entries
        togglePdfClicksValues.add("$clickEntryPrefix$pageNumber")

        // This branch only picks the log text. "HTML" is the same prefix that
        // getArticleCountDifference counts.
        if("HTML" == type){
            Timber.d("ArticleReader ($issueId) -> setLastClickedArticleId($type, $issueId, $pageNumber)")
        }else{
            Timber.d("PDF ($issueId) -> setLastClickedArticleId($type, $issueId, $pageNumber)")
        }
        // Stores the whole rebuilt set. If pageNumber was null, the new entry ends in the text
        // "null", for example PDF#42#null, and getLastClickedArticleId then returns the string
        // "null".
        prefs.edit().putStringSet("LAST_CLICKED_ARTICLE_SET", togglePdfClicksValues).apply()
    }

    /**
     * Returns the third '#'-separated field of the first entry that starts with "type#issueId#",
     * or null when no entry does. Sets written by addLastClickedArticleId hold at most one such
     * entry.
     */
    fun getLastClickedArticleId(type: String, issueId: String): String? {
        val clickEntryPrefix = "$type#$issueId#"
        val pdfClicks = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet<String>()) ?: HashSet()
        for (entry in pdfClicks) {
            if (entry.startsWith(clickEntryPrefix)) {
                // dropLastWhile removes empty trailing fields. An entry written with an empty
                // page, "PDF#42#", therefore splits to two fields, and getOrNull(2) returns null
                // instead of "".
                val lastClickedArticleId = entry.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val pageNumber = lastClickedArticleId.getOrNull(2)
                Timber.d("getLastClickedArticleId($type, $issueId) returns $pageNumber")
                return pageNumber
            }
        }
        Timber.d("getLastClickedArticleId($type, $issueId) returns null")
        return null
    }

    fun getIsAccessibilityModeActivated(): Boolean = prefs.getBoolean("ACCESSIBILITY_MODE_ACTIVE", false)
    fun setIsAccessibilityModeActivated(isActivated: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_ACTIVE", isActivated).apply()

    /**
     * Unlike most flags here, this reads true until false is stored.
     */
    fun getAccessibilityModeDialogShowagain(): Boolean = prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true)
    fun setAccessibilityModeDialogShowagain(dialogShowagain: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", dialogShowagain).apply()

    fun getIsPrivacyDialogAlreadyShown(): Boolean = prefs.getBoolean("PRIVACY_DIALOG_SHOWN", false)
    fun setIsPrivacyDialogAlreadyShown(isDialogAlreadyShown: Boolean) = prefs.edit().putBoolean("PRIVACY_DIALOG_SHOWN", isDialogAlreadyShown).apply()

    /**
     * The contains check lets each caller choose the value for the unset case. Once any value is
     * stored, the false passed to getBoolean is never returned as a default.
     */
    fun getEpaperLandscapeScaleToWidth(defaultValue: Boolean): Boolean {
        return if (prefs.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH")) {
            prefs.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
        } else {
            defaultValue
        }
    }
    fun setEpaperLandscapeScaleToWidth(scaleToWidth: Boolean) = prefs.edit().putBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", scaleToWidth).apply()

    fun getAccessibilityModeUseNever(): Boolean = prefs.getBoolean("ACCESSIBILITY_MODE_USE_NEVER", false)
    fun setAccessibilityModeUseNever(use: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_USE_NEVER", use).apply()

    /**
     * Each user-guidance flag in this group defaults to true and reads true until its setter
     * stores false.
     */
    var userguidanceShowDorlanorHelp: Boolean
        get() = prefs.getBoolean("USERGUIDANCE_SHOW_DORLANOR_HELP", true)
        set(showHelp) = prefs.edit().putBoolean("USERGUIDANCE_SHOW_DORLANOR_HELP", showHelp).apply()

    var userguidanceShowDorlanorReminder: Boolean
        get() = prefs.getBoolean("USERGUIDANCE_SHOW_DORLANOR_REMINDER", true)
        set(showReminder) = prefs.edit().putBoolean("USERGUIDANCE_SHOW_DORLANOR_REMINDER", showReminder).apply()

    var userguidanceShowArchiveDatepicker: Boolean
        get() = prefs.getBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", true)
        set(showDatepicker) = prefs.edit().putBoolean("USERGUIDANCE_SHOW_ARCHIVE_DATEPICKER", showDatepicker).apply()

    var userguidanceShowHtmlreaderIcons: Boolean
        get() = prefs.getBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", true)
        set(showIcons) = prefs.edit().putBoolean("USERGUIDANCE_SHOW_HTMLREADER_ICONS", showIcons).apply()

    var userguidanceShowPdfreaderGestures: Boolean
        get() = prefs.getBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", true)
        set(showGestures) = prefs.edit().putBoolean("USERGUIDANCE_SHOW_PDFREADER_GESTURES", showGestures).apply()

    fun getIsDorlanorAlreadyShown(): Boolean = prefs.getBoolean("ARTICLE_TILES_ALREADY_SHOWN", false)
    fun setIsDorlanorAlreadyShown(isDorlanorAlreadyShown: Boolean) = prefs.edit().putBoolean("ARTICLE_TILES_ALREADY_SHOWN", isDorlanorAlreadyShown).apply()

    /**
     * Returns 0 when unset. The setter stores the value it is given, so the caller does the
     * counting: read 2, then write 3.
     */
    fun getDorlanorCountPdfreaderOpeningSinceShowing(): Int = prefs.getInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING",0)
    fun setDorlanorCountPdfreaderOpeningSinceShowing(incrmentValue:Int) = prefs.edit().putInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", incrmentValue).apply()

    /**
     * Pins are stored as one string joined with "##", so pins must not contain "##" or they split
     * apart on read. An unset or empty string returns an empty list, where split would have given
     * a list holding one empty string.
     */
    fun getDorlanorFavouritePins(): List<String> {
        val pinList = prefs.getString("ARTICLE_TILES_FAVOURITE_PINS", "")
        return if (!pinList.isNullOrEmpty()) {
            pinList.split("##")
        } else {
            emptyList()
        }
    }

    /**
     * Saving an empty list stores "", which the getter maps back to an empty list. A list holding
     * a single empty pin also reads back as empty.
     */
    fun setDorlanorFavouritePins(pins: List<String>) = prefs.edit().putString("ARTICLE_TILES_FAVOURITE_PINS", pins.joinToString("##")).apply()

    fun getArticleReaderDarkMode(): Boolean = prefs.getBoolean("ARTICLEREADER_DARKMODE", false)
    fun setArticleReaderDarkMode(value: Boolean) = prefs.edit().putBoolean("ARTICLEREADER_DARKMODE", value).apply()

    var disableScreenlockInReader: Boolean
        get() = prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)
        set(value) = prefs.edit().putBoolean("DISABLE_SCREENLOCK_IN_READER", value).apply()

    /**
     * Returns -1f when no rate has been stored, which lets callers tell "unset" apart from any
     * positive rate.
     */
    fun getAudioTtsCurrentSpeechRate(): Float = prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1f)
    fun setAudioTtsCurrentSpeechRate(value: Float) = prefs.edit().putFloat("AUDIO_TTS_CURRENT_SPEECHRATE", value).apply()

    /**
     * A missing key reads back as the empty string, not null, because of the "" default.
     */
    var audioTtsCurrentVoice: String?
        get() = prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")
        set(value) = prefs.edit().putString("AUDIO_TTS_CURRENT_VOICE", value).apply()

    fun getAudioTtsAutoplayNextItem(): Boolean = prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)
    fun setAudioTtsAutoplayNextItem(value: Boolean) = prefs.edit().putBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", value).apply()

    var developerMode: Boolean
        get() = prefs.getBoolean("DEVELOPER MODE", false)
        set(value) = prefs.edit().putBoolean("DEVELOPER MODE", value).apply()

    /**
     * Defaults to true when unset.
     */
    fun getBookmarksSyncEnabledByUser(): Boolean = prefs.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true)
    fun setBookmarksSyncEnabledByUser(value: Boolean) = prefs.edit().putBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", value).apply()

    fun getBookmarksListId(): String = prefs.getString("BOOKMARKS_LIST_ID", "") ?: ""
    fun setBookmarksListId(value: String) = prefs.edit().putString("BOOKMARKS_LIST_ID", value).apply()

    /**
     * Server and local change times are kept as plain strings, empty when unset. This class
     * neither parses nor compares them; it only logs them on read.
     */
    fun getBookmarksServerChangeTime(): String {
        val sharedPreference = prefs.getString("BOOKMARKS_SERVER_CHANGETIME", "") ?: ""
        Timber.d("LorsaNix -> getBookmarksServerChangeTime sharedPreference=$sharedPreference")
        return sharedPreference
    }
    fun setBookmarksServerChangeTime(value: String) = prefs.edit().putString("BOOKMARKS_SERVER_CHANGETIME", value).apply()

    fun getBookmarksLocalChangeTime(): String {
        val sharedPreference = prefs.getString("BOOKMARKS_LOCAL_CHANGETIME", "") ?: ""
        Timber.d("LorsaNix -> getBookmarksLocalChangeTime sharedPreference==$sharedPreference")
        return sharedPreference
    }
    fun setBookmarksLocalChangeTime(value: String) = prefs.edit().putString("BOOKMARKS_LOCAL_CHANGETIME", value).apply()

    /**
     * Reads false both when unset and when false was stored. The contains-based function below
     * tells those two cases apart.
     */
    var settingsCrashlyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", value).apply()

    /**
     * True once any value has been written, even false, so an explicit false can be told apart
     * from a value that was never set.
     */
    fun hasSettingsCrashlyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_CRASHLYTICS_LOGGING_ENABELD")

    var settingsMpsAnalyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", value).apply()

    fun hasSettingsMpsAnalyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD")

    var settingsAutomaticDeletionEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", value).apply()

    /**
     * The caller passes the default, which is returned until a value is stored and again after
     * clearAutomaticdeletionLastGate.
     */
    fun getAutomaticdeletionLastGate(defaultValue: Long): Long = prefs.getLong("AUTOMATICDELETION_LAST_GATE", defaultValue)
    fun setAutomaticdeletionLastGate(value: Long) = prefs.edit().putLong("AUTOMATICDELETION_LAST_GATE", value).apply()
    /**
     * Removes the key from the plain store only, unlike the clear helpers that call
     * removeKeyFromBothPrefs.
     */
    fun clearAutomaticdeletionLastGate() = prefs.edit().remove("AUTOMATICDELETION_LAST_GATE").apply()

    /**
     * Reads 7 until a value is stored.
     */
    var settingsAutomaticDeletionNumber: Int
        get() = prefs.getInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 7)
        set(value) = prefs.edit().putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", value).apply()

    var lastCheckTopArticlesWidget: Long
        get() = prefs.getLong("LAST_CHECK_TOP_ARTICLES_WIDGET", 0L)
        set(value) = prefs.edit().putLong("LAST_CHECK_TOP_ARTICLES_WIDGET", value).apply()

    fun getLastCheckLiveContentXml(): Long = prefs.getLong("LAST_CHECK_LIVECONTENT_XML", 0L)
    fun setLastCheckLiveContentXml(value: Long) = prefs.edit().putLong("LAST_CHECK_LIVECONTENT_XML", value).apply()

    fun getLastCheckRestGridshelf(): Long = prefs.getLong("LAST_CHECK_REST_GRIDSHELF", 0L)
    fun setLastCheckRestGridshelf(value: Long) = prefs.edit().putLong("LAST_CHECK_REST_GRIDSHELF", value).apply()

    var lastCheckRestCalvitra: Long
        get() = prefs.getLong("LAST_CHECK_REST_CALVITRA", 0L)
        set(value) = prefs.edit().putLong("LAST_CHECK_REST_CALVITRA", value).apply()

    fun getLastCheckRestDashboard(): Long = prefs.getLong("LAST_CHECK_REST_DASHBOARD", 0L)
    fun setLastCheckRestDashboard(value: Long) = prefs.edit().putLong("LAST_CHECK_REST_DASHBOARD", value).apply()

    fun getLastStartApp(): Long = prefs.getLong("LAST_START_APP", 0L)
    fun setLastStartApp(value: Long) = prefs.edit().putLong("LAST_START_APP", value).apply()

    /**
     * Reads -1 until a value is stored, which differs from any non-negative value a caller might
     * set.
     */
    var replaceCalvitraWithGridshelf: Int
        get() = prefs.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1)
        set(value) = prefs.edit().putInt("REPLACE_CALVITRA_WITH_GRIDSHELF", value).apply()

    /**
     * Read-only here. It changes through incrementRatingDialogDownloadedIssuesCount and reads 0
     * before the first increment.
     */
    val ratingDialogDownloadedIssuesCount: Int get() = prefs.getInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", 0)

    fun getSettingsOewaLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", false)
    fun setSettingsOewaLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", value).apply()
    /**
     * Each logging setting in this group comes as a get, set and has trio. has reports whether the
     * key exists, so a stored false can be told apart from no choice at all.
     */
    fun hasSettingsOewaLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED")

    fun getSettingsIvwLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", false)
    fun setSettingsIvwLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", value).apply()
    fun hasSettingsIvwLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED")

    fun getSettingsFirebaseLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false)
    fun setSettingsFirebaseLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", value).apply()
    fun hasSettingsFirebaseLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED")

    fun getSettingsPianoAnalyticsLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", false)
    fun setSettingsPianoAnalyticsLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", value).apply()
    fun hasSettingsPianoAnalyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED")

    fun getSettingsMappLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", false)
    fun setSettingsMappLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", value).apply()
    fun hasSettingsMappLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED")

    fun getSettingsEcondaLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_ECONDA_LOGGING_ENABLED", false)
    fun setSettingsEcondaLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_ECONDA_LOGGING_ENABLED", value).apply()
    fun hasSettingsEcondaLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_ECONDA_LOGGING_ENABLED")

    fun getSettingsCxenseLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", false)
    fun setSettingsCxenseLoggingEnabled(value: Boolean) = prefs.edit().putBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", value).apply()
    fun hasSettingsCxenseLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED")
    
    /**
     * A null value removes the key, and the getter then returns null.
     */
    fun getKeySettingsAboRoot(): String? = prefs.getString("KEY_SETTINGS_ABO_ROOT", null)
    fun setKeySettingsAboRoot(value: String?) = prefs.edit().putString("KEY_SETTINGS_ABO_ROOT", value).apply()

    /**
     * The value is stored as a Long, and the caller supplies the default for the unset case.
     */
    fun getKeySettingsDownloadSize(defaultValue: Long): Long = prefs.getLong("KEY_SETTINGS_DOWNLOAD_SIZE", defaultValue)
    /**
     * Takes an Int but stores a Long, because the getter reads with getLong, and getLong on a
     * value saved with putInt throws ClassCastException.
     */
    fun setKeySettingsDownloadSize(value: Int) = prefs.edit().putLong("KEY_SETTINGS_DOWNLOAD_SIZE", value.toLong()).apply()

    fun getKeySettingsDownloadSizeOption(): Boolean = prefs.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true)
    fun setKeySettingsDownloadSizeOption(value: Boolean) = prefs.edit().putBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", value).apply()

    /**
     * The value is stored as given and trimmed on every read, so "  123 " reads back as "123".
     */
    var keySettingsAbonummer: String
        get() {
            val rawAbonummer = prefs.getString("KEY_SETTINGS_ABONUMMER", "") ?: ""
            return rawAbonummer.trim() // remove preceding and trailing white spaces. 
        }
        set(value) = prefs.edit().putString("KEY_SETTINGS_ABONUMMER", value).apply()

    var userguidanceShowHtmlreaderLastTimestamp: Long
        get() = prefs.getLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", 0L)
        set(value) = prefs.edit().putLong("USERGUIDANCE_SHOW_HTMLREADER_LAST_TIMESTAMP", value).apply()

    /**
     * Reads 100 until a size is stored. The setter stores any Int without clamping it.
     */
    var htmlreaderCurrentTextSize: Int
        get() = prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100)
        set(value) = prefs.edit().putInt("HTMLREADER_CURRENT_TEXT_SIZE", value).apply()

    fun getAccessibilityDialogSessionFlag(): Boolean = prefs.getBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)
    fun setAccessibilityDialogSessionFlag(value: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", value).apply()

    /**
     * Reads the current count through ratingDialogDownloadedIssuesCount and writes that count plus
     * one, so a stored 4 becomes 5, or an unset count becomes 1.
     */
    fun incrementRatingDialogDownloadedIssuesCount() {
        prefs.edit().putInt(
            "RATINGDIALOG_DOWNLOADED_ISSUES_COUNT",
            ratingDialogDownloadedIssuesCount + 1
        ).apply()
    }

    /**
     * Counts entries in LAST_CLICKED_ARTICLE_SET by prefix and returns the PDF count minus the
     * HTML count. For example, PDF#1#3, PDF#2#5 and HTML#1#4 give 2 - 1 = 1. Entries with other
     * prefixes are ignored, and an empty or missing set gives 0.
     */
    fun getArticleCountDifference(): Int {
        var pdfCount = 0
        var htmlCount = 0
        // With a non-null default, a missing key returns the empty HashSet, which the loop then
        // skips.
        val allArticles = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet<String>())!!
        // Count the clicked article entries per type
        for (entry in allArticles) {
            if (entry.startsWith("HTML")) {
                htmlCount++
            } else if (entry.startsWith("PDF")) {
                pdfCount++
            }
        }
        return pdfCount - htmlCount
    }

    fun getLastLocationAccessTimestamp(): Long = prefs.getLong("LAST_LOCATION_ACCESS_TIMESTAMP", 0L)
    fun setLastLocationAccessTimestamp(value: Long) = prefs.edit().putLong("LAST_LOCATION_ACCESS_TIMESTAMP", value).apply()
    /**
     * String templates format Double with '.' as the decimal point in every locale, so the comma
     * stays a clear separator, as in "48.2,16.37".
     */
    fun setLastLocationCoordinates(latitude: Double, longitude: Double) = prefs.edit().putString("LAST_LOCATION_COORDINATES", "$latitude,$longitude").apply()

    /**
     * Returns null when no coordinates have been stored. Otherwise it splits the "lat,lon" text
     * from setLastLocationCoordinates and returns an android.util.Pair with latitude first and
     * longitude second.
     */
    fun getLastLocationCoordinates(): Pair<Double, Double>? {
        val coordinatesString = prefs.getString("LAST_LOCATION_COORDINATES", null) ?: return null
        val coordinates = coordinatesString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return Pair(coordinates[0].toDouble(), coordinates[1].toDouble())
    }

    /**
     * Empties both stores. If securePrefs is still null when this runs, the encrypted file keeps
     * its contents.
     */
    fun clearAllPrefs() {
        prefs.edit().clear().apply()
        securePrefs?.edit()?.clear()?.apply()
    }
}
