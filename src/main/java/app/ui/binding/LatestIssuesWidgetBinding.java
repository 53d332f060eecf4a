/*
 * Binds the latest issues widget: a ConstraintLayout root holding an OrientationAwareRecyclerView,
 * a FrameLayout, a header text, a TintedProgressBar, and title and see-all texts. bind takes a
 * root that is already inflated, resolves each child by id in sequence, and builds the binding
 * only if all six are found. The container field is the root itself, so the root is exposed both
 * through getRoot and as a public field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesWidgetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final OrientationAwareRecyclerView latestIssuesRecyclerView;

    /**
     * Found by R.id.noissueswidget; noIssuesHeader is looked up separately by
     * R.id.tv_noissueswidget_header, searching from the root as well, so it may sit anywhere below
     * the root.
     */
    @NonNull
    public final FrameLayout noIssuesWidget;

    @NonNull
    public final TintedProgressBar progressBar;

    /**
     * Same object as rootView, stored from the cast in bind.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView noIssuesHeader;

    @NonNull
    public final TextView seeAllText;

    @NonNull
    public final TextView titleText;

    private LatestIssuesWidgetBinding(@NonNull ConstraintLayout rootView,
            @NonNull OrientationAwareRecyclerView latestIssuesRecyclerView,
            @NonNull FrameLayout noIssuesWidget,
            @NonNull TintedProgressBar progressBar,
            @NonNull ConstraintLayout container,
            @NonNull TextView noIssuesHeader,
            @NonNull TextView seeAllText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.latestIssuesRecyclerView = latestIssuesRecyclerView;
        this.noIssuesWidget = noIssuesWidget;
        this.progressBar = progressBar;
        this.container = container;
        this.noIssuesHeader = noIssuesHeader;
        this.seeAllText = seeAllText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LatestIssuesWidgetBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        // Lookups run through the recycler view, the FrameLayout and the progress bar, then the
        // three texts; the id left in the variable on a break is the first of these that is
        // absent.
        missingId: {
            id = R.id.latestissues_recyclerview;
            OrientationAwareRecyclerView latestIssuesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (latestIssuesRecyclerView == null) {
                break missingId;
            }

            id = R.id.noissueswidget;
            FrameLayout noIssuesWidget = ViewBindings.findChildViewById(rootView, id);
            if (noIssuesWidget == null) {
                break missingId;
            }

            id = R.id.progress_widgetloading;
            // The found view must be a TintedProgressBar; a view of another class under
            // R.id.progress_widgetloading throws ClassCastException at this assignment.
            TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The cast sits between lookups: a root that is not a ConstraintLayout throws
            // ClassCastException here, after the first three ids have been checked and before the
            // texts are.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tv_noissueswidget_header;
            TextView noIssuesHeader = ViewBindings.findChildViewById(rootView, id);
            if (noIssuesHeader == null) {
                break missingId;
            }

            id = R.id.widget_latestissues_tv_seeall;
            TextView seeAllText = ViewBindings.findChildViewById(rootView, id);
            if (seeAllText == null) {
                break missingId;
            }

            id = R.id.widget_latestissues_tv_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new LatestIssuesWidgetBinding((ConstraintLayout) rootView, latestIssuesRecyclerView,
                    noIssuesWidget, progressBar, container, noIssuesHeader, seeAllText, titleText);
        }
        // Builds the message from the last tried id; for example, a missing see-all text yields
        // "Missing required view with ID: " followed by the
        // package:id/widget_latestissues_tv_seeall name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
