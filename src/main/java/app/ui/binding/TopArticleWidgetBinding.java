/*
 * Typed holder for a WidgetViewTopArticle root, exposing its no-connection layout and its content
 * view as nested bindings. Only bind exists, and it takes an already built view. It looks up
 * no_connection_layout and then widget, wraps each in its binding class, and throws a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticleWidgetBinding implements ViewBinding {
    private final WidgetViewTopArticle root;

    public final WidgetNoConnectionBinding noConnectionLayout;

    public final TopArticleContentBinding widget;

    private TopArticleWidgetBinding(WidgetViewTopArticle root,
                                    WidgetNoConnectionBinding noConnectionLayout,
                                    TopArticleContentBinding widget) {
        this.root = root;
        this.noConnectionLayout = noConnectionLayout;
        this.widget = widget;
    }

    @Override
    public WidgetViewTopArticle getRoot() {
        return root;
    }

    public static TopArticleWidgetBinding bind(View rootView) {
        int id;
        // Because id is set before every lookup, a break hands the failing ID to the message
        // below; with no_connection_layout present but widget absent, the message names widget.
        missingId: {
            id = R.id.no_connection_layout;
            View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionLayout == null) {
                break missingId;
            }
            WidgetNoConnectionBinding binding_noConnectionLayout = WidgetNoConnectionBinding.bind(noConnectionLayout);

            id = R.id.widget;
            View widget = ViewBindings.findChildViewById(rootView, id);
            if (widget == null) {
                break missingId;
            }
            TopArticleContentBinding binding_widget = TopArticleContentBinding.bind(widget);

            // rootView must be a WidgetViewTopArticle for this cast to succeed.
            return new TopArticleWidgetBinding((WidgetViewTopArticle) rootView,
                    binding_noConnectionLayout, binding_widget);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
