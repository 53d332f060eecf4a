/*
 * Builds activity-scoped UI objects. The module keeps the Activity it was created with and hands
 * it out as the Context. Each provide function builds a fresh instance from the dependencies the
 * caller passes in, so nothing is cached and two calls return two separate objects.
 */
package app.di

import android.app.Activity
import android.content.Context
import at.apa.pdfwlclient.pdfreader.PdfReaderMenu
import at.apa.pdfwlclient.ui.articlereader.ArticleReader
import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu
import at.apa.pdfwlclient.ui.main.BottomNavigationController
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import app.article.ArticleWebViewClient
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.prefs.AppConfig
import app.prefs.ClientSettingsHelper
import app.stats.wrapper.StatsManager
import app.support.DeviceInfo

/**
 * Only getContext reads the stored activity; provideIssueOpener uses its own activity argument,
 * which need not be this one.
 */
class ActivityModule(val activity: Activity) {
    /**
     * Returns the activity itself, not an application context, so anything built with it is tied
     * to that activity.
     */
    fun getContext(): Context = activity

    fun provideIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ) = IssueOpenCoordinator(activity, issueOpenManager)

    /**
     * Builds an ArticleWebViewClient, passing the four arguments through in the same order.
     */
    fun provideReadingSettings(
        context: Context,
        preferencesHelper: app.prefs.AppPreferences,
        statsManager: StatsManager,
        urlHelper: app.support.UrlHelper
    ) = ArticleWebViewClient(context, preferencesHelper, statsManager, urlHelper)

    fun provideContentDrawerMenu(
        context: Context,
        viewUtil: app.support.ViewHelper,
        statsManager: StatsManager,
        preferencesHelper: app.prefs.AppPreferences
    ) = ContentDrawerMenu(context, viewUtil, statsManager, preferencesHelper)

    /**
     * Builds the BottomNavigationController, passing the five arguments through in the same order.
     */
    fun provideMainScreen(
        context: Context,
        preferencesHelper: app.prefs.AppPreferences,
        assetsHelper: AppConfig,
        clientSettingsHelper: ClientSettingsHelper,
        deviceHelper: DeviceInfo
    ): BottomNavigationController {
        return BottomNavigationController(context, preferencesHelper, assetsHelper, clientSettingsHelper, deviceHelper)
    }

    fun providePdfReader(
        context: Context,
        viewUtil: app.support.ViewHelper,
        assetsHelper: AppConfig
    ) = PdfReaderMenu(context, viewUtil, assetsHelper)

    fun provideArticleReader(
        context: Context,
        viewUtil: app.support.ViewHelper,
        assetsHelper: AppConfig
    ) = ArticleReader(context, viewUtil, assetsHelper)

    /**
     * Takes no dependencies, so each call returns a new interface object.
     */
    fun provideJavascriptInterface() = SynchronousJavascriptInterface()
}
