/*
 * Binds the fragment_bookmarks layout: a list, a loading indicator, a swipe-to-refresh container,
 * and an included empty-state layout wrapped in NoContentBinding. inflate creates the layout and
 * calls bind. bind looks up the children by id in order and throws a NullPointerException naming
 * the first one missing; otherwise it returns a binding with every field set. Only the
 * three-argument inflate exists, so callers always state the parent and whether to attach.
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

public final class FragmentBookmarksBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    /**
     * The empty-state block is exposed as a NoContentBinding, whose own bind requires its root to
     * be a ConstraintLayout holding an icon and three text views.
     */
    @NonNull
    public final NoContentBinding noContent;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ApaSwipeToRefresh swipeToRefresh;

    private FragmentBookmarksBinding(@NonNull FrameLayout root, @NonNull NoContentBinding noContent,
            @NonNull TintedProgressBar progressLoading, @NonNull RecyclerView recyclerView,
            @NonNull ApaSwipeToRefresh swipeToRefresh) {
        this.root = root;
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

    /**
     * The inflater is told not to attach, and attaching is done by hand afterwards, so parent must
     * be non-null when attachToParent is true.
     */
    @NonNull
    public static FragmentBookmarksBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBookmarksBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.no_content_layout;
            View noContent = ViewBindings.findChildViewById(rootView, id);
            if (noContent == null) {
                break missingId;
            }
            // The view found under no_content_layout is handed to NoContentBinding.bind, which
            // checks its own children, so a missing child there throws from inside this call.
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

            // Uses the id swipetorefresh; the grid shelf binding looks up swiperefresh instead, so
            // each layout must keep its own spelling.
            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeToRefresh == null) {
                break missingId;
            }

            return new FragmentBookmarksBinding((FrameLayout) rootView, binding_noContent, progressLoading, recyclerView, swipeToRefresh);
        }
        // Reached only through a break; the message names the first missing id in lookup order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
