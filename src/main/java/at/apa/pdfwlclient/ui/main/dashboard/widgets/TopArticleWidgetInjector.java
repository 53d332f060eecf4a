/*
 * Static setters that fill the collaborator fields of a WidgetViewTopArticle: the DataManager, a
 * date utility, an issue-open coordinator, an issue-open manager, preferences and a stats manager.
 * Each writes one distinct field, so call order does not matter. A repeat call overwrites the
 * earlier value, and null is stored without a check.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.DateUtil;

import app.data.DataManager;
import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;
import app.prefs.AppPreferences;
import app.stats.wrapper.StatsManager;

public abstract class TopArticleWidgetInjector {

    public static void setArticleStatus(WidgetViewTopArticle widgetViewTopArticle, DataManager dataManager) {
        widgetViewTopArticle.dataManager = dataManager;
    }

    public static void setArticleContent(WidgetViewTopArticle widgetViewTopArticle, DateUtil dateUtil) {
        widgetViewTopArticle.dateUtil = dateUtil;
    }

    /**
     * The IssueOpenCoordinator goes into issueOpenActivityHandler, a separate field from the
     * IssueOpenManager that setArticleAdapter sets.
     */
    public static void setArticlePresenter(WidgetViewTopArticle widgetViewTopArticle, IssueOpenCoordinator issueOpenActivityHandler) {
        widgetViewTopArticle.issueOpenActivityHandler = issueOpenActivityHandler;
    }

    public static void setArticleAdapter(WidgetViewTopArticle widgetViewTopArticle, IssueOpenManager issueOpenManager) {
        widgetViewTopArticle.issueOpenManager = issueOpenManager;
    }

    /**
     * Preferences go into a field named prefsHelper here, not preferencesHelper as in the other
     * widget views.
     */
    public static void setArticleTracker(WidgetViewTopArticle widgetViewTopArticle, AppPreferences prefsHelper) {
        widgetViewTopArticle.prefsHelper = prefsHelper;
    }

    public static void setArticleController(WidgetViewTopArticle widgetViewTopArticle, StatsManager s) {
        widgetViewTopArticle.statsManager = s;
    }
}
