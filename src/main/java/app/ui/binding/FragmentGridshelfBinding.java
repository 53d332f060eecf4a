/*
 * Binds the fragment_gridshelf layout: a grid list, a loading indicator, a swipe-to-refresh view,
 * and two included state layouts for no connection and no content. Each state layout is wrapped in
 * its own binding. inflate creates the layout and hands it to bind, which checks the ids in a
 * fixed order. It either returns a complete binding or throws a NullPointerException naming the
 * first missing view. The instance only holds references, so showing or hiding the states is left
 * to its callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentGridshelfBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    /**
     * Wraps the included no-connection layout; its own children are reached through
     * NoConnectionLayoutBinding.
     */
    @NonNull
    public final NoConnectionLayoutBinding noConnection;

    @NonNull
    public final NoContentBinding noContent;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ApaSwipeToRefresh swipeToRefresh;

    private FragmentGridshelfBinding(@NonNull FrameLayout root,
            @NonNull NoConnectionLayoutBinding noConnection,
            @NonNull NoContentBinding noContent, @NonNull TintedProgressBar progressLoading,
            @NonNull RecyclerView recyclerView, @NonNull ApaSwipeToRefresh swipeToRefresh) {
        this.root = root;
        this.noConnection = noConnection;
        this.noContent = noContent;
        this.progressLoading = progressLoading;
        this.recyclerView = recyclerView;
        this.swipeToRefresh = swipeToRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentGridshelfBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gridshelf, parent, false);
        // parent must be non-null when attachToParent is true; otherwise it only lends layout
        // parameters to the inflated root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGridshelfBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // The no-connection view is checked first, so if it and later views are all missing,
            // the message names no_connection_layout.
            id = R.id.no_connection_layout;
            View noConnection = ViewBindings.findChildViewById(rootView, id);
            if (noConnection == null) {
                break missingId;
            }
            NoConnectionLayoutBinding binding_noConnection = NoConnectionLayoutBinding.bind(noConnection);

            id = R.id.no_content_layout;
            View noContent = ViewBindings.findChildViewById(rootView, id);
            if (noContent == null) {
                break missingId;
            }
            // The same NoContentBinding the bookmarks screen uses; its bind casts the found view
            // to ConstraintLayout and requires the icon and three text views.
            NoContentBinding binding_noContent = NoContentBinding.bind(noContent);

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // This layout's swipe container id is swiperefresh, unlike swipetorefresh in the
            // bookmarks and dashboard bindings.
            id = R.id.swiperefresh;
            ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            // Every lookup has succeeded here; rootView itself must be a FrameLayout for the cast.
            return new FragmentGridshelfBinding((FrameLayout) rootView, binding_noConnection,
                    binding_noContent, progressLoading, recyclerView, swipeToRefresh);
        }
        // id still holds the value that failed, so its resource name identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
