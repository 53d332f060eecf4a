/*
 * Gives typed access to an empty-state block of an icon, a header, a subheader and a body text
 * inside a ConstraintLayout. It offers only bind and no inflate, so it works on a view that
 * already exists. FragmentBookmarksBinding and FragmentGridshelfBinding, for example, pass it the
 * view found under no_content_layout. bind checks each child id in order and throws a
 * NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class NoContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView noContentIcon;

    /**
     * The same object as root, taken by casting rather than by id lookup, since the lookup only
     * searches below rootView.
     */
    @NonNull
    public final ConstraintLayout noContentLayout;

    @NonNull
    public final TextView noContentHeader;

    @NonNull
    public final TextView noContentSubheader;

    @NonNull
    public final TextView noContentText;

    private NoContentBinding(@NonNull ConstraintLayout root, @NonNull ImageView noContentIcon,
            @NonNull ConstraintLayout noContentLayout, @NonNull TextView noContentHeader,
            @NonNull TextView noContentSubheader, @NonNull TextView noContentText) {
        this.root = root;
        this.noContentIcon = noContentIcon;
        this.noContentLayout = noContentLayout;
        this.noContentHeader = noContentHeader;
        this.noContentSubheader = noContentSubheader;
        this.noContentText = noContentText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * rootView must be a ConstraintLayout; the root cast happens after the icon check, so a
     * missing icon is reported before a wrong root type.
     */
    @NonNull
    public static NoContentBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.iv_nocontent_icon;
            ImageView noContentIcon = ViewBindings.findChildViewById(rootView, id);
            if (noContentIcon == null) {
                break missingId;
            }

            // A ClassCastException here means rootView is another layout type; the header,
            // subheader and text lookups then never run.
            ConstraintLayout noContentLayout = (ConstraintLayout) rootView;

            id = R.id.tv_nocontent_header;
            TextView noContentHeader = ViewBindings.findChildViewById(rootView, id);
            if (noContentHeader == null) {
                break missingId;
            }

            id = R.id.tv_nocontent_subheader;
            TextView noContentSubheader = ViewBindings.findChildViewById(rootView, id);
            if (noContentSubheader == null) {
                break missingId;
            }

            id = R.id.tv_nocontent_text;
            TextView noContentText = ViewBindings.findChildViewById(rootView, id);
            if (noContentText == null) {
                break missingId;
            }

            return new NoContentBinding((ConstraintLayout) rootView, noContentIcon, noContentLayout,
                    noContentHeader, noContentSubheader, noContentText);
        }
        // Formats the failing id as its resource name, for example one ending in
        // :id/tv_nocontent_subheader when only the subheader is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
