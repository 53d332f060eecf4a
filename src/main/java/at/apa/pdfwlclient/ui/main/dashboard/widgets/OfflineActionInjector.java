/*
 * Static setters that fill the collaborator fields of a WidgetViewOfflineAction: the DataManager,
 * a date utility, a download repository, a file cache manager, an image cache loader, preferences
 * and a URL helper. Each writes a distinct field, so they can run in any order. The last value set
 * wins, and a null argument is stored unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.support.DateUtil;
import app.support.FileCacheManager;
import app.support.ImageCacheLoader;
import app.support.UrlHelper;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.lorsanix.DownloadRepository;

public abstract class OfflineActionInjector {

    public static void setOfflineStatus(WidgetViewOfflineAction widgetViewOfflineAction, DataManager dataManager) {
        widgetViewOfflineAction.dataManager = dataManager;
    }

    public static void setOfflineContent(WidgetViewOfflineAction widgetViewOfflineAction, DateUtil dateUtil) {
        widgetViewOfflineAction.dateUtil = dateUtil;
    }

    /**
     * The DownloadRepository is stored in the field named downloadHelper.
     */
    public static void setOfflinePresenter(WidgetViewOfflineAction widgetViewOfflineAction, DownloadRepository downloadRepository) {
        widgetViewOfflineAction.downloadHelper = downloadRepository;
    }

    /**
     * The FileCacheManager is stored in the field named fileUtil.
     */
    public static void setOfflineCallback(WidgetViewOfflineAction widgetViewOfflineAction, FileCacheManager fileCacheManager) {
        widgetViewOfflineAction.fileUtil = fileCacheManager;
    }

    /**
     * The ImageCacheLoader is stored in the field named imageUtil.
     */
    public static void setOfflineAction(WidgetViewOfflineAction widgetViewOfflineAction, ImageCacheLoader imageCacheLoader) {
        widgetViewOfflineAction.imageUtil = imageCacheLoader;
    }

    public static void setOfflineTracker(WidgetViewOfflineAction widgetViewOfflineAction, AppPreferences appPreferences) {
        widgetViewOfflineAction.preferencesHelper = appPreferences;
    }

    public static void setOfflineListener(WidgetViewOfflineAction widgetViewOfflineAction, UrlHelper urlHelper) {
        widgetViewOfflineAction.urlHelper = urlHelper;
    }
}
