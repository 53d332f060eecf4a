/*
 * Sets the auth-view launcher and the premium content checker on a WidgetView, each into its own
 * field, overwriting earlier values and storing null unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.data.NativeAuthViewLauncher;
import premium.PremiumContentChecker;

public abstract class WidgetViewInjector {

    public static void setWidgetViewStatus(WidgetView widgetView, NativeAuthViewLauncher nativeAuthViewLauncher) {
        widgetView.authViewManager = nativeAuthViewLauncher;
    }

    public static void setWidgetViewCallback(WidgetView widgetView, PremiumContentChecker paidContentManager) {
        widgetView.paidContentManager = paidContentManager;
    }
}
