/*
 * Sets the adapter factory field of a WidgetViewLatestIssuesPager directly, overwriting any
 * earlier value and storing null unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.issues.adapter.IssueItemAdapterFactory;

public abstract class LatestIssuesPagerInjector {

    public static void setIssuesPagerAdapter(WidgetViewLatestIssuesPager widgetViewLatestIssuesPager, IssueItemAdapterFactory issueItemAdapterFactory) {
        widgetViewLatestIssuesPager.issueItemAdapterFactory = issueItemAdapterFactory;
    }
}
