/*
 * Translates the app's statistics events into Firebase Analytics calls. Each event override reads
 * fields from a StatsEventData and builds a Bundle of parameters, usually passing string values
 * through checkLengthLimitAndNull. It then hands the Bundle to one of three synchronized logging
 * helpers. Events that open a screen send two events: a standard screen_view, then a custom event
 * named after the screen. initFramework must run first, because the FirebaseAnalytics instance
 * stays null until then and every call made before it does nothing. User properties and the user
 * ID go through setAnalyticsParams and setUserProperty, and cleanup turns collection off again.
 */
package at.apa.external.statistic.firebase

import android.content.Context
import android.os.Bundle

import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the Context only to look up the FirebaseAnalytics instance in initFramework and to check
 * FirebaseApp.getApps in setUserProperty. The event hooks come from StatsWorker, and the event
 * filter set comes from StatsEventFilterFirebase.
 */
class FirebaseStatsWorker(private val context: Context) : StatsWorker(), StatsEventFilterFirebase {

    /**
     * Set only by initFramework. Every use goes through ?., so calls made before initialization
     * are dropped without an exception. cleanup leaves the instance in place.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Its name appears in the prefix of every debug line this class writes through StatsLogger.
     */
    override val statsFramework = StatsFramework.Firebase

    /**
     * Replaces a null or empty string in checkLengthLimitAndNull. As a result, every key written
     * through that helper is present in the Bundle even when the source field is missing.
     */
    private val firebaseNotSet = "(not set)"
    /**
     * Maximum number of characters kept for an event parameter value. Longer values are cut to
     * this length, not rejected.
     */
    private val firebaseStringLimit = 100
    /**
     * Maximum number of characters kept for a user property value in setUserProperty. This is
     * separate from the event parameter limit above.
     */
    private val firebaseStringLimitUserProperty = 36

    // Parameters
    private val parameterIssueId = "issueId"
    /**
     * The key names do not match the StatsEventData property names. For example,
     * setCustomParameters writes data.issueDate under "issueDateStr" and data.bezugsArt under
     * "bezugsart".
     */
    private val parameterIssueDate = "issueDateStr"
    private val parameterIssueBezugsart = "bezugsart"
    private val parameterIssueContentType = "issueContentType"
    /**
     * "issueMutation" receives mutationShortcut, while "issueMutationName" below receives the full
     * mutation value.
     */
    private val parameterIssueMutation = "issueMutation"
    private val parameterIssueMutationName = "issueMutationName"
    private val parameterSubIssueId = "subissueId"
    private val parameterSubIssueMutation = "subissueMutation"
    private val parameterSubIssueMutationName = "subissueMutationName"
    private val parameterStatsId = "statsId"

    private val parameterPageId = "pageId"
    private val parameterPageCid = "pageCID"
    private val parameterPageNr = "pageNr"
    private val parameterPageNrShort = "pageNrShort"
    /**
     * doublePage and adPage are written as their toString() text, not as Bundle booleans.
     */
    private val parameterDoublePage = "isDoublePage"
    private val parameterAdPage = "pageIsAdPage"
    /**
     * Written only by the timed article, TTS and PDF page methods. Those methods put it raw,
     * without the length check.
     */
    private val parameterSubIssuePagePosition = "pagePosition"

    private val parameterArticleId = "articleId"
    private val parameterArticleCid = "articleCID"
    private val parameterArticleTitle = "articleTitle"
    private val parameterArticleTitleOnly = "articleTitleOnly"
    private val parameterArticleCharCount = "articleCharacterCount"
    private val parameterArticleReadingRate = "articleReadingRate"
    /**
     * Written by both the page block and the article block of setCustomParameters. Both read the
     * same pageRessortTitle field.
     */
    private val parameterRessortTitle = "ressortTitle"

    private val parameterWidgetName = "widgetName"
    private val parameterLabel = "label"
    private val parameterUrl = "url"
    private val parameterPushMessage = "message"
    private val parameterImagePush = "imagePush"

    /**
     * Unlike the other keys, these two have no "parameter" prefix in their property names. Only
     * inAppPurchase uses them.
     */
    private val productId = "productId"
    private val productType = "productType"

    /**
     * The podcast, videocast, RSS and newsticker groups reuse the same key strings ("feedTitle",
     * "feedUrl" and so on). Only the event name tells a reader in Firebase which kind of feed a
     * value came from.
     */
    private val parameterPodcastFeedTitle = "feedTitle"
    private val parameterPodcastFeedUrl = "feedUrl"
    private val parameterPodcastFeedItemId = "feedItemId"
    private val parameterPodcastFeedItemTitle = "feedItemTitle"
    private val parameterPodcastFeedItemUrl = "feedItemUrl"
    private val parameterPodcastFeedItemDuration = "feedItemDurationInSec"

    private val parameterVideocastFeedTitle = "feedTitle"
    private val parameterVideocastFeedUrl = "feedUrl"

    private val parameterRssFeedTitle = "feedTitle"
    private val parameterRssFeedUrl = "feedUrl"
    private val parameterRssFeedItemId = "feedItemId"
    private val parameterRssFeedItemTitle = "feedItemTitle"
    private val parameterRssFeedItemUrl = "feedItemUrl"

    private val parameterNewstickerFeedTitle = "feedTitle"
    private val parameterNewstickerFeedUrl = "feedUrl"
    private val parameterNewstickerFeedItemId = "feedItemId"
    private val parameterNewstickerFeedItemTitle = "feedItemTitle"
    private val parameterNewstickerFeedItemUrl = "feedItemUrl"

    /**
     * Normalises a string parameter value. A null or empty value becomes "(not set)". A value over
     * 100 characters is cut to its first 100 UTF-16 chars, so a 130-char title keeps chars 0–99. A
     * value of 100 characters or fewer is returned unchanged. Whitespace-only strings count as
     * non-empty and pass through as they are.
     */
    private fun checkLengthLimitAndNull(value: String?): String {
        // Once isNullOrEmpty is false, value is smart-cast to non-null inside let. That lets the
        // length check run without a second null test.
        return if (value.isNullOrEmpty()) firebaseNotSet else value.let {
            if (it.length > firebaseStringLimit) {
                it.substring(0, firebaseStringLimit)
            } else {
                it
            }
        }
    }

    /**
     * Sends a second, parameterless event for screen opens, named from the StatsEvent: an event
     * named X is logged as "OpenXScreen". Like the other two log helpers, it is synchronized on
     * this instance, so calls to Firebase from different threads never overlap.
     */
    @Synchronized
    private fun logAdditionalFirebaseScreenEvent(data: StatsEventData) {
        val screenName = "Open${data.statsEvent.name}Screen"
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logAdditionalFirebaseScreenEvent: $screenName")
        firebaseAnalytics?.logEvent(screenName, null)
    }

    /**
     * Logs under the StatsEvent's own name. The bundle defaults to null for events that carry no
     * parameters. The full Bundle contents appear in the debug log line.
     */
    @Synchronized
    private fun logFirebaseEvent(data: StatsEventData, bundle: Bundle? = null) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseEvent: ${data.statsEvent.name} - Bundle: $bundle")
        firebaseAnalytics?.logEvent(data.statsEvent.name, bundle)
    }

    /**
     * Logs Firebase's predefined screen_view event. The StatsEvent name goes into the screen_name
     * parameter, and no screen class is set.
     */
    @Synchronized
    private fun logFirebaseScreen(data: StatsEventData) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseScreen: ${data.statsEvent.name}")
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, data.statsEvent.name) })
    }

    /**
     * Builds a new Bundle from up to three groups of fields, chosen by the flags. Callers use
     * issue only, issue+page, issue+article, issue+page+article, and, in pageOpenAddonWeblink,
     * issue+page. Every string goes through checkLengthLimitAndNull, so each selected key is
     * always present. Callers add event-specific keys to the returned Bundle afterwards.
     */
    private fun setCustomParameters(data: StatsEventData, setIssue: Boolean, setPage: Boolean, setArticle: Boolean): Bundle {
        return Bundle().apply {
            if (setIssue) {
                putString(parameterIssueId, checkLengthLimitAndNull(data.issueId))
                putString(parameterIssueDate, checkLengthLimitAndNull(data.issueDate))
                putString(parameterIssueBezugsart, checkLengthLimitAndNull(data.bezugsArt))
                putString(parameterIssueContentType, checkLengthLimitAndNull(data.contentType))
                putString(parameterIssueMutation, checkLengthLimitAndNull(data.mutationShortcut))
                putString(parameterIssueMutationName, checkLengthLimitAndNull(data.mutation))
                putString(parameterStatsId, checkLengthLimitAndNull(data.statsId))
            }

            if (setPage) {
                putString(parameterPageId, checkLengthLimitAndNull(data.pageId))
                putString(parameterPageCid, checkLengthLimitAndNull(data.pageCID))
                putString(parameterPageNr, checkLengthLimitAndNull(data.pageNr))
                putString(parameterPageNrShort, checkLengthLimitAndNull(data.pageNrShort))
                // The value is turned into text before the check. The "(not set)" placeholder
                // therefore appears only if that text is empty.
                putString(parameterDoublePage, checkLengthLimitAndNull(data.doublePage.toString()))
                putString(parameterAdPage, checkLengthLimitAndNull(data.adPage.toString()))
                putString(parameterRessortTitle, checkLengthLimitAndNull(data.pageRessortTitle))
                // The sub-issue keys are written in the page block, not the issue block. They
                // appear only when setPage is true.
                putString(parameterSubIssueId, checkLengthLimitAndNull(data.subIssueId))
                putString(parameterSubIssueMutation, checkLengthLimitAndNull(data.subIssueMutationShortcut))
                putString(parameterSubIssueMutationName, checkLengthLimitAndNull(data.subIssueMutation))
            }

            if (setArticle) {
                putString(parameterArticleId, checkLengthLimitAndNull(data.articleId))
                putString(parameterArticleCid, checkLengthLimitAndNull(data.articleCID))
                putString(parameterArticleTitle, checkLengthLimitAndNull(data.articleTitle))
                putString(parameterArticleTitleOnly, checkLengthLimitAndNull(data.articleTitleOnly))
                // The character count is added only when it is non-null, and it is stored as an
                // Int through toInt(). A missing count leaves no key at all, unlike the string
                // fields, which fall back to "(not set)".
                data.articleCharacterCount?.let { putInt(parameterArticleCharCount, it.toInt()) }
                // The same key as in the page block, with the same source value. When setPage and
                // setArticle are both true, this put overwrites the earlier one with an identical
                // string.
                putString(parameterRessortTitle, checkLengthLimitAndNull(data.pageRessortTitle))
            }
        }
    }

    /**
     * The voucher code is sent as the only parameter, under "label". No issue or page context is
     * attached.
     */
    override fun aboCodeRedeem(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleAddBookmark(statsEventData: StatsEventData) {
        // apply returns the same Bundle that setCustomParameters built. The label therefore joins
        // the issue, page and article keys rather than replacing them. The bookmark, print and
        // share events all send articleTitleOnly as the label.
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleDeleteBookmark(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The slideshow and video add-on events send the full context but no label.
     */
    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleOpenAddonVideo(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) {
        // The web link and internal/external link events use the URL as the label instead of the
        // article title.
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleOpenLinkExternal(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleOpenLinkInternal(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articlePrint(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleShareFB(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleShareMail(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleShareOther(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun articleShareTwitter(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Table of contents opens carry only the issue block, because no page or article is involved.
     */
    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false)
        logFirebaseEvent(statsEventData, params)
    }

    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {
        // Building the Bundle inline with also is equivalent to assigning it to a val and then
        // calling logFirebaseEvent.
        Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
            .also { logFirebaseEvent(statsEventData, it) }
    }

    /**
     * Only turns collection off. The FirebaseAnalytics instance is kept, and a later
     * initFramework(true) turns collection back on.
     */
    override fun cleanup() {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> cleanup")
        firebaseAnalytics?.setAnalyticsCollectionEnabled(false)
    }

    /**
     * The map's values are only logged. Each key's user property is cleared by setting it to null.
     * The user ID is cleared inside the loop, so an empty map leaves both the properties and the
     * user ID untouched.
     */
    override fun clearAnalyticsParams(analyticsParams: Map<String, String>) {
        analyticsParams.forEach { (key, value) ->
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> clearAnalyticsParams: $key: $value")
            firebaseAnalytics?.setUserProperty(key, null)
            firebaseAnalytics?.setUserId(null)
        }
    }

    override fun customEventFromWebView(statsEventData: StatsEventData) {
        Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
            .also { logFirebaseEvent(statsEventData, it) }
    }

    /**
     * The widget URL actions put the URL under "label" together with the widget name. The RSS and
     * web widget variants below build the same two keys.
     */
    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Issue fields are written by hand rather than through setCustomParameters. As a result,
     * "bezugsart" is not sent for this event.
     */
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
            putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
            putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
            putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
            putString(parameterIssueContentType, checkLengthLimitAndNull(statsEventData.contentType))
            putString(parameterStatsId, checkLengthLimitAndNull(statsEventData.statsId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Produces exactly the same three keys as dashboardVideocastWidgetOpenItem. Only the event
     * name separates the two in Firebase.
     */
    override fun dashboardLiveVideoWidgetOpenItem(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterVideocastFeedTitle, checkLengthLimitAndNull(statsEventData.videocastFeedTitle))
            putString(parameterVideocastFeedUrl, checkLengthLimitAndNull(statsEventData.videocastFeedUrl))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The RSS item keys are the shared feed key strings, filled from the rss* fields of
     * StatsEventData.
     */
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterRssFeedUrl, checkLengthLimitAndNull(statsEventData.rssFeedUrl))
            putString(parameterRssFeedTitle, checkLengthLimitAndNull(statsEventData.rssFeedTitle))
            putString(parameterRssFeedItemUrl, checkLengthLimitAndNull(statsEventData.rssFeedItemUrl))
            putString(parameterRssFeedItemTitle, checkLengthLimitAndNull(statsEventData.rssFeedItemTitle))
            putString(parameterRssFeedItemId, checkLengthLimitAndNull(statsEventData.rssFeedItemId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Writes a subset of issue and article keys by hand: no statsId, no content type, no mutation
     * name and no articleTitleOnly.
     */
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
            putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
            putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
            putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
            putString(parameterArticleCid, checkLengthLimitAndNull(statsEventData.articleCID))
            putString(parameterArticleTitle, checkLengthLimitAndNull(statsEventData.articleTitle))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterVideocastFeedTitle, checkLengthLimitAndNull(statsEventData.videocastFeedTitle))
            putString(parameterVideocastFeedUrl, checkLengthLimitAndNull(statsEventData.videocastFeedUrl))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Unlike the other widget URL methods, this one puts the URL under "url" instead of "label".
     */
    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Only the podcast feed title and URL are sent, not any item-level data.
     */
    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
            putString(parameterPodcastFeedUrl, checkLengthLimitAndNull(statsEventData.podcastFeedUrl))
            putString(parameterPodcastFeedTitle, checkLengthLimitAndNull(statsEventData.podcastFeedTitle))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The generic and news deeplink clicks, like other parameterless events here, log only the
     * event name.
     */
    override fun deeplinkUserClicked(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * All three identifiers are always present. Whichever ones the deeplink did not carry are sent
     * as "(not set)".
     */
    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
            putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
            putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * The shelf key is reported as the label.
     */
    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterLabel, checkLengthLimitAndNull(statsEventData.shelfKey))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The positional flags mean issue block only, with no page or article data.
     */
    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, true, false, false)
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Explicitly uses the eventFilterList implementation inherited from StatsEventFilterFirebase.
     */
    override val eventFilterList: Set<StatsEvent>
        get() = super<StatsEventFilterFirebase>.eventFilterList

    /**
     * The date picker events on the grid shelf carry no parameters.
     */
    override fun gridShelfChooseDate(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Product ID and type are each normalised, so a missing one appears as "(not set)".
     */
    override fun inAppPurchase(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(productId, checkLengthLimitAndNull(statsEventData.productId))
            putString(productType, checkLengthLimitAndNull(statsEventData.productType))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Fetches the FirebaseAnalytics instance for the held Context. Collection is turned on exactly
     * when reset is true. Returns this so the caller can keep the initialised worker. Until this
     * method runs, every logging call here does nothing.
     */
    override fun initFramework(reset: Boolean): StatsWorker {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context).also {
            it.setAnalyticsCollectionEnabled(reset)
        }
        return this
    }

    /**
     * The start of a download carries only the issue ID and mutation name. The matching end event
     * sends the whole issue block.
     */
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
            putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false))
    }

    /**
     * The foreground download events follow the same begin/end pattern as the background ones.
     */
    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
            putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false))
    }

    /**
     * Authorization failures are logged with no issue context.
     */
    override fun issueNotAuthorized(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Opening an issue sends the full issue block but nothing about pages or articles.
     */
    override fun issueOpen(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false))
    }

    override fun issueSelectedByUser(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * urlTitle is sent under the shared "feedTitle" key and the link under "url". No widget name
     * or item ID is added.
     */
    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) {
        val params = with(statsEventData) {
            Bundle().apply {
                putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(urlTitle))
                putString(parameterUrl, checkLengthLimitAndNull(url))
            }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Each screen-opening method sends two events, in a fixed order: first screen_view with
     * screen_name, then the custom "Open…Screen" event. Changing one of these methods without the
     * others would make screens report differently.
     */
    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAccessibilityShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Uses the issue and article blocks without the page block, so page and sub-issue keys are
     * absent. callingSource is added as the label.
     */
    override fun openArticle(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, true, false, true)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.callingSource)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun openDorlaNor(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openArticleViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openAuthenticationView(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openBookmarks(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openDashBoard(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openEPaperViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openGridShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openLiveContent(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openCalviTra(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openZalnoLor(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openNewsTicker(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openPreferences(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openRegionSelect(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openSearch(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openSearchInIssue(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    override fun openStartScreen(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Despite the "open" prefix, this is a normal event carrying the issue block, not a screen
     * view.
     */
    override fun openSubIssueDialog(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false))
    }

    /**
     * The website URL goes under "label", in the same way as customEventFromWebView and
     * authenticationViewPerformURLAction.
     */
    override fun openWebsite(statsEventData: StatsEventData) {
        Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
            .also { logFirebaseEvent(statsEventData, it) }
    }

    /**
     * The page block is switched off, so pageId is added by hand. The other page keys, such as
     * pageNr or isDoublePage, are not sent.
     */
    override fun pageOpenAd(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false).apply {
            putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
            putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Sends the issue and page blocks, with the URL as the label. No article keys are included.
     */
    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = false)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun preferencesSendFeedback(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Like pageOpenAd, but without a URL: the issue block plus a hand-added pageId.
     */
    override fun presentAdPage(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = false, setArticle = false)
            .apply { putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * A channel event sends only the feed-level keys. presentNewsTickerItem adds the item title,
     * URL and ID under the shared feed key strings.
     */
    override fun presentNewsTickerChannel(statsEventData: StatsEventData) {
        val params = with(statsEventData) {
            Bundle().apply {
                putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(newsTickerFeedTitle))
                putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(newsTickerFeedUrl))
            }
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun presentNewsTickerItem(statsEventData: StatsEventData) {
        val params = with(statsEventData) {
            Bundle().apply {
                putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(newsTickerFeedTitle))
                putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(newsTickerFeedUrl))
                putString(parameterNewstickerFeedItemTitle, checkLengthLimitAndNull(newsTickerFeedItemTitle))
                putString(parameterNewstickerFeedItemUrl, checkLengthLimitAndNull(newsTickerFeedItemUrl))
                putString(parameterNewstickerFeedItemId, checkLengthLimitAndNull(newsTickerFeedItemId))
            }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The background-download push reports only the message and issue ID, with no image flag.
     */
    override fun pushReceivedBGDownload(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            // pushIsImagePush is put through the string checker. A missing flag is reported as
            // "(not set)".
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
            putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The live content, message and news notification clicks send the same two keys. Only the
     * event name tells them apart.
     */
    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
            putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Produces the same three keys as pushUserClickedOnWebLinkNotification, for a push that was
     * received rather than clicked.
     */
    override fun receivedPushNotification(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
            putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
            putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The region shortcut is the label.
     */
    override fun regionChange(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.regionShortCut)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Archive and local searches send only the search term. An issue search also adds the issue
     * block.
     */
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, true, false, false)
            .apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm)) }
        logFirebaseEvent(statsEventData, params)
    }

    override fun searchPerformSearchLocal(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * The key "firebase_userid" is routed to setUserId. That value is not truncated and does not
     * depend on the FirebaseApp check. Every other key goes through setUserProperty. For example,
     * {"firebase_userid": "u1", "k": "v"} results in setUserId("u1") and setUserProperty("k",
     * "v").
     */
    override fun setAnalyticsParams(analyticsParams: Map<String, String>) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setAnalyticsParams $analyticsParams")
        analyticsParams.forEach { (key, value) ->
            if (key == "firebase_userid") {
                firebaseAnalytics?.setUserId(value)
            } else {
                setUserProperty(key, value)
            }
        }
    }

    /**
     * Writes nothing unless at least one FirebaseApp exists for this Context. Values over 36
     * characters are cut to their first 36, so a 50-char value keeps chars 0–35. Shorter values
     * are sent as they are, including an empty string, which is not replaced with "(not set)".
     */
    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")
        // The list returned by getApps is the only thing that gates this write. Both branches
        // below need it to be non-empty.
        val firebaseInitArr = FirebaseApp.getApps(context)
        if (firebaseInitArr.isNotEmpty() && userPropertyValue.length > firebaseStringLimitUserProperty) {
            val partialValue = userPropertyValue.substring(0, firebaseStringLimitUserProperty)
            firebaseAnalytics?.setUserProperty(userPropertyKey, partialValue)
        } else if (firebaseInitArr.isNotEmpty()) {
            firebaseAnalytics?.setUserProperty(userPropertyKey, userPropertyValue)
        }
    }

    /**
     * The preferred reader setting is sent as the label.
     */
    override fun settingChangedPreferredReader(statsEventData: StatsEventData) {
        val params = Bundle().apply { putString(parameterLabel, checkLengthLimitAndNull(statsEventData.preferredReader)) }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Each podcast field is added only when it is non-null, so missing data leaves the key out
     * instead of sending "(not set)". Present strings are still truncated to 100 characters. The
     * listening duration goes into Firebase's standard value parameter as a Double, and the item
     * duration is stored as an Int.
     */
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {
        val params = Bundle().apply {
            statsEventData.duration?.let { putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) }
            statsEventData.podcastFeedTitle?.let { putString(parameterPodcastFeedTitle, checkLengthLimitAndNull(it)) }
            statsEventData.podcastFeedUrl?.let { putString(parameterPodcastFeedUrl, checkLengthLimitAndNull(it)) }
            statsEventData.podcastFeedItemTitle?.let { putString(parameterPodcastFeedItemTitle, checkLengthLimitAndNull(it)) }
            statsEventData.podcastFeedItemUrl?.let { putString(parameterPodcastFeedItemUrl, checkLengthLimitAndNull(it)) }
            statsEventData.podcastFeedItemId?.let { putString(parameterPodcastFeedItemId, checkLengthLimitAndNull(it)) }
            statsEventData.podcastFeedItemDurationInSec?.let { putInt(parameterPodcastFeedItemDuration, it.toInt()) }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Starts from the full issue, page and article context. It then adds the duration as the value
     * parameter, the reading rate as a Double, and the page position without truncation, each only
     * when present.
     */
    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, true, true, true).apply {
            statsEventData.duration?.let { putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) }
            statsEventData.articleReadingRate?.toDouble()?.let { putDouble(parameterArticleReadingRate, it) }
            statsEventData.subIssuePagePosition?.let { putString(parameterSubIssuePagePosition, it) }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Produces exactly the same key set as timedPresentArticleInPDF. The two differ only in the
     * logged event name.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true).apply {
            statsEventData.duration?.let { putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) }
            statsEventData.articleReadingRate?.toDouble()?.let { putDouble(parameterArticleReadingRate, it) }
            statsEventData.subIssuePagePosition?.let { putString(parameterSubIssuePagePosition, it) }
        }
        logFirebaseEvent(statsEventData, params)
    }

    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = true).apply {
            statsEventData.duration?.let { putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) }
            statsEventData.articleReadingRate?.toDouble()?.let { putDouble(parameterArticleReadingRate, it) }
            statsEventData.subIssuePagePosition?.let { putString(parameterSubIssuePagePosition, it) }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * A PDF page timing leaves out the article block. The duration and page position are optional
     * extras.
     */
    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        val params = setCustomParameters(statsEventData, setIssue = true, setPage = true, setArticle = false).apply {
            statsEventData.subIssuePagePosition?.let { putString(parameterSubIssuePagePosition, it) }
            statsEventData.duration?.let { putDouble(FirebaseAnalytics.Param.VALUE, it.toDouble()) }
        }
        logFirebaseEvent(statsEventData, params)
    }

    /**
     * Login and logout send no parameters. Any user ID change happens separately, through
     * setAnalyticsParams or clearAnalyticsParams.
     */
    override fun userLogin(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    override fun userLogout(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }
}
