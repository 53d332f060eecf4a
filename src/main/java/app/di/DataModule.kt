/*
 * Supplies data-layer objects: its one provider builds a new WebAuthViewClient from six
 * caller-supplied dependencies on each call.
 */
package app.di

import android.content.Context
import app.auth.WebAuthViewClient
import app.data.DataManager
import app.prefs.LoginManager
import app.stats.wrapper.StatsManager
import app.support.DateUtil
import app.support.UrlHelper

class DataModule {

    /**
     * The module holds no state, so the Context passed in is the client's only context.
     */
    fun provideArticleRepository(
        context: Context,
        dataManager: DataManager,
        loginHelper: LoginManager,
        statsManager: StatsManager,
        dateUtil: DateUtil,
        urlHelper: UrlHelper
    ): WebAuthViewClient =
        WebAuthViewClient(context, dataManager, loginHelper, statsManager, dateUtil, urlHelper)
}
