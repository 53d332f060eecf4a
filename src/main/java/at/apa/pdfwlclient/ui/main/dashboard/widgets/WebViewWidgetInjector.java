/*
 * Static setters that write preferences, a privacy manager, a stats manager, a URL helper and a
 * ViewHelper into fields of a WidgetViewWebView. Each writes a different field, so they can run in
 * any order. A repeated call overwrites the earlier value, and a null argument is stored without a
 * check.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.UrlHelper;
import app.support.ViewHelper;

import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

import app.privacy.PrivacyManager;

public abstract class WebViewWidgetInjector {

    public static void setWebPresenter(WidgetViewWebView widgetViewWebView, AppPreferences preferencesHelper) {
        widgetViewWebView.preferencesHelper = preferencesHelper;
    }

    /**
     * The PrivacyManager is held in the field named privacyManager.
     */
    public static void setWebClient(WidgetViewWebView widgetViewWebView, PrivacyManager privacyManager) {
        widgetViewWebView.privacyManager = privacyManager;
    }

    public static void setWebController(WidgetViewWebView widgetViewWebView, StatsManager s) {
        widgetViewWebView.statsManager = s;
    }

    public static void setWebModel(WidgetViewWebView widgetViewWebView, UrlHelper urlHelper) {
        widgetViewWebView.urlHelper = urlHelper;
    }

    public static void setWebListener(WidgetViewWebView widgetViewWebView, ViewHelper viewUtil) {
        widgetViewWebView.viewUtil = viewUtil;
    }
}
