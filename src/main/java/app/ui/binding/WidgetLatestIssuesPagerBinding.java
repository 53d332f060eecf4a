/*
 * Binds the contents of a WidgetViewLatestIssuesPager: a no-connection panel, a pager widget and a
 * measurement view, each found by id and turned into its own binding. bind runs the lookups in
 * that order and throws a NullPointerException naming the first missing id. Otherwise it returns a
 * binding rooted at the given pager view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetLatestIssuesPagerBinding implements ViewBinding {
    @NonNull
    private final WidgetViewLatestIssuesPager root;

    @NonNull
    public final NoConnectionWidgetBinding noConnection;

    /**
     * Unlike the list widget binding, this field wraps the child in
     * LatestIssuesPagerWidgetBinding.
     */
    @NonNull
    public final LatestIssuesPagerWidgetBinding widget;

    @NonNull
    public final MeasurementBinding widgetMeasurement;

    private WidgetLatestIssuesPagerBinding(@NonNull WidgetViewLatestIssuesPager root,
            @NonNull NoConnectionWidgetBinding noConnection,
            @NonNull LatestIssuesPagerWidgetBinding widget,
            @NonNull MeasurementBinding widgetMeasurement) {
        this.root = root;
        this.noConnection = noConnection;
        this.widget = widget;
        this.widgetMeasurement = widgetMeasurement;
    }

    @Override
    @NonNull
    public WidgetViewLatestIssuesPager getRoot() {
        return root;
    }

    @NonNull
    public static WidgetLatestIssuesPagerBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // camelCase ids are used here, noConnectionWidget and later widgetMeasurement, while
            // the list variant uses no_connection_widget and widget_measurement; the id widget is
            // spelled the same in both.
            id = R.id.noConnectionWidget;
            View noConnection = ViewBindings.findChildViewById(rootView, id);
            if (noConnection == null) {
                break missingId;
            }
            NoConnectionWidgetBinding binding_noConnection = NoConnectionWidgetBinding.bind(noConnection);

            id = R.id.widget;
            View widget = ViewBindings.findChildViewById(rootView, id);
            if (widget == null) {
                break missingId;
            }
            LatestIssuesPagerWidgetBinding binding_widget = LatestIssuesPagerWidgetBinding.bind(widget);

            id = R.id.widgetMeasurement;
            View widgetMeasurement = ViewBindings.findChildViewById(rootView, id);
            if (widgetMeasurement == null) {
                break missingId;
            }
            MeasurementBinding binding_widgetMeasurement = MeasurementBinding.bind(widgetMeasurement);

            // rootView must be a WidgetViewLatestIssuesPager, otherwise this cast throws
            // ClassCastException after all lookups succeeded.
            return new WidgetLatestIssuesPagerBinding((WidgetViewLatestIssuesPager) rootView, binding_noConnection, binding_widget, binding_widgetMeasurement);
        }
        // id still holds the failing lookup, so a pager layout lacking only its measurement view
        // yields a name ending in :id/widgetMeasurement.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
