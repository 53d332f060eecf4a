/*
 * Serves app configuration from a properties asset read once at construction, plus privacy
 * switches taken from compiled constants. The init block loads default.properties into a single
 * Properties object. Most getters then reread that object through readString, readBoolean or
 * readInt, each of which trims the raw value and falls back to the getter's own default text when
 * the key is absent. Values are not cached, so they are parsed again on every access. A few
 * getters return fixed strings, and devicePingUrl, aboDevMode and livecontentDashboardRedirectUrls
 * build their results from a string they read.
 */
package app.prefs

import android.content.Context
import privacy.PrivacyFlags
import logging.Logger
import java.util.Properties

class AppConfig(context: Context) {

    /**
     * Filled once by init and only read after that; when loading fails it stays empty and every
     * lookup returns the caller's default.
     */
    private val properties:Properties = Properties()

    init {
        // A missing or unreadable asset is logged as a warning rather than thrown, so construction
        // still succeeds and all property-backed getters then report their defaults.
        try {
            val mgr = context.getAssets()
            val inputStream = mgr.open("default.properties")
            this.properties.load(inputStream)
            inputStream.close()
        } catch (e:Exception) {
            Logger.warning(e,"AssetsHelper -> Error loading default.properties: " + e.message)
        }
    }

    /**
     * Parses the trimmed value as a decimal Int, so "5 " becomes 5, while a property set to
     * non-numeric or blank text makes toInt throw NumberFormatException to the getter's caller.
     */
    private fun readInt(key:String, default:String):Int {
        val raw = this.properties.getProperty(key, default).trim()
        return raw.toInt()
    }

    /**
     * Only the text "true" in any letter case yields true after trimming: " TRUE " gives true,
     * while "1", "yes" or a misspelling give false rather than an error.
     */
    private fun readBoolean(key:String, default:String):Boolean {
        val raw = this.properties.getProperty(key, default).trim()
        return raw.lowercase().toBoolean()
    }

    /**
     * Returns the trimmed value or the trimmed default, so padding in the asset never reaches
     * callers; with a blank default, a missing key looks the same as a key set to blank.
     */
    private fun readString(key:String, default:String):String {
        return this.properties.getProperty(key, default).trim()
    }

    /**
     * These four return literal values and ignore default.properties, so the asset cannot override
     * them.
     */
    val blankValue:String get() { return "" }
    val userAgent:String get() { return "Epaper_Android/8101/8100" }
    val apiSecret:String get() { return "YOUR_API_SECRET" }
    val clientId:String get() { return "YOUR_CLIENT_ID" }

    /**
     * The asset value replaces the default base entirely and also feeds devicePingUrl.
     */
    val backendUrl:String get() { return readString("BACKEND_URL", "https://backend.example") }

    // appends the ping path to the backend base URL, with or without its trailing slash
    val devicePingUrl:String get() {
        var url = backendUrl
        // Either way, exactly one slash separates the base from the path.
        if( url.endsWith("/", false) ) {
            url += "device/rest/api/ping"
        }
        else {
            url += "/device/rest/api/ping"
        }
        return url
    }

    // epaper
    val isEpaperTwoPagesOnPhoneLandscape:Boolean get() { return readBoolean("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE", "false") }
    val isEpaperLandscapeScaleToWidth:Boolean get() { return readBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", "false") }
    /**
     * Defaults differ from key to key: this one and the addon icon flags default to true while
     * many others default to false, so a missing key does not always mean off.
     */
    val isEpaperShowRessortsInNavigation:Boolean get() { return readBoolean("EPAPER_SHOW_RESSORTS_IN_NAVIGATION", "true") }
    val isEpaperHideNavigationArrows:Boolean get() { return readBoolean("EPAPER_HIDE_NAVIGATION_ARROWS", "false") }
    val isEpaperShowPureepaperButton:Boolean get() { return readBoolean("EPAPER_SHOW_PUREEPAPER_BUTTON", "false") }

    // myapp
    val urlTermsAndConditions:String get() { return readString("URL_TERMS_AND_CONDITIONS", "") }
    /**
     * The URL getters in this group default to blank text, so callers get an empty string rather
     * than null when a key is absent.
     */
    val urlPublisherManageLogin:String get() { return readString("URL_PUBLISHER_MANAGE_LOGIN", "") }
    val urlPublisherTestAbo:String get() { return readString("URL_PUBLISHER_TEST_ABO", "") }

    val urlLoginForgotPwd:String get() { return readString("URL_LOGIN_FORGOT_PWD", "") }

    val urlLoginRegisterUser:String get() { return readString("URL_LOGIN_REGISTER_USER", "") }

    // included addons
    val isAddonArticleImageShowIcon:Boolean get() { return readBoolean("ADDON_ARTICLE_IMAGE_SHOW_ICON", "true") }
    val isAddonArticleSlideshowShowIcon:Boolean get() { return readBoolean("ADDON_ARTICLE_SLIDESHOW_SHOW_ICON", "true") }
    val isAddonArticleVideoShowIcon:Boolean get() { return readBoolean("ADDON_ARTICLE_VIDEO_SHOW_ICON", "true") }
    val isAddonArticleWeblinkShowIcon:Boolean get() { return readBoolean("ADDON_ARTICLE_WEBLINK_SHOW_ICON", "true") }
    val isAddonBlockWeblinkShowIcon:Boolean get() { return readBoolean("ADDON_BLOCK_WEBLINK_SHOW_ICON", "true") }
    /**
     * Read with a default of 0 through readInt, so a non-numeric value fails when this getter is
     * called, not when the asset is loaded.
     */
    val addonTransformImageToSlideshowThreshold:Int get() { return readInt("ADDON_TRANSFORM_IMAGE_TO_SLIDESHOW_THRESHOLD", "0") }

    /**
     * Opacity defaults to 0 and the position to blank text; neither value is checked against a
     * range or a set of allowed words.
     */
    val addonOverlayIconOpacity:Int get() { return readInt("ADDON_OVERLAY_ICON_OPACITY", "0") }
    val addonOverlayIconPos:String get() { return readString("ADDON_OVERLAY_ICON_POS", "") }

    val isMultipleAddonsDisplayJustFirst:Boolean get() { return readBoolean("MULTIPLE_ADDONS_DISPLAY_JUST_FIRST", "false") }

    val isKombiApp:Boolean get() { return readBoolean("IS_KOMBI_APP", "false") }

    // only the known modes are returned, anything else yields null
    val aboDevMode:String? get() {
        var mode = readString("ABO_DEV_MODE", "")
        // Matching is exact and case-sensitive on the trimmed text, so " OAUTH2_CODE " is
        // accepted, while "oauth2_code" or an absent key returns null.
        return when (mode) {
            "OAUTH2_CODE" -> mode
            "OAUTH2_OIDC" -> mode
            "OAUTH2_PASSWORD" -> mode
            "CUSTOM_TOKEN" -> mode
            "CUSTOM_PASSWORD" -> mode
            else -> null
        }
    }

    // readerview

    val isArticlereaderShowSharebutton:Boolean get() { return readBoolean("ARTICLEREADER_SHOW_SHAREBUTTON", "false") }
    val isArticlereaderShowSearchbutton:Boolean get() { return readBoolean("ARTICLEREADER_SHOW_SEARCHBUTTON", "false") }
    val isArticlereaderShowPrintbutton:Boolean get() { return readBoolean("ARTICLEREADER_SHOW_PRINTBUTTON", "false") }
    val isReaderShowAudioButton:Boolean get() { return readBoolean("READER_SHOW_AUDIO_BUTTON", "true") }
    /**
     * Blank when unset; the getter passes the text on without checking that it names a language.
     */
    val ttsReadingLanguage:String get() { return readString("TTS_READING_LANGUAGE", "") }

    // settings
    val isSettingsShowApaPrivacyPolicy:Boolean get() { return readBoolean("SETTINGS_SHOW_APA_PRIVACY_POLICY", "true") }
    val isSettingsShowPoweredBy:Boolean get() { return readBoolean("SETTINGS_SHOW_POWERED_BY", "true") }
    val isRatingdialogEnabled:Boolean get() { return readBoolean("RATINGDIALOG_IS_ENABLED", "false") }

    /**
     * The rating-dialog counts default to 5 issues and 1 month; both go through readInt and fail
     * the same way on non-numeric text.
     */
    val ratingdialogShowAfterNIssues:Int get() { return readInt("RATINGDIALOG_SHOW_AFTER_N_ISSUES", "5") }
    val ratingdialogDoNotShowIntervallInMonths:Int get() { return readInt("RATINGDIALOG_DO_NOT_SHOW_INTERVALL_IN_MONTHS", "1") }

    /**
     * Blank when unset, like the other path and URL strings read with readString.
     */
    val pathDeleteOldDirs:String get() { return readString("PATH_DELETE_OLD_DIRS", "") }

    val urlAbouserWebsite:String get() { return readString("URL_ABOUSER_WEBSITE", "") }
    /**
     * Defaults to true, unlike most webview-related switches in this class.
     */
    val isWebsiteAboUserOpenInternal:Boolean get() { return readBoolean("WEBSITE_ABO_USER_OPEN_INTERNAL", "true") }

    // misc
    val isSendUserDataToWebViews:Boolean get() { return readBoolean("SEND_USER_DATA_TO_WEB_VIEWS", "false") }

    val isInappwebviewShowsOpenexternalButton:Boolean get() { return readBoolean("INAPPWEBVIEW_SHOWS_OPENEXTERNAL_BUTTON", "false") }
    /**
     * The two custom user-agent switches are separate keys, each defaulting to false, so one can
     * be turned on without the other.
     */
    val isLivecontentWebviewUseCustomUserAgent:Boolean get() { return readBoolean("LIVECONTENT_WEBVIEW_USE_CUSTOM_USER_AGENT", "false") }
    val isAuthactivityWebviewUseCustomUserAgent:Boolean get() { return readBoolean("AUTHACTIVITY_WEBVIEW_USE_CUSTOM_USER_AGENT", "false") }

    val isThumbnailLoadsEntireIssue:Boolean get() { return readBoolean("THUMBNAIL_LOADS_ENTIRE_ISSUE", "false") }

    // live content
    val isLiveContentShouldSendAboNoAndAboPwd:Boolean get() { return readBoolean("LIVE_CONTENT_SHOULD_SEND_ABO_NO_AND_ABO_PWD", "false") }

    // privacy
    val isPrivacyShowFirebase:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_FIREBASE }
    /**
     * Unlike the rest of the class, the privacy getters ignore default.properties and return
     * PrivacyFlags constants, so editing the asset has no effect on them.
     */
    val isPrivacyShowCrashlytics:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_CRASHLYTICS }
    val isPrivacyShowMapp:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_MAPP }
    val isPrivacyShowIvw:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_IVW }
    val isPrivacyShowOewa:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_OEWA }
    val isPrivacyShowCxense:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_CXENSE }
    val isPrivacyShowEconda:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_ECONDA }
    val isPrivacyShowPiano:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_PIANO }
    val isPrivacyActiveFirebase:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_FIREBASE }
    val isPrivacyActiveMapp:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_MAPP }
    val isPrivacyActiveIvw:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_IVW }
    val isPrivacyActiveOewa:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_OEWA }
    val isPrivacyActiveCxense:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_CXENSE }
    val isPrivacyActiveEconda:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_ECONDA }
    val isPrivacyActivePiano:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_PIANO }
    val isPrivacyActiveMpsAnalytics:Boolean get() { return PrivacyFlags.PRIVACY_ACTIVE_MPS_ANALYTICS }
    val isPrivacyShowMpsAnalytics:Boolean get() { return PrivacyFlags.PRIVACY_SHOW_MPS_ANALYTICS }
    val isPrivacyDefaultSwitchstateFirebase:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_FIREBASE }
    val isPrivacyDefaultSwitchstateCrashlytics:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_CRASHLYTICS }
    val isPrivacyDefaultSwitchstateMapp:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_MAPP }
    val isPrivacyDefaultSwitchstateIvw:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_IVW }
    val isPrivacyDefaultSwitchstateOewa:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_OEWA }
    val isPrivacyDefaultSwitchstateCxense:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_CXENSE }
    val isPrivacyDefaultSwitchstateEconda:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_ECONDA }
    val isPrivacyDefaultSwitchstatePiano:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_PIANO }
    val isPrivacyDefaultSwitchstateMpsAnalytics:Boolean get() { return PrivacyFlags.PRIVACY_DEFAULT_SWITCHSTATE_MPS_ANALYTICS }

    // shelf
    val isShowFreedays:Boolean get() { return readBoolean("SHOW_FREEDAYS", "true") }
    /**
     * Shelf and dashboard switches follow the same readBoolean rules; only the exact word true, in
     * any case, turns one on.
     */
    val isShowDatepickerInGridshelfArchive:Boolean get() { return readBoolean("SHOW_DATEPICKER_IN_GRIDSHELF_ARCHIVE", "false") }
    val isShowMutationNameInsteadOfIssueDate:Boolean get() { return readBoolean("SHOW_MUTATION_NAME_INSTEAD_OF_ISSUE_DATE", "false") }

    // dashboard
    val isDashboardUseMutationForWidgettitle:Boolean get() { return readBoolean("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE", "false") }
    val isDashboardShowsRegionButton:Boolean get() { return readBoolean("DASHBOARD_SHOWS_REGION_BUTTON", "false") }

    val isShowAuthviewInsteadNativeVoucherscreen:Boolean get() { return readBoolean("SHOW_AUTHVIEW_INSTEAD_NATIVE_VOUCHERSCREEN", "false") }

    /**
     * Both main navigation entries default to shown, so an asset without these keys keeps
     * dashboard and shelf visible.
     */
    val isMainNavShowDashboard:Boolean get() { return readBoolean("MAIN_NAV_SHOW_DASHBOARD", "true") }
    val isMainNavShowShelf:Boolean get() { return readBoolean("MAIN_NAV_SHOW_SHELF", "true") }
    val isMainNavShowLabelOnlySelectedIcon:Boolean get() { return readBoolean("MAIN_NAV_SHOW_LABEL_ONLY_SELECTED_ICON", "true") }

    val isCalvitraGridshelfShowIssuename:Boolean get() { return readBoolean("CALVITRA_GRIDSHELF_SHOW_ISSUENAME", "false") }
    val isCalvitraHighlightFirstRow:Boolean get() { return readBoolean("CALVITRA_HIGHLIGHT_FIRST_ROW", "false") }
    val isGridshelfHighlightFirstRow:Boolean get() { return readBoolean("GRIDSHELF_HIGHLIGHT_FIRST_ROW", "false") }
    val isShelfSubmutationsShowLoadall:Boolean get() { return readBoolean("SHELF_SUBMUTATIONS_SHOW_LOADALL", "true") }

    val isLocationPermissionEnabled:Boolean get() { return readBoolean("LOCATION_PERMISSION_ENABLED", "false") }
    val livecontentDashboardRedirectUrls:Array<String>
        get() {
            val rawValue = readString("LIVECONTENT_DASHBOARD_REDIRECT_BY_URL", "")
            // comma separated list, trailing empty entries are dropped
            val rawValueListTruncated = Regex(",").split(rawValue, 0).dropLastWhile { it.isEmpty() }
            return rawValueListTruncated.toTypedArray()
        }

    /**
     * Defaults to true, so accessibility mode stays on unless the asset sets this key to something
     * other than true.
     */
    val isAccessibilityMode:Boolean get() { return readBoolean("ACCESSIBILITY_MODE", "true") }

    /** Latest-issues list widget: no title when its row shows a single issue. */
    fun hideSingleIssueTitle(): Boolean = readBoolean("DASHBOARD_HIDE_SINGLE_ISSUE_TITLE", "false")

    /** Latest-issues pager widget: the title follows the issue of the current page. */
    fun isPageTitleEnabled(): Boolean = readBoolean("DASHBOARD_PAGE_TITLE_ENABLED", "true")
}
