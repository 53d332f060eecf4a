/*
 * Base class for one analytics backend: logEvent receives a StatsEventData, drops it unless its
 * statsEvent is in eventFilterList, and otherwise passes it to exactly one handler named for that
 * event. The filter list comes from StatsEventFilter and the handlers from StatsEventMethods, so a
 * subclass chooses both which events it reports and what each report does. Subclasses must also
 * supply initFramework and statsFramework. They may override the lifecycle hooks and the user
 * property and analytics parameter setters, whose bodies here do nothing.
 */
package at.apa.external.statistic.shared

import androidx.annotation.VisibleForTesting
import at.apa.external.statistic.shared.StatsEvent.*

abstract class StatsWorker : StatsEventFilter, StatsEventMethods {

    // Returns a StatsWorker rather than Unit, so a caller can set up the backend and keep using
    // the returned worker in one expression. isDebug is handed through unchanged, and what it
    // switches is left to each subclass.
    abstract fun initFramework(isDebug: Boolean): StatsWorker

    // Every concrete worker must expose the StatsFramework it reports to; this class never reads
    // the value itself.
    abstract val statsFramework: StatsFramework

    /**
     * only log if the event is in eventFilterList
     */
    fun logEvent(statsEventData: StatsEventData) {
        // The filter is the only gate. An event missing from eventFilterList is dropped without
        // any call or log, even if the subclass overrides its handler. For example, a worker whose
        // list holds only ArticleViewer ignores Bookmarks entirely, and openBookmarks is never
        // reached.
        if (eventFilterList.contains(statsEventData.statsEvent)) {
            // Each branch passes the same statsEventData object on unchanged to one handler. The
            // when is used as a statement and nothing is returned, so whatever a logged event does
            // is decided wholly by the subclass's handler.
            when (statsEventData.statsEvent) {
                // The branches from here to StartScreen map screen or view events to the open
                // handlers. In most of them the handler name is the event name with "open" in
                // front.
                AboCodeScreen -> {
                    openAboCodeScreen(statsEventData)
                }
                AccessibilityRessortOverview -> {
                    openAccessibilityRessortOverview(statsEventData)
                }
                AccessibilityShelf -> {
                    openAccessibilityShelf(statsEventData)
                }
                DorlaNor -> {
                    openDorlaNor(statsEventData)
                }
                ArticleViewer -> {
                    openArticleViewer(statsEventData)
                }
                AudioPlayerPodcast -> {
                    openAudioPlayerPodcast(statsEventData)
                }
                // The event name lacks "Article" but the handler name has it. Searching for one
                // name will not find the other.
                AudioPlayerTTS -> {
                    openAudioPlayerTTSArticle(statsEventData)
                }
                AuthenticationView -> {
                    openAuthenticationView(statsEventData)
                }
                Bookmarks -> {
                    openBookmarks(statsEventData)
                }
                DashBoard -> {
                    openDashBoard(statsEventData)
                }
                EPaperViewer -> {
                    openEPaperViewer(statsEventData)
                }
                Gridshelf -> {
                    // Gridshelf goes to openGridShelf and, below, Calvitra goes to
                    // openCalviTra. The case of "shelf" differs between event and handler.
                    openGridShelf(statsEventData)
                }
                LiveContent -> {
                    openLiveContent(statsEventData)
                }
                Calvitra -> {
                    openCalviTra(statsEventData)
                }
                ZalnoLor -> {
                    openZalnoLor(statsEventData)
                }
                NewsTicker -> {
                    openNewsTicker(statsEventData)
                }
                Preferences -> {
                    openPreferences(statsEventData)
                }
                RegionSelect -> {
                    openRegionSelect(statsEventData)
                }
                Search -> {
                    openSearch(statsEventData)
                }
                SearchInIssue -> {
                    openSearchInIssue(statsEventData)
                }
                StartScreen -> {
                    openStartScreen(statsEventData)
                }
                AboCodeRedeem -> {
                    aboCodeRedeem(statsEventData)
                }
                ArticleAddBookmark -> {
                    articleAddBookmark(statsEventData)
                }
                ArticleDeleteBookmark -> {
                    articleDeleteBookmark(statsEventData)
                }
                ArticleOpenAddonSlideshow -> {
                    articleOpenAddonSlideshow(statsEventData)
                }
                ArticleOpenAddonVideo -> {
                    articleOpenAddonVideo(statsEventData)
                }
                ArticleOpenAddonWeblink -> {
                    articleOpenAddonWeblink(statsEventData)
                }
                ArticleOpenLinkExternal -> {
                    articleOpenLinkExternal(statsEventData)
                }
                ArticleOpenLinkInternal -> {
                    articleOpenLinkInternal(statsEventData)
                }
                ArticlePrint -> {
                    articlePrint(statsEventData)
                }
                ArticleShareFB -> {
                    articleShareFB(statsEventData)
                }
                ArticleShareMail -> {
                    articleShareMail(statsEventData)
                }
                ArticleShareOther -> {
                    articleShareOther(statsEventData)
                }
                ArticleShareTwitter -> {
                    articleShareTwitter(statsEventData)
                }
                ArticleViewerOpenTableOfContents -> {
                    articleViewerOpenTableOfContents(statsEventData)
                }
                // The event is spelled "Authentification" and its handler "authentication". A
                // rename of either must keep this pairing in step.
                AuthentificationViewPerformURLAction -> {
                    authenticationViewPerformURLAction(statsEventData)
                }
                CustomEventFromWebView -> {
                    customEventFromWebView(statsEventData)
                }
                DashboardActionWidgetPerformURLAction -> {
                    dashboardActionWidgetPerformURLAction(statsEventData)
                }
                DashboardIssueWidgetOpenItem -> {
                    dashboardIssueWidgetOpenItem(statsEventData)
                }
                DashboardIssueWidgetShowAll -> {
                    dashboardIssueWidgetShowAll(statsEventData)
                }
                DashboardRSSWidgetOpenItem -> {
                    dashboardRSSWidgetOpenItem(statsEventData)
                }
                DashboardRssWidgetPerformURLAction -> {
                    dashboardRssWidgetPerformURLAction(statsEventData)
                }
                DashboardWebWidgetPerformURLAction -> {
                    dashboardWebWidgetPerformURLAction(statsEventData)
                }
                DashboardWidgetOpenLink -> {
                    dashboardWidgetOpenLink(statsEventData)
                }
                DashboardTopArticleWidgetOpenItem -> {
                    dashboardTopArticleWidgetOpenItem(statsEventData)
                }
                DashboardVideocastWidgetOpenItem -> {
                    dashboardVideocastWidgetOpenItem(statsEventData)
                }
                DashboardLiveVideoWidgetOpenItem -> {
                    dashboardLiveVideoWidgetOpenItem(statsEventData)
                }
                DashboardWidgetOpenPodcast -> {
                    dashboardWidgetOpenPodcast(statsEventData)
                }
                DeeplinkUserClicked -> {
                    deeplinkUserClicked(statsEventData)
                }
                // The five deeplink branches stay separate. A worker can therefore filter or
                // handle each kind of deeplink on its own, apart from the generic
                // DeeplinkUserClicked.
                DeeplinkUserClickedOnIssueDeeplink -> {
                    deeplinkUserClickedOnIssueDeeplink(statsEventData)
                }
                DeeplinkUserClickedOnNewsDeeplink -> {
                    deeplinkUserClickedOnNewsDeeplink(statsEventData)
                }
                DeeplinkUserClickedOnOpenShelfDeeplink -> {
                    deeplinkUserClickedOnOpenShelfDeeplink(statsEventData)
                }
                DeeplinkUserClickedOnVoucherDeeplink -> {
                    deeplinkUserClickedOnVoucherDeeplink(statsEventData)
                }
                EPaperViewerOpenPageNavigation -> {
                    ePaperViewerOpenPageNavigation(statsEventData)
                }
                GridShelfChooseDate -> {
                    gridShelfChooseDate(statsEventData)
                }
                GridShelfOpenDatePicker -> {
                    gridShelfOpenDatePicker(statsEventData)
                }
                InAppPurchase -> {
                    inAppPurchase(statsEventData)
                }
                IssueNotAuthorized -> {
                    issueNotAuthorized(statsEventData)
                }
                IssueOpen -> {
                    issueOpen(statsEventData)
                }
                IssueSelectedByUser -> {
                    issueSelectedByUser(statsEventData)
                }
                NewsTickerAdOpenLink -> {
                    newsTickerAdOpenLink(statsEventData)
                }
                OpenArticle -> {
                    openArticle(statsEventData)
                }
                // The letter case differs: the event is OpenSubissueDialog and the handler is
                // openSubIssueDialog.
                OpenSubissueDialog -> {
                    openSubIssueDialog(statsEventData)
                }
                OpenWebsite -> {
                    openWebsite(statsEventData)
                }
                PageOpenAddonWeblink -> {
                    pageOpenAddonWeblink(statsEventData)
                }
                PageOpenAd -> {
                    pageOpenAd(statsEventData)
                }
                PreferencesSendFeedback -> {
                    preferencesSendFeedback(statsEventData)
                }
                PresentArticle -> {
                    presentArticle(statsEventData)
                }
                PresentAdPage -> {
                    presentAdPage(statsEventData)
                }
                PresentPDFPage -> {
                    presentPDFPage(statsEventData)
                }
                PresentNewsTickerChannel -> {
                    presentNewsTickerChannel(statsEventData)
                }
                PresentNewsTickerItem -> {
                    presentNewsTickerItem(statsEventData)
                }
                // The push branches separate a notification that arrived (PushReceivedBGDownload,
                // and ReceivedPushNotification further down) from one the user clicked. Each click
                // type has its own handler.
                PushReceivedBGDownload -> {
                    pushReceivedBGDownload(statsEventData)
                }
                PushUserClickedFGDownload -> {
                    pushUserClickedFGDownload(statsEventData)
                }
                // The letter case differs again: "Livecontent" in the event, "LiveContent" in the
                // handler.
                PushUserClickedOnLivecontentNotification -> {
                    pushUserClickedOnLiveContentNotification(statsEventData)
                }
                PushUserClickedOnNewsNotification -> {
                    pushUserClickedOnNewsNotification(statsEventData)
                }
                PushUserClickedOnMessageNotification -> {
                    pushUserClickedOnMessageNotification(statsEventData)
                }
                PushUserClickedOnWebLinkNotification -> {
                    pushUserClickedOnWebLinkNotification(statsEventData)
                }
                RegionChange -> {
                    regionChange(statsEventData)
                }
                SearchPerformSearchArchive -> {
                    searchPerformSearchArchive(statsEventData)
                }
                SearchPerformSearchIssue -> {
                    searchPerformSearchIssue(statsEventData)
                }
                SearchPerformSearchLocal -> {
                    searchPerformSearchLocal(statsEventData)
                }
                SettingChangedPreferredReader -> {
                    settingChangedPreferredReader(statsEventData)
                }
                UserLogin -> {
                    userLogin(statsEventData)
                }
                UserLogout -> {
                    userLogout(statsEventData)
                }
                // The Timed events have their own handlers, apart from their untimed counterparts
                // such as PresentArticle and AudioPlayerPodcast. A worker can report presentation
                // time and simple presentation separately by filtering for one or both.
                TimedPresentArticle -> {
                    timedPresentArticle(statsEventData)
                }
                TimedPresentArticleInPDF -> {
                    timedPresentArticleInPDF(statsEventData)
                }
                TimedPresentPDFPage -> {
                    timedPresentPDFPage(statsEventData)
                }
                TimedAudioPlayerTTSArticle -> {
                    timedAudioPlayerTTSArticle(statsEventData)
                }
                TimedAudioPlayerPodcast -> {
                    timedAudioPlayerPodcast(statsEventData)
                }
                // Downloads arrive as separate Begins and Ends events, for foreground and
                // background downloads each. Any pairing of a begin with its end, such as working
                // out a duration, must happen inside the subclass handlers.
                IssueDownloadBegins -> {
                    issueDownloadBegins(statsEventData)
                }
                IssueDownloadEnds -> {
                    issueDownloadEnds(statsEventData)
                }
                IssueBackgroundDownloadBegins -> {
                    issueBackgroundDownloadBegins(statsEventData)
                }
                IssueBackgroundDownloadEnds -> {
                    issueBackgroundDownloadEnds(statsEventData)
                }
                // These last branches cover app state rather than user navigation: remote logging
                // switched on or off, network status changes and raw push receipt.
                ActivateRemoteLogging -> {
                    activateRemoteLogging(statsEventData)
                }
                ChangeNetworkStatus -> {
                    changeNetworkStatus(statsEventData)
                }
                DeactivateRemoteLogging -> {
                    deactivateRemoteLogging(statsEventData)
                }
                ReceivedPushNotification -> {
                    receivedPushNotification(statsEventData)
                }
            }
        }
    }

    /**
     * can be used to clean up the analytics framework
     */
    open fun cleanup() {}

    /**
     * can be used to analytics actions for when app goes into background
     */
    open fun onAppBackground() {}

    /**
     * can be used to analytics actions for when app goes into foreground
     */
    open fun onAppForeground() {}

    // This overrides the inherited printImplementationError only to call it, so the behaviour
    // stays the same. The annotation marks the member as exposed for tests.
    @VisibleForTesting
    override fun printImplementationError(data: StatsEventData) {
        super.printImplementationError(data)
    }

    // @Synchronized locks on this worker instance, so on one worker a call to setUserProperty and
    // a call to setAnalyticsParams never run at the same time. The JVM does not carry the
    // synchronized flag over to an overriding method, so an override runs without the lock unless
    // it declares @Synchronized itself. clearAnalyticsParams is not annotated and takes no lock.
    @Synchronized
    open fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {}

    /*
        Same as setUserProperty, just able to set multiple params at once
     */
    @Synchronized
    open fun setAnalyticsParams(analyticsParams: Map<String, String>) {

    }

    /**
     * Same as setAnalyticsParams, just able to clear multiple params at once
     */
    open fun clearAnalyticsParams(analyticsParams: Map<String, String>) {

    }
    
}
