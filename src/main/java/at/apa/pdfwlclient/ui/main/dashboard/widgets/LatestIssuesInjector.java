/*
 * Static setters that fill the collaborator fields of a WidgetViewLatestIssues: an AppConfig, the
 * DataManager, preferences, a stats manager and a ViewHelper. Each method writes exactly one field
 * and no two methods share a field, so call order does not matter. A value set twice keeps only
 * the last one, and nothing is validated, so a null argument leaves that field null.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.ViewHelper;

import app.data.DataManager;
import app.prefs.AppConfig;
import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

public abstract class LatestIssuesInjector {

    /**
     * The AppConfig is stored in the field named assetsHelper.
     */
    public static void setIssuesAdapter(WidgetViewLatestIssues widgetViewLatestIssues, AppConfig assetsHelper) {
        widgetViewLatestIssues.assetsHelper = assetsHelper;
    }

    public static void setIssuesStatus(WidgetViewLatestIssues widgetViewLatestIssues, DataManager dataManager) {
        widgetViewLatestIssues.dataManager = dataManager;
    }

    public static void setIssuesPresenter(WidgetViewLatestIssues widgetViewLatestIssues, AppPreferences preferencesHelper) {
        widgetViewLatestIssues.preferencesHelper = preferencesHelper;
    }

    public static void setIssuesController(WidgetViewLatestIssues widgetViewLatestIssues, StatsManager s) {
        widgetViewLatestIssues.statsManager = s;
    }

    public static void setIssuesListener(WidgetViewLatestIssues widgetViewLatestIssues, ViewHelper viewUtil) {
        // The ViewHelper is stored in the field named viewUtil.
        widgetViewLatestIssues.viewUtil = viewUtil;
    }
}
