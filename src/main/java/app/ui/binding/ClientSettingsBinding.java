/*
 * Binds a client settings screen laid out under a ConstraintLayout: one text view plus an included
 * toolbar wrapped in its own ToolbarIncludeBinding. Callers either use one of the two inflate
 * methods, which both end in bind, or call bind on a root they inflated themselves. bind looks up
 * the text first and then the toolbar include, and throws a NullPointerException naming the first
 * id it does not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ClientSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView clientSettingsText;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Nested binding created from the view found under R.id.toolbar_include.
     */
    @NonNull
    public final ToolbarIncludeBinding toolbar;

    private ClientSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView clientSettingsText,
            @NonNull ConstraintLayout container,
            @NonNull ToolbarIncludeBinding toolbar) {
        this.rootView = rootView;
        this.clientSettingsText = clientSettingsText;
        this.container = container;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ClientSettingsBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; a missing one breaks out to the error below.
        int id;
        missingId: {
            id = R.id.clientSettingsText;
            TextView clientSettingsText = ViewBindings.findChildViewById(rootView, id);
            if (clientSettingsText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout; the toolbar lookup
            // is then never reached.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.toolbar_include;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Reached only once the include exists; any exception from ToolbarIncludeBinding.bind
            // is not caught here and propagates to the caller.
            ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbar);

            return new ClientSettingsBinding((ConstraintLayout) rootView, clientSettingsText, container,
                    binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ClientSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root takes no parent-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClientSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is not passed to the inflater; the root is added by addView below
        // instead, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_clientsettings_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
