/*
 * Sets the adapter factory field of a WidgetViewLatestIssuesList directly, overwriting any earlier
 * value and storing null unchecked.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.issues.adapter.IssueItemAdapterFactory;

public abstract class LatestIssuesListInjector {

    public static void setIssuesListAdapter(WidgetViewLatestIssuesList widgetViewLatestIssuesList, IssueItemAdapterFactory issueItemAdapterFactory) {
        widgetViewLatestIssuesList.issueItemAdapterFactory = issueItemAdapterFactory;
    }
}
