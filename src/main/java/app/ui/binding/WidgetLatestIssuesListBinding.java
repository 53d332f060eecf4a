/*
 * Binds the contents of a WidgetViewLatestIssuesList: a no-connection panel, the widget itself and
 * a measurement view, each found by id and wrapped in its own binding class. bind checks the ids
 * in that order and throws a NullPointerException naming the first one missing. Otherwise it
 * returns a binding whose root is the widget view it was given.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetLatestIssuesListBinding implements ViewBinding {
    /**
     * The widget view itself; bind casts rootView to this type, so only a
     * WidgetViewLatestIssuesList can be bound.
     */
    @NonNull
    private final WidgetViewLatestIssuesList root;

    @NonNull
    public final NoConnectionWidgetBinding noConnection;

    @NonNull
    public final LatestIssuesWidgetBinding widget;

    @NonNull
    public final MeasurementBinding widgetMeasurement;

    private WidgetLatestIssuesListBinding(@NonNull WidgetViewLatestIssuesList root,
            @NonNull NoConnectionWidgetBinding noConnection,
            @NonNull LatestIssuesWidgetBinding widget,
            @NonNull MeasurementBinding widgetMeasurement) {
        this.root = root;
        this.noConnection = noConnection;
        this.widget = widget;
        this.widgetMeasurement = widgetMeasurement;
    }

    @Override
    @NonNull
    public WidgetViewLatestIssuesList getRoot() {
        return root;
    }

    @NonNull
    public static WidgetLatestIssuesListBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // The ids here are snake_case, while the pager variant uses noConnectionWidget and
            // widgetMeasurement, so each layout must match its own binding.
            id = R.id.no_connection_widget;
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
            // Each nested bind runs right after its view is found, so an exception inside one
            // stops the later lookups.
            LatestIssuesWidgetBinding binding_widget = LatestIssuesWidgetBinding.bind(widget);

            id = R.id.widget_measurement;
            View widgetMeasurement = ViewBindings.findChildViewById(rootView, id);
            if (widgetMeasurement == null) {
                break missingId;
            }
            MeasurementBinding binding_widgetMeasurement = MeasurementBinding.bind(widgetMeasurement);

            // A rootView of any other class fails this cast with ClassCastException, even if all
            // three children were found.
            return new WidgetLatestIssuesListBinding((WidgetViewLatestIssuesList) rootView, binding_noConnection, binding_widget, binding_widgetMeasurement);
        }
        // After a break, id holds the missing one, for example widget_measurement if only the
        // measurement view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
