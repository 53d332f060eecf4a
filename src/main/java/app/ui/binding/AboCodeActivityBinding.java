/*
 * Typed holder for the activity_abocode layout. inflate builds the view tree and passes it to
 * bind, which finds the content container, the root layout and the included toolbar by ID and
 * keeps them in final fields; getRoot returns the tree's root. Lookups run in a fixed order and
 * stop at the first absent view, which is reported as a NullPointerException carrying that view's
 * resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AboCodeActivityBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final FrameLayout contentContainer;

    public final FrameLayout rootLayout;

    public final ToolbarIncludeBinding toolbar;

    private AboCodeActivityBinding(ConstraintLayout root, FrameLayout contentContainer,
                                   FrameLayout rootLayout, ToolbarIncludeBinding toolbar) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static AboCodeActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AboCodeActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing false lets the parent supply layout parameters without attaching the view.
        // Attaching happens just below, only when requested, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_abocode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AboCodeActivityBinding bind(View rootView) {
        int id;
        // id is updated before every lookup, so a break out of this block leaves it holding the
        // first missing view's ID, which the message below turns into a resource name.
        missingId: {
            id = R.id.contentContainer;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.root_layout;
            FrameLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.toolbar_include;
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // The include is wrapped in its own ToolbarIncludeBinding instead of being kept as a
            // plain View.
            ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbarInclude);

            return new AboCodeActivityBinding((ConstraintLayout) rootView, contentContainer,
                    rootLayout, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
