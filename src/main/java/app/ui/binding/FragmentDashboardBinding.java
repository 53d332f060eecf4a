/*
 * Binds the fragment_dashboard layout, which holds an included dashboard widget container, a
 * loading indicator and a swipe-to-refresh view. inflate builds the layout and passes its root to
 * bind. bind finds each child by id and wraps the dashboard view in DashboardWidgetsBinding. It
 * then returns a fully set binding, or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentDashboardBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    /**
     * A nested binding, built by DashboardWidgetsBinding.bind on the view with id dashboard; the
     * dashboard's own views are reached through this object.
     */
    @NonNull
    public final DashboardWidgetsBinding dashboard;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final ApaSwipeToRefresh swipeToRefresh;

    private FragmentDashboardBinding(@NonNull FrameLayout root,
            @NonNull DashboardWidgetsBinding dashboard, @NonNull TintedProgressBar progressLoading,
            @NonNull ApaSwipeToRefresh swipeToRefresh) {
        this.root = root;
        this.dashboard = dashboard;
        this.progressLoading = progressLoading;
        this.swipeToRefresh = swipeToRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        // Attachment is done by hand after inflating with attachToRoot false; a null parent with
        // attachToParent true throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDashboardBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.dashboard;
            View dashboard = ViewBindings.findChildViewById(rootView, id);
            if (dashboard == null) {
                break missingId;
            }
            // Bound before the remaining lookups, so an exception raised by the nested bind
            // surfaces first, ahead of any missing progress_loading or swipetorefresh.
            DashboardWidgetsBinding binding_dashboard = DashboardWidgetsBinding.bind(dashboard);

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            // The root must be a FrameLayout; any other type fails this cast with
            // ClassCastException even though every id was found.
            return new FragmentDashboardBinding((FrameLayout) rootView, binding_dashboard, progressLoading, swipeToRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
