/*
 * Static setters that write preferences, a stats manager, a URL helper and a ViewHelper into
 * fields of a WidgetViewPodcast. Each writes a different field, so order is free. A repeat call
 * overwrites, and null is stored unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.UrlHelper;
import app.support.ViewHelper;

import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

public abstract class PodcastWidgetInjector {

    public static void setPodcastPresenter(WidgetViewPodcast widgetViewAudioCast, AppPreferences preferencesHelper) {
        widgetViewAudioCast.preferencesHelper = preferencesHelper;
    }

    public static void setPodcastController(WidgetViewPodcast widgetViewAudioCast, StatsManager s) {
        widgetViewAudioCast.statsManager = s;
    }

    public static void setPodcastModel(WidgetViewPodcast widgetViewAudioCast, UrlHelper urlHelper) {
        widgetViewAudioCast.urlHelper = urlHelper;
    }

    public static void setPodcastListener(WidgetViewPodcast widgetViewAudioCast, ViewHelper viewUtil) {
        widgetViewAudioCast.viewUtil = viewUtil;
    }
}
