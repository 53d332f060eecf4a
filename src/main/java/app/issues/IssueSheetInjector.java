/*
 * Static setters that fill the public collaborator fields of an IssueBottomSheetFragment from
 * outside, one field per method: configuration and settings helpers, date handling, an item
 * adapter factory, the issue-opening helpers and a stats manager. Every method is a plain
 * assignment with no null check. A later call overwrites an earlier one, and a field that is never
 * set keeps whatever value it had.
 */
package app.issues;

import app.issues.adapter.IssueItemAdapterFactory;
import app.issue.IssueOpenCoordinator;
import app.issue.IssueOpenManager;
import app.data.NativeAuthViewLauncher;
import app.prefs.AppConfig;
import app.prefs.ClientSettingsHelper;
import app.stats.wrapper.StatsManager;
import app.support.DateUtil;

import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment;

public abstract class IssueSheetInjector {

    public static void setPresenter(IssueBottomSheetFragment presenterProvider, AppConfig presenter) {
        presenterProvider.assetsHelper = presenter;
    }

    public static void setTracker(IssueBottomSheetFragment trackerProvider, NativeAuthViewLauncher tracker) {
        trackerProvider.authViewManager = tracker;
    }

    /**
     * Fills assetsProvider with a ClientSettingsHelper. This is a separate field from
     * assetsHelper, which setPresenter fills with an AppConfig.
     */
    public static void setController(IssueBottomSheetFragment controllerProvider, ClientSettingsHelper controller) {
        controllerProvider.assetsProvider = controller;
    }

    public static void setRouter(IssueBottomSheetFragment routerProvider, DateUtil router) {
        routerProvider.dateUtil = router;
    }

    public static void setAdapter(IssueBottomSheetFragment adapterProvider,
            IssueItemAdapterFactory adapter) {
        adapterProvider.issueItemAdapterFactory = adapter;
    }

    /**
     * Writes into issueOpenActivityHandler, a different field from issueOpenManager, which
     * setResolver fills.
     */
    public static void setFormatter(IssueBottomSheetFragment formatterProvider, IssueOpenCoordinator formatter) {
        formatterProvider.issueOpenActivityHandler = formatter;
    }

    public static void setResolver(IssueBottomSheetFragment resolverProvider, IssueOpenManager resolver) {
        resolverProvider.issueOpenManager = resolver;
    }

    public static void setValidator(IssueBottomSheetFragment validatorProvider, StatsManager validator) {
        validatorProvider.statsManager = validator;
    }
}
