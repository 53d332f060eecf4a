/*
 * Typed holder for the activity_accessibility_issue layout, binding a header TextView, a
 * TintedProgressBar, a RecyclerView and an included toolbar to final fields. Either inflate method
 * builds the tree and hands it to bind. bind looks the four children up in that order, wraps the
 * toolbar in ToolbarIncludeBinding, and on the first absent ID throws a NullPointerException
 * naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilityIssueBinding implements ViewBinding {
    private final LinearLayout root;

    public final TextView accessibilityIssueHeader;

    public final TintedProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final ToolbarIncludeBinding toolbar;

    private AccessibilityIssueBinding(LinearLayout root, TextView accessibilityIssueHeader,
                                      TintedProgressBar progressBar, RecyclerView recyclerView,
                                      ToolbarIncludeBinding toolbar) {
        this.root = root;
        this.accessibilityIssueHeader = accessibilityIssueHeader;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Shorthand with no parent, so the root gets no parent layout parameters and is never
     * attached.
     */
    public static AccessibilityIssueBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AccessibilityIssueBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        // The tree is inflated detached, and the parent, if given, only provides layout parameters
        // until addView runs below. Passing attachToParent as true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_accessibility_issue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccessibilityIssueBinding bind(View rootView) {
        int id;
        // Each ID is written to id before its lookup, so after a break id names the view that was
        // not found. For example, a layout without progress_loading fails at the second step, and
        // that name appears in the message.
        missingId: {
            id = R.id.accessibility_issue_header;
            TextView accessibilityIssueHeader = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityIssueHeader == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.ressortRecyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The toolbar field is bound from the view with ID toolbarContainer and then wrapped
            // in a ToolbarIncludeBinding.
            id = R.id.toolbarContainer;
            View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null) {
                break missingId;
            }
            ToolbarIncludeBinding binding_toolbar = ToolbarIncludeBinding.bind(toolbarContainer);

            // The cast requires the layout's root to be a LinearLayout; any other root type fails
            // here with a ClassCastException.
            return new AccessibilityIssueBinding((LinearLayout) rootView,
                    accessibilityIssueHeader, progressBar, recyclerView, binding_toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
