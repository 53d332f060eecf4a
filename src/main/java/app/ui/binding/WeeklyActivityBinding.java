/*
 * Typed holder for the activity_weekli layout, which exposes a single WebView under a
 * ConstraintLayout root. Either inflate method builds the tree detached, attaches it when asked
 * and hands it to bind. bind finds the WebView by ID or throws a NullPointerException naming that
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class WeeklyActivityBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final WebView webView;

    private WeeklyActivityBinding(ConstraintLayout root,
                                  WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent and false, so the view is neither attached nor given parent layout
     * parameters.
     */
    public static WeeklyActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WeeklyActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_weekli, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeeklyActivityBinding bind(View rootView) {
        int id;
        // With only one lookup, the only ID the error path below can report is webView.
        missingId: {
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout.
            return new WeeklyActivityBinding((ConstraintLayout) rootView, webView
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
