/*
 * Static setters that write collaborators straight into fields of a WidgetViewAction: an image
 * cache loader, preferences, a stats manager and a URL helper. Each method assigns a different
 * field, so the calls can run in any order. A repeated call overwrites the earlier value, and a
 * null argument is stored without any check.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.ImageCacheLoader;
import app.support.UrlHelper;

import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

public abstract class ActionWidgetInjector {

    public static void setActionContent(WidgetViewAction widgetViewAction, ImageCacheLoader imageUtil) {
        widgetViewAction.imageUtil = imageUtil;
    }

    public static void setActionPresenter(WidgetViewAction widgetViewAction, AppPreferences preferencesHelper) {
        widgetViewAction.preferencesHelper = preferencesHelper;
    }

    public static void setActionController(WidgetViewAction widgetViewAction, StatsManager s) {
        widgetViewAction.statsManager = s;
    }

    public static void setActionModel(WidgetViewAction widgetViewAction, UrlHelper urlHelper) {
        widgetViewAction.urlHelper = urlHelper;
    }
}
