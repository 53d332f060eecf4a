/*
 * Typed holder for the fragment_calvitra layout, exposing an included no-connection layout, a
 * TintedProgressBar, an OrientationAwareRecyclerView and an ApaSwipeToRefresh through final
 * fields. Only the three-argument inflate exists, so callers always pass a parent and an attach
 * flag. It inflates detached, attaches on request and passes the root to bind. bind resolves the
 * children in field order and throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class CalvitraFragmentBinding implements ViewBinding {
    private final FrameLayout root;

    public final NoConnectionLayoutBinding noConnectionLayout;

    public final TintedProgressBar progressBar;

    public final OrientationAwareRecyclerView recyclerView;

    public final ApaSwipeToRefresh swipeRefresh;

    private CalvitraFragmentBinding(FrameLayout root,
                                      NoConnectionLayoutBinding noConnectionLayout,
                                      TintedProgressBar progressBar,
                                      OrientationAwareRecyclerView recyclerView,
                                      ApaSwipeToRefresh swipeRefresh) {
        this.root = root;
        this.noConnectionLayout = noConnectionLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static CalvitraFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflated without attaching so that the parent's layout parameters apply; addView below
        // attaches the view only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_calvitra, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CalvitraFragmentBinding bind(View rootView) {
        int id;
        // Because id is set just before each lookup, the break sends the current ID to the error
        // path. For example, a missing swipetorefresh is reported only after the other three views
        // have been found.
        missingId: {
            id = R.id.no_connection_layout;
            View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionLayout == null) {
                break missingId;
            }
            // The no-connection view is bound as its own NoConnectionLayoutBinding as soon as it
            // is found, before the later lookups run.
            NoConnectionLayoutBinding binding_noConnectionLayout = NoConnectionLayoutBinding.bind(noConnectionLayout);

            id = R.id.progress_loading;
            TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            // rootView must be a FrameLayout for this cast to succeed.
            return new CalvitraFragmentBinding((FrameLayout) rootView, binding_noConnectionLayout,
                    progressBar, recyclerView, swipeRefresh);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
