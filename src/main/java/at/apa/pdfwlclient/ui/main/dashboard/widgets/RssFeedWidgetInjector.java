/*
 * Static setters that write preferences, a stats manager, a URL helper and a ViewHelper into
 * fields of a WidgetViewRssFeed. Each assigns its own field, so they can run in any order. The
 * last value set wins, and a null argument is stored unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.UrlHelper;
import app.support.ViewHelper;

import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

public abstract class RssFeedWidgetInjector {

    public static void setFeedPresenter(WidgetViewRssFeed widgetViewRssFeed, AppPreferences preferencesHelper) {
        widgetViewRssFeed.preferencesHelper = preferencesHelper;
    }

    public static void setFeedController(WidgetViewRssFeed widgetViewRssFeed, StatsManager s) {
        widgetViewRssFeed.statsManager = s;
    }

    public static void setFeedModel(WidgetViewRssFeed widgetViewRssFeed, UrlHelper urlHelper) {
        widgetViewRssFeed.urlHelper = urlHelper;
    }

    public static void setFeedListener(WidgetViewRssFeed widgetViewRssFeed, ViewHelper viewUtil) {
        widgetViewRssFeed.viewUtil = viewUtil;
    }

}
